/*
 * Lists AnotherStory entries as title and description rows in a BaseAdapter, reusing row views
 * through a ViewHolder stored as the view's tag. When WebConstants.isOwner is true, tapping either
 * text opens AddStoryActionActivity in edit mode. The intent carries that story's text, its row
 * index and the string given to setOtherStory. The result comes back to the hosting activity under
 * StoryFragment.EDIT_ACTIVITY.
 */
package com.ss.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.androidss.activities.AddStoryActionActivity;
import com.ss.androidss.fragments.StoryFragment;
import com.ss.model.AnotherStory;
import com.ss.network.WebConstants;

import java.util.ArrayList;

public class AnotherStoryAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every instance. Each constructor call replaces it, and getCount
	 * and getView read whichever list was assigned last.
	 */
	public static ArrayList<AnotherStory> stories;
	
	private FragmentActivity context;
	
	/**
	 * Sent as the "about_story" extra. It stays null until setOtherStory is called.
	 */
	private String otherStory;
	
	public AnotherStoryAdapter(FragmentActivity context,ArrayList<AnotherStory> tmpStories) {
		stories = tmpStories;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return stories.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so code needing the story must read the stories list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Method to set other story
	 * @param otherStory
	 */
	public void setOtherStory(String otherStory) {
		this.otherStory = otherStory;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A layout is inflated only when there is no recycled view. Otherwise the holder saved in
		// the tag is reused, which avoids repeated findViewById calls.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_another_story, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvStoryTitle = (TextView) convertView.findViewById(R.id.tvStoryTitle);
			viewHolder.tvStoryDescription= (TextView) convertView.findViewById(R.id.tvStoryDescription);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AnotherStory anotherStory = stories.get(position);
		viewHolder.tvStoryTitle.setText(anotherStory.getStoryTitle());
		viewHolder.tvStoryDescription.setText(anotherStory.getStoryDescription());
		// Listeners are set on every bind because row views are recycled. Setting null for
		// non-owners removes any listener left by an earlier binding of the same view.
		if(WebConstants.isOwner(context)){
		viewHolder.tvStoryTitle.setOnClickListener(new onStoryClickListener(position, anotherStory));
		viewHolder.tvStoryDescription.setOnClickListener(new onStoryClickListener(position, anotherStory));
		}else{
			viewHolder.tvStoryTitle.setOnClickListener(null);
			viewHolder.tvStoryDescription.setOnClickListener(null);
		}
		return convertView;
	}
	
	/**
	 * Captures the position and story at bind time. The position is sent as "index" so the result
	 * handler can tell which row was edited.
	 */
	private class onStoryClickListener implements View.OnClickListener {
		
		int position;
		AnotherStory anotherStory;
		
		public onStoryClickListener(int position, AnotherStory anotherStory) {
			this.position = position;
			this.anotherStory = anotherStory;
		}
		
		@Override
		public void onClick(View v) {
			Intent newStoryIntent = new Intent(context, AddStoryActionActivity.class);
			newStoryIntent.putExtra("storyTitle", anotherStory.getStoryTitle());
			newStoryIntent.putExtra("isTitleEditable", true);
			newStoryIntent.putExtra("storyDescription", anotherStory.getStoryDescription());
			newStoryIntent.putExtra("index", position);
			newStoryIntent.putExtra("isEditMode", true);
			newStoryIntent.putExtra("about_story", otherStory);
			// The request code lets the activity's onActivityResult recognise this edit when it
			// returns.
			context.startActivityForResult(newStoryIntent, StoryFragment.EDIT_ACTIVITY);
		}
	}
	
	/**
	 * View Holder class
	 */
	static class ViewHolder {
		TextView tvStoryTitle,tvStoryDescription;
	}

}
