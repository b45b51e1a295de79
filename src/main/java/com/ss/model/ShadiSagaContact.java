package com.ss.model;

/**
 * Plain contact holder with no Gson annotations; contactDetail and photoUri are single strings and
 * may be null.
 */
public class ShadiSagaContact {

	private String name;
	private String contactDetail;
	private String photoUri;
	
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param contactDetail the contactDetail to set
	 */
	public void setContactDetail(String contactDetail) {
		this.contactDetail = contactDetail;
	}
	/**
	 * @return the contactDetail
	 */
	public String getContactDetail() {
		return contactDetail;
	}
	
	public String getPhotoUri() {
		return photoUri;
	}
	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}

	
	
}
