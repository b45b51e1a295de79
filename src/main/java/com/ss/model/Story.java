package com.ss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Story response; profile stays null when its key is absent.
 */
public class Story {

	@SerializedName("id")
	private int storyId;
	
	@SerializedName("profile")
	private Profile profile;
	/**
	 * @param storyId the storyId to set
	 */
	public void setStoryId(int storyId) {
		this.storyId = storyId;
	}
	/**
	 * @return the storyId
	 */
	public int getStoryId() {
		return storyId;
	}
	/**
	 * @param profile the profile to set
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	/**
	 * @return the profile
	 */
	public Profile getProfile() {
		return profile;
	}
	
	/**
	 * Inner class needing an enclosing Story. Its fields are unannotated, so keys match field
	 * names, such as bridesPhoto, which is not the bridePhoto key used in AllPost.WeddingInfo.
	 */
	public class Profile{
		private String aboutGroom;
		private String aboutBride;
		private String groomPhoto;
		private String bridesPhoto;
		private String otherData;
		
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
		 * @param aboutBride the aboutBride to set
		 */
		public void setAboutBride(String aboutBride) {
			this.aboutBride = aboutBride;
		}
		/**
		 * @return the aboutBride
		 */
		public String getAboutBride() {
			return aboutBride;
		}
		/**
		 * @param aboutGroom the aboutGroom to set
		 */
		public void setAboutGroom(String aboutGroom) {
			this.aboutGroom = aboutGroom;
		}
		/**
		 * @return the aboutGroom
		 */
		public String getAboutGroom() {
			return aboutGroom;
		}
		/**
		 * @param bridesPhoto the bridesPhoto to set
		 */
		public void setBridesPhoto(String bridesPhoto) {
			this.bridesPhoto = bridesPhoto;
		}
		/**
		 * @return the bridesPhoto
		 */
		public String getBridesPhoto() {
			return bridesPhoto;
		}
		
	}
	
	
}
