/*
 * Shows the hosts of the current profile as a sectioned list. onCreate builds a custom action bar
 * with a back button and a guest-zone button, then init wires an add-host button, shown only to
 * owners, and attaches the list adapter. Each onResume calls getHosts unless the static
 * shouldRefresh flag was cleared. getHosts posts the profile id and, when the response arrives,
 * rebuilds the adapter from scratch: for each non-empty group, in the order common, groom side,
 * bride side, it adds a header entry followed by that group's hosts.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.HostAdapter;
import com.ss.model.HostList;
import com.ss.model.OutputHost;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class HostsActionActivity extends BaseActionActivity {
	/**
	 * Static, so it is shared by every instance; when it is set false elsewhere, the next onResume
	 * keeps the list already shown instead of fetching it again.
	 */
	public static boolean shouldRefresh = true;
	private Button tvAddHost;
	private ListView lvHosts;
	private HostAdapter hostAdapter;
	private ActionBar actionBar;
	private Button btnGuestZone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hosts);

		actionBar = getSupportActionBar();
		// The custom view inflated below replaces the default title and home icon, so both are
		// turned off here.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#be1e2d")));
		actionBar.setIcon(null);

		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		actionBar.setCustomView(mCustomView);

		final Button btnBack = (Button) mCustomView.findViewById(R.id.btnBack);
		btnBack.setText("Hosts");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// GuestZone Button
		btnGuestZone = (Button) mCustomView.findViewById(R.id.btn_gest);
		btnGuestZone.setVisibility(View.VISIBLE);
		btnGuestZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HostsActionActivity.this,
						GuestZoneActionActivity.class));
			}
		});

		// init looks up views from activity_hosts, so it must run after setContentView.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first load of the list happens here and
		// not in onCreate.
		if (shouldRefresh) {
			getHosts();
		}
		// a call skips one reload only
		shouldRefresh = true;
	}

	private void init() {
		tvAddHost = (Button) findViewById(R.id.tvAddHost);
		tvAddHost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iAddHost = new Intent(HostsActionActivity.this,
						AddHostActionActivity.class);
				startActivity(iAddHost);

			}
		});
		// The add-host button is shown only when WebConstants.isOwner reports true; otherwise it
		// is GONE and takes no layout space.
		if (WebConstants.isOwner(this))
			tvAddHost.setVisibility(View.VISIBLE);
		else
			tvAddHost.setVisibility(View.GONE);
		lvHosts = (ListView) findViewById(R.id.lvHosts);
		hostAdapter = new HostAdapter(this);
		lvHosts.setAdapter(hostAdapter);
	}

	private void getHosts() {
		// The body is built by concatenation with the id unquoted, so a profile id of 42 gives
		// {"profileId":42}.
		String hostListInput = "{\"profileId\":"
				+ WebConstants.getCurrentProfileId(this) + "}";
		HttpPost requestPost = new HttpPost(
				"https://www.weddingapp.example:8080/eventService/getHostList");
		try {
			// If the encoding is rejected, the method logs and returns before anything is sent, so
			// the list keeps its current contents.
			requestPost.setEntity(new StringEntity(hostListInput, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in Hosts class");
			e.printStackTrace();
			return;
		}

		requestPost.addHeader(
				getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(
				getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(this));
		// setHeader, unlike addHeader, replaces any earlier header of the same name, so only one
		// content type is sent.
		requestPost.setHeader(
				getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {
					@Override
					public void onActionComplete(String response) {
						Log.i("ShadiSaga", "Get Host List Response = "
								+ response);
						Gson gson = new Gson();
						HostList hosts = gson.fromJson(response,
								HostList.class);

						// Clearing first makes each reload replace the list rather than append to
						// it.
						hostAdapter.clearAdapterData();

						ArrayList<OutputHost> commonHostList = hosts
								.getCommonHosts();
						// A null or empty group gets no header, so no empty section ever appears;
						// with 2 common, 0 groom and 1 bride host the adapter holds 5 entries:
						// Common header, 2 hosts, Bride header, 1 host.
						if (commonHostList != null && commonHostList.size() > 0) {
							// A header is an OutputHost carrying only a title and an icon, added
							// through addHostSection so the adapter can tell it apart from a host
							// row.
							OutputHost header_none = new OutputHost();
							header_none.setHeaderTitle("Common");
							header_none.setHeaderIcon(R.drawable.ic_side_common_red);
							hostAdapter.addHostSection(header_none);

							for (OutputHost host : commonHostList) {
								hostAdapter.addHostItem(host);
							}
						}
						ArrayList<OutputHost> groomHostList = hosts
								.getGroomSideHosts();
						if (groomHostList != null && groomHostList.size() > 0) {
							OutputHost header_groom = new OutputHost();
							header_groom.setHeaderTitle("From the Groom's Side");
							header_groom.setHeaderIcon(R.drawable.ic_side_groom_red);
							hostAdapter.addHostSection(header_groom);

							for (OutputHost host : groomHostList) {
								hostAdapter.addHostItem(host);
							}
						}
						ArrayList<OutputHost> brideHostList = hosts
								.getBrideSideHosts();
						if (brideHostList != null && brideHostList.size() > 0) {

							OutputHost header_bride = new OutputHost();
							header_bride.setHeaderTitle("From the Bride's Side");
							header_bride.setHeaderIcon(R.drawable.ic_side_bride_red);
							hostAdapter.addHostSection(header_bride);
							for (OutputHost host : brideHostList) {
								hostAdapter.addHostItem(host);
							}
						}

						// The counts treat a missing group as 0.
						Log.i("ShadiSaga", " Common Host = "
								+ (commonHostList != null ? commonHostList.size() : 0));
						Log.i("ShadiSaga", " Groom Host = "
								+ (groomHostList != null ? groomHostList.size() : 0));
						Log.i("ShadiSaga", " Bride Host = "
								+ (brideHostList != null ? brideHostList.size() : 0));

					}

				},

				false, true);
		// The request, its method and the context are all set on the handler before execute starts
		// the call.
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item closes the screen, and action_guest opens the guest zone just as the
		// action-bar button does.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_guest:
			startActivity(new Intent(this, GuestZoneActionActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
