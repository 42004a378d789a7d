/*
 * Stores, reads and counts usernames in the user table through DatabaseOpenHelper. open() must run
 * first because it sets the database field that every other method uses. close() closes the
 * helper, which closes that database.
 */
package in.renbetia.log2space.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.renbetia.log2space.client.utils.LogUtils;

public class UserDataSource {

	SQLiteOpenHelper dbHelper;
    SQLiteDatabase database;

    public UserDataSource(Context context) {
        dbHelper = new DatabaseOpenHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
    
    public void addUser(String username) {
        ContentValues values = new ContentValues();
        values.put(DatabaseOpenHelper.COLUMN_USERNAME, username);
        database.insert(DatabaseOpenHelper.TABLE_USER, null, values);
    }
    
    public String getUserName() {
 
    	// Returns an empty string when no user row exists; with several rows only the first one
    	// the cursor reaches is read, and the name is also logged.
    	String username = "";
        String getUserQuery = "SELECT " + DatabaseOpenHelper.COLUMN_USERNAME + " FROM " + DatabaseOpenHelper.TABLE_USER;
        Cursor cursor = database.rawQuery(getUserQuery, null);
        cursor.moveToFirst();
        if(cursor.getCount() > 0){
	        username = cursor.getString(0);
        }
        cursor.close();
        LogUtils.logInfo("UserDataSource : username", username);
        return username;
    }
    
    public int getUserCount() {
 
    	// The count is the number of rows the query returns, so repeated addUser calls are each
    	// counted.
    	String countQuery = "SELECT * FROM " + DatabaseOpenHelper.TABLE_USER;
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    public void deleteUser() {

    	database.delete(DatabaseOpenHelper.TABLE_USER, null, null);	
    }
    
    
}
