package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* Users who liked a post or a comment (getLikedUsersName) */
public class Liked {

	@SerializedName("users")
	private User[] users;

	/**
	 * @return the users
	 */
	public User[] getUsers() {
		return users;
	}

	public class User {

		@SerializedName("firstName")
		private String firstName;
		@SerializedName("lastName")
		private String lastName;

		/**
		 * @return the firstName
		 */
		public String getFirstName() {
			return firstName;
		}

		/**
		 * @return the lastName
		 */
		public String getLastName() {
			return lastName;
		}

	}
}
