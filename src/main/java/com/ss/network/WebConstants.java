package com.ss.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * The saved state of the app, kept in the "shadi_saga" preferences beside the keys that
 * LauncherActivity writes itself (aws_access_key, aws_secret_key, aws_bucket, isAttendingWedding).
 * profileId is the wedding being viewed, ownerProfileId the user's own; "-1" means none.
 */
public class WebConstants {

	public static final String tag = "ShadiSaga";

	public static final String WHATSAPP = "com.whatsapp";

	private static final String PREFERENCES = "shadi_saga";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	private static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void saveClientId(Context context, String clientId) {
		putString(context, "clientId", clientId);
	}

	public static String getClientId(Context context) {
		return getPreferences(context).getString("clientId", "-1");
	}

	public static void saveUserId(Context context, String userId) {
		putString(context, "userId", userId);
	}

	public static String getUserId(Context context) {
		return getPreferences(context).getString("userId", "-1");
	}

	public static void setUserName(Context context, String userName) {
		putString(context, "userName", userName);
	}

	public static String getUserName(Context context) {
		return getPreferences(context).getString("userName", "");
	}

	public static void saveProfileId(Context context, String profileId) {
		putString(context, "profileId", profileId);
	}

	public static String getProfileId(Context context) {
		return getPreferences(context).getString("profileId", "-1");
	}

	/**
	 * The user's own wedding: once its id is known, as after a sign-in, it counts as set up.
	 */
	public static void saveOwnerProfileId(Context context, String profileId) {
		putString(context, "ownerProfileId", profileId);
		setInitiated(context);
	}

	public static String getOwnerProfileId(Context context) {
		return getPreferences(context).getString("ownerProfileId", "-1");
	}

	/**
	 * The wedding on screen: the user's own while isOwner, else the one last joined or chosen.
	 */
	public static String getCurrentProfileId(Context context) {
		return isOwner(context) ? getOwnerProfileId(context) : getProfileId(context);
	}

	public static void setIsOwner(Context context, boolean isOwner) {
		putBoolean(context, "isOwner", isOwner);
	}

	public static boolean isOwner(Context context) {
		return getPreferences(context).getBoolean("isOwner", false);
	}

	public static void saveOwnerWeddingDetails(Context context, String brideName, String groomName,
			String bridePhoto, String groomPhoto) {
		getPreferences(context).edit().putString("ownerBrideName", brideName)
				.putString("ownerGroomName", groomName).putString("ownerBridePhoto", bridePhoto)
				.putString("ownerGroomPhoto", groomPhoto).apply();
	}

	public static void saveCurrentWeddingDetails(Context context, String brideName, String groomName,
			String bridePhoto, String groomPhoto) {
		getPreferences(context).edit().putString("brideName", brideName)
				.putString("groomName", groomName).putString("bridePhoto", bridePhoto)
				.putString("groomPhoto", groomPhoto).apply();
	}

	/**
	 * "Groom & Bride" of the wedding on screen.
	 */
	public static String getCoupleName(Context context) {
		SharedPreferences preferences = getPreferences(context);
		if (isOwner(context))
			return preferences.getString("ownerGroomName", "") + " & "
					+ preferences.getString("ownerBrideName", "");
		return preferences.getString("groomName", "") + " & " + preferences.getString("brideName", "");
	}

	public static void saveSpouseEmail(Context context, String spouseEmail) {
		putString(context, "spouseEmail", spouseEmail);
	}

	public static String getSpouseEmail(Context context) {
		return getPreferences(context).getString("spouseEmail", "");
	}

	/**
	 * Set once the user's own wedding is created or its owner signs in.
	 */
	public static void setInitiated(Context context) {
		putBoolean(context, "isInitiated", true);
	}

	public static boolean isInitiated(Context context) {
		return getPreferences(context).getBoolean("isInitiated", false);
	}

	public static void setInvited(Context context) {
		putBoolean(context, "isInvited", true);
	}

	public static boolean isInvited(Context context) {
		return getPreferences(context).getBoolean("isInvited", false);
	}

	/**
	 * Written by LauncherActivity: true for "Attending", false for "Getting married".
	 */
	public static boolean isAttendingWedding(Context context) {
		return getPreferences(context).getBoolean("isAttendingWedding", false);
	}

	/**
	 * Marks the first visit as over.
	 */
	public static void setFirstTime(Context context) {
		putBoolean(context, "isFirstTime", false);
	}

	public static boolean isFirstTime(Context context) {
		return getPreferences(context).getBoolean("isFirstTime", true);
	}

	public static void setRegId(Context context, String regId) {
		putString(context, "regId", regId);
	}

	public static String getRegId(Context context) {
		return getPreferences(context).getString("regId", "");
	}

	/**
	 * The app version the reg id was saved under; 0 when none was saved.
	 */
	public static void setAppVersion(Context context, int appVersion) {
		getPreferences(context).edit().putInt("appVersion", appVersion).apply();
	}

	public static int getAppVersion(Context context) {
		return getPreferences(context).getInt("appVersion", 0);
	}

	public static int getRealAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Folder that downloaded photos are saved in.
	 */
	public static String getGalleryPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "WeddingBook";
	}

}
