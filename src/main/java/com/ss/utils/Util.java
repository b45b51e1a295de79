/*
 * Helpers shared by screens: fetching the upload key into saved state, signing out, sizing a list
 * to its rows, and the image folder that ImageLoader reads. getAwsKey and logout both work on the
 * "shadi_saga" preferences that WebConstants uses, so logout's clear removes the keys getAwsKey
 * stored along with every WebConstants value.
 */
package com.ss.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teldetra.android.R;
import com.ss.androidss.activities.LauncherActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.network.WebConstants;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Fetches the S3 upload key (getAwsKey) into the saved state, under the names LauncherActivity
	 * uses. The context is an activity that has run onCreate.
	 */
	public static void getAwsKey(final Context context) {
		HttpGet httpGet = new HttpGet(context.getString(R.string.getAwsKey));
		httpGet.addHeader(context.getString(R.string.serverPath_header_appKey),
				context.getString(R.string.appkey));
		// The client id comes from saved state and is "-1" before one was saved.
		httpGet.addHeader(context.getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(context));
		// setHeader replaces any header of that name, whereas the two lines above append.
		httpGet.setHeader(context.getString(R.string.serverPath_header_content_key),
				context.getString(R.string.serverPath_header_content_type));
		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {
			@Override
			public void onActionComplete(String jsonResponse) {
				try {
					// A reply that is not JSON throws here and is only logged, leaving the saved
					// keys as they were.
					JSONObject mainObject = new JSONObject(jsonResponse);
					SharedPreferences.Editor editor = context.getSharedPreferences("shadi_saga",
							Context.MODE_PRIVATE).edit();
					// optString turns a missing field into an empty string instead of throwing, so
					// a partial reply still overwrites all three keys.
					editor.putString("aws_access_key", mainObject.optString("accessKey"));
					editor.putString("aws_secret_key", mainObject.optString("secretKey"));
					editor.putString("aws_bucket", mainObject.optString("bucket"));
					editor.apply();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, false, false);
		webService.setGetParam(httpGet);
		webService.setRequestType("get");
		webService.setContext(context);
		// The context must be a CustomActivity, whose NetworkManager carries the request; any
		// other context fails here with a ClassCastException.
		webService.execute(((CustomActivity) context).getNetworkManager());
	}

	/**
	 * Clears the saved state and goes back to the launch screen.
	 */
	public static void logout(Activity activity) {
		// Clearing every key also resets flags that default to true, such as isFirstTime, so the
		// next launch behaves like a first visit.
		activity.getSharedPreferences("shadi_saga", Context.MODE_PRIVATE).edit().clear().apply();
		Intent intent = new Intent(activity, LauncherActivity.class);
		// These flags drop all activities of the task, so Back cannot return to a signed-in
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Makes a list inside a scrolling parent as tall as all its rows, plus extraHeight pixels.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extraHeight) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the height is left unchanged.
		if (adapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is inflated fresh and measured with no limits so it reports its natural
			// height.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100px with 2px dividers and extraHeight 10
		// give 300 + 4 + 10 = 314; with no rows, max keeps the divider term at 0 and the height is
		// just extraHeight.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ extraHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Folder of downloaded images, each named by its URL's hashCode.
	 */
	public static File getCacheDir(Context context) {
		File cacheDir = new File(context.getCacheDir(), "images");
		// The folder is created on first use, so callers can write into it straight away.
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		return cacheDir;
	}

}
