package com.facebook;

/** Stand-in for the Facebook SDK 3 exception telling that the user cancelled a sign-in. */
public class FacebookOperationCanceledException extends RuntimeException {
}
