/*
 * Shows one web page in a WebView under a custom action bar whose back button closes the screen.
 * The address comes from the "url" extra of the starting intent, and when the intent carries no
 * extras nothing is loaded.
 */
package com.ss.androidss.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.teldetra.android.R;

public class WebActionActivity extends BaseActionActivity {
	
	private WebView wvShadiSaga;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		init();
	}
	
	private void init() {
		ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#be1e2d")));
		actionBar.setIcon(null);
		View mCustomView;
		mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
		actionBar.setCustomView(mCustomView);

		Button btnBack = (Button) mCustomView.findViewById(R.id.btnBack);
		btnBack.setText("back");
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The shared custom bar layout includes a create-event button, which is hidden on this
		// screen.
		findViewById(R.id.btnCreateEvent).setVisibility(View.GONE);
		
		
		wvShadiSaga = (WebView) findViewById(R.id.wvShadiSaga);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			wvShadiSaga.loadUrl(bundle.getString("url"));
		}
	}
}
