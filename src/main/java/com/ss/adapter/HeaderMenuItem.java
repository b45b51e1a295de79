/*
 * A menu row that reports itself only as a header and carries a user name and a profile picture
 * string, both public and set through plain setters.
 */
package com.ss.adapter;

public class HeaderMenuItem implements MainMenuItem{
	
	public String userName;
	public String profilePicture;

	public void setUserName(String userName){
		this.userName=userName;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setProfilePicture(String profilePicture){
		this.profilePicture=profilePicture;
	}
	
	public String getProfilePicture() {
		return profilePicture;
	}

	/**
	 * Of the three flags only isHeader returns true here.
	 */
	@Override
	public boolean isHeader() {
		return true;
	}

	@Override
	public boolean isParentItem() {
		return false;
	}

	@Override
	public boolean isChildItem() {
		return false;
	}
	
}
