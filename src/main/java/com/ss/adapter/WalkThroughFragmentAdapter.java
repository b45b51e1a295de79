/*
 * Builds the walkthrough pages: page i is a WalkBannerFragment made from the i-th drawable,
 * heading and description plus the shared guest flag. The count comes from the drawable array
 * alone, so the heading and description arrays need at least as many entries or getItem throws.
 */
package com.ss.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.ss.androidss.fragments.WalkBannerFragment;

/**
 * One WalkBannerFragment page for each index of the parallel picture, heading and description
 * arrays. Every page's "get started" button gets the given click listener.
 */
public class WalkThroughFragmentAdapter extends FragmentPagerAdapter {

    private int[] mDrawables;
    private String[] mHeadings;
    private String[] mDescriptions;
    private boolean mIsGuest;
    private View.OnClickListener mClickListener;

    public WalkThroughFragmentAdapter(FragmentManager fm, int[] drawables, String[] headings,
                                      String[] descriptions, boolean isGuest,
                                      View.OnClickListener clickListener) {
        super(fm);
        mDrawables = drawables;
        mHeadings = headings;
        mDescriptions = descriptions;
        mIsGuest = isGuest;
        mClickListener = clickListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment and sets the same listener object on it, so every page's
        // button reaches one handler.
        WalkBannerFragment fragment = WalkBannerFragment.newInstance(mDrawables[position],
                mHeadings[position], mDescriptions[position], mIsGuest);
        fragment.setGetStartedClick(mClickListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return mDrawables.length;
    }
}
