/*
 * Checks the local backup and restore round trip through the app's own menus. choose reaches an
 * action through the Backup drawer item, a bottom sheet entry and a dialog button. rows flattens
 * the table into one string, so the state before and after a restore can be compared in a single
 * assert. The tests cover a full restore, a restore over edited rows, and the missing-file and
 * undecryptable-file messages.
 */
package com.jalrovia.ad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrovia.ad.notes.Model.NotesModel;
import com.jalrovia.ad.notes.db.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class BackupTest extends AppTest {

    /**
     * Uses the same Notes.db the app opens, so rows written here are what the app backs up and
     * lists.
     */
    final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /** Drawer -> Backup -> the bottom sheet's entry -> the dialog's button. */
    static void choose(MainHomeScreen home, String sheetEntry, String button) {
        // performIdentifierAction runs the drawer item's handler directly, without opening the
        // drawer.
        HomeScreenTest.drawerMenu(home).performIdentifierAction(R.id.BackUp, 0);
        idle();
        tap(dialog(), sheetEntry);
        tap(dialog(), button);
    }

    static String rows(DBHelper db) {
        StringBuilder rows = new StringBuilder();
        for (NotesModel n : db.getAllNotes()) {
            // Joining every field with | makes any change from escaping line breaks, quotes or
            // commas show as a string mismatch.
            rows.append(String.join("|", n.getId(), n.getNote(), n.getDate(), n.getNoteTitle(),
                    n.getIsBookmark(), n.getThemeColour())).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void localRestoreBringsBackedUpNotesBackWhole() {
        // The two notes hold a line break, a comma and an apostrophe, each of which the backup
        // line must escape.
        db.insertNote("line one\nline, two", "01 Jan, 2026 09:00 AM", "First");
        db.insertNote("it's done", "02 Jan, 2026 10:00 PM", "Second");
        // The second listed row is starred and coloured, so the two columns that differ from the
        // defaults are covered too.
        String starred = db.getAllNotes().get(1).getId();
        db.updateBookmark("true", starred);
        db.updateThemecolorData("#ffa779", starred);
        String before = rows(db);
        MainHomeScreen home = launch();

        choose(home, "Backup", "Local Backup");
        assertEquals("Backup Created: " + home.m_chosenDir, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(home.m_chosenDir, "Notes.dat").isFile());
        for (NotesModel note : db.getAllNotes()) {
            // Emptying the table means the restore alone must bring every row back.
            db.deleteNote(note);
        }

        choose(home, "Restore", "Local Restore");
        assertEquals("Restore Complete", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows(db));
        // Two cards show that the home list reloaded after the restore.
        assertEquals(2, cards(home).getChildCount());
        // Editing a row and restoring again checks that rows with the same id are replaced, not
        // kept or duplicated.
        db.updateData("edited", "d", starred, "E");
        choose(home, "Restore", "Local Restore");
        assertEquals("Restore Complete", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows(db));
    }

    @Test
    public void localRestoreReportsAMissingOrDamagedFile() throws Exception {
        MainHomeScreen home = launch();
        // m_chosenDir is the folder the app backs up into and restores from.
        File dat = new File(home.m_chosenDir, "Notes.dat");
        choose(home, "Restore", "Local Restore");
        assertEquals("No Backup File Exists on path: " + dat.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Plain bytes that cannot be decrypted must produce the corrupted-file message.
        try (FileOutputStream out = new FileOutputStream(dat)) {
            out.write("not a backup".getBytes());
        }
        choose(home, "Restore", "Local Restore");
        assertEquals("File Corrupted", ShadowToast.getTextOfLatestToast());
    }
}
