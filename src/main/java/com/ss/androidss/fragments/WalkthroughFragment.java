/*
 * Shows a full-screen dialog with a pager of three walkthrough pages and a dot indicator. onCreate
 * builds the page images, headings and descriptions, picks the description set from the guest flag
 * in the arguments, and hands them to the pager adapter along with this fragment as the click
 * listener. onViewCreated attaches the adapter to the pager and then the indicator to the pager.
 * Any click routed here closes the dialog.
 */
package com.ss.androidss.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldetra.android.R;
import com.ss.adapter.WalkThroughFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkthroughFragment extends DialogFragment implements View.OnClickListener {
    public static final String KEY_IS_GUEST = "isGuest";
    private WalkThroughFragmentAdapter walkThroughFragmentAdapter;
    private boolean mIsGuest = true;

    public WalkthroughFragment() {
        // Required empty public constructor
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar);
    }

    public static WalkthroughFragment newInstance(boolean isGuest) {
        WalkthroughFragment fragment = new WalkthroughFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_GUEST, isGuest);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three arrays run in parallel, so index i of each feeds page i.
        int[] walkthroughArray = {R.drawable.bg_share, R.drawable.bg_plan, R.drawable.bg_celebrate};
        String[] hedingArray = {"Share", "Plan", "Celebrate"};
        String[] descriptionArray;
        // Guest mode comes from the flag given to newInstance, which picks the description texts
        // and the indicator colour.
        mIsGuest = getArguments().getBoolean(KEY_IS_GUEST);
        if (mIsGuest) {
            descriptionArray = new String[]{"Tell how you met the couple by sharing photos " +
                    "and memories; meet guests who are just as special as you.",
                    "Follow, plan and stay updated with all the events and other wedding details",
                    "Create memories that last forever, right from your phone camera."};
        } else {
            descriptionArray = new String[]{"Share Wedding excitement with your closest friends" +
                    " and family",
                    "Invite guests, and keep the updated with all the wedding events and other " +
                    "details",
                    "Collect candid photos from friends in a single place, and create memories " +
                    "that last forever"};
        }
        // Pages are nested fragments, so they use the child fragment manager; this fragment is
        // passed on as their click listener.
        walkThroughFragmentAdapter = new WalkThroughFragmentAdapter(getChildFragmentManager(),
                walkthroughArray, hedingArray, descriptionArray, mIsGuest,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(walkThroughFragmentAdapter);
        CirclePageIndicator dotIndicator = (CirclePageIndicator) view.findViewById(R.id.dotIndicator);
        if (mIsGuest) {
            // Non-guests keep the indicator's default fill colour.
            dotIndicator.setFillColor(getResources().getColor(R.color.indicator_guest));
        }
        // The pager already has its adapter here, which the indicator needs when it is attached.
        dotIndicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Every click routed here, such as a page's get-started button, closes the walkthrough.
        dismiss();
    }
}
