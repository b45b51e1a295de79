package com.android.volley;

/**
 * Replacement for the app's modified Volley: a failed request. networkResponse holds the answer
 * when the server answered with an error status, and is null when no answer came.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
