/*
 * Binds guests awaiting a reply to list rows that show only each guest's name, with a
 * case-insensitive name search. Like the attending adapter, it draws from the list passed to its
 * constructor and searches a separate copy filled by setData. Each published filter result
 * replaces the contents of the displayed list.
 */
package com.ss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.androidss.fragments.GuestAttendingFragment;
import com.ss.model.AwaitingGuest;

import java.util.ArrayList;

public class GuestAwaitingReplyAdapter extends BaseAdapter implements
Filterable {

	private Context context;
	ArrayList<AwaitingGuest> awaitingGuests = new ArrayList<AwaitingGuest>();
	ArrayList<AwaitingGuest> guestsListCopy = new ArrayList<AwaitingGuest>();
	GuestAttendingFragment attendingFragment;
	GuestFilter guestFilter;

	ArrayList<AwaitingGuest> filteredGuestsList = new ArrayList<AwaitingGuest>();

	public GuestAwaitingReplyAdapter(Context context, ArrayList<AwaitingGuest> awaitingGuests) {
		this.context = context;
		this.awaitingGuests = awaitingGuests;
	}

	/**
	 * Appends to the search source without clearing it, so each call adds to the guests supplied
	 * by earlier calls. The displayed list is unchanged until a filter result is published.
	 */
	public void setData(ArrayList<AwaitingGuest> tmpList) {
		this.guestsListCopy.addAll(tmpList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return awaitingGuests.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AwaitingGuest guest;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_guest_awiting_reply, parent, false);
			holder = new ViewHolder();

			holder.ivGuest = (ImageView) convertView.findViewById(R.id.ivGuest);
			holder.ivResendMessage = (ImageView) convertView.findViewById(R.id.ivResendMessage);
			holder.tvGuestName = (TextView) convertView.findViewById(R.id.tvGuestName);
			holder.tvRelation = (TextView) convertView.findViewById(R.id.tvRelation);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		guest = awaitingGuests.get(position);
		// Only the name is filled in; the image, resend icon and relation views keep whatever the
		// layout or a recycled row gave them.
		holder.tvGuestName.setText(guest.getName());

		return convertView;
	}

	static class ViewHolder {
		ImageView ivGuest;
		ImageView ivResendMessage;
		TextView tvGuestName;
		TextView tvRelation;
	}

	@Override
	public Filter getFilter() {
		/* Perform Filtering in background */
		if (guestFilter == null)
			guestFilter = new GuestFilter();
		return guestFilter;
	}

	private class GuestFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence keyword) {
			// Lowercasing the keyword here, and each name below, makes the match case-insensitive.
			CharSequence lowerCaseKeyword = keyword.toString().toLowerCase();
			FilterResults results = new FilterResults();

			// An empty keyword skips the loop and hands back the whole source list.
			if ((lowerCaseKeyword != null) && (lowerCaseKeyword.toString().length() > 0)) {
				ArrayList<AwaitingGuest> filteredItems = new ArrayList<AwaitingGuest>();

				for (int i = 0, l = guestsListCopy.size(); i < l; i++) {
					AwaitingGuest guest = guestsListCopy.get(i);

					String name = guest.getName();
					// Substring match on the full name, for example "jo" matches "John Doe" and
					// "Marjorie".
					if (name != null && name.toLowerCase().contains(lowerCaseKeyword)) {
						filteredItems.add(guest);
						continue;
					}
					
				}
				results.count = filteredItems.size();
				results.values = filteredItems;
			} else {
				synchronized (this) {
					results.values = guestsListCopy;
					results.count = guestsListCopy.size();
				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// Clears and refills the list passed to the constructor, then redraws on the UI
			// thread.
			filteredGuestsList = (ArrayList<AwaitingGuest>) results.values;
			awaitingGuests.clear();
			awaitingGuests.addAll(filteredGuestsList);
			notifyDataSetChanged();
		}
	}

}
