/*
 * Shows a wedding profile's wall: a header with the couple photos, wedding date, cover image and
 * an invite link, above a paged list of posts and a bar for posting text or photos. getWallPost
 * loads the wedding info and the first page into the shared posts list. Scrolling to the end calls
 * loadMoreWallPost with the last post id, and pull-to-refresh reloads from the start. New posts
 * and congratulations are first put at the top as local placeholders with id -1, then sent to the
 * server, whose reply triggers a full reload. Camera, gallery, share-wish and comment screens
 * report back through onActivityResult by request code, and the host activity must be both an
 * EventActionActivity and a CustomActivity, because the code casts to both.
 */
package com.ss.androidss.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.WallPostAdapter;
import com.ss.androidss.ShadiSagaApplication;
import com.ss.androidss.activities.CommentsActivity;
import com.ss.androidss.activities.EventActionActivity;
import com.ss.androidss.activities.SendInviteActionActivity;
import com.ss.androidss.activities.ShareWishActionActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.gallery.Action;
import com.ss.model.AddPhotoToAlbum;
import com.ss.model.AllPost;
import com.ss.model.CreatedBy;
import com.ss.model.Photo;
import com.ss.model.WallPhoto;
import com.ss.model.WallPost;
import com.ss.network.WebConstants;
import com.ss.utils.CircularImageView;
import com.ss.utils.IImageLoader;
import com.ss.utils.ImageDownloader;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.utils.TrackingUtils;
import com.ss.utils.Util;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own header, post bar and dialog views, receives downloaded cover images
 * through the IImageLoader callbacks, and acts as the swipe-refresh listener.
 */
