package com.ss.contactlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images of a list off the main thread: a subclass makes each bitmap from its data in
 * processBitmap. The loading image shows until it is ready, a view shows only the image last
 * asked for it, and loading waits while work is paused (a list being flung).
 */
public abstract class ImageLoader {

	private int mImageSize;

	private int mLoadingImage;

	private LruCache<String, Bitmap> mMemoryCache;

	private boolean mPauseWork = false;

	private final Object mPauseWorkLock = new Object();

	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Map<ImageView, Object> mRequests = new WeakHashMap<ImageView, Object>();

	public ImageLoader(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	/**
	 * Runs off the main thread; returns null when there is no image.
	 */
	protected abstract Bitmap processBitmap(Object data);

	public int getImageSize() {
		return mImageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * Keeps loaded bitmaps in memory, up to memCacheSizePercent of the app's memory.
	 */
	public void addImageCache(FragmentManager fragmentManager, float memCacheSizePercent) {
		mMemoryCache = new LruCache<String, Bitmap>(
				Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory())) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork)
				mPauseWorkLock.notifyAll();
		}
	}

	public void loadImage(final Object data, final ImageView imageView) {
		Bitmap bitmap = data == null || mMemoryCache == null ? null : mMemoryCache.get(data.toString());
		if (data == null || bitmap != null) {
			mRequests.remove(imageView);
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(mLoadingImage);
			return;
		}
		mRequests.put(imageView, data);
		imageView.setImageResource(mLoadingImage);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseWorkLock) {
					while (mPauseWork) {
						try {
							mPauseWorkLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				final Bitmap result = processBitmap(data);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && mMemoryCache != null)
							mMemoryCache.put(data.toString(), result);
						if (data.equals(mRequests.get(imageView))) {
							mRequests.remove(imageView);
							if (result != null)
								imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the image at a power-of-two scale that keeps it at least reqWidth by reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

}
