/*
 * Keeps a local SQLite file with six tables (links, states, cities, requests, citations and
 * conference updates) and reads and writes them through one shared handle. Each query method calls
 * open() to get a writable handle, runs its SQL, copies cursor rows into object lists by column
 * position, and then calls close(). check, insert and update run whole SQL strings supplied by the
 * caller, while the getters build their own SELECTs. Raising DB_VERSION makes onUpgrade drop and
 * recreate every table, so any stored rows are lost.
 */
package com.fenberix.onkotool.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.fenberix.onkotool.object.Citation_Object;
import com.fenberix.onkotool.object.CityObject;
import com.fenberix.onkotool.object.ConferenceCalendarObject;
import com.fenberix.onkotool.object.LinkList_Object;
import com.fenberix.onkotool.object.RequestObject;
import com.fenberix.onkotool.object.StateObject;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {
    /**
     * Set by open(), read by every query method and closed in close(); it is reassigned on each
     * open() call.
     */
    private SQLiteDatabase sqliteDbinstance = null;
    /**
     * close() closes this field when it is non-null; insert declares a local with the same name,
     * so the statement it compiles is closed there and not through this field.
     */
    private SQLiteStatement stmnt;
    /**
     * When this differs from the version stored in the file, Android calls onUpgrade on the next
     * getWritableDatabase() call.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "onkotool.sqlite3";

    public static final String TBL_STATE = "tbl_state";
    public static final String TBL_CITY = "tbl_city";
    public static final String TABLE_LINKS = "tbl_links";
    public static final String TBL_REQUESTS = "tbl_requests";
    public static final String TBL_CITATIONS = "tbl_citations";
    public static final String TBL_CONF_UPDATES = "tbl_conference_updates";
    /**
     * Readers use SELECT * with positional getters, so this column order (id, linkTitle, links,
     * images, time) must match indices 0 to 4 in getLink.
     */
    public final String CREATE_TABLE_LINK = "CREATE TABLE IF NOT EXISTS " + TABLE_LINKS + "(id INTEGER PRIMARY KEY AUTOINCREMENT, linkTitle TEXT" + ", links TEXT" + ", images TEXT" + ", time TEXT)";
    /**
     * Under SQLite's affinity rules the type name TXT matches none of INT, CHAR, CLOB, TEXT, BLOB,
     * REAL, FLOA or DOUB, so these TXT columns get NUMERIC affinity and number-like text is stored
     * as a number.
     */
    public static final String QUERY_TBL_STATE = "CREATE TABLE IF NOT EXISTS " + TBL_STATE + " (id INTEGER PRIMARY KEY, name TXT, country_id INTEGER)";
    public static final String QUERY_TBL_CITY = "CREATE TABLE IF NOT EXISTS " + TBL_CITY + " (id INTEGER PRIMARY KEY, name TXT, state_id INTEGER)";
    public static final String QUERY_TBL_REQUESTS = "CREATE TABLE IF NOT EXISTS " + TBL_REQUESTS + " (id INTEGER PRIMARY KEY, title TXT, time TXT)";
    public static final String QUERY_TBL_CITATIONS = "CREATE TABLE IF NOT EXISTS " + TBL_CITATIONS + " (id INTEGER PRIMARY KEY, citation TXT, heading TXT, subheading TXT, type TXT, time TXT)";
    /**
     * start_timestamp is only used for ordering in getConference; it is never copied into a
     * returned object.
     */
    public static final String QUERY_TBL_CONF_UPDATES = "CREATE TABLE IF NOT EXISTS " + TBL_CONF_UPDATES + " (id INTEGER PRIMARY KEY, event TXT, start_date TXT, end_date TXT, venue TXT, site TXT, locality TXT, start_timestamp TXT)";

    public Database(Context context) {

        // No database is opened here; the file is created or upgraded on the first
        // getWritableDatabase() call, from open().
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet, and creates the same six tables
        // that onUpgrade recreates.
        db.execSQL(CREATE_TABLE_LINK);
        db.execSQL(QUERY_TBL_STATE);
        db.execSQL(QUERY_TBL_CITY);
        db.execSQL(QUERY_TBL_REQUESTS);
        db.execSQL(QUERY_TBL_CITATIONS);
        db.execSQL(QUERY_TBL_CONF_UPDATES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // oldVersion and newVersion are ignored, so any version change drops all six tables with
        // their data before recreating them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LINKS);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_STATE);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_CITY);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_REQUESTS);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_CITATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_CONF_UPDATES);

        db.execSQL(CREATE_TABLE_LINK);
        db.execSQL(QUERY_TBL_STATE);
        db.execSQL(QUERY_TBL_CITY);
        db.execSQL(QUERY_TBL_REQUESTS);
        db.execSQL(QUERY_TBL_CITATIONS);
        db.execSQL(QUERY_TBL_CONF_UPDATES);

    }

    public void open() {
        try {
            // If this throws, the error is only logged and the field keeps its earlier value,
            // which is null before the first successful open.
            sqliteDbinstance = this.getWritableDatabase();
        } catch (Exception e) {
            Log.e("Err in opening Database", e.getMessage().toString());
        }
    }

    @Override
    public void close() {
        // The database handle is closed first and then the statement field; each is skipped when
        // it is null.
        if (sqliteDbinstance != null) {
            sqliteDbinstance.close();
        }

        if (stmnt != null) {
            stmnt.close();
        }
    }

    public ArrayList<StateObject> getStates() {
        ArrayList<StateObject> temp = new ArrayList<>();
        StateObject dao;
        // Index 0 is always this placeholder with id 0, and database rows follow it sorted by
        // name, so 5 stored states give a list of 6.
        temp.add(new StateObject(0, "Select State", 0));
        String query = "SELECT * FROM tbl_state ORDER BY name ASC";
        open();
        // Columns are read by position as 0 id, 1 name and 2 country_id, matching the order in
        // QUERY_TBL_STATE.
        Cursor handle = sqliteDbinstance.rawQuery(query, null);
        if (handle != null) {
            int row = handle.getCount();
            // The count check keeps moveToFirst and the do/while from reading an empty cursor.
            if (row > 0) {
                handle.moveToFirst();
                do {
                    dao = new StateObject();
                    dao.id = handle.getInt(0);
                    dao.name = handle.getString(1);
                    dao.country_id = handle.getInt(2);
                    temp.add(dao);
                } while (handle.moveToNext());
            }
            handle.close();
        }
        close();
        return temp;
    }

    public ArrayList<CityObject> getCities(int state_id) {
        ArrayList<CityObject> temp = new ArrayList<>();
        CityObject dao;
        temp.add(new CityObject(0, "Select City", 0));
        // state_id is an int, so only a number is concatenated into the SQL; rows with another
        // state_id are left out, but the placeholder is still returned.
        String query = "SELECT * FROM tbl_city WHERE state_id=" + state_id + " ORDER BY name ASC";
        open();
        Cursor handle = sqliteDbinstance.rawQuery(query, null);
        if (handle != null) {
            int row = handle.getCount();
            if (row > 0) {
                handle.moveToFirst();
                do {
                    dao = new CityObject();
                    dao.id = handle.getInt(0);
                    dao.name = handle.getString(1);
                    dao.state_id = handle.getInt(2);
                    temp.add(dao);
                } while (handle.moveToNext());
            }
            handle.close();
        }
        close();
        return temp;
    }

    /**
     * query must be a full SELECT; the result is true when it returns at least one row, and the
     * handle is closed in both branches.
     */
    public boolean check(String query) {
        boolean found = false;
        open();
        Cursor handle = sqliteDbinstance.rawQuery(query, null);
        if (handle != null) {
            int row = handle.getCount();
            if (row > 0) {
                handle.close();
                close();
                found = true;
            } else {
                handle.close();
                close();
            }
        }
        return found;
    }

    /**
     * query must be a full INSERT statement. The result is the new row id from executeInsert, or
     * 0 when an exception was caught, because ret keeps its initial value.
     */
    public long insert(String query) {
        open();
        long ret = 0;
        SQLiteStatement stmnt = null;
        try {
            stmnt = sqliteDbinstance.compileStatement(query);
            ret = stmnt.executeInsert();
            stmnt.close();
            close();
        } catch (Exception e) {
            // stmnt is still null when compileStatement threw, so it is closed only if it was
            // created.
            if (stmnt != null) {
                stmnt.close();
            }

            if (sqliteDbinstance != null) {
                close();
            }
        }
        return ret;
    }

    /**
     * Runs any non-query SQL through execSQL; exceptions are swallowed after closing, so the
     * caller gets no sign of failure.
     */
    public void update(String query) {
        open();
        try {
            sqliteDbinstance.execSQL(query);
            close();
        } catch (Exception e) {
            if (sqliteDbinstance != null) {
                close();
            }
        }
    }

    public ArrayList<LinkList_Object> getLink() {
        ArrayList<LinkList_Object> link_list = new ArrayList<LinkList_Object>();
        LinkList_Object linkList;

        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        String query = "SELECT * FROM tbl_links";
        open();
        Cursor c = sqliteDbinstance.rawQuery(query, null);

        if (c != null) {
            int row = c.getCount();

            if (row > 0) {
                c.moveToFirst();
                do {
                    linkList = new LinkList_Object();

                    linkList.id = c.getInt(0);
                    linkList.link_title = c.getString(1);
                    linkList.link = c.getString(2);
                    linkList.image = c.getString(3);
                    linkList.time = c.getString(4);

                    link_list.add(linkList);

                } while (c.moveToNext());

            }
            c.close();
        }
        close();
        // Logs the row count at error level on every call.
        Log.e("List size", link_list.size() + "from db");
        return link_list;
    }

    public ArrayList<RequestObject> getRequests() {
        ArrayList<RequestObject> temp = new ArrayList<>();
        RequestObject ro;
        // Rows come back highest id first.
        String query = "SELECT * FROM tbl_requests ORDER BY id DESC";
        open();
        Cursor c = sqliteDbinstance.rawQuery(query, null);

        if (c != null) {
            int row = c.getCount();

            if (row > 0) {
                c.moveToFirst();
                do {
                    ro = new RequestObject();
                    ro.id = c.getInt(0);
                    ro.title = c.getString(1);
                    ro.time = c.getString(2);
                    temp.add(ro);
                } while (c.moveToNext());
            }
            c.close();
        }
        close();
        return temp;
    }

    public ArrayList<Citation_Object> getCitations(int type) {
        ArrayList<Citation_Object> temp = new ArrayList<>();
        Citation_Object co;
        // type is compared with a TXT (NUMERIC-affinity) column, so citations stored with
        // number-like text such as "2" match getCitations(2).
        String query = "SELECT * FROM " + TBL_CITATIONS + " WHERE type=" + type + " ORDER BY id DESC";
        open();
        Cursor c = sqliteDbinstance.rawQuery(query, null);

        if (c != null) {
            int row = c.getCount();

            if (row > 0) {
                c.moveToFirst();
                do {
                    co = new Citation_Object();
                    co.id = c.getInt(0);
                    co.citation = c.getString(1);
                    co.heading = c.getString(2);
                    co.subheading = c.getString(3);
                    co.type = c.getString(4);
                    co.time = c.getString(5);

                    temp.add(co);
                } while (c.moveToNext());
            }
            c.close();
        }
        close();
        return temp;
    }

    public String getMonthName(String monthYear) {
        String name = "";
        // Returns the site column of one matching row, or an empty string when none match; with
        // LIMIT 1 and no ORDER BY, which matching row is returned is not fixed.
        String query = "SELECT site FROM tbl_conference_updates WHERE start_date LIKE ? OR end_date LIKE ? LIMIT 1";
        // The leading % makes LIKE a suffix match: a row matches when start_date or end_date ends
        // with monthYear, and any % or _ inside monthYear also acts as a wildcard.
        String pattern = "%" + monthYear;
        open();
        Cursor handle = sqliteDbinstance.rawQuery(query, new String[]{pattern, pattern});
        if (handle != null) {
            int row = handle.getCount();
            if (row > 0) {
                handle.moveToFirst();
                name = handle.getString(0);
            }
            handle.close();
        }
        close();
        return name;
    }

    public ArrayList<ConferenceCalendarObject> getConference(String monthYear) {
        ArrayList<ConferenceCalendarObject> temp = new ArrayList<>();
        ConferenceCalendarObject mp;
        // Uses the same suffix match as getMonthName, so an event appears when either its start or
        // its end date matches, ordered by start_timestamp.
        String query = "SELECT * FROM tbl_conference_updates WHERE start_date LIKE ? OR end_date LIKE ? ORDER BY start_timestamp ASC";
        String pattern = "%" + monthYear;
        open();
        Cursor handle = sqliteDbinstance.rawQuery(query, new String[]{pattern, pattern});
        if (handle != null) {
            int row = handle.getCount();
            if (row > 0) {
                handle.moveToFirst();
                do {
                    mp = new ConferenceCalendarObject();
                    // id is turned into a String by concatenation; start_timestamp at index 7 is
                    // not copied.
                    mp.id = handle.getInt(0) + "";
                    mp.event = handle.getString(1);
                    mp.startdate = handle.getString(2);
                    mp.enddate = handle.getString(3);
                    mp.venue = handle.getString(4);
                    mp.site = handle.getString(5);
                    mp.locality = handle.getString(6);
                    temp.add(mp);
                } while (handle.moveToNext());
            }
            handle.close();
        }
        close();
        return temp;
    }
}
