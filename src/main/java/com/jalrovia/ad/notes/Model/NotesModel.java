/*
 * Holds one note's six text values in the order the notes table's columns are read, exposing them
 * only through getters, so a changed note means a new instance.
 */
package com.jalrovia.ad.notes.Model;

/**
 * One note row. The id travels as the "noteID" string extra, the theme colour is a string for
 * Color.parseColor and the bookmark flag is the text "true" or "false".
 */
public class NotesModel {

    /**
     * Every value is a string, the id included, matching how DBHelper reads every column with
     * getString.
     */
    String id, note, date, noteTitle, isBookmark, themeColour;

    public NotesModel(String id, String note, String date, String noteTitle, String isBookmark, String themeColour) {
        this.id = id;
        this.note = note;
        this.date = date;
        this.noteTitle = noteTitle;
        this.isBookmark = isBookmark;
        this.themeColour = themeColour;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public String getIsBookmark() {
        return isBookmark;
    }

    public String getThemeColour() {
        return themeColour;
    }
}
