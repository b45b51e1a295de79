/*
 * Checks that the story screen refuses a story that has a title but no text: it shows the
 * "required" toast, stays open, and nothing reaches the story stub for the signed-in user's
 * wedding.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ss.stubs.StoryService;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddStoryActionActivityTest extends AppTest {

    @Test
    public void storyWithoutTextIsRefusedAndNotSent() {
        JsonObject nila = Fixtures.user("Nila", "nila.story@example.com");
        JsonObject wedding = Fixtures.wedding(nila, "nila-omar-story", "Nila", "Omar");
        // Signs the user in as the owner of this wedding so the screen works on it.
        Fixtures.signIn(nila, wedding);
        // The screen is opened with an empty story object and isEditMode set to false.
        Intent intent = new Intent().putExtra("about_story", "{}").putExtra("isEditMode", false);
        AddStoryActionActivity adder = start(AddStoryActionActivity.class, intent);
        ((EditText) adder.findViewById(R.id.etvTitle)).setText("How we met");
        adder.btnCreate.performClick();

        assertEquals(adder.getString(R.string.txt_msg_required), ShadowToast.getTextOfLatestToast());
        assertFalse(adder.isFinishing());
        // The stub stores stories by wedding profileId, so null means no create request arrived.
        assertNull(StoryService.stories.get(wedding.get("profileId").getAsLong()));
    }
}
