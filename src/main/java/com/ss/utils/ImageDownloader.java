/*
 * Downloads one image URL on an AsyncTask background thread and decodes it, scaled so its larger
 * side is near 1020 pixels. Back on the UI thread it caches the image as a PNG and reports to an
 * IImageLoader. The response is buffered fully in memory so it can be decoded twice: once for
 * bounds only, then with the chosen sample size. A null bitmap, from an exception or from
 * undecodable data, leads to onError. A decoded bitmap leads to onImageLoadFinish once the cache
 * write succeeds.
 */
package com.ss.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
	private View view;
	private IImageLoader imageLoader;
	private String imageUrl;

	public ImageDownloader(View image, IImageLoader loader) {
		view = image;
		imageLoader = loader;
	}

	@Override
	protected Bitmap doInBackground(String... arg0) {
		Bitmap bmp = null;
		int MAX_SIZE = 1020;
		// The URL is kept in a field because onPostExecute runs after this method and needs it.
		// Only the first argument is used.
		imageUrl = arg0[0];
		try {
			Log.i("PhotoApp", "Image url = " + imageUrl);
			URL url = new URL(imageUrl);

			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			huc.connect();
			InputStream is = huc.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int len_chunk;
			while ((len_chunk = is.read(chunk)) > -1) {
				bos.write(chunk, 0, len_chunk);
			}
			bos.flush();
			// Two separate streams read the same bytes, because the bounds-only decode consumes
			// is1.
			InputStream is1 = new ByteArrayInputStream(bos.toByteArray());
			InputStream is2 = new ByteArrayInputStream(bos.toByteArray());
			BitmapFactory.Options options = null;
			final BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is1, null, options1);
			int inSampleSize = 1;
			// power-of-two sample size so the larger side comes close to MAX_SIZE
			if (options1.outHeight > MAX_SIZE || options1.outWidth > MAX_SIZE) {
				// For a 4000-pixel side, 1020/4000 = 0.255 and log(0.255)/log(0.5) ≈ 1.97, which
				// rounds to 2. That gives a sample size of 4 and a side of about 1000 pixels.
				inSampleSize = (int) Math
						.pow(2,
								(int) Math.round(Math.log((double) MAX_SIZE
										/ Math.max(options1.outHeight,
												options1.outWidth))
										/ Math.log(0.5)));
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			bmp = BitmapFactory.decodeStream(is2, null, options);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bmp;
	}

	@Override
	public void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (bitmap != null) {
			saveFileToSDCard(imageUrl, bitmap);
		} else {
			imageLoader.onError(view);
		}
	}

	private Bitmap decodeBitmap(String path, int requiredWidth,
			int requiredHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);

		o.inSampleSize = getInSampleSize(o, requiredWidth, requiredHeight);

		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}

	private int getInSampleSize(BitmapFactory.Options o, int requiredWidth, int requiredHeight) {
		int height = o.outHeight;
		int width = o.outWidth;
		int inSampleSize = 1;

		if (height > requiredHeight || width > requiredWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height
						/ (float) requiredHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) requiredWidth);
			}
		}
		return inSampleSize;

	}

	private void saveFileToSDCard(String iUrl, Bitmap bmp) {
		try {
			// The file name is the URL's hashCode, so the same URL always writes to, and
			// overwrites, the same cache file.
			String filename = "" + iUrl.hashCode() + "";
			File f = new File(Util.getCacheDir(view.getContext()), filename);
			// An empty URL skips both the write and the success callback.
			if (!iUrl.equals("")) {
				OutputStream fOut = new FileOutputStream(f);

				// PNG is lossless, so the quality value 100 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);

				fOut.flush();
				fOut.close();
				imageLoader.onImageLoadFinish(bmp, view);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
