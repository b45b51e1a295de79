/*
 * Checks that the multiple-pick action opens CustomGalleryActivity, which lists the device images
 * from MediaStore and returns the paths the user ticked. MediaStoreProvider is an in-memory
 * content provider that mediaStore registers under MediaStore's authority. The picker's query then
 * reads the test's files, newest first. Tapping a tile toggles its tick, and OK finishes the
 * picker with RESULT_OK and an all_path array in grid order.
 */
package com.ss.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CustomGalleryActivityTest extends AppTest {

    /** The device's MediaStore as the picker reads it: the paths of the images added, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the DATA column is filled, and the uri, projection, selection and sort order
            // are ignored, so every query returns all paths.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting at the front keeps newest first: inserting older, newer, newest gives
            // newest, newer, older.
            paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Adds the images to the device's MediaStore, as taking or saving a photo does. */
    public static void mediaStore(File... images) {
        // Registering under MediaStore.AUTHORITY routes the resolver's inserts below, and the
        // picker's later query, to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (File image : images) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, image.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Test
    public void listsTheDevicesImagesAndReturnsTheTickedPaths() throws Exception {
        File older = Fixtures.image("older.jpg", Color.RED);
        File newer = Fixtures.image("newer.jpg", Color.BLUE);
        File newest = Fixtures.image("newest.jpg", Color.GREEN);
        mediaStore(older, newer, newest);
        Intent pick = new Intent(Action.ACTION_MULTIPLE_PICK);
        // The action resolves to the picker through the app's manifest.
        assertEquals(CustomGalleryActivity.class.getName(), pick.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());

        CustomGalleryActivity picker = start(CustomGalleryActivity.class, pick);
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        // Three tiles, one per inserted image, in the provider's order.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        // Taps go 0, 1, 2, then 1 again, so tile 1 ends unticked.
        grid.performItemClick(null, 1, 1); // ticked again: left out
        boolean[] ticked = new boolean[3];
        for (int i = 0; i < 3; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            ticked[i] = ((CheckBox) row.findViewById(R.id.cbGallerySelect)).isChecked();
            // Each tile's image view holds a drawable once bound.
            assertNotNull(((ImageView) row.findViewById(R.id.ivGalleryImage)).getDrawable());
        }
        assertArrayEquals(new boolean[] {true, false, true}, ticked);
        picker.findViewById(R.id.btnGalleryOk).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Tile 0 is the newest image and tile 2 the older one, so the result lists newest then
        // older.
        assertArrayEquals(new String[] {newest.getPath(), older.getPath()},
                shadowOf(picker).getResultIntent().getStringArrayExtra("all_path"));
        assertEquals(true, picker.isFinishing());
    }
}
