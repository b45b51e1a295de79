/*
 * Checks a guest's Events tab against the stub backend. The eventsList helper starts
 * EventActionActivity, waits for the Events fragment to attach, then waits for the list to reach
 * the expected count; other tests use it too. The test checks row order and formatting, saves RSVP
 * answers and reloads them in a new activity, opens directions to a venue and opens the hosts
 * screen.
 */
package com.ss.androidss.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ss.androidss.activities.EventActionActivity;
import com.ss.androidss.activities.HostsActionActivity;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.junit.Test;

public class EventFragmentTest extends AppTest {

    /** The Events tab of a newly started EventActionActivity, once its list has loaded. */
    public static ListView eventsList(int count) {
        EventActionActivity activity = start(EventActionActivity.class);
        // The fragment is added after the activity starts, so the list view is not looked up until
        // it is there.
        waitFor("the events tab", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof EventFragment));
        ListView list = (ListView) activity.findViewById(R.id.eventsList);
        waitFor(count + " events", () -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void guestSeesEventsAnswersRsvpGetsDirectionsAndContactsHosts() {
        JsonObject couple = Fixtures.user("Ravi", "ravi.events@example.com");
        JsonObject wedding = Fixtures.wedding(couple, "ravi-tara", "Tara", "Ravi");
        JsonObject guest = Fixtures.user("Kiran", "kiran.events@example.com");
        Fixtures.join(wedding, guest, 2, 6);
        // Months count from zero here, so this is 14 February 2030.
        long mehndi = new GregorianCalendar(2030, 1, 14).getTimeInMillis();
        // Reception is created first but dated one day (86400000 ms) later, so the list must show
        // Mehndi first, which means it does not follow insertion order.
        Fixtures.event(wedding, "Reception", mehndi + 86400000L, "07:30 PM", "Oberoi Grand, Kolkata", 3);
        Fixtures.event(wedding, "Mehndi", mehndi, "04:00 PM", "Lake Palace, Udaipur", 2);
        Fixtures.signIn(guest, wedding);

        ListView list = eventsList(2);
        View first = row(list, 0);
        assertEquals("Mehndi", text(first, R.id.tvEventName));
        // The expected date is the full weekday name and "dd MMM yyyy", joined by a comma with no
        // space.
        assertEquals(new SimpleDateFormat("EEEE").format(mehndi) + ","
                + new SimpleDateFormat("dd MMM yyyy").format(mehndi), text(first, R.id.tvDate));
        assertEquals("04:00 PM", text(first, R.id.tvTime));
        assertEquals("Lake Palace, Udaipur", text(first, R.id.tvAddress));
        assertEquals("Reception", text(row(list, 1), R.id.tvEventName));
        assertFalse(first.findViewById(R.id.btnGoing).isSelected());

        first.findViewById(R.id.btnGoing).performClick();
        // The row is fetched again inside the wait, since the list may rebuild its views once the
        // answer is saved.
        waitFor("the answer stored", () -> row(list, 0).findViewById(R.id.btnGoing).isSelected());
        row(list, 1).findViewById(R.id.btnMaybe).performClick();
        waitFor("the second answer", () -> row(list, 1).findViewById(R.id.btnMaybe).isSelected());

        // A new visit loads the answers back from the backend.
        ListView again = eventsList(2);
        assertTrue(row(again, 0).findViewById(R.id.btnGoing).isSelected());
        assertFalse(row(again, 0).findViewById(R.id.btnMaybe).isSelected());
        assertTrue(row(again, 1).findViewById(R.id.btnMaybe).isSelected());

        EventActionActivity activity = (EventActionActivity) again.getContext();
        row(again, 1).findViewById(R.id.tvGetDirection).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent sends the venue text as the q query parameter; here it is the
        // Reception row's venue.
        assertEquals("Oberoi Grand, Kolkata", directions.getData().getQueryParameter("q"));

        activity.findViewById(R.id.tvContactHost).performClick();
        waitForStarted(activity, HostsActionActivity.class);
    }
}
