package com.ss.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/* Cover photos a couple can choose from (coverPhotos) */
public class CoverPhotos {

	@SerializedName("coverPhotos")
	private ArrayList<CoverPhoto> coverPhotos;

	/**
	 * @return the coverPhotos
	 */
	public ArrayList<CoverPhoto> getCoverPhotos() {
		return coverPhotos;
	}

	public class CoverPhoto {

		@SerializedName("id")
		private int id;
		@SerializedName("url")
		private String url;

		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}

	}
}
