package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for Google Analytics' Tracker: hits are logged, not sent. */
public class Tracker {

    public void send(Map<String, String> params) {
        Log.d("Tracker", "hit " + params);
    }
}
