package com.ss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Host as read back. Differs from InputHost: the id comes from the key id, type is a String, and
 * relation is split into relationId and relationName.
 */
public class OutputHost {

	/**
	 * headerIcon and headerTitle carry no annotation and are included under their field names when
	 * serialized.
	 */
	private int headerIcon;
	private String headerTitle;
	@SerializedName("hostImageUrl")
	private String hostImageUrl;
	/**
	 * hostId is a String although the key is id; Gson turns a JSON number here into its text form.
	 */
	@SerializedName("id")
	private String hostId;
	private String hostName;
	private String hostEmail;
	private String hostFirstName;
	@SerializedName("hostPhoneNum")
	private String hostPhoneNumber;
	@SerializedName("type")
	private String type;
	/**
	 * Defaults to 0 when the relation key is missing, which cannot be told apart from a real 0.
	 */
	@SerializedName("relation")
	private int relationId;
	@SerializedName("relationName")
	private String relationName;
	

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
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param relationId the relationId to set
	 */
	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	/**
	 * @return the relationId
	 */
	public int getRelationId() {
		return relationId;
	}

	/**
	 * @param relationName the relationName to set
	 */
	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	/**
	 * @return the relationName
	 */
	public String getRelationName() {
		return relationName;
	}





}
