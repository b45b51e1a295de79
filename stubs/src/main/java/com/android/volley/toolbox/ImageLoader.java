package com.android.volley.toolbox;

import com.android.volley.RequestQueue;

/**
 * Replacement for the app's modified Volley ImageLoader: only what the app's ImageLoaderVolley
 * sets up (the client cache time); it loads no image itself, and nothing in the app loads through it.
 */
public class ImageLoader {

    public interface ImageCache {
    }

    protected long mClientCacheTime;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
    }
}
