/*
 * Shows a profile's story: a list header with two "about" texts and two photos, and below it one
 * row per extra story taken from a JSON object string. Each resume posts the current profile id to
 * the server, parses the reply into a Story, fills the header and rebuilds the row list from the
 * keys of its otherData. Owners can add a story or tap an about text to edit it; an OK result from
 * the edit screen removes a title from otherData, posts the rest and fetches again. The host
 * activity must be an EventActionActivity and a CustomActivity, and this fragment registers itself
 * with it while its view exists.
 */
package com.ss.androidss.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.teldetra.android.R;
import com.ss.adapter.AnotherStoryAdapter;
import com.ss.androidss.activities.AddStoryActionActivity;
import com.ss.androidss.activities.EventActionActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.model.AnotherStory;
import com.ss.model.Story;
import com.ss.network.NetworkManager;
import com.ss.network.WebConstants;
import com.ss.utils.CustomImageView;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.utils.ToastUtil;
import com.ss.utils.TrackingUtils;
import com.ss.utils.Util;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult in goToEditStory and matched again in
	 * onActivityResult.
	 */
	public static final int EDIT_ACTIVITY = 100;
	

    // newInstance constructor for creating fragment with arguments
    public static StoryFragment newInstance(int page, String title,Context context) {
        StoryFragment fragmentFirst = new StoryFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        // The context goes into a static field, so each call replaces the value seen by every
        // instance.
        mContext = context;
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	((EventActionActivity)getActivity()).setStoryFragment(this);
        View v = inflater.inflate(R.layout.story_fragment, container, false);
        lvAnotherStory = (ListView) v.findViewById(R.id.lvAnotherStory);
        
        // The header is inflated against the list for its layout params but not attached;
        // addHeaderView attaches it below.
        View header = inflater.inflate(R.layout.story_header, lvAnotherStory,false);
        tvAboutBride =(TextView) header.findViewById(R.id.tvAboutBride);
        tvAboutGroom =(TextView) header.findViewById(R.id.tvAboutGroom);
        tvAboutGroomTitle =(TextView) header.findViewById(R.id.tvAboutGroomTitle);
        tvAboutBrideTitle =(TextView) header.findViewById(R.id.tvAboutBrideTitle);
        ivBride=(CustomImageView) header.findViewById(R.id.ivBride);
        ivGroom=(CustomImageView) header.findViewById(R.id.ivGroom);
        
        // The adapter holds the same anotherStories list that getStory clears and refills, so
        // notifyDataSetChanged is enough to show new rows.
        anotherStoryAdapter = new AnotherStoryAdapter(getActivity(), anotherStories);
        imageLoader = new ImageLoader(getActivity());
       
        // The header is added before setAdapter; on older Android versions addHeaderView throws
        // once an adapter is set.
        lvAnotherStory.addHeaderView(header);
        
        
        lvAnotherStory.setAdapter(anotherStoryAdapter);
        TextView tvAddAnotherStory = (TextView) v.findViewById(R.id.tvAddAnotherStory);
        
        // Only owners see the add button; the edit taps in onClick check the same rule.
        if(WebConstants.isOwner(getActivity())){
        	tvAddAnotherStory.setVisibility(View.VISIBLE);
        }else{
        	tvAddAnotherStory.setVisibility(View.GONE);
        }
        
        tvAddAnotherStory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrackingUtils.trackEvent(getActivity().getApplication(), "Story", "Create", "Add Story", null);
				Intent intent = new Intent(getActivity(), AddStoryActionActivity.class);
				// Passes the raw otherData JSON string, which stays null until the first fetch has
				// returned.
				intent.putExtra("about_story", aboutStory);
				intent.putExtra("isEditMode", false);
				startActivity(intent);				
			}
		});
        
        return v;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Fetching on every resume means returning from the add or edit screen shows the saved
    	// change.
    	getStory();
    }
    
    private void getStory() {
    	// The id is inserted unquoted, so a profile id of 42 gives {"profileId":42}.
    	String bodyToSend = "{\"profileId\":"+WebConstants.getCurrentProfileId(getActivity())+"}" ;
		HttpPost httpPost = new HttpPost(getString(R.string.getStory));
		try {
			// If the charset is rejected the request is dropped and the view keeps its old data.
			httpPost.setEntity(new StringEntity(bodyToSend, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			LogPrinter.printError("UnsupportedEncodingException occured in AddHostActivity class");
			e.printStackTrace();
			return;
		}
		
		httpPost.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
		httpPost.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(getActivity()));
		httpPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));

		
		WebServiceHandler webservice = new WebServiceHandler(new WebServiceListener() {
			
			@Override
			public void onActionComplete(String result) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.registerTypeAdapter(new TypeToken<Map<String,String>>(){}.getType(), new ArrayOfObjectsToMapDeserializer());
				Gson gson = new Gson();
				// A lenient reader accepts JSON that strict parsing would reject.
				JsonReader reader = new JsonReader(new StringReader(result));
				reader.setLenient(true);
				Story story = gson.fromJson(reader, Story.class);
				Story.Profile profile = story.getProfile();
				tvAboutBride.setText(profile.getAboutBride());
				// Tap listeners are attached only after the first response, so taps before then do
				// nothing.
				tvAboutBride.setOnClickListener(StoryFragment.this);
				tvAboutGroom.setText(profile.getAboutGroom());
				tvAboutGroom.setOnClickListener(StoryFragment.this);
				// The raw string is kept for the add screen and for the deletion in
				// onActivityResult.
				aboutStory= profile.getOtherData();
				anotherStoryAdapter.setOtherStory(aboutStory);
				try{
				 
				 
				 // Clearing first means a parse failure leaves an empty or partly filled list,
				 // which the catch block still shows.
				 anotherStories.clear();
				 JSONObject jsonObject = new JSONObject(profile.getOtherData());
				 Iterator<String> iterator = jsonObject.keys();
				 
				 // Each key becomes a title and its value the description; {"Proposal":"On a
				 // beach"} gives one row titled Proposal.
				 while (iterator.hasNext()) {
					AnotherStory anotherStory = new AnotherStory();

					String keyTitle = iterator.next();
					anotherStory.setStoryTitle(keyTitle);
					anotherStory.setStoryDescription(jsonObject.getString(keyTitle));
					anotherStories.add(anotherStory);
				}
				 updateAnotherStories();
				}catch (Exception e) {
					e.printStackTrace();
					updateAnotherStories();
				 }
				 
			}
		},false,true);
		webservice.setPostParam(httpPost);
		webservice.setRequestType("post");
		webservice.setContext(getActivity());
		// The request runs on the host's network manager, so the host must implement
		// CustomActivity.
		webservice.execute(((CustomActivity) getActivity())
				.getNetworkManager());
	}
    
    
    static Context mContext;
     private TextView tvAboutBride,tvAboutGroom,tvAboutGroomTitle,tvAboutBrideTitle;
     private ListView lvAnotherStory;
     
     private CustomImageView ivBride,ivGroom;

     private ImageLoader imageLoader;
     /**
      * Shared with the adapter; it is only cleared and refilled, never replaced.
      */
     private ArrayList<AnotherStory> anotherStories = new ArrayList<AnotherStory>();
     private String aboutStory;
     private AnotherStoryAdapter anotherStoryAdapter;
     
    
    private void updateAnotherStories(){
    	// Posting to the UI thread lets this be called from the response callback while the
    	// adapter and list height are still changed on the main thread.
    	getActivity().runOnUiThread(new Runnable() {
			public void run() {
				anotherStoryAdapter.notifyDataSetChanged();
				// After the data changes, the list height is recomputed from its rows.
				Util.setListViewHeightBasedOnChildren(lvAnotherStory,0);
			}
		});
    }
    

     
     @Override
     public void onClick(View v) {
    	 // Only the two about texts route here; taps from non-owners are ignored.
    	 switch (v.getId()) {
    	 case R.id.tvAboutGroom:
    		 if(WebConstants.isOwner(getActivity())){
    		 // The groom text sends isBride false and isGroom true; the bride case below sends the
    		 // reverse.
    		 goToEditStory("About the Groom", tvAboutGroom.getText().toString(),false,true);
    		 }
			break;
    	 case R.id.tvAboutBride:
    		 if(WebConstants.isOwner(getActivity())){
    		 goToEditStory("About the Bride", tvAboutBride.getText().toString(),true,false);
    		 }
			break;
		default:
			break;
		} 
     }
     
     /**
      * Opens the edit screen with a fixed title; its result comes back to onActivityResult under
      * EDIT_ACTIVITY.
      */
     private void goToEditStory(String storyTitle, String storyDescription,boolean isBride,boolean isGroom) {
    	 Intent intent = new Intent(getActivity(), AddStoryActionActivity.class);
    	 intent.putExtra("isBride", isBride);
    	 intent.putExtra("isGroom", isGroom);
    	 intent.putExtra("isTitleEditable", false);
    	 intent.putExtra("storyTitle", storyTitle);
    	 intent.putExtra("isEditMode", true);
    	 intent.putExtra("storyDescription", storyDescription);
		startActivityForResult(intent, EDIT_ACTIVITY);
	}
     
     
     
     
	@Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 super.onActivityResult(requestCode, resultCode, data);
    	 // An OK result deletes the story whose title comes back in storyTitle and posts the rest.
    	 // For example, {"A":"x","B":"y"} with title "A" sends {"otherData":{"B":"y"}}. Removing a
    	 // key that is missing changes nothing. Before the first fetch there is nothing to delete from.
    	 if(resultCode == Activity.RESULT_OK && requestCode== EDIT_ACTIVITY && aboutStory != null){
    		 String title = data.getStringExtra("storyTitle");
    		 try {
 				JSONObject json = new JSONObject(aboutStory);
 				json.remove(title);
 				
 				JSONObject otherData = new JSONObject();
 				// The remaining stories are wrapped under "otherData" and the whole set is posted,
 				// replacing what the server held.
 				otherData.put("otherData", json);
 				
 				HttpPost httppost = new HttpPost(getString(R.string.addStory));
 	    		httppost.setEntity(new StringEntity(otherData.toString(), "UTF8"));
 				
 				WebServiceHandler webserviceHandler = new WebServiceHandler(new WebServiceListener() {
 					
 					
 					@Override
 					public void onActionComplete(String result) {
 						ToastUtil.show(getActivity(), "Story Deleted");
 						// After the server replies, fetching again redraws the header and list
 						// from the saved state.
 						getStory();
 					}
 				}, false, true);

 				webserviceHandler.setPostParam(httppost);
 				webserviceHandler.setContext(getActivity());
 				webserviceHandler.setRequestType("post");
 				// This request uses a new NetworkManager built from the activity rather than the
 				// host's.
 				webserviceHandler.execute(NetworkManager.newInstance(getActivity()));
 			} catch (JSONException e) {
 				e.printStackTrace();
 			} catch (UnsupportedEncodingException e) {
 				e.printStackTrace();
 			}
    		 
    	 }
     }
     
     
   
	
	
	/**
	 * Flattens an array of single-key objects into one map; a repeated key keeps its last value,
	 * so [{"a":"1"},{"a":"2"}] gives {a=2}.
	 */
	class ArrayOfObjectsToMapDeserializer implements JsonDeserializer<Map<String, String>> {

	    @Override
		public Map<String, String> deserialize(JsonElement element, Type type,
	            JsonDeserializationContext context) throws JsonParseException {
	        Map<String, String> map = new HashMap<String, String>();
	        // a json example: [{"key1":"value1"},{"key2":"value2"}]
	        JsonArray array = element.getAsJsonArray();
	        for (JsonElement elm : array) {
	            // An element that is not an object makes getAsJsonObject throw
	            // IllegalStateException.
	            JsonObject obj = elm.getAsJsonObject();
	            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
	                String key = entry.getKey();
	                // A nested object or array as a value makes getAsString throw instead of being
	                // stored.
	                String value = entry.getValue().getAsString();
	                map.put(key, value);
	            }
	        }         
	        return map;
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((EventActionActivity)getActivity()).setStoryFragment(null);
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Photos are loaded when the page becomes visible, using the URLs the host activity holds.
	    if (isVisibleToUser) {
	    	imageLoader.DisplayImage(((EventActionActivity)getActivity()).getBridePhoto(), ivBride);
	        imageLoader.DisplayImage(((EventActionActivity)getActivity()).getGroomPhoto(), ivGroom);
	        
	    }
	}
}
