package com.ss.model;

import com.google.gson.annotations.SerializedName;

/**
 * count is read separately from comments and is not checked against the array length; comments is
 * null when its key is missing.
 */
public class AllComments {

	@SerializedName("count")
	private int commentCount; 
	@SerializedName("comments")
	private Comment[] comments;
	
	
	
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
	 * @param comments the comments to set
	 */
	public void setComments(Comment[] comments) {
		this.comments = comments;
	}



	/**
	 * @return the comments
	 */
	public Comment[] getComments() {
		return comments;
	}



	/**
	 * Inner class bound to an AllComments instance; outside this file build it as outer.new
	 * Comment().
	 */
	public class Comment{

		/**
		 * Missing numeric keys leave 0 here, which cannot be told apart from a real 0.
		 */
		@SerializedName("id")
		private int commentId; 
		@SerializedName("likeCount")
		private int commentLikeCount;
		@SerializedName("comment")
		private String comment;
		@SerializedName("postId")
		private int postId;
		/**
		 * Held as long, since values above 2147483647 would overflow an int; 0 when the key is
		 * absent.
		 */
		@SerializedName("createdOn")
		private long createdOn; 
		@SerializedName("createdBy")
		private CreatedBy createdBy;
		/**
		 * Gson reads the field directly, so setLiked and isLiked can be renamed without changing
		 * the JSON key isLiked.
		 */
		@SerializedName("isLiked")
		private boolean isLiked;
		@SerializedName("profileImgUrl")
		private String profileImgUrl ;

		/**
		 * @param profileImgUrl the profileImgUrl to set
		 */
		public void setProfileImgUrl(String profileImgUrl) {
			this.profileImgUrl = profileImgUrl;
		}



		/**
		 * @return the profileImgUrl
		 */
		public String getProfileImgUrl() {
			return profileImgUrl;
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
		 * @param commentId the commentId to set
		 */
		public void setCommentId(int commentId) {
			this.commentId = commentId;
		}



		/**
		 * @return the commentId
		 */
		public int getCommentId() {
			return commentId;
		}



		/**
		 * @param commentLikeCount the commentLikeCount to set
		 */
		public void setCommentLikeCount(int commentLikeCount) {
			this.commentLikeCount = commentLikeCount;
		}



		/**
		 * @return the commentLikeCount
		 */
		public int getCommentLikeCount() {
			return commentLikeCount;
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


	}
}
