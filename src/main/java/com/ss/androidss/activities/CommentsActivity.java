/*
 * Loads and adds comments for the post whose id arrives as the postId extra. onCreate wires the
 * views and an adapter over the comments list, then fetches the list; each successful add updates
 * the adapter and resets the activity result with the running count. Both requests go through
 * post, which builds a JSON POST with the app key, client id and content type headers and runs it
 * asynchronously.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.CommentsAdapter;
import com.ss.model.AllComments;
import com.ss.model.PostComment;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Comments of one wall post. Returns to WallFragment the postId and the number of comments added
 * here as "commentCount".
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener {

	private int postId;
	/**
	 * Counts only comments added during this visit, one per successful add; it is the count the
	 * caller receives.
	 */
	private int addedComments = 0;
	private EditText etvComment;
	/**
	 * getCommentList fills this list in place and then notifies the adapter it was given to.
	 */
	private ArrayList<AllComments.Comment> comments = new ArrayList<AllComments.Comment>();
	private CommentsAdapter commentsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comments);

		// Reads -1 when the extra is missing; that value is still sent to the server as the post
		// id.
		postId = getIntent().getIntExtra("postId", -1);

		TextView tvPostLikes = (TextView) findViewById(R.id.tvPostLikes);
		// The like count is only displayed here; tapping it opens the list of users who liked this
		// post.
		tvPostLikes.setText(getString(R.string.comments_likes, getIntent().getIntExtra("postLikeCount", 0)));
		tvPostLikes.setOnClickListener(this);

		etvComment = (EditText) findViewById(R.id.etvComment);
		findViewById(R.id.btnPostComment).setOnClickListener(this);

		commentsAdapter = new CommentsAdapter(this, comments);
		((ListView) findViewById(R.id.lvComments)).setAdapter(commentsAdapter);

		getCommentList(true);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tvPostLikes) {
			Intent likedUsers = new Intent(this, LikedUsersActivity.class);
			likedUsers.putExtra("postId", postId);
			startActivity(likedUsers);
		} else {
			addComment();
		}
	}

	/**
	 * Replaces the whole list with the server's copy; a reply without comments leaves the list
	 * empty rather than failing.
	 */
	public void getCommentList(boolean isForeground) {
		post("wallService/getComments", "{\"postId\":" + postId + "}", new WebServiceListener() {
			@Override
			public void onActionComplete(String jsonResponse) {
				AllComments allComments = new Gson().fromJson(jsonResponse, AllComments.class);
				comments.clear();
				if (allComments.getComments() != null)
					comments.addAll(Arrays.asList(allComments.getComments()));
				commentsAdapter.notifyDataSetChanged();
			}
		}, isForeground);
	}

	private void addComment() {
		String text = etvComment.getText().toString();
		// Blank or whitespace-only text is refused before any request, while non-blank text is
		// sent untrimmed.
		if (text.trim().isEmpty()) {
			ToastUtil.show(this, getString(R.string.txt_msg_required));
			return;
		}
		PostComment postComment = new PostComment();
		postComment.setPostId(postId);
		postComment.setComment(text);

		post("wallService/addComment", new Gson().toJson(postComment), new WebServiceListener() {
			@Override
			public void onActionComplete(String jsonResponse) {
				// The reply is parsed as the single new comment and handed to the adapter, so the
				// list is not fetched again.
				commentsAdapter.addComment(new Gson().fromJson(jsonResponse, AllComments.Comment.class));
				etvComment.setText("");
				addedComments++;
				Intent data = new Intent();
				data.putExtra("postId", postId);
				data.putExtra("commentCount", addedComments);
				// The result is replaced after each add, so the caller sees the final total; two
				// adds give commentCount 2, and with no add no result is set.
				setResult(RESULT_OK, data);
			}
		}, true);
	}

	private void post(String path, String postBody, WebServiceListener listener, boolean isForeground) {
		// Each path is appended to one fixed base, so getComments and addComment share host and
		// headers.
		HttpPost requestPost = new HttpPost("https://www.wedding-app.example:8080/" + path);
		try {
			requestPost.setEntity(new StringEntity(postBody, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in Comments class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(listener, false, isForeground);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}
}
