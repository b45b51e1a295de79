/*
 * Shows one album's photos in a grid, lets the user select photos to delete, and adds new photos
 * from a multi-pick gallery or the camera. init wraps each entry of GalleryFragment.photoList in a
 * GalleryData and hands the list, plus the album id, index and name from the intent extras, to
 * GalleryViewAdapter. onSelect turns the delete menu on or off as the selection count changes.
 * Picked or captured file paths are passed on to ShareWishActionActivity. A separate path uploads
 * files to S3 in background tasks and posts each resulting presigned URL to the gallery web
 * service through addPhotoToAlbum.
 */
package com.ss.androidss.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.GalleryViewAdapter;
import com.ss.androidss.fragments.GalleryFragment;
import com.ss.gallery.Action;
import com.ss.model.AlbumList;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class GalleryViewActionActivity extends BaseActionActivity implements View.OnClickListener {
	
	private GridView 					gvAlbumPhotos;
	/**
	 * Grid items, one per photo of the album, each starting unselected and carrying its position
	 * in the list.
	 */
	public ArrayList<GalleryViewAdapter.GalleryData>  	aPhotoList;
	/**
	 * Paths handed on to the next screen; emptied on each camera result so it holds only the
	 * newest capture.
	 */
	private ArrayList<String>			imagePathList;
	private int							albumId;
	private int							index;
	private Button						btnAdd;
	private Dialog						selectMediaDialog;
	private GalleryViewAdapter			galleryViewAdapter;
	/**
	 * Set by createImageFile just before the camera is launched and read back in onActivityResult,
	 * because the camera writes to the file rather than returning a path.
	 */
	private String 						imagePath = "";
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static int 					CAPTURE_IMAGE			= 5412;
	private static int 					SELECT_IMAGE			= 2115;
	/**
	 * Read by onCreateOptionsMenu; only onSelect changes it, and it then rebuilds the menu.
	 */
	boolean								enableDelete			= false;
	String								albumName;
	SharedPreferences					sharedPreference;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.gallery_view_fragment);
		aPhotoList = new ArrayList<GalleryViewAdapter.GalleryData>();
		imagePathList = new ArrayList<String>();
		init();
	}

	private void init() {
		ActionBar ab = this.getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_red)));
		gvAlbumPhotos = (GridView)findViewById(R.id.gvAlbumPhotos);
		
		// Each photo is wrapped as unselected with its list position, so three photos get
		// positions 0, 1 and 2.
		for(int i=0; i< GalleryFragment.photoList.size(); i++) {
			aPhotoList.add(new GalleryViewAdapter.GalleryData(GalleryFragment.photoList.get(i), false, i));
		}
		
		btnAdd = (Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		
		// Built once and reused on every add tap; its two buttons share this activity's onClick
		// with btnAdd.
		selectMediaDialog = new Dialog(GalleryViewActionActivity.this);
		selectMediaDialog.setContentView(R.layout.dailog_openmedia);
		selectMediaDialog.setCancelable(true);
		Button btnGallery = (Button)selectMediaDialog.findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);
		Button btnCamera = (Button)selectMediaDialog.findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		
		// With no extras, albumId and index stay 0 and albumName null, and the title is left as it
		// is, yet the adapter is still built with those values.
		if(bundle != null) {
			albumId = bundle.getInt("albumId");
			index	= bundle.getInt("index");
			albumName = bundle.getString("name");
			// The title shows the album name followed by the photo count in brackets, in white;
			// for example, 12 photos gives the name followed by (12).
			ab.setTitle(Html.fromHtml("<font color=\"#ffffff\">" + albumName + "(" + GalleryFragment.photoList.size() +")" + "</font>"));
		}
		
		galleryViewAdapter = new GalleryViewAdapter(this, R.layout.gallery_view_grid_layout, aPhotoList, index, albumId , albumName);
		gvAlbumPhotos.setAdapter(galleryViewAdapter);
		
	}
	
	/**
	 * Rebuilds an Album from the given items and puts it in GalleryFragment.albums at
	 * selectedindex, so the count and photo array match the items passed in. Every item must be a
	 * GalleryViewAdapter.GalleryData, or the cast throws ClassCastException.
	 */
	public void refreshAdapter(int selectedindex, int albumId, String albumName, List<Object> items) {
		AlbumList aList = new AlbumList();
		AlbumList.Album album = null;
		
		aList.setCount(items.size());
		album = aList.new Album();
		album.setAlbumId(albumId);
		album.setTitle(albumName);
		
		AlbumList.Album.Photo[] photos = new AlbumList.Album.Photo[items.size()];
		int i=0;
		for(Object gData : items) {
			photos[i] = ((GalleryViewAdapter.GalleryData)gData).photoObj;
			i++;
		}
		
		album.setPhotos(photos);
		
		// Removing and then adding at the same position keeps the list size and the order of the
		// other albums; selectedindex must already be a valid index.
		GalleryFragment.albums.remove(selectedindex);
		GalleryFragment.albums.add(selectedindex, album);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The delete item exists only while photos are selected; supportInvalidateOptionsMenu in
		// onSelect makes this run again.
		if (enableDelete) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.gallery_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		// Deletion happens only on the positive button; the negative button has no listener and
		// just closes the dialog.
		case R.id.delete_photo:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.txt_title_delete));
			alertDialogBuilder.setMessage(getString(R.string.txt_delete_message));
			alertDialogBuilder.setPositiveButton(getString(R.string.txt_alert_delete),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							galleryViewAdapter.deletePhotos(albumId,false);
						}
					});
			alertDialogBuilder.setNegativeButton(getString(R.string.alert_txt_no), null).create().show();
			break;

		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
		{
			selectMediaDialog.show();
			
		}
			break;
		case R.id.btnGallery:
		{
			selectMediaDialog.dismiss();
			// The picker's result comes back under SELECT_IMAGE with the chosen paths in the
			// "all_path" extra.
			Intent i = new Intent(Action.ACTION_MULTIPLE_PICK);
			startActivityForResult(i, SELECT_IMAGE);
			
		}
			break;	
		case R.id.btnCamera:
		{
			selectMediaDialog.dismiss();
			 Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // Ensure that there's a camera activity to handle the intent
		        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
		            // Create the File where the photo should go
		            File photoFile = null;
		            try {
		                // Besides returning the file, this sets imagePath; if creating the file
		                // throws, photoFile stays null and the camera is not started.
		                photoFile = createImageFile();
		            } catch (IOException ex) {
		                // Error occurred while creating the File
		                
		            }
		            // Continue only if the File was successfully created
		            if (photoFile != null) {
		                // Passing the file URI as EXTRA_OUTPUT makes the camera save the full
		                // image there.
		                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
		                        Uri.fromFile(photoFile));
		                startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
		            }
		        }
		}
			break;
		default:
			break;
		}
	}
	
