/*
 * SQLite open helper that creates an Ads table with an autoincrement ID and two text columns, name
 * and ad_id.
 */
package com.peltanor.full.charge.battery.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper
{
	DataBaseAdapter dba;
Context con;
	/**
	 * Database Constructor
	 * @param context
	 * @param name data base name
	 * @param factory cursor
	 * @param version data base version
	 */
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			// IF NOT EXISTS lets onUpgrade call this again without failing on a table that is
			// already there.
			String createAds = "CREATE TABLE IF NOT EXISTS Ads( ID integer primary key autoincrement," +
					"name text,ad_id text); ";

			database.execSQL(createAds);

		} catch (Exception e) {
		}
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

		try {

			// The drop touches only TEMPLATE, and the onCreate call after it uses IF NOT EXISTS,
			// so an existing Ads table keeps its rows.
			db.execSQL("DROP TABLE IF EXISTS TEMPLATE");
			// Create a new one.
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
