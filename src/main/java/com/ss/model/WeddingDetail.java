package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* Answer of getWeddingByClientName: count is 0 when no wedding has that client name */
public class WeddingDetail {

	@SerializedName("count")
	private int count;
	@SerializedName("wedding")
	private Wedding[] wedding;

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return the wedding
	 */
	public Wedding[] getWedding() {
		return wedding;
	}

}
