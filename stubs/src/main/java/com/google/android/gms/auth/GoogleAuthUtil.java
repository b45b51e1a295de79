package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil: no network; the token names the account,
 * "standin:google:" followed by the account name.
 */
public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "standin:google:" + accountName;
    }
}
