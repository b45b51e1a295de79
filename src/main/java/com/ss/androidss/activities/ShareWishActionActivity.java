/*
 * Lets the user compose a post of text and photos and hand it off for upload. initPhotShare reads
 * the launching extras to choose between the wall flow and the album flow, preloads any image
 * paths passed in, and fetches the user's albums when no album is fixed. Photos come from a
 * multi-pick gallery intent or a camera capture. onActivityResult adds each path to imagePathList
 * and a thumbnail to llImages, and the two must stay in the same order for removal to work.
 * Pressing Post either returns the text to the caller or starts an UploadImageThread, then
 * finishes.
 */
package com.ss.androidss.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.AlbumAdapter;
import com.ss.androidss.fragments.WallFragment;
import com.ss.gallery.Action;
import com.ss.model.AlbumList;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.TrackingUtils;
import com.ss.utils.UploadImageThread;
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

public class ShareWishActionActivity extends BaseActionActivity implements
		View.OnClickListener {

	/**
	 * These request codes are passed to startActivityForResult so that onActivityResult can tell a
	 * gallery pick from a camera capture.
	 */
	private static int SELECT_IMAGE = 2115;
	private static int CAPTURE_IMAGE = 5412;
	private ImageView ivShareText;
	private ImageView ivShareImage;
	EditText etvSaySomething;
	private LinearLayout llPhoto;
	private ImageView ivSelectImage;
	private Button btnBack;
	private Button btnPost;
	/**
	 * Set by createImageFile before the camera starts, and read back when the capture result
	 * arrives.
	 */
	private String imagePath = "";
	private Dialog selectMediaDialog;
	AlbumAdapter albumAdapter;
	ArrayList<AlbumAdapter.AlbumData> albumData = new ArrayList<AlbumAdapter.AlbumData>();
	private TextView tvAddedAlbum;
	private ListView lvAlbum;
	/**
	 * True when the caller has already decided the album; in that case the album list is neither
	 * fetched nor shown.
	 */
	public boolean isAlbumShown;
	private int albumId;
	RelativeLayout suggesionLayout;
	ListView listSuggestion;
	SharedPreferences sharedPreference;
	public boolean isPhotoSelected;
	/**
	 * Chooses what Post does: wall posts hand data back to the caller, and all other posts upload
	 * straight into albumId.
	 */
	public boolean isFromWall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_text_photo);
		initActionbar();

	}

	/**
	 * Holds one thumbnail tile per entry of imagePathList, in the same order.
	 */
	LinearLayout llImages;

	private void initActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#ffffff")));
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		btnPost = (Button) mCustomView.findViewById(R.id.btnCreateEvent);
		btnPost.setText("Post");
		btnPost.setOnClickListener(this);
		btnBack = (Button) mCustomView.findViewById(R.id.btnBack);
		btnBack.setText("Share a Post");
		btnBack.setTextColor(getResources().getColor(R.color.color_red));
		btnBack.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.btn_back_red, 0, 0, 0);
		btnBack.setOnClickListener(this);
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

		initShare();
		initPhotShare();
	}

	private void initShare() {
		tvAddedAlbum = (TextView) findViewById(R.id.tvAddedAlbum);
		etvSaySomething = (EditText) findViewById(R.id.etvSaySomething);
		ivShareImage = (ImageView) findViewById(R.id.ivShareImage);
		ivShareImage.setOnClickListener(this);
		ivShareText = (ImageView) findViewById(R.id.ivShareText);
		ivShareText.setOnClickListener(this);
		llPhoto = (LinearLayout) findViewById(R.id.llPhoto);
	}

	private void initPhotShare() {
		lvAlbum = (ListView) findViewById(R.id.lvAlbum);
		albumAdapter = new AlbumAdapter(this, R.layout.row_select_album,
				albumData);
		lvAlbum.setAdapter(albumAdapter);
		llImages = (LinearLayout) findViewById(R.id.llImages);
		ivSelectImage = (ImageView) findViewById(R.id.ivSelectImage);
		ivSelectImage.setOnClickListener(this);
		selectMediaDialog = new Dialog(this);
		selectMediaDialog.setContentView(R.layout.dailog_openmedia);
		selectMediaDialog.setTitle(getString(com.edmodo.cropper.R.string.app_name));
		selectMediaDialog.setCancelable(true);
		Button btnGallery = (Button) selectMediaDialog
				.findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);
		Button btnCamera = (Button) selectMediaDialog
				.findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);
		// With no extras, both flags stay false, so the album list is fetched and albumId keeps
		// its default of 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			
		 isFromWall = bundle.getBoolean("isFromWall");
		
		// Wall launches always skip the album list. The share shortcut buttons are hidden only
		// when the caller says a photo was already picked.
		if(isFromWall){
			isAlbumShown = true;
			isPhotoSelected = bundle.getBoolean("isImageSelected", false);
			String[] imageUrls = bundle.getStringArray("path");
			if (imageUrls != null) {
				imagePathList.addAll(Arrays.asList(imageUrls));
				if(isPhotoSelected){
					ivShareText.setVisibility(View.GONE);
					ivShareImage.setVisibility(View.GONE);
				}
				llPhoto.setVisibility(View.VISIBLE);
				etvSaySomething.setVisibility(View.VISIBLE);
				for (int i = 0; i < imageUrls.length; i++) {
					addImage(imageUrls[i]);
				}
			}
		}
		
		if(!isFromWall){
			albumId = bundle.getInt("albumId");
			boolean isFromGallery = bundle.getBoolean("isFromGallery");
			isAlbumShown = bundle.getBoolean("isAlbumShow",
					false);
			String[] imageUrls = bundle.getStringArray("path");
			if (imageUrls != null) {
				imagePathList.addAll(Arrays.asList(imageUrls));
				if(isFromGallery){
					ivShareText.setVisibility(View.VISIBLE);
					ivShareImage.setVisibility(View.VISIBLE);
				}
				llPhoto.setVisibility(View.VISIBLE);
				etvSaySomething.setVisibility(View.VISIBLE);
				for (int i = 0; i < imageUrls.length; i++) {
					addImage(imageUrls[i]);
				}
			}
		}
		
		}
		// The list is fetched only when the album is undecided; otherwise the album label is
		// hidden.
		if (!isAlbumShown) {
			getAlbumList();
		} else {
			tvAddedAlbum.setVisibility(View.GONE);
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnCreateEvent:
			if(isFromWall){
				TrackingUtils.trackEvent(getApplication(), "Wall", "Create", "Create Post", null);
				final String postText = etvSaySomething.getText().toString();
				// A wall post with text and no photos needs no upload. The text goes back to the
				// caller under WallFragment.POST_TEXT, and the screen closes.
				if(postText.trim().length() > 0 && imagePathList.size() == 0){
					Intent intent = new Intent();
					intent.putExtra(WallFragment.POST_TEXT, postText);
					setResult(RESULT_OK, intent);
					finish();
				}else{					
					// Any photo, or empty text, goes through the upload thread, which keeps
					// running after finish(). The caller still receives the text and the path list
					// in the result.
					UploadImageThread uploadImageThread = new UploadImageThread(getApplicationContext(), imagePathList, albumId, true, etvSaySomething.getText().toString());
					uploadImageThread.start();					
					Intent intent = new Intent();
					intent.putExtra(WallFragment.POST_TEXT, etvSaySomething.getText().toString());
					intent.putStringArrayListExtra(WallFragment.IMAGE_PATH_LIST, imagePathList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}else{
				// When the album list was shown, the first row flagged as selected wins. Since
				// getAlbumList marks row 0 as selected on load, a loaded list yields that album
				// unless the selection changes. If no row is selected, albumId keeps its value
				// from the extras, or 0.
				if (!isAlbumShown) {
					for (AlbumAdapter.AlbumData album : albumData) {
						if (album.isSelected) {
							albumId = album.album.getAlbumId();
							break;
						}
					}
				}
				UploadImageThread uploadImageThread = new UploadImageThread(getApplicationContext(), imagePathList, albumId, false, etvSaySomething.getText().toString());
				uploadImageThread.start();
				finish();
			}
			break;
		case R.id.btnGallery:
			selectMediaDialog.dismiss();
			// The pick result is read in onActivityResult as the string array extra "all_path".
			Intent i = new Intent(Action.ACTION_MULTIPLE_PICK);
			startActivityForResult(i, SELECT_IMAGE);
			break;
		case R.id.btnCamera:
			selectMediaDialog.dismiss();
			// create Intent to take a picture and return control to the calling
			// application
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

			// only continue if a camera app can handle the intent
			if (intent.resolveActivity(getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				// If creating the temp file fails, the exception is caught and photoFile stays
				// null, so the camera is not started.
				try {
					photoFile = createImageFile();
				} catch (IOException ex) {
					// Error occurred while creating the File

				}
				// Continue only if the File was successfully created
				if (photoFile != null) {
					// The camera writes the photo to this file, which is why onActivityResult
					// reads imagePath rather than the result intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photoFile));
					startActivityForResult(intent, CAPTURE_IMAGE);
				}
			}

			break;
		case R.id.ivSelectImage:
			selectMediaDialog.show();
			break;
		case R.id.ivShareText:
			etvSaySomething.setText("Congratulation!");
			etvSaySomething.setVisibility(View.VISIBLE);
			llPhoto.setVisibility(View.VISIBLE);
			break;
		case R.id.ivShareImage:
			selectMediaDialog.show();
			etvSaySomething.setVisibility(View.VISIBLE);
			llPhoto.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// createTempFile inserts random digits between this prefix and ".jpg". Two captures in the
		// same second therefore still get distinct files, shaped like
		// JPEG_<yyyyMMdd_HHmmss>_<digits>.jpg, in the public pictures folder.
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		// Remember the path so the captured photo can be added on result
		imagePath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Resolves the URI in a result intent to a file path by reading the MediaStore DATA column of
	 * the cursor's first row.
	 */
	protected String getPath(Intent data, Uri tempUri) {

		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String imgPath = cursor.getString(columnIndex);
		cursor.close();

		return imgPath;
	}

	/**
	 * Builds one square tile for the photo strip. Each tile is 30% of the display width, so a 1080
	 * px wide display gives 324 px tiles. The tile has 10 px padding, the decoded image is cropped
	 * to fill it, and a close icon is pinned to the top-right corner.
	 */
	private void addImage(String path) {
		RelativeLayout rLayout = new RelativeLayout(this);
		Display display = getWindowManager().getDefaultDisplay();
		int width = (display.getWidth() * 30) / 100;
		RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
				width, width);
		rLayout.setLayoutParams(rParam);

		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rLayout.setPadding(10, 10, 10, 10);
		ImageView imgBackground = new ImageView(this);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width,
				width);
		imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgBackground.setLayoutParams(parms);
		imgBackground.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
				.decodeFile(path)));
		rLayout.addView(imgBackground);
		ImageView imageView = new ImageView(this);
		// The path is stored as the close icon's tag so that the listener knows which entry to
		// drop.
		imageView.setTag(path);
		imageView.setImageResource(R.drawable.balloon_overlay_close);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = (String) v.getTag();
				// The index is read before the path is removed because it is also the tile's child
				// position in llImages. This holds only while both lists are added to and removed
				// from in step. With duplicate paths, indexOf and remove both act on the first
				// occurrence.
				int indexPath = imagePathList.indexOf(path);
				imagePathList.remove(path);
				llImages.removeViewAt(indexPath);
			}
		});

		rLayout.addView(imageView, rlParam);
		llImages.addView(rLayout);
	}

	private ArrayList<String> imagePathList = new ArrayList<String>();

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		// Cancelled or failed results are ignored, and the list stays unchanged.
		if (resultcode == RESULT_OK) {
			if (requestcode == ShareWishActionActivity.CAPTURE_IMAGE) {
				llPhoto.setVisibility(View.VISIBLE);
				// The capture intent was given EXTRA_OUTPUT, so the photo is at the path saved by
				// createImageFile.
				imagePathList.add(imagePath);
				addImage(imagePath);
			} else if (requestcode == ShareWishActionActivity.SELECT_IMAGE) {
				llPhoto.setVisibility(View.VISIBLE);
				String[] all_path = data.getStringArrayExtra("all_path");
				imagePathList.addAll(Arrays.asList(all_path));
				for (int i = 0; i < all_path.length; i++) {
					addImage(all_path[i]);
				}
			}
		}
	}

	private void getAlbumList() {

		// The request body is a one-field JSON object with profileId inserted unquoted; for
		// example, a profile id of 42 gives {"profileId":42}.
		String albumListInput = "{\"profileId\":"
				+ WebConstants.getCurrentProfileId(this) + "}";
		HttpPost requestPost = new HttpPost("https://www.galleryserver.example:8080/galleryService/albumList");
		try {
			requestPost.setEntity(new StringEntity(albumListInput, "UTF8"));

		} catch (UnsupportedEncodingException e) {
			LogPrinter
					.printError("UnsupportedEncodingException occured in AddHostActivity class");
			e.printStackTrace();
			// Without a body there is nothing to send, so the request is dropped and the album
			// list stays empty.
			return;
		}
		// Header names and values come from string resources, plus the stored client id.
		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String result) {
						// The result replaces the list rather than adding to it, and row 0 is
						// marked selected, which makes it the default album when Post is pressed.
						albumData.clear();
						Gson gson = new Gson();
						AlbumList albumList = gson
								.fromJson(result, AlbumList.class);
						for (int i = 0; i < albumList.getAlbums().length; i++) {
							albumData.add(new AlbumAdapter.AlbumData(albumList.getAlbums()[i], i == 0 ? true : false, i));
						}
						albumAdapter.notifyDataSetChanged();

					}
				}, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		// albumData is filled only in onActionComplete; until then, the Post handler finds no
		// selected album.
		webService.execute(getNetworkManager());

	}

}