public class WallFragment extends Fragment implements View.OnClickListener, IImageLoader,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells results apart by these
	 * values, so each must stay distinct.
	 */
	private static int CAPTURE_IMAGE = 5412;
	private static int SELECT_IMAGE = 2115;
	private static int SHARE_WISH = 455;
	/**
	 * Request code used when opening CommentsActivity; its result carries a post id and a comment
	 * count that is added to the stored count.
	 */
	public static int INCREASE_COMMENT_COUNT = 8080;

	/**
	 * Keys read from the ShareWishActionActivity result bundle: the post text and the list of
	 * chosen image paths.
	 */
	public static String POST_TEXT = "postText";
	public static String IMAGE_PATH_LIST = "imagePathList";

	private ImageButton btnPostImage;
	private ImageButton btnCongratulateCouple;
	private EditText tvPost;
	private ListView lvPost;
	private WallPostAdapter wallPostAdapter = null;

	/**
	 * Posts currently shown; this same list instance is handed to WallPostAdapter, and every load,
	 * page and local insert edits it in place.
	 */
	private ArrayList<AllPost.Post> posts = new ArrayList<AllPost.Post>();

	private CircularImageView ivBride, ivGroom;
	RelativeLayout rlWedding;
	private TextView tvMarriageDate;
	private TextView tvInvite;
	private TextView tvWishes;

	/**
	 * Header date formatters: the full day name, then day, abbreviated month and year, joined with
	 * a comma in getWallPost.
	 */
	SimpleDateFormat dayFormatter;

	SimpleDateFormat simpleDateFormat;
	/**
	 * Wedding time in epoch milliseconds from the last wall response; it stays 0 until a response
	 * arrives, and addCalendarEvent reads it.
	 */
	private long weddingDate;

	private Dialog selectMediaDialog;

	/**
	 * Absolute path of the file made for a camera capture; it is set before the camera starts and
	 * read when its result comes back.
	 */
	private String imagePath = "";

	SharedPreferences sharedPref;

	/**
	 * Cleared once a response reports a post count of 0, which stops isScrollCompleted from
	 * requesting further pages.
	 */
	private boolean hasMore = true;

	/**
	 * Records whether the say-something bar was last shown or hidden, so the slide-out and
	 * slide-in animations alternate.
	 */
	private boolean isSayVisible = true;

	private ViewGroup mSaySomething;
	Animation mSayHideAnimation, mSayShowAnimation;

	ImageLoader imageLoader;

	/**
	 * Shared-preferences key for the last known cover photo URL, so onCreateView can show the
	 * cover before the network reply.
	 */
	private final String COVER_PHOTO = "coverPhoto";

	private SwipeRefreshLayout srlWall;

	private ArrayList<WallPhoto> amazonImages = new ArrayList<WallPhoto>();

	/**
	 * Builds the fragment with the page index and title stored in its argument bundle under fixed
	 * keys.
	 */
	public static WallFragment newInstance(int page, String title) {
		WallFragment fragmentFirst = new WallFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	/**
	 * Latest scroll values reported by the list, kept so isScrollCompleted can decide on paging
	 * once scrolling stops; totalItemCount includes the header view.
	 */
	int currentFirstVisibleItem;
	int currentScrollState;
	int currentVisibleItemCount;
	int totalItemCount;

	/**
	 * First visible position at the previous idle stop, compared against the current one to detect
	 * a downward jump.
	 */
	int lastItemVisible = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.wall_fragment_new, container, false);

		// The header is inflated without a parent because it is attached later with addHeaderView,
		// not to the fragment root.
		View wallHeader = inflater.inflate(R.layout.wall_header, null);

		mSaySomething = (ViewGroup) v.findViewById(R.id.rlSaySomething);

		ivGroom = (CircularImageView) wallHeader.findViewById(R.id.ivGroom);
		ivBride = (CircularImageView) wallHeader.findViewById(R.id.ivBride);

		tvMarriageDate = (TextView) wallHeader
				.findViewById(R.id.tvMarriageDate);
		tvMarriageDate.setOnClickListener(this);

		tvInvite = (TextView) wallHeader.findViewById(R.id.tvInvite);
		tvInvite.setOnClickListener(this);

		tvWishes = (TextView) wallHeader.findViewById(R.id.tvWishes);
		tvWishes.setOnClickListener(this);

		// Only the profile owner sees the invite link.
		if (WebConstants.isOwner(getActivity()))
			tvInvite.setVisibility(View.VISIBLE);
		else
			tvInvite.setVisibility(View.GONE);

		rlWedding = (RelativeLayout) wallHeader.findViewById(R.id.rlWedding);

		btnCongratulateCouple = (ImageButton) v
				.findViewById(R.id.btnCongratulateCouple);
		btnCongratulateCouple.setOnClickListener(this);

		View tvPostClick = v.findViewById(R.id.tvPostClick);

		tvPost = (EditText) v.findViewById(R.id.tvPost);
		tvPost.setOnClickListener(this);

		tvPostClick.setOnClickListener(this);

		btnPostImage = (ImageButton) v.findViewById(R.id.btnPostImage);
		btnPostImage.setOnClickListener(this);

		imageLoader = new ImageLoader(getActivity());

		lvPost = (ListView) v.findViewById(R.id.lvPost);

		// One media-picker dialog is built per view creation and reused; its two buttons send
		// their clicks back into onClick.
		selectMediaDialog = new Dialog(getActivity());
		selectMediaDialog.setContentView(R.layout.dailog_openmedia);
		selectMediaDialog.setTitle(getResources().getString(
				com.edmodo.cropper.R.string.app_name));

		selectMediaDialog.setCancelable(true);

		Button btnGallery = (Button) selectMediaDialog
				.findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);

		Button btnCamera = (Button) selectMediaDialog
				.findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);

		dayFormatter = new SimpleDateFormat("EEEE");
		simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");

		sharedPref = getActivity().getSharedPreferences("shadi_saga",
				Context.MODE_PRIVATE);

		// Shows the cached cover URL at once; getWallPost replaces it only when the server reports
		// a different one.
		if (sharedPref.getString(COVER_PHOTO, "").length() > 0) {
			loadCoverPhoto(sharedPref.getString(COVER_PHOTO, ""));
		}

		srlWall = (SwipeRefreshLayout) v.findViewById(R.id.srlWall);
		srlWall.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		srlWall.setOnRefreshListener(this);

		// The header is added before setAdapter is called below, which older Android versions
		// require for header views.
		lvPost.addHeaderView(wallHeader);

		mSayHideAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_down);
		// The bar is set to GONE only after the slide-out finishes, so it stays visible while the
		// animation runs.
		mSayHideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mSaySomething.setVisibility(View.GONE);

			}
		});

		mSayShowAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_up);
		// The bar is set to VISIBLE as the slide-in starts, so the animation can be seen.
		mSayShowAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				mSaySomething.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		wallPostAdapter = new WallPostAdapter(this, posts);
		lvPost.setAdapter(wallPostAdapter);
		// onScroll only records positions and toggles swipe-refresh; paging and the bar animation
		// wait for the idle state in isScrollCompleted.
		lvPost.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				isScrollCompleted();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Swipe-to-refresh is enabled only when position 0 is first and its top edge is
				// not above the list, so a pull in mid-list scrolls instead of refreshing.
				int top = -1;
				if (lvPost != null && lvPost.getChildCount() != 0) {
					top = lvPost.getChildAt(0).getTop();
				} else {
					top = 0;
				}
				boolean isTop = false;
				if (firstVisibleItem == 0 && top >= 0) {
					isTop = true;
				}
				srlWall.setEnabled(isTop);
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
				WallFragment.this.totalItemCount = totalItemCount;

				int lastInScreen = firstVisibleItem + visibleItemCount;

			}
		});

		// First load on view creation, run in the foreground mode like a manual refresh.
		getWallPost(true);

		return v;
	}

	private boolean nextPost = false;

	/**
	 * Acts only when scrolling has gone idle and at least one row is visible.
	 */
	private void isScrollCompleted() {
		if (currentVisibleItemCount > 0 && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			/*** In this way I detect if there's been a scroll which has completed ***/
			boolean loadMore = currentFirstVisibleItem + currentVisibleItemCount >= totalItemCount - 1;
			// Paging starts when the visible range reaches the second-to-last item: for example
			// first 10, 5 visible and 16 in total gives 15 >= 15. It also needs at least one post,
			// which supplies lastPostId.
			if (posts.size() > 0 && loadMore && hasMore) {
				loadMoreWallPost();
			} else if (!hasMore) {
			}

			// A jump of more than one row since the last idle stop hides the bar: last 3 and now 6
			// hides it. Any later idle stop that does not hide it shows it again, since the else
			// branch runs whenever the bar is hidden.
			if (currentFirstVisibleItem > lastItemVisible + 1 && isSayVisible) {
				isSayVisible = false;
				mSaySomething.startAnimation(mSayHideAnimation);

			} else if (!isSayVisible) {
				isSayVisible = true;
				mSaySomething.startAnimation(mSayShowAnimation);
			}
			lastItemVisible = currentFirstVisibleItem;
		}
	}

	/**
	 * Creates an empty JPEG in the public Pictures directory with a name prefix built from the
	 * current time to the second, and stores its path in imagePath for the camera result;
	 * createTempFile adds its own unique part, so two captures in the same second still get
	 * different files.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		imagePath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Turns the result intent's data Uri into a file path by reading the media DATA column from
	 * the first row of a content query.
	 */
	protected String getPath(Intent data, Uri selectedImage1) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		// Get the cursor
		Cursor cursor = getActivity().getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		// Move to first row
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String imgPath = cursor.getString(columnIndex);
		cursor.close();
		return imgPath;
	}

	/**
	 * Method to get all wall posts
	 */
	public void getWallPost(boolean isForeground) {

		// The body is built by concatenation, so the profile id goes in unquoted as a JSON number.
		String wallInput = "{\"profileId\":"
				+ WebConstants.getCurrentProfileId(getActivity()) + "}";

		HttpPost requestPost = new HttpPost(
				"https://www.wedding-api.example:8080/service/getWeddingWallInfo");
		try {
			requestPost.setEntity(new StringEntity(wallInput, "UTF8"));

		} catch (UnsupportedEncodingException e) {
			LogPrinter
					.printError("UnsupportedEncodingException occured in WallFragment class");
			e.printStackTrace();
			return;
		}

		// Every request here carries the same three headers: app key and content type from string
		// resources, and the client id from WebConstants.
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(getActivity()));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		// The reply replaces the whole list, because posts is cleared first, so a reload never
		// duplicates entries.
		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String jsonResponse) {

						Log.i("ShadiSaga", "Wall " + jsonResponse);
						// The spinner is stopped on every reply, whether or not a pull started it.
						srlWall.setRefreshing(false);
						posts.clear();
						wallPostAdapter.notifyDataSetChanged();
						Gson gson = new Gson();
						AllPost allPost = gson.fromJson(jsonResponse,
								AllPost.class);

						AllPost.WeddingInfo weddingInfo = allPost
								.getWeddingInfo();

						// The date line is written only for a positive timestamp; otherwise the
						// header keeps its previous text.
						weddingDate = weddingInfo.getWeddingDate();
						if (weddingDate > 0) {
							tvMarriageDate.setText(dayFormatter
									.format(new Date(weddingDate))
									+ ", "
									+ simpleDateFormat.format(new Date(
											weddingDate)));

						}

						String coverPhoto = weddingInfo.getCoverPhoto();

						// Cover handling: store and load when nothing is cached; clear the
						// background and reload when the server URL differs from the cached one,
						// ignoring case; do nothing when they match, since onCreateView already
						// showed it.
						if (coverPhoto.length() > 0
								&& sharedPref.getString(COVER_PHOTO, "").trim()
										.length() <= 0) {
							SharedPreferences.Editor editor = sharedPref.edit();
							editor.putString(COVER_PHOTO, coverPhoto);
							editor.apply();
							loadCoverPhoto(coverPhoto);

						} else if (coverPhoto.length() > 0
								&& !coverPhoto.equalsIgnoreCase(sharedPref
										.getString(COVER_PHOTO, ""))) {
							rlWedding.setBackgroundDrawable(null);

							SharedPreferences.Editor editor = sharedPref.edit();
							editor.putString(COVER_PHOTO, coverPhoto);
							editor.apply();
							loadCoverPhoto(coverPhoto);

						}

						// Posts arrive as a JSON string nested inside the wedding info, so a
						// second Gson pass decodes them.
						String postResponse = weddingInfo.getPostResponse();

						AllPost.PostList postList = gson.fromJson(postResponse,
								AllPost.PostList.class);
						// A post count of 0 marks the end of the wall for both this fragment and
						// the adapter.
						if (postList.getPostCount() == 0) {
							hasMore = false;
							wallPostAdapter.setHasMore(hasMore);
						}
						posts.addAll(postList.getPosts());
						wallPostAdapter.addItem(posts);
						Util.setListViewHeightBasedOnChildren(lvPost, 0);
						((EventActionActivity) getActivity())
								.setBridePhoto(weddingInfo.getBridePhoto());
						((EventActionActivity) getActivity())
								.setGroomPhoto(weddingInfo.getGroomPhoto());

						// The bride and groom photo URLs go to the host activity and are also
						// drawn into the header avatars.
						imageLoader.DisplayImage(weddingInfo.getBridePhoto(), ivBride);
						imageLoader.DisplayImage(weddingInfo.getGroomPhoto(), ivGroom);

					}
				}, false, isForeground);

		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());

		// The network manager comes from the host, which must implement CustomActivity.
		webService.execute(((CustomActivity) getActivity()).getNetworkManager());
	}

	/**
	 * Requests the page after the last loaded post. The caller makes sure posts is not empty,
	 * because posts.get(size - 1) would throw on an empty list.
	 */
	public void loadMoreWallPost() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("profileId",
					WebConstants.getCurrentProfileId(getActivity()));
			jsonObject.put("lastPostId", posts.get(posts.size() - 1)
					.getPostId());

			HttpPost requestPost = new HttpPost(
					"https://www.wedding-api.example:8080/wallService/wallPost");
			requestPost.setEntity(new StringEntity(jsonObject.toString(),
					"UTF8"));

			requestPost.addHeader(
					getString(R.string.serverPath_header_appKey),
					getString(R.string.appkey));
			requestPost.addHeader(
					getString(R.string.serverPath_header_clientId),
					WebConstants.getClientId(getActivity()));
			requestPost.setHeader(
					getString(R.string.serverPath_header_content_key),
					getString(R.string.serverPath_header_content_type));

			WebServiceHandler webService = new WebServiceHandler(
					new WebServiceListener() {

						@Override
						public void onActionComplete(String jsonResponse) {

							// The adapter gets a new list holding the old posts followed by the
							// new page, while posts itself is appended in place. This reply is a
							// bare post list, not wrapped in wedding info.
							srlWall.setRefreshing(false);
							ArrayList<AllPost.Post> tmpPosts = new ArrayList<AllPost.Post>();
							for (AllPost.Post tmpPost : posts) {
								tmpPosts.add(tmpPost);
							}

							Gson gson = new Gson();
							AllPost.PostList allPost = gson.fromJson(
									jsonResponse, AllPost.PostList.class);
							posts.addAll(allPost.getPosts());
							tmpPosts.addAll(allPost.getPosts());
							if (allPost.getPostCount() == 0) {
								hasMore = false;
								wallPostAdapter.setHasMore(hasMore);
							}
							wallPostAdapter.addItem(tmpPosts);
							Util.setListViewHeightBasedOnChildren(lvPost, 0);
						}
					}, false, true);

			webService.setPostParam(requestPost);
			webService.setRequestType("post");
			webService.setContext(getActivity());

			webService.execute(((CustomActivity) getActivity())
					.getNetworkManager());

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			LogPrinter
					.printError("UnsupportedEncodingException occured in WallFragment class");
			e.printStackTrace();
		}

	}

	/**
	 * Sends a congratulation flag for the current profile instead of post text. On success it
	 * shows a toast and reloads the wall in the background, which replaces the local placeholder.
	 */
	private void congratulateCouple() {
		String congratulateCoupleInput = "{\"profileId\":"
				+ WebConstants.getCurrentProfileId(getActivity())
				+ ",\"isCongratulated\":true}";
		HttpPost requestPost = new HttpPost(
				"https://www.wedding-api.example:8080/wallService/createPost");
		try {
			requestPost.setEntity(new StringEntity(congratulateCoupleInput,
					"UTF8"));

		} catch (UnsupportedEncodingException e) {
			LogPrinter
					.printError("UnsupportedEncodingException occured in WallFragment class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(getActivity()));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String jsonResponse) {
						Toast.makeText(getActivity(),
								"You have congratulated couple.",
								Toast.LENGTH_LONG).show();
						getWallPost(false);
					}
				}, false, false);

		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());

		webService.execute(((CustomActivity) getActivity()).getNetworkManager());

	}

	/**
	 * One click handler for the header, the post bar and the media dialog buttons, chosen by view
	 * id.
	 */
	@Override
	public void onClick(View v) {

		Intent i;

		switch (v.getId()) {
		case R.id.btnCamera:

			TrackingUtils.trackEvent(getActivity().getApplication(),
					"Photo Uploading",
					"Upload",
					"Camera Wall", null);

			selectMediaDialog.dismiss();
			// The camera starts only if some app can handle the capture intent and the target file
			// was created; otherwise the tap just closes the dialog.
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(getActivity()
					.getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				try {
					photoFile = createImageFile();
				} catch (IOException ex) {
					// Error occurred while creating the File
				}
				// Continue only if the File was successfully created
				if (photoFile != null) {
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photoFile));
					startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
				}
			}
			break;
		case R.id.btnGallery:

			TrackingUtils.trackEvent(getActivity().getApplication(),
					"Photo Uploading",
					"Upload",
					"Gallery Wall", null);

			selectMediaDialog.dismiss();
			// Multiple-pick gallery; its result returns the chosen paths in an all_path string
			// array.
			i = new Intent(Action.ACTION_MULTIPLE_PICK);
			startActivityForResult(i, SELECT_IMAGE);
			break;
		case R.id.tvPostClick:

			TrackingUtils.trackEvent(getActivity().getApplication(),
					"Wall",
					"Post",
					"Say Something", null);

			// Text posting goes through ShareWishActionActivity, whose result comes back under
			// SHARE_WISH.
			Intent shareWishIntent = new Intent(getActivity(),
					ShareWishActionActivity.class);
			shareWishIntent.putExtra("isFromWall", true);
			startActivityForResult(shareWishIntent, SHARE_WISH);
			break;
		case R.id.btnPostImage:

			TrackingUtils.trackEvent(getActivity().getApplication(),
					"Wall",
					"Upload",
					"Post Photo", null);

			// The dialog's buttons are handled by the btnCamera and btnGallery cases above.
			selectMediaDialog.show();
			break;

		case R.id.btnCongratulateCouple:
			// Congratulating goes through createLocalPost, where the Congratulation type selects
			// congratulateCouple instead of createPost.
			createLocalPost("Congratulation", " has congratulated the couple.");
			break;
		case R.id.tvMarriageDate:
			addCalendarEvent();
			break;
		case R.id.tvInvite:

			TrackingUtils.trackEvent(getActivity().getApplication(),
					"Invitation",
					"Invite",
					"Invite friends", null);

			Intent sendInviteIntent = new Intent(getActivity(),
					SendInviteActionActivity.class);
			startActivity(sendInviteIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; any other result code does nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAPTURE_IMAGE) {
				Intent i = new Intent(getActivity(),
						ShareWishActionActivity.class);
				// The camera wrote to the file made in createImageFile, so its path is passed on
				// as a one-element array.
				i.putExtra("path", new String[] { imagePath });
				i.putExtra("isFromWall", true);
				i.putExtra("isImageSelected", true);
				startActivityForResult(i, SHARE_WISH);
			} else if (requestCode == SELECT_IMAGE) {

				String[] all_path = data.getStringArrayExtra("all_path");
				// An empty selection starts nothing.
				if (all_path.length > 0) {
					Intent i = new Intent(getActivity(),
							ShareWishActionActivity.class);
					i.putExtra("path", all_path);
					i.putExtra("isFromWall", true);
					i.putExtra("isImageSelected", true);
					startActivityForResult(i, SHARE_WISH);

				}
			} else if (requestCode == SHARE_WISH) {

				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String postText = bundle.getString(POST_TEXT);
						ArrayList<String> images = bundle
								.getStringArrayList(IMAGE_PATH_LIST);
						// If image paths came back, a photo placeholder is added; otherwise a text
						// placeholder is added and sent.
						if (images != null && images.size() > 0) {
							createLocalPhotoPost(images, "Text Share", postText);
						} else {
							createLocalPost("Text Share", postText);
						}

					}
				}

			} else if (requestCode == INCREASE_COMMENT_COUNT) {
				Log.i("ShadiSaga", "on Increase Comment Count");
				if (data != null) {
					// The post id and the count both default to -1 when the extra is absent.
					int postId = data.getIntExtra("postId", -1);
					int newCommentCount = data.getIntExtra("commentCount", -1);
					increaseCommentCount(postId,newCommentCount);
				}
			}
		}

	}

	/**
	 * Uses the on-disk image cache when a file for this URL exists; otherwise it downloads in the
	 * background and gets the bitmap back through onImageLoadFinish.
	 */
	private void loadCoverPhoto(String url) {

		if (isImageAvailable(url)) {
			rlWedding
					.setBackgroundDrawable(new BitmapDrawable(getBitmap(url)));
		} else {
			ImageDownloader iDownloader = new ImageDownloader(
					rlWedding, this);
			iDownloader.execute(url);
		}
	}

	/** Called only if image is not present in cache */
	@Override
	public void onImageLoadFinish(Bitmap bitmap, View target) {
		Log.i("ShadiSaga", "onImageLoadFinish");

		// Sets the downloaded bitmap as the target view's background, which is the header's
		// wedding layout when called from loadCoverPhoto.
		target.setBackgroundDrawable(new BitmapDrawable(bitmap));

	}

	@Override
	public void onError(View target) {
		Log.i("ShadiSaga", "onError");

	}

	/**
	 * Cache files are named by the decimal URL hashCode, so the lookup compares that string with
	 * each file name in the cache directory; the map serves only as a set of names.
	 */
	public boolean isImageAvailable(String imageUrl) {
		boolean exists = false;

		File cacheDir = Util.getCacheDir(getActivity());
		HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
		File[] files = cacheDir.listFiles();
		for (File f : files) {
			cache.put(f.getName(), null);
		}
		if (cache.containsKey(String.valueOf(imageUrl.hashCode()))) {
			exists = true;
		}

		return exists;
	}

	public Bitmap getBitmap(String imageUrl) {

		Bitmap b = null;
		try {
			// Uses the same naming as isImageAvailable; any failure to open or decode is logged
			// and returns null.
			String filename = String.valueOf(imageUrl.hashCode());
			File f = new File(Util.getCacheDir(getActivity()), filename);
			FileInputStream in = new FileInputStream(f);
			b = BitmapFactory
					.decodeStream(in);
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Sends the text and an optional photo list for the current profile. The profile id is parsed
	 * as an int, so a non-numeric id throws NumberFormatException. Photos are attached only when
	 * the list is non-empty, and success starts a background reload that replaces the local
	 * placeholder.
	 */
	private void createPost(String postText, ArrayList<WallPhoto> photos) {

		WallPost wallPost = new WallPost();
		wallPost.setProfileId(Integer.parseInt(WebConstants
				.getCurrentProfileId(getActivity())));
		wallPost.setPostText(postText);
		if (photos.size() > 0) {
			wallPost.setAddedPhotos(photos);
		}

		HttpPost requestPost = new HttpPost(
				"https://www.wedding-api.example:8080/wallService/createPost");
		try {
			Gson gson = new Gson();

			String jsonInput = gson.toJson(wallPost);
			requestPost.setEntity(new StringEntity(jsonInput, "UTF8"));

		} catch (UnsupportedEncodingException e) {
			LogPrinter
					.printError("UnsupportedEncodingException occured in SaySomething class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(getActivity()));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {
					@Override
					public void onActionComplete(String jsonResponse) {
						getWallPost(false);
					}
				}, false, false);

		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(getActivity());
		webService.execute(((CustomActivity) getActivity()).getNetworkManager());
	}

	/**
	 * Builds a placeholder photo post with post id -1 and album id -1, holding one Photo per local
	 * path and authored by the signed-in user from the application object, and puts it at the top
	 * of the list.
	 */
	private void createLocalPhotoPost(ArrayList<String> images,
			String postType, String postText) {
		AllPost allPost = new AllPost();

		// Post is an inner class, so a throwaway AllPost instance is needed to construct one.
		AllPost.Post post = allPost.new Post();
		post.setPostId(-1);
		post.setCreatedOn(Calendar.getInstance().getTimeInMillis());
		post.setPostType(postType);
		post.setPostText(postText);
		post.setLikeCount(0);
		post.setLiked(false);
		post.setCommentCount(0);

		AddPhotoToAlbum addPhotoToAlbum = new AddPhotoToAlbum();
		Photo[] photos = new Photo[images.size()];
		for (int i = 0; i < photos.length; i++) {
			photos[i] = new Photo();
			photos[i].setUrl(images.get(i));
		}

		addPhotoToAlbum.setAlbumId(-1);
		addPhotoToAlbum.setPhotos(photos);
		addPhotoToAlbum.setPhotoCount(photos.length);

		post.setAddedPhotos(addPhotoToAlbum);

		ShadiSagaApplication app = (ShadiSagaApplication) getActivity()
				.getApplication();
		CreatedBy cBy = new CreatedBy();

		cBy.setFirstName(app.getFirstName());
		cBy.setLastName(app.getLastName());
		cBy.setProfileImgUrl(app.getProfilePicture());
		post.setCreatedBy(cBy);

		// Puts the new post first: copy into a new list with the post at the head, clear posts,
		// hand the copy to the adapter, then refill posts from the copy.
		ArrayList<AllPost.Post> tmpPosts = new ArrayList<AllPost.Post>();
		tmpPosts.add(post);
		for (AllPost.Post tmpPost : posts) {
			tmpPosts.add(tmpPost);
		}

		posts.clear();

		wallPostAdapter.addItem(tmpPosts);

		posts.addAll(tmpPosts);
	}
	
	
	/**
	 * Replaces the matching post with a copy whose comment count is the old count plus the
	 * returned count, e.g. 3 plus 2 gives 5. All other fields are carried over, and removing and
	 * reinserting at the same index keeps its list position.
	 */
	private void increaseCommentCount(int postId , int commentCount) {
		Log.i("ShadiSaga", "on Increase Comment Count");
		for(int i=0 ; i<posts.size() ; i ++) {
			if (postId == posts.get(i).getPostId()) {
				AllPost allPost = new AllPost();
				
				AllPost.Post post = allPost.new Post();
				post.setPostId(postId);
				post.setCommentCount(posts.get(i).getCommentCount()+commentCount);
				post.setCreatedBy(posts.get(i).getCreatedBy());
				post.setLikeCount(posts.get(i).getLikeCount());
				post.setLiked(posts.get(i).isLiked());
				post.setPostText(posts.get(i).getPostText());
				post.setPostType(posts.get(i).getPostType());
				post.setProfileId(posts.get(i).getProfileId());
				post.setAddedPhotos(posts.get(i).getAddedPhotos());
				post.setCreatedOn(posts.get(i).getCreatedOn());
				posts.remove(i);
				posts.add(i, post);
			}
			
		}
		// Hands the adapter a fresh copy and refills posts from it, as the local-insert methods
		// do, then asks the list to redraw.
		ArrayList<AllPost.Post> tmpPosts = new ArrayList<AllPost.Post>();
		for (AllPost.Post tmpPost : posts) {
			tmpPosts.add(tmpPost);
		}

		posts.clear();

		wallPostAdapter.addItem(tmpPosts);

		posts.addAll(tmpPosts);
		
		lvPost.invalidate();
	}

	/**
	 * Adds a text placeholder with id -1, authored by the signed-in user, at the top, then sends
	 * it. The Congratulation type, matched ignoring case, goes to congratulateCouple; any other
	 * type goes to createPost with no photos.
	 */
	private void createLocalPost(String postType, String postText) {
		AllPost allPost = new AllPost();
		AllPost.Post post = allPost.new Post();
		post.setPostId(-1);
		post.setCreatedOn(Calendar.getInstance().getTimeInMillis());
		post.setPostType(postType);
		post.setPostText(postText);
		post.setLikeCount(0);
		post.setLiked(false);
		post.setCommentCount(0);
		ShadiSagaApplication app = (ShadiSagaApplication) getActivity()
				.getApplication();
		CreatedBy cBy = new CreatedBy();
		cBy.setFirstName(app.getFirstName());
		cBy.setLastName(app.getLastName());
		cBy.setProfileImgUrl(app.getProfilePicture());
		post.setCreatedBy(cBy);

		ArrayList<AllPost.Post> tmpPosts = new ArrayList<AllPost.Post>();
		tmpPosts.add(post);
		for (AllPost.Post tmpPost : posts) {
			tmpPosts.add(tmpPost);
		}

		posts.clear();

		wallPostAdapter.addItem(tmpPosts);

		posts.addAll(tmpPosts);

		if (postType.equalsIgnoreCase("Congratulation"))
			congratulateCouple();
		else
			createPost(postText, new ArrayList<WallPhoto>());
	}

	/**
	 * Opens the calendar editor for a yearly all-day event titled with the couple name. The end is
	 * one hour after the start (60*60*1000 = 3,600,000 ms), and weddingDate is still 0 if no wall
	 * response has arrived.
	 */
	public void addCalendarEvent() {
		String event = WebConstants.getCoupleName(getActivity()) + " wedding";

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", weddingDate);
		intent.putExtra("allDay", true);
		intent.putExtra("rrule", "FREQ=YEARLY");
		intent.putExtra("endTime", weddingDate + 60 * 60 * 1000);
		intent.putExtra("title", event);
		intent.putExtra("description", event);

		startActivity(intent);
	}

	private void uploadImageToAmazon(final ArrayList<String> imagePathList,
			final String postType, String postText) {

		SharedPreferences sharedPreference = getActivity()
				.getSharedPreferences("shadi_saga", Context.MODE_PRIVATE);
		String accessKey = sharedPreference.getString("aws_access_key", "-1");
		String secretKey = sharedPreference.getString("aws_secret_key", "-1");
		String bucket = sharedPreference.getString("aws_bucket", "-1");

		if (accessKey.equals("-1")) {
			ToastUtil.show(getActivity(), "Unable to post");
		} else {

			for (int i = 0; i < imagePathList.size(); i++) {
				File photoFile = new File(imagePathList.get(i));
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
				AmazonS3Client as3Client = new AmazonS3Client(
						new BasicAWSCredentials(accessKey, secretKey));
				if (as3Client != null) {
					PutObjectRequest putObjectRequest = new PutObjectRequest(
							bucket, "weddingWebsite/"
									+ WebConstants.getCurrentProfileId(
											getActivity()).trim() + "/"
									+ timeStamp + ".jpg", photoFile);

					if (putObjectRequest != null) {
						putObjectRequest.withCannedAcl(CannedAccessControlList.PublicRead);
						try {
							as3Client.putObject(putObjectRequest);
							ResponseHeaderOverrides override = new ResponseHeaderOverrides();
							override.setContentType("image/jpeg");
							GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(
									bucket, "weddingWebsite/"
											+ WebConstants.getCurrentProfileId(
													getActivity()).trim() + "/"
											+ timeStamp + ".jpg");
							urlRequest.setResponseHeaders(override);
							URL url = as3Client.generatePresignedUrl(urlRequest);
							
							
							String strUrl =  "https://s3-us-west-2.amazonaws.com/"+bucket
									+ "/weddingWebsite/"+WebConstants.getCurrentProfileId(
											getActivity()).trim() + "/" + timeStamp + ".jpg";
							WallPhoto wallPhoto = new WallPhoto();
							wallPhoto.setUrl(strUrl);
							amazonImages.add(wallPhoto);
							Log.i("ShadiSaga", "AWS Url = " + url.toExternalForm());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
			createPost(postText, amazonImages);
		}
	}

	/**
	 * Opens comments only for posts from the server; local placeholders carry id -1 and are
	 * ignored. The result comes back under INCREASE_COMMENT_COUNT.
	 */
	public void onCommentClickListener(int postId, int postLikeCount) {

		if (postId != -1) {
			Intent commentIntent = new Intent(getActivity(),
					CommentsActivity.class);
			commentIntent.putExtra("postId", postId);
			commentIntent.putExtra("postLikeCount", postLikeCount);
			startActivityForResult(commentIntent, INCREASE_COMMENT_COUNT);
		}
	}

	/**
	 * Pull-to-refresh reloads from the first page when posts exist; with an empty list it only
	 * stops the spinner.
	 */
	@Override
	public void onRefresh() {
		Log.i("ShadiSaga", "onRefresh");
		if (posts.size() > 0) {
			getWallPost(true);
		} else {
			srlWall.setRefreshing(false);
		}
	}
}
