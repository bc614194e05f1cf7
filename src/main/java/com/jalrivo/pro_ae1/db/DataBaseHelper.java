/*
 * Owns one SQLite file with four tables. Topics are filled once from a raw text resource when the
 * file is created. History gets one row per topic opened, and favourites and reminders hold at
 * most one row per topic id. Queries go through rows, which turns each result row into a map from
 * column name to string, so callers get ids as text and parse them. searchTopics ranks name
 * matches by their history count, and the reminder methods replace rather than add.
 */
package com.jalrivo.pro_ae1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrivo.pro_ae1.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's local database: the topics of each unit (loaded from res/raw/topics on creation), the
 * history of opened topics, the favourites and the reminders.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Kept for onCreate, which needs the resources to read the topic data.
     */
    Context context;

    public DataBaseHelper(Context context) {
        // This is version 1, and onCreate runs only when the file doesn't exist yet. An installed
        // copy therefore keeps the topics it was first loaded with.
        super(context, "pro_ae1.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE topics (offineTopicId INTEGER PRIMARY KEY, unit_id INTEGER, offineTopicName TEXT, description TEXT)");
        db.execSQL("CREATE TABLE history (topic_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE favourites (topic_id INTEGER PRIMARY KEY, name TEXT, content TEXT)");
        // History has no key, so repeated opens of one topic add separate rows.
        db.execSQL("CREATE TABLE reminders (topic_id INTEGER PRIMARY KEY, topic_name TEXT, time INTEGER)");
        // Each line of the data file is: topic id|unit id|name|description
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.topics)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // split takes a regex, so the pipe is escaped; an unescaped "|" would split
                // between every character. Trailing empty fields are dropped, so field 3 exists
                // only when the description is non-empty.
                String[] field = line.split("\\|");
                ContentValues values = new ContentValues();
                // A non-numeric id or unit throws NumberFormatException out of onCreate.
                values.put("offineTopicId", Integer.parseInt(field[0]));
                values.put("unit_id", Integer.parseInt(field[1]));
                values.put("offineTopicName", field[2]);
                values.put("description", field[3]);
                db.insert("topics", null, values);
            }
        } catch (IOException e) {
            // Wrapped because onCreate can't throw a checked exception, so the failure surfaces
            // from whichever call first opens the database.
            throw new IllegalStateException("The topic data can't be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only the first version.
    }

    /** Each row of the query as a map from column name to value. */
    ArrayList<HashMap<String, String>> rows(String sql, String... args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString turns INTEGER columns into decimal text and leaves NULL as null,
                    // so every map value is a String or null.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        // Returns an empty list, not null, when nothing matches.
        return rows;
    }

    boolean exists(String table, int topicId) {
        // True when one or more rows in the table have this topic id.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, "topic_id = ?", new String[]{String.valueOf(topicId)}) > 0;
    }

    public long TopicCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "topics");
    }

    public ArrayList<HashMap<String, String>> getAllOffTopics(Context context, int unitId) {
        return rows("SELECT offineTopicId, offineTopicName, description FROM topics WHERE unit_id = ? ORDER BY offineTopicId", String.valueOf(unitId));
    }

    /** The topics whose names contain the text, the most opened first. */
    public ArrayList<HashMap<String, String>> searchTopics(String text) {
        // The subquery counts each topic's history rows, so a topic opened three times sorts
        // before one opened once, and ties fall back to the name. The text is bound as a parameter
        // wrapped in "%", so it matches anywhere in the name, and SQLite's LIKE ignores ASCII
        // case.
        return rows("SELECT offineTopicId, offineTopicName, (SELECT COUNT(*) FROM history WHERE topic_id = offineTopicId) AS opened"
                + " FROM topics WHERE offineTopicName LIKE ? ORDER BY opened DESC, offineTopicName", "%" + text + "%");
    }

    public void insertHistory(String name, int id) {
        ContentValues values = new ContentValues();
        values.put("topic_id", id);
        values.put("name", name);
        // Each call adds a row, even for the same topic; the number of rows is what searchTopics
        // ranks by.
        getWritableDatabase().insert("history", null, values);
    }

    public boolean selectFav(int id) {
        return exists("favourites", id);
    }

    public void insertFav(String name, int id, String content) {
        ContentValues values = new ContentValues();
        values.put("topic_id", id);
        values.put("name", name);
        values.put("content", content);
        // topic_id is the primary key, so a second insert for the same topic fails;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        getWritableDatabase().insert("favourites", null, values);
    }

    /** The number of rows removed, or -1 when there was none. */
    public int deletefav(String name, int id) {
        int removed = getWritableDatabase().delete("favourites", "topic_id = ?", new String[]{String.valueOf(id)});
        return removed > 0 ? removed : -1;
    }

    public boolean selectAlarmCheck(int topicId) {
        return exists("reminders", topicId);
    }

    /** Saves the topic's reminder, replacing an earlier one. */
    public void saveReminder(int topicId, String topicName, long time) {
        ContentValues values = new ContentValues();
        values.put("topic_id", topicId);
        values.put("topic_name", topicName);
        values.put("time", time);
        // On a clash with the primary key, CONFLICT_REPLACE deletes the topic's old row and
        // inserts this one; this is how a changed time takes over.
        getWritableDatabase().insertWithOnConflict("reminders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The reminders, the soonest first, each with its time as text under "date". */
    public ArrayList<HashMap<String, String>> getReminders() {
        // time holds milliseconds while 'unixepoch' expects seconds, hence the division, and
        // 'localtime' shifts the result into the device zone. A reminder for 09:30 local on 15
        // January 2027 reads "15-01-2027 09:30". Ordering by the raw number keeps the soonest
        // first, which sorting the day-first text would not do.
        return rows("SELECT topic_id, topic_name, time, strftime('%d-%m-%Y %H:%M', time / 1000, 'unixepoch', 'localtime') AS date FROM reminders ORDER BY time");
    }

    public void deleteReminder(int topicId) {
        // Deleting a topic that has no reminder changes nothing.
        getWritableDatabase().delete("reminders", "topic_id = ?", new String[]{String.valueOf(topicId)});
    }
}
