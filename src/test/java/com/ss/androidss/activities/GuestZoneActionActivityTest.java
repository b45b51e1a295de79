/*
 * Tests of the guest zone's attending and awaiting-reply tabs, with guests seeded through
 * Fixtures.join and the InvitationService stub. The owner searches, blocks and unblocks guests and
 * resends invites. A guest sees only the attending tab and filters it by side. page, which
 * ContactsActivityTest also uses, waits until the wanted tab's fragment has a view.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.androidss.fragments.GuestAttendingFragment;
import com.ss.androidss.fragments.GuestAwaitingReplyFragment;
import com.ss.stubs.InvitationService;
import com.ss.stubs.S3Server;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GuestZoneActionActivityTest extends AppTest {

    /** The tab's page, once its fragment has a view. */
    static View page(GuestZoneActionActivity activity, Class<? extends Fragment> tab) {
        // A matching fragment sets the slot to its view, possibly null, while other fragments
        // leave it as it is; the wait ends once the last matching fragment has a view.
        View[] page = new View[1];
        waitFor(tab.getSimpleName(), () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                page[0] = tab.isInstance(fragment) ? fragment.getView() : page[0];
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void attendingListsJoinedGuestsSearchesThemAndBlocksAndUnblocks() throws Exception {
        JsonObject owner = Fixtures.user("Meera Rao", "meera.zone@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "meera-arjun", "Meera", "Arjun");
        JsonObject priya = Fixtures.user("Priya Shah", "priya.zone@example.com");
        JsonObject karan = Fixtures.user("Karan Mehta", "karan.zone@example.com");
        // Priya's photo is a red image stored in the S3 stub under the URL set on her record.
        S3Server.objects.put("wedding-photos/priya.jpg", Files.readAllBytes(Fixtures.image("priya.jpg", Color.RED).toPath()));
        priya.addProperty("profileImage", "https://s3-us-west-2.amazonaws.com/wedding-photos/priya.jpg");
        Fixtures.join(wedding, priya, 2, 6);
        Fixtures.join(wedding, karan, 1, 3);
        Fixtures.signIn(owner, wedding);
        GuestZoneActionActivity activity = start(GuestZoneActionActivity.class);
        View page = page(activity, GuestAttendingFragment.class);
        ListView list = (ListView) page.findViewById(R.id.lvGuest);

        waitFor("the attending guests", () -> list.getAdapter().getCount() == 2);
        assertEquals("Priya Shah", text(row(list, 0), R.id.tvGuestName));
        assertEquals("Friend", text(row(list, 0), R.id.tvRelation));
        View priyaRow = row(list, 0);
        ImageView photo = (ImageView) priyaRow.findViewById(R.id.ivGuest);
        // A low blue value at pixel (5,5) tells the loaded red photo apart from whatever the row
        // showed before.
        waitFor("Priya's photo", () -> photo.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5)) < 60);
        Drawable priyasPhoto = photo.getDrawable();
        // Binding Priya's row view again for Karan must replace her drawable, so a reused row
        // never keeps the previous guest's photo.
        list.getAdapter().getView(1, priyaRow, list); // the row reused for Karan, who has no photo
        assertNotSame(priyasPhoto, photo.getDrawable());
        EditText search = (EditText) page.findViewById(R.id.etvSearchGuest);
        // The search ignores case: "KAR" matches Karan Mehta only.
        search.setText("KAR");
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        assertEquals("Brother", text(row(list, 0), R.id.tvRelation));

        long profileId = wedding.get("profileId").getAsLong();
        long karanId = karan.get("id").getAsLong();
        for (boolean block : new boolean[] {true, false}) {
            // In the first round the search leaves Karan at row 0; after the block both guests
            // show again with Karan at row 1, so his row is found by name.
            int karanRow = text(row(list, 0), R.id.tvGuestName).startsWith("Karan") ? 0 : 1;
            row(list, karanRow).findViewById(R.id.imgBlock).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The blocked set is kept per profile id, and it must hold Karan after blocking and
            // lose him after unblocking.
            waitFor("the block to be stored", () -> InvitationService.blocked.get(profileId).contains(karanId) == block);
            waitFor("the list to show it", () -> list.getAdapter().getCount() == 2
                    && row(list, 1).findViewById(R.id.imgBlock).isSelected() == block);
            // Priya's block icon must stay unselected throughout.
            assertFalse(row(list, 0).findViewById(R.id.imgBlock).isSelected());
        }
        search.setText("");
        waitFor("the whole list", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void awaitingListsInvitedGuestsWhoHaveNotJoinedAndResendsTheirInvites() {
        JsonObject owner = Fixtures.user("Sara Khan", "sara.zone@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "sara-imran", "Sara", "Imran");
        JsonObject dev = Fixtures.user("Dev Joshi", "dev.zone@example.com");
        Fixtures.join(wedding, dev, 3, 5);
        // This invitation matches Dev's email only when case is ignored; he has joined, so he is
        // not listed and not resent.
        JsonObject joined = InvitationService.invite(wedding, "Dev Joshi", "DEV.zone@example.com", "");
        JsonObject anita = InvitationService.invite(wedding, "Anita Kapoor", "anita.zone@example.com", "");
        // Rohan is invited by phone alone, with an empty email.
        JsonObject rohan = InvitationService.invite(wedding, "Rohan Gupta", "", "5550123");
        Fixtures.signIn(owner, wedding);
        GuestZoneActionActivity activity = start(GuestZoneActionActivity.class);
        View page = page(activity, GuestAwaitingReplyFragment.class);
        ListView list = (ListView) page.findViewById(R.id.lvGuest);

        waitFor("the awaiting guests", () -> list.getAdapter().getCount() == 2);
        assertEquals("Anita Kapoor", text(row(list, 0), R.id.tvGuestName));
        ((EditText) page.findViewById(R.id.etvSearchGuest)).setText("roh");
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        assertEquals("Rohan Gupta", text(row(list, 0), R.id.tvGuestName));

        TextView resend = (TextView) page.findViewById(R.id.btnInviteMoreGuests);
        assertEquals("Resend All Invites", resend.getText().toString());
        resend.performClick();
        waitFor("the resend", () -> "Invitation Sent".equals(ShadowToast.getTextOfLatestToast()));
        // The resend raises the sent count from 1 to 2 for the two awaiting invites only, while
        // the joined guest's stays at 1.
        assertEquals(2, anita.get("sent").getAsInt());
        assertEquals(2, rohan.get("sent").getAsInt());
        assertEquals(1, joined.get("sent").getAsInt());
    }

    @Test
    public void aGuestSeesOnlyAttendingWithoutBlockingAndFiltersBySide() {
        JsonObject owner = Fixtures.user("Tara Sen", "tara.zone@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "tara-neil", "Tara", "Neil");
        JsonObject guest = Fixtures.user("Ira Bose", "ira.zone@example.com");
        Fixtures.join(wedding, guest, 2, 4);
        Fixtures.join(wedding, Fixtures.user("Om Pal", "om.zone@example.com"), 1, 7);
        Fixtures.join(wedding, Fixtures.user("Lata Roy", "lata.zone@example.com"), 3, 8);
        Fixtures.signIn(guest, wedding);
        GuestZoneActionActivity activity = start(GuestZoneActionActivity.class);
        View page = page(activity, GuestAttendingFragment.class);
        ListView list = (ListView) page.findViewById(R.id.lvGuest);

        waitFor("the attending guests", () -> list.getAdapter().getCount() == 3);
        // A guest gets a single tab, with no invite button and no block icons.
        assertEquals(1, activity.getSupportActionBar().getTabCount());
        assertEquals(View.GONE, page.findViewById(R.id.btnInviteMoreGuests).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgBlock).getVisibility());

        // Opening the filter and choosing the groom's guests leaves Om Pal alone and closes the
        // panel again.
        activity.ivFilter.performClick();
        assertTrue(activity.llFilter.isShown());
        activity.tvGroomGuests.performClick();
        waitFor("the groom's guests", () -> list.getAdapter().getCount() == 1);
        assertEquals("Om Pal", text(row(list, 0), R.id.tvGuestName));
        assertEquals("Colleague", text(row(list, 0), R.id.tvRelation));
        assertFalse(activity.llFilter.isShown());
    }
}
