/*
 * Checks the WhatsApp invite button on the invite screen. The button is hidden until WhatsApp's
 * package is installed. Once it is, a tap sends an ACTION_SEND aimed at that package, carrying the
 * invitation text that the stub backend builds for the wedding code.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ss.network.WebConstants;
import com.ss.testing.AppTest;
import com.teldetra.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SendInviteActionActivityTest extends AppTest {

    @Test
    public void whatsAppSharesTheBackendsInvitationTextWhenInstalled() {
        ContactsActivityTest.wedding("nisha-whatsapp");
        // No WhatsApp package is installed yet, so the button starts out GONE.
        assertEquals(View.GONE, start(SendInviteActionActivity.class).findViewById(R.id.tvWhatsApp).getVisibility());
        // A fresh screen is started after the package is registered, because visibility is decided
        // when the screen starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(WebConstants.WHATSAPP);

        start(SendInviteActionActivity.class).findViewById(R.id.tvWhatsApp).performClick();
        // The share intent may be sent after the backend replies, so the test waits for it.
        Intent share = ContactsActivityTest.waitForIntent(Intent.ACTION_SEND);
        assertEquals(WebConstants.WHATSAPP, share.getPackage());
        assertEquals("Nisha & Vikram invite you to their wedding. Join it in the app with the code nisha-whatsapp.",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
