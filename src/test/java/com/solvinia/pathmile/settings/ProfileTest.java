/*
 * Covers the profile screen of a personal account: renaming it, then taking a photo, choosing one
 * and removing it. No camera or gallery runs. A content provider registered under the media store
 * authority serves one PNG the test writes, and the photo helper answers the activity the app
 * starts with a result. The static photo file links the test to the provider, so it must be
 * written before the provider is asked for it. Every check reads the user from the server through
 * a fresh sign-in.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.changepassword.ProfileFragment;
import com.solvinia.pathmile.support.Device;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J25: the profile name, and the photo taken, chosen and removed. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static BackendServer server;
    /**
     * Set by the test and read by Media; it must be set before any file is opened through the
     * provider.
     */
    private static File photo;

    /** The device's media store, as far as the camera needs it: one image, the test's photo. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert yields the given URI with "1" appended, whatever values are passed, so
            // the app always gets a content URI back for its image.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Whatever URI is opened, and in whatever mode, the reader gets the test's photo
            // read-only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // No query results; only inserting, opening a file and reporting the type are served.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    private static JsonObject user() {
        return Screen.init(server, "pat@example.com", "personal-pass-1").getAsJsonObject("user");
    }

    /** Taps the photo, picks the option from the list dialog, and answers the activity it starts with the photo. */
    private static void photo(FragmentActivity main, int option, int resultCode) {
        main.findViewById(R.id.profileImage).performClick();
        AlertDialog dialog = (AlertDialog) Screen.dialog();
        // Position and id both equal the option index; the test's checks show 0 takes a photo, 1
        // chooses one and 2 removes it.
        dialog.getListView().performItemClick(null, option, option);
        Device.settle(300);
        // A result code of 0 delivers no result, for options that start no activity; any other
        // code requires that an activity was started, or started is null and the call fails.
        if (resultCode != 0) {
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // Only option 1 returns data, the photo's file URI, as a picker does; every other
            // answer carries no data.
            Intent data = option == 1 ? new Intent().setData(Uri.fromFile(photo)) : null;
            shadowOf(main).receiveResult(started.intent, resultCode, data);
        }
    }

    @Test
    public void renameAndChangeThePhoto() throws IOException {
        photo = new File(Device.app().getCacheDir(), "photo.png");
        // A 40 by 30 solid red bitmap saved as PNG; the quality argument of 100 is ignored for the
        // lossless PNG format.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered after the file exists, so the first openFile can already
        // serve it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Camera and storage permissions are granted beforehand, so the photo flow does not need
        // to request them.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Profile Settings");
        ProfileFragment profile = Screen.current(main, ProfileFragment.class);
        EditText name = profile.getView().findViewById(R.id.editTextUsername);
        // The field holds the server's name once the profile has loaded.
        assertTrue(Device.waitUntil(() -> name.getText().toString().equals("Pat Personal"), 5000));

        // A blank name is submitted first; the assertions only require that the later name reaches
        // the server and that the success toast appears.
        name.setText("   ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        name.setText("Pat Quinn Public");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Device.waitUntil(() -> "Profile updated successfully!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("Pat Quinn Public", user().get("name").getAsString());
        // The initials of the three-word name are the first letters of its first two words, so
        // there are two letters, not three.
        assertEquals("PQ", ((TextView) profile.getView().findViewById(R.id.txtNameInitials)).getText().toString());

        // Picks the last option and answers no activity, before the real photo steps begin.
        photo(main, 3, 0);
        photo(main, 0, Activity.RESULT_OK);
        // After taking a photo the server has an avatar; its value is kept so the chosen photo can
        // be told apart from it.
        assertTrue(Device.waitUntil(() -> !Screen.none(user(), "avatar"), 5000));
        String taken = user().get("avatar").getAsString();
        photo(main, 1, Activity.RESULT_OK);
        assertTrue(Device.waitUntil(() -> !user().get("avatar").getAsString().equals(taken), 5000));
        // Removing starts no activity; the server's avatar becomes null or absent and the initials
        // show again.
        photo(main, 2, 0);
        assertTrue(Device.waitUntil(() -> Screen.none(user(), "avatar"), 5000));
        assertTrue(profile.getView().findViewById(R.id.txtNameInitials).isShown());
    }
}
