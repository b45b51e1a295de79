package com.facebook;

/** Stand-in for the Facebook SDK 3 exception telling that a sign-in was refused. */
public class FacebookAuthorizationException extends RuntimeException {
}
