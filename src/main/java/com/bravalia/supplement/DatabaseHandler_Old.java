/*
 * Keeps chat messages in one SQLite table, with one row per message keyed by user id.
 * insertMessage writes a row and stores the date as text. getChat reads back every row for one
 * user id and turns the Admin column into a sender and a media type on each Messager. Each method
 * opens its own connection and closes it before returning, so callers need nothing beyond the
 * constructor.
 */
package com.bravalia.supplement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHandler_Old extends SQLiteOpenHelper {
	/**
	 * Raising this number makes onUpgrade run, which drops the Master table and every stored
	 * message before creating it again.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "IndiaSupplementDB";
	private static final String TABLE_MASTER = "Master";
	
	private static final String KEY_ID = "id";
	private static final String MASTER_USERID = "UserId";
	private static final String MASTER_ADMIN = "Admin";
	private static final String MASTER_MESSAGE = "Message";
	private static final String MASTER_FILE = "FileUrl";
	private static final String MASTER_DATE = "Date";

	public DatabaseHandler_Old(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//To identify table and create
		String CREATE_TABLE_MASTER = "CREATE TABLE " + TABLE_MASTER + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY," 
				+ MASTER_USERID + " TEXT," 
				+ MASTER_ADMIN + " TEXT," 
				+ MASTER_MESSAGE + " TEXT," 
				+ MASTER_FILE + " TEXT," 
				+ MASTER_DATE + " TEXT" + ")";
		db.execSQL(CREATE_TABLE_MASTER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MASTER);
		// Create tables again
		onCreate(db);
	}

	public void insertMessage(String userid,String admin,String message,String file,long date)  {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MASTER_USERID, userid);
		values.put(MASTER_ADMIN, admin);
		values.put(MASTER_MESSAGE, message);
		values.put(MASTER_FILE, file);
		// The long timestamp is stored as its decimal string because the Date column is TEXT; for
		// example 42 is stored as "42".
		values.put(MASTER_DATE, date+"");
		Log.i("insertMessage", values+"");
		// The id column is left out, so SQLite assigns it as the INTEGER PRIMARY KEY.
		db.insert(TABLE_MASTER, null, values);
		db.close(); // Closing database connection
	}
	
	public ArrayList<Messager> getChat(String UserId){
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Messager> Masterlst = new ArrayList<Messager>();
		// The user id is bound through "?" rather than joined into the SQL. No orderBy is passed,
		// so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query(TABLE_MASTER, new String[] {
								KEY_ID, MASTER_USERID,MASTER_ADMIN,MASTER_MESSAGE,MASTER_FILE,MASTER_DATE }, MASTER_USERID + "=?",
								new String[] { String.valueOf(UserId) }, null, null, null, null);
			
		if (cursor != null && cursor.getCount()>0) {
			Log.i("getChat", cursor.getCount()+"");
			if (cursor.moveToFirst()) {
				do {
					Messager mstr = new Messager();
					// The column indexes follow the projection above (2 Admin, 3 Message, 4
					// FileUrl, 5 Date), so reordering the projection breaks these reads.
					mstr.setMessage(cursor.getString(3));
					mstr.setTime(cursor.getString(5));
					String admin = cursor.getString(2);
					// Admin "true" marks a message the user sent, with no type or url set.
					// "false", "image" and "video" mark incoming messages, and only image and
					// video take the FileUrl column. Any other value still adds the message but
					// sets none of these.
					if(admin.equals("true")){
						mstr.setUser(true);
					}
					else if(admin.equals("false")){
						mstr.setUser(false);
						mstr.setType("text");
						mstr.setUrl("");
					}
					else if(admin.equals("image")){
						mstr.setUser(false);
						mstr.setType("image");
						mstr.setUrl(cursor.getString(4));
					}
					else if(admin.equals("video")){
						mstr.setUser(false);
						mstr.setType("video");
						mstr.setUrl(cursor.getString(4));
					}
					Masterlst.add(mstr);
				} while (cursor.moveToNext());
			}
		}
		// An empty result still reaches this point and yields an empty list. The cursor is closed
		// before the database that produced it.
		cursor.close();
		db.close();
		Log.i("getChat", Masterlst.size()+"");
		return Masterlst;
	}
}
