/*
 * Robolectric tests of the invite flow from start to finish. A fake contacts cursor is installed
 * on the content resolver, and the invite screen's email or messaging option opens the contacts
 * screen. Rows are picked there, and OK is expected to start an email chooser or an SMS intent
 * carrying the invitation text, and to record invitations in the InvitationService stub. The
 * helpers are used in order: wedding signs an owner in, contacts fills the device data, and open
 * starts the screen and waits for its list.
 */
package com.ss.androidss.activities;

import static com.ss.androidss.activities.GuestZoneActionActivityTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ss.androidss.fragments.GuestAwaitingReplyFragment;
import com.ss.stubs.InvitationService;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsActivityTest extends AppTest {

    /** Puts the contacts (name, then email or number) in the device's contacts. */
    static RoboCursor contacts(String... nameAndDetail) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(Data.CONTACT_ID, Data.DISPLAY_NAME, Data.DATA1, Data.PHOTO_THUMBNAIL_URI));
        // Each contact takes two arguments, so integer division drops an odd trailing argument;
        // six strings give three rows.
        Object[][] rows = new Object[nameAndDetail.length / 2][];
        for (int i = 0; i < rows.length; i++) {
            // Row i gets contact id i + 1, so ids start at 1, and the photo thumbnail column is
            // always null.
            rows[i] = new Object[] {i + 1, nameAndDetail[2 * i], nameAndDetail[2 * i + 1], null};
        }
        cursor.setResults(rows);
        // The cursor is bound to Data.CONTENT_URI whatever the selection, so the tests read its
        // selectionArgs afterwards to see which MIME type the screen asked for.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Data.CONTENT_URI, cursor);
        return cursor;
    }

    /** The contacts screen as the invite screen opens it, with its list loaded. */
    static ContactsActivity open(int option, int count) {
        SendInviteActionActivity invite = start(SendInviteActionActivity.class);
        invite.findViewById(option).performClick();
        // The intent the invite screen started is replayed to build the contacts screen, so it
        // gets the same extras a real launch would.
        ContactsActivity activity = start(ContactsActivity.class, waitForStarted(invite, ContactsActivity.class));
        // count must equal the number of rows given to contacts, or this wait never succeeds.
        waitFor("the contacts", () -> list(activity).getAdapter().getCount() == count);
        return activity;
    }

    static ListView list(ContactsActivity activity) {
        return (ListView) activity.findViewById(R.id.lvContact);
    }

    static Intent waitForIntent(String action) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the polled intent out; polling stops at the
        // first started activity, and the assertion then requires it to carry this action.
        waitFor(action, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(action, started[0].getAction());
        return started[0];
    }

    static JsonObject wedding(String clientName) {
        JsonObject owner = Fixtures.user("Nisha Verma", clientName + "@example.com");
        JsonObject wedding = Fixtures.wedding(owner, clientName, "Nisha", "Vikram");
        Fixtures.signIn(owner, wedding);
        return wedding;
    }

    @Test
    public void emailInvitesThePickedContactsWithTheBackendsTextAndTheyAwaitAReply() {
        JsonObject wedding = wedding("nisha-vikram");
        RoboCursor device = contacts("Asha Iyer", "asha.inv@example.com", "Bela Roy", "bela.inv@example.com",
                "Chitra Das", "chitra.inv@example.com");
        ContactsActivity activity = open(R.id.tvEmail, 3);
        ListView list = list(activity);
        // In email mode the screen must filter Data rows to Email.CONTENT_ITEM_TYPE only.
        assertArrayEquals(new String[] {Email.CONTENT_ITEM_TYPE}, device.selectionArgs);
        assertEquals("bela.inv@example.com", text(row(list, 1),
                R.id.tvContactDetail));

        activity.findViewById(R.id.tvSelectAll).performClick();
        // Select all marks the three rows, and tapping row 1 unmarks Bela, leaving Asha and Chitra
        // in list order.
        row(list, 1).performClick();
        activity.findViewById(R.id.btnOk).performClick();
        // The dialog is checked straight after OK, before the backend's text has been waited for.
        assertTrue("the loader shows while the text is fetched", ShadowDialog.getLatestDialog().isShowing());

        // The chooser wraps the actual email intent in EXTRA_INTENT, which is unwrapped here.
        Intent email = waitForIntent(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"asha.inv@example.com", "chitra.inv@example.com"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("Nisha & Vikram invite you to their wedding. Join it in the app with the code nisha-vikram"));

        long profileId = wedding.get("profileId").getAsLong();
        // Invitations are keyed by profile id; waiting for the key makes sure they were posted
        // before the guest zone reads them.
        waitFor("the invitations", () -> InvitationService.invitations.containsKey(profileId));
        GuestZoneActionActivity zone = start(GuestZoneActionActivity.class);
        ListView awaiting = (ListView) page(zone, GuestAwaitingReplyFragment.class)
                .findViewById(R.id.lvGuest);
        // Both picked contacts are expected as awaiting guests, with Chitra at row 1.
        waitFor("the awaiting guests", () -> awaiting.getAdapter().getCount() == 2);
        assertEquals("Chitra Das", text(row(awaiting, 1),
                R.id.tvGuestName));
    }

    @Test
    public void smsTextsThePickedNumbersWithTheBackendsText() {
        JsonObject wedding = wedding("nisha-sms");
        RoboCursor device = contacts("Dia Nair", "5550140", "Esha Paul", "5550141");
        ContactsActivity activity = open(R.id.tvMessaging, 2);
        // In messaging mode the query asks for phone rows instead.
        assertArrayEquals(new String[] {Phone.CONTENT_ITEM_TYPE}, device.selectionArgs);
        row(list(activity), 1).performClick();
        activity.findViewById(R.id.btnOk).performClick();

        Intent sms = waitForIntent(Intent.ACTION_SENDTO);
        // Only Esha at row 1 was tapped, so the SMS goes to her number alone, and the body is
        // matched exactly, ending with a period.
        assertEquals("smsto:5550141", sms.getDataString());
        assertEquals("Nisha & Vikram invite you to their wedding. Join it in the app with the code nisha-sms.",
                sms.getStringExtra("sms_body"));
        long profileId = wedding.get("profileId").getAsLong();
        waitFor("the invitation", () -> InvitationService.invitations.containsKey(profileId));
        assertEquals("Esha Paul", InvitationService.invitations.get(profileId).get(0).get("name").getAsString());
    }

    @Test
    public void okWithNoContactPickedIsRefusedAndInvitesNobody() {
        JsonObject wedding = wedding("nisha-none");
        contacts("Dia Nair", "5550140");
        // OK is pressed without tapping any row.
        open(R.id.tvMessaging, 1).findViewById(R.id.btnOk).performClick();

        waitFor("the refusal", () -> "Please select number.".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is started and no invitation key exists for the wedding.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(InvitationService.invitations.get(wedding.get("profileId").getAsLong()));
    }
}
