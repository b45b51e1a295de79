/*
 * Shows a full-screen list of the users who liked a post or a comment. The id and its kind come
 * from the intent extras; getLikedUsers() posts it to the server, parses the reply with Gson, and
 * refills the list that backs the adapter. Tapping the like label closes the screen.
 */
package com.ss.androidss.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.adapter.LikedUserAdapter;
import com.ss.model.Liked;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class LikedUsersActivity extends BaseActivity {

    private ListView lvLikedUsers;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled in place,
     * never reassigned.
     */
    private ArrayList<Liked.User> likedUsers = new ArrayList<>();
    private LikedUserAdapter likedUserAdapter;
    private TextView tvLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_liked_users);

        // Stretches the window to fill the screen in both directions after the content is set.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        init();
    }

    private void init() {

        tvLike = (TextView) findViewById(R.id.tvLike);
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lvLikedUsers = (ListView) findViewById(R.id.lvLikedUsers);

        likedUserAdapter = new LikedUserAdapter(this, likedUsers);
        lvLikedUsers.setAdapter(likedUserAdapter);

        Bundle bundle = getIntent().getExtras();
        // Without extras no request is made and the list stays empty. A missing id reads as 0
        // through getInt.
        if (null != bundle) {
            boolean isFromComment = bundle.getBoolean("isFromComment", false);
            if (isFromComment) {
                getLikedUsers(bundle.getInt("commentId"), true);
            } else {
                getLikedUsers(bundle.getInt("postId"), false);
            }
        }
    }

    /**
     * Both cases post to the same endpoint, and only the JSON key differs. The id is an int, so
     * plain concatenation yields valid JSON, e.g. id 42 from a comment gives {"commentId":42}.
     */
    private void getLikedUsers(int id, boolean isFromComment) {
        String inputJson;
        String url;
        if (isFromComment) {
            inputJson = "{\"commentId\":" + id + "}";
            url = "https://www.wedding-app.example:8080/wallService/getLikedUsersName";

        } else {
            inputJson = "{\"postId\":" + id + "}";
            url = "https://www.wedding-app.example:8080/wallService/getLikedUsersName";
        }

        HttpPost threadHttpPost = new HttpPost(url);
        try {
            threadHttpPost.setEntity(new StringEntity(inputJson, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            LogPrinter.printError("UnsupportedEncodingException occured in LikedUsers class");
            e.printStackTrace();
            // No request is sent if the body cannot be encoded.
            return;
        }
        threadHttpPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
        threadHttpPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(LikedUsersActivity.this));
        threadHttpPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
        WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {
            @Override
            public void onActionComplete(String jsonResponse) {
                Log.i("ShadiSaga", "Liked Users Response = " + jsonResponse);
                // Clearing before adding replaces the previous result instead of appending to it;
                // notifyDataSetChanged then redraws the list.
                likedUsers.clear();
                Gson gson = new Gson();
                Liked liked = gson.fromJson(jsonResponse, Liked.class);
                likedUsers.addAll(Arrays.asList(liked.getUsers()));
                likedUserAdapter.notifyDataSetChanged();
            }
        }, false, true);
        webService.setPostParam(threadHttpPost);
        webService.setRequestType("post");
        webService.setContext(LikedUsersActivity.this);
        webService.execute(getNetworkManager());
    }
}
