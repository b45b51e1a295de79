/*
 * Looks up a wedding by code and then joins it through two follow-up screens. The button's label
 * holds the state: while it shows the check_wedding text, a click disables the button and posts
 * the code. The response re-enables it and, when a wedding is found, stores the bride's and
 * groom's names and the profile id, shows them, and relabels the button to join_this_wedding. The
 * next click opens HostSideDialogActivity; its OK result supplies hostSide, which is passed on to
 * ChooseRelationActivity, and an OK from that screen closes this one.
 */
package com.ss.androidss.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldetra.android.R;
import com.ss.model.WeddingDetail;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class JoinWeddingActionActivity extends DrawerMenuActionActivity
		implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell the two follow-up screens apart.
	 */
	private final int CHOOSE_SIDE = 420, CHOOSE_RELATION = 421;

	private Button btnCheckOrJoinWedding;
	private EditText etvWeddingCode;
	private TextView tvFoundWeddingTitle;
	private TextView tvBrideGroomName;
	/**
	 * Set only by a lookup that finds a wedding, then forwarded to both follow-up screens.
	 */
	private String brideFirstName, groomFirstName, profileId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen's layout is inflated into the base class's flContainer instead of being set
		// with setContentView.
		ViewGroup vgHolder = (ViewGroup) findViewById(R.id.flContainer);
		ViewGroup.inflate(JoinWeddingActionActivity.this,
				R.layout.activity_join_wedding, vgHolder);
		init();

	}

	private void init() {

		View view = LayoutInflater.from(this).inflate(R.layout.actionbar, null);

		TextView tvScreenTitle = (TextView) view
				.findViewById(R.id.tvScreenTitle);
		tvScreenTitle.setText(getResources().getString(R.string.join_wedding));
		getSupportActionBar().setCustomView(view);

		btnCheckOrJoinWedding = (Button) findViewById(R.id.btnCheckOrJoinWedding);
		btnCheckOrJoinWedding.setOnClickListener(this);
		etvWeddingCode = (EditText) findViewById(R.id.etvWeddingCode);
		tvFoundWeddingTitle = (TextView) findViewById(R.id.tvFoundWeddingTitle);
		tvBrideGroomName = (TextView) findViewById(R.id.tvBrideGroomName);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCheckOrJoinWedding:

			// The comparison ignores case and uses the resource string, so the label must stay in
			// sync with check_wedding for the lookup branch to be taken.
			if (btnCheckOrJoinWedding.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.check_wedding))) {
				// Blocks repeated taps while a lookup is in flight; the response callback makes
				// the button clickable again.
				btnCheckOrJoinWedding.setClickable(false);
				getWeddingInfo(etvWeddingCode.getText().toString());
			} else {
				// Reached only after a successful lookup has changed the label, so the forwarded
				// names and id are set.
				Intent intent = new Intent(this, HostSideDialogActivity.class);
				intent.putExtra("brideName", brideFirstName);
				intent.putExtra("groomName", groomFirstName);
				intent.putExtra("profileId", profileId);
				startActivityForResult(intent, CHOOSE_SIDE);
			}
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// choose host side
		if (requestCode == CHOOSE_SIDE && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Intent intent = new Intent(this, ChooseRelationActivity.class);
				intent.putExtra("brideName", brideFirstName);
				intent.putExtra("groomName", groomFirstName);
				// getInt yields 0 if the dialog returned no hostSide.
				int hostSide = extras.getInt("hostSide");
				intent.putExtra("hostSide", hostSide);
				intent.putExtra("profileId", profileId);
				startActivityForResult(intent, CHOOSE_RELATION);

			}

		} else if (requestCode == CHOOSE_RELATION && resultCode == Activity.RESULT_OK) {		
			// Once a relation is chosen the join is complete, so this screen closes.
			finish();

		}

	}

	private void getWeddingInfo(String clientName) {
		JsonObject clientNameJson = new JsonObject();
		// JsonObject escapes the typed code, so quotes or backslashes in it cannot break the
		// request body.
		clientNameJson.addProperty("clientName", clientName);

		final HttpPost requestPost = new HttpPost(
				"https://www.weddingapp.example:8080/service/getWeddingByClientName");
		try {
			requestPost.setEntity(new StringEntity(clientNameJson.toString(), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in Joinwedding class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(
				getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(
				getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(this));
		requestPost.setHeader(
				getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String response) {
						Log.i("ShadiSaga", "Wedding Info " + response);
						Gson gson = new Gson();
						WeddingDetail weddingDetail = gson.fromJson(
								response, WeddingDetail.class);
									
							// Re-enabled in both outcomes so the user can retry after a miss.
							btnCheckOrJoinWedding.setClickable(true);
							
							// A count of zero or less means no match; the label stays on
							// check_wedding, so the next click searches again.
							if (weddingDetail.getCount() <= 0)
								Toast.makeText(JoinWeddingActionActivity.this, "Wedding not found.", Toast.LENGTH_LONG).show();
								else {
								btnCheckOrJoinWedding.setText(getResources().getString(
										R.string.join_this_wedding));
								tvFoundWeddingTitle.setVisibility(View.VISIBLE);
								tvBrideGroomName.setVisibility(View.VISIBLE);
								// Only the first wedding in the returned array is used, even if
								// several match.
								brideFirstName = weddingDetail.getWedding()[0]
										.getBrideFirstName();
								groomFirstName = weddingDetail.getWedding()[0]
										.getGroomFirstName();
								// The groom's name comes first, so groom Sam and bride Alex show
								// as "Sam & Alex".
								tvBrideGroomName.setText(groomFirstName + " & "
										+ brideFirstName);
								profileId=weddingDetail.getWedding()[0].getProfileId();							
							}
						
					};
				}, false, true);
		// Same sequence as the host list: request, method and context are set, then execute runs
		// it through the base network manager.
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}

}
