package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient (Google sign-in is not rebuilt). Until the
 * user has picked an account, connect() fails with SIGN_IN_REQUIRED; its resolution picks the
 * device's first Google account, or a fixed demo account when there is none, and later connects
 * succeed. Callbacks come on the main looper, as from the real client.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context mContext;

        private ConnectionCallbacks mConnectionCallbacks;

        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final String DEMO_ACCOUNT = "demo.user@example.com";

    private final Builder mBuilder;

    private String mAccountName;

    private boolean mConnecting;

    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mBuilder = builder;
    }

    public void connect() {
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                if (mAccountName != null) {
                    mConnected = true;
                    mBuilder.mConnectionCallbacks.onConnected(null);
                } else {
                    mBuilder.mFailedListener.onConnectionFailed(new ConnectionResult(
                            ConnectionResult.SIGN_IN_REQUIRED, new Runnable() {
                        @Override
                        public void run() {
                            Account[] accounts = AccountManager.get(mBuilder.mContext)
                                    .getAccountsByType("com.google");
                            mAccountName = accounts.length > 0 ? accounts[0].name : DEMO_ACCOUNT;
                        }
                    }));
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** The picked account, or null; read by the stand-in Plus.AccountApi. */
    public String getAccountName() {
        return mAccountName;
    }

    /** Forgets the picked account; used by the stand-in Plus.AccountApi. */
    public void clearAccountName() {
        mAccountName = null;
    }
}
