/*
 * Shows hosts grouped under section headers in one list, using two row layouts. Callers append
 * rows in display order with addHostSection and addHostItem. A header's position is recorded so
 * getItemViewType can pick its layout. For an owner, tapping a host row opens the host editor with
 * that host's details, and every row's call icon dials the host directly.
 */
package com.ss.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.androidss.activities.AddHostActionActivity;
import com.ss.androidss.activities.HostsActionActivity;
import com.ss.model.OutputHost;
import com.ss.network.WebConstants;
import com.ss.utils.ImageLoader;

import java.util.ArrayList;
import java.util.TreeSet;

public class HostAdapter extends BaseAdapter {
	private Context context;
	private static final int TYPE_HOST_ITEM = 0;
	private static final int TYPE_HOST_SECTION = 1;

	private ArrayList<OutputHost> hosts = new ArrayList<OutputHost>();
	/**
	 * Positions in hosts that are header rows. They stay valid because rows are only appended, and
	 * clearAdapterData empties both collections together.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	private LayoutInflater inflater = null;
	private ImageLoader loader;
	private boolean mIsOwner;
	public HostAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		loader = new ImageLoader(context);
		mIsOwner = WebConstants.isOwner(context);
		
	}

	@Override
	public int getItemViewType(int position) {
		return sectionHeader.contains(position) ? TYPE_HOST_SECTION : TYPE_HOST_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type constants, 0 and 1, which the list uses to keep separate recycle
		// pools.
		return 2;
	}

	@Override
	public int getCount() {
		return hosts.size();
	}

	@Override
	public Object getItem(int position) {
		return hosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addHostItem(final OutputHost item) {
		hosts.add(item);
		notifyDataSetChanged();
	}

	public void addHostSection(final OutputHost section) {
		hosts.add(section);
		// Records the index of the row just added; for example, a section added after two items is
		// stored as position 2.
		sectionHeader.add(hosts.size() - 1);
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		TextView tvName,tvRelation;
		
		OutputHost hostObj = hosts.get(position);
		int type = getItemViewType(position);

		switch (type) {
			case TYPE_HOST_ITEM:
				// Inflates a fresh row on every call rather than reusing the passed-in view.
				rowView = inflater.inflate(R.layout.row_host, parent, false);

				tvName = (TextView) rowView.findViewById(R.id.tvName);
				tvRelation = (TextView) rowView.findViewById(R.id.tvRelation);
				ImageView ivHostCall = (ImageView) rowView.findViewById(R.id.ivHostCall);
				ImageView ivHost = (ImageView) rowView.findViewById(R.id.ivHost);
				
				loader.DisplayImage(hostObj.getHostImageUrl(), ivHost);
				LinearLayout llHost = (LinearLayout) rowView.findViewById(R.id.llHost);
				tvName.setText(hostObj.getHostName());
				tvRelation.setText(hostObj.getRelationName());
				// Only owners can open the editor; other users can still use the call icon.
				if(mIsOwner)
					llHost.setOnClickListener(new HostRowClickListener(hostObj));
				ivHostCall.setOnClickListener(new callPhoneListener(hostObj.getHostPhoneNumber()));
				break;
			case TYPE_HOST_SECTION:
				rowView = inflater.inflate(R.layout.row_host_section_header, parent, false);
				
				TextView tvSectionHeader = (TextView) rowView.findViewById(R.id.tvSectionHeader);
				tvSectionHeader.setText(hostObj.getHeaderTitle());
				tvSectionHeader.setCompoundDrawablesWithIntrinsicBounds(hostObj.getHeaderIcon(), 0, 0, 0);
				break;
		}
		return rowView;
	}

	private class HostRowClickListener implements View.OnClickListener {
		private OutputHost hostObj;
		public HostRowClickListener(OutputHost host) {
			hostObj=host;
		}
		@Override
		public void onClick(View v) {
			Intent hostIntent = new Intent(context, AddHostActionActivity.class);
			hostIntent.putExtra("hostId", hostObj.getHostId());
			hostIntent.putExtra("contactName", hostObj.getHostName());
			hostIntent.putExtra("contactNumber", hostObj.getHostPhoneNumber());
			hostIntent.putExtra("relationId", hostObj.getRelationId());
			hostIntent.putExtra("relationName", hostObj.getRelationName());
			// The host type must be a numeric string, otherwise parseInt throws
			// NumberFormatException when the row is tapped.
			hostIntent.putExtra("hostSide", Integer.parseInt(hostObj.getType()));
			
			context.startActivity(hostIntent);
		}
	}

	private class callPhoneListener implements View.OnClickListener {
		String phoneNumber;
		public callPhoneListener(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
		
		@Override
		public void onClick(View v) {
			dialNumber(phoneNumber);
		}
	}
	
	private void dialNumber(String phoneNumber){
		// Clears HostsActionActivity's refresh flag before handing off to the dialer.
		HostsActionActivity.shouldRefresh = false;
		// ACTION_CALL places the call directly instead of opening the dialer, which requires the
		// CALL_PHONE permission.
		Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		context.startActivity(phoneIntent);
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list or add new rows,
	 * whose add methods do notify.
	 */
	public void clearAdapterData(){
		hosts.clear();
		sectionHeader.clear();
	}
}
