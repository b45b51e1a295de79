package com.ss.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands the app's JSON requests to one RequestQueue that every screen shares.
 */
public class NetworkManager {

    private static RequestQueue sRequestQueue;

    private final RequestQueue mRequestQueue;

    private NetworkManager(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public static synchronized NetworkManager newInstance(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue();
        }
        return new NetworkManager(sRequestQueue);
    }

    /**
     * Sends body (none when null) to url with the given Request.Method; the answer goes to listener,
     * a failure to errorListener, both on the main thread. requestId only names the request for
     * the caller; headers may be null.
     */
    public void jsonRequest(int requestId, String url, boolean shouldCache,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
            Map<String, String> headers, int method, JSONObject body) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, listener, errorListener);
        request.setShouldCache(shouldCache);
        if (headers != null) {
            request.setHeaders(headers);
        }
        mRequestQueue.add(request);
    }
}
