/*
 * Checks the gallery tab with the stub gallery service and S3. Fixtures fill two albums and the
 * test checks the four album tiles and a cover image. A simulated camera then answers the capture
 * intent by writing a photo to the file the app named. The app hands that file to the share
 * screen, which uploads it to the Sangeet album. The test checks the stored bytes and the counts
 * after a reload, and a second capture checks that only the new photo is handed on.
 */
package com.ss.androidss.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.androidss.activities.EventActionActivity;
import com.ss.androidss.activities.ShareWishActionActivity;
import com.ss.stubs.GalleryService;
import com.ss.stubs.S3Server;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GalleryFragmentTest extends AppTest {

    @Test
    public void galleryListsAlbumsAndAddsACameraPhotoToTheChosenAlbum() throws Exception {
        JsonObject owner = Fixtures.user("Mira", "mira@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "miraandjai", "Mira", "Jai");
        Fixtures.signIn(owner, wedding);
        // Two photos go into album 1 and one into album 2, which the grid shows as Wishes 2 and
        // Baraat 1.
        Fixtures.addToAlbum(wedding, 1, Fixtures.image("wish1.jpg", Color.RED), Fixtures.image("wish2.jpg", Color.GREEN));
        Fixtures.addToAlbum(wedding, 2, Fixtures.image("baraat.jpg", Color.BLUE));

        EventActionActivity events = start(EventActionActivity.class);
        GridView grid = (GridView) events.findViewById(R.id.gridView1);
        waitFor("the albums", () -> grid.getAdapter().getCount() == 4);
        // Name and count are stored in pairs, so the four tiles fill eight slots.
        String[] shown = new String[8];
        for (int i = 0; i < 4; i++) {
            shown[2 * i] = text(row(grid, i), R.id.tvAlbumName);
            shown[2 * i + 1] = text(row(grid, i), R.id.tvAlbumPhotoCount);
        }
        assertArrayEquals(new String[] {"Bride & Groom", "0", "Wishes", "2", "Baraat", "1", "Sangeet", "0"}, shown);
        // Row 1 is Wishes, which has photos, so its cover image has something to load.
        ImageView cover = (ImageView) row(grid, 1).findViewById(R.id.ivAlbumBg);
        waitFor("the album's first photo", () -> cover.getDrawable() != null);

        // The camera answers with a photo in the file the gallery named.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // A camera activity and its capture filter are registered so the capture intent has
        // something to resolve to.
        shadowOf(events.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(events.getPackageManager()).addIntentFilterForActivity(camera, capture);
        events.findViewById(R.id.btnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        Intent cameraIntent = shadowOf(events).getNextStartedActivityForResult().intent;
        Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = Fixtures.image(new File(output.getPath()).getName(), Color.YELLOW);
        // The result has no data intent; the app has to read the file it named in EXTRA_OUTPUT.
        shadowOf(events).receiveResult(cameraIntent, Activity.RESULT_OK, null);

        ShareWishActionActivity share = start(ShareWishActionActivity.class, waitForStarted(events, ShareWishActionActivity.class));
        ListView albums = (ListView) share.findViewById(R.id.lvAlbum);
        waitFor("the albums to choose from", () -> albums.getAdapter().getCount() == 4);
        // Index 3 is the Sangeet album, which starts out empty.
        View sangeet = albums.getAdapter().getView(3, null, albums);
        sangeet.findViewById(R.id.tvAlbumName).performClick();
        share.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();

        // The photos array is read once and then polled, so the wait below depends on the stub
        // adding to this same array.
        JsonArray sangeetPhotos = GalleryService.albumsOf(wedding.get("profileId").getAsLong())
                .get(3).getAsJsonObject().getAsJsonArray("photos");
        waitFor("the upload", () -> sangeetPhotos.size() == 1);
        String url = sangeetPhotos.get(0).getAsJsonObject().get("url").getAsString();
        // Taking off the S3 host prefix leaves the key that the stub server stores the bytes
        // under.
        byte[] stored = S3Server.objects.get(url.substring("https://s3-us-west-2.amazonaws.com/".length()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored);

        // A new activity loads the counts from the backend again, so Sangeet now shows 1.
        GridView reopened = (GridView) start(EventActionActivity.class).findViewById(R.id.gridView1);
        waitFor("the albums again", () -> reopened.getAdapter().getCount() == 4);
        assertEquals("1", text(row(reopened, 3), R.id.tvAlbumPhotoCount));

        // A second camera photo goes to the share screen alone.
        events.findViewById(R.id.btnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        cameraIntent = shadowOf(events).getNextStartedActivityForResult().intent;
        shadowOf(events).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        // The path extra holds only the new capture, not the photo shared earlier.
        assertEquals(1, waitForStarted(events, ShareWishActionActivity.class).getStringArrayExtra("path").length);
    }
}
