/*
 * Builds one fragment per tab index, each given that index and the matching title from
 * EventActionActivity.tabsName_thatstamil. The page count is that array's length, so the switch
 * must have a case for every index it can hold.
 */
package com.ss.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ss.androidss.activities.EventActionActivity;
import com.ss.androidss.fragments.EventFragment;
import com.ss.androidss.fragments.GalleryFragment;
import com.ss.androidss.fragments.StoryFragment;
import com.ss.androidss.fragments.WallFragment;

/**
 * The four tabs of EventActionActivity, in the order of its action bar tabs: Wall, Events,
 * Gallery, Story.
 */
public class TapFragmentManager extends FragmentPagerAdapter {

	private Context mContext;

	public TapFragmentManager(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int id) {
		Fragment result = null;
		String title = EventActionActivity.tabsName_thatstamil[id];
		switch (id) {
		case 0:
			result = WallFragment.newInstance(id, title);
			break;
		case 1:
			result = EventFragment.newInstance(id, title);
			break;
		case 2:
			result = GalleryFragment.newInstance(id, title);
			break;
		// Only the story tab also gets the context kept from the constructor.
		case 3:
			result = StoryFragment.newInstance(id, title, mContext);
			break;
		// Any index other than 0 to 3 leaves result null.
		default:
			break;
		}
		return result;
	}

	@Override
	public int getCount() {
		return EventActionActivity.tabsName_thatstamil.length;
	}

}
