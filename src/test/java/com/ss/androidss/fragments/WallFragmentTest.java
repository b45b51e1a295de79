/*
 * Tests the wall tab of EventActionActivity against the stub WallService and S3Server. It covers
 * paging, author photos, congratulating, likes, spam reports, deletion and the error on a removed
 * post. makeWedding seeds a couple, a guest and posts by each in turn. openWall signs one of them
 * in, starts the activity and returns its WallFragment once posts have loaded. postRow reads a
 * post below the list's header, and drag sends the touch scroll that brings the next page.
 */
package com.ss.androidss.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.androidss.activities.EventActionActivity;
import com.ss.stubs.S3Server;
import com.ss.stubs.WallService;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WallFragmentTest extends AppTest {

    /** A couple, a guest and their wedding with posts "Wish 1".. "Wish n" by both in turn. */
    public static JsonObject[] makeWedding(String name, int postCount) {
        JsonObject couple = Fixtures.user("Rani " + name, name + ".couple@example.com");
        JsonObject guest = Fixtures.user("Guest " + name, name + ".guest@example.com");
        JsonObject wedding = Fixtures.wedding(couple, name, "Rani", "Raj");
        Fixtures.join(wedding, guest, 1, 1);
        for (int i = 1; i <= postCount; i++) {
            // Even numbers go to the guest and odd numbers to the couple, so with 12 posts the
            // newest, Wish 12, is the guest's and Wish 11 is the couple's.
            WallService.newPost(i % 2 == 0 ? guest : couple, wedding, "Wish " + i, new JsonArray());
        }
        return new JsonObject[] {couple, guest, wedding};
    }

    /** Signs the user in and opens the wedding's Events screen on its wall tab, once it has loaded. */
    public static WallFragment openWall(JsonObject user, JsonObject wedding) {
        Fixtures.signIn(user, wedding);
        EventActionActivity activity = start(EventActionActivity.class);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallFragment) {
                ListView list = posts((WallFragment) fragment);
                // More than one item means the header and at least one post.
                waitFor("the wall", () -> list.getCount() > 1);
                return (WallFragment) fragment;
            }
        }
        throw new AssertionError("no wall tab");
    }

    public static ListView posts(WallFragment wall) {
        return (ListView) wall.getView().findViewById(R.id.lvPost);
    }

    /** The row of the post at this place on the wall (after the header). */
    public static View postRow(WallFragment wall, int position) {
        // Adapter index 0 is the header, so post 0 is index 1; each call inflates a fresh row.
        return posts(wall).getAdapter().getView(position + 1, null, posts(wall));
    }

    /** A finger drawn up the view, as a scroll. */
    static void drag(View view) {
        // Down at three quarters of the height, then ten moves each 30 px higher and 100 ms later,
        // then up 300 px above the start. For a 400 px tall list that runs from y 300 to 0.
        long time = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        int y = view.getHeight() * 3 / 4;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 3000, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    @Test
    public void wallShowsNewestFirstLoadsMoreAtTheEndAndCongratulates() throws Exception {
        JsonObject[] people = makeWedding("wall1", 12);
        S3Server.objects.put("wedding-photos/rani.jpg", Files.readAllBytes(Fixtures.image("rani.jpg", Color.RED).toPath()));
        // The couple's profile image points at the red JPEG just put in the stub S3.
        people[0].addProperty("profileImage", "https://s3-us-west-2.amazonaws.com/wedding-photos/rani.jpg");
        people[2].addProperty("weddingDate", new GregorianCalendar(2027, Calendar.FEBRUARY, 14, 12, 0).getTimeInMillis());
        WallFragment wall = openWall(people[1], people[2]);
        ListView list = posts(wall);
        // Adapter index 0 is the header, showing the wedding date with its weekday.
        assertEquals("Sunday, 14 Feb 2027", text(list.getAdapter().getView(0, null, list), R.id.tvMarriageDate));
        assertEquals(1 + WallService.PAGE, list.getCount());
        // Newest first: row 0 holds Wish 12 and row 9 holds Wish 3.
        assertEquals("Wish 12", text(postRow(wall, 0), R.id.tvMessage));
        assertEquals("Guest", text(postRow(wall, 0), R.id.tvCreatedBy));
        assertEquals("Wish 3", text(postRow(wall, 9), R.id.tvMessage));
        View coupleRow = postRow(wall, 1);
        ImageView author = (ImageView) coupleRow.findViewById(R.id.ivCreatedBy);
        // Red carries almost no blue; the bound of 60 rather than 0 allows for JPEG colour drift.
        waitFor("the couple's photo", () -> author.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) author.getDrawable()).getBitmap().getPixel(5, 5)) < 60);
        Drawable couplesPhoto = author.getDrawable();
        // Index 1 is the guest's post, so passing the couple's row as the old view checks that a
        // reused row drops the previous author's photo.
        list.getAdapter().getView(1, coupleRow, list); // the row reused for the guest, who has no photo
        assertNotSame(couplesPhoto, author.getDrawable());

        list.setSelection(list.getCount() - 1);
        // Idling lets the jump to the last row take effect before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        drag(list);
        // Thirteen is the header plus all 12 posts.
        waitFor("the next page", () -> list.getCount() == 13);
        assertEquals("Wish 1", text(postRow(wall, 11), R.id.tvMessage));

        // A congratulation shows a toast and puts a new post in the guest's name at the top.
        wall.getView().findViewById(R.id.btnCongratulateCouple).performClick();
        waitFor("the congratulation", () -> "You have congratulated couple.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Guest has congratulated the couple.", text(postRow(wall, 0), R.id.tvMessage));
    }

    @Test
    public void postCanBeLikedUnlikedMarkedAsSpamAndDeleted() {
        JsonObject[] people = makeWedding("actions", 2);
        long coupleId = people[0].get("id").getAsLong();
        long guestPost = Collections.max(WallService.posts.keySet()); // "Wish 2", the newest
        // The couple opens the wall, so the like and the spam report below carry coupleId.
        WallFragment wall = openWall(people[0], people[2]);

        postRow(wall, 0).findViewById(R.id.btnLike).performClick();
        // Both the toast and the counter text are awaited, since the row's counts arrive with the
        // stub's answer.
        waitFor("the like", () -> "Liked".equals(ShadowToast.getTextOfLatestToast())
                && text(postRow(wall, 0), R.id.tvLikesComments).equals("1 likes | 0 comments "));
        assertTrue(WallService.postLikes.get(guestPost).contains(coupleId));
        assertTrue(postRow(wall, 0).findViewById(R.id.btnLike).isSelected());

        postRow(wall, 0).findViewById(R.id.btnLike).performClick();
        waitFor("the unlike", () -> "Unliked".equals(ShadowToast.getTextOfLatestToast())
                && text(postRow(wall, 0), R.id.tvLikesComments).equals("0 likes | 0 comments "));
        assertFalse(WallService.postLikes.get(guestPost).contains(coupleId));

        // The row is kept because the menu's visibility changes on this view; postRow would
        // inflate a new one.
        View row = postRow(wall, 0);
        row.findViewById(R.id.btnSpamDelete).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvDelete).getVisibility());
        row.findViewById(R.id.tvSpam).performClick();
        waitFor("the spam report", () -> "Post marked as spam.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(WallService.spamReports.get(guestPost).contains(coupleId));

        postRow(wall, 0).findViewById(R.id.tvDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two items: the header and the remaining Wish 1.
        waitFor("the wall without the post", () -> posts(wall).getCount() == 2);
        assertFalse(WallService.posts.containsKey(guestPost));
        assertEquals("Wish 1", text(postRow(wall, 0), R.id.tvMessage));
    }

    @Test
    public void guestSeesNoDeleteAndActionsOnARemovedPostShowTheError() {
        JsonObject[] people = makeWedding("removed", 1);
        WallFragment wall = openWall(people[1], people[2]);
        View row = postRow(wall, 0);
        row.findViewById(R.id.btnSpamDelete).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.tvDelete).getVisibility());

        // The wedding's posts are removed from the stub while the row stays on screen, so the like
        // below fails server side.
        WallService.posts.values().removeIf(post -> post.get("profileId").equals(people[2].get("profileId")));
        row.findViewById(R.id.btnLike).performClick();
        waitFor("the error", () -> wall.getString(R.string.txt_true_false_error_msg).equals(ShadowToast.getTextOfLatestToast()));
    }
}
