// Stand-in for Firebase's FirebaseAuth (com.google.firebase.auth; not served); a plain local sign-in service with the members the app calls.
package com.google.firebase.auth;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Keeps email/password accounts in the app's SharedPreferences file "firebase_auth_standin" (email,
 * lower-cased, to a SHA-256 hash of the password), so they last as long as the app's data. Sign-up
 * refuses a badly formed email, a password shorter than 6 characters and an email that already has
 * an account; sign-in refuses an unknown email and a wrong password. An account made or signed in
 * is the current user. Each call decides at once; the returned Task calls its listeners on the main thread.
 */
public class FirebaseAuth {

    static final String PREFS = "firebase_auth_standin";

    private static FirebaseAuth instance;

    private final Application application;
    private final SharedPreferences accounts;
    private String currentEmail;

    private FirebaseAuth(Application application) {
        this.application = application;
        accounts = application.getSharedPreferences(PREFS, Application.MODE_PRIVATE);
    }

    /** The instance for the running application (a new one when the application changed, as between tests). */
    public static synchronized FirebaseAuth getInstance() {
        Application application = currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseAuth(application);
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to keep accounts in", e);
        }
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = normalise(email);
        if (key == null || !Patterns.EMAIL_ADDRESS.matcher(key).matches()) {
            return new DoneTask(new IllegalArgumentException("The email address is badly formatted."));
        }
        if (password == null || password.length() < 6) {
            return new DoneTask(new IllegalArgumentException("The password must be at least 6 characters long."));
        }
        if (accounts.contains(key)) {
            return new DoneTask(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        accounts.edit().putString(key, hash(password)).commit();
        currentEmail = key;
        return new DoneTask(null);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = normalise(email);
        if (key == null || !Patterns.EMAIL_ADDRESS.matcher(key).matches()) {
            return new DoneTask(new IllegalArgumentException("The email address is badly formatted."));
        }
        String stored = accounts.getString(key, null);
        if (stored == null) {
            return new DoneTask(new IllegalStateException("There is no user record for this email address."));
        }
        if (password == null || !stored.equals(hash(password))) {
            return new DoneTask(new IllegalStateException("The password is invalid."));
        }
        currentEmail = key;
        return new DoneTask(null);
    }

    /** The account signed in or made last, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentEmail == null ? null : new FirebaseUser(this, currentEmail);
    }

    synchronized void delete(String email) {
        accounts.edit().remove(email).commit();
        if (email.equals(currentEmail)) {
            currentEmail = null;
        }
    }

    private static String normalise(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A task that is complete from the start: failed with the exception, or successful when it is null. */
    private static final class DoneTask extends Task<AuthResult> implements AuthResult {

        private final Exception failure;

        DoneTask(Exception failure) {
            this.failure = failure;
        }

        @Override
        public Task<AuthResult> addOnCompleteListener(Activity activity, final OnCompleteListener<AuthResult> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(DoneTask.this));
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return failure == null;
        }

        @Override
        public Exception getException() {
            return failure;
        }

        @Override
        public AuthResult getResult() {
            if (failure != null) {
                throw new RuntimeException(failure);
            }
            return this;
        }
    }
}
