/*
 * Sends an HTTP request, described by an HttpPost or HttpGet, through a NetworkManager JSON
 * request and passes the reply's JSON text to a WebServiceListener. Callers set the request type,
 * the matching request object, the context and optionally a payload, then call execute. The
 * handler registers itself as both success and error listener for the request. Foreground handlers
 * show a loader before sending and hide it in either callback, using the activity's own loader
 * when the context is a DrawerMenuActionActivity and a ProgressDialog otherwise. doInBackground is
 * a blocking alternative that runs the request object directly and returns the body text.
 */
package com.ss.web.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldetra.android.R;
import com.ss.androidss.activities.DrawerMenuActionActivity;
import com.ss.network.NetworkManager;
import com.ss.utils.TextUtil;
import com.ss.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceHandler implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * When set, execute sends this as the POST body instead of reading the HttpPost entity.
     */
    private JSONObject mPayload;

    HttpPost postParam;

    HttpGet getParam;

    /**
     * Matched case-insensitively against "post" and "get" to choose which request object is used.
     */
    String requestType;

    Context mContext;

    /**
     * Filled in by execute and read again by both callbacks for log lines.
     */
    String url;

    private ProgressDialog mProgressDialog;

    WebServiceListener listener = null;

    /**
     * Only changes how doInBackground post-processes the body text.
     */
    private boolean isEvent = false;

    private boolean shouldCache = true;

    /**
     * When false, no loader or dialog is shown or dismissed.
     */
    private boolean isForeground = true;

    public WebServiceHandler(WebServiceListener listener, boolean isEvent, boolean isForeground) {
        this.listener = listener;
        this.isEvent = isEvent;
        this.isForeground = isForeground;
    }

    public void setPostParam(HttpPost postParam) {
        this.postParam = postParam;
    }

    public void setGetParam(HttpGet getParam) {
        this.getParam = getParam;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * Runs the request on the calling thread and blocks until the body is read. It returns null
     * when no request object matched the type or when an I/O error occurred.
     */
    public String doInBackground(Void... unused) {
        HttpClient httpclient = null;
        HttpResponse response = null;
        String response_text = null;

        try {
            httpclient = new DefaultHttpClient();
            if (requestType.equalsIgnoreCase("post")) {
                response = httpclient.execute(postParam);
            } else if (requestType.equalsIgnoreCase("get")) {
                response = httpclient.execute(getParam);
            }

            if (response != null) {
                HttpEntity entityResponse = response.getEntity();
                StringBuilder sb = new StringBuilder();

                // Uses a 64 KiB buffer; lines are joined with no separator, so newlines in the
                // body are dropped.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        entityResponse.getContent()), 65536);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                // for event related requests
                if (isEvent) {
                    // Unquotes embedded JSON arrays: {"list":"[{\"a\":1}]"} becomes
                    // {"list":"[{"a":1}]"}, then {"list":[{"a":1}]"}, then {"list":[{"a":1}]}.
                    response_text = sb.toString()
                            .replace("\\\"", "\"").replace("\"[", "[")
                            .replace("]\"", "]");
                } else {
                    response_text = sb.toString();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response_text;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("ShadiSaga", "Error during Request for " + url);
        // Hides whichever loader execute showed for this context.
        if (isForeground && mContext instanceof DrawerMenuActionActivity) {
            ((DrawerMenuActionActivity) mContext).hideLoader();
        } else if (isForeground && mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // An error body that is a JSON object with responseStatus has that text shown as a toast;
        // other bodies are only logged.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String res = new String(error.networkResponse.data);
            try {
                JSONObject resJson = new JSONObject(res);
                if (resJson.has("responseStatus")) {
                    ToastUtil.show(mContext, resJson.optString("responseStatus"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("ShadiSaga", "Error during Request for " + url + " msg: " + error.getMessage() + " data: "
                    + res);
        }
    }

    @Override
    public void onResponse(JSONObject response, Request<JSONObject> request) {

        Log.d("ShadiSaga", "Request success for : " + url + " " + response.toString());
        if (isForeground && mContext instanceof DrawerMenuActionActivity) {
            ((DrawerMenuActionActivity) mContext).hideLoader();
        } else if (isForeground && mProgressDialog != null) {
            // A failed dismiss is logged and ignored so the listener is still called.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The listener gets the JSON re-serialized as text; any exception it throws is caught
            // and logged.
            listener.onActionComplete(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // context
    public void setContext(Context context) {
        mContext = context;

    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /**
     * Needs the context, request type and matching request object set beforehand; the result
     * arrives later through onResponse or onErrorResponse.
     */
    public void execute(NetworkManager networkManager){
        if (isForeground && mContext instanceof DrawerMenuActionActivity) {
            ((DrawerMenuActionActivity) mContext).showLoader();
        } else if (isForeground){
            try {
                // If showing fails, mProgressDialog stays unset, so the callbacks skip dismissing
                // it.
                mProgressDialog = ProgressDialog.show(mContext, "Please wait", "Loading...", true);
                mProgressDialog.setContentView(R.layout.custom_progress_dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String requestBody = "";
        url = "";
        int requestMethod = Request.Method.GET;

        if (requestType.equalsIgnoreCase("post")) {
            requestMethod = Request.Method.POST;
            url = postParam.getURI().toString();
            // With no payload, the body is rebuilt from the HttpPost entity with its lines joined.
            if (mPayload == null) {

                StringBuilder sb = new StringBuilder();
                try {
                    if (postParam != null && postParam.getEntity() != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                postParam.getEntity().getContent()));

                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                requestBody = sb.toString();
            } else {
                requestBody = mPayload.toString();
            }
        } else if (requestType.equalsIgnoreCase("get")) {
            requestMethod = Request.Method.GET;
            url = getParam.getURI().toString();
        }

        Log.d("ShadiSaga","Payload for " +url + " request: "+requestBody);
        // Logs each top-level key and value of the body.
        requestBodyToParam(requestBody);

        try {
            // An empty body is sent as a null JSON object. A body that is not valid JSON throws
            // here, so no request is sent and the shown loader stays up.
            networkManager.jsonRequest(0, url, shouldCache, this, this, null, requestMethod,
                TextUtil.isNullOrEmpty(requestBody)?null:new JSONObject(requestBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private HashMap<String,String> requestBodyToParam(String body){
        HashMap<String,String> mHashMap = null;
        // A blank body returns null. Invalid JSON returns an empty map, because the JSONObject
        // constructor throws before any key is added.
        if(!body.trim().equals("")){
            try {
                mHashMap = new HashMap<String,String>();
                JSONObject mJsonObject = new JSONObject(body);
                Iterator<String> keys = mJsonObject.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    mHashMap.put(key,mJsonObject.optString(key));
                    Log.d("ShadiSaga",key +" : "+ mJsonObject.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mHashMap;
    }

    /**
     * Takes precedence over the HttpPost entity when execute builds a POST body.
     */
    public void setPayload(JSONObject payload) {
        this.mPayload = payload;
    }

}
