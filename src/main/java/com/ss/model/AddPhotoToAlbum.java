package com.ss.model;

import com.google.gson.annotations.SerializedName;

public class AddPhotoToAlbum {

	private int albumId;
	/**
	 * photoCount is parsed apart from photos, so nothing here keeps it equal to photos.length.
	 */
	@SerializedName("photoCount")
	private int photoCount;
	private Photo[] photos;

	/**
	 * @param albumId the albumId to set
	 */
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	/**
	 * @return the albumId
	 */
	public int getAlbumId() {
		return albumId;
	}

	/**
	 * @param photos the photos to set
	 */
	public void setPhotos(Photo[] photos) {
		this.photos = photos;
	}

	/**
	 * @return the photos
	 */
	public Photo[] getPhotos() {
		return photos;
	}
	
	public void setPhotoCount(int photoCount){
		this.photoCount = photoCount;
	}
	public int getPhotoCount(){
		return photoCount;

	}
	

}
