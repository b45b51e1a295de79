/*
 * Tests of an album screen reached from the Gallery tab of EventActionActivity. Photos chosen in
 * the custom gallery picker, or taken with a camera, are handed to ShareWishActionActivity, and
 * selected photos are deleted through the options menu. openAlbum and deleteSelected are the
 * shared steps, and the GalleryService and S3Server stubs hold the album contents the assertions
 * read. Results between activities are passed back by the test with receiveResult, replaying the
 * intent the album started.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.gallery.CustomGalleryActivity;
import com.ss.gallery.CustomGalleryActivityTest;
import com.ss.stubs.GalleryService;
import com.ss.stubs.S3Server;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GalleryViewActionActivityTest extends AppTest {

    /** Opens the album at this position from the Gallery tab. */
    public static GalleryViewActionActivity openAlbum(EventActionActivity events, int position) {
        GridView albums = (GridView) events.findViewById(R.id.gridView1);
        // The tab must show four albums before the tap; position picks one of them and also serves
        // as the item id.
        waitFor("the albums", () -> albums.getAdapter().getCount() == 4);
        albums.performItemClick(row(albums, position), position, position);
        return start(GalleryViewActionActivity.class, waitForStarted(events, GalleryViewActionActivity.class));
    }

    @Test
    public void photosPickedInAnAlbumAreUploadedIntoIt() throws Exception {
        JsonObject owner = Fixtures.user("Nila", "nila@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "nilaandomar", "Nila", "Omar");
        Fixtures.signIn(owner, wedding);
        File red = Fixtures.image("red.jpg", Color.RED);
        File green = Fixtures.image("green.jpg", Color.GREEN);
        File blue = Fixtures.image("blue.jpg", Color.BLUE);
        // The picker shows blue at position 0 and red at position 2, the last and first files
        // registered, and the upload check relies on that.
        CustomGalleryActivityTest.mediaStore(red, green, blue);
        GalleryViewActionActivity album = openAlbum(start(EventActionActivity.class), 2);

        // Choosing none starts nothing; the picker lists the newest first.
        album.findViewById(R.id.btnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(album).getNextStartedActivity();
        // The started intent is copied to build the picker, so the album's recorded intent stays
        // intact for receiveResult.
        CustomGalleryActivity picker = start(CustomGalleryActivity.class, new Intent(pick));
        picker.findViewById(R.id.btnGalleryOk).performClick();
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Confirming with nothing picked must start no share screen.
        assertNull(shadowOf(album).getNextStartedActivity());

        album.findViewById(R.id.btnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        pick = shadowOf(album).getNextStartedActivity();
        picker = start(CustomGalleryActivity.class, new Intent(pick));
        GridView images = (GridView) picker.findViewById(R.id.gridGallery);
        // Items are clicked with a null view, picking positions 0 and 2.
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 2, 2);
        picker.findViewById(R.id.btnGalleryOk).performClick();
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ShareWishActionActivity share = start(ShareWishActionActivity.class, waitForStarted(album, ShareWishActionActivity.class));
        // The share screen's upload button lives in the action bar's custom view.
        share.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();
        // The album at index 2 in the stub is the one opened at position 2.
        JsonArray photos = GalleryService.albumsOf(wedding.get("profileId").getAsLong())
                .get(2).getAsJsonObject().getAsJsonArray("photos");
        // Uploads finish in the background, so the test waits until the album holds both photos.
        waitFor("the uploads", () -> photos.size() == 2);
        for (int i = 0; i < 2; i++) {
            String url = photos.get(i).getAsJsonObject().get("url").getAsString();
            // Uploads keep the picker's order: blue, then red.
            assertArrayEquals(Files.readAllBytes((i == 0 ? blue : red).toPath()),
                    S3Server.objects.get(url.substring("https://s3-us-west-2.amazonaws.com/".length())));
        }
    }

    @Test
    public void eachCameraShotIsSharedAlone() {
        JsonObject owner = Fixtures.user("Rina", "rina@example.com");
        Fixtures.signIn(owner, Fixtures.wedding(owner, "rinaandsam", "Rina", "Sam"));
        GalleryViewActionActivity album = openAlbum(start(EventActionActivity.class), 1);
        // A fake camera activity with an ACTION_IMAGE_CAPTURE filter in the default category lets
        // the app's capture intent resolve.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(album.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(album.getPackageManager()).addIntentFilterForActivity(camera, capture);
        for (int shot = 0; shot < 2; shot++) {
            album.findViewById(R.id.btnAdd).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
            Intent taken = shadowOf(album).getNextStartedActivityForResult().intent;
            // The result carries no data, because the photo goes to the EXTRA_OUTPUT location the
            // app chose.
            shadowOf(album).receiveResult(taken, Activity.RESULT_OK, null);
            Uri photo = taken.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Each share screen gets exactly one path, the shot just taken, so the second shot
            // does not bring the first one along.
            assertArrayEquals(new String[] {photo.getPath()},
                    waitForStarted(album, ShareWishActionActivity.class).getStringArrayExtra("path"));
        }
    }

    static void deleteSelected(GalleryViewActionActivity album, int... positions) {
        GridView grid = (GridView) album.findViewById(R.id.gvAlbumPhotos);
        for (int position : positions) {
            // The adapter builds a fresh row for each position, and long-pressing its image
            // toggles that photo into the selection.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.ivAlbumImage).performLongClick();
        }
        // The delete menu item then asks for confirmation, and the positive button carries the
        // deletion out.
        shadowOf(album).clickMenuItem(R.id.delete_photo);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void selectedPhotosAreDeletedAndTheGalleryFollows() throws Exception {
        JsonObject owner = Fixtures.user("Tara", "tara@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "taraandvik", "Tara", "Vik");
        Fixtures.signIn(owner, wedding);
        // Three photos are seeded into album 1, and the middle one's JSON is kept to compare after
        // the deletion.
        JsonArray photos = Fixtures.addToAlbum(wedding, 1, Fixtures.image("t1.jpg", Color.RED),
                Fixtures.image("t2.jpg", Color.GREEN), Fixtures.image("t3.jpg", Color.BLUE)).getAsJsonArray("photos");
        String kept = photos.get(1).toString();
        EventActionActivity events = start(EventActionActivity.class);
        GalleryViewActionActivity album = openAlbum(events, 1);
        GridView grid = (GridView) album.findViewById(R.id.gvAlbumPhotos);
        assertEquals(3, grid.getAdapter().getCount());

        // Deleting positions 0 and 2 must leave only the middle photo, both in the stub and in the
        // grid.
        deleteSelected(album, 0, 2);
        waitFor("the deletion", () -> photos.size() == 1);
        assertEquals(kept, photos.get(0).toString());
        assertEquals(1, grid.getAdapter().getCount());
        // Selection mode ends: the delete menu is gone and a tap opens the viewer on the photo tapped.
        assertNull(shadowOf(album).getOptionsMenu().findItem(R.id.delete_photo));
        // After deleting, a plain tap opens the viewer at the index tapped, here 0.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivAlbumImage).performClick();
        assertEquals(0, shadowOf(album).getNextStartedActivity().getIntExtra(ImageGalleryActivity.CURRENT_IMAGE_INDEX, -1));
        deleteSelected(album, 0);
        waitFor("the second deletion", () -> photos.size() == 0);
        assertEquals(0, grid.getAdapter().getCount());

        // Back on the Gallery tab, the album keeps its place and shows its new count.
        View wishes = row((GridView) events.findViewById(R.id.gridView1), 1);
        // The album name and its count are joined with a space, so "Wishes" with no photos reads
        // "Wishes 0".
        assertEquals("Wishes 0", text(wishes, R.id.tvAlbumName) + " "
                + text(wishes, R.id.tvAlbumPhotoCount));
    }
}
