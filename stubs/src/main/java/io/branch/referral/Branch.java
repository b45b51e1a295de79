package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/** Stand-in for Branch deep linking: no network; every session starts with empty link data and no error. */
public class Branch {

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static Branch getInstance(Context context) {
        return new Branch();
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        callback.onInitFinished(new JSONObject(), null);
        return true;
    }

    public void closeSession() {
    }
}
