/*
 * Exercises Drive backup and restore end to end. Before each test DriveStandIn.start runs and its
 * rootUrl is set as the drive.rootUrl system property, which is cleared again afterwards. Drive
 * work finishes on a background thread, so chooseAndWait clears old toasts and polls until the
 * expected one appears. One test covers the sign-in and network checks. The other signs in, backs
 * up twice and checks that a restore brings back the later backup.
 */
package com.jalrovia.ad.notes;

import static com.jalrovia.ad.notes.BackupTest.choose;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.jalrovia.ad.notes.Model.NotesModel;
import com.jalrovia.ad.notes.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import drive.DriveStandIn;

public class DriveTest extends AppTest {

    final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
    DriveStandIn drive;

    @Before
    public void startDrive() throws Exception {
        drive = DriveStandIn.start();
        System.setProperty("drive.rootUrl", drive.rootUrl());
    }

    @After
    public void stopDrive() {
        drive.stop();
        System.clearProperty("drive.rootUrl");
    }

    void chooseAndWait(MainHomeScreen home, String sheetEntry, String button, String toast) throws Exception {
        // Clearing toasts first stops an identical toast from an earlier step from satisfying the
        // wait.
        ShadowToast.reset();
        choose(home, sheetEntry, button);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void driveBackupNeedsSignInAndNetwork() {
        MainHomeScreen home = launch();
        choose(home, "Backup", "Google Drive Backup");
        assertEquals("Please Signin With your Google Account", ShadowToast.getTextOfLatestToast());
        // The sign-in request is recognised only by its intent action.
        assertEquals("com.google.android.gms.auth.api.signin.SIGN_IN",
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // A null active network makes the device look offline, so the second attempt must report
        // the network message.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(home, "Backup", "Google Drive Backup");
        assertEquals("Please Check Network Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInThenBackUpToDriveAndRestoreTheNewest() throws Exception {
        MainHomeScreen home = launch();
        choose(home, "Restore", "Google Drive Restore");
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.SIGN_IN", signIn.getAction());
        // Delivers a successful sign-in result carrying account extras, as if the sign-in screen
        // had returned.
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("email", "ann@example.com").putExtra("displayName", "Ann"));
        idle();
        assertEquals("Welcome Ann", ((TextView) home.findViewById(R.id.NameTV)).getText().toString());

        // A restore before any backup exists must report that no file was found.
        chooseAndWait(home, "Restore", "Google Drive Restore", "File Not Found");
        db.insertNote("first", "d", "A");
        chooseAndWait(home, "Backup", "Google Drive Backup", "Backup Complete");
        // Spaces the two uploads a few milliseconds apart so their modification times differ.
        Thread.sleep(5);
        db.insertNote("second", "d", "B");
        chooseAndWait(home, "Backup", "Google Drive Backup", "Backup Complete");
        String both = BackupTest.rows(db);
        for (NotesModel note : db.getAllNotes()) {
            db.deleteNote(note);
        }
        chooseAndWait(home, "Restore", "Google Drive Restore", "Restore Complete");
        // Only the second backup holds both notes, so matching both rows shows that the later file
        // was restored.
        assertEquals(both, BackupTest.rows(db));
    }
}
