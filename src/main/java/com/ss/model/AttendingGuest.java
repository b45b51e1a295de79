package com.ss.model;

import com.google.gson.annotations.SerializedName;

/**
 * One guest entry. id and guestId come from distinct keys and are kept separately; neither is
 * derived from the other.
 */
public class AttendingGuest {

	@SerializedName("id")
	private int id;
	/**
	 * Name, image, relation and side are plain strings and stay null when their keys are missing.
	 */
	@SerializedName("guestFirstName")
	private String guestFirstName;
	@SerializedName("guestProfileImg")
	private String guestProfileImg;
	@SerializedName("guestLastName")
	private String guestLastName;
	@SerializedName("guestRelation")
	private String guestRelation;
	@SerializedName("guestSide")
	private String guestSide;
	/**
	 * Both int ids default to 0 when their keys are absent.
	 */
	@SerializedName("guestId")
	private int guestId;
	/**
	 * Defaults to false when the payload has no blocked key.
	 */
	@SerializedName("blocked")
	private boolean blocked;
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param guestFirstName the guestFirstName to set
	 */
	public void setGuestFirstName(String guestFirstName) {
		this.guestFirstName = guestFirstName;
	}
	/**
	 * @return the guestFirstName
	 */
	public String getGuestFirstName() {
		return guestFirstName;
	}

	/**
	 * @param guestProfileImg the guestProfileImg to set
	 */
	public void setGuestProfileImg(String guestProfileImg) {
		this.guestProfileImg = guestProfileImg;
	}

	/**
	 * @return the guestProfileImg
	 */
	public String getGuestProfileImg() {
		return guestProfileImg;
	}

	/**
	 * @param guestLastName the guestLastName to set
	 */
	public void setGuestLastName(String guestLastName) {
		this.guestLastName = guestLastName;
	}
	/**
	 * @return the guestLastName
	 */
	public String getGuestLastName() {
		return guestLastName;
	}
	/**
	 * @param guestRelation the guestRelation to set
	 */
	public void setGuestRelation(String guestRelation) {
		this.guestRelation = guestRelation;
	}
	/**
	 * @return the guestRelation
	 */
	public String getGuestRelation() {
		return guestRelation;
	}
	/**
	 * @param guestId the guestId to set
	 */
	public void setGuestId(int guestId) {
		this.guestId = guestId;
	}
	/**
	 * @return the guestId
	 */
	public int getGuestId() {
		return guestId;
	}
	/**
	 * @param guestSide the guestSide to set
	 */
	public void setGuestSide(String guestSide) {
		this.guestSide = guestSide;
	}
	/**
	 * @return the guestSide
	 */
	public String getGuestSide() {
		return guestSide;
	}
	
	/**
	 * @return the blocked
	 */
	public boolean isBlocked() {
		return blocked;
	}
	/**
	 * @param blocked the blocked to set
	 */
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	


}
