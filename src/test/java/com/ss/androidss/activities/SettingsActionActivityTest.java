/*
 * Checks the settings screen's rows and logout. The first test taps each row, takes the
 * WebActionActivity intent it starts, runs that screen and reads the URL its WebView last loaded.
 * The second test seeds a saved user id and then checks that logout empties the preferences,
 * starts the launcher with the task cleared and finishes settings.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ss.testing.AppTest;
import com.teldetra.android.R;

import org.junit.Test;

public class SettingsActionActivityTest extends AppTest {

    @Test
    public void eachRowOpensItsPageInTheWebScreen() {
        SettingsActionActivity settings = start(SettingsActionActivity.class);
        int[] rows = {R.id.tvTermsPrivacy, R.id.tvCopyrights, R.id.tvFAQ, R.id.tvSendFeedback, R.id.tvContactUs};
        // This array matches rows by index: FAQ loads the bare site address, and Send Feedback and
        // Contact Us both load /contactUs.
        String[] pages = {"/terms", "/privacyPolicy", "", "/contactUs", "/contactUs"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent intent = waitForStarted(settings, WebActionActivity.class);
            // The URL is loaded by the web screen, not by settings, so the captured intent has to
            // be started here.
            WebActionActivity web = start(WebActionActivity.class, intent);
            WebView page = (WebView) web.findViewById(R.id.wvShadiSaga);
            assertEquals("http://www.weddingportal.example" + pages[i], shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void logoutClearsTheSavedStateAndReturnsToTheLauncher() {
        // Something is saved first so the empty check below shows that logout cleared it.
        prefs().edit().putString("userId", "7").commit();
        SettingsActionActivity settings = start(SettingsActionActivity.class);
        settings.findViewById(R.id.tvLogout).performClick();

        Intent launcher = waitForStarted(settings, LauncherActivity.class);
        // CLEAR_TASK shows the launcher replaces the whole back stack rather than sitting on top
        // of it.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(settings.isFinishing());
    }
}
