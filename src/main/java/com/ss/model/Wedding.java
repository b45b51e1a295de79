package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* A wedding as joinedWeddingList and getWeddingByClientName return it */
public class Wedding {

	@SerializedName("profileId")
	private String profileId;
	@SerializedName("brideFirstName")
	private String brideFirstName;
	@SerializedName("groomFirstName")
	private String groomFirstName;

	/**
	 * @return the profileId
	 */
	public String getProfileId() {
		return profileId;
	}

	/**
	 * @return the brideFirstName
	 */
	public String getBrideFirstName() {
		return brideFirstName;
	}

	/**
	 * @return the groomFirstName
	 */
	public String getGroomFirstName() {
		return groomFirstName;
	}

}
