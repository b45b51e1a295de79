/*
 * A single screen both creates and edits an event, and init picks the mode from whether the
 * launching intent carries extras. In edit mode the fields are prefilled, and the button hands the
 * edited values back to the caller as a result without any network call; a delete action posts the
 * event id to the server. In create mode the form is validated, turned into JSON and posted
 * through WebServiceHandler, and the server reply is returned as the result. The date and time
 * pickers both write into one shared calendar, which create and update read as milliseconds.
 */
package com.ss.androidss.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.model.SSEvent;
import com.ss.network.WebConstants;
import com.ss.utils.GetPlaces;
import com.ss.utils.LogPrinter;
import com.ss.utils.TextUtil;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActionBar Activity for add and edit event
 */
public class NewEventActionActivity extends BaseActionActivity {



	private EditText etvEventName, etvDate, etvTime, etvHostingSide;
	private TextView tvDeleteEvent;
	AutoCompleteTextView actVenue;
	/**
	 * Shared by both pickers and by create/update; created in the constructor, so it defaults to
	 * the current moment until a picker or the edit extras change it.
	 */
	private Calendar calendar;
	SimpleDateFormat dayFormatter, simpleDateFormat;
	private ActionBar actionBar;
	private Button btnCreateEvent, btnBack;
	private static final int CHOOSE_HOST = 1;
	/**
	 * Set when a venue suggestion is picked and geocoded; stay 0.0 until then.
	 */
	double longitude = 0.0, latitude = 0.0;
	/**
	 * Copied from the edit extras and passed back unchanged in the update result; eventId also
	 * forms the delete request body. Both stay 0 in create mode.
	 */
	private int position, eventId;
	/**
	 * Result extra key holding the raw server JSON after either a create or a delete.
	 */
	public static final String ADDED_EVENT_DATA = "added_event_data";

	public NewEventActionActivity() {
		calendar = Calendar.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_event);

