/*
 * Lets a user create a wedding or edit their existing one. init picks create or update mode, fills
 * the form from the server in update mode, and loads a strip of selectable cover photos. Saving
 * starts in makeWedding. On first creation it checks the wedding code with the server. Then
 * goCreateWedding uploads any newly cropped photos to S3 on a background thread, and createWedding
 * posts the form as JSON. Picking a photo is a two-step result chain, gallery then CropActivity,
 * and the cropped file path is kept until save. The shared Calendar, photo URL fields and
 * COVER_PHOTO_LIST connect the date picker, the network callbacks and the save path.
 */
package com.ss.androidss.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.androidss.fragments.InviteSpousFragment;
import com.ss.model.CoverPhotos;
import com.ss.network.WebConstants;
import com.ss.utils.CustomImageView;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen behind the drawer menu that builds or updates the user's wedding profile. It handles
 * every click itself through onClick, dispatching on the view id.
 */
public class MyWeddingActionActivity extends DrawerMenuActionActivity
        implements View.OnClickListener {

    /**
     * Loads remote images into views. It is used both for the two partner photos in update mode
     * and for each cover photo tile.
     */
    private ImageLoader imageLoader;

    private EditText etvSelectDate, etvWeddingCode, etvBrideOrGroomName,
            etvGroomOrBrideName;
    private CustomImageView ivBrideOrGroom, ivGroomOrBride;
    /**
     * Holds the chosen wedding date. The date picker writes it and getWeddingInfo sets it from
     * server milliseconds. createWedding sends its time in millis, so the text field is only a
     * display of this value.
     */
    private Calendar calendar = Calendar.getInstance();
    private LinearLayout llCoverPhoto;
    /**
     * Filled by getCoverPhotos. addImage and the tile click listener read it by index, so tile i
     * always refers to element i.
     */
    private ArrayList<CoverPhotos.CoverPhoto> COVER_PHOTO_LIST = new ArrayList<CoverPhotos.CoverPhoto>();
    private Button btnBride, btnBride1, btnGroom, btnGroom1, btnCreateWedding,
            btnInvite;

    /**
     * Id of the tapped cover photo. It stays -1 until a tile is clicked.
     */
    private int selectedCoverId = -1;
    /**
     * URL of the tapped cover photo. An empty value means no selection, and createWedding then
     * leaves the cover field unset.
     */
    private String selectedCoverPhoto = "";
    /**
     * Remote URL of the user's own photo. It comes from the server in update mode or from
     * uploadImageToAmazon after a new crop, and is sent as-is by createWedding.
     */
    private String yourPhotoUrl = "";
    private String spoucePhotoUrl = "";
    /**
     * Role string read back from the server in getWeddingInfo. It decides which button pair starts
     * selected.
     */
    private String userType = "";

    /**
     * Request codes 5 and 6 open the gallery for the user's and the partner's photo. 7 and 8 are
     * the matching crop steps, so onActivityResult can tell all four results apart.
     */
    public static final int REQUEST_BRIDE_GROOM = 5;
    public static final int REQUEST_GROOM_BRIDE = 6;
    public static final int REQUEST_BRIDE_GROOM_CROP = 7;
    public static final int REQUEST_GROOM_BRIDE_CROP = 8;

    /**
     * Path of a cropped local file that has not been uploaded yet. An empty value means no new
     * photo was picked, and goCreateWedding then skips the upload for it.
     */
    String mLocalYourPhoto = "";
    String mLocalSpousePhoto = "";
    private String mSpouseEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent runs first so the flContainer lookup below finds the drawer layout's content
        // area. This screen's layout is then inflated into it.
        super.onCreate(savedInstanceState);

        ViewGroup mContainer = (ViewGroup) findViewById(R.id.flContainer);

        ViewGroup.inflate(this, R.layout.activity_my_wedding, mContainer);

        init();

    }


    /**
     * Sets up the action bar, wires every clickable view to this activity, then chooses update or
     * create mode. Cover photos are requested in both modes.
     */
    private void init() {
        TextView tvScreenTitle;

        View actionView = LayoutInflater.from(this).inflate(R.layout.actionbar,
                null);
        actionView.setBackgroundColor(Color.WHITE);

        // The custom bar view is attached first so the title and the hidden button below can be
        // looked up from it.
        getSupportActionBar().setCustomView(actionView);

        tvScreenTitle = (TextView) actionView.findViewById(R.id.tvScreenTitle);
        tvScreenTitle.setText("My Wedding");
        tvScreenTitle.setTextColor(getResources().getColor(R.color.color_red));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        actionView.findViewById(R.id.btn_gest).setVisibility(View.GONE);


        btnBride = (Button) findViewById(R.id.btnBride);
        btnBride.setOnClickListener(this);

        btnBride1 = (Button) findViewById(R.id.btnBride1);
        btnBride1.setOnClickListener(this);

        btnGroom = (Button) findViewById(R.id.btnGroom);
        btnGroom.setOnClickListener(this);

        btnGroom1 = (Button) findViewById(R.id.btnGroom1);
        btnGroom1.setOnClickListener(this);

        btnCreateWedding = (Button) findViewById(R.id.btnCreateWedding);
        btnCreateWedding.setOnClickListener(this);

        etvSelectDate = (EditText) findViewById(R.id.etvSelectDate);
        etvSelectDate.setOnClickListener(this);

        etvWeddingCode = (EditText) findViewById(R.id.etvWeddingCode);

        etvGroomOrBrideName = (EditText) findViewById(R.id.etvGroomOrBrideName);
        etvBrideOrGroomName = (EditText) findViewById(R.id.etvBrideOrGroomName);

        ivBrideOrGroom = (CustomImageView) findViewById(R.id.ivBrideOrGroom);
        ivBrideOrGroom.setOnClickListener(this);

        ivGroomOrBride = (CustomImageView) findViewById(R.id.ivGroomOrBride);
        ivGroomOrBride.setOnClickListener(this);

        llCoverPhoto = (LinearLayout) findViewById(R.id.llCoverPhoto);

        imageLoader = new ImageLoader(this);

        btnInvite = (Button) findViewById(R.id.btnInvite);
        btnInvite.setOnClickListener(this);

        Bundle extra = getIntent().getExtras();

        // Update mode needs three things: launch extras, a wedding already created on this device,
        // and a stored owner profile id other than "-1". The code field is then locked and the
        // rest is filled in by getWeddingInfo.
        if (extra != null && WebConstants.isInitiated(this)
                && !WebConstants.getOwnerProfileId(this).equals("-1")) {
            btnCreateWedding.setText("Update Wedding");
            etvWeddingCode.setEnabled(false);
            etvBrideOrGroomName.setText(WebConstants.getUserName(this));

            // A disabled EditText still receives this click listener, so tapping the locked code
            // field explains why it cannot change.
            etvWeddingCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastUtil.show(MyWeddingActionActivity.this,
                            "Wedding code can not be edited");
                }
            });

            getWeddingInfo();

        } else if (WebConstants.getOwnerProfileId(this).equals("-1")) {
            etvWeddingCode.setEnabled(true);
            btnCreateWedding.setText("Create Wedding");
        }

        getCoverPhotos();

    }

    /**
     * Routes every click registered in init. The two role rows are kept opposite: choosing the
     * user's role also selects the other role in the partner row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCreateWedding:

                makeWedding();

                break;

            case R.id.ivBrideOrGroom:
                openGallery(REQUEST_BRIDE_GROOM);
                break;

            case R.id.btnBride:

                // Choosing Bride for the user makes the partner row show Groom (btnGroom1). The
                // partner buttons are made unclickable so the pairing cannot be broken by hand.
                btnBride.setSelected(true);

                btnGroom.setSelected(false);

                btnBride1.setSelected(false);
                btnBride1.setClickable(false);
                btnGroom1.setClickable(false);

                btnGroom1.setSelected(true);

                break;
            case R.id.btnGroom:

                // Mirror of the Bride case: the user is Groom, so the partner row is set to Bride
                // (btnBride1) and locked.
                btnBride.setSelected(false);

                btnGroom.setSelected(true);

                btnGroom1.setSelected(false);
                btnGroom1.setClickable(false);

                btnBride1.setSelected(true);
                btnBride1.setClickable(false);
                break;

            case R.id.ivGroomOrBride:
                openGallery(REQUEST_GROOM_BRIDE);
                break;

            case R.id.btnInvite:

                // The invite dialog opens at most once. The flag is set in createWedding when a
                // spouse email exists, or in getWeddingInfo when the server reports hasInvited.
                if (!WebConstants.isInvited(this)) {

                    InviteSpousFragment.newInstance().show(getSupportFragmentManager(), "inviteSpouse");

                } else {
                    ToastUtil.show(this, "Invite fiance can only work once");
                }

                break;

            case R.id.btnBride1:

                // Partner-row clicks only swap the selection. They reach here only while those
                // buttons are still clickable, that is, before a user role was chosen.
                btnBride1.setSelected(true);

                btnGroom1.setSelected(false);

                break;
            case R.id.btnGroom1:
                btnBride1.setSelected(false);

                btnGroom1.setSelected(true);

                break;

            case R.id.etvSelectDate:
                // The picker opens on the date already held in calendar: today at first, or the
                // saved wedding date in update mode.
                new DatePickerDialog(MyWeddingActionActivity.this,
                        onDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH)).show();
                break;

        }
    }

    /**
     * Writes the picked day into the shared calendar, keeping the current time of day, and shows
     * it as yyyy-MM-dd. monthOfYear is zero-based, as Calendar.MONTH expects, so 0 shows as "-01-"
     * after formatting.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            etvSelectDate.setText(sdf.format(calendar.getTime()));
        }
    };

    /**
     * Entry point for saving. On first creation the typed wedding code must pass a format check
     * and a server availability check before goCreateWedding runs. Once a wedding was created on
     * this device, those checks are skipped.
     */
    private void makeWedding() {


        if (!WebConstants.isInitiated(this)) {
            final String weddingCode = etvWeddingCode.getText().toString();

            if (!weddingCode.isEmpty()) {

                // Requires at least three ASCII letters or digits and nothing else. "abc123"
                // passes, while "ab" (too short) and "ab_c" (underscore) are rejected.
                Pattern patern = Pattern.compile("^[a-zA-Z0-9]{3,}$", Pattern.CASE_INSENSITIVE);

                if (!patern.matcher(weddingCode).matches()) {

                    ToastUtil.showL(this, "Special characters are not allowed in wedding code");
                    return;
                } else {

                    // check with server before going to next level

                    JSONObject param = null;
                    try {
                        // Runs after the availability request returns. A false answer means the
                        // code is already in use and stops the save. Only a true answer continues
                        // to goCreateWedding.
                        WebServiceListener listener = new WebServiceListener() {

                            @Override
                            public void onActionComplete(String responseData) {
                                if (!isTrueFromJson(responseData)) {
                                    ToastUtil.show(
                                            MyWeddingActionActivity.this,
                                            "Wedding Code already in use");
                                } else {
                                    goCreateWedding();
                                }
                            }
                        };
                        WebServiceHandler service = new WebServiceHandler(
                                listener, false, true);

                        HttpPost post = new HttpPost(
                                "https://www.wedding-service.example:8080/service/checkClientNameAvailability");

                        // The code is sent as clientName, the same key createWedding uses for it.
                        param = new JSONObject();
                        param.put("clientName", weddingCode);

                        service.setPostParam(post);
                        service.setPayload(param);
                        service.setContext(MyWeddingActionActivity.this);
                        service.setRequestType("post");
                        service.execute(getNetworkManager());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                ToastUtil.show(this, "Wedding code can't be empty");
            }
        } else {
            goCreateWedding();
        }
    }

    /**
     * Uploads any newly cropped photos before creating the wedding, so createWedding sends their
     * remote URLs. With no local photo it posts straight away.
     */
    private void goCreateWedding() {

        if (mLocalSpousePhoto.isEmpty() && mLocalYourPhoto.isEmpty()) {
            createWedding();
        } else {
            // The blocking dialog keeps the form from being resubmitted while uploads run. It is
            // dismissed only in onPostExecute.
            final ProgressDialog mDialog = ProgressDialog.show(this,
                    "Please wait", "Loading...", true);
            mDialog.setContentView(R.layout.custom_progress_dialog);
            mDialog.show();

            AsyncTask<Void, Void, Void> uploadPhotosTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    if (!mLocalSpousePhoto.isEmpty()) {
                        spoucePhotoUrl = uploadImageToAmazon(mLocalSpousePhoto);
                    }

                    if (!mLocalYourPhoto.isEmpty()) {
                        yourPhotoUrl = uploadImageToAmazon(mLocalYourPhoto);

                    }

                    return null;
                }

                // Runs back on the main thread, so createWedding can read the form views safely
                // after the uploads have finished.
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    mDialog.dismiss();
                    createWedding();
                }

            };
            uploadPhotosTask.execute();
        }
    }

    /**
     * Opens any app that can return an image. REQUEST_CODE tells onActivityResult which partner
     * photo the result belongs to.
     */
    private void openGallery(int REQUEST_CODE) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Gallery"),
                REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("WeddingPlanner", "Request Code = " + requestCode);
        Log.i("WeddingPlanner", "Result Code = " + resultCode);
        Log.i("WeddingPlanner", "Result = " + RESULT_OK);

        // Cancelled or failed results are ignored, so a photo only changes after a successful
        // crop.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_BRIDE_GROOM:
                    // First step: the gallery Uri goes to CropActivity under the matching crop
                    // code.
                    Uri brideSelectedImageUri = data.getData();
                    runCropImage(REQUEST_BRIDE_GROOM_CROP, brideSelectedImageUri);

                    break;
                case REQUEST_GROOM_BRIDE:
                    Uri groomSelectedImageUri = data.getData();
                    runCropImage(REQUEST_GROOM_BRIDE_CROP, groomSelectedImageUri);

                    break;

                case REQUEST_BRIDE_GROOM_CROP:
                    // Second step: CropActivity returns a file path under "img". The image is
                    // shown now and the path is kept for upload at save time.
                    String brideImgPath = data.getStringExtra("img");

                    ivBrideOrGroom.setImageBitmap(BitmapFactory.decodeFile(brideImgPath));
                    mLocalYourPhoto = brideImgPath;
                    break;

                case REQUEST_GROOM_BRIDE_CROP:
                    String groomImgPath = data.getStringExtra("img");

                    ivGroomOrBride.setImageBitmap(BitmapFactory.decodeFile(groomImgPath));
                    mLocalSpousePhoto = groomImgPath;
                    break;

            }

        }

    }


    /**
     * A null Uri from the gallery is dropped silently and no crop screen opens.
     */
    private void runCropImage(int requestCode, Uri mImageCaptureUri) {
        if (mImageCaptureUri != null) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.setData(mImageCaptureUri);
            startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Resolves a content Uri to a file path by reading the DATA column of the first row. The
     * cursor is managed by the activity.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Builds and posts the wedding. All four text fields must be non-empty, otherwise a
     * required-fields message is shown. In update mode the code field was filled by
     * getWeddingInfo, so this check still passes.
     */
    private void createWedding() {

        if (etvWeddingCode.getText().toString().isEmpty()
                || etvBrideOrGroomName.getText().toString().isEmpty()
                || etvGroomOrBrideName.getText().toString().isEmpty()
                || etvSelectDate.getText().toString().isEmpty()) {

            ToastUtil.showL(this, getString(R.string.txt_msg_required));
            return;
        }

        CreateWedding cWedding = new CreateWedding();
        cWedding.setClientName(etvWeddingCode.getText().toString());
        cWedding.setWeddingDate(calendar.getTimeInMillis());
        // The spouse email is only sent on first creation. A non-empty email marks the invite as
        // used, so the Invite button later shows the once-only message.
        if (!WebConstants.isInitiated(this)) {
            cWedding.setSpouseEmail(WebConstants.getSpouseEmail(this));
            if (!WebConstants.getSpouseEmail(this).equalsIgnoreCase("")) {
                WebConstants.setInvited(this);
            }
        }

        if (btnGroom.isSelected()) {
            cWedding.setName(etvBrideOrGroomName.getText().toString());
            cWedding.setSpouseName(etvGroomOrBrideName.getText().toString());
        } else {
            cWedding.setName(etvBrideOrGroomName.getText().toString());
            cWedding.setSpouseName(etvGroomOrBrideName.getText().toString());
        }

        // The role follows the Groom button. If neither role button is selected, the role is sent
        // as "Bride".
        cWedding.setUserType((btnGroom.isSelected() ? "Groom" : "Bride"));

        // Only a tapped cover tile sets the cover URL. Otherwise the field stays null and Gson
        // leaves it out of the JSON by default.
        if (selectedCoverPhoto != null && selectedCoverPhoto.length() > 0) {
            cWedding.setCoverPhotoUrl(selectedCoverPhoto);
        }

        // These are either server URLs loaded in update mode or fresh upload results. A null from
        // a failed upload is left out of the JSON by Gson, while an empty string is sent as is.
        cWedding.setSpousePhotoUrl(spoucePhotoUrl);
        cWedding.setYourPhotoUrl(yourPhotoUrl);

        Gson gson = new Gson();

        String input = gson.toJson(cWedding);

        Log.i("WeddingPlanner", "Create Wedding Input = " + input);

        HttpPost httpPost = new HttpPost(
                "https://www.wedding-service.example:8080/service/createWedding");

        try {
            httpPost.setEntity(new StringEntity(input, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            LogPrinter.printError(
                    "UnsupportedEncodingException occured in MyWedding class");
            e.printStackTrace();
            return;

        }

        // The app key, client id and content type headers match those on the two GET requests
        // below.
        httpPost.addHeader(getString(R.string.serverPath_header_appKey),
                getString(R.string.appkey));
        httpPost.addHeader(getString(R.string.serverPath_header_clientId),
                WebConstants.getClientId(this));

        httpPost.setHeader(getString(R.string.serverPath_header_content_key),
                getString(R.string.serverPath_header_content_type));


        WebServiceHandler task = new WebServiceHandler(
                new WebServiceListener() {

                    // Only a "success" status moves on. Any other status, or a parse error caught
                    // below, leaves the user on this screen with no message.
                    @Override
                    public void onActionComplete(String responseData) {
                        JSONObject jsonObject;
                        Log.i("WeddingPlanner",
                                "Create Wedding Response = " + responseData);

                        try {

                            jsonObject = new JSONObject(responseData);

                            if (jsonObject.optString("responseStatus")
                                    .equalsIgnoreCase("success")) {
                                JSONObject weddingInfo = jsonObject
                                        .optJSONObject("info");

                                // Owner and non-owner answers are stored through different
                                // WebConstants calls, both with the four bride and groom fields
                                // from the info object.
                                if (weddingInfo.optBoolean("isOwner")) {
                                    WebConstants.saveOwnerWeddingDetails(
                                            MyWeddingActionActivity.this,
                                            weddingInfo.optString("bridesName"),
                                            weddingInfo.optString("groomsName"),
                                            weddingInfo.optString("bridePhoto"),
                                            weddingInfo.optString("groomPhoto"));
                                    WebConstants.setIsOwner(MyWeddingActionActivity.this, true);
                                } else {

                                    WebConstants.saveCurrentWeddingDetails(
                                            MyWeddingActionActivity.this,
                                            weddingInfo.optString("bridesName"),
                                            weddingInfo.optString("groomsName"),
                                            weddingInfo.optString("bridePhoto"),
                                            weddingInfo.optString("groomPhoto"));

                                }

                                // One profileId is saved as both the current and the owner
                                // profile. This makes init treat the next visit as update mode.
                                WebConstants.saveProfileId(
                                        MyWeddingActionActivity.this,
                                        weddingInfo.optString("profileId"));
                                WebConstants.saveOwnerProfileId(MyWeddingActionActivity.this,
                                        weddingInfo.optString("profileId"));

                                // Marking the wedding as initiated makes makeWedding skip the code
                                // check from now on.
                                WebConstants.setInitiated(
                                        MyWeddingActionActivity.this);

                                Intent intent = new Intent(
                                        MyWeddingActionActivity.this,
                                        EventActionActivity.class);
                                startActivity(intent);
                                // The activity finishes after opening the events screen, so Back
                                // does not return to this form.
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, false, true);

        task.setPostParam(httpPost);
        task.setRequestType("post");
        task.setContext(this);
        task.execute(getNetworkManager());

    }

    /**
     * Loads the saved wedding for update mode and copies it into the form, the role buttons, the
     * photo views, the calendar and the two URL fields. createWedding later resends those URLs
     * unless a new photo replaces them.
     */
    private void getWeddingInfo() {


        HttpGet httpGet = new HttpGet(
                "https://www.wedding-service.example:8080/service/getWeddingInfoToEdit");
        httpGet.addHeader(
                getString(R.string.serverPath_header_appKey),
                getString(R.string.appkey));
        httpGet.addHeader(
                getString(R.string.serverPath_header_clientId),
                WebConstants.getClientId(this));

        httpGet.setHeader(
                getString(R.string.serverPath_header_content_key),
                getString(R.string.serverPath_header_content_type));

        WebServiceHandler task = new WebServiceHandler(
                new WebServiceListener() {

                    @Override
                    public void onActionComplete(String responseData) {

                        JSONObject jsonObject;

                        Log.i("WeddingPlanner", "Wedding Info = " + responseData);

                        try {

                            jsonObject = new JSONObject(responseData);

                            // A missing hasInvited counts as not invited. Only true locks the
                            // Invite button and sets the stored invited flag.
                            boolean isInvited = jsonObject.optBoolean("hasInvited", false);

                            if (isInvited) {
                                btnInvite.setText("Invited");
                                btnInvite.setEnabled(false);
                                WebConstants.setInvited(MyWeddingActionActivity.this);
                            } else {
                                btnInvite.setText("Invite");
                                btnInvite.setEnabled(true);
                            }

                            String weddingDate = jsonObject.optString("weddingDate");
                            String clientName = jsonObject.optString("clientName");
                            String name = jsonObject.optString("name");
                            String spouseName = jsonObject
                                    .optString("spouseName");
                            userType = jsonObject.optString("userType");
                            yourPhotoUrl = jsonObject.optString("yourPhotoUrl");
                            spoucePhotoUrl = jsonObject.optString("spousePhotoUrl");


                            etvBrideOrGroomName.setText(name);
                            etvGroomOrBrideName.setText(spouseName);

                            // The role is matched ignoring case. A "bride" user selects Bride plus
                            // partner Groom, and a "groom" user selects the mirror pair. Any other
                            // value leaves all four buttons unselected.
                            if (userType.equalsIgnoreCase("bride")) {
                                btnBride.setSelected(true);
                                btnGroom1.setSelected(true);
                            } else if (userType.equalsIgnoreCase("groom")) {
                                btnBride1.setSelected(true);
                                btnGroom.setSelected(true);
                            }

                            imageLoader.DisplayImage(yourPhotoUrl,
                                    ivBrideOrGroom);
                            imageLoader.DisplayImage(spoucePhotoUrl,
                                    ivGroomOrBride);

                            String myFormat = "yyyy-MM-dd";
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    myFormat, Locale.US);
                            // weddingDate is epoch milliseconds as text. A non-numeric value
                            // throws inside this try, so the code field and the create-mode check
                            // below are skipped for that response.
                            if (!weddingDate.isEmpty()) {
                                Date weddDate = new Date(Long.parseLong(weddingDate));

                                calendar.setTimeInMillis(Long.parseLong(weddingDate));
                                etvSelectDate.setText(sdf.format(weddDate));
                            }

                            // An empty code from the server means no wedding exists yet, so the
                            // screen switches back to create mode with an editable code.
                            if (clientName.isEmpty()) {
                                etvWeddingCode.setEnabled(true);
                                btnCreateWedding.setText("Create Wedding");
                            }

                            etvWeddingCode.setText(clientName);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, false, true);

        task.setGetParam(httpGet);
        task.setRequestType("get");
        task.setContext(this);
        task.execute(getNetworkManager());

    }

    /**
     * Fetches the list of cover photos, replaces COVER_PHOTO_LIST with it, and builds the tiles
     * through addImage.
     */
    private void getCoverPhotos() {

        HttpGet httpGet = new HttpGet(
                "https://www.wedding-service.example:8080/service/coverPhotos");
        httpGet.addHeader(
                getString(R.string.serverPath_header_appKey),
                getString(R.string.appkey));
        httpGet.addHeader(
                getString(R.string.serverPath_header_clientId),
                WebConstants.getClientId(this));

        httpGet.setHeader(
                getString(R.string.serverPath_header_content_key),
                getString(R.string.serverPath_header_content_type));

        WebServiceHandler task = new WebServiceHandler(
                new WebServiceListener() {

                    @Override
                    public void onActionComplete(String responseData) {

                        Gson gson = new Gson();
                        CoverPhotos coverPhotos = gson.fromJson(responseData,
                                CoverPhotos.class);

                        // The list is cleared before adding, so it always holds exactly the latest
                        // response.
                        COVER_PHOTO_LIST.clear();
                        COVER_PHOTO_LIST
                                .addAll(coverPhotos.getCoverPhotos());

                        addImage();
                    }
                }, false, true);

        task.setGetParam(httpGet);
        task.setRequestType("get");
        task.setContext(this);
        task.execute(getNetworkManager());

    }

    /**
     * Builds one clickable tile per cover photo and appends it to llCoverPhoto. Each tile has the
     * remote image plus a hidden tick overlay, and the tile's tag is its list index.
     */
    private void addImage() {

        RelativeLayout[] rLayout = new RelativeLayout[COVER_PHOTO_LIST.size()];
        final ImageView[] imageView = new ImageView[COVER_PHOTO_LIST.size()];

        RelativeLayout.LayoutParams rlParam;

        for (int i = 0; i < COVER_PHOTO_LIST.size(); i++) {

            rLayout[i] = new RelativeLayout(MyWeddingActionActivity.this);

            Display display = getWindowManager().getDefaultDisplay();
            // Tiles are 70% of the screen width with height at 0.55 of that. A 1080 px wide
            // display gives 756 px wide and 415 px tall after the int cast.
            int width = ((display.getWidth()) * 70) / 100;

            RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(width, (int) (width * .55));

            rLayout[i].setLayoutParams(rParam);

            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            rLayout[i].setPadding(10, 10, 10, 10);

            ImageView imgBackground = new ImageView(this);

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    width, width);
            imgBackground.setLayoutParams(parms);

            imageLoader.DisplayImage(COVER_PHOTO_LIST.get(i).getUrl(),
                    imgBackground);

            rLayout[i].addView(imgBackground);

            imageView[i] = new ImageView(this);
            // tag holds the cover photo

            imageView[i].setTag(COVER_PHOTO_LIST.get(i));

            imageView[i].setBackgroundDrawable(getResources().getDrawable(
                    android.R.drawable.screen_background_dark_transparent));
            imageView[i].setImageResource(R.drawable.ic_photo_select);
            imageView[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView[i].setVisibility(View.GONE);
            rLayout[i].addView(imageView[i], rlParam);
            rLayout[i].setTag(i);
            // A click shows the tick on the tapped tile, hides it on all others, and records that
            // photo's URL and id. This keeps at most one cover selected at a time.
            rLayout[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();

                    for (int i = 0; i < COVER_PHOTO_LIST.size(); i++) {

                        if (tag == i) {
                            selectedCoverPhoto = COVER_PHOTO_LIST.get(i)
                                    .getUrl();

                            selectedCoverId = COVER_PHOTO_LIST.get(i).getId();

                            imageView[i].setVisibility(View.VISIBLE);
                        } else {
                            imageView[i].setVisibility(View.GONE);
                        }

                    }
                }
            });

            llCoverPhoto.addView(rLayout[i]);
        }

    }

    @Override
    public ActionBarDrawerToggle getCustomToggle() {

        // The drawer toggle uses the red navigation icon. Opening or closing the drawer rebuilds
        // the options menu through invalidateOptionsMenu.
        return (new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_navigation_drawer_red, com.edmodo.cropper.R.string.app_name,
                com.edmodo.cropper.R.string.app_name) {

            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        });

    }


    /**
     * Uploads one local file to S3 with public read access and returns its URL. The key is
     * appUser/<user id>/<timestamp>.jpg. The key and bucket come from SharedPreferences. With no
     * stored access key it returns an empty string without uploading, and if the upload throws it
     * returns null.
     */
    private String uploadImageToAmazon(String localPhotoPath) {

        File photoFile = new File(localPhotoPath);
        // The millisecond timestamp keeps the two uploads in one save from using the same object
        // key.
        String fileName =
                new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());

        AmazonS3Client s3Client = null;

        SharedPreferences sharedPreferences = getSharedPreferences("shadi_saga", MODE_PRIVATE);

        String clientToken = sharedPreferences.getString("aws_access_key", "-1");
        String clientSecret = sharedPreferences.getString("aws_secret_key", "-1");
        String bucketName = sharedPreferences.getString("aws_bucket", "-1");

        if (clientToken.equals("-1")) {
            return "";
        } else {
            s3Client =
                    new AmazonS3Client(
                            new BasicAWSCredentials(clientToken,
                                    clientSecret));
        }

        // stays null when the upload fails
        String uploadedUrl = null;

        if (s3Client != null) {
            String imageFileName = "appUser/"
                    + WebConstants.getUserId(getApplicationContext()).trim()
                    + "/" + fileName + ".jpg";
            PutObjectRequest por =
                    new PutObjectRequest(bucketName, imageFileName,
                            photoFile);
            if (por != null) {
                por.withCannedAcl(CannedAccessControlList.PublicRead);
                try {
                    s3Client.putObject(por);
                    // A presigned URL with an image/jpeg content type is generated but only
                    // logged. The returned URL is the plain object path on the fixed regional S3
                    // host, which relies on the public-read ACL set above.
                    ResponseHeaderOverrides override =
                            new ResponseHeaderOverrides();
                    override.setContentType("image/jpeg");
                    String oFileName =
                            "appUser/"
                                    + WebConstants.getUserId(
                                    getApplicationContext())
                                    .trim() + "/" + fileName
                                    + ".jpg";
                    GeneratePresignedUrlRequest urlRequest =
                            new GeneratePresignedUrlRequest(bucketName,
                                    oFileName);
                    urlRequest.setResponseHeaders(override);
                    URL url = s3Client.generatePresignedUrl(urlRequest);
                    uploadedUrl = "https://s3-us-west-2.amazonaws.com/"
                            + bucketName
                            + "/appUser/"
                            + WebConstants.getUserId(
                            getApplicationContext()).trim()
                            + "/" + fileName + ".jpg";
                    // the signed query part is left out of the log
                    Log.i("WeddingPlanner", "AWS Url = " + url.getProtocol() + "://"
                            + url.getHost() + url.getPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return uploadedUrl;
    }

    /**
     * Request body for createWedding. Gson serializes the fields by their own names, so these
     * field names are the JSON keys the server receives.
     */
    public class CreateWedding {
        private String clientName;
        private long weddingDate;
        private String spouseEmail;
        private String userType;
        private String name;
        private String spouseName;
        /**
         * The JSON key is coverPhotoURL, spelled like this field, not like the getter and setter.
         */
        private String coverPhotoURL;
        private String spousePhotoUrl;
        private String yourPhotoUrl;

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientName() {
            return clientName;
        }

        public void setWeddingDate(long weddingDate) {
            this.weddingDate = weddingDate;
        }

        public long getWeddingDate() {
            return weddingDate;
        }

        public void setSpouseEmail(String spouseEmail) {
            this.spouseEmail = spouseEmail;
        }

        public String getSpouseEmail() {
            return spouseEmail;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUserType() {
            return userType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSpouseName(String spouseName) {
            this.spouseName = spouseName;
        }

        public String getSpouseName() {
            return spouseName;
        }

        public void setCoverPhotoUrl(String coverPhotoURL) {
            this.coverPhotoURL = coverPhotoURL;
        }

        public String getCoverPhotoUrl() {
            return coverPhotoURL;
        }

        public void setSpousePhotoUrl(String spousePhotoUrl) {
            this.spousePhotoUrl = spousePhotoUrl;
        }

        public String getSpousePhotoUrl() {
            return spousePhotoUrl;
        }

        public void setYourPhotoUrl(String yourPhotoUrl) {
            this.yourPhotoUrl = yourPhotoUrl;
        }

        public String getYourPhotoUrl() {
            return yourPhotoUrl;
        }

    }

}
