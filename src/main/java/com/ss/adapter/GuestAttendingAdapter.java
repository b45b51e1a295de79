/*
 * Binds attending guests to list rows that show name, relation, profile image and a side icon. For
 * an owner, it also lets each guest be blocked or unblocked through a confirmation dialog and a
 * POST request. The list given to the constructor is the one displayed. setData fills a separate
 * copy that the filter searches, and each published filter result replaces the displayed list's
 * contents with the matches. When a block or unblock request completes, the fragment is asked to
 * reload its list.
 */
package com.ss.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.androidss.activities.GuestZoneActionActivity;
import com.ss.androidss.fragments.GuestAttendingFragment;
import com.ss.model.AttendingGuest;
import com.ss.network.WebConstants;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class GuestAttendingAdapter extends BaseAdapter implements Filterable{

	private GuestZoneActionActivity context;
	/**
	 * The list the rows are drawn from. It is the same list object passed to the constructor, and
	 * publishResults clears and refills it on every filter pass.
	 */
	ArrayList<AttendingGuest> guests = new ArrayList<AttendingGuest>();
	ImageLoader imageLoader;
	boolean isOwner;
	/**
	 * Source list for filtering. setData must run before the filter is used, because
	 * performFiltering reads only this list and never the displayed one.
	 */
	ArrayList<AttendingGuest> guestsListCopy = new ArrayList<AttendingGuest>();

	GuestFilter guestFilter;
	ArrayList<AttendingGuest> filteredGuestsList = new ArrayList<AttendingGuest>();
	GuestAttendingFragment attendingFragment;

	public GuestAttendingAdapter(GuestAttendingFragment attendingFragm, ArrayList<AttendingGuest> guests){
	this.attendingFragment = attendingFragm;
	// The cast requires the fragment to be attached to a GuestZoneActionActivity. blockUnblockUser
	// also relies on that activity's getNetworkManager.
	this.context = (GuestZoneActionActivity) attendingFragm.getActivity();
		this.guests = guests;
		imageLoader = new ImageLoader(context);
		// Read once, so a change in ownership is only seen by a new adapter.
		isOwner = WebConstants.isOwner(context);

	}

	/**
	 * Replaces the search source, but the displayed list stays as it is until a filter result is
	 * published.
	 */
	public void setData(ArrayList<AttendingGuest> tmpList) {
		this.guestsListCopy.clear();
		this.guestsListCopy.addAll(tmpList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return guests.size();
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
		AttendingGuest guest;
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_guest_attending, parent, false);
			holder = new ViewHolder();

			holder.ivGuest = (ImageView) convertView.findViewById(R.id.ivGuest);
			holder.imgHostSide = (ImageView) convertView.findViewById(R.id.imgHostSide);
			holder.imgBlock = (ImageView) convertView.findViewById(R.id.imgBlock);
			holder.tvGuestName = (TextView) convertView.findViewById(R.id.tvGuestName);
			holder.tvRelation = (TextView) convertView.findViewById(R.id.tvRelation);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		guest = guests.get(position);
		holder.tvGuestName.setText(guest.getGuestFirstName()+" "+guest.getGuestLastName());
		holder.tvRelation.setText(guest.getGuestRelation());
		// Owners get a block icon whose selected state mirrors isBlocked, and both states open the
		// same dialog. Non-owners never see the icon, and since the flag is fixed per adapter, a
		// recycled row never needs it shown again.
		if(isOwner){
			if(guest.isBlocked()){
				holder.imgBlock.setSelected(true);
				// The listener keeps only the position, so the dialog looks up whichever guest
				// sits at that index when the icon is tapped.
				holder.imgBlock.setOnClickListener(new BlockListener(position));
			}else{
				holder.imgBlock.setSelected(false);
				holder.imgBlock.setOnClickListener(new BlockListener(position));
			}
		}else{
			holder.imgBlock.setVisibility(View.GONE);
		}

		String imgUrl = guest.getGuestProfileImg();
		// A null or empty URL falls back to the placeholder picture.
		if(imgUrl != null && !imgUrl.isEmpty()){
			imageLoader.DisplayImage(imgUrl, holder.ivGuest);
		}else{
			holder.ivGuest.setImageResource(R.drawable.ic_contact_picture_holo_light);
		}

		// The side is compared case-insensitively against three values. Any other value leaves the
		// side icon as it was, which on a recycled row is the previous row's icon.
		String guestSide = guest.getGuestSide();
		if(guestSide.equalsIgnoreCase("Groom")){
			holder.imgHostSide.setImageResource(R.drawable.ic_side_groom);
		}else if(guestSide.equalsIgnoreCase("Bride")){
			holder.imgHostSide.setImageResource(R.drawable.ic_side_bride);
			
		}else if(guestSide.equalsIgnoreCase("Common")){
			holder.imgHostSide.setImageResource(R.drawable.ic_side_common);
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView ivGuest;
		ImageView imgHostSide;
		ImageView imgBlock;
		TextView tvGuestName;
		TextView tvRelation;
	}
	
	private class BlockListener implements View.OnClickListener{
		int position;
		public BlockListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			blockUserDialog(position);
		}
		
	}
	
	private void blockUserDialog(final int position) {
		String msg = "";
		// The guest is captured at dialog creation, so the Yes handler acts on that object even if
		// the list is filtered while the dialog is open.
		final AttendingGuest guest = guests.get(position);
		if (guest.isBlocked())
			msg = "Do you want to unblock this guest.";
		else
			msg = "Do you want to block this guest.";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Weddingly");
		builder.setMessage(msg);

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A blocked guest gets an unblock request (true) and any other guest gets a block
				// request (false), matching the dialog text.
				if (guest.isBlocked())
					blockUnblockUser(guest.getGuestId(), true);
				else
					blockUnblockUser(guest.getGuestId(), false);
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}
	
	private void blockUnblockUser(int guestId, boolean isUnblockReq) {
		// Builds the body by concatenation, for example guestId 42 gives {"guestId":42}.
		String json = "{" + "\"guestId\":" + guestId + "}";
		String path = "";
		if (isUnblockReq)
			path = "invitationService/unblockGuest";
		else
			path = "invitationService/blockGuest";
		HttpPost post = new HttpPost("https://www.server.example:8080/" + path);

		try {
			// If the charset is rejected, the error is logged and the method returns without
			// sending anything.
			post.setEntity(new StringEntity(json, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in GuestZone class");
			e.printStackTrace();
			return;
		}

		// Header names and the app key come from string resources; the client id comes from
		// WebConstants.
		post.addHeader(context.getString(R.string.serverPath_header_appKey), context.getString(R.string.appkey));
		post.addHeader(context.getString(R.string.serverPath_header_clientId), WebConstants.getClientId(context));
		post.setHeader(context.getString(R.string.serverPath_header_content_key), context
				.getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String jsonData) {
				// The same reload runs whether the response reports success or not, since the
				// response text is not examined.
				attendingFragment.getAttendiesList(-1);
			}
		}, false, true);

		webService.setPostParam(post);
		webService.setRequestType("post");
		webService.setContext(context);
		webService.execute(context.getNetworkManager());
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
			// A null keyword is carried through as null and treated like an empty one below.
			CharSequence lowerCaseKeyword = keyword == null ? null : keyword.toString().toLowerCase();
			FilterResults results = new FilterResults();

			// A non-empty keyword selects the guests whose first or last name contains it,
			// ignoring case. An empty or null keyword returns the whole source list.
			if ((lowerCaseKeyword != null) && (lowerCaseKeyword.toString().length() > 0)) {
				ArrayList<AttendingGuest> filteredItems = new ArrayList<AttendingGuest>();

				for (int i = 0, l = guestsListCopy.size(); i < l; i++) {
					AttendingGuest guest = guestsListCopy.get(i);

					String name = guest.getGuestFirstName();
					// For example, keyword "An" becomes "an" and matches first name "Anna" or last
					// name "Morgan". The continue stops a guest matching on both names from being
					// added twice.
					if (name != null && name.toLowerCase().contains(lowerCaseKeyword)) {
						filteredItems.add(guest);
						continue;
					}

					name = guest.getGuestLastName();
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
			// Runs on the UI thread. When the keyword was empty, results.values is guestsListCopy
			// itself, and addAll copies its elements into the displayed list.
			filteredGuestsList = (ArrayList<AttendingGuest>) results.values;
			guests.clear();
			guests.addAll(filteredGuestsList);
			notifyDataSetChanged();
		}
	}

}
