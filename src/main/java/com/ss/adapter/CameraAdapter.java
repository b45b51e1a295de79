package com.ss.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the album names of CameraIconActionActivity, one row layout each, the name in the row's
 * android.R.id.text1.
 */
public class CameraAdapter extends ArrayAdapter<String> {

	public CameraAdapter(Context context, int viewid, List<String> albums) {
		super(context, viewid, android.R.id.text1, albums);
	}

}
