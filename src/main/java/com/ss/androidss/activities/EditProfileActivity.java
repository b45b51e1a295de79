/*
 * Lets the user edit their profile name and photo. init fills the name and email fields from
 * launch extras, or else fetches them from the server with getUserInfo. The update button posts
 * the edited name and then refetches the profile. Tapping the photo starts a chain through
 * onActivityResult: gallery pick, then CropActivity, then an S3 upload in a background task. The
 * returned object URL is posted by updateUserImage, after which the screen moves to
 * EventActionActivity and finishes. The imagePath field is the shared state carrying the cropped
 * file path, or the path from createImageFile, to the upload.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.teldetra.android.R;
import com.ss.network.WebConstants;
import com.ss.utils.CustomImageView;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.utils.Util;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivProfile;
	private EditText etvName,etvEmail;
	private Button btnUpdateProfile;
	/**
	 * Local file path of the photo to show or upload; stays empty until a crop result or
	 * createImageFile sets it.
	 */
	private String imagePath = "";
	/**
	 * Request code for camera results, whose branch in onActivityResult decodes the file at
	 * imagePath.
	 */
	private static int CAPTURE_IMAGE=5412;
	/**
	 * Request code for the gallery picker launched from onClick.
	 */
	private static int SELECT_IMAGE=2115;
	private ImageLoader imageLoader;
	/**
	 * Request code for CropActivity, started once a gallery image is chosen.
	 */
	private final static short CROP_REQ = 900;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		Util.getAwsKey(this);
		init();
	}

	private void init() {
		imageLoader = new ImageLoader(this);
		ivProfile = (CustomImageView) findViewById(R.id.ivProfile);
		ivProfile.setOnClickListener(this);
		etvName = (EditText) findViewById(R.id.etvName);
		etvEmail = (EditText) findViewById(R.id.etvEmail);
		btnUpdateProfile = (Button) findViewById(R.id.btnUpdateProfile);
		btnUpdateProfile.setOnClickListener(this);
		
		// Extras, when present, already hold name, email and photo URL, so no network call is
		// made; without them the fields are filled by getUserInfo.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			etvName.setText(bundle.getString("name"));
			etvEmail.setText(bundle.getString("email"));
			imageLoader.DisplayImage(bundle.getString("profileImage"), ivProfile);
		}
		else{
			getUserInfo();
		}
	}

	private void getUserInfo() {
		HttpGet request = new HttpGet("https://www.service.example:8080/service/getUserInfo");
		request.addHeader(getString(R.string.serverPath_header_appKey),getString(R.string.appkey));
		request.addHeader(getString(R.string.serverPath_header_clientId),WebConstants.getClientId(this));
		request.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
		
		// optString yields "" for a missing key, so firstName "Ann" with no lastName shows "Ann "
		// in the name field. Any parse error is printed and leaves the fields as they were.
		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {
			
			@Override
			public void onActionComplete(String jsonResponse) {
				String email="",pImage="" ;
				String firstName="";
				String lastName="";
				try {
					JSONObject mainObject = new JSONObject(jsonResponse);		
						email = mainObject.optString("email");
						etvEmail.setText(email);
						firstName = mainObject.optString("firstName");
						lastName = mainObject.optString("lastName");
						etvName.setText(firstName+" "+lastName);
						pImage = mainObject.optString("profileImgUrl");
						imageLoader.DisplayImage(pImage, ivProfile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, false,true);
		webService.setGetParam(request);
		webService.setRequestType("get");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}

	private void updateUserInfo() {
		String input = "";
		String name = etvName.getText().toString();
		// JSONObject.quote escapes the name, so Ann "Jo" becomes {"name":"Ann \"Jo\""} and the
		// body stays valid JSON.
		input+= "{\"name\":"+JSONObject.quote(name)+"}";
		String url = "https://www.service.example:8080/service/updateUserInfo";
		
		HttpPost requestPost = new HttpPost(url);
		try {
			requestPost.setEntity(new StringEntity(input, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in Login class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),getString(R.string.appkey));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),WebConstants.getClientId(this));
		
		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {
			
			@Override
			public void onActionComplete(String jsonResponse) {
				// On success the profile is fetched again so the fields show what the server
				// stored; otherwise a toast reports the failure.
				if(isTrueFromJson(jsonResponse)){
					getUserInfo();
				}
				else{
					ToastUtil.show(EditProfileActivity.this, getString(R.string.txt_true_false_error_msg));
				}
			}
		}, false,true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAPTURE_IMAGE) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
				ivProfile.setImageBitmap(myBitmap);
			} else if (requestCode == SELECT_IMAGE) {
				
				if (data == null || data.getData() == null)
					return;

				Uri uri = data.getData();

				// The picked image is shown at once as a preview, then handed to CropActivity; the
				// crop result, not this URI, is what gets uploaded.
				if (uri != null) {
					ivProfile.setImageURI(uri);
					Intent intent = new Intent(this, CropActivity.class);
					intent.setData(uri);
					startActivityForResult(intent, CROP_REQ);
				}
				
			}
			else if (requestCode == CROP_REQ) {
				// CropActivity returns the cropped file's path in the "img" extra; the upload runs
				// only for a non-empty path.
				imagePath = data.getStringExtra("img");
				ivProfile.setImageURI(Uri.parse(imagePath));
				if (imagePath != null && imagePath.length() > 0)
					uploadImageToAmazon();
			}
		}
	}
	
	/**
	 * Looks up the file-system path of the image URI carried by data by reading the MediaStore
	 * DATA column of the first row the content resolver returns.
	 */
	protected String getPath(Intent data, Uri u) {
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
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivProfile:
			// Tapping the photo opens the system picker over external images; its result arrives
			// in onActivityResult under SELECT_IMAGE.
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, SELECT_IMAGE);
			break;

		case R.id.btnUpdateProfile:
			updateUserInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates an empty, uniquely named JPEG in the public Pictures directory and records its path
	 * in imagePath, so a later camera result handled under CAPTURE_IMAGE decodes that same file.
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
	
	private void uploadImageToAmazon() {
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result!=null &&!result.isEmpty()){
					updateUserImage(result);
				} else if (result == null) {
					ToastUtil.show(EditProfileActivity.this, getString(R.string.txt_true_false_error_msg));
				}
			}
			@Override
			protected String doInBackground(Void... params) {
				File photoFile = new File(imagePath);
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				SharedPreferences sharedPreference = getSharedPreferences("shadi_saga", MODE_PRIVATE);
				String accessKey = sharedPreference.getString("aws_access_key", "-1");
			    String secretKey = sharedPreference.getString("aws_secret_key", "-1");
			    String bucket =  sharedPreference.getString("aws_bucket", "-1");
			    String url = null;
			    // "-1" is the default when no key is saved in preferences; returning "" rather
			    // than null keeps onPostExecute from showing a toast.
			    if(accessKey.equals("-1")){
			    	return "";
			    }
			    else{
			    	AmazonS3Client as3Client = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
			    	if(as3Client!=null){
			    		// The object key combines the trimmed user id and the upload time, so user
			    		// id 42 gives appUser/42/<yyyyMMdd_HHmmss>.jpg and each upload writes a
			    		// new key.
			    		String photoUrl = "appUser/"+WebConstants.getUserId(EditProfileActivity.this).trim()+"/"+timeStamp+".jpg";
			    		
			    		PutObjectRequest putObjectRequest = new PutObjectRequest(
			    				bucket, photoUrl,  photoFile);
			    		if(putObjectRequest!=null){
			    			// PublicRead lets the plain bucket URL built below be fetched without
			    			// signing.
			    			putObjectRequest.withCannedAcl(CannedAccessControlList.PublicRead);
			    			
			    			try{
			    				as3Client.putObject(putObjectRequest);
			    				
				    			ResponseHeaderOverrides override = new ResponseHeaderOverrides();
				                override.setContentType("image/jpeg");
				                String key = "appUser/"+WebConstants.getUserId(EditProfileActivity.this).trim()+"/"+timeStamp+".jpg";
		
				                // Request a pre-signed URL.
				                GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(
				                        bucket, key);
				                urlRequest.setResponseHeaders(override);
				                // The presigned URL is only written to the log; the value returned
				                // is the unsigned bucket URL assembled from the same key.
				                URL presignedUrl = as3Client.generatePresignedUrl(urlRequest);
				                url ="https://s3-us-west-2.amazonaws.com/"+bucket+"/appUser/"+WebConstants.getUserId(EditProfileActivity.this).trim()+"/"+timeStamp+".jpg";
				                Log.i("ShadiSaga", "AWS Url = "+presignedUrl.toExternalForm());
			    			}catch(Exception ex){
			    				ex.printStackTrace();
			    			}
			    				
			    		}
			    	}
			    }
				
				return url;
			}
		}.execute();
	}
	
	private void updateUserImage(String url){
		String input = "";
		String name = etvName.getText().toString();
		// The body is {"profileImgUrl":"<url>"}, with the upload URL placed between the quotes as
		// it is.
		input+= "{\"profileImgUrl\":\""+url+"\"}";
		String urlPath = "https://www.service.example:8080/service/updateProfileImg";
		
		HttpPost requestPost = new HttpPost(urlPath);
		try {
			requestPost.setEntity(new StringEntity(input, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in Login class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),getString(R.string.appkey));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),WebConstants.getClientId(this));
		
		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {
			
			@Override
			public void onActionComplete(String jsonResponse) {
				// Success leaves the profile screen for EventActionActivity and finishes this
				// activity, so Back does not return to it; failure keeps the user here with a
				// toast.
				if(isTrueFromJson(jsonResponse)){
					startActivity(new Intent(EditProfileActivity.this, EventActionActivity.class));
					finish();
				}
				else{
					ToastUtil.show(EditProfileActivity.this, getString(R.string.txt_true_false_error_msg));
				}
				
			}
		}, false,true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}
}
