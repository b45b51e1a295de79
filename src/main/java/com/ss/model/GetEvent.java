package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* An event of the wedding as getEvents returns it */
public class GetEvent {

	@SerializedName("id")
	private int id;
	@SerializedName("eventId")
	private int eventId;
	@SerializedName("name")
	private String name;
	@SerializedName("eventDate")
	private long eventDate;
	@SerializedName("time")
	private String time;
	@SerializedName("city")
	private String city;
	@SerializedName("venue")
	private String venue;
	/**
	 * bride, groom or common
	 */
	@SerializedName("hostedBy")
	private String hostedBy;
	/**
	 * 1 going, 2 not going, 3 maybe, 0 not answered
	 */
	@SerializedName("rsvpStatus")
	private int rsvpStatus;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	/**
	 * @return the eventId
	 */
	public int getEventId() {
		return eventId;
	}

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
	 * @param eventDate the eventDate to set
	 */
	public void setEventDate(long eventDate) {
		this.eventDate = eventDate;
	}

	/**
	 * @return the eventDate
	 */
	public long getEventDate() {
		return eventDate;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param venue the venue to set
	 */
	public void setVenue(String venue) {
		this.venue = venue;
	}

	/**
	 * @return the venue
	 */
	public String getVenue() {
		return venue;
	}

	/**
	 * @param hostedBy the hostedBy to set
	 */
	public void setHostedBy(String hostedBy) {
		this.hostedBy = hostedBy;
	}

	/**
	 * @return the hostedBy
	 */
	public String getHostedBy() {
		return hostedBy;
	}

	/**
	 * @return the rsvpStatus
	 */
	public int getRsvpStatus() {
		return rsvpStatus;
	}

}
