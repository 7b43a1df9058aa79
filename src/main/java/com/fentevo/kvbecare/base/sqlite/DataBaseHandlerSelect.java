/*
 * Read-only lookup layer over a seeded SQLite database. SQLiteOpenHelper runs onCreate on the
 * first getReadableDatabase call, so the first query may also create and fill every table. A
 * version bump drops and reseeds everything through onUpgrade. Public getters build SQL and hand
 * it to three private helpers (selectList, selectMap, selectString), which each close their cursor
 * in a finally block. Lookups by name compare text exactly and return "" when nothing matches,
 * rather than null.
 */
package com.fentevo.kvbecare.base.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentevo.kvbecare.base.models.City;
import com.fentevo.kvbecare.base.models.Recruiter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The local master data: states, cities, recruiters, key skills, and document types with their
 * sub-types. The tables are created and filled with the seed rows below the first time the
 * database is opened. Ids and codes come back as text.
 */
public class DataBaseHandlerSelect extends SQLiteOpenHelper {

    /**
     * The file name identifies the database on the device; renaming it starts a fresh, reseeded
     * database.
     */
    private static final String DATABASE_NAME = "kvbecare_master.db";
    /**
     * Raising this runs onUpgrade on existing installs; lowering it makes the default onDowngrade
     * throw.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_STATE = "State";
    private static final String TABLE_CITY = "City";
    private static final String TABLE_RECRUITER = "Recruiter";
    private static final String TABLE_KEY_SKILL = "KeySkill";
    private static final String TABLE_DOCUMENT = "Document";
    private static final String TABLE_SUB_DOCUMENT = "SubDocument";

    // STATE_CODE, STATE_NAME
    private static final String[][] STATES = {
            {"MH", "Maharashtra"},
            {"KA", "Karnataka"},
            {"DL", "Delhi"},
    };

    // CITY_CODE, CITY_NAME, STATE_CODE
    private static final String[][] CITIES = {
            {"MUM", "Mumbai", "MH"},
            {"PUN", "Pune", "MH"},
            {"BLR", "Bengaluru", "KA"},
            {"MYS", "Mysuru", "KA"},
            {"NDL", "New Delhi", "DL"},
    };

    // RECRUITER_ID, RECRUITER_CODE, RECRUITER_NAME
    private static final Object[][] RECRUITERS = {
            {1, "R001", "Anita Sharma"},
            {2, "R002", "Rahul Verma"},
            {3, "R003", "Priya Nair"},
    };

    // SKILL_ID, SKILL_NAME
    private static final Object[][] KEY_SKILLS = {
            {1, "Driving"},
            {2, "Packing"},
            {3, "Data Entry"},
            {4, "Customer Service"},
    };

    // DOCUMENT_ID, DOCUMENT_NAME; the server uses the same ids.
    private static final Object[][] DOCUMENTS = {
            {1, "Aadhaar Card"},
            {2, "PAN Card"},
            {3, "Educational Certificate"},
            {4, "Photograph"},
    };

    // SUB_DOCUMENT_ID, SUB_DOCUMENT_NAME, DOCUMENT_ID
    private static final Object[][] SUB_DOCUMENTS = {
            {1, "Front", 1},
            {2, "Back", 1},
            {3, "Front", 2},
            {4, "10th Marksheet", 3},
            {5, "12th Marksheet", 3},
            {6, "Graduation", 3},
            {7, "Passport Size", 4},
    };

    /**
     * Opening is deferred, so constructing the helper touches no files.
     */
    public DataBaseHandlerSelect(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Codes are TEXT keys, while recruiter, skill, document and sub-document ids are INTEGER
        // keys; the seed rows supply every id explicitly.
        db.execSQL("CREATE TABLE " + TABLE_STATE + " (STATE_CODE TEXT PRIMARY KEY, STATE_NAME TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_CITY + " (CITY_CODE TEXT PRIMARY KEY, CITY_NAME TEXT NOT NULL, STATE_CODE TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_RECRUITER + " (RECRUITER_ID INTEGER PRIMARY KEY, RECRUITER_CODE TEXT NOT NULL, RECRUITER_NAME TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_KEY_SKILL + " (SKILL_ID INTEGER PRIMARY KEY, SKILL_NAME TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_DOCUMENT + " (DOCUMENT_ID INTEGER PRIMARY KEY, DOCUMENT_NAME TEXT NOT NULL)");
        // DOCUMENT_ID links each sub-type to its document type, but no foreign key is declared, so
        // nothing enforces it.
        db.execSQL("CREATE TABLE " + TABLE_SUB_DOCUMENT + " (SUB_DOCUMENT_ID INTEGER PRIMARY KEY, SUB_DOCUMENT_NAME TEXT NOT NULL, DOCUMENT_ID INTEGER NOT NULL)");

        // Runs inside the helper's creation transaction, so a failing insert leaves no half-filled
        // database.
        insertRows(db, "INSERT INTO " + TABLE_STATE + " (STATE_CODE, STATE_NAME) VALUES (?, ?)", STATES);
        insertRows(db, "INSERT INTO " + TABLE_CITY + " (CITY_CODE, CITY_NAME, STATE_CODE) VALUES (?, ?, ?)", CITIES);
        insertRows(db, "INSERT INTO " + TABLE_RECRUITER + " (RECRUITER_ID, RECRUITER_CODE, RECRUITER_NAME) VALUES (?, ?, ?)", RECRUITERS);
        insertRows(db, "INSERT INTO " + TABLE_KEY_SKILL + " (SKILL_ID, SKILL_NAME) VALUES (?, ?)", KEY_SKILLS);
        insertRows(db, "INSERT INTO " + TABLE_DOCUMENT + " (DOCUMENT_ID, DOCUMENT_NAME) VALUES (?, ?)", DOCUMENTS);
        insertRows(db, "INSERT INTO " + TABLE_SUB_DOCUMENT + " (SUB_DOCUMENT_ID, SUB_DOCUMENT_NAME, DOCUMENT_ID) VALUES (?, ?, ?)", SUB_DOCUMENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The data ships with the app, so a new version simply rebuilds it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECRUITER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_KEY_SKILL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCUMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_DOCUMENT);
        // Recreating after the drops restores exactly the seed rows; nothing stored locally
        // survives an upgrade.
        onCreate(db);
    }

    /**
     * execSQL with bind arguments binds each array element in order, so each seed row must match
     * the placeholders one to one.
     */
    private static void insertRows(SQLiteDatabase db, String sql, Object[][] rows) {
        for (Object[] row : rows) {
            db.execSQL(sql, row);
        }
    }

    /**
     * State name to state code.
     */
    public HashMap<String, String> getState() {
        // Keyed by name, so two states with the same name would keep only the later row; HashMap
        // order is not meaningful.
        return selectMap("SELECT STATE_NAME, STATE_CODE FROM " + TABLE_STATE);
    }

    /**
     * Every city with its code and state code.
     */
    public List<City> getCity() {
        List<City> cities = new ArrayList<>();
        // Ordered by name, so callers get a ready-sorted list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT CITY_CODE, CITY_NAME, STATE_CODE FROM " + TABLE_CITY + " ORDER BY CITY_NAME", null);
        try {
            while (cursor.moveToNext()) {
                City city = new City();
                city.CITY_CODE = cursor.getString(0);
                city.CITY_NAME = cursor.getString(1);
                city.STATE_CODE = cursor.getString(2);
                cities.add(city);
            }
        } finally {
            cursor.close();
        }
        return cities;
    }

    /**
     * Every city name, in name order.
     */
    public List<String> getCityForReference() {
        // Same ordering as getCity, but names only.
        return selectList("SELECT CITY_NAME FROM " + TABLE_CITY + " ORDER BY CITY_NAME");
    }

    /**
     * Recruiter id to recruiter code.
     */
    public HashMap<String, String> getRecruiterDetails() {
        // Ids come back as text keys, so seed id 1 is looked up as "1" and maps to its code.
        return selectMap("SELECT RECRUITER_ID, RECRUITER_CODE FROM " + TABLE_RECRUITER);
    }

    /**
     * Every recruiter with code and name, in name order.
     */
    public List<Recruiter> getRecruiterDetailWithCodes() {
        List<Recruiter> recruiters = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT RECRUITER_CODE, RECRUITER_NAME FROM " + TABLE_RECRUITER + " ORDER BY RECRUITER_NAME", null);
        try {
            while (cursor.moveToNext()) {
                Recruiter recruiter = new Recruiter();
                recruiter.RECRUITER_CODE = cursor.getString(0);
                recruiter.RECRUITER_NAME = cursor.getString(1);
                recruiters.add(recruiter);
            }
        } finally {
            cursor.close();
        }
        return recruiters;
    }

    /**
     * The name of the recruiter with this code, or "" when there is none.
     */
    public String getRecruiterNameFromCode(String recruiterCode) {
        // Exact, case-sensitive match; when several rows share a code, the first row SQLite
        // returns wins.
        return selectString("SELECT RECRUITER_NAME FROM " + TABLE_RECRUITER + " WHERE RECRUITER_CODE = ?", recruiterCode);
    }

    /**
     * Key skill id to key skill name.
     */
    public HashMap<String, String> getKeySkills() {
        return selectMap("SELECT SKILL_ID, SKILL_NAME FROM " + TABLE_KEY_SKILL);
    }

    /**
     * Every document type name.
     */
    public List<String> getDocumentList() {
        // Ordered by id, so with the seed rows index 0 is the document with id 1.
        return selectList("SELECT DOCUMENT_NAME FROM " + TABLE_DOCUMENT + " ORDER BY DOCUMENT_ID");
    }

    /**
     * The id of a document type by its name, or "" when there is none. Callers pass "Document" as
     * the table.
     */
    public String getDocumentID(String tableName, String documentName) {
        // Exact, case-sensitive name match, so "PAN Card" gives "2" with the seed rows, but "pan
        // card" gives "".
        return selectString("SELECT DOCUMENT_ID FROM " + TABLE_DOCUMENT + " WHERE DOCUMENT_NAME = ?", documentName);
    }

    /**
     * The id of a sub-type by its name within one document type, or "" when there is none. Names
     * repeat across types ("Front"), so the document type's id is part of the lookup.
     */
    public String getSubDocumentID(String documentId, String subDocumentName) {
        // The bound text id is compared against an INTEGER column, and SQLite converts "1" to 1
        // for that comparison. Tracing the seed rows: ("1", "Front") gives "1", while ("2",
        // "Front") gives "3".
        List<String> ids = selectList("SELECT SUB_DOCUMENT_ID FROM " + TABLE_SUB_DOCUMENT
                + " WHERE DOCUMENT_ID = ? AND SUB_DOCUMENT_NAME = ?", documentId, subDocumentName);
        // Only the first match is used; no row gives "".
        return ids.isEmpty() ? "" : ids.get(0);
    }

    /**
     * The sub-type names of one document type.
     */
    public List<String> getSubDocumentList(String documentId) {
        // An unknown id yields an empty list, not null.
        return selectList("SELECT SUB_DOCUMENT_NAME FROM " + TABLE_SUB_DOCUMENT
                + " WHERE DOCUMENT_ID = ? ORDER BY SUB_DOCUMENT_ID", documentId);
    }

    /**
     * The first column of every row.
     */
    private List<String> selectList(String sql, String... args) {
        List<String> values = new ArrayList<>();
        // With no varargs, args is an empty array, which rawQuery accepts for SQL without
        // placeholders.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /**
     * The first column of every row to its second column.
     */
    private HashMap<String, String> selectMap(String sql) {
        HashMap<String, String> values = new HashMap<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                // A repeated first-column value overwrites the earlier entry.
                values.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    private String selectString(String sql, String arg) {
        // A null bind argument makes rawQuery throw, so null is swapped for "", which matches no
        // seed row.
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{arg == null ? "" : arg});
        try {
            // An empty result gives "" rather than null, so callers can test with isEmpty.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
