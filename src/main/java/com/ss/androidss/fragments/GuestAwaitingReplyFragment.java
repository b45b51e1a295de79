/*
 * Lists the invited guests who have not yet replied for the current profile, with a text search
 * and, for owners, a button that resends invitations. onCreateView reuses the same guest layout as
 * the attending list, relabels its invite button and loads the list through getAwaitingList.
 * getAwaitingList and resendAllInvites each build a JSON POST with the app-key, client-id and
 * content-type headers and run it through the host's network manager. The first refills
 * awaitingGuests, and the second shows a toast with the outcome.
 */
package com.ss.androidss.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.GuestAwaitingReplyAdapter;
import com.ss.androidss.activities.BaseActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.model.AwaitingGuest;
import com.ss.model.Guest;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.utils.TrackingUtils;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class GuestAwaitingReplyFragment extends Fragment {

	private ListView lvGuest;
	private EditText etvSearchGuest;
	private Button btnInviteMoreGuests;

	/**
	 * Backing list for the adapter, replaced as a whole by getAwaitingList.
	 */
	private ArrayList<AwaitingGuest> awaitingGuests = new ArrayList<AwaitingGuest>();
	private GuestAwaitingReplyAdapter awaitingGuestAdapter;

	public static GuestAwaitingReplyFragment newInstance(int page, String title) {
		GuestAwaitingReplyFragment guestFragment = new GuestAwaitingReplyFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		guestFragment.setArguments(args);
		return guestFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Inflate the view for the fragment based on layout XML
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_guest, container, false);
		btnInviteMoreGuests = (Button) view.findViewById(R.id.btnInviteMoreGuests);
		btnInviteMoreGuests.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The click records a tracking event first and then sends the resend request.
				TrackingUtils.trackEvent(getActivity().getApplication(), "Invitation", "Invite", "Resend Invitation", null);
				resendAllInvites();
			}
		});
		// Only owners see the button, and its label is overwritten here because in the attending
		// list the same layout button invites more guests.
		if (WebConstants.isOwner(getActivity())) {
			btnInviteMoreGuests.setVisibility(View.VISIBLE);
			btnInviteMoreGuests.setText("Resend All Invites");
		} else
			btnInviteMoreGuests.setVisibility(View.GONE);

		lvGuest = (ListView) view.findViewById(R.id.lvGuest);

		awaitingGuestAdapter = new GuestAwaitingReplyAdapter(getActivity(), awaitingGuests);
		lvGuest.setAdapter(awaitingGuestAdapter);

		etvSearchGuest = (EditText) view.findViewById(R.id.etvSearchGuest);
		etvSearchGuest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Each keystroke passes the whole current text to the adapter's filter.
				awaitingGuestAdapter.getFilter().filter(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Loads on every view creation, and the list stays empty until the response arrives.
		getAwaitingList();
		return view;
	}

	private void getAwaitingList() {
		// The body holds only the profile id, for example {"profileId":42}; unlike the attending
		// list there is no side filter.
		String inputJson = "{\"profileId\":" + WebConstants.getCurrentProfileId(getActivity()) + "}";
		HttpPost requestPost = new HttpPost("https://server.example:8080/invitationService/getAwaitingList");
		try {
			requestPost.setEntity(new StringEntity(inputJson, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in GuestZone class");
			e.printStackTrace();
			return;
		}

		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(getActivity()));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String jsonResponse) {
				Log.i("WeddingApp", "Awaiting = " + jsonResponse);

				Gson gson = new Gson();
				Guest guest = gson.fromJson(jsonResponse, Guest.class);
				// A null awaiting-guest array keeps the previous list, while an empty array clears
				// it.
				if (guest.getAwaitingGuest() != null) {
					awaitingGuests.clear();
					awaitingGuests.addAll(Arrays.asList(guest.getAwaitingGuest()));
					awaitingGuestAdapter.setData(awaitingGuests);
				}
			}
		}, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		// The host activity must implement CustomActivity for this cast to succeed.
		webService.execute(((CustomActivity) getActivity()).getNetworkManager());
	}

	/**
	 * Posts an empty invitationIds array and reports the server's true or false answer as a toast.
	 */
	private void resendAllInvites() {
		String inputJson = "{\"invitationIds\":[]}";
		HttpPost requestPost = new HttpPost("https://server.example:8080/invitationService/resendInvitation");
		try {
			requestPost.setEntity(new StringEntity(inputJson, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in GuestZone class");
			e.printStackTrace();
			return;
		}

		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(getActivity()));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String jsonResponse) {

				// isTrueFromJson chooses between the success toast and the generic error message
				// from resources.
				if (BaseActivity.isTrueFromJson(jsonResponse)) {
					if (BaseActivity.isTrueFromJson(jsonResponse)) {

						Toast.makeText(getActivity(), "Invitation Sent", Toast.LENGTH_LONG).show();
					}

				} else {
					ToastUtil.show(getActivity(), getActivity().getString(R.string.txt_true_false_error_msg));
				}
			}
		}, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		webService.execute(((CustomActivity) getActivity()).getNetworkManager());
	}

}
