/*
 * Guest zone screen whose action bar tabs stay in step with a ViewPager of GuestFragmentAdapter
 * pages. onCreate picks the tab labels from the owner flag: owners get "ATTENDING" and "AWAITING
 * REPLY", others only "ATTENDING". init then builds the bar with a custom header holding a back
 * button and a filter icon. Choosing a tab moves the pager through onTabSelected, and swiping the
 * pager selects the matching tab through onPageSelected.
 */
package com.ss.androidss.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.adapter.GuestFragmentAdapter;
import com.ss.network.WebConstants;

public class GuestZoneActionActivity extends BaseActionActivity implements ActionBar.TabListener {

	/**
	 * Static and replaced in every onCreate before init reads it, so it always reflects the owner
	 * flag of the latest instance.
	 */
	public static  String TAB_ITEMS[];
	private GuestFragmentAdapter 	guestFragmentAdapter;
	
	public  TextView				tvAllGuests;
	public	TextView				tvBrideGuests;
	public	TextView				tvGroomGuests;
	public	TextView				tvCommonGuests;
	public ViewPager 				vpSwitcher;
	public LinearLayout				llFilter;
	public ImageView				ivFilter; 
	private  ActionBar 				actionBar;
	
	boolean isOwner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		isOwner = WebConstants.isOwner(this);
		if (!isOwner){
			TAB_ITEMS = new String[] { "ATTENDING"};
		}else{
			TAB_ITEMS = new String[] { "ATTENDING","AWAITING REPLY" };
		}
		init();
	}	

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void init() {

		tvAllGuests 		= (TextView)findViewById(R.id.tvAllGuests);
		// The "all guests" filter starts as the selected one.
		tvAllGuests.setSelected(true);
		
		tvBrideGuests		= (TextView)findViewById(R.id.tvBrideGuests);
		tvGroomGuests		= (TextView)findViewById(R.id.tvGroomGuests);
		tvCommonGuests = (TextView)findViewById(R.id.tvCommonGuests);
		
		
		vpSwitcher			= (ViewPager)findViewById(R.id.vpSwitcher);
		llFilter			= (LinearLayout)findViewById(R.id.llFilter);
		
		guestFragmentAdapter = new GuestFragmentAdapter(getSupportFragmentManager());
		vpSwitcher.setAdapter(guestFragmentAdapter);
		actionBar = getSupportActionBar();
		
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#be1e2d")));

		actionBar.setIcon(R.drawable.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// setDisplayOptions replaces the whole option set, so after this call only the custom view
		// and home display flags are on.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated without a parent because the action bar becomes its owner through
		// setCustomView.
		View view = layoutInflater.inflate(R.layout.guestzone_header_actionbar, null);
		ivFilter = (ImageView)view.findViewById(R.id.ivFilter);
		Button btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header's own back button closes the screen.
				GuestZoneActionActivity.this.finish();				
			}
		});
		getSupportActionBar().setCustomView(view);
		
		
		// One tab per label, in TAB_ITEMS order, with the label coloured through an HTML font tag;
		// tab positions therefore match pager positions.
		for (String tab_name : TAB_ITEMS) {
		    actionBar.addTab(actionBar.newTab().setText(Html.fromHtml("<font color=\"#be1e2d\">" + tab_name + "</font>"))
		            .setTabListener(this));
		}
		
		// Tab navigation is turned on after the tabs are added.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		  
		vpSwitcher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		    @Override
		    public void onPageScrollStateChanged(int arg0) {
		    }

		    @Override
		    public void onPageScrolled(int arg0, float arg1, int arg2) {
		    }

		    @Override
		    public void onPageSelected(int tabPosition) {
		    	// Mirrors a swipe onto the tab bar, which in turn leads to onTabSelected moving
		    	// the pager to that same position.
		    	actionBar.setSelectedNavigationItem(tabPosition);
		    }
		});
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fTransaction) {
		// Tab position i shows pager page i.
		vpSwitcher.setCurrentItem(tab.getPosition());
		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}

}
