/*
 * Runs the app's launch screen. On creation it registers the device for push messages when Play
 * services are present and no usable registration id is stored, starts a deep-link session, and
 * calls init(). init() fetches storage keys if none are saved, forwards a returning client
 * straight to their wedding screen, and otherwise animates the logo and shows two choice buttons.
 * Tapping a button saves whether the user is attending or getting married, then opens sign-up.
 * Several steps share the "shadi_saga" preferences and values kept through WebConstants.
 */
package com.ss.androidss.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teldetra.android.R;
import com.ss.androidss.ShadiSagaApplication;
import com.ss.network.WebConstants;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnAttendingWedding, btnGettingMarried;
    private SharedPreferences sharedPref;
    /**
     * Request code passed to the Play services error dialog so its result can be told apart from
     * other activity results.
     */
    static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9;
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    GoogleCloudMessaging gcm;
    /**
     * Starts empty so an empty value means "no registration yet"; both getRegId() and the
     * background task set it.
     */
    String regId = "";
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_launch_wedding);

        // Must be created before init(), because init() posts its delayed animations to this
        // handler.
        mHandler = new Handler();

        // Registering at GCM
        if (checkPlayServices()) {
            // Registration runs only when the stored id is empty; getRegId() also returns empty
            // after an app version change, which forces registration again.
            gcm = GoogleCloudMessaging.getInstance(this);
            regId = getRegId();
            if (regId.isEmpty())
                registerGCMInBackground(this);
        }

        // Branch init
        Branch branch = Branch.getInstance(getApplicationContext());
        // The session is opened with the launch intent's data so a deep link that started the
        // activity is resolved; it is closed again in onStop().
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.i("BranchConfigTest", "deep link data: " + referringParams.toString());
                }
            }
        }, this.getIntent().getData(), this);

        init();

        //Get the Tracker
        ((ShadiSagaApplication) getApplication()).getTracker();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Branch branch = Branch.getInstance(getApplicationContext());
        branch.closeSession();
    }

    /**
     * gcm.register is a blocking network call, so it runs in doInBackground off the UI thread; the
     * log message is built there and written in onPostExecute.
     */
    private void registerGCMInBackground(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // If this throws IOException, setRegId below is never reached, so nothing is
                    // stored and the next launch registers again.
                    regId = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID= " + regId;

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceToken", regId);
                    WebServiceHandler webServiceHandler = new WebServiceHandler(new WebServiceListener() {
                        @Override
                        public void onActionComplete(String jsonResponse) {
                            Log.d("ShadiSaga", "Devices Registered at server with response " + jsonResponse);
                        }
                    }, false, false);
                    HttpPost threadHttpPost = new HttpPost("https://www.wedding-app.example:8080/service/registerDevice");
                    threadHttpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
                    webServiceHandler.setPostParam(threadHttpPost);
                    webServiceHandler.setRequestType("post");
                    // After the upload request is handed to the handler, the id is stored locally
                    // without waiting for the server's reply, so a failed upload is not retried.
                    webServiceHandler.execute(getNetworkManager());
                    WebConstants.setRegId(context, regId);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("ShadiSaga", s);
            }
        }.execute();
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable problem shows the system
     * dialog; an unsupported device closes the activity. Both failures return false, so no push
     * registration is attempted.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("ShadiSaga", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the stored id unless it is empty or was saved under another app version. A stored
     * version of 0 is taken as "not recorded yet": the current version is saved and the id kept.
     * Example: stored 3, current 4, so 4 is saved and "" is returned, which triggers a new
     * registration.
     */
    private String getRegId() {
        String registrationId = WebConstants.getRegId(this);
        if (registrationId.isEmpty()) {
            return "";
        }
        int registeredAppVersion = WebConstants.getAppVersion(this);
        int appVersion = WebConstants.getRealAppVersion(this);
        if (registeredAppVersion == 0) {
            WebConstants.setAppVersion(this, appVersion);
            return registrationId;
        }
        if (registeredAppVersion != appVersion) {
            WebConstants.setAppVersion(this, appVersion);
            return "";
        }
        return registrationId;
    }

    private void init() {

        final TextView txtWedding = (TextView) findViewById(R.id.txtWeddings);
        final TextView txtWeddingSub = (TextView) findViewById(R.id.txtWeddingsSub);
        final ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);

        ViewGroup llTopAnim = (ViewGroup) findViewById(R.id.llAnimTop);
        // Turning off clipping lets the animated children draw outside this group's bounds while
        // they move.
        llTopAnim.setClipChildren(false);
        llTopAnim.setClipToPadding(false);
        btnGettingMarried = (ImageButton) findViewById(R.id.btnGettingMarried);
        btnGettingMarried.setOnClickListener(this);
        btnAttendingWedding = (ImageButton) findViewById(R.id.btnAttendingWedding);
        btnAttendingWedding.setOnClickListener(this);

        sharedPref = getSharedPreferences("shadi_saga", Context.MODE_PRIVATE);

        // "-1" is the default meaning "never fetched". If the server reply lacks accessKey,
        // optString saves "", which no longer matches "-1", so no fetch is tried on later
        // launches.
        if (sharedPref.getString("aws_access_key", "-1").equalsIgnoreCase("-1")) {
            getAwsKey();
        }

        // A client id other than "-1" means the user has already signed up. The flags then choose
        // the next screen: initiated users go to the event screen, attendees to the join screen,
        // all others to their own wedding screen.
        if (!WebConstants.getClientId(this).equalsIgnoreCase("-1")) {
            if (WebConstants.isInitiated(this)) {
                startActivity(new Intent(this, EventActionActivity.class));
            } else if (WebConstants.isAttendingWedding(this)) {
                startActivity(new Intent(this, JoinWeddingActionActivity.class));
            } else {
                startActivity(new Intent(this, MyWeddingActionActivity.class));
            }
            finish();
        }


        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Logs the Base64 form of a SHA digest of each signing certificate of this package,
            // one line per signature.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("ShadiSaga", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        }


        // The 1 s delay lets layout finish, so getHeight() returns measured sizes. Example: logo
        // 100 px and title 40 px give title y = 130 and subtitle y = 160.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                imgLogo.animate().y(20).setDuration(1000).start();
                txtWedding.animate().setDuration(1000).y(20 + imgLogo.getHeight() + 10).start();
                txtWeddingSub.animate().setDuration(1000).y(20 + imgLogo.getHeight() + txtWedding.getHeight()).start();
            }
        }, 1000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second after the logo moves, both choice buttons fade to full opacity over
                // one second.
                btnAttendingWedding.animate().setDuration(1000).alpha(1).start();
                btnGettingMarried.animate().setDuration(1000).alpha(1).start();
            }
        }, 2000);

    }

    @Override
    public void onClick(View view) {
        // The editor is applied after the switch. For any other view id nothing is written and
        // apply() commits no changes.
        SharedPreferences.Editor editor = sharedPref.edit();
        switch (view.getId()) {
            case R.id.btnGettingMarried:
                editor.putBoolean("isAttendingWedding", false);
                startActivity(new Intent(this, SignUpActionActivity.class));
                finish();
                break;
            case R.id.btnAttendingWedding:
                editor.putBoolean("isAttendingWedding", true);
                startActivity(new Intent(this, SignUpActionActivity.class));
                finish();
                break;
        }
        editor.apply();
    }

    /**
     * Sends a GET with the app-key, client-id and content-type headers. The reply's accessKey,
     * secretKey and bucket are saved to sharedPref under the aws_* keys. A reply that cannot be
     * parsed is caught and leaves the preferences unchanged.
     */
    public void getAwsKey() {
        HttpGet threadHttpGet = new HttpGet(getString(R.string.getAwsKey));
        threadHttpGet.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
        threadHttpGet.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(LauncherActivity.this));
        threadHttpGet.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
        WebServiceListener webServiceListener = new WebServiceListener() {
            @Override
            public void onActionComplete(String jsonResponse) {
                try {
                    JSONObject mainObject = new JSONObject(jsonResponse);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("aws_access_key", mainObject.optString("accessKey"));
                    editor.putString("aws_secret_key", mainObject.optString("secretKey"));
                    editor.putString("aws_bucket", mainObject.optString("bucket"));
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        WebServiceHandler webService = new WebServiceHandler(webServiceListener, true, false);
        webService.setGetParam(threadHttpGet);
        webService.setRequestType("get");
        webService.setContext(this);
        webService.execute(getNetworkManager());
    }
}
