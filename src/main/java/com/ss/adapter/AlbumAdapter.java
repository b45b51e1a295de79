/*
 * Shows album titles in a list built on ClickableListAdapter. createHolder looks up the title view
 * once per row view and attaches a click listener, and bindHolder fills that view from whichever
 * AlbumData is currently attached. Tapping a title flips that entry's selected flag and clears the
 * flag on every other entry. It then calls notifyDataSetChanged, so bindHolder reapplies each flag
 * to its title view.
 */
package com.ss.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.model.AlbumList;

import java.util.List;

public class AlbumAdapter extends ClickableListAdapter {

	/**
	 * Holds the index of the last tapped entry, taken from AlbumData.position. It is compared
	 * against list indices, so each position must equal the entry's index in getAllObjects.
	 */
	private int selectedPosition = 0;
	
	public AlbumAdapter(Context context, int viewid, List objects) {
		super(context, viewid, objects);
	}

	@Override
	protected ViewHolder createHolder(View convertView) {

		TextView tvAlbumName = (TextView) convertView
				.findViewById(R.id.tvAlbumName);

		final MyViewHolder mvh = new MyViewHolder(tvAlbumName);
		tvAlbumName.setOnClickListener(new OnClickListener(mvh) {

			@Override
			public void onClick(View v, ViewHolder viewHolder) {
				MyViewHolder mViewHolder = (MyViewHolder) viewHolder;
				AlbumData mData = (AlbumData) viewHolder.data;
				selectedPosition = mData.position;
				mData.isSelected = !mData.isSelected;
				mViewHolder.tvAlbumName.setSelected(!mData.isSelected);

				// Every other entry is deselected so that at most the tapped one keeps its flag.
				// Each object must be an AlbumData, or the cast throws.
				List<Object> data = getAllObjects();
				for (int i = 0; i < data.size(); i++) {
					Object object = data.get(i);
					if (i != selectedPosition) {
						AlbumData nData = (AlbumData) object;
						nData.isSelected = false;
					}

				}
				notifyDataSetChanged();

			}
		});

		return mvh;
	}

	@Override
	protected void bindHolder(ViewHolder h) {

		MyViewHolder viewHolder = (MyViewHolder) h;
		AlbumData mData = (AlbumData) viewHolder.data;

		viewHolder.tvAlbumName.setText(mData.album.getTitle());
		viewHolder.tvAlbumName.setSelected(mData.isSelected);

	}

	public static class MyViewHolder extends ViewHolder {

		TextView tvAlbumName;


		public MyViewHolder(TextView tvAlbumName) {
			this.tvAlbumName = tvAlbumName;

		}
	}

	public static class AlbumData {

		public AlbumList.Album album;
		public boolean isSelected;
		/**
		 * Package-private index that the click handler copies into selectedPosition.
		 */
		int position;

		public AlbumData(AlbumList.Album album, boolean isSelected, int position) {
			this.album = album;
			this.isSelected = isSelected;
			this.position = position;
		}

	}

}
