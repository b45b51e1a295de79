package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK 3 AppEventsLogger: app events are not logged anywhere. */
public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
