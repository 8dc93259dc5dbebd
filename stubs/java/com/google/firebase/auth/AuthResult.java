// Stand-in for Firebase's AuthResult (com.google.firebase.auth; not served); the app calls no members of it.
package com.google.firebase.auth;

/**
 * The result of a successful sign-up or sign-in.
 */
public interface AuthResult {
}
