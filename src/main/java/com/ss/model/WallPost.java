package com.ss.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Outgoing post body. The lists stay null unless set, and Gson leaves null fields out by default;
 * profileId is sent as 0 if never set. The getters return the stored lists themselves.
 */
public class WallPost {

	@SerializedName("addedPhotos")
	private ArrayList<WallPhoto> addedPhotos;
	@SerializedName("addedVideos")
	private ArrayList<WallVideo> addedVideos;
	@SerializedName("profileId")
	private int profileId;
	@SerializedName("postText")
	private String postText;


	/**
	 * @param addedPhotos the addedPhotos to set
	 */
	public void setAddedPhotos(ArrayList<WallPhoto> addedPhotos) {
		this.addedPhotos = addedPhotos;
	}
	/**
	 * @return the addedPhotos
	 */
	public ArrayList<WallPhoto> getAddedPhotos() {
		return addedPhotos;
	}
	/**
	 * @param addedVideos the addedVideos to set
	 */
	public void setAddedVideos(ArrayList<WallVideo> addedVideos) {
		this.addedVideos = addedVideos;
	}
	/**
	 * @return the addedVideos
	 */
	public ArrayList<WallVideo> getAddedVideos() {
		return addedVideos;
	}
	/**
	 * @param profileId the profileId to set
	 */
	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}
	/**
	 * @return the profileId
	 */
	public int getProfileId() {
		return profileId;
	}

	/**
	 * @param postText the postText to set
	 */
	public void setPostText(String postText) {
		this.postText = postText;
	}
	/**
	 * @return the postText
	 */
	public String getPostText() {
		return postText;
	}

}
