/*
 * Lists the guests attending for the current profile, with a text search and a side filter.
 * onCreateView wires up the invite button, which only owners see, the list adapter, the search box
 * and four filter labels that belong to the host GuestZoneActionActivity, then loads the full
 * list. Each filter label marks itself selected, hides the filter panel, moves the pager to its
 * first page and calls getAttendiesList with a side code. getAttendiesList posts the profile id
 * and an optional side, and on a response that has attending guests it replaces attendingGuests
 * and passes the list to the adapter.
 */
package com.ss.androidss.fragments;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.GuestAttendingAdapter;
import com.ss.androidss.activities.GuestZoneActionActivity;
import com.ss.androidss.activities.SendInviteActionActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.model.AttendingGuest;
import com.ss.model.Guest;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.TrackingUtils;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class GuestAttendingFragment extends Fragment {

    private ListView lvGuest;
    private EditText etvSearchGuest;
    private Button btnInviteMoreGuests;
    /**
     * Read once in onCreate; it decides only whether the invite button is visible.
     */
    private boolean isOwner;
    /**
     * Backing list handed to the adapter; getAttendiesList clears and refills it and then calls
     * setData.
     */
    private ArrayList<AttendingGuest> attendingGuests = new ArrayList<AttendingGuest>();
    private GuestAttendingAdapter guestAttendingAdapter;

    public static GuestAttendingFragment newInstance(int page, String title) {
        GuestAttendingFragment guestFragment = new GuestAttendingFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        guestFragment.setArguments(args);
        return guestFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Owner status is resolved before onCreateView runs, so the button visibility set there
        // can rely on it.
        isOwner = WebConstants.isOwner(getActivity());
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guest, container, false);
        btnInviteMoreGuests = (Button) view.findViewById(R.id.btnInviteMoreGuests);
        btnInviteMoreGuests.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TrackingUtils.trackEvent(getActivity().getApplication(), "Invitation", "Invite", "Invite More Guests", null);

                startActivity(new Intent(getActivity(), SendInviteActionActivity.class));
            }
        });
        if (isOwner)
            btnInviteMoreGuests.setVisibility(View.VISIBLE);
        else
            btnInviteMoreGuests.setVisibility(View.GONE);

        lvGuest = (ListView) view.findViewById(R.id.lvGuest);
        // The adapter receives the fragment itself rather than the activity.
        guestAttendingAdapter = new GuestAttendingAdapter(this, attendingGuests);
        lvGuest.setAdapter(guestAttendingAdapter);

        etvSearchGuest = (EditText) view.findViewById(R.id.etvSearchGuest);
        etvSearchGuest.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke passes the whole current text to the adapter's filter.
                guestAttendingAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The host must be GuestZoneActionActivity because the filter views are its fields; any
        // other host makes this cast throw ClassCastException.
        final GuestZoneActionActivity guestZone = (GuestZoneActionActivity) getActivity();

        // Toggles the filter panel between visible and gone.
        guestZone.ivFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                guestZone.llFilter.setVisibility(guestZone.llFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // setOnClickListener replaces any earlier listener, so re-creating this view does not
        // stack handlers on the activity's labels.
        guestZone.tvAllGuests.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Exactly one label is marked selected at a time, so the selection shows which
                // filter is active.
                guestZone.tvAllGuests.setSelected(true);
                guestZone.tvGroomGuests.setSelected(false);
                guestZone.tvBrideGuests.setSelected(false);
                guestZone.tvCommonGuests.setSelected(false);
                guestZone.llFilter.setVisibility(View.GONE);
                // All guests: the pager goes back to page 0 and side -1 leaves the side field out
                // of the request.
                guestZone.vpSwitcher.setCurrentItem(0);
                getAttendiesList(-1);
            }
        });
        guestZone.tvBrideGuests.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                guestZone.tvAllGuests.setSelected(false);
                guestZone.tvGroomGuests.setSelected(false);
                guestZone.tvBrideGuests.setSelected(true);
                guestZone.tvCommonGuests.setSelected(false);
                guestZone.llFilter.setVisibility(View.GONE);
                guestZone.vpSwitcher.setCurrentItem(0);
                // The bride label maps to side code 2.
                getAttendiesList(2);
            }
        });
        guestZone.tvGroomGuests.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                guestZone.tvAllGuests.setSelected(false);
                guestZone.tvGroomGuests.setSelected(true);
                guestZone.tvBrideGuests.setSelected(false);
                guestZone.tvCommonGuests.setSelected(false);
                guestZone.llFilter.setVisibility(View.GONE);
                guestZone.vpSwitcher.setCurrentItem(0);
                // The groom label maps to side code 1.
                getAttendiesList(1);
            }
        });
        guestZone.tvCommonGuests.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                guestZone.tvAllGuests.setSelected(false);
                guestZone.tvGroomGuests.setSelected(false);
                guestZone.tvBrideGuests.setSelected(false);
                guestZone.tvCommonGuests.setSelected(true);
                guestZone.llFilter.setVisibility(View.GONE);
                guestZone.vpSwitcher.setCurrentItem(0);
                // The common label maps to side code 3.
                getAttendiesList(3);
            }
        });
        // The first load has no side filter.
        getAttendiesList(-1);
        return view;
    }

    /**
     * A side above zero adds a side field, so profile 42 with side 2 gives
     * {"profileId":42,"side":2}; zero or a negative value such as -1 sends only the profile id.
     */
    public void getAttendiesList(int side) {
        String inputJson;
        if (side > 0)
            inputJson = "{\"profileId\":" + WebConstants.getCurrentProfileId(getActivity()) + ",\"side\":" + side + "}";
        else
            inputJson = "{\"profileId\":" + WebConstants.getCurrentProfileId(getActivity()) + "}";
        HttpPost requestPost = new HttpPost("https://server.example:8080/invitationService/getAttendingList");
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
                Log.i("WeddingApp", "Attendies = " + jsonResponse);
                Gson gson = new Gson();
                Guest guest = gson.fromJson(jsonResponse, Guest.class);
                // A null attending-guest array leaves the previous list on screen, while an empty
                // array clears it.
                if (guest.getAttendingGuest() != null) {
                    attendingGuests.clear();
                    attendingGuests.addAll(Arrays.asList(guest.getAttendingGuest()));
                    // setData passes the refilled list to the adapter.
                    guestAttendingAdapter.setData(attendingGuests);
                }
            }
        }, false, true);
        webService.setPostParam(requestPost);
        webService.setRequestType("post");
        webService.setContext(getActivity());
        // The request runs through the host's network manager, so the host must also implement
        // CustomActivity.
        webService.execute(((CustomActivity) getActivity()).getNetworkManager());
    }

}
