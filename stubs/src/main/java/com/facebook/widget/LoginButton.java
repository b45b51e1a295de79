package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 LoginButton: a click signs in as the stand-in Session's test
 * user, who grants every permission asked for.
 */
public class LoginButton extends Button {

    private Session.StatusCallback mStatusCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Session.openAsTestUser(mStatusCallback);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void setSessionStatusCallback(Session.StatusCallback callback) {
        mStatusCallback = callback;
    }
}
