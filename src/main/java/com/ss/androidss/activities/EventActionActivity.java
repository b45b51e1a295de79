/*
 * Hosts a four-page screen inflated into the flContainer view: a ViewPager fed by
 * TapFragmentManager and four action-bar tabs kept in step both ways. Selecting a tab moves the
 * pager, and swiping to a page selects the matching tab. On creation it also posts the device
 * token to the server. Activity results are forwarded to the story fragment once it is registered
 * through setStoryFragment. Bride and groom photo strings are held here for other code to read and
 * write.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.teldetra.android.R;
import com.ss.adapter.TapFragmentManager;
import com.ss.androidss.fragments.StoryFragment;
import com.ss.network.WebConstants;
import com.ss.utils.Util;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class EventActionActivity extends DrawerMenuActionActivity implements ActionBar.TabListener {

	TapFragmentManager fragmentManger;	
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mTitle;
	ViewPager viewPager;
	/**
	 * Four labels, one for each tab added in onCreate, in the same order.
	 */
	public static String tabsName_thatstamil[] = { "Wall", "EVENTS", "GALLERY", "STORY " };
	int tabsize;
	StoryFragment storyFragment;
	private String mBridePhoto = "";
	private String mGroomPhoto = "";
	
	int selectedpositoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.getAwsKey(this);
		
		// The screen's layout is inflated into flContainer, a view that must already exist in the
		// hierarchy at this point, rather than being set with setContentView.
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.flContainer);
		ViewGroup.inflate(this, R.layout.activity_event, viewGroup);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// With four pages, a limit of 3 keeps every page's fragment alive while another is shown,
		// so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(3);
		
		btnGuest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EventActionActivity.this,GuestZoneActionActivity.class));
			}
		});

		fragmentManger = new TapFragmentManager(getSupportFragmentManager(), this);
		viewPager.setAdapter(fragmentManger);
		// Tabs are added in page order because tab positions and pager indices are used
		// interchangeably; a reordered tab would open the wrong page.
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_top_wall).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_top_events).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_top_gallery).setTabListener(this));
		ActionBar.Tab storytab = actionBar.newTab().setIcon(R.drawable.ic_top_story).setTabListener(this);
		actionBar.addTab(storytab);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// keep the selected tab in step with the swiped page
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int tabPosition) {
				actionBar.setSelectedNavigationItem(tabPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		updateRegId();
	}
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Results reach the story fragment only through this activity; nothing is forwarded until
	// setStoryFragment has been called.
	if(storyFragment!=null){
		storyFragment.onActivityResult(requestCode, resultCode, data);
	}
}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		// Moves the pager to the tab's index, the tab-to-page half of the two-way sync.
		viewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void updateRegId() {
		// Sends {"deviceToken": <registration id>}; the reply is only logged, and errors while
		// building the body are printed and dropped.
		JSONObject jsonObj = new JSONObject();
		try {
			String regIdString = WebConstants.getRegId(this);
			jsonObj.put("deviceToken", regIdString);
			WebServiceHandler wsh = new WebServiceHandler(new WebServiceListener() {
				@Override
				public void onActionComplete(String jsonResponse) {
					Log.d("ShadiSaga", "Devices Registered at server with response " + jsonResponse);
				}
			}, false, false);
			String serverPath = "https://www.service.example:8080/service/registerDevice";
			HttpPost serverPost = new HttpPost(serverPath);

			serverPost.setEntity(new StringEntity(jsonObj.toString(), "UTF8"));
			wsh.setPostParam(serverPost);
			wsh.setRequestType("post");
			wsh.execute(getNetworkManager());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Registers the fragment that onActivityResult forwards results to; passing null stops the
	 * forwarding.
	 */
	public void setStoryFragment(StoryFragment aStoryFragment) {
		this.storyFragment = aStoryFragment;
	}
																			
	/**
	 * Both photo strings start empty and change only through these setters.
	 */
	public void setBridePhoto(String bridePhoto) {
		this.mBridePhoto = bridePhoto;
	}
	
	public String getBridePhoto() {
		return mBridePhoto;
	}
	
	public void setGroomPhoto(String groomPhoto) {
		this.mGroomPhoto = groomPhoto;
	}
	
	public String getGroomPhoto() {
		return mGroomPhoto;
	}
}
