// Stand-in for Firebase's FirebaseUser (com.google.firebase.auth; not served); only the members the app calls.
package com.google.firebase.auth;

/** An account of the stand-in FirebaseAuth. */
public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String email) {
        this.auth = auth;
        this.email = email;
    }

    /** Removes the account, and signs it out when it is the current user. */
    public void delete() {
        auth.delete(email);
    }
}
