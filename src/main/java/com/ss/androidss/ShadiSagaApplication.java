/*
 * The tracker is created lazily, and the user's names and picture are plain fields, so they last
 * only as long as the process.
 */
package com.ss.androidss;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * Keeps the analytics tracker and the signed-in user's name and picture for the screens.
 */
public class ShadiSagaApplication extends Application {

    private Tracker mTracker;

    private String firstName;

    private String lastName;

    private String profilePicture;

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
