package com.ss.androidss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teldetra.android.R;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Log in to an existing account with email and password; the answer is routed as the social
 * sign-ins of SignUpActionActivity are.
 */
public class LoginActionActivity extends BaseActionActivity implements View.OnClickListener {

	private EditText etvEmail;
	private EditText etvPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		etvEmail = (EditText) findViewById(R.id.etvEmail);
		etvPassword = (EditText) findViewById(R.id.etvPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String email = etvEmail.getText().toString();
		String password = etvPassword.getText().toString();

		if (email.isEmpty() || password.isEmpty()) {
			ToastUtil.showL(this, getString(R.string.txt_msg_required));
			return;
		}

		String input = "{\"email\":" + JSONObject.quote(email) + ",\"password\":" + JSONObject.quote(password) + "}";
		HttpPost requestPost = new HttpPost("https://www.app-backend.example:8080/service/signIn");
		try {
			requestPost.setEntity(new StringEntity(input, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in Login class");
			e.printStackTrace();
			return;
		}
		requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		WebServiceListener listener = new WebServiceListener() {

			@Override
			public void onActionComplete(String response) {
				try {
					JSONObject mainObject = new JSONObject(response);
					if (!mainObject.optString(KEY_RESPONSE_STATUS).equalsIgnoreCase("success")) {
						ToastUtil.showL(LoginActionActivity.this, mainObject.optString("message"));
						return;
					}
					JSONObject infoObject = mainObject.optJSONObject("info");
					Class<?> next;
					if (infoObject != null) {
						if (infoObject.has("clientName"))
							WebConstants.setUserName(LoginActionActivity.this, infoObject.optString("clientName"));
						boolean isOwner = infoObject.optBoolean("isOwner");
						if (isOwner)
							WebConstants.saveOwnerProfileId(LoginActionActivity.this, infoObject.optString("profileId"));
						else
							WebConstants.saveProfileId(LoginActionActivity.this, infoObject.optString("profileId"));
						WebConstants.saveClientId(LoginActionActivity.this, infoObject.optString("clientId"));
						WebConstants.setIsOwner(LoginActionActivity.this, isOwner);
						if (isOwner)
							WebConstants.saveOwnerWeddingDetails(LoginActionActivity.this, infoObject.optString("bridesName"), infoObject.optString("groomsName"), infoObject.optString("bridePhoto"), infoObject.optString("groomPhoto"));
						else
							WebConstants.saveCurrentWeddingDetails(LoginActionActivity.this, infoObject.optString("bridesName"), infoObject.optString("groomsName"), infoObject.optString("bridePhoto"), infoObject.optString("groomPhoto"));
						next = EventActionActivity.class;
					} else {
						WebConstants.saveClientId(LoginActionActivity.this, mainObject.optString("clientId"));
						next = WebConstants.isAttendingWedding(LoginActionActivity.this) ? JoinWeddingActionActivity.class : MyWeddingActionActivity.class;
					}
					startActivity(new Intent(LoginActionActivity.this, next));
					finish();
				} catch (Exception e) {
					ToastUtil.showL(LoginActionActivity.this, response);
					e.printStackTrace();
				}
			}
		};

		WebServiceHandler webService = new WebServiceHandler(listener, false, true);
		webService.setPostParam(requestPost);
		webService.setRequestType("post");
		webService.setContext(this);
		webService.execute(getNetworkManager());
	}
}
