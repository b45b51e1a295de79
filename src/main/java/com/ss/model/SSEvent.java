package com.ss.model;

import com.google.gson.annotations.SerializedName;

/* An event as the app sends it: postEventsUrl, editEvent, markEventStatus */
public class SSEvent {

	@SerializedName("eventId")
	private int eventId;
	/**
	 * RSVP: 1 going, 2 not going, 3 maybe
	 */
	@SerializedName("type")
	private int type;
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
	 * 1 groom, 2 bride, 3 common
	 */
	@SerializedName("hostedBy")
	private int hostedBy;

	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param eventDate the eventDate to set
	 */
	public void setEventDate(long eventDate) {
		this.eventDate = eventDate;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param venue the venue to set
	 */
	public void setVenue(String venue) {
		this.venue = venue;
	}

	/**
	 * @param hostedBy the hostedBy to set
	 */
	public void setHostedBy(int hostedBy) {
		this.hostedBy = hostedBy;
	}

}
