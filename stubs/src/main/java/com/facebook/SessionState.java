package com.facebook;

/** Stand-in for the Facebook SDK 3 SessionState: the states a stand-in Session reports. */
public enum SessionState {
    OPENED, OPENED_TOKEN_UPDATED
}