		// Opens a map search for the venue text through ACTION_VIEW; Uri.encode escapes spaces and
		// punctuation. A blank or whitespace-only venue shows a toast instead.
		findViewById(R.id.event_loc_on_map).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (!actVenue.getText().toString().trim().equals("")) {
							final String uri = "http://maps.google.co.in/maps?q="
									+ Uri.encode(actVenue.getText().toString());
							final Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(uri));
							startActivity(intent);
						} else {
							ToastUtil.show(NewEventActionActivity.this,
									"Please select a Address");
						}
					}
				});

		// The custom action bar view replaces the title and home icon, and it supplies the back
		// and create buttons.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(null);

		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		actionBar.setCustomView(mCustomView);

		btnBack = (Button) mCustomView.findViewById(R.id.btnBack);
		btnBack.setTextColor(getResources().getColor(R.color.color_red));
		btnBack.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_back_red, 0, 0, 0);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		btnCreateEvent = (Button) mCustomView.findViewById(R.id.btnCreateEvent);

		btnCreateEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The label is the mode flag: init sets "Update" when extras exist. Update returns
				// the date as calendar milliseconds and the time as its displayed text, then
				// finishes with RESULT_OK.
				if (btnCreateEvent.getText().toString()
						.equalsIgnoreCase("update")) {
					Intent updateIntent = new Intent();
					updateIntent.putExtra("eventName", etvEventName.getText()
							.toString());

					updateIntent.putExtra("date",
							calendar.getTimeInMillis());
					updateIntent.putExtra("time", etvTime.getText().toString());
					updateIntent.putExtra("venue", actVenue.getText()
							.toString());
					updateIntent.putExtra("eventId", eventId);
					updateIntent.putExtra("hostSide",etvHostingSide.getText().toString());
					updateIntent.putExtra("position", position);
					setResult(RESULT_OK, updateIntent);
					finish();
				} else {
					createNewEvent();
				}
			}
		});

		// Must run after btnBack and btnCreateEvent are assigned, because init writes their
		// labels.
		init();

	}




	private void init() {
		// A weekday name plus a date, joined by a comma, e.g. "Monday,05 Jan 2015"; used both for
		// prefill and after picking.
		dayFormatter = new SimpleDateFormat("EEEE");
		simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
		etvEventName = (EditText) findViewById(R.id.etvEventName);
		etvHostingSide = (EditText) findViewById(R.id.etvHostingSide);
		etvHostingSide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The choice comes back through onActivityResult under CHOOSE_HOST.
				startActivityForResult(new Intent(NewEventActionActivity.this,
						HostSideDialogActivity.class), CHOOSE_HOST);
			}
		});

		actVenue = (AutoCompleteTextView) findViewById(R.id.actVenue);
		// The adapter is attached here, but GetPlaces receives the view itself to fill
		// suggestions; clear() drops stale entries before each lookup.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
			adapter.setNotifyOnChange(true);
		actVenue.setAdapter(adapter);
		actVenue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// count is the number of characters just inserted. A lookup runs when count % 3 ==
				// 1, e.g. typing one character (1) or pasting four (4). Deletions (0) and inserts
				// of 2 or 3 only set the location icon.
				if(count % 3 == 1){
					adapter.clear();
					final GetPlaces task = new GetPlaces(actVenue, NewEventActionActivity.this);
					task.execute(new String[] { actVenue.getText().toString() });
				} else {
					actVenue.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_create_location, 0);
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});
		// Geocodes the chosen suggestion's text, asking for up to 10 matches. The loop overwrites
		// on each pass, so the last address's coordinates win; an IOException leaves the previous
		// values.
		actVenue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long id) {
				final Geocoder coder = new Geocoder(NewEventActionActivity.this);
				ArrayList<Address> addresses = null;

				try {
					addresses = (ArrayList<Address>) coder.getFromLocationName((String) parent
							.getItemAtPosition(position), 10);
					// The geocoder answers null when it finds no match.
					if (addresses != null) {
						for(final Address add: addresses){
							longitude = add.getLongitude();
							latitude = add.getLatitude();
						}
					}

				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		});

		tvDeleteEvent = (TextView) findViewById(R.id.tvDeleteEvent);
		// Deletion happens only from the positive button; the negative button has no listener and
		// just dismisses.
		tvDeleteEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						NewEventActionActivity.this);
				alertDialogBuilder.setTitle(getString(R.string.txt_title_delete));
				alertDialogBuilder
						.setMessage(getString(R.string.txt_delete_message));
				alertDialogBuilder.setPositiveButton(
						getString(R.string.txt_alert_delete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								deleteEvent();
							}
						});
				alertDialogBuilder.setNegativeButton(
						getString(R.string.alert_txt_no), null).create().show();
			}
		});

		etvDate = (EditText) findViewById(R.id.etvDate);
		etvDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The picker opens at the calendar's current date, so reopening shows the last
				// choice or the edited event's date.
				new DatePickerDialog(NewEventActionActivity.this,
						onDateSetListener, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		etvTime = (EditText) findViewById(R.id.etvTime);
		etvTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// false requests a 12-hour picker, matching the AM/PM text built in onTimeSet.
				new TimePickerDialog(NewEventActionActivity.this,
						onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), false).show();
			}
		});
		// Any extras at all switch the screen to edit mode.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			btnCreateEvent.setText("Update");
			btnBack.setText("Edit Event");
			etvEventName.setText(bundle.getString("eventName", ""));
			final long date = bundle.getLong("date");
			// A missing date reads as 0, which leaves the calendar at now and the date field
			// empty.
			if (date > 0) {
				calendar.setTimeInMillis(date);
				etvDate.setText(dayFormatter.format(new Date(date)) + ","
						+ simpleDateFormat.format(new Date(date)));
				etvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_date_hover, 0);
			}
			// Time is kept as display text and restored verbatim; it is not parsed back into the
			// calendar.
			etvTime.setText(bundle.getString("time", ""));
			etvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_event_time, 0);
			position = bundle.getInt("position");
			actVenue.setText(bundle.getString("venue", ""));
			actVenue.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_event_location, 0);

			tvDeleteEvent.setVisibility(View.VISIBLE);
			eventId = bundle.getInt("eventId");

            // Only groom, bride and common (any case) get an icon; other text is shown without
            // one.
            String hostedBy = bundle.getString("hostSide");
			etvHostingSide.setText(hostedBy);
            if (hostedBy.equalsIgnoreCase("groom")) {
                etvHostingSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_groom_red, 0);
            } else if (hostedBy.equalsIgnoreCase("bride")) {
                etvHostingSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_bride_red, 0);
            } else if (hostedBy.equalsIgnoreCase("common")) {
                etvHostingSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_common_red, 0);
            }

		} else {
			btnCreateEvent.setText("Create");
		}








	}

	/**
	 * Changes only year, month and day, so a time already picked is kept.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
				final int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			etvDate.setText(dayFormatter.format(new Date(calendar
					.getTimeInMillis()))
					+ ","
					+ simpleDateFormat.format(new Date(calendar
							.getTimeInMillis())));
			etvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_date_hover, 0);
		}
	};

	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);

			String hourToDisplay, minuteToDisplay;
			// Calendar.HOUR runs 0–11. For example, hourOfDay 13 and minute 5 give HOUR 1 and
			// "01:05 PM "; hourOfDay 0 maps to "12:05 AM ". AM/PM comes from hourOfDay, not from
			// HOUR.
			int tempHour = calendar.get(Calendar.HOUR);
			// on a 12-hour clock noon and midnight read as 12
			if (tempHour == 0) tempHour = 12;
			if (tempHour <10) hourToDisplay = "0" + tempHour;
			else hourToDisplay = "" + tempHour;
			int tempMinute = calendar.get(Calendar.MINUTE);
			if (tempMinute <10) minuteToDisplay = "0"+tempMinute;
			else minuteToDisplay = ""+tempMinute;

			// am/pm
			String calAM = " AM ";
			String calPM = " PM ";
			etvTime.setText(hourToDisplay
					+ ":"
					+ minuteToDisplay
					+ ((hourOfDay < 12) ? calAM : calPM));
			etvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_event_time, 0);
		}
	};

	/**
	 * Fields are checked in form order, and only the first empty one is toasted. Date is checked
	 * through its text field because the calendar always holds some value.
	 */
	void createNewEvent() {
		final String eventName = etvEventName.getText().toString();
		final String eventHostingSide = etvHostingSide.getText().toString();
		final long eventDate = calendar.getTimeInMillis();
		final String eventTime = etvTime.getText().toString();
		final String eventVenue = actVenue.getText().toString();

		if (TextUtil.isNullOrEmpty(eventName)) {
			ToastUtil.show(this, "Event name can't be empty");
		} else if (TextUtil.isNullOrEmpty(eventHostingSide)) {
			ToastUtil.show(this, "Hosting side can't be empty");
		} else if (TextUtil.isNullOrEmpty(etvDate.getText().toString())) {
			ToastUtil.show(this, "Event date can't be empty");
		} else if (TextUtil.isNullOrEmpty(eventTime)) {
			ToastUtil.show(this, "Event time can't be empty");
		} else if (TextUtil.isNullOrEmpty(eventVenue)) {
			ToastUtil.show(this, "Event venue can't be empty");
		} else {

			int hostSide;
			// Hosting side is sent as a code: groom 1, bride 2, anything else 3.
			if (etvHostingSide.getText().toString()
					.equalsIgnoreCase("groom")) {
				hostSide = 1;
			} else if (etvHostingSide.getText().toString()
					.equalsIgnoreCase("bride")) {
				hostSide = 2;
			} else {
				hostSide = 3;
			}

			final SSEvent event = new SSEvent();
			event.setName(eventName);
			event.setEventDate(eventDate);
			event.setTime(eventTime);
			// The venue text fills both the city and the venue fields.
			event.setCity(eventVenue);
			event.setVenue(eventVenue);
			event.setHostedBy(hostSide);

			// Gson serializes the event, and the result is reparsed as a JSONObject. A
			// JSONException skips the request and leaves the screen open.
			try {
				final Gson gson = new Gson() ;
				final String newEventJson = gson.toJson(event) ;
				final JSONObject main = new JSONObject(newEventJson) ;

				final HttpPost requestPost = new HttpPost(getString(R.string.postEventsUrl));
				try {
					// If the encoding is refused, nothing is sent and the screen stays open.
					requestPost.setEntity(new StringEntity(main.toString(), "UTF8"));
				} catch (final UnsupportedEncodingException e) {
					LogPrinter.printError("UnsupportedEncodingException occured in NewEventActivity class");
					e.printStackTrace();
					return;
				}
				requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
				requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
				requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
				// The reply is handled by webListener.
				final WebServiceHandler webService = new WebServiceHandler(webListener, false,true);
				webService.setPostParam(requestPost);
				webService.setRequestType("post");
				webService.setContext(this);
				webService.execute(getNetworkManager());
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any reply counts as success here: the raw JSON becomes the result and the screen closes
	 * without inspecting the response.
	 */
	WebServiceListener webListener = new WebServiceListener() {
		@Override
		public void onActionComplete(final String jsonResponse) {
			System.out.println(jsonResponse);
			final Intent intent = new Intent();
			intent.putExtra(ADDED_EVENT_DATA, jsonResponse);
			setResult(RESULT_OK, intent);
			ToastUtil.show(getApplicationContext(), "New event added successfully");
			finish();
		}
	};

	private void deleteEvent() {
		// The body is built by concatenation, e.g. eventId 42 gives {"eventId":42}.
		final String deleteEventJson = "{\"eventId\":" + eventId + "}";
		Log.i("EventPlanner", "Delete Event Input = " + deleteEventJson);

		final HttpPost requestPost = new HttpPost("https://api.example:8080/eventService/deleteEvent");
		try {
			requestPost.setEntity(new StringEntity(deleteEventJson, "UTF8"));
		} catch (final UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in NewEventActivity class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		final WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(final String jsonResponse) {
				Log.i("EventPlanner", "Delet Event Json = " + jsonResponse);
				// Closes only when isTrueFromJson accepts the reply; otherwise an error toast
				// shows and the screen stays open.
				if (isTrueFromJson(jsonResponse)) {
					Intent intent = new Intent();
					intent.putExtra(ADDED_EVENT_DATA, jsonResponse);
					// Lets the caller tell a deletion from a creation, since both use
					// ADDED_EVENT_DATA.
					intent.putExtra("eventService/deleteEvent", true);
					setResult(RESULT_OK, intent);
					NewEventActionActivity.this.finish();
				} else {
					ToastUtil
							.show(NewEventActionActivity.this,
									getString(R.string.txt_true_false_error_msg));
				}
			}
		}, false,true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSE_HOST:
			// Only an OK result with data updates the field, using the same icon mapping as the
			// edit prefill.
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String hostedBy = bundle.getString("host_selection");
					etvHostingSide.setText(hostedBy);
					if (hostedBy.equalsIgnoreCase("groom")) {
						etvHostingSide.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.ic_side_groom_red, 0);
					} else if (hostedBy.equalsIgnoreCase("bride")) {
						etvHostingSide.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.ic_side_bride_red, 0);
					} else if (hostedBy.equalsIgnoreCase("common")) {
						etvHostingSide.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.ic_side_common_red, 0);
					}
				}
			}
			break;

		default:
			break;
		}
	}
}
