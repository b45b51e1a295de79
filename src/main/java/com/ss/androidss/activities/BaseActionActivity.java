/*
 * Base for screens with an action bar: it creates a NetworkManager per activity, wraps the context
 * for Calligraphy fonts, and offers a JSON status check and a shared login request. Subclasses
 * must call super.onCreate before using getNetworkManager, because the manager is made there.
 * doLogin posts the login body, and on a success status it stores the user's ids and wedding
 * details through WebConstants, then opens the next screen and closes this one.
 */
package com.ss.androidss.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import com.teldetra.android.R;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.network.NetworkManager;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActionActivity extends ActionBarActivity implements CustomActivity {
	
	public static final String KEY_RESPONSE_STATUS = "responseStatus";
	
	NetworkManager mNetworkManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getNetworkManager returns null until this line runs.
		mNetworkManager = NetworkManager.newInstance(this);
	}
	@Override
	public NetworkManager getNetworkManager() {
		return mNetworkManager;
	}
	
	/**
	 * Returns the value under responseStatus when it is true or "true". A missing key, any other
	 * value, or text that is not JSON all give false.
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
	
	/**
	 * input is sent as the body unchanged, and isForeground is passed straight to the handler.
	 * Unlike later calls, no client id header is added; the client id comes from the response
	 * instead.
	 */
	protected void doLogin(String url, String input, boolean isForeground) {

		Log.i("WeddingBook", "Login request to " + url);

		HttpPost requestPost = new HttpPost(url);
		try {
			requestPost.setEntity(new StringEntity(input, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in Login class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));

		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		WebServiceListener listener = new WebServiceListener() {

			@Override
			public void onActionComplete(String response) {
				Log.i("WeddingBook", "Login Response = " + response);
				try {
					JSONObject mainObject = new JSONObject(response);
					String status = mainObject.optString("responseStatus");
					String message = mainObject.optString("message");
					// Success is the text "success" in any case; for any other status the server's
					// message is shown as a toast.
					if (status.equalsIgnoreCase("success")) {
						JSONObject infoObject = mainObject.optJSONObject("info");
						// With an info object, ids and wedding details go to the owner or the
						// guest slots depending on isOwner, and then the event screen opens.
						if(infoObject != null){
							if(infoObject.has("clientName"))
								WebConstants.setUserName(BaseActionActivity.this, infoObject.optString("clientName"));

							boolean isOwner = infoObject.optBoolean("isOwner");
							if(isOwner)
								WebConstants.saveOwnerProfileId(BaseActionActivity.this, infoObject.optString("profileId"));
							else
								WebConstants.saveProfileId(BaseActionActivity.this, infoObject.optString("profileId"));
							WebConstants.saveClientId(BaseActionActivity.this, infoObject.optString("clientId"));
							WebConstants.setIsOwner(BaseActionActivity.this, isOwner);
							if(isOwner)
								WebConstants.saveOwnerWeddingDetails(BaseActionActivity.this, infoObject.optString("bridesName"), infoObject.optString("groomsName"), infoObject.optString("bridePhoto"), infoObject.optString("groomPhoto"));
							else
								WebConstants.saveCurrentWeddingDetails(BaseActionActivity.this, infoObject.optString("bridesName"), infoObject.optString("groomsName"), infoObject.optString("bridePhoto"), infoObject.optString("groomPhoto"));
							Intent intent = new Intent(BaseActionActivity.this, EventActionActivity.class);
							startActivity(intent);
							finish();
						} else {
							// Without info only the top-level client id is kept, and an
							// isAttendingWedding flag in the app's private preferences chooses the
							// join-wedding screen or the my-wedding screen.
							WebConstants.saveClientId(BaseActionActivity.this, mainObject.optString("clientId"));
							SharedPreferences sharedPref = getSharedPreferences("shadi_saga", Context.MODE_PRIVATE);

							if(sharedPref.getBoolean("isAttendingWedding", false)){
								Intent intent = new Intent(BaseActionActivity.this, JoinWeddingActionActivity.class);
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(BaseActionActivity.this, MyWeddingActionActivity.class);
								startActivity(intent);
								finish();
							}
						}
					} else {
						Toast.makeText(BaseActionActivity.this, message, Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					Toast.makeText(BaseActionActivity.this, response, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		};

		WebServiceHandler webService = new WebServiceHandler(listener, false, isForeground);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");

		webService.setContext(this);
		webService.execute(getNetworkManager());
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so Calligraphy can apply its fonts to this screen's views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
}
