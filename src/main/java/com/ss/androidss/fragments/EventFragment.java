/*
 * Shows the current profile's events in a list, loaded by POSTing the profile id to an event
 * service and parsing the JSON reply with Gson into eventList, which the inner adapter holds by
 * reference. Each row shows the date, time, city and host side, and its three RSVP buttons post a
 * status change through setEventStatus, whose listener reloads the list on success. Owners also
 * get a create button and clickable rows that open the event editor for a result. onActivityResult
 * then either reloads everything or patches the edited row in place and posts the edit through
 * editEvent, which reloads again when the call completes. Every request carries the same headers
 * and runs through the host activity's network manager, so the host must implement CustomActivity.
 */
package com.ss.androidss.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.androidss.activities.BaseActivity;
import com.ss.androidss.activities.HostsActionActivity;
import com.ss.androidss.activities.NewEventActionActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.model.Events;
import com.ss.model.GetEvent;
import com.ss.model.SSEvent;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.TrackingUtils;
import com.ss.utils.Util;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class EventFragment extends Fragment {

	/**
	 * Filled in onCreate from the arguments written by newInstance.
	 */
	private int page;
	private String title;
	private ListView mEventsList;
	/**
	 * RSVP codes compared with each event's rsvpStatus in getView and sent as the type in
	 * setEventStatus, so they must match the service's numbering.
	 */
	private final int GOING = 1;
	private final int NOT_GOING = 2;
	private final int MAY_BE = 3;
	/**
	 * Backing list for the rows; getAllEvents refills this same instance and hands it to the
	 * adapter, so the adapter sees later changes made to it.
	 */
	public ArrayList<GetEvent> eventList = new ArrayList<GetEvent>();
	/**
	 * Both formatters are built in onCreateView and used together in getView to render one date
	 * string.
	 */
	private SimpleDateFormat dayFormatter;
	private SimpleDateFormat simpleDateFormat;
	private EventsAdapter eventsAdapter;
	/**
	 * Request codes that let onActivityResult tell a newly created event apart from an edited or
	 * deleted one.
	 */
	private static final int ADD_EVENT_REQUEST_CODE = 11;
	private static final int UPDATE_EVENT_REQUEST_CODE = 12;

	/**
	 * The arguments go into a Bundle rather than constructor fields so they survive the system
	 * recreating the fragment; onCreate reads them back under the same two keys.
	 */
	public static EventFragment newInstance(int page, String title) {
		EventFragment fragmentFirst = new EventFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here, so the fragment has to be created through
		// newInstance or given arguments some other way; a missing int falls back to 0.
		page = getArguments().getInt("someInt", 0);
		title = getArguments().getString("someTitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_fragment, container, false);
		TextView tvContactHost = (TextView) view.findViewById(R.id.tvContactHost);
		tvContactHost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iContactHost = new Intent(getActivity(),HostsActionActivity.class);
				startActivity(iContactHost);
			}
		});
		TextView tvEvents = (TextView) view.findViewById(R.id.tvEvents);
		mEventsList = (ListView) view.findViewById(R.id.eventsList);
		eventsAdapter = new EventsAdapter();
		// The adapter is attached before any data arrives; getCount returns 0 while its list is
		// still null, so the list starts out empty.
		mEventsList.setAdapter(eventsAdapter);

		Button tvNewEvent = (Button) view.findViewById(R.id.tvNewEvent);
		
		// The same owner check also decides in getView whether rows can be clicked to edit.
		if(WebConstants.isOwner(getActivity())){
			tvNewEvent.setVisibility(View.VISIBLE);
		}else{
			tvNewEvent.setVisibility(View.GONE);
		}
		tvNewEvent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrackingUtils.trackEvent(getActivity().getApplication(), "Event", "Create", "Create Event", null);
				Intent iNewEvent = new Intent(getActivity(), NewEventActionActivity.class);
				// Started for a result so that onActivityResult receives ADD_EVENT_REQUEST_CODE
				// when the editor finishes.
				startActivityForResult(iNewEvent, ADD_EVENT_REQUEST_CODE);
			}
		});
		
		// The date is shown as the weekday name, a comma, then "dd MMM yyyy" with no space after
		// the comma, in the default locale.
		dayFormatter = new SimpleDateFormat("EEEE");
		simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
		
		// The fetch runs every time the view is created, not only on first creation.
		getAllEvents();
		return view;

	}
	
	private void getAllEvents(){
		// The body is built by concatenation, so a profile id of 42 gives {"profileId":42}.
		String getAllEventInput = "{\"profileId\":"+WebConstants.getCurrentProfileId(getActivity())+"}";
		HttpPost requestPost = new HttpPost("https://www.events-host.example:8080/eventService/getEvents");
		try {
			// If the encoding is rejected, the method returns before any request is sent, and the
			// list keeps its old contents.
			requestPost.setEntity(new StringEntity(getAllEventInput,"UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in WallFragment class");
			e.printStackTrace();
			return;
		}

		// Each request in this class sends the same three headers: app key, client id and content
		// type.
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(getActivity()));
		requestPost
				.setHeader(
						getString(R.string.serverPath_header_content_key),
						getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String jsonResponse) {
						Log.i("ShadiSaga", "Events = " + jsonResponse);
						Gson gson = new Gson();
						try {
							// Any exception from parsing, filling the list or measuring the rows
							// is printed by the catch below and otherwise ignored.
							Events events = gson.fromJson(jsonResponse, Events.class);					
							
							eventList.clear();
							eventList.addAll(events.getEvents());
							// Re-points the adapter at eventList, which undoes the separate list
							// that updateLocalEvent or deleteLocalEvent may have handed it.
							eventsAdapter.addItem(eventList);
							eventsAdapter.notifyDataSetChanged();
							
							// Converts 120 dp to pixels for the current screen density. At a
							// density of 2.0 this is 240 px, truncated to int in the next call.
							float px = TypedValue.applyDimension(
									   TypedValue.COMPLEX_UNIT_DIP, 
									   120f, 
									   getResources().getDisplayMetrics());
							Util.setListViewHeightBasedOnChildren(mEventsList,(int)px);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, false, false);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		// Throws ClassCastException if the host activity does not implement CustomActivity; the
		// same cast appears in every request method here.
		webService.execute(((CustomActivity) getActivity())
				.getNetworkManager());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ADD_EVENT_REQUEST_CODE:
				// RESULT_OK is the static Activity constant, read here through the instance.
				if (resultCode == getActivity().RESULT_OK) {
					String newEventJson = data.getStringExtra("added_event_data");
					// The returned JSON is only tested for being non-empty; the new event is not
					// parsed, and the full list is fetched again instead.
					if (newEventJson != null && newEventJson.length() > 0) {
						try {
							getAllEvents();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
				
			case UPDATE_EVENT_REQUEST_CODE :
				if(resultCode == getActivity().RESULT_OK){
					if(data != null){
						// When the editor reports a delete, the list is simply fetched again.
						// Otherwise the returned fields are copied into the row and sent to the
						// server.
						boolean isDelete = data.getBooleanExtra("eventService/deleteEvent",false);
						if(isDelete){
							Log.i("ShadiSaga","");
							getAllEvents();
						}else{
							Log.i("ShadiSaga","");
							updateLocalEvent(data);
						}
					}
				}
		}
	}

	public void addLocalEvent(){
		
	}
	
	/**
	 * Needs a "position" extra that indexes eventList; -1 means it is missing and nothing happens.
	 * The fields are copied into the existing GetEvent, so the row changes before the server is
	 * told.
	 */
	public void updateLocalEvent(Intent data){
		if(data != null){
			int position = data.getIntExtra("position", -1);
			if(position != -1){
				GetEvent getEvent = eventList.get(position);
				getEvent.setEventId(data.getIntExtra("eventId", -1));
				getEvent.setEventDate(data.getLongExtra("date", 0));
				getEvent.setName(data.getStringExtra("eventName"));
				getEvent.setHostedBy(data.getStringExtra("hostSide"));
				getEvent.setTime(data.getStringExtra("time"));
				getEvent.setCity(data.getStringExtra("venue"));
				getEvent.setVenue(data.getStringExtra("venue"));
				
				// After these steps the adapter points at tmpEvents, a separate list with the same
				// elements as eventList, until the next getAllEvents points it back.
				ArrayList<GetEvent> tmpEvents = new ArrayList<GetEvent>();
				for (GetEvent tmpEvent : eventList) {
					tmpEvents.add(tmpEvent);
				}
				
				eventList.clear();
				eventsAdapter.addItem(tmpEvents);
				eventList.addAll(tmpEvents);
                eventsAdapter.notifyDataSetChanged();
                
                // The completion listener in editEvent refetches the list, so server data replaces
                // this local patch.
                editEvent(getEvent);
			}
		}
	}
	
	/**
	 * Removes the row at "position" right away, then asks the server to delete "eventId", which is
	 * -1 when that extra is absent.
	 */
	public void deleteLocalEvent(Intent data){
		if(data != null){
			int position = data.getIntExtra("position", -1);
			if(position != -1){
				
				// remove(int) shifts later rows down by one; the notify below rebinds rows, so
				// their click listeners pick up the new positions.
				eventList.remove(position);
				
				ArrayList<GetEvent> tmpEvents = new ArrayList<GetEvent>();
				for (GetEvent tmpEvent : eventList) {
					tmpEvents.add(tmpEvent);
				}
				
				eventList.clear();
				eventsAdapter.addItem(tmpEvents);
				eventList.addAll(tmpEvents);
                eventsAdapter.notifyDataSetChanged();
                
                deleteEvent(data.getIntExtra("eventId", -1));
			}
		}
	}
	
	/**
	 * Renders whatever list addItem last handed it. It keeps the reference rather than a copy, so
	 * changes made to that list outside the adapter show up on the next notify.
	 */
	private class EventsAdapter extends BaseAdapter {
		ArrayList<GetEvent> localEventList;
		public void addItem(ArrayList<GetEvent> localEventList) {
			this.localEventList = localEventList;
		}

		@Override
		public int getCount() {
			return localEventList != null ? localEventList.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return localEventList.get(index);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so a given id can refer to a different event after a reload
			// or removal.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse the cache and are fully rebound below.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.row_event, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvEventName = (TextView) convertView.findViewById(R.id.tvEventName);
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				
				viewHolder.btnGoing = (Button) convertView.findViewById(R.id.btnGoing);
				viewHolder.btnNotGoing = (Button) convertView.findViewById(R.id.btnNotGoing);
				viewHolder.btnMaybe = (Button) convertView.findViewById(R.id.btnMaybe);
				viewHolder.ivHostIcon = (ImageView) convertView.findViewById(R.id.ivHostIcon);
				
				viewHolder.tvGetDirection = (TextView) convertView.findViewById(R.id.tvGetDirection);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GetEvent item = (GetEvent) getItem(position);
	        viewHolder.tvEventName.setText(item.getName());

			// A null time shows as an empty string rather than "null".
			viewHolder.tvTime.setText(("") + (item.getTime()==null? "": item.getTime()));
			// A date of 0 or below counts as missing; otherwise the same millisecond value is
			// formatted by both formatters.
			if(item.getEventDate()>0)
			viewHolder.tvDate.setText(dayFormatter.format(new Date(item.getEventDate()))+","+simpleDateFormat.format(new Date(item.getEventDate())));
			else
			viewHolder.tvDate.setText("");
			viewHolder.tvAddress.setText(item.getCity()==null? "": item.getCity());
			
			// New listeners are made on every bind so that a recycled row carries the current
			// position and event id.
			viewHolder.btnGoing.setOnClickListener(new onEventClickListener(position, GOING,item.getId(), viewHolder));
			viewHolder.btnNotGoing.setOnClickListener(new onEventClickListener(position, NOT_GOING,item.getId(), viewHolder));
			viewHolder.btnMaybe.setOnClickListener(new onEventClickListener(position, MAY_BE,item.getId(), viewHolder));
			
			// All three buttons are cleared before one is selected, so at most one is highlighted.
			// A status outside 1 to 3 leaves none selected.
			if(item.getRsvpStatus() == GOING){
				unSelectRsvp(viewHolder);
				viewHolder.btnGoing.setSelected(true);
			}else if(item.getRsvpStatus() == NOT_GOING){
				unSelectRsvp(viewHolder);
				viewHolder.btnNotGoing.setSelected(true);
			}else if(item.getRsvpStatus() == MAY_BE){
				unSelectRsvp(viewHolder);
				viewHolder.btnMaybe.setSelected(true);
			}else{
				unSelectRsvp(viewHolder);
			}

			// Host side is compared without regard to case; any value other than "bride" or
			// "groom" gets the shared icon.
			if(item.getHostedBy().equalsIgnoreCase("bride"))
				viewHolder.ivHostIcon.setImageResource(R.drawable.ic_side_bride);
			else if(item.getHostedBy().equalsIgnoreCase("groom"))
				viewHolder.ivHostIcon.setImageResource(R.drawable.ic_side_groom);
			else	
				viewHolder.ivHostIcon.setImageResource(R.drawable.ic_side_common);
			// The address is taken from the text just bound, so it is the city, or "" when the
			// city is null.
			viewHolder.tvGetDirection.setOnClickListener(new onGetDirectionClickListener(position, viewHolder.tvAddress.getText().toString()));
			
			if(WebConstants.isOwner(getActivity())){
				convertView.setOnClickListener(new onEventRowClickListener(position,item));
			}else{
				// The listener is cleared explicitly because a recycled row may still hold an edit
				// listener from an earlier bind.
				convertView.setOnClickListener(null);
			}
			
			return convertView;
		}
	}
	 
	
	/**
	 * Caches the child views of one row so getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder {
		TextView tvEventName;
		TextView tvDate;
		TextView tvTime;
		TextView tvAddress;
		TextView tvGetDirection;
		Button btnGoing;
		Button btnNotGoing;
		Button btnMaybe;
		ImageView ivHostIcon;
	}

	/**
	 * Highlights the chosen button at once and then posts the status. The reload that
	 * eventStatusListener triggers on success redraws the rows from the server's rsvpStatus.
	 */
	private class onEventClickListener implements OnClickListener {

		private int eventType;
		private ViewHolder viewHolder;
		private int eventId;
		public onEventClickListener(int position, int eventType, int eventId,ViewHolder viewHolder) {
			this.eventType = eventType;
			this.eventId = eventId;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			unSelectRsvp(viewHolder);
			if(eventType == GOING){
				unSelectRsvp(viewHolder);
				viewHolder.btnGoing.setSelected(true);
			}else if(eventType == NOT_GOING){
				unSelectRsvp(viewHolder);
				viewHolder.btnNotGoing.setSelected(true);
			}else if(eventType == MAY_BE){
				unSelectRsvp(viewHolder);
				viewHolder.btnMaybe.setSelected(true);
			}else{
				unSelectRsvp(viewHolder);
			}
			// The chosen button stays highlighted even if the request fails, until the next reload
			// rebinds the row.
			setEventStatus(eventType, eventId);
		}
	}

	/**
	 * Sends the event id and RSVP type as Gson JSON to the URL held in the markEventStatus string
	 * resource.
	 */
	private void setEventStatus(int eventType, int eventId) {
		SSEvent event = new SSEvent();
		event.setEventId(eventId);
		event.setType(eventType);
		Gson gson = new Gson();
		String jsonInput = gson.toJson(event);

		HttpPost requestPost = new HttpPost(getString(R.string.markEventStatus));
		try {
			requestPost.setEntity(new StringEntity(jsonInput, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in EventFragment class");
			e.printStackTrace();
			return;
		}

		requestPost.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(getActivity()));
		requestPost
				.setHeader(
						getString(R.string.serverPath_header_content_key),
						getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				eventStatusListener, true, false);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		webService.execute(((CustomActivity) getActivity())
				.getNetworkManager());

	}

	/**
	 * Acts only when BaseActivity.isTrueFromJson accepts the reply: it shows a toast and reloads.
	 * Any other reply is ignored without a message.
	 */
	WebServiceListener eventStatusListener = new WebServiceListener() {

		@Override
		public void onActionComplete(String jsonResponse) {
			if (BaseActivity.isTrueFromJson(jsonResponse)) {
				Toast.makeText(getActivity(),"Event updated successfully.", Toast.LENGTH_LONG).show();
				getAllEvents();
			}
		}
	};

	private class onGetDirectionClickListener implements OnClickListener {

		int position;
		String address;

		public onGetDirectionClickListener(int position, String address) {
			this.position = position;
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			// The address is URL-encoded, so spaces and commas become escapes. The view intent
			// goes to whichever app handles the map URL, and startActivity throws
			// ActivityNotFoundException if none does.
			String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	}
	
	/**
	 * Used as a reset before selecting a single RSVP button.
	 */
	private void unSelectRsvp(ViewHolder viewHolder){
		viewHolder.btnGoing.setSelected(false);
		viewHolder.btnMaybe.setSelected(false);
		viewHolder.btnNotGoing.setSelected(false);
	}
	
	// this row click listener for edit event
	private class onEventRowClickListener implements OnClickListener {

		GetEvent sEvent;
		int position;
		
		public onEventRowClickListener(int position,GetEvent sEvent) {
			this.sEvent = sEvent;
			this.position = position; 
		}

		@Override
		public void onClick(View v) {
			// These extra keys must match what NewEventActionActivity reads and what
			// updateLocalEvent reads back. The "venue" key carries the event's city.
			Intent editEvent = new Intent(getActivity(), NewEventActionActivity.class);
			editEvent.putExtra("position", position);
			editEvent.putExtra("eventId", sEvent.getId());
			editEvent.putExtra("eventName", sEvent.getName());
			editEvent.putExtra("date", sEvent.getEventDate());
			editEvent.putExtra("time", sEvent.getTime());
			editEvent.putExtra("venue", sEvent.getCity());
			editEvent.putExtra("hostSide", sEvent.getHostedBy());
			// The request code routes the editor's result to the update branch of
			// onActivityResult.
			startActivityForResult(editEvent,UPDATE_EVENT_REQUEST_CODE);
		}
	}
	
	/**
	 * Sends the edited event as Gson JSON, with the host-side text turned into a number the
	 * service expects.
	 */
	private void editEvent(GetEvent getEvent){
		
		int hostSide;
		// Matching ignores case, so "Groom" gives 1, "BRIDE" gives 2, and any other value gives 3.
		if(getEvent.getHostedBy().equalsIgnoreCase("groom")){
			hostSide = 1;
		}else if(getEvent.getHostedBy().equalsIgnoreCase("bride")){
			hostSide = 2;
		}else{
			hostSide = 3;
		}
		
		String eventName = getEvent.getName();
		long eventDate = getEvent.getEventDate();
		String eventTime = getEvent.getTime();
		String eventVenue = getEvent.getVenue();
		
		SSEvent sEvent = new SSEvent();
		sEvent.setEventId(getEvent.getEventId());
		sEvent.setName(eventName);
		sEvent.setVenue(eventVenue);
		sEvent.setEventDate(eventDate);
		sEvent.setTime(eventTime);
		sEvent.setHostedBy(hostSide);
		
		Gson gson = new Gson();
		String newEventJson =  gson.toJson(sEvent);
		// Logs the outgoing JSON before the request is built.
		Log.i("ShadiSaga", "Edit Event Input = "+newEventJson);
		 
		HttpPost requestPost = new HttpPost("https://www.events-host.example:8080/eventService/editEvent");

		try {
			requestPost.setEntity(new StringEntity(newEventJson, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in NewEventActivity class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(getActivity()));
		requestPost
				.setHeader(getString(R.string.serverPath_header_content_key),
						getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String jsonResponse) {
						// Reloads whatever the reply says, unlike deleteEvent, which reloads only
						// on a positive reply.
						getAllEvents();
					}
				}, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		webService.execute(((CustomActivity) getActivity())
				.getNetworkManager());
		
	}
	
	private void deleteEvent(int eventId){
		
		// Built by concatenation: an id of 7 gives {"eventId":7}.
		String deleteEventJson =  "{\"eventId\":"+eventId+"}";
		Log.i("ShadiSaga", "Delete Event Input = "+deleteEventJson);
		
		HttpPost requestPost = new HttpPost("https://www.events-host.example:8080/eventService/deleteEvent");

		try {
			requestPost.setEntity(new StringEntity(deleteEventJson, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in NewEventActivity class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(getActivity()));
		requestPost
				.setHeader(getString(R.string.serverPath_header_content_key),
						getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String jsonResponse) {
						Log.i("ShadiSaga", "Delet Event Json = "+jsonResponse);
						// On a reply that is not judged true, the list keeps the local removal
						// made by deleteLocalEvent.
						if(BaseActivity.isTrueFromJson(jsonResponse))
						getAllEvents();
					}
				}, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		webService.execute(((CustomActivity) getActivity())
				.getNetworkManager());
	}
}
