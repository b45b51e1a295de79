/*
 * Uploads each local image path to an S3 bucket on a background thread, then registers the
 * resulting public URLs with a web service in one HTTP POST. Credentials and the bucket name come
 * from the shadi_saga shared preferences, and each object key joins the current profile id with a
 * millisecond timestamp. Files whose upload throws are skipped, so only successful URLs
 * accumulate. After the loop, isWallPost picks the target: a wall post carrying the text, or the
 * album given by albumId. Nothing is posted when no upload succeeded.
 */
package com.ss.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.model.AddPhotoToAlbum;
import com.ss.model.Photo;
import com.ss.model.WallPhoto;
import com.ss.model.WallPost;
import com.ss.model.WallVideo;
import com.ss.network.WebConstants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadImageThread extends Thread{
	/**
	 * Local file paths to upload, in order. They are only read here.
	 */
	private ArrayList<String> imagePathList;
	private int albumId;
	private Context context;
	private boolean isWallPost=false;
	/**
	 * Public S3 URLs of the uploads that succeeded, read afterwards by createPost or
	 * addPhotoToAlbum. The list is never cleared, so running the upload again would resend earlier
	 * URLs.
	 */
	private ArrayList<String> amazonImages=new ArrayList<String>();
	/**
	 * The wall post text, used only when isWallPost is true.
	 */
	String wallPostText;
	
	public UploadImageThread(Context context, ArrayList<String> list, int albumId, boolean isWallPost, String wallPostText)
	{
		this.imagePathList=list;
		this.albumId=albumId;
		this.context=context;
		this.isWallPost=isWallPost;
		this.wallPostText=wallPostText;
	}
	
	@Override
	public void run() {
		uploadImageToAmazon();
	}
	
	
	private void uploadImageToAmazon() {
		for(int i=0;i<imagePathList.size();i++){
			File photoFile = new File(imagePathList.get(i));
			
			// A millisecond timestamp forms the file part of the object key, so uploads made in
			// different milliseconds get distinct keys.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS")
					.format(new Date());
			SharedPreferences sharedPreference = context.getSharedPreferences("shadi_saga",
					Context.MODE_PRIVATE);
			// Missing preference values fall back to the literal "-1", which is then passed on as
			// the key or bucket.
			String accessKey = sharedPreference.getString("aws_access_key", "-1");
			String secretKey = sharedPreference.getString("aws_secret_key", "-1");
			String bucket = sharedPreference.getString("aws_bucket", "-1");
			AmazonS3Client as3Client = new AmazonS3Client(
					new BasicAWSCredentials(accessKey, secretKey));
			
			if (as3Client != null) {
				// The object key is weddingWebsite/<profile id>/<timestamp>.jpg. The same key is
				// rebuilt for the presigned URL and for the stored URL, so all three must stay in
				// step.
				PutObjectRequest putObjectRequest = new PutObjectRequest(bucket,
						"weddingWebsite/"
								+ WebConstants.getCurrentProfileId(context).trim()
								+ "/" + timeStamp + ".jpg", photoFile);
				if (putObjectRequest != null) {
					// PublicRead lets the plain URL stored below be fetched without signing.
					putObjectRequest
							.withCannedAcl(CannedAccessControlList.PublicRead);

					try {
						as3Client.putObject(putObjectRequest);

						final ResponseHeaderOverrides override = new ResponseHeaderOverrides();
						override.setContentType("image/jpeg");

						GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(
								bucket,
								"weddingWebsite/"
										+ WebConstants
												.getCurrentProfileId(context)
												.trim() + "/" + timeStamp
										+ ".jpg");
						urlRequest.setResponseHeaders(override);

						// The presigned URL is only logged. The URL kept in amazonImages is the
						// unsigned one built next from a fixed S3 host, the bucket and the key.
						URL url = as3Client.generatePresignedUrl(urlRequest);
						String strUrl="https://s3-us-west-2.amazonaws.com/"+bucket+"/weddingWebsite/"+ WebConstants
						.getCurrentProfileId(context)
						.trim() + "/" + timeStamp
						+ ".jpg";
						amazonImages.add(strUrl);
						Log.i("PhotoApp", "AWS Url = " + url.toExternalForm());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		if(!isWallPost)
			addPhotoToAlbum();
		else
			createPost();
		
	}

	private void createPost() {
		// Nothing is sent when no image uploaded.
		if(amazonImages.size()>0){
			ArrayList<WallVideo> videos=new ArrayList<WallVideo>();
			 ArrayList<WallPhoto> photos= new ArrayList<WallPhoto>();
			   WallPost wallPost= new WallPost();
			   for(int i=0;i<amazonImages.size();i++){
				   WallPhoto wallPhoto= new WallPhoto();
				   wallPhoto.setCaption("");
				   wallPhoto.setUrl(amazonImages.get(i));
				   wallPhoto.setThumbNail("");
				   photos.add(wallPhoto);
			   }
			   // One placeholder video with empty fields is always attached, next to one WallPhoto
			   // per uploaded URL with an empty caption and thumbnail.
			   WallVideo wallVideo= new WallVideo();
			   wallVideo.setCaption("");
			   wallVideo.setAttachmentUrl("");
			   wallVideo.setThumbNail("");
			   videos.add(wallVideo);
			   // The current profile id must parse as an int. Otherwise Integer.parseInt throws
			   // NumberFormatException, which nothing here catches.
			   wallPost.setProfileId(Integer.parseInt(WebConstants.getCurrentProfileId(context)));
			   wallPost.setPostText(wallPostText);
			   wallPost.setAddedPhotos(photos);
			   wallPost.setAddedVideos(videos);
			   
			   HttpClient httpClient= new DefaultHttpClient();
			   HttpPost requestPost= new HttpPost("https://www.service.example:8080/wallService/createPost");
			   
			   try {
					Gson gson= new Gson();
					String jsonInput=gson.toJson(wallPost);
					// Gson turns the WallPost fields into JSON, sent as the request body. If the
					// encoding is refused, the method logs and returns without sending.
					requestPost.setEntity(new StringEntity(jsonInput, "UTF8"));
				} catch (UnsupportedEncodingException e) {
					LogPrinter.printError("UnsupportedEncodingException occured in SaySomething class");
					e.printStackTrace();
					return;
				}
			   
			   // The app key, client id and content-type headers come from string resources and
			   // WebConstants. The album request sends the same three headers.
			   requestPost.addHeader(context.getString(R.string.serverPath_header_appKey), context.getString(R.string.appkey));
			    requestPost.addHeader(context.getString(R.string.serverPath_header_clientId), WebConstants.getClientId(context));
			    requestPost.setHeader(context.getString(R.string.serverPath_header_content_key),context.getString(R.string.serverPath_header_content_type));
			    try {
					HttpResponse httpResponse=httpClient.execute(requestPost);
					HttpEntity httpEntity=httpResponse.getEntity();
					// Reading the body consumes the entity. Neither its text nor the status is
					// used.
					EntityUtils.toString(httpEntity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private void addPhotoToAlbum() {
		if(amazonImages.size()>0){
			AddPhotoToAlbum addPhotoObj= new AddPhotoToAlbum();
		    addPhotoObj.setAlbumId(albumId);
			// The array holds one Photo per successful upload, each with its URL and an empty
			// thumbnail and caption, under the album id set above.
			Photo [] photos= new Photo[amazonImages.size()];
			for(int i=0;i<amazonImages.size();i++){
				photos[i]=new Photo();
				photos[i].setUrl(amazonImages.get(i));
				photos[i].setThumbNail("");
				photos[i].setCaption("");
				addPhotoObj.setPhotos(photos);
				
			}
			Gson gson= new Gson();
			String addPhotoInput=gson.toJson(addPhotoObj);
			HttpClient httpClient= new DefaultHttpClient();
			// The JSON from AddPhotoToAlbum goes to the gallery endpoint with the same headers as
			// a wall post.
			HttpPost requestPost= new HttpPost("https://www.service.example:8080/galleryService/addPhotosInAlbum");
			try {
				requestPost.setEntity(new StringEntity(addPhotoInput, "UTF8"));
			} catch (UnsupportedEncodingException e) {
				LogPrinter.printError("UnsupportedEncodingException occured in GalleryViewFragment class");
				e.printStackTrace();
				return;
			}
			requestPost.addHeader(context.getString(R.string.serverPath_header_appKey), context.getString(R.string.appkey));
		    requestPost.addHeader(context.getString(R.string.serverPath_header_clientId), WebConstants.getClientId(context));
		    requestPost.setHeader(context.getString(R.string.serverPath_header_content_key),context.getString(R.string.serverPath_header_content_type));
			try {
				HttpResponse httpResponse=httpClient.execute(requestPost);
				HttpEntity httpEntity=httpResponse.getEntity();
				// The body is consumed and its text discarded. Protocol and I/O failures are only
				// printed.
				EntityUtils.toString(httpEntity);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
