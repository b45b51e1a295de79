/*
 * Shows the settings screen. onCreate replaces the action bar with the shared custom layout, whose
 * back button closes the screen, and init makes the activity the click listener for six text rows.
 * onClick dispatches on the tapped view's id: five rows open a web page through callWebActivity,
 * and the logout row goes to Util.logout.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.utils.Util;

public class SettingsActionActivity extends BaseActionActivity implements View.OnClickListener{
	
	private TextView tvTermsPrivacy,
					 tvCopyrights,
					 tvFAQ,
					 tvSendFeedback,
					 tvContactUs,
					 tvLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);	
		actionBar.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#be1e2d")));
		actionBar.setIcon(null);
		
		// The custom layout is inflated with no parent and then handed to the action bar; its back
		// button also serves as the screen title.
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
		actionBar.setCustomView(mCustomView);
		Button btnBack = (Button) mCustomView.findViewById(R.id.btnBack);
		btnBack.setText("Settings");
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This lookup runs after setCustomView, so the custom bar's create button is already in
		// the view tree; the settings screen has nothing to create, so the button is removed from
		// layout.
		findViewById(R.id.btnCreateEvent).setVisibility(View.GONE);
		
		init();
		
	}
	
	private void init(){
		tvTermsPrivacy = (TextView) findViewById(R.id.tvTermsPrivacy);
		tvTermsPrivacy.setOnClickListener(this);
		
		tvCopyrights = (TextView) findViewById(R.id.tvCopyrights);
		tvCopyrights.setOnClickListener(this);
		
		tvFAQ = (TextView) findViewById(R.id.tvFAQ);
		tvFAQ.setOnClickListener(this);
		
		tvSendFeedback = (TextView) findViewById(R.id.tvSendFeedback);
		tvSendFeedback.setOnClickListener(this);
		
		tvContactUs = (TextView) findViewById(R.id.tvContactUs);
		tvContactUs.setOnClickListener(this);
		
		tvLogout = (TextView) findViewById(R.id.tvLogout);
		tvLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The ids match the listeners set in init; any other view falls to the default branch and
		// does nothing.
		switch (v.getId()) {
		case R.id.tvTermsPrivacy:
			callWebActivity("http://www.weddingportal.example/terms");
			break;
			
		case R.id.tvCopyrights:
			callWebActivity("http://www.weddingportal.example/privacyPolicy");
			break;
			
		case R.id.tvFAQ:
			callWebActivity("http://www.weddingportal.example");
			break;
			
		case R.id.tvSendFeedback:
			callWebActivity("http://www.weddingportal.example/contactUs");
			break;
			
		case R.id.tvContactUs:
			callWebActivity("http://www.weddingportal.example/contactUs");
			break;
			
			
		case R.id.tvLogout:			
			Util.logout(SettingsActionActivity.this);
			break;
			

		default:
			break;
		}
	}
		
	/**
	 * Every web row goes through here, so the page to show always reaches WebActionActivity as the
	 * string extra "url".
	 */
	private void callWebActivity(String url){
		Intent intent= new Intent(SettingsActionActivity.this, WebActionActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
