/*
 * Checks the lists of people who liked a post and who liked a comment. Likes are written straight
 * into WallService, then the comments screen opens each list, from the post's like count and from
 * the comment's like button.
 */
package com.ss.androidss.activities;

import static com.ss.androidss.fragments.WallFragmentTest.makeWedding;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ss.stubs.WallService;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.Test;

public class LikedUsersActivityTest extends AppTest {

    static String names(LikedUsersActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvLikedUsers);
        // Each row is built fresh through the adapter with no recycled view; every row's text ends
        // in " likes", so two likers read as "A likes, B likes".
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(list.getAdapter().getView(i, null, list), R.id.tvLikedUserName);
        }
        return String.join(", ", names);
    }

    @Test
    public void listsWhoLikedAPostAndWhoLikedAComment() {
        JsonObject[] people = makeWedding("likes", 1);
        // The largest post id is taken as the post under test.
        long postId = Collections.max(WallService.posts.keySet());
        long coupleId = people[0].get("id").getAsLong();
        long commentId = WallService.newComment(people[1], postId, "Lovely!").get("id").getAsLong();
        // Insertion-ordered sets keep the likers in the order the expected names rely on: the
        // couple first, then the guest.
        WallService.postLikes.put(postId, new LinkedHashSet<Long>(Arrays.asList(coupleId, people[1].get("id").getAsLong())));
        WallService.commentLikes.put(commentId, new LinkedHashSet<Long>(Arrays.asList(coupleId)));
        Fixtures.signIn(people[1], people[2]);
        CommentsActivity comments = start(CommentsActivity.class,
                new Intent().putExtra("postId", (int) postId).putExtra("postLikeCount", 2));
        assertEquals("2 likes", text(comments.getWindow().getDecorView(), R.id.tvPostLikes));

        comments.findViewById(R.id.tvPostLikes).performClick();
        LikedUsersActivity postLikers = start(LikedUsersActivity.class, waitForStarted(comments, LikedUsersActivity.class));
        waitFor("who liked the post", () -> names(postLikers).equals("Rani likes, Guest likes"));

        waitFor("the comment", () -> CommentsActivityTest.count(comments) == 1);
        CommentsActivityTest.comment(comments, 0).findViewById(R.id.btnLike).performClick();
        LikedUsersActivity commentLikers = start(LikedUsersActivity.class, waitForStarted(comments, LikedUsersActivity.class));
        waitFor("who liked the comment", () -> names(commentLikers).equals("Rani likes"));
    }
}
