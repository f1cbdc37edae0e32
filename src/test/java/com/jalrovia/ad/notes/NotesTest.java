/*
 * Drives the notes app through its screens under Robolectric and checks both what the screens show
 * and what DBHelper has stored. Tests that need existing notes insert them through db before
 * launch(), so the home list is built from them; the others create notes through the editor. The
 * helpers chain clicks: a click that starts a screen is followed by next() to get that screen.
 * Bookmark and theme checks reach the bookmark screen through open(), which fires a drawer item.
 * Card positions follow the order in which notes were added, and the assertions rely on that.
 */
package com.jalrovia.ad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrovia.ad.notes.db.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotesTest extends AppTest {

    /**
     * Built on the same application context the launched screens use. Rows inserted here therefore
     * appear in their lists, and rows they save are read back through getAllNotes in the order
     * they were added.
     */
    final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    AddNoteActivity editor(MainHomeScreen home) {
        // Clicks the home screen's add button and returns the activity that click started, as
        // found by next(). Callers expect an AddNoteActivity.
        home.findViewById(R.id.add_btn).performClick();
        return next(home);
    }

    static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static View card(android.app.Activity screen, int i) {
        // Takes the i-th card of the screen's list and narrows it to its ll_notesubtitle view, the
        // part that takes clicks and long presses and holds the note's text. An i past the last
        // card gives null from getChildAt and so a NullPointerException.
        return cards(screen).getChildAt(i).findViewById(R.id.ll_notesubtitle);
    }

    @Test
    public void addedNotesShowOnTheHomeList() {
        MainHomeScreen home = launch();
        AddNoteActivity editor = editor(home);
        // An editor opened from the add button carries AddnoteType "add" in its intent.
        assertEquals("add", editor.getIntent().getStringExtra("AddnoteType"));
        type(editor, R.id.title_ed, "Shop");
        type(editor, R.id.ed_addnote, "milk");
        // After a four-letter title and a four-letter body, the counter shows 4 against a limit of
        // 1200.
        assertEquals("4/1200", ((TextView) editor.findViewById(R.id.wordcountTV)).getText().toString());
        editor.findViewById(R.id.btn_save).performClick();
        // Saving finishes the editor.
        assertTrue(editor.isFinishing());
        back(home);
        // A second editor is left at once through back_text with nothing typed, and it still adds
        // a note: the Untitled/Empty card checked below.
        editor(home).findViewById(R.id.back_text).performClick();
        back(home);
        editor = editor(home);
        // The third note has only a body and is left through the system back button, which also
        // keeps it.
        type(editor, R.id.ed_addnote, "eggs");
        editor.onBackPressed();
        back(home);

        // There are three cards, in the order they were made: saved, left empty, left by back.
        assertEquals(3, cards(home).getChildCount());
        assertTrue(shows(card(home, 0), "Shop") && shows(card(home, 0), "milk"));
        assertTrue(shows(card(home, 1), "Untitled") && shows(card(home, 1), "Empty"));
        assertTrue(shows(card(home, 2), "eggs"));
        // The stored date has the form two-digit day, three-letter month, comma, four-digit year,
        // then hh:mm and AM or PM.
        assertTrue(db.getAllNotes().get(0).getDate().matches("\\d\\d \\w{3}, \\d{4} \\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void editingChangesOnlyThatNote() {
        // Seeded before launch so the home list shows both. The arguments run note text, "d", then
        // title, as the editor's fields below confirm.
        db.insertNote("a", "d", "A");
        db.insertNote("b", "d", "B");
        MainHomeScreen home = launch();
        // On the home screen, clicking a card opens it straight in the editor, filled from that
        // note.
        card(home, 0).performClick();
        AddNoteActivity editor = next(home);
        assertEquals("a", ((EditText) editor.findViewById(R.id.ed_addnote)).getText().toString());
        assertEquals("A", ((EditText) editor.findViewById(R.id.title_ed)).getText().toString());
        type(editor, R.id.ed_addnote, "a2");
        editor.findViewById(R.id.btn_save).performClick();
        back(home);
        assertTrue(shows(card(home, 0), "a2"));
        // The second note's body is still "b", so saving changed only the row that was opened.
        assertEquals("b", db.getAllNotes().get(1).getNote());

        // Bookmarked directly in the database. On the bookmark screen a card click opens a dialog
        // instead, and its Edit item opens the editor on that same note.
        db.updateBookmark("true", db.getAllNotes().get(1).getId());
        BookmarkActivity bookmarks = open(home, R.id.bookmark);
        card(bookmarks, 0).performClick();
        tap(dialog(), "Edit");
        editor = next(bookmarks);
        assertEquals("b", ((EditText) editor.findViewById(R.id.ed_addnote)).getText().toString());
    }

    <T extends android.app.Activity> T open(MainHomeScreen home, int drawerItem) {
        // Fires the drawer item as if it had been chosen and returns the screen it started. T is
        // taken from the caller's variable, so a drawer item that starts a different activity
        // fails with ClassCastException at the assignment.
        HomeScreenTest.drawerMenu(home).performIdentifierAction(drawerItem, 0);
        return next(home);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        AddNoteActivity editor = editor(launch());
        type(editor, R.id.ed_addnote, "hello");
        // With text present, copy puts it on the clipboard and toasts "text copied". With an empty
        // body the toast says instead that a blank note cannot be copied.
        editor.findViewById(R.id.copy_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("text copied", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.ed_addnote, "");
        editor.findViewById(R.id.copy_text).performClick();
        assertEquals("Blank note cannot be copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextThroughAChooser() {
        AddNoteActivity editor = editor(launch());
        type(editor, R.id.ed_addnote, "hello");
        editor.findViewById(R.id.share_text).performClick();
        // Share starts a chooser rather than a send intent directly. The ACTION_SEND intent, with
        // the body as EXTRA_TEXT, rides inside the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchMatchesBodyIgnoringCaseAndTitleByCase() throws Exception {
        db.insertNote("shopping list", "d", "Groceries");
        db.insertNote("call bob", "d", "shopping");
        MainHomeScreen home = launch();
        // "Shop" matches the body "shopping list" even though the case differs. It does not match
        // the second note, whose title "shopping" differs from "Shop" only in case. So body
        // matching ignores case and title matching does not. The list count is polled with waitFor
        // rather than read once.
        type(home, R.id.search_ed, "Shop");
        waitFor(() -> cards(home).getChildCount() == 1);
        assertTrue(shows(card(home, 0), "shopping list"));
        // Clearing the search brings back every note.
        type(home, R.id.search_ed, "");
        waitFor(() -> cards(home).getChildCount() == 2);
    }

    @Test
    public void starBookmarksAndTheBookmarkScreenListsOnlyThose() {
        db.insertNote("a", "d", "A");
        db.insertNote("b", "d", "B");
        MainHomeScreen home = launch();
        // The star on the second card bookmarks it: the row's isBookmark becomes the string "true"
        // and the image switches to the filled star resource.
        cards(home).getChildAt(1).findViewById(R.id.star_blank_img).performClick();
        assertEquals("true", db.getAllNotes().get(1).getIsBookmark());
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(((ImageView) cards(home).getChildAt(1)
                .findViewById(R.id.star_blank_img)).getDrawable()).getCreatedFromResId());

        // The bookmark screen lists only the starred note. Unstarring it there removes its card at
        // once and stores "false".
        BookmarkActivity bookmarks = open(home, R.id.bookmark);
        assertEquals(1, cards(bookmarks).getChildCount());
        assertTrue(shows(card(bookmarks, 0), "b"));
        cards(bookmarks).getChildAt(0).findViewById(R.id.star_blank_img).performClick();
        assertEquals(0, cards(bookmarks).getChildCount());
        assertEquals("false", db.getAllNotes().get(1).getIsBookmark());
        // back_text_book closes the bookmark screen.
        bookmarks.findViewById(R.id.back_text_book).performClick();
        assertTrue(bookmarks.isFinishing());

        // With no bookmarks left, the screen shows nodataTV and toasts "No Data".
        bookmarks = open(home, R.id.bookmark);
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.nodataTV).getVisibility());
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());
        // Bookmark changes made in the database while this screen is open appear in its list after
        // back(bookmarks), both when adding and when removing.
        db.updateBookmark("true", db.getAllNotes().get(1).getId());
        back(bookmarks);
        assertEquals(1, cards(bookmarks).getChildCount());
        db.updateBookmark("false", db.getAllNotes().get(1).getId()); // as the home screen's star does
        back(bookmarks);
        assertEquals(0, cards(bookmarks).getChildCount());
    }

    @Test
    public void deleteRemovesTheNote() throws Exception {
        db.insertNote("a", "d", "A");
        db.insertNote("b", "d", "B");
        MainHomeScreen home = launch();
        // On the home screen a long press opens the note's action dialog; on the bookmark screen a
        // plain click does.
        card(home, 0).performLongClick();
        tap(dialog(), "Delete");
        assertEquals(1, cards(home).getChildCount());
        // The remaining note is "b", so the first card was the one deleted.
        assertEquals("b", db.getAllNotes().get(0).getNote());
        // Searching for "a" finds nothing, so the deleted note is gone from search results as well
        // as from the list.
        type(home, R.id.search_ed, "a");
        waitFor(() -> cards(home).getChildCount() == 0);

        db.updateBookmark("true", db.getAllNotes().get(0).getId());
        BookmarkActivity bookmarks = open(home, R.id.bookmark);
        card(bookmarks, 0).performClick();
        tap(dialog(), "Delete");
        assertEquals(0, cards(bookmarks).getChildCount());
        assertTrue(db.getAllNotes().isEmpty());
    }

    @Test
    public void chosenColourIsSavedAndShownDefaultResetsIt() {
        db.insertNote("a", "d", "A");
        MainHomeScreen home = launch();
        card(home, 0).performLongClick();
        tap(dialog(), "Themes");
        // Pressing Select before any swatch is chosen leaves the picker open.
        tap(dialog(), "Select");
        assertTrue("no swatch chosen: the picker stays", ShadowDialog.getLatestDialog().isShowing());
        // The swatch at grid position 1 stores "#ffa779", and the card's background becomes a
        // ColorDrawable of that colour.
        swatch(1).performClick();
        tap(dialog(), "Select");
        assertEquals("#ffa779", db.getAllNotes().get(0).getThemeColour());
        assertEquals(Color.parseColor("#ffa779"), ((ColorDrawable) cards(home).getChildAt(0).getBackground()).getColor());

        card(home, 0).performLongClick();
        tap(dialog(), "Themes");
        // Default stores "#ffffff" in place of the chosen colour.
        tap(dialog(), "Default");
        assertEquals("#ffffff", db.getAllNotes().get(0).getThemeColour());

        db.updateBookmark("true", db.getAllNotes().get(0).getId());
        BookmarkActivity bookmarks = open(home, R.id.bookmark);
        // The same Themes picker is reachable from the bookmark screen's dialog. There, the swatch
        // at position 7 stores "#5d9c6d".
        card(bookmarks, 0).performClick();
        tap(dialog(), "Themes");
        swatch(7).performClick();
        tap(dialog(), "Select");
        assertEquals("#5d9c6d", db.getAllNotes().get(0).getThemeColour());
    }

    static View swatch(int i) {
        // Starts at the dialog's android.R.id.custom view and follows first children down until it
        // reaches a GridLayout, so the grid may sit under any number of wrappers. A non-ViewGroup
        // met before the grid throws ClassCastException. The argument i is the swatch's position
        // within the grid.
        View grid = dialog().findViewById(android.R.id.custom);
        while (!(grid instanceof GridLayout)) {
            grid = ((android.view.ViewGroup) grid).getChildAt(0);
        }
        return ((GridLayout) grid).getChildAt(i);
    }
}
