/*
 * Dialog-style screen for choosing a host side: bride, groom or common. Without intent extras, a
 * tap on an option returns it at once as "host_selection" and closes. With extras it works as a
 * join-wedding step: it fills in the couple's names and preselects the given side, taps only move
 * the selection, and Next returns the side code along with its label. The side codes are 1 for
 * groom, 2 for bride and 3 for common, both when read and when returned.
 */
package com.ss.androidss.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetra.android.R;

public class HostSideDialogActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView	tvBride;
	private TextView	tvGroom;
	private TextView	tvCommon;
	private Button		btnNext;
	/**
	 * Set to true whenever the intent carries any extras; it decides whether a tap selects an
	 * option or returns it.
	 */
	private boolean		isFromJoinWedding = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_activity_host_side);
		
		init();
		
	}
	
	private void init() {
		
		tvBride = (TextView)findViewById(R.id.tvBride);
		tvBride.setOnClickListener(this);
		tvGroom = (TextView)findViewById(R.id.tvGroom);
		tvGroom.setOnClickListener(this);
		tvCommon = (TextView)findViewById(R.id.tvCommon);
		tvCommon.setOnClickListener(this);
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null) {
			
			isFromJoinWedding =  true;
			btnNext.setVisibility(View.VISIBLE);
			tvBride.setText(bundle.getString("brideName"));
			tvGroom.setText(bundle.getString("groomName"));
			
			// getInt gives 0 when the key is absent, and then no option is preselected.
			int hostSide = bundle.getInt("hostSide");
			if(hostSide==1) {
				tvGroom.setSelected(true);
			} else if (hostSide == 2) {
				tvBride.setSelected(true);
			} else if (hostSide == 3) {
				tvCommon.setSelected(true);
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		
		// Filled in and used only on paths that set a result.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		
		case R.id.tvBride:
		{
			// In join mode the three taps keep exactly one option selected, which the Next button
			// relies on.
			if(isFromJoinWedding) {
				tvGroom.setSelected(false);
				tvBride.setSelected(true);
				tvCommon.setSelected(false);
				
				
			} else {
				intent.putExtra("host_selection", tvBride.getText().toString());
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
			
		}
			break;
		case R.id.tvGroom:
		{
			if(isFromJoinWedding) {
				tvGroom.setSelected(true);
				tvBride.setSelected(false);
				tvCommon.setSelected(false);
				
			} else {
				intent.putExtra("host_selection", tvGroom.getText().toString());
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		}
			break;
		case R.id.tvCommon:
		{
			if(isFromJoinWedding) {
				tvGroom.setSelected(false);
				tvBride.setSelected(false);
				tvCommon.setSelected(true);
			} else {
				// This mode returns the fixed word "Common", while Next returns whatever text
				// tvCommon shows.
				intent.putExtra("host_selection", "Common");
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		}
			break;
		case R.id.btnNext:
		{
			// Groom is checked first, then bride, then common; with nothing selected, a toast is
			// shown and the screen stays open without a result.
			if(tvGroom.isSelected()) {
				intent.putExtra("hostSide", 1);
				intent.putExtra("host_selection", tvGroom.getText().toString());
			} else if(tvBride.isSelected()) {
				intent.putExtra("hostSide", 2);
				intent.putExtra("host_selection", tvBride.getText().toString());
			} else if ( tvCommon.isSelected()) {
				intent.putExtra("hostSide", 3);
				intent.putExtra("host_selection", tvCommon.getText().toString());
			} else {
					Toast.makeText(this, "Please select option.", Toast.LENGTH_LONG).show();
					return;
			}
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
			break;
		default:
			break;
		}
	}	
	
}
