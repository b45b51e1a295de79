/*
 * Checks the full-screen photo viewer: one test opens it from an album grid, swipes to the second
 * photo and shares it, and the other opens it on a photo that cannot be fetched. The first test
 * seeds the album with a red and a green image so the colour of the shared file shows which page
 * was shared.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ImageGalleryActivityTest extends AppTest {

    /** Whether every page the pager holds shows its photo. */
    static boolean shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }

    @Test
    public void aPhotoOpensFullScreenSwipesToTheNextAndShares() throws Exception {
        JsonObject owner = Fixtures.user("Lina", "lina@example.com");
        JsonObject wedding = Fixtures.wedding(owner, "linaandraj", "Lina", "Raj");
        Fixtures.signIn(owner, wedding);
        Fixtures.addToAlbum(wedding, 3, Fixtures.image("l1.jpg", Color.RED), Fixtures.image("l2.jpg", Color.GREEN));
        GalleryViewActionActivity album = GalleryViewActionActivityTest.openAlbum(start(EventActionActivity.class), 3);
        GridView photos = (GridView) album.findViewById(R.id.gvAlbumPhotos);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.ivAlbumImage).performClick();

        // The viewer is started with the intent the album screen started, so it gets the same
        // photo list and starting position.
        ImageGalleryActivity viewer = start(ImageGalleryActivity.class, waitForStarted(album, ImageGalleryActivity.class));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor("the photos", () -> shown(pager));
        pager.beginFakeDrag();
        // Dragging left by 0.6 of the page width passes the halfway point, so on release the pager
        // settles on page 1.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        waitFor("the swipe", () -> pager.getCurrentItem() == 1);

        viewer.findViewById(R.id.btnPreviewShare).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared stream is a file Uri; decoding it and sampling one pixel proves the file
        // holds the current, second photo rather than the first.
        Bitmap shared = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        int pixel = shared.getPixel(5, 5); // the second photo, green
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void aPhotoNotLoadedIsNeitherSavedNorShared() {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("https://s3-us-west-2.amazonaws.com/wedding-photos/none.jpg"));
        ImageGalleryActivity viewer = start(ImageGalleryActivity.class, new Intent().putExtra(ImageGalleryActivity.IMAGE_URLS, urls));
        // With the photo never loaded, download only shows a failure toast and share starts no
        // activity.
        viewer.findViewById(R.id.btnPreviewDownload).performClick();
        assertEquals("Failed to download Image", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.btnPreviewShare).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
