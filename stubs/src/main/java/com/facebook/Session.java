package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 Session (sign-in with Facebook is not rebuilt). A session
 * exists only once opened, and it opens at once as one test user: its access token names that
 * user, "standin:facebook:" followed by the e-mail address.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    static final String TEST_USER_EMAIL = "test.user@example.com";

    /** Callbacks of the screens in front; UiLifecycleHelper adds and removes them. */
    static final List<StatusCallback> sCallbacks = new ArrayList<StatusCallback>();

    private final String mAccessToken;

    private Session(String accessToken) {
        mAccessToken = accessToken;
    }

    /** Opens a session as the test user and tells the given callback, then the registered ones. */
    public static void openAsTestUser(StatusCallback callback) {
        Session session = new Session("standin:facebook:" + TEST_USER_EMAIL);
        if (callback != null) {
            callback.call(session, SessionState.OPENED, null);
        }
        for (StatusCallback registered : new ArrayList<StatusCallback>(sCallbacks)) {
            registered.call(session, SessionState.OPENED, null);
        }
    }

    public boolean isOpened() {
        return true;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
