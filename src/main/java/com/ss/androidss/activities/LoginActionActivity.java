/*
 * Reads email and password, refuses an empty field with a toast, and sends both as a JSON body
 * through doLogin of the base class. JSONObject.quote wraps and escapes each value, so quotes or
 * backslashes in them still give a valid JSON string.
 */
package com.ss.androidss.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teldetra.android.R;
import com.ss.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Log in to an existing account with email and password; the answer is routed by doLogin, as the
 * social sign-ins of SignUpActionActivity are.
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

		// The values are not trimmed, so a field of only spaces passes this check.
		if (email.isEmpty() || password.isEmpty()) {
			ToastUtil.showL(this, getString(R.string.txt_msg_required));
			return;
		}

		String input = "{\"email\":" + JSONObject.quote(email) + ",\"password\":" + JSONObject.quote(password) + "}";
		doLogin("https://www.app-backend.example:8080/service/signIn", input, true);
	}
}
