package com.android.volley;

/** Replacement for the app's modified Volley: the listeners a request answers. */
public class Response {

    public interface Listener<T> {
        void onResponse(T response, Request<T> request);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
