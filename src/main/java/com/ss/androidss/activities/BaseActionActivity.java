package com.ss.androidss.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.ss.androidss.interfaces.CustomActivity;
import com.ss.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActionActivity extends ActionBarActivity implements CustomActivity {
	
	public static final String KEY_RESPONSE_STATUS = "responseStatus";
	
	NetworkManager mNetworkManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getNetworkManager() returns null until this line has run.
		mNetworkManager = NetworkManager.newInstance(this);
	}
	@Override
	public NetworkManager getNetworkManager() {
		return mNetworkManager;
	}
	
	/**
	 * This returns false for malformed JSON and for a missing or false "responseStatus". A boolean
	 * true or the string "true" gives true.
	 */
	public static boolean isTrueFromJson(String json) {
		boolean result = false;

		try {
			JSONObject jobj = new JSONObject(json);
			result = jobj.optBoolean(KEY_RESPONSE_STATUS);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped for Calligraphy fonts before it is attached.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
}
