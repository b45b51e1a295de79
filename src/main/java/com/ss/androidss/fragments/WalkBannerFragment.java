/*
 * Shows one walkthrough page with an image, heading and description. newInstance puts these and a
 * guest flag into the arguments, onCreate reads them back, onCreateView picks the guest or couple
 * layout by the flag, and onViewCreated fills the views. The "get started" listener is a plain
 * field rather than an argument, so it must be set before the view is created, and a fragment that
 * the system rebuilds from its arguments has none.
 */
package com.ss.androidss.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetra.android.R;

public class WalkBannerFragment extends Fragment {

    private static final String KEY_IMG = "img";
    private static final String KEY_DESC = "desc";
    private static final String KEY_HEADING = "heading";
    private static final String KEY_GUEST = "guest";

    private int mDrawable;
    private String mDesc;
    private String mHeading;
    /**
     * Guest layout is the default when the fragment has no arguments.
     */
    private boolean mIsGuest = true;

    public static WalkBannerFragment newInstance(int drawable,
                                                              String heading,
                                                              String desc,
                                                              boolean isGuest) {
        WalkBannerFragment fragment = new WalkBannerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_IMG, drawable);
        args.putString(KEY_HEADING, heading);
        args.putString(KEY_DESC, desc);
        args.putBoolean(KEY_GUEST, isGuest);
        fragment.setArguments(args);
        return fragment;
    }

    public WalkBannerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDrawable = getArguments().getInt(KEY_IMG);
            mHeading = getArguments().getString(KEY_HEADING);
            mDesc = getArguments().getString(KEY_DESC);
            mIsGuest = getArguments().getBoolean(KEY_GUEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both layouts must contain lblDesc, lblHeading and imgWalkBanner, since onViewCreated
        // looks them up without checks.
        return mIsGuest ? inflater.inflate(R.layout.fragment_walk_banner_guest, container, false)
        : inflater.inflate(R.layout.fragment_walk_banner_couple, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView lblDesc = (TextView) view.findViewById(R.id.lblDesc);
        TextView lblHeading = (TextView) view.findViewById(R.id.lblHeading);
        ImageView imgWalk = (ImageView) view.findViewById(R.id.imgWalkBanner);
        lblDesc.setText(mDesc);
        lblHeading.setText(mHeading);
        imgWalk.setImageResource(mDrawable);
        // btnGetStarted is looked up only when a listener was set.
        if (mClickListener != null) {
            view.findViewById(R.id.btnGetStarted).setOnClickListener(mClickListener);
        }
    }

    private View.OnClickListener mClickListener;

    /**
     * Takes effect only if called before onViewCreated; a later call leaves the button unwired.
     */
    public void setGetStartedClick(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
