package com.google.android.gms.auth;

/** Stand-in for Google Play services' GoogleAuthException: a token request that cannot succeed. */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
