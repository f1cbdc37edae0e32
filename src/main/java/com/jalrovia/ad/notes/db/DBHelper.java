/*
 * Owns the SQLite notes database and every read and write of it. New notes get fixed default
 * bookmark and colour values. The three update methods each fill a partial ContentValues and share
 * one update by id. Both list reads go through getNotes, with or without a filter. exportDB and
 * insertSQL make up the backup round trip: the first turns all rows into quoted lines and encrypts
 * them into one file, the second parses one decrypted line back into a row.
 */
package com.jalrovia.ad.notes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalrovia.ad.notes.Model.NotesModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The notes table. A backup line holds a row's values in COLUMNS order, each in double quotes,
 * comma-separated, with line breaks written as "~#@~" and quotes doubled; MainHomeScreen.importData
 * turns the double quotes into single ones before insertSQL reads the line back.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Notes.db";
    private static final String TABLE_NAME = "notes";
    /**
     * Sets both the column order of every query and the field order in backup lines, so reordering
     * it changes the backup format.
     */
    private static final String[] COLUMNS = {"id", "note", "date", "title", "bookmark", "themecolour"};

    public DBHelper(Context context) {
        // Version 1; raising the number makes onUpgrade run, which discards all notes.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT,"
                + " date TEXT, title TEXT, bookmark TEXT, themecolour TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every note in it before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insertNote(String note, String date, String title) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        values.put("date", date);
        values.put("title", title);
        // New notes always start with bookmark "false" and colour "#ffffff"; only the update
        // methods change these.
        values.put("bookmark", "false");
        values.put("themecolour", "#ffffff");
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public void updateData(String note, String date, String id, String title) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        values.put("date", date);
        values.put("title", title);
        // bookmark and themecolour are not put here, so an edit keeps the note's star and colour.
        update(values, id);
    }

    public void updateBookmark(String flag, String id) {
        ContentValues values = new ContentValues();
        values.put("bookmark", flag);
        update(values, id);
    }

    public void updateThemecolorData(String colour, String id) {
        ContentValues values = new ContentValues();
        values.put("themecolour", colour);
        update(values, id);
    }

    private void update(ContentValues values, String id) {
        // An id that matches no row updates nothing and raises no error.
        getWritableDatabase().update(TABLE_NAME, values, "id = ?", new String[]{id});
    }

    public void deleteNote(NotesModel notesModel) {
        getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{notesModel.getId()});
    }

    public ArrayList<NotesModel> getAllNotes() {
        // A null selection means no WHERE clause, so every row is returned; with no ORDER BY the
        // row order is not specified.
        return getNotes(null, null);
    }

    public ArrayList<NotesModel> getBookmarksAllNotes() {
        // Only rows whose bookmark text is exactly "true" match.
        return getNotes("bookmark = ?", new String[]{"true"});
    }

    private ArrayList<NotesModel> getNotes(String selection, String[] selectionArgs) {
        ArrayList<NotesModel> notes = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                // The indexes follow COLUMNS, so 0 is id and 5 is themecolour.
                notes.add(new NotesModel(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        return notes;
    }

    /**
     * Writes every row to dir/Notes.dat, AES-encrypted with the key MainHomeScreen.getData uses.
     */
    public void exportDB(Context context, String dir) {
        StringBuilder lines = new StringBuilder();
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, COLUMNS, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    // Doubles every double and single quote and turns each line break into ~#@~,
                    // so a row stays on one line: it's becomes it''s, and a line break between a
                    // and b becomes a~#@~b.
                    String value = cursor.getString(i).replace("\"", "\"\"").replace("'", "''").replace("\n", "~#@~");
                    // The first field opens with a bare quote and later ones with a comma and
                    // quote, giving "1","text",... for each row.
                    lines.append(i == 0 ? "\"" : ",\"").append(value).append('"');
                }
                lines.append('\n');
            }
        }
        try {
            // mkdirs returns false when the folder already exists; the result is not checked and
            // the write goes ahead.
            new File(dir).mkdirs();
            // The reading side must request the same "AES" transformation and key, because the
            // provider's default mode and padding are used here.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(), "AES"));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "Notes.dat"))) {
                // The whole backup is built in memory and encrypted with a single doFinal call.
                out.write(cipher.doFinal(lines.toString().getBytes()));
            }
        } catch (Exception e) {
            // Any failure, whether in creating the folder, the cipher or the write, is only
            // logged, and the caller gets no signal.
            Log.e("exportDB", e.toString());
        }
    }

    /**
     * Puts back one backup line, as importData hands it on: single-quoted values, a quote inside a
     * value doubled. A row of the same id is replaced.
     */
    public void insertSQL(String line) {
        // Splits the line on commas outside quotes, and inside quotes a doubled quote yields one.
        // For example, 'a,b','it''s' gives the two fields a,b and it's.
        ArrayList<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // A doubled quote counts as one character only inside a quoted field; elsewhere a
            // quote just opens or closes a field.
            if (c == '\'' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '\'') {
                field.append(c);
                i++;
            } else if (c == '\'') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // The last field has no comma after it, so it is added once the loop ends.
        fields.add(field.toString());
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // Fields are matched to COLUMNS by position, id included, so a restored note keeps the
            // id it was backed up with.
            values.put(COLUMNS[i], fields.get(i));
        }
        // CONFLICT_REPLACE removes the existing row with that id before inserting, so any edit
        // made since the backup is undone.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
