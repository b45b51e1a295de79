package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import com.ss.androidss.ShadiSagaApplication;
import com.teldetra.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launcherFromManifestStartsAndShowsBothChoices() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShadiSagaApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);

        // An installed app is always signed; Robolectric's package has no signature until given one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("0a0b0c")};

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        View gettingMarried = activity.findViewById(R.id.btnGettingMarried);
        View attending = activity.findViewById(R.id.btnAttendingWedding);
        assertEquals("Getting married", gettingMarried.getContentDescription().toString());
        assertEquals("Attending a wedding", attending.getContentDescription().toString());
        assertTrue(gettingMarried.isShown() && attending.isShown());
        assertEquals(1f, gettingMarried.getAlpha(), 0.01f);
        assertEquals(1f, attending.getAlpha(), 0.01f);
    }
}
