/*
 * Posts to the wedding wall through the share screen, for both a text wish and two gallery photos.
 * The share helper takes the intent the wall's activity started for a result, types the text,
 * presses post and returns RESULT_OK plus the result intent to that activity. After that the tests
 * read the stub wall service, where the highest key is the newest post. The photo test also checks
 * that each file's bytes reached the stub S3 server under the wedding's folder, and that the
 * refreshed wall loads the photos back.
 */
package com.ss.androidss.activities;

import static com.ss.androidss.fragments.WallFragmentTest.makeWedding;
import static com.ss.androidss.fragments.WallFragmentTest.openWall;
import static com.ss.androidss.fragments.WallFragmentTest.postRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.androidss.fragments.WallFragment;
import com.ss.stubs.S3Server;
import com.ss.stubs.WallService;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareWishActionActivityTest extends AppTest {

    /** Types the text in the share screen the wall started, posts it and hands its answer back to the wall. */
    static void share(WallFragment wall, String text) {
        Activity events = wall.getActivity();
        // The wall must have just started the share screen for a result, or this returns some
        // other intent.
        Intent started = shadowOf(events).getNextStartedActivityForResult().intent;
        ShareWishActionActivity share = start(ShareWishActionActivity.class, started);
        ((EditText) share.findViewById(R.id.etvSaySomething)).setText(text);
        share.findViewById(R.id.btnCreateEvent).performClick();
        // The result code is already set when the click returns, so no wait is needed before
        // passing it back.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        shadowOf(events).receiveResult(started, Activity.RESULT_OK, shadowOf(share).getResultIntent());
    }

    @Test
    public void textPostFromTheWallIsPostedAndShown() {
        // makeWedding's array is used only by index here: entry 1 is the one posting and entry 2
        // is the second argument to openWall.
        JsonObject[] people = makeWedding("textpost", 1);
        WallFragment wall = openWall(people[1], people[2]);
        wall.getView().findViewById(R.id.tvPostClick).performClick();
        share(wall, "Many happy returns!");

        // The text shows at once, while the "shared a wish" label only appears once the backend
        // answers, hence the wait on the next line.
        assertEquals("Many happy returns!", text(postRow(wall, 0), R.id.tvMessage));
        waitFor("the posted wish", () -> text(postRow(wall, 0), R.id.tvSharedWish).equals("shared a wish"));
        // The largest key in the stub's map is taken to be the post just made.
        JsonObject post = WallService.posts.get(Collections.max(WallService.posts.keySet()));
        assertEquals("Many happy returns!", post.get("postText").getAsString());
        assertEquals(people[1].get("id"), post.get("userId"));
    }

    @Test
    public void photosPickedOnTheWallGoToS3AndTheWallShowsThemFromThere() throws Exception {
        JsonObject[] people = makeWedding("photopost", 1);
        WallFragment wall = openWall(people[1], people[2]);
        String[] paths = {Fixtures.image("first.jpg", Color.RED).getPath(), Fixtures.image("second.jpg", Color.GREEN).getPath()};
        wall.getView().findViewById(R.id.btnPostImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(wall.getActivity()).getNextStartedActivityForResult().intent;
        // The gallery button starts the app's own multiple-pick action, not the system picker.
        assertEquals("shadisaga.ACTION_MULTIPLE_PICK", pick.getAction());
        // The picker's answer is simulated by putting the two file paths in the all_path extra.
        shadowOf(wall.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
        share(wall, "Our photos");

        String profileId = people[2].get("profileId").getAsString();
        // The newest post keeps being read until its type becomes "Photo Share", because the
        // upload finishes after the share screen has returned.
        waitFor("the photo post", () -> "Photo Share".equals(WallService.posts.get(
                Collections.max(WallService.posts.keySet())).get("postType").getAsString()));
        JsonArray photos = WallService.posts.get(Collections.max(WallService.posts.keySet())).getAsJsonArray("photos");
        assertEquals(2, photos.size());
        for (int i = 0; i < 2; i++) {
            String url = photos.get(i).getAsJsonObject().get("url").getAsString();
            // The object key is whatever follows ".com/"; the added 5 is the length of ".com/".
            String name = url.substring(url.indexOf(".com/") + 5);
            // Dropping the file name after the last '/' leaves the folder, which has to be
            // wedding-photos/weddingWebsite/ followed by the profileId of people[2].
            assertEquals("wedding-photos/weddingWebsite/" + profileId, name.substring(0, name.lastIndexOf('/')));
            assertArrayEquals(Files.readAllBytes(new File(paths[i]).toPath()), S3Server.objects.get(name));
        }

        // The wall is reloaded so that the post comes back from the backend, and the photos are
        // then downloaded from S3.
        wall.onRefresh();
        waitFor("the posted photos", () -> text(postRow(wall, 0), R.id.tvSharedWish).equals("shared 2 photos"));
        LinearLayout shown = (LinearLayout) postRow(wall, 0).findViewById(R.id.llPhotos);
        assertEquals(2, shown.getChildCount());
        // The images load asynchronously, so the test waits until both views hold a drawable.
        waitFor("the photos from S3", () -> ((ImageView) shown.getChildAt(0)).getDrawable() != null
                && ((ImageView) shown.getChildAt(1)).getDrawable() != null);
    }
}
