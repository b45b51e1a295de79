/*
 * Pages through images by URL, one ImageView per page filled by ImageLoader. It can also save the
 * image at a position as a JPEG in the gallery folder, either to report a download or to attach it
 * to an ACTION_SEND share. Both download and share load the image into a throwaway ImageView and
 * read its drawable at once, so they only succeed when a drawable is already set by then.
 */
package com.ss.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.network.WebConstants;
import com.ss.utils.ImageLoader;
import com.ss.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter{
	
	ImageLoader imageLoader;
	private ArrayList<String> imageUrls;
	private Activity context;
	ImageView mImageView;

	public ImagePagerAdapter(Activity context, ArrayList<String> imageUrls){
		this.imageUrls = imageUrls;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		return imageUrls.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView, so a view matches only itself.
		return view == (ImageView)object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		imageLoader.DisplayImage(imageUrls.get(position), iv);
		((ViewPager) container).addView(iv, 0);
		return iv;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}
	
	public String getPathForPosition(int position) {
		return imageUrls.get(position);
	}
	
	/**
	 * Saves under the current time in milliseconds plus ".jpg" and shows a success or failure
	 * toast, depending on whether a path comes back.
	 */
	public void downloadImage(int position){
		final ImageView mImageView= new ImageView(context);
		imageLoader.DisplayImage(imageUrls.get(position), mImageView);
		Drawable drawable = mImageView.getDrawable(); // null while the image is still downloading
		// The cast assumes ImageLoader set a BitmapDrawable.
		String downloadPath = drawable == null ? null : saveImageToGallery(System.currentTimeMillis()+".jpg", ((BitmapDrawable)drawable).getBitmap());
		if(downloadPath!=null) {
			ToastUtil.show(context, "Images downloaded, would reflect in some time in gallery");
		}else {
			ToastUtil.show(context, "Failed to download Image");
		}
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG into the gallery directory and returns the file
	 * path, or null on an IOException. If a file with that name already exists, nothing is written
	 * and its path is returned.
	 */
	public static String saveImageToGallery(String fileName, Bitmap loadedImage){
		
		File extDirectory = new File(WebConstants.getGalleryPath());
		if(!extDirectory.exists())
			extDirectory.mkdir();
		
		File file = new File(extDirectory.getPath()+File.separator+fileName);
		if(!file.exists()){
			FileOutputStream fileOut;
			try {
				fileOut = new FileOutputStream(file);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// The image is compressed into memory first, then written to the file in one call.
				loadedImage.compress(Bitmap.CompressFormat.JPEG, 100,byteArrayOutputStream);
				fileOut.write(byteArrayOutputStream.toByteArray());
				fileOut.flush();
				fileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		Log.d(WebConstants.tag, "Save @ "+file.getPath());
		return file.getPath();
	}
	
	public void sharePost(String packageName, int position){
		final ImageView mImageView= new ImageView(context);
		imageLoader.DisplayImage(imageUrls.get(position), mImageView);
		String imgName = System.currentTimeMillis()+".jpg";
		Drawable drawable = mImageView.getDrawable();
		String savedPath = drawable == null ? null : saveImageToGallery(imgName, ((BitmapDrawable)drawable).getBitmap());
		String imgPath = "file://"+savedPath;
		
		final Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
		// A null package leaves the share open to any app that handles image sends.
		if(packageName != null)
			whatsappIntent.setPackage(packageName);
		whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Shared via Weddingly");
		whatsappIntent.setType("image/*");
		// The share starts only when the image was saved; otherwise nothing is shown.
		if(savedPath != null) {
			whatsappIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(imgPath));
			context.startActivity(whatsappIntent);
		}
	}
}
