package com.ss.model;

import java.util.ArrayList;

public class InputEvents {
    /**
     * Starts empty, so getEvents() returns null only after null is assigned.
     */
    public ArrayList<SSEvent> events = new ArrayList<SSEvent>();

    /**
     * @return the events
     */
    public ArrayList<SSEvent> getEvents() {
        return events;
    }

    /**
     * @param events the events to set
     */
    public void setEvents(ArrayList<SSEvent> events) {
        this.events = events;
    }


}
