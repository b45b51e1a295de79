package com.ss.model;

import com.google.gson.annotations.SerializedName;

public class Guest {

	/**
	 * count is not checked against the length of either array.
	 */
	@SerializedName("count")
	private int count;
	/**
	 * The JSON key is spelled awatingGuest; Gson matches this string, not the field name, so it
	 * must stay as the payload spells it.
	 */
	@SerializedName("awatingGuest")
	private AwaitingGuest[] awaitingGuest;
	@SerializedName("attendingGuest")
	private AttendingGuest[] attendingGuest;
	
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
	 * @param awaitingGuest the awaitingGuest to set
	 */
	public void setAwaitingGuest(AwaitingGuest[] awaitingGuest) {
		this.awaitingGuest = awaitingGuest;
	}
	/**
	 * @return the awaitingGuest
	 */
	public AwaitingGuest[] getAwaitingGuest() {
		return awaitingGuest;
	}
	/**
	 * @param attendingGuest the attendingGuest to set
	 */
	public void setAttendingGuest(AttendingGuest[] attendingGuest) {
		this.attendingGuest = attendingGuest;
	}
	/**
	 * @return the attendingGuest
	 */
	public AttendingGuest[] getAttendingGuest() {
		return attendingGuest;
	}


	
}
