/*
 * Passes the queue and cache to Volley's ImageLoader and stores the extra cache argument in the
 * inherited mClientCacheTime.
 */
package com.ss.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class ImageLoaderVolley extends ImageLoader {
	public ImageLoaderVolley(RequestQueue queue, ImageLoader.ImageCache imageCache,
			long cache) {
		super(queue, imageCache);
		mClientCacheTime = cache;
	}
}
