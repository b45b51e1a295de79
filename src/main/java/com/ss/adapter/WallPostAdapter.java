/*
 * Adapts a list of wall posts into scrolling rows for a WallFragment, each showing the author,
 * text, date, photos, like and comment counts, and a delete/spam menu. getView binds a post into a
 * recycled row through ViewHolder and attaches listener objects that carry the post id. Like,
 * unlike, delete and spam all go through deleteOrSpamPost, which posts a JSON body to the wall
 * service; on a successful reply it asks the fragment to reload. Photos come from the ImageLoader
 * for album photos, or are decoded from local files with downsampling when the album id is -1.
 */
package com.ss.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetra.android.R;
import com.ss.androidss.activities.BaseActivity;
import com.ss.androidss.activities.ImageGalleryActivity;
import com.ss.androidss.fragments.WallFragment;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.model.AddPhotoToAlbum;
import com.ss.model.AllPost.Post;
import com.ss.model.Photo;
import com.ss.network.WebConstants;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class WallPostAdapter extends BaseAdapter {
	WallFragment wallFragment;
	private Context context;
	private ArrayList<Post> posts;
	private ImageLoader imageLoader;
	/**
	 * Starts true; once the fragment sets it false, binding the last row shows a "No more posts"
	 * toast.
	 */
	private boolean hasMore=true;

	/**
	 * The fragment's activity becomes the context and is cast to Activity for the ImageLoader. The
	 * fragment must already be attached, or getActivity() gives no context.
	 */
	public WallPostAdapter(WallFragment wallFragment, ArrayList<Post> posts) {
		this.context = wallFragment.getActivity();
		this.posts = posts;
		this.wallFragment = wallFragment;
		imageLoader = new ImageLoader((Activity) context);
	}

	/**
	 * Replaces the list reference rather than appending, so the caller passes the full, merged
	 * list of posts.
	 */
	public void addItem(ArrayList<Post> posts) {
		this.posts = posts;
		notifyDataSetChanged();
	}

	/**
	 * ArrayList.remove throws IndexOutOfBoundsException for a position outside 0..size-1.
	 */
	public void removeItem(int position) {
		posts.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its views; recycled rows reuse the holder kept in
		// the tag. Every field below is therefore reset on each call so no state leaks from the
		// post the row showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_wall_post, parent, false);
			viewHolder = new ViewHolder();
			// Assign buttons and textView
			viewHolder.ivCreatedBy = (ImageView) convertView
					.findViewById(R.id.ivCreatedBy);
			viewHolder.tvCreatedBy = (TextView) convertView
					.findViewById(R.id.tvCreatedBy);
			viewHolder.tvDateTime = (TextView) convertView
					.findViewById(R.id.tvDateTime);
			viewHolder.tvSharedWish = (TextView) convertView
					.findViewById(R.id.tvSharedWish);
			viewHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);
			viewHolder.tvLikesComments = (TextView) convertView
					.findViewById(R.id.tvLikesComments);
			viewHolder.btnLike = (Button) convertView
					.findViewById(R.id.btnLike);
			viewHolder.btnComment = (Button) convertView
					.findViewById(R.id.btnComment);
			viewHolder.tvSpam = (TextView) convertView.findViewById(R.id.tvSpam);
			viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
			viewHolder.llDeleteSpam = (LinearLayout) convertView.findViewById(R.id.llDeleteSpam);
			viewHolder.btnSpamDelete = (Button) convertView.findViewById(R.id.btnSpamDelete);
			viewHolder.hsPhotos = (HorizontalScrollView) convertView
					.findViewById(R.id.hsPhotos);
			viewHolder.llPhotos = (LinearLayout) convertView
					.findViewById(R.id.llPhotos);
			viewHolder.ivPost = (ImageView) convertView
					.findViewById(R.id.ivPost);
			// Store viewholder into tag
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Post post = posts.get(position);
		Log.i("ShadiSaga", "PostId = " + post.getPostId());
		// Action and object are joined with a space, and a null or the literal string "null"
		// becomes empty. For example, action "shared" with a null object shows "shared ".
		viewHolder.tvSharedWish.setText(String.format("%s %s", post
				.getAction() != null ? (post.getAction().equals("null") ? ""
				: post.getAction()) : "", post.getObject() != null ? (post
				.getObject().equals("null") ? "" : post.getObject()) : ""));
		viewHolder.tvCreatedBy.setText(post.getCreatedBy().getFirstName());
		// For congratulation posts the text starts with " has congratulated the couple", so the
		// author's first name is prefixed to make a full sentence.
		if (post.getPostText() != null
				&& post.getPostText().contains("has congratulated the couple")) {
			viewHolder.tvMessage.setText(post.getCreatedBy().getFirstName()
					+ post.getPostText());
		} else {
			viewHolder.tvMessage.setText(post.getPostText());
		}
		// Hidden by default so a recycled row never keeps the single-photo view from an earlier
		// post.
		viewHolder.ivPost.setVisibility(View.GONE);
		final AddPhotoToAlbum addPhotos = post.getAddedPhotos();
		if (addPhotos != null && addPhotos.getPhotoCount() > 0) {
			viewHolder.hsPhotos.setVisibility(View.VISIBLE);
			// Clears thumbnails added when this row last showed another post.
			viewHolder.llPhotos.removeAllViews();
			int length = post.getAddedPhotos().getPhotos().length;
			final ArrayList<String> urls = new ArrayList<String>();
			for (Photo photo : post.getAddedPhotos().getPhotos()) {
				urls.add(photo.getUrl());
			}
			// Several photos go into the horizontal strip as 150dp squares with a 10px right
			// margin. A single photo uses the larger ivPost instead.
			if (length > 1) {

				for (int i = 0; i < length; i++) {
					ImageView ivPhoto = new ImageView(context);
					ivPhoto.setScaleType(ScaleType.CENTER_CROP);
					LayoutParams params = new LayoutParams(dpToPx(150),
							dpToPx(150));
					params.setMargins(0, 0, 10, 0);
					ivPhoto.setLayoutParams(params);
					viewHolder.llPhotos.addView(ivPhoto);
					// An album id of -1 routes the paths to decodeFile, so they are read as local
					// files; any other id loads them as URLs through the ImageLoader.
					if (addPhotos.getAlbumId() != -1) {
						imageLoader.DisplayImage(post.getAddedPhotos()
								.getPhotos()[i].getUrl(), ivPhoto);
					} else {
						Bitmap bm = decodeSampledBitmapFromUri(post
								.getAddedPhotos().getPhotos()[i].getUrl(), 220,
								220, true);
						ivPhoto.setImageBitmap(bm);
					}
					// Copied into a final local so the click listener keeps this photo's index;
					// the gallery opens at it with the whole URL list.
					final int p = i;
					ivPhoto.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showImagePreview(p, urls);
						}
					});
				}
			} else if (length == 1) {
				viewHolder.ivPost.setVisibility(View.VISIBLE);
				final String url=post.getAddedPhotos().getPhotos()[0].getUrl();
				viewHolder.ivPost.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The single photo is previewed as a one-element list starting at index 0.
						ArrayList<String> arrayList=new ArrayList<String>();
						arrayList.add(url);
						showImagePreview(0, arrayList);
					}
				});
				if (addPhotos.getAlbumId() != -1) {
					imageLoader.DisplayImage(url, viewHolder.ivPost);
				} else {
					// Decodes to about 200dp square, with RGB_565 and dithering because byResize
					// is false.
					Bitmap bm = decodeSampledBitmapFromUri(url, dpToPx(200),
							dpToPx(200), false);
					viewHolder.ivPost.setImageBitmap(bm);
				}
			}
		} else {
			viewHolder.hsPhotos.setVisibility(View.GONE);
		}
		String createdByImg = post.getCreatedBy().getProfileImgUrl();
		// With no profile image URL, a bundled placeholder is set first; the loader call below
		// runs in both cases.
		if (createdByImg == null || createdByImg.isEmpty())
			viewHolder.ivCreatedBy.setImageResource(R.drawable.ic_contact_picture_holo_light);
		imageLoader.DisplayImage(createdByImg,
				viewHolder.ivCreatedBy);
		viewHolder.tvLikesComments.setText(post.getLikeCount() + " likes | "
				+ post.getCommentCount() + " comments ");
		// createdOn is read as epoch milliseconds.
		Date date = new Date(post.getCreatedOn());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd-MMM-yyyy HH:mm");

		// The comment button and the counts label both forward the post id and like count to the
		// fragment.
		viewHolder.btnComment.setOnClickListener(new onCommentClickListener(
				post.getPostId(), post.getLikeCount()));
		viewHolder.tvDelete.setOnClickListener(new onDeleteClickListener(viewHolder, post
				.getPostId(), false));
		viewHolder.tvSpam
				.setOnClickListener(new onDeleteClickListener(viewHolder, post
						.getPostId(), true));
		// Toggles the row's delete/spam menu; the delete and spam items each carry this row's
		// holder so they can close that menu.
		viewHolder.btnSpamDelete.setOnClickListener(new onOptionMenuClickListener(viewHolder));
		viewHolder.btnLike
				.setOnClickListener(new likeUnlikeClickListener(post,viewHolder));
		viewHolder.tvLikesComments
				.setOnClickListener(new onCommentClickListener(post.getPostId(),
						post.getLikeCount()));
		viewHolder.btnLike.setSelected(post.isLiked());
		// Splitting "dd-MMM-yyyy HH:mm" on its single space yields the date and the time, shown as
		// "date | time".
		String[] dateTime = simpleDateFormat.format(date)
				.split(" ");
		if (dateTime != null && dateTime.length > 0) {
			viewHolder.tvDateTime.setText(dateTime[0] + " | " + dateTime[1]);
		}
		if(!hasMore)
		{
			if(position==getCount()-1)
			ToastUtil.show(context, "No more posts");
		}
		return convertView;
	}

	/**
	 * Opens the gallery activity at the given index within the given list of image URLs.
	 */
	public void showImagePreview(int currentItem, ArrayList<String>urls) {
		Intent intent = new Intent(context, ImageGalleryActivity.class);
		intent.putExtra(ImageGalleryActivity.CURRENT_IMAGE_INDEX, currentItem);
		intent.putExtra(ImageGalleryActivity.IMAGE_URLS, urls);
		context.startActivity(intent);
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		HorizontalScrollView hsPhotos;
		LinearLayout llPhotos, llDeleteSpam;
		ImageView ivCreatedBy, ivPost;
		TextView tvCreatedBy, tvDateTime, tvSharedWish, tvMessage,
				tvLikesComments, tvSpam, tvDelete ;
		Button btnLike, btnComment, btnSpamDelete;
	}

	private class likeUnlikeClickListener implements OnClickListener {
		Post post;
		ViewHolder viewHolder;

		public likeUnlikeClickListener(Post post,ViewHolder viewHolder) {
			this.post = post;
			this.viewHolder=viewHolder;
		}

		/**
		 * Posts with id -1 are ignored. The flag and count are changed on the Post object and the
		 * list is redrawn straight away, so the button and counts update before the server
		 * answers. A like sends the request before updating; an unlike updates first, then sends.
		 */
		@Override
		public void onClick(View view) {
			if (post.getPostId() != -1) {
				if (!post.isLiked()) {
					
					likePost(post.getPostId());
					post.setLiked(true);
					post.setLikeCount(post.getLikeCount() + 1);
					notifyDataSetChanged();
				} else {
					post.setLiked(false);
					post.setLikeCount(post.getLikeCount() - 1);
					notifyDataSetChanged();
					unLikePost(post.getPostId());
				}

			}
		}
	}

	private class onOptionMenuClickListener implements OnClickListener {
		ViewHolder viewHolder;

		public onOptionMenuClickListener(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		/**
		 * The delete item is shown only when the owner profile id matches the current profile id,
		 * compared case-insensitively; spam is always offered. The menu toggles between visible
		 * and gone, and bringToFront raises it over its sibling views.
		 */
		@Override
		public void onClick(View view) {
			boolean isDeleteEnable = WebConstants.getOwnerProfileId(context)
					.equalsIgnoreCase(
							WebConstants.getCurrentProfileId(context));
			viewHolder.tvDelete.setVisibility(isDeleteEnable ? View.VISIBLE
						: View.GONE);
			viewHolder.llDeleteSpam
			.setVisibility(viewHolder.llDeleteSpam.getVisibility()!=View.VISIBLE?View.VISIBLE:View.GONE);
			viewHolder.llDeleteSpam.bringToFront();
		}
	}

	private class onDeleteClickListener implements OnClickListener {
		int postId;
		boolean isSpam;
		ViewHolder viewHolder;

		public onDeleteClickListener(ViewHolder viewHolder, int postId,
				boolean isSpam) {
			this.postId = postId;
			this.isSpam = isSpam;
			this.viewHolder = viewHolder;
		}

		/**
		 * The menu closes first in every case. Spam is sent at once, while delete waits for the
		 * positive button of a confirmation dialog; the negative button has no listener, so it
		 * only closes the dialog.
		 */
		@Override
		public void onClick(View view) {
			viewHolder.llDeleteSpam.setVisibility(View.GONE);
			if (postId != -1) {
				// Builds the JSON body by hand, for example {"postId":42} for post 42.
				final String postBody = "{\"postId\":" + postId + "}";
				if (isSpam) {
					deleteOrSpamPost("wallService/markPostSpam", postBody,
							"Post marked as spam.");
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);
					alertDialogBuilder.setTitle(context
							.getString(R.string.txt_title_delete));
					alertDialogBuilder.setMessage(context
							.getString(R.string.txt_delete_message));
					alertDialogBuilder
							.setPositiveButton(
									context.getString(R.string.txt_alert_delete),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											deleteOrSpamPost(
													"wallService/deletePost",
													postBody, "Deleted");
										}
									});

					alertDialogBuilder
							.setNegativeButton(
									context.getString(R.string.alert_txt_no),
									null).create().show();
				}
			}
		}
	}

	private class onCommentClickListener implements OnClickListener {
		int postId,likeCount;

		public onCommentClickListener(int postId, int likeCount) {
			this.postId = postId;
			this.likeCount=likeCount;
		}

		@Override
		public void onClick(View view) {
			wallFragment.onCommentClickListener(postId,likeCount);
		}
	}

	/**
	 * Sends a UTF-8 JSON POST with the app key, client id and content-type headers, whose names
	 * and values come from string resources. The reply is judged by BaseActivity.isTrueFromJson:
	 * on success the given message is toasted and the fragment reloads the wall with
	 * getWallPost(false); otherwise a generic error toast appears. The context must implement
	 * CustomActivity, because its network manager runs the request.
	 */
	private void deleteOrSpamPost(String path, String postBody,
			final String message) {
		HttpPost requestPost = new HttpPost("https://www.server.example:8080/" + path);
		try {
			requestPost.setEntity(new StringEntity(postBody, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter
					.printError("UnsupportedEncodingException occured in WallFragment class");
			e.printStackTrace();
			// Stops without sending when the body cannot be encoded.
			return;
		}
		requestPost.addHeader(
				context.getString(R.string.serverPath_header_appKey),
				context.getString(R.string.appkey));
		requestPost.addHeader(
				context.getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(context));
		requestPost
				.setHeader(
						context.getString(R.string.serverPath_header_content_key),
						context.getString(R.string.serverPath_header_content_type));
		WebServiceHandler webService = new WebServiceHandler(
				new WebServiceListener() {

					@Override
					public void onActionComplete(String jsonResponse) {
						if (BaseActivity.isTrueFromJson(jsonResponse)) {
							Toast.makeText(context, message, Toast.LENGTH_LONG)
									.show();
							wallFragment.getWallPost(false);
						} else {
							ToastUtil
									.show(context,
											context.getString(R.string.txt_true_false_error_msg));
						}
					}
				}, false, false);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(context);
		webService
				.execute(((CustomActivity) context).getNetworkManager());
	}

	/**
	 * Reuses the delete/spam request path, so a successful like also toasts "Liked" and reloads
	 * the wall.
	 */
	private void likePost(int postId) {
		String postBody = "{\"postId\":" + postId + "}";
		deleteOrSpamPost("wallService/likePost", postBody, "Liked");
	}

	private void unLikePost(int postId) {
		String postBody = "{\"postId\":" + postId + "}";
		deleteOrSpamPost("wallService/unlikePost", postBody, "Unliked");

	}

	/**
	 * Converting dp to pixel
	 */
	public static int dpToPx(int dp) {
		// Uses the system display density rather than the context's; at density 2.0, 150dp gives
		// 300px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * The first pass with inJustDecodeBounds fills only outWidth and outHeight, without allocating
	 * pixels. The second pass decodes at the computed sample size, either with the same options or
	 * with fresh RGB_565, dithered options. decodeFile returns null when the file cannot be
	 * decoded.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
			int reqHeight, boolean byResize) {

		Bitmap bm = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		if (byResize) {
			bm = BitmapFactory.decodeFile(path, options);
		} else {
			BitmapFactory.Options newoptions = new BitmapFactory.Options();
			newoptions.inJustDecodeBounds = false;
			newoptions.inPreferredConfig = Bitmap.Config.RGB_565;
			newoptions.inDither = true;
			newoptions.inSampleSize = options.inSampleSize;
			bm = BitmapFactory.decodeFile(path, newoptions);
		}
		return bm;
	}

	/**
	 * Returns 1 when the image already fits. Otherwise it divides the shorter side by the matching
	 * requested side and rounds. For example, a 1000x600 image asked for at 220x220 gives
	 * round(600/220) = round(2.73) = 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);

		}

		return inSampleSize;
	}

	/**
	 * Called by the fragment to turn the end-of-list toast on or off.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

}