@Override
public void onActivityResult(int requestcode, int resultcode, Intent data) {

	// Cancelled or failed results are ignored.
	if(resultcode == Activity.RESULT_OK){
		AlbumList alist = new AlbumList();
		AlbumList.Album album = alist.new Album();
		album.new Photo();

		// The camera branch sends only the captured path, while the gallery branch also passes
		// albumId and isAlbumShow.
		if (requestcode == CAPTURE_IMAGE) {
			imagePathList.clear();
			imagePathList.add(imagePath);
			String[] images = imagePathList.toArray(new String[imagePathList.size()]);

			Intent shareWishIntent = new Intent(this, ShareWishActionActivity.class);
			shareWishIntent.putExtra("path", images);
			shareWishIntent.putExtra("isFromGallery", true);
			startActivity(shareWishIntent);
		} else if(requestcode == SELECT_IMAGE) {
			String [] all_path = data.getStringArrayExtra("all_path");
			// Nothing is launched when the picker returned no paths.
			if(all_path.length > 0) {
				Intent shareWishIntent = new Intent(this, ShareWishActionActivity.class);
				shareWishIntent.putExtra("path", all_path);
				shareWishIntent.putExtra("isFromGallery", true);
				shareWishIntent.putExtra("albumId", albumId);
				shareWishIntent.putExtra("isAlbumShow", true);
				startActivity(shareWishIntent);
			}

		}
	}
}

	/**
	 * Builds a prefix from "JPEG_", a yyyyMMdd_HHmmss timestamp in the default locale and "_";
	 * createTempFile adds a unique part and ".jpg", so two captures in the same second still get
	 * different files in the public Pictures folder.
	 */
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    imagePath = image.getAbsolutePath();
	    return image;
	}
	
/**
 * Looks up the "_data" column for the URI in data.getData() and returns the first row's value,
 * closing the cursor before it returns.
 */
