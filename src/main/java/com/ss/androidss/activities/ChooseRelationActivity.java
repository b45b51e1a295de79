/*
 * Shows the names from R.array.relations in a list and acts on one tap. The tapped position plus
 * one becomes the relation id, so ids follow the array order from 1. Depending on the
 * isFromAddHost extra read in init, onItemClick either returns at once or calls joinWedding, which
 * posts the choice to the server and returns the result only after a true reply.
 */
package com.ss.androidss.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teldetra.android.R;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Picks a relation and returns its id (its place in R.array.relations, from 1) and name as
 * "relationId" and "relationName". Opened from AddHostActionActivity ("isFromAddHost") it only
 * returns them; opened from JoinWeddingActionActivity it joins the wedding of "profileId" on the
 * side "hostSide" with that relation, and then opens the wedding's events.
 */
public class ChooseRelationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView	lvRelation;
	private String[]	relations;
	/**
	 * Defaults to false, so a launch without extras or without the key takes the join path.
	 */
	private boolean		isFromAddHost = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_activity_choose_relation);
		
		init();
		
	}
	
	private void init() {
		
		relations = getResources().getStringArray(R.array.relations);
		lvRelation = (ListView)findViewById(R.id.lvRelation);
		lvRelation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, relations));
		lvRelation.setOnItemClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null) {
			isFromAddHost = bundle.getBoolean("isFromAddHost", false);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent();
		// Example: tapping the third row, position 2, gives relationId 3 and the name
		// relations[2].
		intent.putExtra("relationId", position + 1);
		intent.putExtra("relationName", relations[position]);
		
		if(isFromAddHost) {
			setResult(Activity.RESULT_OK,intent);
			finish();
		} else {
			// No result is set here; joinWedding sets it only on a true reply, so a failed join
			// leaves this list open for another pick.
			joinWedding(position + 1, intent);
		}
	}
	
	private void joinWedding(int relationId, final Intent resultIntent) {
		
		// profileId, hostSide, brideName and groomName all come from the launching intent's
		// extras.
		final Bundle bundle = getIntent().getExtras();
		final String profileId = bundle.getString("profileId");
		// The body is built by hand: profileId is inserted without quotes, so it must already be
		// valid as a JSON value, and hostSide reads as 0 when absent.
		String inputJson = "{\"profileId\":" + profileId + ",\"side\":" + bundle.getInt("hostSide")
				+ ",\"relation\":" + relationId + "}";
		
		HttpPost requestPost = new HttpPost("https://www.weddingapp.example:8080/service/joinWedding");
		try {
			// If the UTF8 charset name is rejected, the request is dropped after logging and no
			// result is set.
			requestPost.setEntity(new StringEntity(inputJson, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in ChooseRelation class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {

			@Override
			public void onActionComplete(String response) {
				Log.i("ShadiSaga", "Join Wedding Response = " + response);
				// isTrueFromJson from the base class decides success; on false the user sees a
				// toast and stays on this screen.
				if (!isTrueFromJson(response)) {
					ToastUtil.show(ChooseRelationActivity.this, getString(R.string.txt_true_false_error_msg));
					return;
				}
				// Stores the joined wedding as the current one: its profile id, the user as a
				// non-owner, and the bride and groom names with two empty fields.
				WebConstants.saveProfileId(ChooseRelationActivity.this, profileId);
				WebConstants.setIsOwner(ChooseRelationActivity.this, false);
				WebConstants.saveCurrentWeddingDetails(ChooseRelationActivity.this, bundle.getString("brideName"), bundle.getString("groomName"), "", "");
				// The events screen is started before this one finishes, so the caller receives
				// the relation result while the events screen is on top.
				startActivity(new Intent(ChooseRelationActivity.this, EventActionActivity.class));
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		}, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		// The request runs asynchronously through the base class's network manager, and the
		// listener runs when the reply arrives.
		webService.execute(getNetworkManager());
	}
	
}
