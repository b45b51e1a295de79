/*
 * Drives the hosts list end to end under Robolectric: each test signs in a couple with a wedding,
 * opens the list screen, and reaches the add-host screen through clicks on it. Contacts come from
 * an in-memory provider registered under the contacts authority, so a contact pick answered with a
 * contact Uri resolves to a fixed name and phone number. The pick helpers answer each for-result
 * request by building the requested screen with the very intent it was sent, acting on it, and
 * feeding its result intent back. After a save or delete, the list controller is paused and
 * resumed so the list reloads before its rows are read.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ss.stubs.EventService;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HostsActionActivityTest extends AppTest {

    /** The device's contacts: a contact by its Uri, its phone rows by contact id. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is contact id, display name and phone number; the id is matched as a string in
         * both kinds of query.
         */
        static final String[][] PEOPLE = {{"7", "Meena Rao", "5550111"}, {"8", "Vikram Shah", "5550122"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone-row queries are told apart by their path; any other Uri is taken as a single
            // contact whose id is its last segment.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(phones ? new String[] {"contact_id", "data1"}
                    : new String[] {"_id", "display_name", "has_phone_number"});
            for (String[] person : PEOPLE) {
                // Phone queries must carry the contact id as the first selection argument. A
                // contact Uri ending in 8 yields one row with the second person's name and
                // has_phone_number "1", and a phone query with argument "8" yields that person's
                // number; an unknown id yields an empty cursor.
                if (person[0].equals(phones ? args[0] : uri.getLastPathSegment())) {
                    cursor.addRow(phones ? new Object[] {person[0], person[2]} : new Object[] {person[0], person[1], "1"});
                }
            }
            return cursor;
        }

        /**
         * Only query returns data; the write methods report that nothing changed.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Kept as a controller so the tests can pause and resume the list screen; list is that
     * screen's host list, read by row position.
     */
    ActivityController<HostsActionActivity> hosts;
    ListView list;

    /**
     * The provider is registered before any screen is built so every contact lookup finds it;
     * setup takes the list screen through create, start and resume.
     */
    @Before
    public void signInTheCouple() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        JsonObject couple = Fixtures.user("Nikhil", "nikhil.hosts@example.com");
        Fixtures.signIn(couple, Fixtures.wedding(couple, "nikhil-ria", "Ria", "Nikhil"));
        hosts = Robolectric.buildActivity(HostsActionActivity.class).setup();
        list = (ListView) hosts.get().findViewById(R.id.lvHosts);
    }

    /** Answers the screen's picker with the screen the app opens for it, as a user picks there. */
    static void pick(Activity screen, int field, Class<? extends Activity> picker, int choice) {
        // The field click must start the picker for result; that intent is taken so the picker
        // gets exactly what it was asked for and its answer can be matched back to the request.
        screen.findViewById(field).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity opened = Robolectric.buildActivity(picker, asked).setup().get();
        // For the relation picker, choice is a list position, also passed as the row id; for the
        // other pickers it is the id of the view to click.
        if (picker == ChooseRelationActivity.class) {
            ListView relations = (ListView) opened.findViewById(R.id.lvRelation);
            relations.performItemClick(null, choice, choice);
        } else {
            opened.findViewById(choice).performClick();
        }
        // The result is always delivered as RESULT_OK, whatever code the picker set; only its
        // result intent is passed on.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(opened).getResultIntent());
    }

    static void pickContact(Activity screen, long contactId) {
        screen.findViewById(R.id.etvContactName).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // The reply is a contact content Uri, so contact 7 becomes the contacts Uri ending in /7,
        // which the provider above answers by its last segment.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    AddHostActionActivity open(View clicked) {
        clicked.performClick();
        // The list screen starts the add-host screen with a plain start, not for result; the
        // intent carries whatever the clicked view supplies, so this helper opens both a blank
        // form and an existing host.
        return Robolectric.buildActivity(AddHostActionActivity.class,
                shadowOf(hosts.get()).getNextStartedActivity()).setup().get();
    }

    /** Saves the host and comes back to the list, which reloads. */
    void save(AddHostActionActivity screen, BooleanSupplier listed) {
        screen.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();
        // Finishing marks the save as done; only then is the list resumed, so its reload sees the
        // saved host.
        waitFor("the host saved", screen::isFinishing);
        hosts.pause().resume();
        waitFor("the list", listed);
    }

    String text(int position, int id) {
        return text(row(list, position), id);
    }

    @Test
    public void coupleAddsHostsFromContactsEditsAndDeletesThemBySide() {
        AddHostActionActivity screen = open(hosts.get().findViewById(R.id.tvAddHost));
        pickContact(screen, 7);
        pick(screen, R.id.etvHostSide, HostSideDialogActivity.class, R.id.tvBride);
        pick(screen, R.id.etvRelationShip, ChooseRelationActivity.class, 1);
        // Each side takes two rows, a section header and a host, so one host gives a count of 2
        // and two hosts on different sides give 4.
        save(screen, () -> list.getAdapter().getCount() == 2);
        screen = open(hosts.get().findViewById(R.id.tvAddHost));
        pickContact(screen, 8);
        pick(screen, R.id.etvHostSide, HostSideDialogActivity.class, R.id.tvGroom);
        pick(screen, R.id.etvRelationShip, ChooseRelationActivity.class, 5);
        save(screen, () -> list.getAdapter().getCount() == 4);

        // The groom's section comes before the bride's, and relation positions 1 and 5 show as
        // Mother and Friend.
        assertEquals("From the Groom's Side", text(0, R.id.tvSectionHeader));
        assertEquals("Vikram Shah", text(1, R.id.tvName));
        assertEquals("Friend", text(1, R.id.tvRelation));
        assertEquals("From the Bride's Side", text(2, R.id.tvSectionHeader));
        assertEquals("Meena Rao", text(3, R.id.tvName));
        assertEquals("Mother", text(3, R.id.tvRelation));

        row(list, 1).findViewById(R.id.ivHostCall).performClick();
        // The call icon dials the number the provider returned for that contact.
        assertEquals("tel:5550122", shadowOf(hosts.get()).getNextStartedActivity().getDataString());
        hosts.pause().resume();

        screen = open(row(list, 1).findViewById(R.id.llHost));
        assertEquals("Vikram Shah", ((EditText) screen.findViewById(R.id.etvContactName)).getText().toString());
        assertEquals("Groom's Side", ((EditText) screen.findViewById(R.id.etvHostSide)).getText().toString());
        pick(screen, R.id.etvHostSide, HostSideDialogActivity.class, R.id.tvCommon);
        pick(screen, R.id.etvRelationShip, ChooseRelationActivity.class, 2);
        // Changing the side moves the host under a Common header, which then heads the list at
        // position 0; relation position 2 shows as Brother.
        save(screen, () -> text(0, R.id.tvSectionHeader).equals("Common"));
        assertEquals("Vikram Shah", text(1, R.id.tvName));
        assertEquals("Brother", text(1, R.id.tvRelation));

        screen = open(row(list, 3).findViewById(R.id.llHost));
        // Deleting asks for confirmation; only the dialog's positive button finishes the screen.
        screen.findViewById(R.id.tvDeleteHost).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the host deleted", screen::isFinishing);
        hosts.pause().resume();
        waitFor("one host left", () -> list.getAdapter().getCount() == 2);
        assertEquals("Vikram Shah", text(1, R.id.tvName));
        // The deleted host must also be gone from EventService's stored hosts, not only from the
        // list.
        assertFalse(EventService.hosts.values().stream()
                .anyMatch(host -> host.get("hostName").getAsString().equals("Meena Rao")));
    }

    @Test
    public void hostWithoutRelationIsRefusedAndNotSent() {
        AddHostActionActivity screen = open(hosts.get().findViewById(R.id.tvAddHost));
        pickContact(screen, 7);
        pick(screen, R.id.etvHostSide, HostSideDialogActivity.class, R.id.tvBride);
        // No relation has been picked, so saving is refused with the required-field toast and the
        // screen stays open.
        screen.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();
        assertEquals(screen.getString(R.string.txt_msg_required), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
