/*
 * Tests creating and editing the couple's wedding on the wedding form. Creating goes through every
 * input: code, which partner is filling in the form, both names, a date from the picker, two
 * photos each cropped in CropActivity, a cover photo and a spouse invite; the test then finds the
 * stored wedding by its owner and compares the uploaded photo bytes with the crops. A taken code
 * and a missing field are refused without creating anything, and opening the form from the events
 * drawer fills it from an existing wedding and saves changes back into it.
 */
package com.ss.androidss.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.ss.network.WebConstants;
import com.ss.stubs.S3Server;
import com.ss.stubs.Store;
import com.ss.testing.AppTest;
import com.ss.testing.Fixtures;
import com.teldetra.android.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyWeddingActionActivityTest extends AppTest {

    /**
     * Both helpers cast the found view to EditText, so the id must name one.
     */
    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the image for a photo, crops it in CropActivity and hands the crop back; returns its path. */
    static String pickAndCrop(MyWeddingActionActivity activity, int photo, Uri image) {
        // The photo click starts the image pick for result; answering it makes the form start the
        // crop screen for result, and that request is taken next.
        activity.findViewById(photo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // Idling lets the crop screen load the picked image before the crop button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.btnCrop).performClick();
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The crop screen returns the cropped file's path in the img extra; the test uses it to
        // compare bytes with the upload.
        return shadowOf(crop).getResultIntent().getStringExtra("img");
    }

    static JsonObject weddingOwnedBy(JsonObject user) {
        // Scans every stored wedding and returns the first whose owner id matches the user's id,
        // or null when the user owns none.
        for (JsonObject wedding : Store.weddings.values()) {
            if (wedding.get("ownerId").equals(user.get("id"))) {
                return wedding;
            }
        }
        return null;
    }

    @Test
    public void createWeddingWithCroppedPhotosCoverAndInviteOpensEvents() throws Exception {
        JsonObject groom = Fixtures.user("Ravi", "ravi@example.com");
        Fixtures.signIn(groom, null);
        File yours = File.createTempFile("yours", ".jpg");
        File spouses = File.createTempFile("spouses", ".jpg");
        // Two blank images of different sizes, so the two crops are separate files and the two
        // uploads can be told apart.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", yours);
        ImageIO.write(new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB), "jpg", spouses);

        MyWeddingActionActivity activity = start(MyWeddingActionActivity.class);
        ViewGroup covers = (ViewGroup) activity.findViewById(R.id.llCoverPhoto);
        // The three cover choices appear only after loading, so the test waits for all of them
        // before picking one.
        waitFor("cover photos", () -> covers.getChildCount() == 3);
        type(activity, R.id.etvWeddingCode, "RaviAsha2026");
        // Choosing groom makes the first name field the groom's and the second the bride's, as the
        // stored names show.
        activity.findViewById(R.id.btnGroom).performClick();
        type(activity, R.id.etvBrideOrGroomName, "Ravi");
        type(activity, R.id.etvGroomOrBrideName, "Asha");
        activity.findViewById(R.id.etvSelectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 4 appears as 05 in the yyyy-MM-dd field.
        picker.updateDate(2026, 4, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-05-16", text(activity, R.id.etvSelectDate));
        String yourCrop = pickAndCrop(activity, R.id.ivBrideOrGroom, Uri.fromFile(yours));
        String spouseCrop = pickAndCrop(activity, R.id.ivGroomOrBride, Uri.fromFile(spouses));
        // The cover at index 1 is stored as the cover URL ending in covers/2.jpg.
        covers.getChildAt(1).performClick();
        activity.findViewById(R.id.btnInvite).performClick();
        // Idling commits the invite dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View invite = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("inviteSpouse")).getView();
        ((EditText) invite.findViewById(R.id.etvSpouseEmail)).setText("asha@example.com");
        invite.findViewById(R.id.btnInviteSpouse).performClick();
        activity.findViewById(R.id.btnCreateWedding).performClick();

        waitForStarted(activity, EventActionActivity.class);
        JsonObject wedding = weddingOwnedBy(groom);
        assertEquals("RaviAsha2026", wedding.get("clientName").getAsString());
        assertEquals("Ravi & Asha", wedding.get("groomsName").getAsString() + " & " + wedding.get("bridesName").getAsString());
        assertEquals("asha@example.com", wedding.get("spouseEmail").getAsString());
        assertEquals("https://s3-us-west-2.amazonaws.com/wedding-photos/covers/2.jpg", wedding.get("coverPhotoUrl").getAsString());
        String prefix = "https://s3-us-west-2.amazonaws.com/";
        String groomPhoto = wedding.get("groomPhoto").getAsString();
        String bridePhoto = wedding.get("bridePhoto").getAsString();
        assertNotEquals(groomPhoto, bridePhoto);
        // Stripping the fixed host prefix from each photo URL leaves the key S3Server stored that
        // upload under; the stored bytes must equal the cropped file exactly.
        assertArrayEquals(Files.readAllBytes(new File(yourCrop).toPath()), S3Server.objects.get(groomPhoto.substring(prefix.length())));
        assertArrayEquals(Files.readAllBytes(new File(spouseCrop).toPath()), S3Server.objects.get(bridePhoto.substring(prefix.length())));
        // Creating also saves the owner profile id and the couple name, groom first.
        assertEquals(wedding.get("profileId").getAsString(), WebConstants.getOwnerProfileId(activity));
        assertEquals("Ravi & Asha", WebConstants.getCoupleName(activity));
    }

    @Test
    public void takenCodeAndMissingFieldAreRefused() {
        Fixtures.wedding(Fixtures.user("Dev", "dev@example.com"), "TakenCode", "Mira", "Dev");
        JsonObject bride = Fixtures.user("Nina", "nina@example.com");
        Fixtures.signIn(bride, null);
        MyWeddingActionActivity activity = start(MyWeddingActionActivity.class);
        type(activity, R.id.etvBrideOrGroomName, "Nina");
        type(activity, R.id.etvSelectDate, "2026-06-01");

        // The existing code differs only in letter case, yet it is refused, so the code check
        // ignores case.
        type(activity, R.id.etvWeddingCode, "takencode");
        activity.findViewById(R.id.btnCreateWedding).performClick();
        waitFor("the code check", () -> "Wedding Code already in use".equals(ShadowToast.getTextOfLatestToast()));

        // The spouse's name was empty in the first attempt too, yet that attempt got the code
        // message; with a free code the missing name is now what gets refused.
        type(activity, R.id.etvWeddingCode, "FreeCode");
        activity.findViewById(R.id.btnCreateWedding).performClick();
        String required = activity.getString(R.string.txt_msg_required);
        waitFor("the required message", () -> required.equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt stores a wedding or leaves the form.
        assertNull(weddingOwnedBy(bride));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editFromTheDrawerFillsTheFormAndSavesTheChange() {
        JsonObject bride = Fixtures.user("Lila", "lila@example.com");
        JsonObject wedding = Fixtures.wedding(bride, "LilaArun", "Lila", "Arun");
        // Bride as the user type makes the form put the bride's name in the first name field and
        // the groom's in the second.
        wedding.addProperty("userType", "Bride");
        wedding.addProperty("weddingDate", 1781481600000L);
        // A saved spouse email makes the invite button read Invited.
        wedding.addProperty("spouseEmail", "arun@example.com");
        Fixtures.signIn(bride, wedding);
        EventActionActivity events = start(EventActionActivity.class);
        ExpandableListView drawer = (ExpandableListView) events.findViewById(R.id.elvDrawerMenu);
        // Drawer position 1 opens the wedding form for editing.
        drawer.performItemClick(null, 1, 1);

        MyWeddingActionActivity activity = start(MyWeddingActionActivity.class,
                waitForStarted(events, MyWeddingActionActivity.class));
        waitFor("the wedding info", () -> text(activity, R.id.etvWeddingCode).equals("LilaArun"));
        assertEquals("Lila", text(activity, R.id.etvBrideOrGroomName));
        assertEquals("Arun", text(activity, R.id.etvGroomOrBrideName));
        // The expected text is derived from the same epoch value with the yyyy-MM-dd pattern
        // rather than written out.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1781481600000L)),
                text(activity, R.id.etvSelectDate));
        // The code can no longer be changed once the wedding exists.
        assertFalse(activity.findViewById(R.id.etvWeddingCode).isEnabled());
        assertEquals("Invited", ((Button) activity.findViewById(R.id.btnInvite)).getText().toString());
        type(activity, R.id.etvGroomOrBrideName, "Arun Kumar");
        activity.findViewById(R.id.btnCreateWedding).performClick();

        waitForStarted(activity, EventActionActivity.class);
        // The save writes into the same stored object the fixture returned, so that object now
        // holds the new name while the code and the bride's name stay as they were.
        assertEquals("Arun Kumar", wedding.get("groomsName").getAsString());
        assertEquals("Lila", wedding.get("bridesName").getAsString());
        assertEquals("LilaArun", wedding.get("clientName").getAsString());
        assertEquals("Arun Kumar & Lila", WebConstants.getCoupleName(activity));
    }
}
