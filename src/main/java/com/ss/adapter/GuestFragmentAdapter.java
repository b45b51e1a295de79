/*
 * Supplies the two guest tabs to a view pager: position 0 is the attending fragment and position 1
 * the awaiting-reply fragment, both created with the "Guest Zone" title. The tab count is read
 * from the activity's TAB_ITEMS array.
 */
package com.ss.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ss.androidss.activities.GuestZoneActionActivity;
import com.ss.androidss.fragments.GuestAttendingFragment;
import com.ss.androidss.fragments.GuestAwaitingReplyFragment;

public class GuestFragmentAdapter extends FragmentStatePagerAdapter{

	public GuestFragmentAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public Fragment getItem(int id) {
		Fragment result = null;
		switch (id) {
		case 0:
			result = GuestAttendingFragment.newInstance(0, "Guest Zone");
			break;
		case 1:
			result = GuestAwaitingReplyFragment.newInstance(1, "Guest Zone");
			break;
		// Any position past 1 returns null, so TAB_ITEMS needs exactly two entries to match the
		// cases above.
		default:
			break;

		}
		return result;
	}
	
	@Override
	public int getCount() {
		return GuestZoneActionActivity.TAB_ITEMS.length;
	}

}
