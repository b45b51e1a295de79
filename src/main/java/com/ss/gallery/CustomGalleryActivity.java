/*
 * Queries the media store for every image's file path, newest first, into a list of CustomGallery
 * items that the inner grid adapter shows. Tapping a cell flips that item's selected flag and
 * redraws the grid; OK collects the flagged paths in list order and finishes with them. Thumbnails
 * are decoded on the main thread in getView on every bind, with no cache.
 */
package com.ss.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.teldetra.android.R;
import com.ss.androidss.activities.BaseActivity;

import java.util.ArrayList;

/**
 * Multi-photo picker for Action.ACTION_MULTIPLE_PICK: lists the device's images, and OK returns
 * the ticked paths as the String[] extra "all_path" (empty when none is ticked).
 */
public class CustomGalleryActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** Longest side a grid thumbnail is decoded at. */
	private static final int THUMB_SIZE = 200;

	private ArrayList<CustomGallery> images = new ArrayList<CustomGallery>();
	private PickAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_gallery);

		// Only the DATA column, the file path, is requested, sorted by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list, and so the grid, empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = cursor.getString(0);
				images.add(item);
			}
			cursor.close();
		}

		adapter = new PickAdapter();
		GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(this);
		findViewById(R.id.btnGalleryOk).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A second tap clears the tick again.
		images.get(position).isSeleted = !images.get(position).isSeleted;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		ArrayList<String> paths = new ArrayList<String>();
		// Paths come out in grid order, not tap order; ticking the third image and then the first
		// returns the first path, then the third.
		for (CustomGallery item : images) {
			if (item.isSeleted)
				paths.add(item.sdcardPath);
		}
		Intent data = new Intent().putExtra("all_path", paths.toArray(new String[paths.size()]));
		setResult(RESULT_OK, data);
		finish();
	}

	private class PickAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its old picture and tick until both are rebound below.
			if (convertView == null)
				convertView = LayoutInflater.from(CustomGalleryActivity.this).inflate(R.layout.row_custom_gallery, parent, false);
			CustomGallery item = images.get(position);

			// Bounds are read first so the sample size can be chosen without decoding pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(item.sdcardPath, options);
			options.inSampleSize = 1;
			// Example: a 4000 by 3000 photo halves until 4000 divided by the sample size is at
			// most 200, ending at 32 and a thumbnail about 125 pixels wide.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMB_SIZE)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			((ImageView) convertView.findViewById(R.id.ivGalleryImage)).setImageBitmap(BitmapFactory.decodeFile(item.sdcardPath, options));
			((CheckBox) convertView.findViewById(R.id.cbGallerySelect)).setChecked(item.isSeleted);
			return convertView;
		}
	}
}
