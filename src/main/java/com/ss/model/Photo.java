package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* A photo added to an album (addPhotosInAlbum) or shown with a wall post */
public class Photo {

	@SerializedName("url")
	private String url;
	@SerializedName("thumbNail")
	private String thumbNail;
	@SerializedName("caption")
	private String caption;

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param thumbNail the thumbNail to set
	 */
	public void setThumbNail(String thumbNail) {
		this.thumbNail = thumbNail;
	}

	/**
	 * @param caption the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

}
