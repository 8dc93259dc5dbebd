/*
 * Stores one daily-inspection answer per checklist id in a single SQLite table and offers an
 * insert, targeted updates, several read shapes and deletes. Every method gets the database from
 * the helper, runs one statement or query, and closes the database again, so callers never hold a
 * connection between calls. The id column is the primary key, so a second insert with the same id
 * does not replace the row; callers that change a condition delete the id first and then insert
 * again. Notes and quantity change in place through update and updateQty, while status is written
 * only at insert time.
 */
package com.sylanex.hanson.daily_inspection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylanex.hanson.draft_inspection.InspectionChkModel;

import java.util.ArrayList;

public class DailyInspectionDB extends SQLiteOpenHelper{

	Context mContext;

	/**
	 * SQLiteOpenHelper calls onCreate only when no database file exists yet, and calls onUpgrade
	 * only when this number is higher than the version stored in the file.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "dailyinspectiondb";

	private final String TABLE_INFO = "dailyinspection_table";

	/**
	 * The url column holds quantity text such as "5 L", which the list adapter writes as amount, a
	 * space and a unit.
	 */
	private final String CHECKLIST_ID = "id";
	private final String CHECKLIST = "checklist";
	private final String CONDITION = "condition";
	private final String SUBGROUP = "subgroup";
	private final String NOTE = "note";
	private final String URL = "url";
	private final String STATUS = "status";

	/**
	 * The TEXT PRIMARY KEY on id allows at most one row per checklist id, and the other columns
	 * may be null. SQLite does not enforce VARCHAR lengths, so longer text is still stored.
	 */
	private final String CREATE_INFO_TABLE_QUERY = "CREATE TABLE " + TABLE_INFO
			+ " (" + CHECKLIST_ID +  " TEXT PRIMARY KEY NOT NULL, "
			+ CHECKLIST + " VARCHAR(200), "
			+ SUBGROUP + " VARCHAR(100), "
			+ NOTE + " VARCHAR(200), "
			+ STATUS + " VARCHAR(15), "
			+ URL + " VARCHAR(100), "
			+ CONDITION + " VARCHAR(100) );" ;

