/*
 * Decodes the picked image at a reduced size and shows it in a crop view locked to a 1:1 ratio;
 * the crop button writes the selection as a JPEG in the app's cache directory. An image that
 * cannot be read or decoded ends the screen with a toast before any result is set.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.edmodo.cropper.CropImageView;
import com.teldetra.android.R;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image of the intent's data uri to a square. The cropped JPEG's file path goes back in
 * the "img" extra.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

	/** Longest side the picked image is decoded at. */
	private static final int MAX_SIZE = 1024;

	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop);

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(1, 1);
		findViewById(R.id.btnCrop).setOnClickListener(this);

		// Any exception while decoding, such as a uri that cannot be opened, is handled the same
		// as a null bitmap.
		Bitmap bitmap = null;
		try {
			bitmap = decode(getIntent().getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			ToastUtil.show(this, getString(R.string.crop_error));
			finish();
			return;
		}
		cropImageView.setImageBitmap(bitmap);
	}

	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated; the stream is
		// opened again below because that pass has consumed it.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		options.inSampleSize = 1;
		// Doubles the sample size until the longest side fits 1024; e.g. a 3000 by 2000 image
		// tries 1, 2 and 4, and decodes at 750 by 500.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	@Override
	public void onClick(View view) {
		// The timestamp in the name gives each crop its own file.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			LogPrinter.printError("IOException occured in Crop class");
			e.printStackTrace();
			ToastUtil.show(this, getString(R.string.crop_error));
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("img", file.getAbsolutePath()));
		finish();
	}
}
