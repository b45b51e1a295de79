package com.ss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Album list response. count is parsed on its own and is not checked against albums.length; albums
 * stays null when the key is absent.
 */
public class AlbumList {
	
	@SerializedName("albums")
	private Album[] albums;
	@SerializedName("count")
	private int count;
	
	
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
	 * @param albums the albums to set
	 */
	public void setAlbums(Album[] albums) {
		this.albums = albums;
	}



	/**
	 * @return the albums
	 */
	public Album[] getAlbums() {
		return albums;
	}



	/**
	 * Non-static inner class: each Album holds a reference to an enclosing AlbumList, so code
	 * outside must create one as list.new Album().
	 */
	public class Album{
		
		@SerializedName("id")
		private int albumId;
		/**
		 * No annotation, so Gson matches the JSON key title by the field name.
		 */
		private String title;
		@SerializedName("photos")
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
		 * @param title the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}



		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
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



		public class Photo{
			@SerializedName("url")
			private String url;
			@SerializedName("id")
			private int photoId;
			@SerializedName("version")
			private int version;
			@SerializedName("allowed")
			private boolean allowed;
			/**
			 * Unannotated, so it maps to the key isDeleted; left false when the payload omits it.
			 */
			private boolean isDeleted;

			public void setUrl(String url) {
				this.url = url;
			}

			/**
			 * @return the url
			 */
			public String getUrl() {
				return url;
			}

			/**
			 * @param photoId the photoId to set
			 */
			public void setPhotoId(int photoId) {
				this.photoId = photoId;
			}

			/**
			 * @return the photoId
			 */
			public int getPhotoId() {
				return photoId;
			}

			/**
			 * @param version the version to set
			 */
			public void setVersion(int version) {
				this.version = version;
			}

			/**
			 * @return the version
			 */
			public int getVersion() {
				return version;
			}

			/**
			 * @return the allowed
			 */
			public boolean isAllowed() {
				return allowed;
			}

			/**
			 * @param allowed the allowed to set
			 */
			public void setAllowed(boolean allowed) {
				this.allowed = allowed;
			}

			public void setDeleted(boolean isDeleted) {
				this.isDeleted = isDeleted;
			}

			public boolean isDeleted() {
				return isDeleted;
			}

		}
	}
}
