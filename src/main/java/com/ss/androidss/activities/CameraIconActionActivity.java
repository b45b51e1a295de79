/*
 * Shows a fixed list of four album names through CameraAdapter, with each row built from the
 * camera_list_row layout. Above it sits a custom action bar titled Share a Wish, whose image
 * closes the screen. No item click handling is set on the list itself.
 */
package com.ss.androidss.activities;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.adapter.CameraAdapter;

import java.util.ArrayList;
import java.util.List;

public class CameraIconActionActivity extends BaseActionActivity {
	ListView listAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.click_camera_icon);
		listAlbum=(ListView)findViewById(R.id.listView1);
		// Album names are hard-coded, and the rows appear in the order they are added here.
		List<String> albums = new ArrayList<>();
		albums.add("Bride & Groom");
		albums.add("Wishes");
		albums.add("Baraat");
		albums.add("Sangeet");
		
		CameraAdapter albumAdapter=new CameraAdapter(CameraIconActionActivity.this, R.layout.camera_list_row, albums);
		listAlbum.setAdapter(albumAdapter);
		
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.txt_ent_title);
		mTitleTextView.setText("Share a Wish");
		
		// The image in the custom bar acts as a back button and only finishes the activity.
		ImageView imageButton=(ImageView)mCustomView.findViewById(R.id.imageView1);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
