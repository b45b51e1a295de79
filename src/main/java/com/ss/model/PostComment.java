package com.ss.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Comment payload. The photo and video lists stay null unless set, and Gson skips null fields by
 * default when writing, so those keys then do not appear. postId is sent as 0 when never set.
 */
public class PostComment {

	@SerializedName("postId")
	private int postId;
	@SerializedName("comment")
	private String comment;
	@SerializedName("addedPhotos")
	private ArrayList<WallPhoto> addedPhotos;
	@SerializedName("addedVideos")
	private ArrayList<WallVideo> addedVideos;

	/**
	 * @param postId the postId to set
	 */
	public void setPostId(int postId) {
		this.postId = postId;
	}
	/**
	 * @return the postId
	 */
	public int getPostId() {
		return postId;
	}
	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}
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
	
	
}
