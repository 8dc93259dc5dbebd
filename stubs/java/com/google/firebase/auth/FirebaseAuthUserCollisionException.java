// Stand-in for Firebase's FirebaseAuthUserCollisionException (com.google.firebase.auth; not served).
package com.google.firebase.auth;

/** Sign-up refused: the email address already has an account. */
public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
