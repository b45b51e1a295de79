package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 UiLifecycleHelper: while its activity is resumed, its callback
 * hears of the sessions that the stand-in LoginButton opens. Nothing is saved or restored.
 */
public class UiLifecycleHelper {

    private final Session.StatusCallback mCallback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        if (mCallback != null && !Session.sCallbacks.contains(mCallback)) {
            Session.sCallbacks.add(mCallback);
        }
    }

    public void onPause() {
        Session.sCallbacks.remove(mCallback);
    }

    public void onDestroy() {
        Session.sCallbacks.remove(mCallback);
    }

    /** The stand-in signs in without another screen, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
