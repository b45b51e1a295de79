/*
 * Tests joining a wedding as a guest by its code. The same button first checks the code and, once
 * the wedding is found, joins it; joining then runs the side picker and the relation picker in
 * turn, each started for result. The relation screen itself completes the join and opens the
 * events screen, so the test reads the stored guest record and the saved profile from there.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.network.WebConstants;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class JoinWeddingActionActivityTest extends AppTest {

    /**
     * Types the code and presses the button whose label decides whether it checks or joins.
     */
    static void check(JoinWeddingActionActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.etvWeddingCode)).setText(code);
        activity.findViewById(R.id.btnCheckOrJoinWedding).performClick();
    }

    @Test
    public void guestFindsTheWeddingChoosesSideAndRelationAndJoins() {
        JsonObject wedding = Fixtures.wedding(Fixtures.user("Kiran", "kiran@example.com"), "KiranMeera", "Meera", "Kiran");
        JsonObject guest = Fixtures.user("Tara", "tara@example.com");
        // Signed in with no wedding, as a guest who has yet to join one.
        Fixtures.signIn(guest, null);
        JoinWeddingActionActivity activity = start(JoinWeddingActionActivity.class);
        Button button = (Button) activity.findViewById(R.id.btnCheckOrJoinWedding);
        check(activity, "KiranMeera");
        // The button switching to the join label is the sign that the code was found.
        waitFor("the wedding", () -> button.getText().toString().equals(activity.getString(R.string.join_this_wedding)));
        assertEquals("Kiran & Meera", ((TextView) activity.findViewById(R.id.tvBrideGroomName)).getText().toString());

        button.performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent sideIntent = shadow.getNextStartedActivityForResult().intent;
        HostSideDialogActivity side = Robolectric.buildActivity(HostSideDialogActivity.class, sideIntent).setup().get();
        side.findViewById(R.id.tvBride).performClick();
        side.findViewById(R.id.btnNext).performClick();
        // The side picker's own result code and intent are handed back, so the join screen sees
        // exactly what that picker set.
        shadow.receiveResult(sideIntent, shadowOf(side).getResultCode(), shadowOf(side).getResultIntent());
        Intent relationIntent = shadow.getNextStartedActivityForResult().intent;
        ChooseRelationActivity relation = Robolectric.buildActivity(ChooseRelationActivity.class, relationIntent).setup().get();
        ListView relations = (ListView) relation.findViewById(R.id.lvRelation);
        // Position 2 here and the bride choice above are stored as relation 3 and side 2, as the
        // assertions below check.
        relations.performItemClick(null, 2, 2);

        // The events screen is started by the relation screen, not by the join screen, which never
        // receives a relation result.
        Intent eventsIntent = waitForStarted(relation, EventActionActivity.class);
        JsonObject joined = wedding.getAsJsonArray("guests").get(0).getAsJsonObject();
        assertEquals(guest.get("id"), joined.get("userId"));
        assertEquals(2, joined.get("side").getAsInt());
        assertEquals(3, joined.get("relation").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(relation).getResultCode());
        EventActionActivity events = start(EventActionActivity.class, eventsIntent);
        assertEquals(wedding.get("profileId").getAsString(), WebConstants.getCurrentProfileId(events));
        waitFor("the joined weddings", () -> events.friendsWeddingList.size() == 1);
        assertEquals(wedding.get("profileId").getAsString(), events.friendsWeddingList.get(0).getProfileId());
        assertEquals("Kiran & Meera", WebConstants.getCoupleName(events));
    }

    @Test
    public void unknownCodeIsNotFound() {
        Fixtures.signIn(Fixtures.user("Omar", "omar@example.com"), null);
        JoinWeddingActionActivity activity = start(JoinWeddingActionActivity.class);
        check(activity, "NoSuchWedding");

        // An unknown code leaves the button on its check label and starts no other screen.
        waitFor("the answer", () -> "Wedding not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.check_wedding),
                ((Button) activity.findViewById(R.id.btnCheckOrJoinWedding)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
