/*
 * A callback pair that reports either a loaded bitmap for a view or a failure.
 */
package com.ss.utils;

import android.graphics.Bitmap;
import android.view.View;

public interface IImageLoader {
	void onImageLoadFinish(Bitmap bitmap, View view);
	
	void onError(View view);
}
