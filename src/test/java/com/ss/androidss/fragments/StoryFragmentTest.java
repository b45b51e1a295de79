/*
 * Drives the story tab of EventActionActivity under Robolectric against the stub StoryService,
 * both as the couple and as a guest. openStory builds the activity, switches tabs and calls
 * waitForStories. That call waits until the fragment has bound its header and loaded the expected
 * rows. row reads a story below that header, and save fills and submits the editor. story seeds
 * the wedding's stored story before openStory runs, and tests read its otherData back to see what
 * the editor wrote.
 */
package com.ss.androidss.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.androidss.activities.AddStoryActionActivity;
import com.ss.androidss.activities.EventActionActivity;
import com.ss.stubs.StoryService;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StoryFragmentTest extends AppTest {

    /** Opens the Story tab as the couple or guest signed in, and waits for that many other stories. */
    static ActivityController<EventActionActivity> openStory(int stories) {
        ActivityController<EventActionActivity> controller = Robolectric.buildActivity(EventActionActivity.class).setup();
        // Navigation item 3 is the tab whose lvAnotherStory list waitForStories then watches;
        // setup() has already created, started and resumed the activity.
        controller.get().getSupportActionBar().setSelectedNavigationItem(3);
        waitForStories(controller.get(), stories);
        return controller;
    }

    static void waitForStories(EventActionActivity events, int stories) {
        ListView list = (ListView) events.findViewById(R.id.lvAnotherStory);
        // Loading is done when two things hold: the about-bride text has its click listener, and
        // the adapter holds one header row plus the stories. So openStory(3) waits for a count of
        // 4, and openStory(0) waits for 1.
        waitFor(stories + " stories", () -> events.findViewById(R.id.tvAboutBride).hasOnClickListeners()
                && list.getAdapter().getCount() == stories + 1);
    }

    /** The row of the story at position, as the list shows it below the header. */
    static TextView row(EventActionActivity events, int position, int id) {
        ListView list = (ListView) events.findViewById(R.id.lvAnotherStory);
        // Adapter index 0 is the header, so story 0 is index 1; a null old view makes the adapter
        // inflate a fresh row rather than return the one on screen.
        return (TextView) list.getAdapter().getView(position + 1, null, list).findViewById(id);
    }

    static void save(AddStoryActionActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.etvDescription)).setText(text);
        // The save button sits in the action bar's custom view, not in the editor's content, so it
        // is found through the support action bar.
        editor.getSupportActionBar().getCustomView().findViewById(R.id.btnCreateEvent).performClick();
        // The editor finishing is taken as the save having gone through.
        waitFor("the story to be saved", editor::isFinishing);
    }

    static JsonObject story(JsonObject wedding, String aboutBride, String otherData) {
        JsonObject story = new JsonObject();
        story.addProperty("aboutBride", aboutBride);
        story.addProperty("aboutGroom", "");
        story.addProperty("otherData", otherData);
        // Stored under the wedding's profileId, replacing any earlier story. otherData is one
        // string holding a JSON object of title to text, and tests read it back from the returned
        // object.
        StoryService.stories.put(wedding.get("profileId").getAsLong(), story);
        return story;
    }

    @Test
    public void coupleWritesAboutTheBrideAndAddsASuggestedStory() {
        JsonObject asha = Fixtures.user("Asha", "asha.story@example.com");
        Fixtures.signIn(asha, Fixtures.wedding(asha, "asha-ravi-story", "Asha", "Ravi"));
        ActivityController<EventActionActivity> controller = openStory(0);
        EventActionActivity events = controller.get();

        events.findViewById(R.id.tvAboutBride).performClick();
        // The about-bride editor is started as a plain activity, so its intent comes from
        // getNextStartedActivity, unlike the for-result edits of other stories.
        save(start(AddStoryActionActivity.class, shadowOf(events).getNextStartedActivity()), "She loves the sea.");

        events.findViewById(R.id.tvAddAnotherStory).performClick();
        AddStoryActionActivity adder = start(AddStoryActionActivity.class, shadowOf(events).getNextStartedActivity());
        ListView suggestions = (ListView) adder.findViewById(R.id.listView1);
        // The suggestion list gets its adapter only after loading, and its rows appear only once
        // the title field is clicked.
        waitFor("the suggestions", () -> suggestions.getAdapter() != null);
        adder.findViewById(R.id.etvTitle).performClick();
        waitFor("the suggestions to show", () -> suggestions.getChildCount() > 0);
        shadowOf(suggestions).performItemClick(1);
        assertEquals("The proposal", ((EditText) adder.findViewById(R.id.etvTitle)).getText().toString());
        save(adder, "On the beach at dawn.");

        // The test uses a pause and resume to get the tab to show the saved texts, then expects
        // one other story.
        controller.pause().resume();
        waitForStories(events, 1);
        assertEquals("She loves the sea.", ((TextView) events.findViewById(R.id.tvAboutBride)).getText().toString());
        assertEquals("The proposal", row(events, 0, R.id.tvStoryTitle).getText().toString());
        assertEquals("On the beach at dawn.", row(events, 0, R.id.tvStoryDescription).getText().toString());
    }

    @Test
    public void anotherStoryIsEditedInPlaceAndDeletedAloneLeavingTheOthers() {
        JsonObject meera = Fixtures.user("Meera", "meera.story@example.com");
        JsonObject wedding = Fixtures.wedding(meera, "meera-kabir-story", "Meera", "Kabir");
        Fixtures.signIn(meera, wedding);
        // Three stories in one otherData object; their order in the string is the order of the
        // rows.
        JsonObject story = story(wedding, "", "{\"How we met\":\"At college.\",\"The proposal\":\"In Goa.\",\"Our first trip\":\"ऊटी.\"}");
        ActivityController<EventActionActivity> controller = openStory(3);
        EventActionActivity events = controller.get();

        row(events, 1, R.id.tvStoryDescription).performClick();
        // Story rows open the editor for a result, so the intent comes from
        // getNextStartedActivityForResult.
        save(start(AddStoryActionActivity.class, shadowOf(events).getNextStartedActivityForResult().intent), "On a boat in Goa.");
        // Only the second entry's text changes; the keys and their order stay as they were.
        assertEquals("{\"How we met\":\"At college.\",\"The proposal\":\"On a boat in Goa.\",\"Our first trip\":\"ऊटी.\"}",
                story.get("otherData").getAsString());

        controller.pause().resume();
        // The reload after resume is asynchronous, so the test polls for the new text.
        waitFor("the edit to show", () -> row(events, 1, R.id.tvStoryDescription).getText().toString().equals("On a boat in Goa."));
        row(events, 0, R.id.tvStoryTitle).performClick();
        Intent request = shadowOf(events).getNextStartedActivityForResult().intent;
        AddStoryActionActivity editor = start(AddStoryActionActivity.class, request);
        editor.findViewById(R.id.tvDeleteStory).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not deliver the editor's result on its own. receiveResult hands the
        // same request, code and result intent to the events screen, and the story removal is then
        // checked.
        shadowOf(events).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitForStories(events, 2);
        // Only the first entry, the one whose title row was clicked, is gone.
        assertEquals("{\"The proposal\":\"On a boat in Goa.\",\"Our first trip\":\"ऊटी.\"}", story.get("otherData").getAsString());
        assertEquals("The proposal", row(events, 0, R.id.tvStoryTitle).getText().toString());
    }

    @Test
    public void aDeleteAnsweredBeforeTheStoryLoadedLeavesTheStoriesAlone() {
        JsonObject neha = Fixtures.user("Neha", "neha.story@example.com");
        JsonObject wedding = Fixtures.wedding(neha, "neha-om-story", "Neha", "Om");
        Fixtures.signIn(neha, wedding);
        JsonObject story = story(wedding, "", "{\"How we met\":\"At work.\"}");
        Bundle state = new Bundle();
        // Only this first screen's saved state is kept; the second controller is built from it.
        openStory(1).saveInstanceState(state);

        // The screen comes back from its saved state and gets the editor's answer before it fetches the story.
        ActivityController<EventActionActivity> controller = Robolectric.buildActivity(EventActionActivity.class).create(state).start();
        // The restored fragment gets a delete answer for an existing title while the activity is
        // only created and started, so before it has fetched the story.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StoryFragment) {
                fragment.onActivityResult(StoryFragment.EDIT_ACTIVITY, Activity.RESULT_OK, new Intent().putExtra("storyTitle", "How we met"));
            }
        }
        // Resuming lets the fetch run; the story must still be listed and otherData untouched.
        waitForStories(controller.resume().get(), 1);
        assertEquals("{\"How we met\":\"At work.\"}", story.get("otherData").getAsString());
    }

    @Test
    public void guestReadsTheStoryButCannotEditIt() {
        JsonObject tara = Fixtures.user("Tara", "tara.story@example.com");
        JsonObject guest = Fixtures.user("Dev", "dev.story@example.com");
        JsonObject wedding = Fixtures.wedding(tara, "tara-arjun-story", "Tara", "Arjun");
        Fixtures.join(wedding, guest, 1, 2);
        Fixtures.signIn(guest, wedding);
        story(wedding, "Tara paints.", "{\"How we met\":\"On a train.\"}");
        EventActionActivity events = openStory(1).get();

        assertEquals("Tara paints.", ((TextView) events.findViewById(R.id.tvAboutBride)).getText().toString());
        assertEquals(View.GONE, events.findViewById(R.id.tvAddAnotherStory).getVisibility());
        // As a guest, clicking the about-bride text starts no editor, which the last assertion
        // checks.
        events.findViewById(R.id.tvAboutBride).performClick();
        assertFalse(row(events, 0, R.id.tvStoryTitle).hasOnClickListeners());
        assertNull(shadowOf(events).getNextStartedActivity());
    }
}
