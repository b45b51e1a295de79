package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Replacement for the app's modified Volley: sends a JSON object (or no body) and answers with a JSON object. */
public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject mBody;

    private final Response.Listener<JSONObject> mListener;

    public JsonObjectRequest(int method, String url, JSONObject body,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mBody = body;
        mListener = listener;
    }

    @Override
    public byte[] getBody() {
        return mBody == null ? null : mBody.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected JSONObject parseResponse(byte[] data) throws JSONException {
        // Always decodes UTF-8; Volley's JsonObjectRequest uses the charset in the answer's
        // Content-Type, UTF-8 only by default.
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response, this);
    }
}
