package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* A guest invited to the wedding who has not joined yet (getAwaitingList) */
public class AwaitingGuest {

	@SerializedName("name")
	private String name;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

}
