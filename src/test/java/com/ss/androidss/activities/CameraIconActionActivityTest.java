/*
 * Opens the album picker and checks that it shows exactly four albums, by their titles, in a fixed
 * order.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ss.testing.AppTest;
import com.teldetra.android.R;

import org.junit.Test;

public class CameraIconActionActivityTest extends AppTest {

    @Test
    public void opensAndListsItsFourAlbums() {
        CameraIconActionActivity activity = start(CameraIconActionActivity.class);

        ListView albums = (ListView) activity.findViewById(R.id.listView1);
        String[] names = {"Bride & Groom", "Wishes", "Baraat", "Sangeet"};
        // getChildCount counts only rows that are laid out, so all four must also fit on screen.
        assertEquals(names.length, albums.getChildCount());
        for (int i = 0; i < names.length; i++) {
            // Rows use the platform's one-line item, whose text sits in android.R.id.text1.
            assertEquals(names[i], ((TextView) albums.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
    }
}
