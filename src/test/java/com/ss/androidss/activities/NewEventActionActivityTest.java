/*
 * Drives the event editor end to end against the stub backend with Robolectric. The couple's test
 * adds an event from the Events list, edits it and deletes another one. Each pass through
 * NewEventActionActivity goes through the same steps: open builds the screen from the intent the
 * events activity started for a result, save taps the action-bar button, and finish waits for the
 * screen to close and passes its result back so the list reloads. The second test checks the
 * validation toasts, and checks that a delete fails when the backend no longer has the event.
 */
package com.ss.androidss.activities;

import static com.ss.androidss.fragments.EventFragmentTest.eventsList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ss.stubs.EventService;
import com.ss.stubs.Store;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewEventActionActivityTest extends AppTest {

    /** Starts the screen the activity asked for with a result. */
    static NewEventActionActivity open(Activity from) {
        // Uses the last intent that the caller started for a result, so the events activity must
        // have just started the editor, or this gets the wrong screen.
        return Robolectric.buildActivity(NewEventActionActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Saves the form and hands its result back to the events screen. */
    static void save(NewEventActionActivity screen, Activity events) {
        // The create button is in the action bar's custom view, not in the activity layout.
        screen.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();
        // Shared with the delete path, which finishes the screen without pressing this button.
        finish(screen, events);
    }

    static void finish(NewEventActionActivity screen, Activity events) {
        // The editor saves in the background, so this waits until the screen finishes before it
        // reads its result code.
        waitFor("the event saved", screen::isFinishing);
        // The screen's own intent is passed as the request, so the events activity handles the
        // result as the answer to the start it made.
        shadowOf(events).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void coupleAddsEditsAndDeletesEventsAndTheListFollows() {
        JsonObject couple = Fixtures.user("Arjun", "arjun.events@example.com");
        JsonObject wedding = Fixtures.wedding(couple, "arjun-mira", "Mira", "Arjun");
        Fixtures.event(wedding, "Sangeet", new GregorianCalendar(2030, 2, 1).getTimeInMillis(), "08:00 PM",
                "Rambagh Gardens, Jaipur", 3);
        Fixtures.signIn(couple, wedding);
        // The fixture above gives the list exactly one event, Sangeet, to begin with.
        ListView list = eventsList(1);
        Activity events = (Activity) list.getContext();

        events.findViewById(R.id.tvNewEvent).performClick();
        NewEventActionActivity screen = open(events);
        ((EditText) screen.findViewById(R.id.etvEventName)).setText("Haldi");
        // Picking the groom side here is what the stored record later reports as hostedBy 1.
        HostsActionActivityTest.pick(screen, R.id.etvHostingSide, HostSideDialogActivity.class, R.id.tvGroom);
        screen.findViewById(R.id.etvDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // GregorianCalendar-style months count from zero, so 2 is March and this picks 3 March
        // 2030, two days after Sangeet.
        date.updateDate(2030, 2, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.etvTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Typing a letter asks for places: known ones and the venues of events, filtered by the text.
        AutoCompleteTextView venue = (AutoCompleteTextView) screen.findViewById(R.id.actVenue);
        venue.setText("Jai");
        // Adding one character after setText is the keystroke that asks for suggestions.
        venue.append("p");
        // Two places match "Jaip": a known one and the Sangeet fixture's venue, which the next
        // lines check in that order.
        waitFor("the suggestions", () -> venue.getAdapter().getCount() == 2);
        ListAdapter places = venue.getAdapter();
        assertEquals("Garden Palace, Jaipur", places.getItem(0));
        assertEquals("Rambagh Gardens, Jaipur", places.getItem(1));
        venue.setText((String) places.getItem(0));
        save(screen, events);

        // Haldi (3 March) is expected at index 1, after Sangeet (1 March).
        waitFor("the new event listed", () -> list.getAdapter().getCount() == 2);
        assertEquals("Sangeet", text(row(list, 0), R.id.tvEventName));
        assertEquals("Haldi", text(row(list, 1), R.id.tvEventName));
        // The time cell shows the picked 10:05 with a trailing space.
        assertEquals("10:05 AM ", text(row(list, 1), R.id.tvTime));
        assertEquals("Garden Palace, Jaipur", text(row(list, 1), R.id.tvAddress));

        row(list, 1).performClick();
        screen = open(events);
        assertEquals("Haldi", ((EditText) screen.findViewById(R.id.etvEventName)).getText().toString());
        ((EditText) screen.findViewById(R.id.etvEventName)).setText("Haldi and Mehndi");
        save(screen, events);
        waitFor("the edit listed", () -> text(row(list, 1), R.id.tvEventName).equals("Haldi and Mehndi"));
        // The list follows at once; editEvent reaches the backend after.
        JsonObject[] edited = new JsonObject[1];
        waitFor("the edit stored", () -> {
            // The lookup locks Store.class so that the stream over the stub's map does not run
            // while the backend thread is writing to it.
            synchronized (Store.class) {
                edited[0] = EventService.events.values().stream()
                        .filter(event -> event.get("name").getAsString().equals("Haldi and Mehndi")).findFirst().orElse(null);
            }
            return edited[0] != null;
        });
        JsonObject stored = edited[0];
        assertEquals(1, stored.get("hostedBy").getAsInt());
        // Both sides are divided by 60000 so the check works to the minute: the picked 3 March
        // 2030 10:05 has to match, and seconds and milliseconds are dropped.
        assertEquals(new GregorianCalendar(2030, 2, 3, 10, 5).getTimeInMillis() / 60000,
                stored.get("eventDate").getAsLong() / 60000);

        // Row 0 is still Sangeet, so this deletes the fixture event and leaves the edited one.
        row(list, 0).performClick();
        screen = open(events);
        screen.findViewById(R.id.tvDeleteEvent).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A delete closes the screen without the save button, so only the wait-and-return step is
        // reused.
        finish(screen, events);
        waitFor("the event gone", () -> list.getAdapter().getCount() == 1);
        assertEquals("Haldi and Mehndi", text(row(list, 0), R.id.tvEventName));
        assertFalse(EventService.events.values().stream()
                .anyMatch(event -> event.get("name").getAsString().equals("Sangeet")));
    }

    @Test
    public void emptyNameOrDateIsRefusedAndDeletingAnEventGoneShowsTheError() {
        JsonObject couple = Fixtures.user("Dev", "dev.events@example.com");
        JsonObject wedding = Fixtures.wedding(couple, "dev-lila", "Lila", "Dev");
        JsonObject gone = Fixtures.event(wedding, "Cocktails", 1900000000000L, "09:00 PM", "Leela Palace, Bangalore", 1);
        Fixtures.signIn(couple, wedding);

        // Started with no eventId, so the screen is in create mode.
        NewEventActionActivity screen = start(NewEventActionActivity.class);
        screen.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();
        // The name is checked before the date, so a blank form reports the name first.
        assertEquals("Event name can't be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etvEventName)).setText("Mehndi");
        ((EditText) screen.findViewById(R.id.etvHostingSide)).setText("Bride");
        screen.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();
        assertEquals("Event date can't be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // An eventId extra opens the editor on an existing event, which is what makes the delete
        // button act.
        Intent edit = new Intent().putExtra("eventId", gone.get("id").getAsInt()).putExtra("hostSide", "groom");
        NewEventActionActivity deleting = start(NewEventActionActivity.class, edit);
        // The event is removed from the backend after the screen has loaded it, so the delete
        // request that follows has nothing to delete.
        EventService.events.remove(gone.get("id").getAsLong());
        deleting.findViewById(R.id.tvDeleteEvent).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the error", () -> deleting.getString(R.string.txt_true_false_error_msg)
                .equals(ShadowToast.getTextOfLatestToast()));
        // After a failed delete the screen stays open.
        assertFalse(deleting.isFinishing());
    }
}
