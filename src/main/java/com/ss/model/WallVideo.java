package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* A video sent with a wall post (createPost) */
public class WallVideo {

	@SerializedName("attachmentUrl")
	private String attachmentUrl;
	@SerializedName("thumbNail")
	private String thumbNail;
	@SerializedName("caption")
	private String caption;

	/**
	 * @param attachmentUrl the attachmentUrl to set
	 */
	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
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