	public DailyInspectionDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_INFO_TABLE_QUERY);
	}

	/**
	 * Insert data
	 */
	public void insert(String id,String checklist, String condition, String note, String url, String subgroup) {
		// The condition is written to both the condition and status columns. SQLiteDatabase.insert
		// returns -1 instead of throwing when the id already exists, so a duplicate id leaves the
		// old row unchanged.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();
		cValues.put(CHECKLIST_ID, id);
		cValues.put(CHECKLIST, checklist);
		cValues.put(CONDITION, condition);
		cValues.put(NOTE, note);
		cValues.put(SUBGROUP, subgroup);
		cValues.put(URL, url);
		// Status copies the condition here, and no other method writes it, so it always holds the
		// condition from the row's last insert.
		cValues.put(STATUS, condition);
		db.insert(TABLE_INFO, null, cValues);
		db.close();
	}

	/**
	 * Update notes
	 */
	public void update(String cId, String note) {
		// Only the note column of the matching row changes. If no row has this id, nothing is
		// written and no row is created.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NOTE, note);
		db.update(TABLE_INFO, values, CHECKLIST_ID+"=?", new String[]{cId});
		db.close();
	}

	/**
	 * Update quantity (stored in the url column)
	 */
	public void updateQty(String cId, String url) {
		// Only the url (quantity) column changes. A missing id updates nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(URL, url);
		db.update(TABLE_INFO, values, CHECKLIST_ID+"=?", new String[]{cId});
		db.close();
	}

	/**
	 * Get checklist, condition, note, url and status of inspection
	 */
	public ArrayList<String> getInspection(String cId) {
		// Returns at most five strings in the fixed order checklist, condition, note, url, status,
		// or an empty list when the id is absent. Callers read the values by position.
		ArrayList<String> InspectionArray = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + TABLE_INFO + " WHERE "+ CHECKLIST_ID +" = ? ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{cId});
		if (cursor.getCount()!= 0) {
			while (cursor.moveToNext()) {
				InspectionArray.add(cursor.getString(cursor.getColumnIndex(CHECKLIST)));
				InspectionArray.add(cursor.getString(cursor.getColumnIndex(CONDITION)));
				InspectionArray.add(cursor.getString(cursor.getColumnIndex(NOTE)));
				InspectionArray.add(cursor.getString(cursor.getColumnIndex(URL)));
				InspectionArray.add(cursor.getString(cursor.getColumnIndex(STATUS)));
				// The break stops after the first row, and the primary key already limits a match
				// to one row.
				break;
			}
			cursor.close();
			db.close();
		}
		else
		{
			cursor.close();
			db.close();
		}
		return InspectionArray;
	}

	/**
	 * Returns a list of zero or one model holding id, checklist, condition, subgroup, note and
	 * url, without status. Callers check that the list is not empty before calling get(0).
	 */
	public ArrayList<InspectionChkModel> getInspectionModel(String cId) {
		ArrayList<InspectionChkModel> InspectionArray = new ArrayList<InspectionChkModel>();
		String selectQuery = "SELECT * FROM " + TABLE_INFO + " WHERE "+ CHECKLIST_ID +" = ? ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{cId});
		if (cursor.getCount()!= 0) {
			while (cursor.moveToNext()) {
				InspectionChkModel model = new InspectionChkModel();

				String CheckListID = cursor.getString(cursor.getColumnIndex(CHECKLIST_ID));
				String CheckList = cursor.getString(cursor.getColumnIndex(CHECKLIST));
				String Condition = cursor.getString(cursor.getColumnIndex(CONDITION));
				String note = cursor.getString(cursor.getColumnIndex(NOTE));
				String subgroup = cursor.getString(cursor.getColumnIndex(SUBGROUP));
				String url = cursor.getString(cursor.getColumnIndex(URL));

				model.setmId(CheckListID);
				model.setCheckList(CheckList);
				model.setCondition(Condition);
				model.setSubgroup(subgroup);
				model.setNote(note);
				model.setUrl(url);
				InspectionArray.add(model);
				break;
			}
			cursor.close();
			db.close();
		}
		else
		{
			cursor.close();
			db.close();
		}
		return InspectionArray;
	}

	/**
	 * Get all inspection data
	 */
	public ArrayList<InspectionChkModel> getInspectionAll() {
		ArrayList<InspectionChkModel> checklist = new ArrayList<InspectionChkModel>();
		// Any RuntimeException stops the read, and the method returns whatever rows were collected
		// so far, possibly none. These models carry no id.
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM " + TABLE_INFO; 
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do 
				{
					String CheckList = cursor.getString(cursor.getColumnIndex(CHECKLIST));
					String Condition = cursor.getString(cursor.getColumnIndex(CONDITION));
					String note = cursor.getString(cursor.getColumnIndex(NOTE));
					String subgroup = cursor.getString(cursor.getColumnIndex(SUBGROUP));
					String url = cursor.getString(cursor.getColumnIndex(URL));

					InspectionChkModel model = new InspectionChkModel();
					model.setCheckList(CheckList);
					model.setCondition(Condition);
					model.setSubgroup(subgroup);
					model.setNote(note);
					model.setUrl(url);

					checklist.add(model);

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		}catch(RuntimeException ignored){}

		return checklist;
	}

	/**
	 * Returns only the ids, in table order. The adapter uses this list to test whether a checklist
	 * id already has a saved row.
	 */
	public ArrayList<String> getInspectionAllArray() {
		ArrayList<String> checklist = new ArrayList<String>();
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM " + TABLE_INFO; 
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do 
				{
					String checklistId = cursor.getString(cursor.getColumnIndex(CHECKLIST_ID));

					checklist.add(checklistId);

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		}catch(RuntimeException ignored){}

		return checklist;
	}

	/**
	 * Get all records as "checklist * condition * note * url" strings
	 */
	public ArrayList<String> getInspectionTotal() {
		// Each row is joined with " * ". For example, checklist "Oil", condition "22", note " "
		// and url "2 L" give "Oil * 22 *   * 2 L". A null column is appended as the text "null".
		ArrayList<String> checklist = new ArrayList<String>();
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM " + TABLE_INFO; 
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do 
				{
					StringBuilder sb = new StringBuilder();
					String CheckList = cursor.getString(cursor.getColumnIndex(CHECKLIST));
					String Condition = cursor.getString(cursor.getColumnIndex(CONDITION));
					String note = cursor.getString(cursor.getColumnIndex(NOTE));
					String url = cursor.getString(cursor.getColumnIndex(URL));

					checklist.add(String.valueOf(sb.append(CheckList).append(" * ").append(Condition).append(" * ").append(note).append(" * ").append(url)));

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		}catch(RuntimeException ignored){}

		return checklist;
	}

	/**
	 * Works like getInspectionAll but sets the id on each model and leaves subgroup unset.
	 */
	public ArrayList<InspectionChkModel> getInspectionTotalModel() {
		ArrayList<InspectionChkModel> checklist = new ArrayList<InspectionChkModel>();
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM " + TABLE_INFO; 
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do 
				{
					InspectionChkModel model = new InspectionChkModel();

					String checklistId = cursor.getString(cursor.getColumnIndex(CHECKLIST_ID));
					String CheckList = cursor.getString(cursor.getColumnIndex(CHECKLIST));
					String Condition = cursor.getString(cursor.getColumnIndex(CONDITION));
					String note = cursor.getString(cursor.getColumnIndex(NOTE));
					String url = cursor.getString(cursor.getColumnIndex(URL));

					model.setmId(checklistId);
					model.setCheckList(CheckList);
					model.setCondition(Condition);
					model.setNote(note);
					model.setUrl(url);

					checklist.add(model);

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		}catch(RuntimeException ignored){}

		return checklist;
	}

	public void delete(String cId) {
		String selectQuery = "SELECT * FROM " + TABLE_INFO + " WHERE "+ CHECKLIST_ID +" = ? ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{cId});


		// Removes the row with this id. An absent id deletes nothing.
		db.delete(TABLE_INFO, "id =? ", new String[]{cId});

		cursor.close();
		db.close();
	}

	/**
	 * To delete table data
	 */
	public void deleteTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where-clause removes every row but keeps the table.
		db.delete(TABLE_INFO, null, null);
		db.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int i1) {

	}
}
