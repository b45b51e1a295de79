package com.ss.model;

import java.util.ArrayList;

public class Events {

    /**
     * Starts empty, so getEvents() returns null only after null is assigned.
     */
    public ArrayList<GetEvent> events = new ArrayList<GetEvent>();

    /**
     * @return the events
     */
    public ArrayList<GetEvent> getEvents() {
        return events;
    }

    /**
     * @param events the events to set
     */
    public void setEvents(ArrayList<GetEvent> events) {
        this.events = events;
    }

}
