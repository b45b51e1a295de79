package com.ss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the image at a URL in an ImageView: from memory, from the file that ImageDownloader
 * saved in Util.getCacheDir, or downloaded by ImageDownloader. A view shows only the image
 * last asked for it.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private Context context;

	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String url, ImageView imageView) {
		if (url == null || url.length() == 0) {
			imageViews.remove(imageView); // a download still running for the view's last image is not shown
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = new File(Util.getCacheDir(context), String.valueOf(url.hashCode()));
			if (file.exists() && (bitmap = BitmapFactory.decodeFile(file.getPath())) != null)
				memoryCache.put(url, bitmap);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new ImageDownloader(imageView, new IImageLoader() {
			@Override
			public void onImageLoadFinish(Bitmap bitmap, View view) {
				memoryCache.put(url, bitmap);
				if (url.equals(imageViews.get(view)))
					((ImageView) view).setImageBitmap(bitmap);
			}

			@Override
			public void onError(View view) {
			}
		}).execute(url);
	}

}
