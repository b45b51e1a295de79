/*
 * Tests of the navigation drawer in EventActionActivity. A user is signed in through Fixtures, the
 * activity is started, and rows of the drawer's ExpandableListView are tapped by flat position,
 * checking the intent each row starts and the session values WebConstants stores. Flat positions
 * count the header row at 0 plus groups and any expanded children, so numbers after a group shift
 * when it opens. menu, row and tap read the list's current child views, so they only work once the
 * list has been laid out.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.network.WebConstants;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DrawerMenuActionActivityTest extends AppTest {

    static ExpandableListView menu(Activity drawer) {
        return (ExpandableListView) drawer.findViewById(R.id.elvDrawerMenu);
    }

    static String row(Activity drawer, int flatPosition) {
        // Rows keep their label in android.R.id.text1; the header row uses tvUserName instead,
        // which the tests read directly.
        return ((TextView) menu(drawer).getChildAt(flatPosition).findViewById(android.R.id.text1)).getText().toString();
    }

    /** Taps the row at this position of the drawer's list, groups and opened children counted. */
    static Intent tap(Activity drawer, int flatPosition) {
        ExpandableListView menu = menu(drawer);
        // Passes the visible child view, its flat position and its adapter id as a real tap would,
        // then returns the next started activity, or null if the row started nothing.
        menu.performItemClick(menu.getChildAt(flatPosition), flatPosition, menu.getItemIdAtPosition(flatPosition));
        return shadowOf(drawer).getNextStartedActivity();
    }

    @Test
    public void headerShowsTheUserAndAFriendsWeddingOpensItsEvents() {
        JsonObject guest = Fixtures.user("Kiran Rao", "kiran@example.com");
        JsonObject first = Fixtures.wedding(Fixtures.user("Anil Das", "anil@example.com"), "anilpriya", "Priya", "Anil");
        JsonObject second = Fixtures.wedding(Fixtures.user("Vikram Shah", "vikram@example.com"), "vikramnisha", "Nisha", "Vikram");
        Fixtures.join(first, guest, 1, 2);
        Fixtures.join(second, guest, 2, 3);
        Fixtures.signIn(guest, first);

        // Building the activity step by step lets the test see the loader right after create,
        // before the later lifecycle steps fire the network calls.
        ActivityController<EventActionActivity> controller = Robolectric.buildActivity(EventActionActivity.class).create();
        EventActionActivity drawer = controller.get();
        View loader = drawer.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, loader.getVisibility());
        controller.start().postCreate(null).resume().visible();
        // The loader turns INVISIBLE only once both calls have answered.
        waitFor("getUserInfo and joinedWeddingList", () -> loader.getVisibility() == View.INVISIBLE);
        assertEquals("Kiran Rao", ((TextView) menu(drawer).getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        // For a guest signed into someone else's wedding, row 1 reads "Create Wedding"; the
        // owner's test sees "Edit Wedding Info" there.
        assertEquals("Create Wedding", row(drawer, 1));

        // Row 4 starts nothing because it only expands the friends' weddings group, whose children
        // then take rows 5 and 6.
        assertNull(tap(drawer, 4));
        // The child count check keeps getChildAt from returning null before the new rows are laid
        // out.
        waitFor("the friends' weddings", () -> menu(drawer).getChildCount() > 6 && row(drawer, 6).equals("Vikram & Nisha"));
        assertEquals("Anil & Priya", row(drawer, 5));
        Intent events = tap(drawer, 6);
        // Picking a wedding stores its profile id, the owner flag and the couple name, then
        // reopens the events screen and finishes this one.
        assertEquals(EventActionActivity.class.getName(), events.getComponent().getClassName());
        assertEquals(second.get("profileId").getAsString(), WebConstants.getProfileId(drawer));
        assertFalse(WebConstants.isOwner(drawer));
        assertEquals("Vikram & Nisha", WebConstants.getCoupleName(drawer));
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void eachRowOpensItsScreenOrSendsItsIntent() {
        JsonObject owner = Fixtures.user("Meera Iyer", "meera@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "meeraravi", "Meera", "Ravi");
        Fixtures.signIn(owner, wedding);
        EventActionActivity drawer = start(EventActionActivity.class);
        waitFor("getUserInfo", () -> ((TextView) menu(drawer).getChildAt(0).findViewById(R.id.tvUserName)).getText().toString().equals("Meera Iyer"));
        assertEquals("Edit Wedding Info", row(drawer, 1));

        // Row 0 is the header; tapping it opens profile editing with the user's email as an extra.
        Intent profile = tap(drawer, 0);
        assertEquals(EditProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("meera@example.com", profile.getStringExtra("email"));
        Intent edit = tap(drawer, 1);
        assertEquals(MyWeddingActionActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEditMode", false));
        assertEquals(JoinWeddingActionActivity.class.getName(), tap(drawer, 2).getComponent().getClassName());
        // Row 5 places a call; only the tel scheme is checked.
        Intent call = tap(drawer, 5);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals(SettingsActionActivity.class.getName(), tap(drawer, 6).getComponent().getClassName());
        // Sharing wraps a text intent in a chooser, and the text ends with a store link to this
        // package.
        Intent share = tap(drawer, 7);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + drawer.getPackageName()));
        assertEquals("market://details?id=" + drawer.getPackageName(), tap(drawer, 8).getDataString());

        // Row 3 reopens the owner's own wedding and stores its profile id.
        Intent myWedding = tap(drawer, 3);
        assertEquals(EventActionActivity.class.getName(), myWedding.getComponent().getClassName());
        assertEquals(wedding.get("profileId").getAsString(), WebConstants.getProfileId(drawer));
        // Row 9 is tapped last because it leaves the preferences empty, and the earlier
        // WebConstants checks read them.
        Intent launcher = tap(drawer, 9);
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(prefs().getAll().isEmpty());
    }
}
