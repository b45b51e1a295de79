package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's modified Volley: performs each request with HttpURLConnection on a
 * background thread and answers its listeners on the main looper. A status of 400 or more is an
 * error whose networkResponse holds the error body.
 */
public class RequestQueue {

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Runs the request at once on a pooled thread; stock Volley runs nothing until start() and
     * uses a fixed number of dispatcher threads.
     */
    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // shouldCache only reaches HttpURLConnection here; stock Volley serves such requests
            // from its own Cache.
            connection.setUseCaches(request.shouldCache());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            byte[] data = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            connection.disconnect();
            // Only a status of 400 and up fails here; stock Volley's BasicNetwork fails on any
            // status outside 200 to 299 other than 304.
            if (status >= 400) {
                deliverError(request, new VolleyError(new NetworkResponse(status, data)));
                return;
            }
            final T result = request.parseResponse(data);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(result);
                }
            });
        } catch (Exception e) {
            deliverError(request, new VolleyError(e));
        }
    }

    private static void deliverError(final Request<?> request, final VolleyError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
        }
        return bytes.toByteArray();
    }
}
