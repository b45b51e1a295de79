package com.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Replacement for the app's modified Volley: one HTTP request that RequestQueue performs off the
 * main thread. A subclass gives the body and turns the answer's bytes into its result.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;

    private final String mUrl;

    private final Response.ErrorListener mErrorListener;

    private boolean mShouldCache = true;

    private Map<String, String> mHeaders = Collections.emptyMap();

    public Request(int method, String url, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<T> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Request<T> setHeaders(Map<String, String> headers) {
        mHeaders = headers;
        return this;
    }

    /** The bytes to send, or null to send none. */
    public abstract byte[] getBody();

    public abstract String getBodyContentType();

    /** Turns a successful answer's body into the result; throws if it cannot. */
    protected abstract T parseResponse(byte[] data) throws Exception;

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
