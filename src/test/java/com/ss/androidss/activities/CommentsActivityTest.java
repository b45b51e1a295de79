/*
 * Drives the comments screen opened from a wall post against the WallService stub, reusing
 * WallFragmentTest's wedding and wall helpers. One test lists, adds, likes and unlikes comments
 * and hands the new count back to the wall; the other checks that blank text is refused locally
 * and that a comment on a deleted post is refused by the stub and leaves nothing behind. The
 * helpers below read rows through the adapter and post a comment by pressing the button.
 */
package com.ss.androidss.activities;

import static com.ss.androidss.fragments.WallFragmentTest.makeWedding;
import static com.ss.androidss.fragments.WallFragmentTest.openWall;
import static com.ss.androidss.fragments.WallFragmentTest.postRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ss.androidss.fragments.WallFragment;
import com.ss.stubs.WallService;
import com.ss.testing.AppTest;
import com.teldetra.android.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentsActivityTest extends AppTest {

    static View comment(CommentsActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lvComments);
        // Builds the row from the adapter with no recycled view, so it reflects current data even
        // when the row is not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static int count(CommentsActivity activity) {
        return ((ListView) activity.findViewById(R.id.lvComments)).getAdapter().getCount();
    }

    static void write(CommentsActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.etvComment)).setText(text);
        activity.findViewById(R.id.btnPostComment).performClick();
    }

    @Test
    public void commentsAreListedAddedCountedOnTheWallAndLiked() {
        // people[0] writes the first comment; the wall is opened with people[1] and people[2], and
        // guestId is people[1]'s id, the one the likes are checked under.
        JsonObject[] people = makeWedding("comments", 1);
        // The highest post id in the stub is the post the wall is expected to show in row 0.
        long postId = Collections.max(WallService.posts.keySet());
        long coupleComment = WallService.newComment(people[0], postId, "Thank you all!").get("id").getAsLong();
        long guestId = people[1].get("id").getAsLong();
        WallFragment wall = openWall(people[1], people[2]);
        // The label ends with a space, so the match must keep it.
        assertEquals("0 likes | 1 comments ", text(postRow(wall, 0), R.id.tvLikesComments));

        postRow(wall, 0).findViewById(R.id.btnComment).performClick();
        // The wall only asks for the screen to start; the test starts it itself with the same
        // intent.
        Intent started = shadowOf(wall.getActivity()).getNextStartedActivityForResult().intent;
        CommentsActivity comments = start(CommentsActivity.class, started);
        // Comments load asynchronously, so the test polls until the list has the one comment.
        waitFor("the comments", () -> count(comments) == 1);
        assertEquals("Thank you all!", text(comment(comments, 0), R.id.tvComment));
        assertEquals("Rani comments", text(comment(comments, 0), R.id.tvProfileName));

        write(comments, "Best wishes!");
        waitFor("the new comment", () -> count(comments) == 2);
        assertEquals("Best wishes!", text(comment(comments, 1), R.id.tvComment));
        assertEquals("Guest comments", text(comment(comments, 1), R.id.tvProfileName));
        // The input box is emptied after a successful post.
        assertEquals("", ((EditText) comments.findViewById(R.id.etvComment)).getText().toString());

        View row = comment(comments, 0);
        row.findViewById(R.id.tvLike).performClick();
        // Label and count change at once, before the stub confirms the like.
        assertEquals("Unlike", text(row, R.id.tvLike));
        assertEquals("1", text(row, R.id.btnLike));
        waitFor("the comment's like", () -> WallService.commentLikes.get(coupleComment).contains(guestId));
        waitFor("the like confirmed", () -> "Liked".equals(ShadowToast.getTextOfLatestToast()));
        // After the confirmation the list is reloaded and must still show one like.
        waitFor("the list reloaded", () -> "1".equals(text(comment(comments, 0), R.id.btnLike)));
        // The reload replaces the row views, so the row is fetched again before the unlike click.
        row = comment(comments, 0);
        row.findViewById(R.id.tvLike).performClick();
        assertEquals("0", text(row, R.id.btnLike));
        waitFor("the comment's unlike", () -> !WallService.commentLikes.get(coupleComment).contains(guestId));

        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
        // Handing the screen's result to the wall makes it refresh the post's count to 2 comments.
        shadowOf(wall.getActivity()).receiveResult(started, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals("0 likes | 2 comments ", text(postRow(wall, 0), R.id.tvLikesComments));
    }

    @Test
    public void aCommentNeedsATextAndAPostThatStillExists() {
        JsonObject[] people = makeWedding("nocomment", 1);
        long postId = Collections.max(WallService.posts.keySet());
        WallFragment wall = openWall(people[1], people[2]);
        postRow(wall, 0).findViewById(R.id.btnComment).performClick();
        CommentsActivity comments = start(CommentsActivity.class,
                shadowOf(wall.getActivity()).getNextStartedActivityForResult().intent);

        // Whitespace-only text counts as empty and is refused before any request.
        write(comments, "  ");
        assertEquals(comments.getString(R.string.txt_msg_required), ShadowToast.getTextOfLatestToast());

        // Deleting the post from the stub makes the next comment fail on the stub's side, with the
        // stub's refusal text shown.
        WallService.posts.remove(postId);
        write(comments, "Too late");
        waitFor("the refusal", () -> "A comment needs its post and a text.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(comments));
        assertFalse(WallService.comments.values().stream().anyMatch(c -> c.get("postId").getAsLong() == postId));
        // Nothing changed, so no result is set for the wall.
        assertNull(shadowOf(comments).getResultIntent());
    }
}
