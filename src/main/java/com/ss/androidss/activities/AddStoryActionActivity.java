/*
 * Lets the user add or edit a story and sends it to the server as JSON. onCreate builds the form
 * and a custom action bar, then reads intent extras that choose add or edit mode and, for bride or
 * groom stories, lock the title. onResume loads suggested titles into a list that tapping the
 * title field shows or hides. The create button turns the form into a JSON body, either a bride or
 * groom text or an otherData map of title to text, and addAnotherStory posts it and closes the
 * screen once the call completes. The delete link only hands the title back to the caller as the
 * result.
 */
package com.ss.androidss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.adapter.AnotherStoryAdapter;
import com.ss.model.AnotherStory;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStoryActionActivity extends BaseActionActivity implements View.OnClickListener {
	Button btnCreate ;
	EditText etvTitle, etvDescription;
	RelativeLayout suggesionLayout;
	ListView listSuggestion;
	/**
	 * isBride and isGroom are read only when the title is locked in edit mode, and they choose
	 * which single field the save sends.
	 */
	boolean isBride = false, isGroom = false, isEditMode = false;
	/**
	 * JSON object text of the other stories, as passed in the extras. It is emptied when it is
	 * "{}" so that appending a new entry starts a fresh object instead of producing a leading
	 * comma.
	 */
	private String aboutStory = "";
	/**
	 * Position of the edited story in the adapter's story list. It stays -1 outside edit mode and
	 * then matches no index.
	 */
	private int storyIndex = -1;
	/**
	 * Title as first shown in edit mode; the delete link returns this value.
	 */
	private String tmpStoryTitle;
	private String tmpStoryDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_story);
		suggesionLayout = (RelativeLayout)findViewById(R.id.rel_suggesion);
		listSuggestion = (ListView)findViewById(R.id.listView1);
		
		etvTitle = (EditText) findViewById(R.id.etvTitle);
		etvDescription = (EditText) findViewById(R.id.etvDescription);
		
		// Tapping the title shows or hides the suggestion panel. Setting this listener also makes
		// the field clickable, which the save logic uses to tell free-title stories from locked
		// bride or groom ones.
		etvTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(suggesionLayout.getVisibility() == View.VISIBLE)
					suggesionLayout.setVisibility(View.GONE);
				else
					suggesionLayout.setVisibility(View.VISIBLE);
				
			}
		});
		
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setHomeButtonEnabled(true);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.txt_ent_title);
		mTitleTextView.setText("");

		btnCreate = (Button) mCustomView.findViewById(R.id.btnCreateEvent);
		btnCreate .setPadding(10, 10, 10, 10);
		
		//listener setup on create event button
		btnCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both fields are required, even for bride or groom stories whose title is fixed.
				if(etvDescription.getText().toString().isEmpty() ||
						etvTitle.getText().toString().isEmpty() )
				{
					ToastUtil.show(AddStoryActionActivity.this, getResources().getString(R.string.txt_msg_required));
					return;
				}
				
				// The button text carries the mode. It is set to ADD below and to Update in edit
				// mode, and it is compared ignoring case.
				if(btnCreate.getText().toString().equalsIgnoreCase("add")) {
					String json = null;
					// A locked title means a bride or groom story, so only the description is
					// sent.
					if(isBride && !etvTitle.isClickable()) {
						// Bride story
						json = "{" +
								"\"aboutBride\":"+JSONObject.quote(etvDescription.getText().toString()) +"}";
						addAnotherStory(json);
					} else if(isGroom && !etvTitle.isClickable()) {
						// Groom story
						json = "{" +
								"\"aboutGroom\":"+JSONObject.quote(etvDescription.getText().toString()) +"}";
						addAnotherStory(json);
					} else if(etvTitle.isClickable()) {
						// Another story
						String key = etvTitle.getText().toString();
						String value = etvDescription.getText().toString();
						// The extras may hold no about_story at all, which leaves the field null.
						if(aboutStory == null)
							aboutStory = "";
						if(aboutStory.trim().length() > 0) {
							// Strips the closing brace from the existing object and appends the
							// new pair, so {"A":"x"} with title B and text y becomes
							// {"A":"x","B":"y"}; quote() escapes both strings.
							json = aboutStory.substring(0, aboutStory.length()-1)+","+JSONObject.quote(key)+":"+JSONObject.quote(value)+"}";
						} else {
							json = "{"+JSONObject.quote(key)+":"+JSONObject.quote(value)+"}";
						}
						// The merged map is nested under otherData, so the server gets every other
						// story together with the new one.
						addAnotherStory("{\"otherData\":" + json + "}");
					}
				} else if(btnCreate.getText().toString().equalsIgnoreCase("update")) {
					if(isBride && !etvTitle.isClickable()) {
						// Bride story
						String json = "{" +
								"\"aboutBride\":"+JSONObject.quote(etvDescription.getText().toString()) +"}";
						addAnotherStory(json);
					} else if(isGroom && !etvTitle.isClickable()) {
						// Groom story
						String json = "{" +
								"\"aboutGroom\":"+JSONObject.quote(etvDescription.getText().toString()) +"}";
						addAnotherStory(json);
					} else if(etvTitle.isClickable()) {
						// Another story
						String key = etvTitle.getText().toString();
						String value = etvDescription.getText().toString();
						
						JSONObject storyObj;
						try {
							storyObj = new JSONObject();
							
							// Rebuilds the whole map from the adapter's shared story list, writing
							// the edited title and text in place of the entry at storyIndex. With
							// stories A, B, C and storyIndex 1 the body is
							// {"otherData":{"A":..,"new":..,"C":..}}, so a renamed story replaces
							// the old key rather than adding one.
							AnotherStory[] storyArray = new AnotherStory[AnotherStoryAdapter.stories.size()];
							AnotherStoryAdapter.stories.toArray(storyArray);
							int size = storyArray.length;
							StringBuilder b = new StringBuilder();
							for (int i = 0; i < size; i++) {
								AnotherStory story = storyArray[i];
								if(b.length() >0) {
									b.append(",");
								}
								
								// the edited story replaces the one at its index
								if(i == storyIndex)
									b.append(JSONObject.quote(key)+":"+JSONObject.quote(value));
								else
									b.append(JSONObject.quote(story.getStoryTitle())+":"+JSONObject.quote(story.getStoryDescription()));
							}
							
							JSONObject finalObj = new JSONObject();
							finalObj.put("otherData", storyObj.toString());
							addAnotherStory("{\"otherData\":{"+b.toString()+"}}");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		// Sets add mode first; reading the extras below may then switch it to Update.
		btnCreate.setText("ADD");
		// setting on action bar back button
		Button btnBack = (Button)mCustomView.findViewById(R.id.btnBack);
		btnBack.setText("Add Story");
		btnBack.setTextColor(getResources().getColor(R.color.color_red));
		btnBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_red, 0, 0, 0);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		// Without extras the form stays in add mode and the delete link keeps its layout
		// visibility.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			aboutStory = bundle.getString("about_story");
			if(aboutStory != null && aboutStory.equals("{}"))
				aboutStory = "";
			isEditMode = bundle.getBoolean("isEditMode");
			if(isEditMode) {
				btnCreate.setText("Update");
				btnBack.setText("Add Story");
				storyIndex = bundle.getInt("index");
				boolean isEditable = bundle.getBoolean("isTitleEditable");
				// A locked title marks a bride or groom story. It cannot be deleted, and turning
				// off clicks steers the save to the bride or groom branch.
				if(!isEditable) {
					findViewById(R.id.tvDeleteStory).setVisibility(View.GONE);
					etvTitle.setEnabled(false);
					etvTitle.setClickable(false);
					etvTitle.setFocusable(false);
					isBride = bundle.getBoolean("isBride");
					isGroom = bundle.getBoolean("isGroom");
				}
				tmpStoryTitle = bundle.getString("storyTitle");
				etvTitle.setText(tmpStoryTitle);
				tmpStoryDescription = bundle.getString("storyDescription");
				etvDescription.setText(tmpStoryDescription);
				// Only edit mode wires the delete link to onClick below.
				findViewById(R.id.tvDeleteStory).setOnClickListener(this);
			} else {
				findViewById(R.id.tvDeleteStory).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Suggestions are requested again on every resume, and each response replaces the list
		// adapter.
		getSuggestedStories();
	}

	/**
	 * Posts the given JSON with the app key, client id and content type headers, then closes the
	 * activity when the handler reports completion, whatever the response says. An encoding
	 * failure is logged and nothing is sent.
	 */
	private void addAnotherStory(String json) {
		HttpPost postReq = new HttpPost(getString(R.string.addStory));
		try {
			postReq.setEntity(new StringEntity(json, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in AddStory class");
			e.printStackTrace();
			return;
		}
		postReq.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		postReq.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(AddStoryActionActivity.this));
		postReq.setHeader(getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		WebServiceHandler handler = new WebServiceHandler(
				new WebServiceListener() {
					@Override
					public void onActionComplete(String json) {
						finish();
					}
				}, false, true);
		handler.setPostParam(postReq);
		handler.setRequestType("post");
		handler.setContext(AddStoryActionActivity.this);
		handler.execute(getNetworkManager());
	}
	
	/**
	 * Asks the suggestion service for title ideas with the same headers and no body.
	 */
	private void getSuggestedStories() {
		HttpPost postReq = new HttpPost("https://stories.example:8080/service/suggestedStory");
		postReq.addHeader(getString(R.string.serverPath_header_appKey),
				getString(R.string.appkey));
		postReq.addHeader(getString(R.string.serverPath_header_clientId),
				WebConstants.getClientId(AddStoryActionActivity.this));
		postReq.setHeader(getString(R.string.serverPath_header_content_key),
				getString(R.string.serverPath_header_content_type));

		WebServiceHandler handler = new WebServiceHandler(
				new WebServiceListener() {
					@Override
					public void onActionComplete(String json) {
						Log.i("ShadiSaga", "Suggested Stories = "+json);
						try {
							JSONObject parent = new JSONObject(json);
							// The field is read as text and then parsed as an array. An absent
							// field gives an empty string, the parse throws, and the list is left
							// unchanged.
							json = parent.optString("suggestedStory");
							JSONArray array = new JSONArray(json);
							String[] suggestions = new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								suggestions[i] = array.optString(i);
							}
							
							ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
									AddStoryActionActivity.this,
									android.R.layout.simple_list_item_1,
									suggestions);
							listSuggestion.setAdapter(arrayAdapter);
							listSuggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// Picking a suggestion copies it into the title and closes the
									// panel.
									String suggesion = ((TextView)view).getText().toString();
									etvTitle.setText(suggesion);
									suggesionLayout.setVisibility(View.GONE);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, false, true);
		handler.setPostParam(postReq);
		handler.setRequestType("post");
		handler.setContext(AddStoryActionActivity.this);
		handler.execute(getNetworkManager());
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.tvDeleteStory) {
			Intent data = new Intent();
			data.putExtra("storyTitle", tmpStoryTitle);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
