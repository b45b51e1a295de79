/*
 * Seeds the stub backend and the app's stored sign-in state for tests. user, wedding, join and
 * event write JSON records into the stub services, with ids drawn from Store.nextId. wedding and
 * event return the very object put in the stub's map. signIn writes what the app keeps after a
 * sign-in into Store, WebConstants and shared preferences. image writes a one-colour JPEG, and
 * addToAlbum uploads files through the app's UploadImageThread.
 */
package com.ss.testing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.network.WebConstants;
import com.ss.stubs.AccountService;
import com.ss.stubs.EventService;
import com.ss.stubs.GalleryService;
import com.ss.stubs.Store;
import com.ss.utils.UploadImageThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** Data made for a test: users and weddings in the stub backend, and the app signed in. */
public class Fixtures {

    public static JsonObject user(String name, String email) {
        JsonObject user = AccountService.newUser(email, name);
        // On top of what newUser fills, the user gets a fixed password and mobile number.
        user.addProperty("password", "secret");
        user.addProperty("mobileNumber", "5550199");
        return user;
    }

    public static JsonObject wedding(JsonObject owner, String clientName, String bride, String groom) {
        // Profile ids and event ids share one counter in Store.
        long profileId = Store.nextId();
        JsonObject wedding = new JsonObject();
        wedding.addProperty("profileId", profileId);
        // The owner's id is copied so that signIn can tell owner from guest by comparing ids.
        wedding.add("ownerId", owner.get("id"));
        wedding.addProperty("clientName", clientName);
        wedding.addProperty("bridesName", bride);
        wedding.addProperty("groomsName", groom);
        wedding.addProperty("bridePhoto", "");
        wedding.addProperty("groomPhoto", "");
        wedding.add("guests", new JsonArray());
        Store.weddings.put(profileId, wedding);
        return wedding;
    }

    /** Adds the user to the wedding's guests, as a join does. */
    public static void join(JsonObject wedding, JsonObject user, int side, int relation) {
        JsonObject guest = new JsonObject();
        guest.add("userId", user.get("id"));
        guest.addProperty("side", side);
        guest.addProperty("relation", relation);
        // The array lives inside the wedding object, so a wedding returned by wedding() also gains
        // the guest in Store.weddings.
        wedding.getAsJsonArray("guests").add(guest);
    }

    /** An event of the wedding; side 1 groom, 2 bride, 3 common. */
    public static JsonObject event(JsonObject wedding, String name, long date, String time, String venue, int side) {
        JsonObject event = new JsonObject();
        event.addProperty("id", Store.nextId());
        event.add("profileId", wedding.get("profileId"));
        event.addProperty("name", name);
        event.addProperty("eventDate", date);
        event.addProperty("time", time);
        event.addProperty("city", venue);
        // The venue fills both city and venue, and hostedBy takes the side.
        event.addProperty("venue", venue);
        event.addProperty("hostedBy", side);
        event.add("rsvp", new JsonObject());
        EventService.events.put(event.get("id").getAsLong(), event);
        return event;
    }

    /** Saves the state a sign-in leaves for this user in this wedding, owner or guest; null: no wedding yet. */
    public static void signIn(JsonObject user, JsonObject wedding) {
        Context context = RuntimeEnvironment.getApplication();
        Store.currentUserId = user.get("id").getAsLong();
        WebConstants.saveClientId(context, user.get("clientId").getAsString());
        WebConstants.saveUserId(context, user.get("id").getAsString());
        WebConstants.setUserName(context, user.get("name").getAsString());
        // What the launch keeps of getAwsKey.
        AppTest.prefs().edit().putString("aws_access_key", "stub-access-key")
                .putString("aws_secret_key", "stub-secret-key")
                .putString("aws_bucket", AccountService.BUCKET).commit();
        // With no wedding, only the account state is saved; no owner flag or profile id is
        // written.
        if (wedding == null) {
            return;
        }
        // An owner gets the owner profile id and wedding details, a guest the current ones.
        boolean owner = wedding.get("ownerId").getAsLong() == user.get("id").getAsLong();
        String profileId = wedding.get("profileId").getAsString();
        WebConstants.setIsOwner(context, owner);
        String bride = wedding.get("bridesName").getAsString();
        String groom = wedding.get("groomsName").getAsString();
        if (owner) {
            WebConstants.saveOwnerProfileId(context, profileId);
            WebConstants.saveOwnerWeddingDetails(context, bride, groom, "", "");
        } else {
            WebConstants.saveProfileId(context, profileId);
            WebConstants.saveCurrentWeddingDetails(context, bride, groom, "", "");
        }
    }

    /** A JPEG of one colour in the device's Pictures folder, where the camera and the gallery keep photos. */
    public static File image(String name, int color) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // mkdirs is called because the Pictures folder may not exist yet; a file of the same name
        // is overwritten.
        file.getParentFile().mkdirs();
        // A 40 by 30 bitmap filled with the colour, written as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Uploads the images into the wedding's album (0-3) as sharing them there does, and returns the album. */
    public static JsonObject addToAlbum(JsonObject wedding, int album, File... images) {
        JsonObject target = GalleryService.albumsOf(wedding.get("profileId").getAsLong()).get(album).getAsJsonObject();
        ArrayList<String> paths = new ArrayList<String>();
        for (File image : images) {
            paths.add(image.getPath());
        }
        // Calling run() instead of start() runs the upload body on the test's thread, before the
        // method returns.
        new UploadImageThread(RuntimeEnvironment.getApplication(), paths, target.get("id").getAsInt(), false, "").run();
        return target;
    }
}
