/*
 * Offers three ways to send an invitation, and each click is logged through TrackingUtils before
 * acting. Email and SMS both open ContactsActivity, with a flag choosing the contact kind.
 * WhatsApp first fetches the invitation text from the server and only then shares it, and the
 * option is hidden when WhatsApp is not installed.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.network.WebConstants;
import com.ss.utils.TrackingUtils;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInviteActionActivity extends BaseActionActivity implements
		View.OnClickListener {

	private TextView tvWhatsApp, tvEmail, tvMessaging;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_invite);
		init();

	}

	private void init() {
		getSupportActionBar().setHomeButtonEnabled(true);
		tvWhatsApp = (TextView) findViewById(R.id.tvWhatsApp);
		// The option is hidden rather than disabled, so onClick never receives this view's id when
		// WhatsApp is absent.
		if (ImageGalleryActivity.isWhatsAppInstalled(this)) {
			tvWhatsApp.setOnClickListener(this);
		} else {
			tvWhatsApp.setVisibility(View.GONE);
		}
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvEmail.setOnClickListener(this);
		tvMessaging = (TextView) findViewById(R.id.tvMessaging);
		tvMessaging.setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.tvEmail:
			TrackingUtils.trackEvent(getApplication(), "Invite Source", "Click", "Email", null);
			openEmail();
			break;

		case R.id.tvMessaging:
			TrackingUtils.trackEvent(getApplication(), "Invite Source", "Click", "SMS", null);
			openMessaging();
			break;
			
		case R.id.tvWhatsApp:
			TrackingUtils.trackEvent(getApplication(), "Invite Source", "Click", "Whatsapp", null);
			openWhatsApp();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action bar home button behaves like the back key.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void openWhatsApp() {
		// The share starts only after the server replies. The text comes from "msg", where
		// optString yields "" if absent; malformed JSON means nothing is shared.
		final WebServiceHandler webServiceHandler = new WebServiceHandler(new WebServiceListener() {
			
			@Override
			public void onActionComplete(final String jsonResponse) {
				try {
					JSONObject jsonRes = new JSONObject(jsonResponse);
					Intent sendIntent = new Intent();
					// setPackage limits ACTION_SEND to WhatsApp instead of showing a chooser.
					sendIntent.setPackage(WebConstants.WHATSAPP);
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, jsonRes.optString("msg"));
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, false,true);
		HttpGet get = new HttpGet("https://api.example:8080/invitationService/smsInvite");
		get.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		get.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
		get.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
		
		webServiceHandler.setGetParam(get);
		webServiceHandler.setContext(this);
		webServiceHandler.setRequestType("get");
		webServiceHandler.execute(getNetworkManager());
		
	}
	
	private void openEmail() {
		Intent contactIntent = new Intent(this, ContactsActivity.class);
		// true asks ContactsActivity for email contacts; openMessaging passes false for SMS.
		contactIntent.putExtra("isEmailContacts", true);
		startActivity(contactIntent);
	
	}
	
	private void openMessaging() {
		Intent contactIntent = new Intent(this, ContactsActivity.class);
		contactIntent.putExtra("isEmailContacts", false);
		startActivity(contactIntent);
	}
}
