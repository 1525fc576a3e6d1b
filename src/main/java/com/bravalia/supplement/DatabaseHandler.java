/*
 * SQLite store for chat messages, kept in a single Master table. insertMessage writes one row per
 * message with its time in milliseconds stored as text, and getChat reads every row back as
 * Messager objects. Each method opens and closes the database itself, so the two can be called
 * independently in any order.
 */
package com.bravalia.supplement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade drop the Master table and rebuild it empty, so all
	 * stored messages are lost.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "IndiaSupplementDB";
	private static final String TABLE_MASTER = "Master";
	private static final String KEY_ID = "id";

	private static final String MASTER_USERID = "UserId";
	private static final String MASTER_ADMIN = "Admin";
	private static final String MASTER_MESSAGE = "Message";
	private static final String MASTER_FILE = "FileUrl";
	private static final String MASTER_LINK = "Link";
	private static final String MASTER_DATE = "Date";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the Master table. id is an INTEGER PRIMARY KEY, so SQLite assigns it when an
		// insert leaves it out, and every other column is TEXT.
		String CREATE_TABLE_MASTER = "CREATE TABLE " + TABLE_MASTER + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + MASTER_USERID + " TEXT,"
				+ MASTER_ADMIN + " TEXT," + MASTER_MESSAGE + " TEXT,"
				+ MASTER_FILE + " TEXT," + MASTER_LINK + " TEXT," + MASTER_DATE
				+ " TEXT" + ")";
		db.execSQL(CREATE_TABLE_MASTER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MASTER);
		onCreate(db);
	}

	/**
	 * Writes one row and closes the database; the insert's result is not checked.
	 */
	public void insertMessage(String userId, String admin, String message,
			String fileUrl, String link, long currentTimeMillis) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MASTER_USERID, userId);
		values.put(MASTER_ADMIN, admin);
		values.put(MASTER_MESSAGE, message);
		values.put(MASTER_FILE, fileUrl);
		values.put(MASTER_LINK, link);
		// The time is stored as decimal text, for example 1500 becomes "1500".
		values.put(MASTER_DATE, "" + currentTimeMillis);
		Log.i("insertMessage", "" + values);
		db.insert(TABLE_MASTER, null, values);
		db.close();
	}

	/**
	 * Returns every row in the table with no user filter and no ORDER BY, so callers have to sort
	 * the result. Each message is marked as not the user's whatever its Admin column holds. An
	 * empty table gives an empty list.
	 */
	public ArrayList<Messager> getChat() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Messager> list = new ArrayList<Messager>();

		Cursor cursor = db.query(TABLE_MASTER, null,null,null,null,null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				Log.i("getChat", "" + cursor.getCount());
				if (cursor.moveToFirst()) {
					do {
						Messager msg = new Messager();
						msg.setUser(false);
						msg.setMessage(cursor.getString(cursor
								.getColumnIndex(MASTER_MESSAGE)));
						msg.setTime(cursor.getString(cursor
								.getColumnIndex(MASTER_DATE)));
						msg.setUrl(cursor.getString(cursor
								.getColumnIndex(MASTER_FILE)));
						msg.setLink(cursor.getString(cursor
								.getColumnIndex(MASTER_LINK)));
						list.add(msg);
					} while (cursor.moveToNext());
				}
			}
		}
		cursor.close();
		db.close();
		Log.i("getChat", "" + list.size());
		return list;
	}

}
