package com.ss.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * count is parsed apart from weddings and not checked against its size; weddings is null when the
 * key is absent.
 */
public class JoinnedWedding {

	@SerializedName("count")
	private int count;
	@SerializedName("weddings")
	private ArrayList<Wedding> weddings;

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param weddings the weddings to set
	 */
	public void setWeddings(ArrayList<Wedding> weddings) {
		this.weddings = weddings;
	}

	/**
	 * @return the weddings
	 */
	public ArrayList<Wedding> getWeddings() {
		return weddings;
	}



}
