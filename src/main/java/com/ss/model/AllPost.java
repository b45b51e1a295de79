package com.ss.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wrapper holding a status string and the info block. No field of AllPost refers to PostList or
 * Post; those are only nested types here.
 */
public class AllPost {

	@SerializedName("responseStatus")
	private String responseStatus;

	@SerializedName("info")
	private WeddingInfo weddingInfo;

	
	/**
	 * @param responseStatus the responseStatus to set
	 */
	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	/**
	 * @return the responseStatus
	 */
	public String getResponseStatus() {
		return responseStatus;
	}

	/**
	 * @param weddingInfo the weddingInfo to set
	 */
	public void setWeddingInfo(WeddingInfo weddingInfo) {
		this.weddingInfo = weddingInfo;
	}

	/**
	 * @return the weddingInfo
	 */
	public WeddingInfo getWeddingInfo() {
		return weddingInfo;
	}



	public class WeddingInfo {
		/**
		 * The posts value is kept as a String, so Gson accepts only a JSON string here; an array
		 * or object under this key makes parsing fail. PostList maps the same key to a list.
		 */
		@SerializedName("posts")
		private String postResponse;
		@SerializedName("coverPhotoURL")
		private String coverPhoto;
		/**
		 * Held as long; 0 when the key is absent.
		 */
		@SerializedName("weddingDate")
		private long weddingDate;
		@SerializedName("bridePhoto")
		private String bridePhoto;
		@SerializedName("groomPhoto")
		private String groomPhoto;
		/**
		 * Also a String field, with the same rule: a nested object or array here is a parse error.
		 */
		@SerializedName("otherData")
		private String otherData;


		/**
		 * @param weddingDate the weddingDate to set
		 */
		public void setWeddingDate(long weddingDate) {
			this.weddingDate = weddingDate;
		}

		/**
		 * @return the weddingDate
		 */
		public long getWeddingDate() {
			return weddingDate;
		}

		/**
		 * @param coverPhoto the coverPhoto to set
		 */
		public void setCoverPhoto(String coverPhoto) {
			this.coverPhoto = coverPhoto;
		}

		/**
		 * @return the coverPhoto
		 */
		public String getCoverPhoto() {
			return coverPhoto;
		}

		/**
		 * @param groomPhoto the groomPhoto to set
		 */
		public void setGroomPhoto(String groomPhoto) {
			this.groomPhoto = groomPhoto;
		}

		/**
		 * @return the groomPhoto
		 */
		public String getGroomPhoto() {
			return groomPhoto;
		}

		/**
		 * @param bridePhoto the bridePhoto to set
		 */
		public void setBridePhoto(String bridePhoto) {
			this.bridePhoto = bridePhoto;
		}

		/**
		 * @return the bridePhoto
		 */
		public String getBridePhoto() {
			return bridePhoto;
		}

		/**
		 * @param postResponse the postResponse to set
		 */
		public void setPostResponse(String postResponse) {
			this.postResponse = postResponse;
		}

		/**
		 * @return the postResponse
		 */
		public String getPostResponse() {
			return postResponse;
		}

		/**
		 * @param otherData the otherData to set
		 */
		public void setOtherData(String otherData) {
			this.otherData = otherData;
		}

		/**
		 * @return the otherData
		 */
		public String getOtherData() {
			return otherData;
		}
	}

	/**
	 * Inner class; its posts key maps to a list, unlike WeddingInfo.postResponse, which holds the
	 * same key as text. count is not checked against posts.size().
	 */
	public class PostList {
		@SerializedName("posts")
		private ArrayList<Post> posts;
		@SerializedName("count")
		private int postCount;

		/**
		 * @return the postCount
		 */
		public int getPostCount() {
			return postCount;
		}

		/**
		 * @param postCount the postCount to set
		 */
		public void setPostCount(int postCount) {
			this.postCount = postCount;
		}


		/**
		 * @param posts the posts to set
		 */
		public void setPosts(ArrayList<Post> posts) {
			this.posts = posts;
		}

		/**
		 * @return the posts
		 */
		public ArrayList<Post> getPosts() {
			return posts;
		}



	}

	/**
	 * Inner class; instances made outside AllPost need an enclosing AllPost, as outer.new Post().
	 */
	public class Post {
		@SerializedName("id")
		private int postId;
		@SerializedName("postType")
		private String postType;
		@SerializedName("postText")
		private String postText;
		@SerializedName("createdBy")
		private CreatedBy createdBy;
		@SerializedName("likeCount")
		private int likeCount;
		@SerializedName("profileId")
		private int profileId;
		@SerializedName("createdOn")
		private long createdOn;
		@SerializedName("commentCount")
		private int commentCount;
		/**
		 * Reuses AddPhotoToAlbum, so its albumId, photoCount and photos keys appear nested under
		 * addedPhotos.
		 */
		@SerializedName("addedPhotos")
		private AddPhotoToAlbum addedPhotos;
		@SerializedName("isLiked")
		private boolean isLiked;
		/**
		 * action and object have getters only, no setters, so they get values only through
		 * deserialization.
		 */
		@SerializedName("action")
		private String action;
		@SerializedName("object")
		private String object;

		/**
		 * @param isLiked the isLiked to set
		 */
		public void setLiked(boolean isLiked) {
			this.isLiked = isLiked;
		}

		/**
		 * @return the isLiked
		 */
		public boolean isLiked() {
			return isLiked;
		}

		/**
		 * @param createdOn the createdOn to set
		 */
		public void setCreatedOn(long createdOn) {
			this.createdOn = createdOn;
		}

		/**
		 * @return the createdOn
		 */
		public long getCreatedOn() {
			return createdOn;
		}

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
		 * @param postType the postType to set
		 */
		public void setPostType(String postType) {
			this.postType = postType;
		}

		/**
		 * @return the postType
		 */
		public String getPostType() {
			return postType;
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

		/**
		 * @param createdBy the createdBy to set
		 */
		public void setCreatedBy(CreatedBy createdBy) {
			this.createdBy = createdBy;
		}

		/**
		 * @return the createdBy
		 */
		public CreatedBy getCreatedBy() {
			return createdBy;
		}

		/**
		 * @param likeCount the likeCount to set
		 */
		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		/**
		 * @return the likeCount
		 */
		public int getLikeCount() {
			return likeCount;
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
		 * @param commentCount the commentCount to set
		 */
		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		/**
		 * @return the commentCount
		 */
		public int getCommentCount() {
			return commentCount;
		}

		/**
		 * @param addedPhotos the addedPhotos to set
		 */
		public void setAddedPhotos(AddPhotoToAlbum addedPhotos) {
			this.addedPhotos = addedPhotos;
		}

		/**
		 * @return the addedPhotos
		 */
		public AddPhotoToAlbum getAddedPhotos() {
			return addedPhotos;
		}

		public String getAction() {
			return action;
		}

		public String getObject() {
			return object;
		}
	}

	
}
