package com.crashlytics.android;

/** Stand-in for Crashlytics: the crash-reporting kit handed to Fabric; it reports nothing. */
public class Crashlytics {
}
