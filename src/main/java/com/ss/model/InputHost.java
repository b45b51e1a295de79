package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* Hosts  */
public class InputHost {

	/**
	 * headerTitle and headerIcon have no annotation but are not transient, so Gson still writes
	 * them under their field names when serializing.
	 */
	private String headerTitle;
	private int headerIcon;
	@SerializedName("hostImageUrl")
	private String hostImageUrl;
	/**
	 * Unannotated fields map to the keys hostId, hostName, hostEmail and hostFirstName; OutputHost
	 * reads its id from the key id instead.
	 */
	private String hostId;
	private String hostName;
	private String hostEmail;
	private String hostFirstName;
	/**
	 * The field name differs from the key hostPhoneNum; only the annotation value matters to Gson.
	 */
	@SerializedName("hostPhoneNum")
	private String hostPhoneNumber;
	/**
	 * type is an int here but a String in OutputHost, so the two classes do not read the same
	 * payload the same way.
	 */
	@SerializedName("type")
	private int type;
	@SerializedName("relation")
	private int relation;

	/**
	 * @param headerTitle the headerTitle to set
	 */
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	/**
	 * @return the headerTitle
	 */
	public String getHeaderTitle() {
		return headerTitle;
	}

	/**
	 * @param headerIcon the headerIcon to set
	 */
	public void setHeaderIcon(int headerIcon) {
		this.headerIcon = headerIcon;
	}

	/**
	 * @return the headerIcon
	 */
	public int getHeaderIcon() {
		return headerIcon;
	}

	/**
	 * @param hostId the hostId to set
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * @param hostName the hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * @param hostEmail the hostEmail to set
	 */
	public void setHostEmail(String hostEmail) {
		this.hostEmail = hostEmail;
	}

	/**
	 * @return the hostEmail
	 */
	public String getHostEmail() {
		return hostEmail;
	}

	/**
	 * @param hostFirstName the hostFirstName to set
	 */
	public void setHostFirstName(String hostFirstName) {
		this.hostFirstName = hostFirstName;
	}

	/**
	 * @return the hostFirstName
	 */
	public String getHostFirstName() {
		return hostFirstName;
	}

	/**
	 * @param hostImageUrl the hostImageUrl to set
	 */
	public void setHostImageUrl(String hostImageUrl) {
		this.hostImageUrl = hostImageUrl;
	}

	/**
	 * @return the hostImageUrl
	 */
	public String getHostImageUrl() {
		return hostImageUrl;
	}

	/**
	 * @param hostPhoneNumber the hostPhoneNumber to set
	 */
	public void setHostPhoneNumber(String hostPhoneNumber) {
		this.hostPhoneNumber = hostPhoneNumber;
	}

	/**
	 * @return the hostPhoneNumber
	 */
	public String getHostPhoneNumber() {
		return hostPhoneNumber;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param relation the relation to set
	 */
	public void setRelation(int relation) {
		this.relation = relation;
	}

	/**
	 * @return the relation
	 */
	public int getRelation() {
		return relation;
	}

}
