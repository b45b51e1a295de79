/*
 * Shows a short (show) or long (showL) toast. Nothing happens when the context is null or the
 * message is null, empty or whitespace only.
 */
package com.ss.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String message) {
		if (context != null) {
			if ((message != null) && (message.trim().length() != 0)) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public static void showL(Context context, String message) {
		if (context != null) {
			if ((message != null) && (message.trim().length() != 0)) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
