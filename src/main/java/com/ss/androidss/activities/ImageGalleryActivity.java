package com.ss.androidss.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teldetra.android.R;
import com.ss.adapter.ImagePagerAdapter;
import com.ss.network.WebConstants;
import com.ss.utils.ImageLoader;

/**
 * This class gets a list of image urls to show them in a ViewPager
 */
public class ImageGalleryActivity extends BaseActivity implements View.OnClickListener {

	public static String IMAGE_URLS = "imageUrls";

	public static String CURRENT_IMAGE_INDEX = "currentIndex";

	private ViewPager viewPager;

	// adapters for image pager
	ImagePagerAdapter imagePagerAdapter;

	ImageLoader imageLoader;

	private int currentIndex; // active image index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);

		init();
	}

	private void init() {
		// initialize image loader with current context
		imageLoader = new ImageLoader(this);

		// get view pager instance from the layout
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);

		// get intent bundle
		Bundle bundle = getIntent().getExtras();

		// validate bundle
		if (bundle != null) {

			// get current index
			currentIndex = bundle.getInt(CURRENT_IMAGE_INDEX);

			// initialize ImagePagerAdapter by passing parameter context and
			// imageurls
			imagePagerAdapter = new ImagePagerAdapter(this, bundle.getStringArrayList(IMAGE_URLS));

			// set the adapter to viewpager
			viewPager.setAdapter(imagePagerAdapter);

			// set the current item
			viewPager.setCurrentItem(currentIndex);
		}

		// Preview share button
		findViewById(R.id.btnPreviewShare).setOnClickListener(this);

		// Preview WhatsApp share button
		if (isWhatsAppInstalled(this)) {
			findViewById(R.id.btnPreviewWhatsApp).setOnClickListener(this);
		} else {
			findViewById(R.id.btnPreviewWhatsApp).setVisibility(View.GONE);
		}

		// DOWNLOAD button
		findViewById(R.id.btnPreviewDownload).setOnClickListener(this);

	}

	public static boolean isWhatsAppInstalled(Context context) {
		boolean app_installed;
		try {
			context.getPackageManager().getPackageInfo(WebConstants.WHATSAPP,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		imagePagerAdapter.getPathForPosition(viewPager
				.getCurrentItem());

		if (id == R.id.btnPreviewDownload) {
			imagePagerAdapter.downloadImage(viewPager.getCurrentItem());

		} else if (id == R.id.btnPreviewWhatsApp) {
			imagePagerAdapter.sharePost(WebConstants.WHATSAPP,
					viewPager.getCurrentItem());

		} else if (id == R.id.btnPreviewShare) {
			imagePagerAdapter.sharePost(null, viewPager.getCurrentItem());
		}

	}

}
