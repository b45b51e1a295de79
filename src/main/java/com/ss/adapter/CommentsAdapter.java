/*
 * Renders comments for CommentsActivity. Each row shows the author's name, a relative time from
 * getFormattedTime, the text, a like count and a Like/Unlike label, plus a profile image from
 * ImageLoader. Tapping the label flips it and adjusts the count on screen, then likeUnlikeDelete
 * posts the matching request. A true response shows a toast and reloads the list through
 * getCommentList. Tapping the count opens LikedUsersActivity for that comment, and addComment
 * appends a comment and redraws.
 */
package com.ss.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetra.android.R;
import com.ss.androidss.activities.CommentsActivity;
import com.ss.androidss.activities.LikedUsersActivity;
import com.ss.model.AllComments;
import com.ss.network.WebConstants;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class CommentsAdapter extends BaseAdapter {

	
	/**
	 * Typed as CommentsActivity rather than Context because the callbacks call getCommentList and
	 * getNetworkManager on it.
	 */
	private CommentsActivity context;
	private ArrayList<AllComments.Comment> comments;
	
	private ImageLoader mImageLoader;
	
	public CommentsAdapter(CommentsActivity context, ArrayList<AllComments.Comment> comments) {
		this.context = context;
		this.comments = comments;
		mImageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void addComment(AllComments.Comment comment) {
		comments.add(comment);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder commentHolder = null;
		// A row is inflated only when no recycled view is offered. Otherwise the CommentHolder
		// kept in the tag is reused.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_post_comment, parent,false);
			commentHolder  = new CommentHolder();
			
			commentHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			commentHolder.tvProfileName = (TextView) convertView.findViewById(R.id.tvProfileName);
			commentHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			commentHolder.tvLike = (TextView) convertView.findViewById(R.id.tvLike);
			commentHolder.btnLike = (Button) convertView.findViewById(R.id.btnLike);
			commentHolder.ivUserProfile = (ImageView)convertView.findViewById(R.id.ivUserProfile);
			
			convertView.setTag(commentHolder);
		}else {
			commentHolder = (CommentHolder) convertView.getTag();
		}
		
		AllComments.Comment comment = comments.get(position);
		
		// The label reflects the isLiked state held by the comment when the row is bound.
		if(comment.isLiked()){
			commentHolder.tvLike.setText("Unlike");
		}else{
			commentHolder.tvLike.setText("Like");
		}
		
		commentHolder.tvDate.setText(getFormattedTime(comment.getCreatedOn()));
		commentHolder.tvComment.setText(comment.getComment());
		// The count lives only as the button's text. The like listener parses it back, so it must
		// stay a plain integer.
		commentHolder.btnLike.setText(""+comment.getCommentLikeCount());
		commentHolder.btnLike.setOnClickListener(new onLikedUsersClickListener(comment.getCommentId()));
		commentHolder.tvProfileName.setText(comment.getCreatedBy().getFirstName() + " " + comment.getCreatedBy().getLastName());

		// A new listener is made on every bind, tied to this row's views and comment id, so a
		// recycled view never keeps a previous comment's handler.
		commentHolder.tvLike.setOnClickListener(new onLikeCommentClickListener(comment.getCommentId(), commentHolder.tvLike, commentHolder.btnLike));
		

		String url = comment.getCreatedBy().getProfileImgUrl();
		if(url!=null && !url.isEmpty()){
			mImageLoader.DisplayImage(url,commentHolder.ivUserProfile);
		}
		return convertView;
	}
	
	private class onLikeCommentClickListener implements View.OnClickListener {

		int commentId;
		TextView tvLike;
		Button btnLike;
		
		public onLikeCommentClickListener(int commentId, TextView tvLike, Button btnLike) {
			
			this.commentId = commentId;
			this.tvLike = tvLike;
			this.btnLike = btnLike;
		}
		
		
		@Override
		public void onClick(View v) {
			// A comment id of -1 makes the tap do nothing.
			if(commentId!=-1){

				// The current label text decides the action, ignoring case. For example, "Like"
				// with a count of 4 becomes "Unlike" and 5, and a like request follows. The screen
				// changes before any server reply arrives.
				if(tvLike.getText().toString().equalsIgnoreCase("like")){
					tvLike.setText("Unlike");
					int count = Integer.parseInt(btnLike.getText().toString()) + 1;
					btnLike.setText(""+count);
					likeComment(commentId);
				}else{
					tvLike.setText("Like");
					int count = Integer.parseInt(btnLike.getText().toString()) - 1;
					btnLike.setText(""+count);
					unLikeComment(commentId);
				}
			}
		}

	}
	
	private void likeComment(int commentId){
		// The body is built by concatenation. Because commentId is an int it needs no escaping, so
		// an id of 42 gives {"commentId":42}.
		String postBody = "{\"commentId\":"+commentId+"}";
		likeUnlikeDelete("wallService/likeComment", postBody,"Liked");
	}

	private void unLikeComment(int commentId){
		String postBody = "{\"commentId\":"+commentId+"}";
		likeUnlikeDelete("wallService/unlikeCommnet", postBody,"Unliked");
	}
	
	/**
	 * Shared POST helper. It appends path to a fixed server base, sets a UTF-8 JSON body and adds
	 * the app key, client id and content-type headers. WebServiceHandler then runs the request on
	 * the activity's network manager. message is the toast shown when the response parses as true.
	 */
	private void likeUnlikeDelete(String path, String postBody, final String message){

		HttpPost requestPost = new HttpPost("https://www.server.example:8080/"+path);

		try {
			requestPost.setEntity(new StringEntity(postBody, "UTF8"));
		} catch (UnsupportedEncodingException e1) {
			LogPrinter.printError("UnsupportedEncodingException occured in WallFragment class");
			e1.printStackTrace();
			// If the charset cannot be encoded, nothing is sent.
			return;
		}

		requestPost.addHeader(context.getString(R.string.serverPath_header_appKey),
				context.getString(R.string.appkey));

		requestPost.addHeader(context.getString(R.string.serverPath_header_clientId),  
				WebConstants.getClientId(context));

		// setHeader replaces any content-type header already present instead of adding a second
		// one.
		requestPost.setHeader(context.getString(R.string.serverPath_header_content_key),  
				context.getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String jsonResponse) {
				if(CommentsActivity.isTrueFromJson(jsonResponse)){
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					// After a confirmed change the list is fetched again, so server state replaces
					// the locally adjusted label and count.
					context.getCommentList(false);
				}


			}

		}, false, false);

		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(context);
		webService.execute(context.getNetworkManager());
	}
	
	private class onLikedUsersClickListener implements View.OnClickListener {

		int commentId;
		
		public onLikedUsersClickListener(int commentId) {
			
			this.commentId = commentId;
			
		}
		
		
		@Override
		public void onClick(View v) {
			// The same -1 guard as for liking, so such comments open no liked-users screen.
			if(commentId!=-1){

				Intent likedUsers = new Intent(context, LikedUsersActivity.class);
				likedUsers.putExtra("commentId", commentId);
				likedUsers.putExtra("isFromComment", true);
				context.startActivity(likedUsers);
			}
		}

	}
	
	/**
	 * Picks the largest whole unit that is above zero, in the order days, hours, minutes, seconds,
	 * and truncates the rest. postTime is in milliseconds, like getTimeInMillis. A 90-minute gap
	 * is 5,400,000 ms: toDays gives 0 and toHours gives 1, so the result is "1 hour ago". A
	 * 53-hour gap gives "2 days ago". A gap under one second, or a future time that makes the
	 * difference negative, returns an empty string.
	 */
	public String getFormattedTime(long postTime) {
		String postTimeStr="";

		Calendar c = Calendar.getInstance(); 
		long timeDiffernece = c.getTimeInMillis() - postTime;

		long days = TimeUnit.MILLISECONDS.toDays(timeDiffernece);
		if(days > 0) {
			String suffix = null;
			if(days > 1) {
				suffix = "days";
			}else {
				suffix = "day";
			}

			postTimeStr = days +" "+suffix+" ago";
			
			return postTimeStr;
		}
		
		long hours = TimeUnit.MILLISECONDS.toHours(timeDiffernece);
		
		if(hours > 0) {
			String suffix = null;
			if(hours > 1) {
				suffix = "hours";
			}else {
				suffix = "hour";
			}

			postTimeStr = hours +" "+suffix+" ago";
			return postTimeStr;
		}
		
		long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiffernece);
		
		if(minutes > 0) {
			String suffix = null;
			if(minutes > 1) {
				suffix = "minutes";
			}else {
				suffix = "minute";
			}

			postTimeStr = minutes +" "+suffix+" ago";
			return postTimeStr;
		}
		
		long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiffernece);
		if(seconds > 0) {
			String suffix = null;
			if(seconds > 1) {
				suffix = "seconds";
			}else {
				suffix = "second";
			}

			postTimeStr = seconds +" "+suffix+" ago";
			return postTimeStr;
		}
			
		return postTimeStr;
		
	}
	
	static class CommentHolder {

		Button btnLike;
		TextView tvProfileName, tvComment, tvDate, tvLike;
		ImageView ivUserProfile;
	}
}
