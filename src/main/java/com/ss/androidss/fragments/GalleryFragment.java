/*
 * Shows the current profile's photo albums in a grid and lets the user add photos from a
 * multi-pick screen or the camera. onCreateView builds the grid, an item-click handler and a
 * media-choice dialog, then calls getAlbumList, whose response refills the static albums list the
 * adapter draws from. onClick sends the add button to the dialog and the dialog's two buttons to
 * activities started for a result. onActivityResult then passes the chosen or captured file paths
 * to ShareWishActionActivity. The camera branch depends on createImageFile having stored imagePath
 * before the capture starts.
 */
package com.ss.androidss.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.GalleryAdapter;
import com.ss.androidss.activities.GalleryViewActionActivity;
import com.ss.androidss.activities.ShareWishActionActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.gallery.Action;
import com.ss.model.AlbumList;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.TrackingUtils;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class GalleryFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static, so every instance of the fragment shares one list; getAlbumList clears and refills
	 * it on each response.
	 */
	public static ArrayList<AlbumList.Album> albums = new ArrayList<AlbumList.Album>();
	private String title;
	private int page;
	private GalleryAdapter galleryAdapter;
	private Button btnAdd;
	/**
	 * The two request codes only need to differ from each other so onActivityResult can tell a
	 * multi-pick result from a camera result.
	 */
	private static int SELECT_IMAGE = 2115;
	private Dialog selectMediaDialog;
	private static int CAPTURE_IMAGE = 5412;
	/**
	 * Set by createImageFile before the camera starts and read back in onActivityResult; the
	 * camera branch takes the path from this field, not from the result intent.
	 */
	private String imagePath = "";
	private ArrayList<String> photos = new ArrayList<String>();
	/**
	 * Filled with the tapped album's photos just before GalleryViewActionActivity starts, while
	 * the intent itself carries only the album id, title and index.
	 */
	public static ArrayList<AlbumList.Album.Photo> photoList = new ArrayList<AlbumList.Album.Photo>();
	SharedPreferences sharedPref;

	public static GalleryFragment newInstance(int page, String title) {
		GalleryFragment fragmentFirst = new GalleryFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment is meant to be built through
		// newInstance; page falls back to 0 if the key is missing.
		page = getArguments().getInt("someInt", 0);
		title = getArguments().getString("someTitle");
	}

	// Inflate the view for the fragment based on layout XML
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gallary_fragment, container, false);

		btnAdd = (Button) view.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		// Get GridView object from xml
		GridView gridview = (GridView) view.findViewById(R.id.gridView1);
		// The adapter is given the static albums list, and getAlbumList and onResume call
		// notifyDataSetChanged after that list may have changed.
		galleryAdapter = new GalleryAdapter(getActivity(), albums);
		// Assign adapter to GridView
		gridview.setAdapter(galleryAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// start thumbnail activity
				Intent galleryViewIntent = new Intent(getActivity(), GalleryViewActionActivity.class);
				// Cleared first so photos from a previously opened album do not stay in the shared
				// list.
				photoList.clear();
				photoList.addAll(Arrays.asList(albums.get(position).getPhotos()));
				galleryViewIntent.putExtra("albumId", albums.get(position).getAlbumId());
				galleryViewIntent.putExtra("name", albums.get(position).getTitle());
				galleryViewIntent.putExtra("index", position);
				startActivity(galleryViewIntent);
			}
		});
		// Built once per view and shown only when btnAdd is clicked; its two buttons also route to
		// this fragment's onClick.
		selectMediaDialog = new Dialog(getActivity());
		selectMediaDialog.setContentView(R.layout.dailog_openmedia);
		selectMediaDialog.setTitle(getResources().getString(com.edmodo.cropper.R.string.app_name));
		selectMediaDialog.setCancelable(true);
		Button btnGallery = (Button) selectMediaDialog.findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);
		Button btnCamera = (Button) selectMediaDialog.findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);
		// Albums load each time the view is created, and the grid stays empty until the response
		// arrives.
		getAlbumList();
		return view;
	}

	/**
	 * createTempFile puts a generated number between prefix and suffix, giving names like
	 * JPEG_yyyyMMdd_HHmmss_<number>.jpg, so two captures in the same second still get separate
	 * files.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		// Remember the path of the created file
		imagePath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Finds the file path for the URI in the intent by querying the content resolver for the
	 * MediaStore DATA column and reading it from the first row.
	 */
	protected String getPath(Intent data, Uri mediaFile) {
		Uri selectedImage = data.getData();

		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String imgPath = cursor.getString(columnIndex);
		cursor.close();
		return imgPath;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGallery:
			selectMediaDialog.dismiss();
			Intent i = new Intent(Action.ACTION_MULTIPLE_PICK);
			startActivityForResult(i, SELECT_IMAGE);
			break;
		case R.id.btnCamera:
			selectMediaDialog.dismiss();
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Goes on only if some installed app can handle the capture intent; otherwise the
			// click just closes the dialog.
			if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				// If createImageFile throws, photoFile stays null and no camera activity is
				// started, so no CAPTURE_IMAGE result will come back.
				try {
					photoFile = createImageFile();
				} catch (IOException ex) {
					// Error occurred while creating the File

				}
				// Continue only if the File was successfully created
				if (photoFile != null) {
					// The camera writes the full image into this file, whose path is already
					// stored in imagePath.
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
				}
			}
			break;
		case R.id.btnAdd:
			TrackingUtils.trackEvent(getActivity().getApplication(), "Gallery", "Upload", "Add Photo Wall", null);
			selectMediaDialog.show();
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid from the shared list whenever the fragment comes back to the
		// foreground, so changes made to that list while it was paused show up.
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if (resultcode == Activity.RESULT_OK) {
			if (requestcode == CAPTURE_IMAGE) {
				photos.clear();
				photos.add(imagePath);
				// The single captured path is wrapped in a one-element array so
				// ShareWishActionActivity gets the same string-array path extra as it does from
				// the multi-pick screen.
				String[] images = photos.toArray(new String[photos.size()]);
				Intent shareWishIntent = new Intent(getActivity(), ShareWishActionActivity.class);
				shareWishIntent.putExtra("path", images);
				shareWishIntent.putExtra("isFromGallery", true);
				startActivity(shareWishIntent);
			} else if (requestcode == SELECT_IMAGE) {
				// The picker returns its selection as a string array under all_path; an empty
				// array starts nothing.
				String[] all_path = data.getStringArrayExtra("all_path");
				if (all_path.length > 0) {
					Intent shareWishIntent = new Intent(getActivity(), ShareWishActionActivity.class);
					shareWishIntent.putExtra("path", all_path);
					shareWishIntent.putExtra("isFromGallery", true);
					startActivity(shareWishIntent);
				}
			}
		}
	}

	private void getAlbumList() {
		// The JSON body is built by concatenation, so profile id 42 gives {"profileId":42}.
		String albumListInput = "{\"profileId\":" + WebConstants.getCurrentProfileId(getActivity()) + "}";
		HttpPost requestPost = new HttpPost("https://server.example:8080/galleryService/albumList");
		try {
			requestPost.setEntity(new StringEntity(albumListInput, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in AddHostActivity class");
			e.printStackTrace();
			return;
		}

		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(getActivity()));
		// setHeader rather than addHeader, so only one content-type header is sent.
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String jsonResponse) {
				// The list is replaced, not merged, so repeated loads do not duplicate albums.
				albums.clear();
				Gson gson = new Gson();
				AlbumList albumList = gson.fromJson(jsonResponse, AlbumList.class);
				albums.addAll(Arrays.asList(albumList.getAlbums()));
				galleryAdapter.notifyDataSetChanged();
			}

		}, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		// The host activity must implement CustomActivity, or this cast throws ClassCastException.
		webService.execute(((CustomActivity) getActivity()).getNetworkManager());
	}

}
