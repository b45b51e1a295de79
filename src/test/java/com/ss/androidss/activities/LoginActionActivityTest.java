/*
 * Tests logging in with an email and password, and where a successful login leads. The next screen
 * depends on the account and the saved preferences: an account with no wedding goes to creating
 * one, or to joining one when attending is saved, and an account owning a wedding goes to its
 * events.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ss.network.WebConstants;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActionActivityTest extends AppTest {

    /**
     * Fills both fields and presses log in; the caller waits for the outcome.
     */
    private static LoginActionActivity logIn(String email, String password) {
        LoginActionActivity activity = start(LoginActionActivity.class);
        ((EditText) activity.findViewById(R.id.etvEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etvPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void haveAnAccountOpensLogInAndTheAccountLogsIn() {
        SignUpActionActivity signUp = start(SignUpActionActivity.class);
        signUp.findViewById(R.id.btnHaveAccount).performClick();
        waitForStarted(signUp, LoginActionActivity.class);

        JsonObject user = Fixtures.user("Ravi", "ravi@example.com");
        waitForStarted(logIn("ravi@example.com", "secret"), MyWeddingActionActivity.class);
        // The client id is read through the sign-up screen, so the login saved it where any screen
        // can read it.
        assertEquals(user.get("clientId").getAsString(), WebConstants.getClientId(signUp));

        prefs().edit().putBoolean("isAttendingWedding", true).commit();
        waitForStarted(logIn("ravi@example.com", "secret"), JoinWeddingActionActivity.class);
    }

    @Test
    public void anAccountWithAWeddingGoesToItsEvents() {
        JsonObject couple = Fixtures.user("Meera", "meera@example.com");
        JsonObject wedding = Fixtures.wedding(couple, "meera-weds-arjun", "Meera", "Arjun");

        LoginActionActivity activity = logIn("meera@example.com", "secret");
        waitForStarted(activity, EventActionActivity.class);
        // Logging in as the owner saves ownership, the owner profile id and the initiated flag
        // that routes the next launch to events.
        assertTrue(WebConstants.isOwner(activity));
        assertEquals(wedding.get("profileId").getAsString(), WebConstants.getOwnerProfileId(activity));
        assertTrue("the next launch opens Events", WebConstants.isInitiated(activity));
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() {
        Fixtures.user("Kiran", "kiran@example.com");
        LoginActionActivity activity = logIn("kiran@example.com", "wrong");
        waitFor("the refusal", () -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login saves no client id, so "-1" is what is read back.
        assertEquals("-1", WebConstants.getClientId(activity));
    }
}
