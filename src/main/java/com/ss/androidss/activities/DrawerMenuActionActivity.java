/*
 * Base activity whose action bar shows a custom title view and opens a navigation drawer holding
 * an expandable menu: a header for the signed-in user, fixed entries, and joined weddings nested
 * under one entry. onCreate sets the layout and runs init, which wires the drawer toggle, builds
 * the menu list and its child-list map, then starts two background requests. Their callbacks fill
 * the header with the user's name and picture and fill the shared joined-wedding list, then
 * refresh the adapter. Group clicks are dispatched by position, so the order in which init adds
 * items must match the positions the group listener tests.
 */
package com.ss.androidss.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.DrawerMenuAdapter;
import com.ss.adapter.HeaderMenuItem;
import com.ss.adapter.MainMenuItem;
import com.ss.adapter.ParentMenuItem;
import com.ss.androidss.ShadiSagaApplication;
import com.ss.model.JoinnedWedding;
import com.ss.model.Wedding;
import com.ss.network.WebConstants;
import com.ss.utils.TrackingUtils;
import com.ss.utils.Util;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class DrawerMenuActionActivity extends BaseActionActivity implements ActionBar.OnNavigationListener {
	protected ActionBar actionBar;
	protected DrawerLayout mDrawerLayout;
	protected ExpandableListView elvDrawerMenu;
	private ProgressBar mProgressBar;
	private DrawerMenuAdapter drawerMenuAdapter;
	/**
	 * Group list in display order; the index of each item is the groupPosition the group listener
	 * switches on, so inserting or reordering items shifts every action below it.
	 */
	private List<MainMenuItem> menuItems = new ArrayList<MainMenuItem>();
	/**
	 * Maps each group position to its child list; keys 0 to 9 match the ten groups added in init.
	 */
	private HashMap<Integer, List<Wedding>> subMenuItems = new HashMap<Integer, List<Wedding>>();
	HeaderMenuItem headerItem;
	TextView tvScreenTitle;
	protected Button btnGuest;
	/**
	 * userName, userEmail and userProfileImage stay null until the user-info response arrives, and
	 * are passed as extras when the header is tapped.
	 */
	private String userName;
	private String userEmail;
	private String userProfileImage;
	/**
	 * Mapped to key 4 in subMenuItems and read by the child listener, so it is cleared and
	 * refilled in place rather than replaced, keeping both references on the same list.
	 */
	List<Wedding> friendsWeddingList = new ArrayList<Wedding>();
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Number of showLoader calls not yet matched by hideLoader; the progress bar stays visible
	 * while it is above zero.
	 */
	int progressCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer_menu);
		// init needs the content view set first, since every findViewById call in it reads from
		// this layout.
		init();
	}

	private void init() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		elvDrawerMenu = (ExpandableListView) findViewById(R.id.elvDrawerMenu);
		elvDrawerMenu.setGroupIndicator(null);
		elvDrawerMenu.setOnGroupClickListener(new DrawerMenuGroupListener());
		elvDrawerMenu.setOnChildClickListener(new DrawerMenuChildListener());
		elvDrawerMenu.setDivider(null);
		elvDrawerMenu.setFooterDividersEnabled(false);
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#be1e2d")));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(R.drawable.ic_navigation_drawer);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
		tvScreenTitle = (TextView) actionBarView.findViewById(R.id.tvScreenTitle);
		tvScreenTitle.setText(WebConstants.getCoupleName(this));
		actionBar.setCustomView(actionBarView);
		btnGuest = (Button) actionBarView.findViewById(R.id.btn_gest);
		// Replaces the whole set of display options with just these two flags, so it decides the
		// final display state over the individual setters above.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		// A subclass may return its own toggle; on null a default is built whose open and close
		// callbacks invalidate the options menu so onPrepareOptionsMenu runs again.
		mDrawerToggle = getCustomToggle();
		if (mDrawerToggle == null) {
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_navigation_drawer, com.edmodo.cropper.R.string.app_name, com.edmodo.cropper.R.string.app_name) {
				@Override
				public void onDrawerClosed(View view) {
					invalidateOptionsMenu();
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					invalidateOptionsMenu();
				}
			};

		}
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		headerItem = new HeaderMenuItem();
		menuItems.add(headerItem);

		ParentMenuItem editWedding = new ParentMenuItem();
		// An owner profile id of "-1" means the user has no wedding of their own, so the entry
		// offers creation instead of editing.
		if (WebConstants.getOwnerProfileId(this).equals("-1"))
			editWedding.setMenuItemName("Create Wedding");
		else
			editWedding.setMenuItemName("Edit Wedding Info");
		editWedding.setDrawableIcon(R.drawable.ic_edit);
		menuItems.add(editWedding);

		ParentMenuItem joinWedding = new ParentMenuItem();
		joinWedding.setMenuItemName("Join a Wedding");
		joinWedding.setDrawableIcon(R.drawable.ic_nav_join_wedding);
		menuItems.add(joinWedding);

		ParentMenuItem myWedding = new ParentMenuItem();
		myWedding.setMenuItemName("My Wedding");
		myWedding.setDrawableIcon(R.drawable.ic_nav_my_wedding);
		menuItems.add(myWedding);

		ParentMenuItem friendsWedding = new ParentMenuItem();
		friendsWedding.setMenuItemName("Friend's Wedding");
		friendsWedding.setDrawableIcon(R.drawable.ic_nav_friends_wedding);
		menuItems.add(friendsWedding);

		ParentMenuItem callUs = new ParentMenuItem();
		callUs.setMenuItemName("Call Us");
		callUs.setDrawableIcon(R.drawable.ic_customer_gray);
		menuItems.add(callUs);

		ParentMenuItem settings = new ParentMenuItem();
		settings.setMenuItemName("Settings");
		settings.setDrawableIcon(R.drawable.ic_nav_settings);
		menuItems.add(settings);

		ParentMenuItem shareApp = new ParentMenuItem();
		shareApp.setDrawableIcon(R.drawable.ic_share);
		shareApp.setMenuItemName("Share App");
		menuItems.add(shareApp);

		ParentMenuItem rate = new ParentMenuItem();
		rate.setMenuItemName("Rate App");
		rate.setDrawableIcon(R.drawable.ic_rate_gray);
		menuItems.add(rate);

		ParentMenuItem logout = new ParentMenuItem();
		logout.setDrawableIcon(R.drawable.ic_logout_gray);
		logout.setMenuItemName("Logout");
		menuItems.add(logout);

		// Every group except index 4 gets an empty list, so only the friends entry can expand to
		// show weddings.
		subMenuItems.put(0, new ArrayList<Wedding>());
		subMenuItems.put(1, new ArrayList<Wedding>());
		subMenuItems.put(2, new ArrayList<Wedding>());
		subMenuItems.put(3, new ArrayList<Wedding>());
		subMenuItems.put(4, friendsWeddingList);
		subMenuItems.put(5, new ArrayList<Wedding>());
		subMenuItems.put(6, new ArrayList<Wedding>());
		subMenuItems.put(7, new ArrayList<Wedding>());
		subMenuItems.put(8, new ArrayList<Wedding>());
		subMenuItems.put(9, new ArrayList<Wedding>());

		// Owners keep 0; a non-owner gets their current profile id parsed as an int, for example
		// "42" gives 42, while a non-numeric id leaves 0.
		int weddingId = 0;
		if (!WebConstants.isOwner(this))
			try {
				weddingId = Integer.parseInt(WebConstants.getProfileId(this));
			} catch (Exception e) {
				// profile id is not numeric; keep 0
			}

		drawerMenuAdapter = new DrawerMenuAdapter(this, menuItems, subMenuItems, weddingId);
		elvDrawerMenu.setAdapter(drawerMenuAdapter);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Both requests run asynchronously; the drawer is usable before they finish and is
		// refreshed through notifyDataSetChanged when data arrives.
		getUserInfo();
		getJoinnedWeddingList();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle indicator with the drawer's open or closed state after the activity's
		// state has been restored.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can reload its resources for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The conditional binds looser than ||, so a toggle click or the settings item returns
		// true and anything else is left to the superclass.
		return mDrawerToggle.onOptionsItemSelected(item) || item.getItemId() == R.id.action_settings ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(elvDrawerMenu);
		// The settings item inflated from the menu resource is always hidden here, though its
		// clicks are still consumed above.
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Dispatches drawer group clicks by position, matching the order of items added in init.
	 */
	private class DrawerMenuGroupListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Position 4 leaves the drawer open so the friends' wedding list can expand; every
			// other tap closes it before acting.
			if (groupPosition != 4) {
				mDrawerLayout.closeDrawer(elvDrawerMenu);
			}else{
    		 	TrackingUtils.trackEvent(getApplication(), "Left Side Bar", "Click",
						"Friend's Wedding", null);
			}
			// Position 0 is the header; it opens profile editing with whatever user info has
			// arrived, possibly null values if the request has not completed.
			if (groupPosition == 0) {
				Intent editProfileIntent = new Intent(DrawerMenuActionActivity.this, EditProfileActivity.class);
				editProfileIntent.putExtra("name", userName);
				editProfileIntent.putExtra("email", userEmail);
				editProfileIntent.putExtra("profileImage", userProfileImage);
				startActivity(editProfileIntent);
				
			} else if (groupPosition == 1) {
				TrackingUtils.trackEvent(getApplication(), "Left Side Bar", "Click",
						"Edit Wedding Info", null);
				Intent editWeddingIntent = new Intent(DrawerMenuActionActivity.this, MyWeddingActionActivity.class);
				editWeddingIntent.putExtra("isEditMode", true);
				startActivity(editWeddingIntent);

			} else if (groupPosition == 2) {
				TrackingUtils.trackEvent(getApplication(), "Left Side Bar", "Click",
						"Join Wedding", null);
				startActivity(new Intent(DrawerMenuActionActivity.this, JoinWeddingActionActivity.class));
			} else if (groupPosition == 3) {
				// If the user owns a wedding, the current profile switches to it, ownership is set
				// and the event screen replaces this activity; otherwise the current profile id is
				// saved back unchanged and the wedding screen opens on top.
				if (!WebConstants.getOwnerProfileId(DrawerMenuActionActivity.this).equalsIgnoreCase("-1")) {
					WebConstants.saveProfileId(DrawerMenuActionActivity.this, WebConstants.getOwnerProfileId(DrawerMenuActionActivity.this));
					WebConstants.setIsOwner(DrawerMenuActionActivity.this, true);
					startActivity(new Intent(DrawerMenuActionActivity.this, EventActionActivity.class));
					finish();
					}else{
					WebConstants.saveProfileId(DrawerMenuActionActivity.this, WebConstants.getProfileId(DrawerMenuActionActivity.this));
					startActivity(new Intent(DrawerMenuActionActivity.this, MyWeddingActionActivity.class));
				}
			} else if (groupPosition == 6) {
				startActivity(new Intent(DrawerMenuActionActivity.this, SettingsActionActivity.class));

			} else if (groupPosition == 5) {
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the call permission.
				Intent callUs = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "+91-55555-01234", null));
				startActivity(callUs);
			}else if(groupPosition==8){
			 // Tries the store app through the market scheme first, and falls back to the web
			 // store page when no activity handles that scheme.
			 Uri uri = Uri.parse("market://details?id=" + getPackageName());
			    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			    try {
			        startActivity(goToMarket);
			    } catch (ActivityNotFoundException e) {
			        startActivity(new Intent(Intent.ACTION_VIEW,
			                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			    }
			}else if (groupPosition == 9) {
				Util.logout(DrawerMenuActionActivity.this);
			}else if (groupPosition == 7) {
				// Sends plain text through a chooser so the user picks the receiving app.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey, check out this app for share, plan and celebrating your wedding journey. http://play.google.com/store/apps/details?id=" + getPackageName());		
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Indian Wedding App | WeddingBook");
				shareIntent.setType("text/plain");
				try {	
				startActivity(Intent.createChooser(shareIntent,"Share App"));
				}catch(Exception ex){
					
				}
			}
			// Returning false leaves the click unconsumed, so the list still performs its default
			// expand or collapse for the group.
			return false;
		}
		
	}

	private class DrawerMenuChildListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Reads the wedding by child position alone, relying on children existing only under
			// group 4, whose list is friendsWeddingList.
			Wedding wedding = friendsWeddingList.get(childPosition);
			WebConstants.saveProfileId(DrawerMenuActionActivity.this, wedding.getProfileId());
			String ownerWedding = WebConstants.getOwnerProfileId(DrawerMenuActionActivity.this);
			// Ownership is set by comparing the chosen wedding's profile id with the owner's, so
			// picking one's own wedding from the list restores owner mode.
			if (ownerWedding.equals(wedding.getProfileId()))
				WebConstants.setIsOwner(DrawerMenuActionActivity.this, true);
			else
				WebConstants.setIsOwner(DrawerMenuActionActivity.this, false);
			WebConstants.saveCurrentWeddingDetails(DrawerMenuActionActivity.this, wedding.getBrideFirstName(), wedding.getGroomFirstName(), "", "");
			startActivity(new Intent(DrawerMenuActionActivity.this, EventActionActivity.class));
			// The event screen replaces this activity rather than stacking above it.
			finish();
			mDrawerLayout.closeDrawer(elvDrawerMenu);
			return false;
		}

	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		return false;
	}

	private void getUserInfo() {
		// The request carries the app key, client id and content-type headers, all from string
		// resources except the stored client id.
		HttpGet request = new HttpGet("https://api.weddingbook.example:8080/service/getUserInfo");
		request.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		request.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
		request.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String jsonResponse) {

				try {
					JSONObject mainObject = new JSONObject(jsonResponse);
					ShadiSagaApplication app = (ShadiSagaApplication) getApplication();
					// optString gives an empty string for a missing key, so a response with
					// firstName "X" and no lastName yields the name "X " with a trailing space.
					String firstName = mainObject.optString("firstName");
					String lastName = mainObject.optString("lastName");
					userName = mainObject.optString("firstName") + " " + mainObject.optString("lastName");
					userEmail = mainObject.optString("email");
					userProfileImage = mainObject.optString("profileImgUrl");
					// The name and picture are stored on the application object as well as in the
					// drawer header.
					app.setFirstName(firstName);
					app.setLastName(lastName);
					app.setProfilePicture(userProfileImage);
					headerItem.setUserName(userName);
					headerItem.setProfilePicture(userProfileImage);
					// Redraws the drawer so the header shows the new name and picture; any parse
					// failure is only printed and the header keeps its previous values.
					drawerMenuAdapter.notifyDataSetChanged();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}, false, true);
		webService.setGetParam(request);
		webService.setRequestType("get");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}

	public void getJoinnedWeddingList() {

		HttpGet request = new HttpGet("https://api.weddingbook.example:8080/invitationService/joinedWeddingList");
		request.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		request.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
		request.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String jsonResponse) {
				Log.i("WeddingBook", " Joined Wedding Response = " + jsonResponse);
				Gson gson = new Gson();

				// Gson maps the response onto JoinnedWedding, whose getWeddings list becomes the
				// friends' entry children.
				JoinnedWedding weddingListJoinnedWedding = gson.fromJson(jsonResponse, JoinnedWedding.class);
				// Cleared before refilling so a repeated call replaces the list instead of
				// appending duplicates.
				friendsWeddingList.clear();
				if (weddingListJoinnedWedding.getWeddings() != null && weddingListJoinnedWedding.getWeddings().size() > 0) {
					friendsWeddingList.addAll(weddingListJoinnedWedding.getWeddings());
					drawerMenuAdapter.notifyDataSetChanged();
				}
			}

		}, false, true);
		webService.setGetParam(request);
		webService.setRequestType("get");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}

	/**
	 * Calls nest: two showLoader calls raise the count to 2, the first hideLoader drops it to 1
	 * with the bar still visible, and the second reaches 0 and hides it.
	 */
	public void showLoader() {
		progressCount++;
		// Brought to the front so the bar draws above the other views in the layout.
		mProgressBar.bringToFront();
		mProgressBar.setVisibility(View.VISIBLE);

	}

	public void hideLoader() {
		progressCount--;
		// Uses less-or-equal, so hide calls that outnumber show calls still leave the bar hidden.
		if (progressCount <= 0)
			mProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Override this in case activity want to show it's on toggle button.
	 */
	public ActionBarDrawerToggle getCustomToggle() {
		// The default returns null, which makes init build its own toggle.
		return null;
	}

}
