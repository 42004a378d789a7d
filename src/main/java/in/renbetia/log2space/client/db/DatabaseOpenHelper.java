/*
 * Creates and versions the SQLite file log2space.db, which holds two tables: user, with an integer
 * id and a username, and passcode, with a single text column. Both data-source classes open the
 * database through this helper.
 */
package in.renbetia.log2space.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "log2space.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_PASSCODE = "passcode";
	public static final String COLUMN_ID = "id";
    public static final String COLUMN_USERNAME = "username";
    public static final String TABLE_USER = "user";
    public static final String COLUMN_PASSCODE = "passcode";
    
	/**
	 * An INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that leave out id get one
	 * assigned.
	 */
	private static final String CREATE_TABLE_USER = "CREATE TABLE " 
            + TABLE_USER
            + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_USERNAME + " TEXT )";
	
	private static final String CREATE_TABLE_PASSCODE = "CREATE TABLE " 
            + TABLE_PASSCODE
            + " ( "
            + COLUMN_PASSCODE + " TEXT )";
	
	
	public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	@Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_PASSCODE);
    }
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them, so stored username and passcode
        // rows are lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PASSCODE);
        onCreate(db);
    }

}
