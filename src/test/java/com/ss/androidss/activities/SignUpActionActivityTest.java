/*
 * Checks sign-up by form, Facebook and Google against the stub backend. Each test starts the
 * screen, acts on it and then checks which activity it starts next. Where a user is created, the
 * test also checks that the preferences hold the backend's client id. The saved isAttendingWedding
 * flag, or for Google an existing wedding, decides where the user is sent next.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ss.network.WebConstants;
import com.ss.stubs.Store;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpActionActivityTest extends AppTest {

    /**
     * Fills all four sign-up fields; pass "" to leave a field empty.
     */
    static void fill(SignUpActionActivity activity, String name, String email, String phone, String password) {
        ((EditText) activity.findViewById(R.id.etvName)).setText(name);
        ((EditText) activity.findViewById(R.id.etvEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etvPhoneNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.etvPassword)).setText(password);
    }

    @Test
    public void signUpCreatesTheUserAndOpensMyWeddingForTheCouple() {
        // With isAttendingWedding false the user counts as the couple, so sign-up goes on to
        // MyWeddingActionActivity.
        prefs().edit().putBoolean("isAttendingWedding", false).commit();
        SignUpActionActivity activity = start(SignUpActionActivity.class);
        fill(activity, "Asha", "asha@example.com", "5550100", "secret");
        activity.findViewById(R.id.btnSignup).performClick();

        waitForStarted(activity, MyWeddingActionActivity.class);
        JsonObject user = Store.userByEmail("asha@example.com");
        assertEquals("Asha", user.get("name").getAsString());
        // The client id the backend gave the new user has to be stored locally.
        assertEquals(user.get("clientId").getAsString(), WebConstants.getClientId(activity));
    }

    @Test
    public void emptyFieldShowsRequiredAndSendsNothing() {
        SignUpActionActivity activity = start(SignUpActionActivity.class);
        // The name is left empty while the other fields are valid, so only the required-field
        // check can refuse it.
        fill(activity, "", "nobody@example.com", "5550101", "secret");
        activity.findViewById(R.id.btnSignup).performClick();

        assertEquals(activity.getString(R.string.txt_msg_required), ShadowToast.getTextOfLatestToast());
        // A refused form neither moves on nor sends anything, since no user is created for that
        // email.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Store.userByEmail("nobody@example.com"));
    }

    @Test
    public void facebookSignInReachesTheBackendAndRoutesByItsAnswer() {
        // Attending a wedding sends the Facebook sign-in to JoinWeddingActionActivity.
        prefs().edit().putBoolean("isAttendingWedding", true).commit();
        SignUpActionActivity activity = start(SignUpActionActivity.class);
        activity.findViewById(R.id.btnFbLogin).performClick();

        waitForStarted(activity, JoinWeddingActionActivity.class);
        JsonObject user = Store.userByEmail("test.user@example.com");
        assertEquals(user.get("clientId").getAsString(), WebConstants.getClientId(activity));
    }

    @Test
    public void googleSignInReachesTheBackendAndRoutesByItsAnswer() {
        JsonObject couple = Fixtures.user("Demo", "demo.user@example.com");
        JsonObject wedding = Fixtures.wedding(couple, "demo-wedding", "Dia", "Dev");
        SignUpActionActivity activity = start(SignUpActionActivity.class);
        activity.findViewById(R.id.btnGLogin).performClick();

        waitForStarted(activity, EventActionActivity.class);
        assertEquals(wedding.get("profileId").getAsString(), WebConstants.getOwnerProfileId(activity));
        // The owner's profile and the bride's name are copied into the preferences from the
        // backend's wedding.
        assertEquals("Dia", prefs().getString("ownerBrideName", ""));
        assertTrue("the next launch opens Events", WebConstants.isInitiated(activity));
    }
}
