/*
 * Keeps notes in the note table of note.db. It offers title search, delete by noteid, insert, and
 * an update built from delete plus insert. Each method gets its database from this helper. Insert
 * and delete report success as a boolean by catching any exception.
 */
package com.ralnodor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnodor.activity.Note;

public class NoteDB extends SQLiteOpenHelper {

    public NoteDB(Context context) {
        super(context, "note.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // noteid as INTEGER PRIMARY KEY aliases the rowid. The column names time and from are
        // quoted; from is an SQL keyword.
        String nts = "CREATE TABLE note (noteid integer PRIMARY KEY ,title text,content text,'time' text,'from' text,AlertTime text)";
        db.execSQL(nts);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * An empty keyword lists every note; otherwise titles containing it match, and % or _ in it
     * act as wildcards. A null keyword throws. The caller closes the cursor.
     */
    public Cursor getnotelist(String keyword) {
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor tt;
        if (keyword.equals("")) {
            tt = sd.rawQuery("select * from note", null);
        } else {
            tt = sd.rawQuery("select * from note where title  like ?",
                    new String[] { "%" + keyword + "%" });
        }
        return tt;
    }

    public boolean deletenote(int noteid) {
        boolean ret = false;
        SQLiteDatabase sd = this.getWritableDatabase();
        // noteid is an int, so the quoted value is always digits. The INTEGER column's affinity
        // turns the text '7' into 7 before comparing.
        String nt = "delete from note where noteid='" + noteid
                + "'";
        try {
            // A noteid with no matching row is not an error, so the method still returns true.
            sd.execSQL(nt);
            ret = true;
        } catch (Exception err) {
            ret = false;
        }
        return ret;
    }

    public boolean insertnote(Note.NoteEntity ne) {
        boolean ret = false;
        SQLiteDatabase sd = this.getWritableDatabase();
        // The null first value lets SQLite choose noteid, normally one above the largest existing
        // id.
        String nt = "insert into note values(null,?,?,?,?,?)";
        // String.valueOf keeps null fields stored as the text "null"
        Object[] args = new Object[] { String.valueOf(ne.Title), String.valueOf(ne.Content),
                String.valueOf(ne.CreateTime), String.valueOf(ne.From), String.valueOf(ne.AlertTime) };
        try {
            sd.execSQL(nt, args);
            ret = true;
        } catch (Exception err) {
            ret = false;
        }
        return ret;
    }

    public boolean updatenote(Note.NoteEntity ne) {
        boolean ret = false;

        // The note is removed and stored again, so the new row gets a fresh noteid from insertnote
        // rather than keeping ne.Id.
        if (deletenote(ne.Id)) {
            insertnote(ne);
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public String TransactSQLInjection(String str) {
        // Without DOTALL, a dot does not cross line breaks, so each line holding a quote, a
        // semicolon or -- becomes a single space. For example, "a'b" turns into " ", while lines
        // without them stay unchanged.
        return str.replaceAll(".*([';]+|(--)+).*", " ");
    }
}
