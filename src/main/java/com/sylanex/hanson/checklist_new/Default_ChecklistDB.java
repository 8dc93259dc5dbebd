/*
 * Stores a three-level hierarchy of checklist data in a plain SQLite database named checklist_db.
 * Groups go in checklist1, subgroups in checklist2 keyed to a group, and checklist items in
 * checklist3 keyed to a group and a subgroup. Each insert and query opens the database, runs its
 * statement and closes it again. Groups carry an archive flag: it is inserted as "0", and
 * setARCHIVE clears it so that getGroup stops returning that group. Nothing here talks to a
 * server.
 */
package com.sylanex.hanson.checklist_new;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class Default_ChecklistDB extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "checklist_db";

    private final String TABLE_CHECKLIST1 = "checklist1";
    private final String TABLE_CHECKLIST2 = "checklist2";
    private final String TABLE_CHECKLIST3 = "checklist3";

    private final String ID = "id";
    private final String GROUP_ID = "group_id";
    private final String SUB_GROUP_ID = "subgroup_id";

    private final String GROUP_NAME = "group_name";
    private final String SUB_GROUP_NAME = "sub_group";
    private final String CHECKLIST = "checklist";
    private final String ARCHIVE = "archive";


    /**
     * Group table; the archive column holds "0" for active groups.
     */
    private final String CHECKLIST1_QUERY = "CREATE TABLE "+TABLE_CHECKLIST1+" (" +
            ID+" TEXT PRIMARY KEY NOT NULL, " +
            ARCHIVE+" VARCHAR(100), "+
            GROUP_NAME+" VARCHAR(100) );";

    /**
     * Subgroup rows store the parent group's id in group_id.
     */
    private final String CHECKLIST2_QUERY = "CREATE TABLE "+TABLE_CHECKLIST2+" (" +
            ID+" TEXT PRIMARY KEY NOT NULL, " +
            GROUP_ID+" VARCHAR(100), "+
            SUB_GROUP_NAME+" VARCHAR(100) );";

    /**
     * Checklist rows store both the group id and the subgroup id, and getChecklist matches on
     * both.
     */
    private final String CHECKLIST3_QUERY = "CREATE TABLE "+TABLE_CHECKLIST3+" (" +
            ID+" TEXT PRIMARY KEY NOT NULL, " +
            GROUP_ID+" VARCHAR(100), "+
            SUB_GROUP_ID+" VARCHAR(100), "+
            CHECKLIST+" VARCHAR(100) );";


    /**
     * With version 1 and an empty onUpgrade, the schema is built only once, by onCreate on the
     * first open.
     */
    public Default_ChecklistDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables are created together on the first open.
        db.execSQL(CHECKLIST1_QUERY);
        db.execSQL(CHECKLIST2_QUERY);
        db.execSQL(CHECKLIST3_QUERY);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Each new group starts active, with archive set to "0". The insert result is ignored, so a
     * duplicate id leaves the existing row as it is and the call returns normally.
     */
    public void insertGroup(String id, String group_name) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(GROUP_NAME, group_name);
        values.put(ARCHIVE, "0");
        database.insert(TABLE_CHECKLIST1, null, values);
        database.close();
    }

    /**
     * Same duplicate-id behaviour as insertGroup; group_id is not checked against checklist1.
     */
    public void insertSubGroup(String id, String group_id, String sub_group) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(GROUP_ID, group_id);
        values.put(SUB_GROUP_NAME, sub_group);
        database.insert(TABLE_CHECKLIST2, null, values);
        database.close();
    }

    /**
     * Same duplicate-id behaviour; neither parent id is checked against the other tables.
     */
    public void insertChecklist(String id, String group_id, String sub_group_id, String checklist) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(GROUP_ID, group_id);
        values.put(SUB_GROUP_ID, sub_group_id);
        values.put(CHECKLIST, checklist);
        database.insert(TABLE_CHECKLIST3, null, values);
        database.close();
    }

    /**
     * Returns only groups whose archive is "0". On a runtime failure, the list gathered so far is
     * returned.
     */
    public ArrayList<HVI_Checklist1> getGroup() {
        ArrayList<HVI_Checklist1> contactList = new ArrayList<>();
        SQLiteDatabase database;
        try {
            // "WHERE 1" is always true, so the filter reduces to the archive test.
            String selectQuery = "SELECT * FROM " + TABLE_CHECKLIST1 + " WHERE 1 AND "+ARCHIVE+" = '0' ";
            database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ID));
                    String name = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
                    HVI_Checklist1 contact = new HVI_Checklist1();
                    contact.setmId(id);
                    contact.setGroup_name(name);
                    contactList.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } catch (RuntimeException e) {

        }
        return contactList;
    }

    /**
     * Returns the subgroups of one group. The group_id on each result is copied from the argument
     * rather than read from the row.
     */
    public ArrayList<HVI_Checklist2> getSubGroup(String group_id) {
        ArrayList<HVI_Checklist2> contactList = new ArrayList<>();
        SQLiteDatabase database;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_CHECKLIST2 + " WHERE 1 AND "+GROUP_ID+" = ? ";
            database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, new String[]{group_id});
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ID));
                    String name = cursor.getString(cursor.getColumnIndex(SUB_GROUP_NAME));
                    HVI_Checklist2 contact = new HVI_Checklist2();
                    contact.setmId(id);
                    contact.setGroup_id(group_id);
                    contact.setSub_group(name);
                    contactList.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } catch (RuntimeException e) {

        }
        return contactList;
    }


    /**
     * Both ids must match. The returned objects keep user_email and language null, because this
     * table has neither column.
     */
    public ArrayList<HVI_Checklist3> getChecklist(String group_id, String sub_group_id) {
        ArrayList<HVI_Checklist3> contactList = new ArrayList<>();
        SQLiteDatabase database;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_CHECKLIST3 + " WHERE 1 AND "+GROUP_ID+" = ? AND "+SUB_GROUP_ID+" = ? ";
            database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, new String[]{group_id, sub_group_id});
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ID));
                    String name = cursor.getString(cursor.getColumnIndex(CHECKLIST));
                    HVI_Checklist3 contact = new HVI_Checklist3();
                    contact.setmId(id);
                    contact.setGroup_id(group_id);
                    contact.setSubgroup_id(sub_group_id);
                    contact.setChecklist(name);
                    contactList.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } catch (RuntimeException e) {

        }
        return contactList;
    }


    /**
     * Sets archive to the empty string for the group with this id, so getGroup, which keeps only
     * "0", skips it from then on. An unknown id updates nothing.
     */
    public void setARCHIVE(String ID_) {
        String condition = "SELECT * FROM " + TABLE_CHECKLIST1 + " WHERE 1 AND "+ID+" = ? ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cu = db.rawQuery(condition, new String[]{ID_});
        ContentValues cv = new ContentValues();
        cv.put(ARCHIVE, "");
        String[] whereArgs = {ID_};
        db.update(TABLE_CHECKLIST1, cv, ID + " = ? ", whereArgs);
        cu.close();
        db.close();
    }

}