protected String getPath(Intent data, Uri uri) {
		   
		// Get the Image from data
		Uri selectedImage = data.getData();
		String[] filePathColumn = { "_data" };

		    // Get the cursor
		    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	        	cursor.moveToFirst();
	        	int idx = cursor.getColumnIndex(filePathColumn[0]);
	        	String path = cursor.getString(idx);
	        	cursor.close();
	        	return path;
	    }
	
	/**
	 * For each path in imagePathList, reads the S3 credentials and bucket from preferences and
	 * starts its own AsyncTask that uploads the file and then posts the resulting link.
	 */
	private void uploadImageToAmazon() {
		
			for(int i=0; i<imagePathList.size();i++) {
				
				File photoFile = new File(imagePathList.get(i));
				final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date()); 
				
				sharedPreference = getSharedPreferences("shadi_saga", MODE_PRIVATE);
				
				final String accessKey = sharedPreference.getString("aws_access_key", "-1");
				final String secretKey = sharedPreference.getString("aws_secret_key", "-1");
				final String bucket = sharedPreference.getString("aws_bucket", "-1");
				// A missing access key (the "-1" default) ends the whole method, so the remaining
				// paths are not uploaded either.
				if(accessKey.equals("-1")) {
					
					return;
				}
				
				// A final copy so the anonymous task can capture the file of this iteration.
				final File pFile = photoFile;
				
				new AsyncTask<Void, Void, String>()
				{
					@Override
				    protected void onPostExecute(String url)
				    {
				    	// onPostExecute runs on the main thread and registers the link with the
				    	// server.
				    	addPhotoToAlbum(url);
				    }
						@Override
						protected String doInBackground(Void... params) {
							
							 	// Runs off the main thread, because both the upload and the URL
							 	// signing go over the network.
							 	AmazonS3Client as3Client = new AmazonS3Client(new BasicAWSCredentials(
						                   accessKey, secretKey));
							 	URL url = null;
							 	ResponseHeaderOverrides override = null; 
								if (as3Client != null) {
									
									 PutObjectRequest por = new PutObjectRequest(
								                 bucket, timeStamp + ".jpg",
								                 pFile); // upload file request
									 
									 if(por != null) { 
										  // upload file to folder
									        	try {
										            as3Client.putObject(por);
										            // The override makes the signed link serve the
										            // object as image/jpeg.
										            override = new ResponseHeaderOverrides();
										            override.setContentType("image/jpeg");
										            
													GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(
										                   bucket,timeStamp+".jpg");
										           // The link expires one hour after signing: 1000 * 60
										           // * 60 = 3,600,000 ms.
										           urlRequest.setExpiration(new Date(System.currentTimeMillis() + (1000 * 60 * 60))); 
										           urlRequest.setResponseHeaders(override);
										           url = as3Client.generatePresignedUrl(urlRequest);
										    	   
													} catch (Exception e) {
														e.printStackTrace();
													}
										        
									 }
								}	
							 return url.toString();
						}
					}.execute();
		
			}
		
	}
	
	/**
	 * Serializes an AddPhotoToAlbum with Gson into JSON with the fields albumId, url, thumbNail
	 * and caption, the last two sent empty. It posts the JSON with the app key, client id and
	 * content-type headers, and logs the response.
	 */
	private void addPhotoToAlbum(String url) {
		
		AddPhotoToAlbum addPhotoObj = new AddPhotoToAlbum();
		addPhotoObj.setAlbumId(this.albumId);
		addPhotoObj.setUrl(url);
		addPhotoObj.setThumbNail("");
		addPhotoObj.setCaption("");
		Gson gson = new Gson();
		String addPhotoInput = gson.toJson(addPhotoObj);
		
		//Server path
		HttpPost requestPost = new HttpPost("https://www.server.example:8080/galleryService/addPhotosInAlbum");
		
		try {
			requestPost.setEntity(new StringEntity(addPhotoInput, "UTF8"));

		} catch (UnsupportedEncodingException e) {

			LogPrinter.printError("UnsupportedEncodingException occured in GalleryViewFragment class");
			e.printStackTrace();
			// If the body cannot be encoded, no request is sent.
			return;
		}
		
		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(this));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));
		
		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String result) {
				
				Log.i("ShadiSaga", "Add Photo To Album  Response = "
						+ result);

			}

		}, false, true);
		
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(GalleryViewActionActivity.this);
		// The request runs through the network manager provided by the base activity.
		webService.execute(getNetworkManager());
	}
	
	/**
	 * Rebuilds the menu only when the selection count crosses zero; for example, going from 1 to 2
	 * selected photos leaves the menu alone, while dropping from 1 to 0 removes the delete item.
	 */
	public void onSelect(int noOfSelected) {
		if(noOfSelected > 0 && !enableDelete) {
			enableDelete = true;
			supportInvalidateOptionsMenu();
		} else if(enableDelete && noOfSelected == 0) {
			enableDelete = false;
			supportInvalidateOptionsMenu();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The first back press only leaves the adapter's long-click selection mode; the next one
		// closes the screen.
		if(galleryViewAdapter.isLongClicked()) {
			galleryViewAdapter.resetLongClick();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Request body for addPhotoToAlbum; Gson names the JSON keys after these fields.
	 */
	public class AddPhotoToAlbum {

		private int albumId;
		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}
		public int getAlbumId() {
			return albumId;
		}
		
		private String	url;
		public void setUrl(String url) {
			this.url = url;
		}
		public String getUrl() {
			return url;
		}
		
		private String	 thumbNail;
		public void setThumbNail(String thumbNail) {
			this.thumbNail = thumbNail;
		}
		public String getThumbNail() {
			return thumbNail;
		}
		
		private String	 caption;
		public void setCaption(String caption) {
			this.caption = caption;
		}
		public String getCaption() {
			return caption;
		}
	}

}
