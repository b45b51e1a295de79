package com.ss.model;

/**
 * Plain holder with no Gson annotations; if serialized, keys would be the field names storyTitle
 * and storyDescription.
 */
public class AnotherStory {

	private String storyTitle;
	private String storyDescription;

	/**
	 * @param storyTitle the storyTitle to set
	 */
	public void setStoryTitle(String storyTitle) {
		this.storyTitle = storyTitle;
	}



	/**
	 * @return the storyTitle
	 */
	public String getStoryTitle() {
		return storyTitle;
	}



	/**
	 * @param storyDescription the storyDescription to set
	 */
	public void setStoryDescription(String storyDescription) {
		this.storyDescription = storyDescription;
	}



	/**
	 * @return the storyDescription
	 */
	public String getStoryDescription() {
		return storyDescription;
	}



}
