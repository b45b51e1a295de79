/*
 * Tests of the profile screen. The first test loads the signed-in user's name and email, saves a
 * new name, and picks a gallery photo that CropActivity crops. The photo is uploaded to the S3
 * stub, and the test then checks the drawer header of the EventActionActivity the screen opens.
 * The second test checks that a blank name is refused. The fixture user JsonObject stands for the
 * backend record, so what the app writes is checked by reading it back.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.stubs.AccountService;
import com.ss.stubs.S3Server;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditProfileActivityTest extends AppTest {

    @Test
    public void loadsSavesAndUploadsACroppedPhotoTheDrawerThenShows() throws Exception {
        JsonObject user = Fixtures.user("Ravi Kumar", "ravi@example.com");
        Fixtures.signIn(user, Fixtures.wedding(user, "ravimeera", "Meera", "Ravi"));
        EditProfileActivity edit = start(EditProfileActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.etvName);
        waitFor("getUserInfo", () -> name.getText().toString().equals("Ravi Kumar"));
        assertEquals("ravi@example.com", ((EditText) edit.findViewById(R.id.etvEmail)).getText().toString());

        name.setText("Ravi K Sharma");
        edit.findViewById(R.id.btnUpdateProfile).performClick();
        // The update rewrites the fixture user's name field, which the wait polls.
        waitFor("updateUserInfo", () -> user.get("name").getAsString().equals("Ravi K Sharma"));

        edit.findViewById(R.id.ivProfile).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 120 by 80 blue JPEG is what the gallery will hand back.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // What a gallery app hands back: an item of its own provider.
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // Registering a stream for this URI lets the screen open the picked item and read the JPEG
        // bytes.
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop screen is built from the intent the profile screen started, and the test hands
        // its result code and intent back to the profile screen.
        Intent cropIntent = waitForStarted(edit, CropActivity.class);
        CropActivity crop = start(CropActivity.class, cropIntent);
        crop.findViewById(R.id.btnCrop).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), cropped);

        // Once the upload is done, the profile screen starts the events screen.
        Intent events = waitForStarted(edit, EventActionActivity.class);
        String url = user.get("profileImage").getAsString();
        // The stored URL must sit under appUser/<user id>/ in the stub's bucket.
        String prefix = "https://s3-us-west-2.amazonaws.com/" + AccountService.BUCKET + "/appUser/" + user.get("id").getAsString() + "/";
        assertTrue(url, url.startsWith(prefix));
        // The S3 stub keys objects by the URL's path after the host.
        byte[] uploaded = S3Server.objects.get(url.substring("https://s3-us-west-2.amazonaws.com/".length()));
        // The uploaded bytes must equal the file whose path the crop screen put in the "img"
        // extra.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("img")).toPath()), uploaded);

        EventActionActivity drawer = start(EventActionActivity.class, events);
        ExpandableListView menu = (ExpandableListView) drawer.findViewById(R.id.elvDrawerMenu);
        // A width of 80 rather than the source's 120 shows that the cropped image, not the
        // original, reached the header, along with the new name.
        waitFor("the drawer header", () -> menu.getChildCount() > 0
                && ((TextView) menu.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString().equals("Ravi K Sharma")
                && ((ImageView) menu.getChildAt(0).findViewById(R.id.ivUser)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) menu.getChildAt(0).findViewById(R.id.ivUser)).getDrawable()).getBitmap().getWidth() == 80);
    }

    @Test
    public void refusedUpdateShowsTheErrorAndKeepsTheName() {
        JsonObject user = Fixtures.user("Lata", "lata@example.com");
        Fixtures.signIn(user, Fixtures.wedding(user, "lata", "Lata", "Arun"));
        EditProfileActivity edit = start(EditProfileActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.etvName);
        waitFor("getUserInfo", () -> name.getText().toString().trim().equals("Lata"));

        // A name made of a single space is submitted.
        name.setText(" ");
        edit.findViewById(R.id.btnUpdateProfile).performClick();
        // The refusal shows the error string, and the stored name stays "Lata".
        waitFor("the error", () -> edit.getString(R.string.txt_true_false_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Lata", user.get("name").getAsString());
    }
}
