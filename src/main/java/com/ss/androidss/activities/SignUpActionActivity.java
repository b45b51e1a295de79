/*
 * Runs the sign-up screen, which registers a user in one of three ways: a form whose fields are
 * posted as JSON to the sign-up service, a Facebook session whose access token goes to doLogin, or
 * a Google+ connection whose OAuth token is fetched off the UI thread and also goes to doLogin.
 * onCreate builds the Facebook lifecycle helper and the GoogleApiClient before init wires the
 * views, and onStart and onStop connect and disconnect that client. The Google flow shares
 * mSignInClicked, mIntentProgress and mConnectionResult across onConnectionFailed,
 * resolveSignInError, onActivityResult and onConnected, so a click either resolves a stored error
 * or waits for the next callback.
 */
package com.ss.androidss.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.androidss.fragments.WalkthroughFragment;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.utils.Util;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as both Google API client callback targets,
 * so connect, suspend and failure events from mGoogleApiClient arrive on this activity.
 */
public class SignUpActionActivity extends BaseActionActivity implements
		View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private Button btnSignup;
	private Button btnHaveAccount;
	private ImageView btnShowPassword;
	private AutoCompleteTextView etvEmail;
	private EditText etvName;
	private EditText etvPassword;
	private EditText etvPhoneNumber;
	private LoginButton btnFbLogin;
	private TextView tvTerms;
	Button btnGSignIn;
	/**
	 * init colors everything from the first "Terms" to the end, so the whole "Terms & Privacy
	 * policy" tail shows in the red color resource.
	 */
	private SpannableString ssTermsCondition = new SpannableString("I have read and agree to WeddingBook's Terms & Privacy policy");

	/**
	 * Read permissions handed to the Facebook login button in init.
	 */
	List<String> permission = Arrays.asList("email", "public_profile");

	private UiLifecycleHelper uiHelper;

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * onSessionStateChange shows a cancel dialog only when this is not NONE, and both it and
	 * handlePendingAction set it back to NONE.
	 */
	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Registered through uiHelper, so Facebook session changes land here; each call first runs
	 * onSessionStateChange, and any call that sees an open session posts its access token as a
	 * one-field JSON body through doLogin.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
			if (session != null && session.isOpened()) {
				String input = "{\"accessToken\":\"" + session.getAccessToken() + "\"}";
				String url = "https://www.app-backend.example:8080/service/signInWithFacebook";
				doLogin(url, input, false);
			}
		}
	};

	public static final String KEY_OWNER = "owner";

	/* Request code used to invoke sign in user interactions. */
	private static final int RC_SIGN_IN = 291;

	/* Client for accessing Google APIs */
	GoogleApiClient mGoogleApiClient;

	/* A flag indicating that a PendingIntent is in progress and prevents us from starting further intents. */
	boolean mIntentProgress;

	/* Request code used to invoke sign in user interactions for Auth request */
	private static final int AUTH_CODE_REQUEST_CODE = 290;

	/* Input type of the password field while its text is hidden. */
	int hiddenTextState;

	/**
	 * Last failure that has a resolution, saved by onConnectionFailed so that a later sign-in
	 * click can start it; resolveSignInError does nothing while this is null.
	 */
	ConnectionResult mConnectionResult;

	/**
	 * Set when the user taps the Google button; onConnected consumes it to fetch a token,
	 * onConnectionFailed uses it to resolve at once, and a cancelled resolution in
	 * onActivityResult clears it.
	 */
	boolean mSignInClicked;

	/**
	 * Runs on every successful connect, including the one from onStart, but fetches a token only
	 * after a sign-in click, and it clears the flag first so a later reconnect does not log in
	 * again.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		if (mSignInClicked) {
			// We need to use AsyncTask here since a GoogleAuthUtil cannot hit the network from the ui thread.
			mSignInClicked = false;
			ProgressDialog progressDialog = ProgressDialog.show(SignUpActionActivity.this,
					"Please wait", "Loading...", true);
			progressDialog.setContentView(R.layout.custom_progress_dialog);
			progressDialog.show();
			// doInBackground calls getGplusToken off the UI thread, and onPostExecute runs back on
			// it, so the login call, toast and dialog dismissal can touch views.
			AsyncTask<Void, Void, String> makeTokenAsyncTask = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... voids) {
					return getGplusToken();
				}

				@Override
				protected void onPostExecute(String token) {
					super.onPostExecute(token);
					// Null covers every failure path of getGplusToken: a client that is not
					// connected, an IO error, a recoverable error whose consent screen has been
					// launched, or an auth error.
					if (token != null) {
						Log.d("WeddingBook", "Gplus Token received");
						String input = "{\"accessToken\":\"" + token + "\"}";
						String url = "https://www.app-backend.example:8080/service/signInWithGoogle";
						doLogin(url, input, false);
					} else {
						Log.d("WeddingBook", "Unable to get Gplus Token");
						ToastUtil.show(SignUpActionActivity.this, "Unable to login using Google Plus");
					}
					progressDialog.dismiss();
				}
			};

			makeTokenAsyncTask.execute();
		}
	}

	/**
	 * Blocks on the network, so it must run off the UI thread. Asks GoogleAuthUtil for a token for
	 * the connected account under the scope string, returns null when the client is not connected
	 * or a caught IO or auth failure occurs, and wraps any other exception in a RuntimeException.
	 */
	private String getGplusToken() {
		String token = null;
		Bundle appActivities = new Bundle();
		appActivities.putString("request_visible_actions",
				"<APP-ACTIVITY1> <APP-ACTIVITY2>");
		String scopes = "oauth2:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com:api_scope:https://www.googleapis.com/auth/plus.login";
		try {
			if (mGoogleApiClient.isConnected()) {
				//Get the authcode and post it to server
				token = GoogleAuthUtil.getToken(
						this, // context
						Plus.AccountApi.getAccountName(mGoogleApiClient),
						scopes, // this is the scopes we want
						null
				);
			} else {
				Log.d("WeddingBook", "Google Client not connected");
			}
		} catch (IOException transientEx) {
			// Network or server error, try later
			transientEx.printStackTrace();
		} catch (UserRecoverableAuthException e) {
			// Recover (with e.getIntent())
			startActivityForResult(e.getIntent(), AUTH_CODE_REQUEST_CODE);
		} catch (GoogleAuthException authEx) {
			// Failure. The call is not expected to ever succeed so it should not be retried.
			authEx.printStackTrace();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return token;
	}

	/* Sign out of Google+. */
	private void signOutFromGplus() {
		// Does nothing unless connected; otherwise it clears the chosen account and reconnects, so
		// the next connection starts without a default account.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects straight away after any suspension, whatever the cause code.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Errors with no resolution get the Play services error dialog and are not stored, so a
		// later click has nothing to resolve.
		if (!connectionResult.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(),
					this, 0).show();
			return;
		}

		// While a resolution screen is open, further failures are ignored, so a second resolution
		// is never stacked on the first.
		if (!mIntentProgress) {
			// Store the ConnectionResult so that we can use it later when the user clicks
			// 'sign-in'.
			mConnectionResult = connectionResult;

			if (mSignInClicked) {
				// The user has already clicked 'sign-in' so we attempt to resolve all
				// errors until the user is signed in, or they cancel.
				resolveSignInError();
			}
		}
	}

	/* A helper method to resolve the current ConnectionResult error. */
	private void resolveSignInError() {
		// Sets mIntentProgress before launching so onConnectionFailed stops starting new
		// resolutions; onActivityResult for RC_SIGN_IN clears it and reconnects. With no stored
		// result this does nothing, and a click then waits for onConnectionFailed to call back
		// here.
		if (mConnectionResult != null && mConnectionResult.hasResolution()) {
			try {
				mIntentProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent.  Return to the default
				// state and attempt to connect to get an updated ConnectionResult.
				mIntentProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}


	/**
	 * Collects the names of device accounts that match the platform email pattern, in
	 * AccountManager order; other names are skipped, an empty list results when none match, and
	 * the same address seen on two accounts is added twice.
	 */
	public ArrayList<String> getUserEmails(Context context){
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		ArrayList<String> emails = new ArrayList<String>();
		Account[] accounts = AccountManager.get(context).getAccounts();
		//for the list of accounts registered in device
		for (Account account : accounts) {
			//add only accounts that match our pattern
			if (emailPattern.matcher(account.name).matches()) {
				emails.add(account.name);
			}
		}
		return emails;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		// uiHelper must receive onCreate with the saved state before any Facebook callback can
		// arrive.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// Only built here; it is connected in onStart, and every connection callback is delivered
		// to this activity.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.build();

		Util.getAwsKey(this);

		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connect to Google Plus Service
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A client that is still connecting is not connected yet, so it is left alone here.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Every findViewById here depends on the layout set in onCreate, so this must run after
	 * setContentView.
	 */
	private void init() {
		btnGSignIn = (Button) findViewById(R.id.btnGLogin);
		btnGSignIn.setOnClickListener(this);

		ssTermsCondition.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red) ) , ssTermsCondition.toString().indexOf("Terms") , ssTermsCondition.length(), 0);
		tvTerms = (TextView) findViewById(R.id.tvTerms);
		tvTerms.setText(ssTermsCondition);

		btnSignup = (Button) findViewById(R.id.btnSignup);
		btnSignup.setOnClickListener(this);

		btnHaveAccount = (Button) findViewById(R.id.btnHaveAccount);
		btnHaveAccount.setOnClickListener(this);

		btnShowPassword = (ImageView) findViewById(R.id.btnShowPassword);
		btnShowPassword.setOnClickListener(this);

		etvName = (EditText) findViewById(R.id.etvName);
		etvPhoneNumber = (EditText) findViewById(R.id.etvPhoneNumber);
		etvEmail = (AutoCompleteTextView) findViewById(R.id.etvEmail);
		etvPassword = (EditText) findViewById(R.id.etvPassword);
		// Remembers the layout's own masked input type, which the show-password toggle compares
		// against to tell which state the field is in.
		hiddenTextState = etvPassword.getInputType();

		btnFbLogin = (LoginButton) findViewById(R.id.btnFbLogin);
		// Replaces the SDK button's look with the app's selector and strips its default icon.
		btnFbLogin.setBackgroundResource(R.drawable.btn_fb_selector);
		btnFbLogin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// Set permissions list
		btnFbLogin.setReadPermissions(permission);
		// This button-level callback only logs; posting the token is left to the activity-level
		// callback given to uiHelper.
		btnFbLogin.setSessionStatusCallback(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Log.d("WeddingBook", "FB Session");
			}
		});

		// The first run is marked before the walkthrough is shown, so it appears once, in the
		// variant that matches the stored attending flag.
		if(WebConstants.isFirstTime(this)){
			WebConstants.setFirstTime(this);
			showWalk();
		}

		setupAutoEmailSuggestion(etvEmail);

	}

	/**
	 * Suggestions are read once when the screen is built, so an account added later appears only
	 * in a new instance of the activity.
	 */
	private void setupAutoEmailSuggestion(AutoCompleteTextView etvEmail){
		ArrayList<String> emailList = getUserEmails(this);
		ArrayAdapter<String> autoEmailAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emailList);
		etvEmail.setAdapter(autoEmailAdapter);
	}

	private void showWalk() {

		boolean isGuest = WebConstants.isAttendingWedding(this);
		WalkthroughFragment walkthroughFragment = WalkthroughFragment.newInstance(isGuest);
		walkthroughFragment.show(getSupportFragmentManager(), "walk");
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.btnShowPassword:

				// An input type equal to the saved one means the field is still masked, so it
				// switches to a visible-password type; any other type restores the saved one.
				// Example: the first tap shows the text, the second masks it again.
				if (hiddenTextState == etvPassword.getInputType()) {
					etvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					etvPassword.setInputType(hiddenTextState);
				}

				break;

			case R.id.btnHaveAccount:
				// Finishing keeps sign-up off the back stack once the user switches to login.
				startActivity(new Intent(SignUpActionActivity.this, LoginActionActivity.class));
				finish();
				break;

			case R.id.btnSignup:
				createUserAccount();
				break;

			case R.id.btnGLogin:
				signInGplus();
				break;

		}
	}

	/**
	 * Ignored while the client is still connecting. Otherwise it records the click and resolves a
	 * stored failure if one exists; with none, a later onConnectionFailed or onConnected acts on
	 * the flag.
	 */
	private void signInGplus() {
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	/**
	 * Sends only when email, password, name and phone are all non-empty, with no format checks;
	 * any empty field just shows the required-fields toast. User type is fixed to Guest and
	 * profile image to an empty string.
	 */
	private void createUserAccount() {

		String email = etvEmail.getText().toString();
		String password = etvPassword.getText().toString();
		String phoneNumber = etvPhoneNumber.getText().toString();
		String name = etvName.getText().toString();
		String userType = "Guest";
		String profileImage = "";


		if ((!email.isEmpty()) && (!password.isEmpty()) && (!name.isEmpty()) && (!phoneNumber.isEmpty())) {


			ProfileData pData = new ProfileData();
			pData.setEmail(email);
			pData.setPassword(password);
			pData.setName(name);
			pData.setMobileNumber(phoneNumber);
			pData.setUserType(userType);
			pData.setProfileImage(profileImage);

			Gson gson = new Gson();
			String signUpInput = gson.toJson(pData);


			WebServiceListener webSericeListener = new WebServiceListener() {

				// Receives the raw response text. A body without responseStatus counts as success:
				// the client id, user id and typed name are saved and the next screen is chosen by
				// the attending flag; a body with it shows that status as a toast, and unparseable
				// JSON is only printed.
				@Override
				public void onActionComplete(String response) {
					try {
						JSONObject mainObject = new JSONObject(response);

						if (!mainObject.has("responseStatus")) {
							SharedPreferences sharedPref = getSharedPreferences("shadi_saga", Context.MODE_PRIVATE);
							WebConstants.saveClientId(SignUpActionActivity.this, mainObject.optString("clientId"));
							Log.d("WeddingBook", "Singed up against: " + mainObject.optString("id"));
							WebConstants.saveUserId(SignUpActionActivity.this, mainObject.optString("id"));
							WebConstants.setUserName(SignUpActionActivity.this, name);

							// Users with the attending flag go to joining a wedding and everyone
							// else to their own; either way finish() drops sign-up from the back
							// stack.
							if(sharedPref.getBoolean("isAttendingWedding", false)){
								Intent intent = new Intent(SignUpActionActivity.this, JoinWeddingActionActivity.class);
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(SignUpActionActivity.this, MyWeddingActionActivity.class);
								startActivity(intent);
								finish();
							}
						} else {
							ToastUtil.show(SignUpActionActivity.this, mainObject.optString("responseStatus"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			HttpPost requestPost = new HttpPost("https://www.app-backend.example:8080/service/signUp");
			try {
				// If the UTF-8 charset is rejected, the method logs and returns without sending
				// anything.
				requestPost.setEntity(new StringEntity(signUpInput, "UTF8"));
			} catch (UnsupportedEncodingException e) {
				LogPrinter.printError("UnsupportedEncodingException occured in MyWedding class");
				e.printStackTrace();
				return;
			}
			// The app key and content type come from string resources, while the client id is
			// whatever WebConstants has stored so far.
			requestPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
			requestPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(this));
			requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

			// Runs the POST with the base activity's network manager and hands the response body
			// to webSericeListener.onActionComplete.
			WebServiceHandler webService = new WebServiceHandler(webSericeListener, false, true);
			webService.setPostParam(requestPost);
			webService.setRequestType("post");
			webService.setContext(this);
			webService.execute(getNetworkManager());
		} else {
			ToastUtil.showL(this, getString(R.string.txt_msg_required));
		}
	}


	/**
	 * Holder for the form values that Gson serializes by field name, giving the JSON keys email,
	 * password, mobileNumber, name, userType and profileImage.
	 */
	public class ProfileData {

		private String email;
		private String password;
		private String mobileNumber;
		private String name;
		private String userType;
		private String profileImage;

		public void setEmail(String email) {
			this.email = email;
		}

		public String getEmail() {
			return email;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getPassword() {
			return password;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setMobileNumber(String mobileNumber) {
			this.mobileNumber = mobileNumber;
		}

		public String getMobileNumber() {
			return mobileNumber;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getUserType() {
			return userType;
		}

		public void setProfileImage(String profileImage) {
			this.profileImage = profileImage;
		}

		public String getProfileImage() {
			return profileImage;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle so the Facebook session stays in step with the activity.
		uiHelper.onResume();
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();

		// Logs 'app deactivate' App Event.
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * A cancel or authorization failure shows the not-granted dialog only when an action was
	 * pending; a refreshed token goes to handlePendingAction instead.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (pendingAction != PendingAction.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(this).setTitle(R.string.cancelled).setMessage(R.string.permission_not_granted).setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
	}

	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// RC_SIGN_IN results end a Google resolution: a cancel drops the click, the in-progress
		// flag is always cleared, and the client reconnects so onConnected or onConnectionFailed
		// carries the flow on. Every other request code, Facebook login results included, goes to
		// uiHelper.
		if (requestCode == RC_SIGN_IN) {
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentProgress = false;
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else {
			uiHelper.onActivityResult(requestCode, responseCode, intent);
		}
	}
}
