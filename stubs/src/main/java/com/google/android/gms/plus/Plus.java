package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google Play services' Plus: names the API and scope, and gives the signed-in account. */
public class Plus {

    public static final String API = "Plus.API";

    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    public static final Account AccountApi = new Account();

    public static class Account {

        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccountName();
        }
    }
}
