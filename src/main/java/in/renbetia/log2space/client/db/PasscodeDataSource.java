/*
 * Stores and reads a passcode string in the passcode table. open() must be called before the other
 * methods, since it sets the database they use, and close() closes that database.
 */
package in.renbetia.log2space.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PasscodeDataSource {

	SQLiteOpenHelper dbHelper;
    SQLiteDatabase database;

    public PasscodeDataSource(Context context) {
        dbHelper = new DatabaseOpenHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        database.close();
    }
    
    public void addPasscode(String passcode) {
        ContentValues values = new ContentValues();
        values.put(DatabaseOpenHelper.COLUMN_PASSCODE, passcode);
        database.insert(DatabaseOpenHelper.TABLE_PASSCODE, null, values);
    }
    
    public String getPasscode() {
 
    	// Returns "0" when the table has no rows; otherwise it reads the first column of the row
    	// the cursor reaches first, so with several rows only one is returned.
    	String passcode = "0";
        String getPasscodeQuery = "SELECT * FROM " + DatabaseOpenHelper.TABLE_PASSCODE;
        Cursor cursor = database.rawQuery(getPasscodeQuery, null);
        cursor.moveToFirst();
        if(cursor.getCount() > 0){
	        passcode = cursor.getString(0);
        }
        cursor.close();
        return passcode;
    }
    
    public void deletePasscode() {

    	database.delete(DatabaseOpenHelper.TABLE_PASSCODE, null, null);	
    }
}
