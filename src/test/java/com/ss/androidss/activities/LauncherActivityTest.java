/*
 * Tests the launch screen against the app's manifest and its saved preferences. A fresh launch
 * shows the two choices, fetches the upload key and registers the device; a launch with a saved
 * client id goes straight to another screen and finishes. Each choice opens sign-up, with the
 * walkthrough shown only on the first visit.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.ss.androidss.ShadiSagaApplication;
import com.ss.network.WebConstants;
import com.ss.stubs.AccountService;
import com.ss.stubs.Store;
import com.ss.testing.AppTest;
import com.teldetra.android.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherActivityTest extends AppTest {

    @Before
    public void signThePackage() {
        // An installed app is always signed; Robolectric's package has no signature until given one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("0a0b0c")};
    }

    @Test
    public void launcherFromManifestStartsAndShowsBothChoices() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShadiSagaApplication);
        // The launcher is found as the system finds it, by resolving the main launcher intent
        // within the app's own package, so the test fails if the manifest declares no such
        // activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Advances the main looper's clock by four seconds so delayed work posted at start runs;
        // the alpha checks then require both choices to be fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        View gettingMarried = activity.findViewById(R.id.btnGettingMarried);
        View attending = activity.findViewById(R.id.btnAttendingWedding);
        assertEquals("Getting married", gettingMarried.getContentDescription().toString());
        assertEquals("Attending a wedding", attending.getContentDescription().toString());
        assertTrue(gettingMarried.isShown() && attending.isShown());
        assertEquals(1f, gettingMarried.getAlpha(), 0.01f);
        assertEquals(1f, attending.getAlpha(), 0.01f);
    }

    @Test
    public void firstLaunchFetchesTheUploadKeyAndRegistersTheDevice() {
        LauncherActivity activity = start(LauncherActivity.class);

        // With nothing saved, the launch stores the bucket and access key served by AccountService
        // and a registration id that Store has recorded, and stays open.
        waitFor("the upload key", () -> AccountService.BUCKET.equals(prefs().getString("aws_bucket", "")));
        assertEquals("stub-access-key", prefs().getString("aws_access_key", ""));
        waitFor("the device registration", () -> !WebConstants.getRegId(activity).isEmpty()
                && Store.deviceTokens.contains(WebConstants.getRegId(activity)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void returningUserGoesStraightToTheScreenOfTheSavedState() {
        // Each step changes the preferences left by the one before: a client id with attending
        // true routes to joining, attending false routes to creating a wedding, and the initiated
        // flag, with attending still false, routes to events.
        prefs().edit().putString("clientId", "7").putBoolean("isAttendingWedding", true).commit();
        assertRoutedTo(JoinWeddingActionActivity.class);

        prefs().edit().putBoolean("isAttendingWedding", false).commit();
        assertRoutedTo(MyWeddingActionActivity.class);

        WebConstants.setInitiated(RuntimeEnvironment.getApplication());
        assertRoutedTo(EventActionActivity.class);
    }

    private void assertRoutedTo(Class<? extends Activity> screen) {
        // A fresh launcher each time, so the route is decided from the saved preferences alone; a
        // routed launch also finishes itself.
        LauncherActivity activity = start(LauncherActivity.class);
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachChoiceOpensSignUpWithItsWalkthroughOnTheFirstVisit() {
        assertWalkthrough(R.id.btnGettingMarried, false, "Share Wedding excitement");
        // Removing isFirstTime makes the next sign-up a first visit again; without it the second
        // walkthrough would not show, as the repeat start inside assertWalkthrough checks.
        prefs().edit().remove("isFirstTime").commit();
        assertWalkthrough(R.id.btnAttendingWedding, true, "Tell how you met the couple");
    }

    private void assertWalkthrough(int choice, boolean attending, String firstPage) {
        LauncherActivity launcher = start(LauncherActivity.class);
        launcher.findViewById(choice).performClick();
        Intent signUp = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SignUpActionActivity.class.getName(), signUp.getComponent().getClassName());
        // The choice is saved before sign-up opens: true only for attending a wedding.
        assertEquals(attending, WebConstants.isAttendingWedding(launcher));

        SignUpActionActivity activity = start(SignUpActionActivity.class, signUp);
        // Idling lets the walkthrough fragment's transaction commit so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment walk = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("walk");
        TextView description = (TextView) walk.getView().findViewById(R.id.lblDesc);
        assertTrue(description.getText().toString().startsWith(firstPage));

        // Started without the launcher's intent, this second sign-up finds the first visit already
        // recorded and shows no walkthrough.
        SignUpActionActivity again = start(SignUpActionActivity.class);
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("walk"));
    }
}
