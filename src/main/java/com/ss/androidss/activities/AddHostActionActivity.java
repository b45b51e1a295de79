/*
 * Creates, edits or deletes a host entry from a form whose fields are filled by picker screens
 * rather than typing. Tapping the side, contact or relationship field starts another activity, and
 * onActivityResult routes each result by its request code into the matching field or into
 * relationId. Launch extras switch the screen into edit mode once in onCreate, and the Save
 * button's label then decides whether addHost or updateHost runs. All three requests are JSON
 * posts with the same app-key, client-id and content-type headers, and each completion listener
 * calls finish().
 */
package com.ss.androidss.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldetra.android.R;
import com.ss.model.InputHost;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class AddHostActionActivity extends BaseActionActivity {

    /**
     * Request codes for startActivityForResult, so that onActivityResult can tell which picker
     * returned.
     */
    private static final int PICK_CONTACT = 1;
    private static final int CHOOSE_HOST = 2;
    private static final int CHOOSE_RELATION = 3;
    private LinearLayout llContact;
    private EditText etvHostSide, etvContactName, etvContactNumber, etvRelationShip;
    /**
     * Stays -1 until a relationship is chosen or supplied in launch extras, and addHost refuses to
     * send while it is -1.
     */
    private int relationId = -1;
    private Button btnCreate;
    private TextView tvDeleteHost;
    /**
     * Set only from launch extras in edit mode and read by updateHost and deleteHost; it stays
     * null in add mode.
     */
    private String hostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_host);

        // The fields open pickers when tapped, so the soft keyboard is kept hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        btnCreate = (Button) mCustomView.findViewById(R.id.btnCreateEvent);
        // The label doubles as the mode flag; edit mode changes it to "Update", which makes this
        // handler call updateHost instead of addHost.
        btnCreate.setText("Save");
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case, so any label other than "Update" in any casing
                // leads to addHost.
                if (btnCreate.getText().toString().equalsIgnoreCase("Update")) {
                    updateHost();
                } else {
                    addHost();
                }
            }
        });

        Button btnBack = (Button) mCustomView.findViewById(R.id.btnBack);
        btnBack.setTextColor(getResources().getColor(R.color.color_red));
        btnBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_red, 0, 0, 0);
        btnBack.setText("Add Host");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        etvHostSide = (EditText) findViewById(R.id.etvHostSide);
        etvHostSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen side comes back in onActivityResult under CHOOSE_HOST as a
                // "host_selection" extra.
                startActivityForResult(new Intent(AddHostActionActivity.this, HostSideDialogActivity.class), CHOOSE_HOST);
            }
        });

        etvContactName = (EditText) findViewById(R.id.etvContactName);
        llContact = (LinearLayout) findViewById(R.id.llContact);
        // The name and number fields open the same contact picker, so one pick fills both fields
        // together.
        etvContactName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactActivity();
            }
        });

        etvContactNumber = (EditText) findViewById(R.id.etvContactNumber);

        etvContactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactActivity();
            }
        });

        etvRelationShip = (EditText) findViewById(R.id.etvRelationShip);
        etvRelationShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseIntent = new Intent(AddHostActionActivity.this, ChooseRelationActivity.class);
                // The flag is passed as true under "isFromAddHost" so the relationship screen
                // knows where it was started from.
                chooseIntent.putExtra("isFromAddHost", true);
                startActivityForResult(chooseIntent, CHOOSE_RELATION);
            }
        });

        tvDeleteHost = (TextView) findViewById(R.id.tvDeleteHost);
        // Deletion runs only after the user confirms in a dialog; the negative button has a null
        // listener, so it just closes the dialog.
        tvDeleteHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddHostActionActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.txt_title_delete));
                alertDialogBuilder
                        .setMessage(getString(R.string.txt_delete_message));
                alertDialogBuilder.setPositiveButton(getString(R.string.txt_alert_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteHost();
                            }
                        });
                alertDialogBuilder.setNegativeButton(getString(R.string.alert_txt_no), null).create().show();
            }
        });


        // Any launch extras at all put the screen into edit mode: the title changes, the delete
        // link shows and Save becomes Update.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            btnBack.setText("Edit Host");
            tvDeleteHost.setVisibility(View.VISIBLE);
            btnCreate.setText("Update");
            hostId = bundle.getString("hostId");
            // Codes 1, 2 and 3 match the values getHostId produces from these labels; any other
            // value, including 0 when the key is absent, leaves the side field empty.
            int hostSide = bundle.getInt("hostSide");
            if (hostSide == 1) {
                etvHostSide.setText("Groom's Side");
                etvHostSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_groom_red, 0);
            } else if (hostSide == 2) {
                etvHostSide.setText("Bride's Side");
                etvHostSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_bride_red, 0);
            } else if (hostSide == 3) {
                etvHostSide.setText("Common");
                etvHostSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_common_red, 0);
            }
            // Replaces the -1 sentinel; if the extra is missing, getInt yields 0 and the add-mode
            // check would no longer catch it.
            relationId = bundle.getInt("relationId");
            etvContactName.setText(bundle.getString("contactName"));
            etvContactNumber.setText(bundle.getString("contactNumber"));
            etvRelationShip.setText(bundle.getString("relationName"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_CONTACT:
                // With RESULT_OK, the picker's result intent carries the selected contact's URI as
                // its data.
                if (resultCode == RESULT_OK) {
                    // Get the URI that points to the selected contact
                    Uri contactUri = data.getData();
                    // No selection or sort order needed; there's only one result for the given URI
                    Cursor c = managedQuery(contactUri, null, null, null, null);
                    // If the cursor has no row, both fields keep their previous values.
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone =
                                c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // Only contacts flagged with "1" fill the form; a contact without a phone
                        // number changes neither the name nor the number.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Selects the phone rows belonging to this contact id, passed as a
                            // bound argument.
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            etvContactName.setText(c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                            // "data1" is the column that holds the phone number in phone rows;
                            // only the first row returned is used, so a contact with two numbers
                            // contributes only one.
                            etvContactNumber.setText(phones.getString(phones.getColumnIndex("data1")));
                            phones.close();
                        }
                    }
                }
                break;

            case CHOOSE_HOST:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Matching ignores case and accepts only "groom", "bride" or "common"; any
                        // other value leaves the field unchanged.
                        String strHost = bundle.getString("host_selection");
                        if (strHost.equalsIgnoreCase("groom")) {
                            etvHostSide.setText("Groom's Side");
                            etvHostSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_groom_red, 0);
                        } else if (strHost.equalsIgnoreCase("bride")) {
                            etvHostSide.setText("Bride's Side");
                            etvHostSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_bride_red, 0);
                        } else if (strHost.equalsIgnoreCase("common")) {
                            etvHostSide.setText("Common");
                            etvHostSide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_side_common_red, 0);
                        }
                    }
                }
                break;

            case CHOOSE_RELATION:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The relationship name is only displayed, while the id is kept for the
                        // request body.
                        relationId = bundle.getInt("relationId");
                        etvRelationShip.setText(bundle.getString("relationName"));
                    }
                }
                break;

            default:
                break;
        }
    }

    private void addHost() {
        // All four values are required; if any is missing, a toast is shown and no request is
        // sent.
        if (etvContactName.getText().toString().isEmpty() || etvContactNumber.getText().toString().isEmpty()
                || etvHostSide.getText().toString().isEmpty() || relationId == -1) {
            ToastUtil.show(this, getString(R.string.txt_msg_required));
            return;
        }

        InputHost host = new InputHost();
        // Email and image URL are always sent as empty strings because this form does not collect
        // them.
        host.setHostEmail("");
        host.setHostName(etvContactName.getText().toString());
        host.setHostImageUrl("");
        host.setHostPhoneNumber(etvContactNumber.getText().toString());
        // The side is recovered from the displayed label; for example, "Bride's Side" becomes type
        // 2.
        host.setType(getHostId(etvHostSide.getText().toString()));
        host.setRelation(relationId);

        Gson gson = new Gson();
        String jsonInput = gson.toJson(host);
        Log.i("ShadiSaga", "Add Host Input " + jsonInput);

        // The endpoint URL comes from a string resource, so changing the server does not need code
        // changes.
        HttpPost requestPost = new HttpPost(getString(R.string.addHost));
        try {
            // If the charset is rejected, the error is only logged and the method returns without
            // any message to the user.
            requestPost.setEntity(new StringEntity(jsonInput, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            LogPrinter
                    .printError("UnsupportedEncodingException occured in AddHostActivity class");
            e.printStackTrace();
            return;
        }

        requestPost.addHeader(getString(R.string.serverPath_header_appKey),
                getString(R.string.appkey));
        requestPost.addHeader(getString(R.string.serverPath_header_clientId),
                WebConstants.getClientId(this));
        // setHeader replaces any existing content-type header, while the two addHeader calls
        // append their headers.
        requestPost.setHeader(getString(R.string.serverPath_header_content_key),
                getString(R.string.serverPath_header_content_type));

        WebServiceHandler webService = new WebServiceHandler(addHostListener, false, true);
        webService.setPostParam(requestPost);
        webService.setRequestType("post");
        webService.setContext(this);
        // The request runs through the network manager supplied by the base activity, and the
        // result arrives in addHostListener.
        webService.execute(getNetworkManager());
    }

    WebServiceListener addHostListener = new WebServiceListener() {
        @Override
        public void onActionComplete(String jsonResponse) {
            Log.i("ShadiSaga", "Add Host Ouput " + jsonResponse);
            finish();
        }
    };

    /**
     * Builds the same body as addHost plus the host id and posts it to the edit endpoint; no
     * required-field check happens here.
     */
    private void updateHost() {
        InputHost host = new InputHost();
        // Carries the id read from the launch extras, which tells the server which host to change.
        host.setHostId(hostId);
        host.setHostEmail("");
        host.setHostName(etvContactName.getText().toString());
        host.setHostImageUrl("");
        host.setHostPhoneNumber(etvContactNumber.getText().toString());
        host.setType(getHostId(etvHostSide.getText().toString()));
        host.setRelation(relationId);

        Gson gson = new Gson();
        String jsonInput = gson.toJson(host);
        Log.i("ShadiSaga", "Update Host Input " + jsonInput);

        HttpPost requestPost = new HttpPost(getString(R.string.editHost));
        try {
            requestPost.setEntity(new StringEntity(jsonInput, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            LogPrinter
                    .printError("UnsupportedEncodingException occured in AddHostActivity class");
            e.printStackTrace();
            return;
        }

        requestPost.addHeader(getString(R.string.serverPath_header_appKey),
                getString(R.string.appkey));
        requestPost.addHeader(getString(R.string.serverPath_header_clientId),
                WebConstants.getClientId(this));
        requestPost.setHeader(getString(R.string.serverPath_header_content_key),
                getString(R.string.serverPath_header_content_type));

        WebServiceHandler webService = new WebServiceHandler(updateHostListener, false, true);
        webService.setPostParam(requestPost);
        webService.setRequestType("post");
        webService.setContext(this);
        webService.execute(getNetworkManager());
    }

    WebServiceListener updateHostListener = new WebServiceListener() {
        @Override
        public void onActionComplete(String jsonResponse) {
            Log.i("ShadiSaga", "Update Host Ouput " + jsonResponse);
            finish();
        }
    };

    private void deleteHost() {
        // The id is inserted unquoted by string concatenation; for example, hostId "42" gives
        // {"hostId":42}.
        String deleteHost = "{\"hostId\":" + hostId + "}";

        HttpPost requestPost = new HttpPost(getString(R.string.deleteHost));
        try {
            requestPost.setEntity(new StringEntity(deleteHost, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            LogPrinter
                    .printError("UnsupportedEncodingException occured in AddHostActivity class");
            e.printStackTrace();
            return;
        }

        requestPost.addHeader(getString(R.string.serverPath_header_appKey),
                getString(R.string.appkey));
        requestPost.addHeader(getString(R.string.serverPath_header_clientId),
                WebConstants.getClientId(this));
        requestPost.setHeader(getString(R.string.serverPath_header_content_key),
                getString(R.string.serverPath_header_content_type));

        // This inline listener ignores the response and simply closes the screen.
        WebServiceHandler webService = new WebServiceHandler(new WebServiceListener() {
            @Override
            public void onActionComplete(String jsonResponse) {
                finish();
            }
        }, false, true);
        webService.setPostParam(requestPost);
        webService.setRequestType("post");
        webService.setContext(this);
        webService.execute(getNetworkManager());
    }

    private void openContactActivity() {
        // ACTION_PICK on the contacts URI lets the user choose one contact, whose URI returns
        // under PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Substrings are checked in order: "Groom's Side" gives 1, "Bride's Side" gives 2, "Common"
     * gives 3, and anything else, including an empty field, gives 0.
     */
    private int getHostId(String hostSideName) {
        return hostSideName.contains("Groom") ? 1 : hostSideName.contains("Bride") ? 2 :
                hostSideName.contains("Common") ? 3 : 0;
    }


}
