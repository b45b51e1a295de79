package com.ss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of data objects, one row layout each. Subclasses build a ViewHolder
 * for a new row in createHolder and fill it in bindHolder; the holder's data is the row's object.
 * The listeners below hand the row's holder to their callbacks.
 */
public abstract class ClickableListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Object> mDataObjects;
	private int mViewId;

	@SuppressWarnings("unchecked")
	public ClickableListAdapter(Context context, int viewid, List objects) {
		mInflater = LayoutInflater.from(context);
		mDataObjects = objects;
		mViewId = viewid;
	}

	public List<Object> getAllObjects() {
		return mDataObjects;
	}

	public void setAllObjects(List<Object> objects) {
		mDataObjects = objects;
	}

	@Override
	public int getCount() {
		// ContactsAdapter starts with no list until its contacts are loaded
		return mDataObjects == null ? 0 : mDataObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mViewId, parent, false);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.data = getItem(position);
		bindHolder(holder);
		return convertView;
	}

	protected abstract ViewHolder createHolder(View convertView);

	protected abstract void bindHolder(ViewHolder h);

	public static class ViewHolder {
		public Object data;
	}

	public static abstract class OnClickListener implements View.OnClickListener {

		private ViewHolder mViewHolder;

		public OnClickListener(ViewHolder holder) {
			mViewHolder = holder;
		}

		@Override
		public void onClick(View v) {
			onClick(v, mViewHolder);
		}

		public abstract void onClick(View v, ViewHolder viewHolder);
	}

	public static abstract class OnLongClickListener implements View.OnLongClickListener {

		private ViewHolder mViewHolder;

		public OnLongClickListener(ViewHolder holder) {
			mViewHolder = holder;
		}

		@Override
		public boolean onLongClick(View v) {
			onLongClick(v, mViewHolder);
			// consumed, so no click follows the long click
			return true;
		}

		public abstract void onLongClick(View v, ViewHolder viewHolder);
	}
}
