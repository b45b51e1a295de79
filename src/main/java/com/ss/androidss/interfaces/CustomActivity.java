/*
 * Implementers hand their NetworkManager to callers that know them only through this interface.
 */
package com.ss.androidss.interfaces;

import com.ss.network.NetworkManager;

public interface CustomActivity {
    public NetworkManager getNetworkManager();
}
