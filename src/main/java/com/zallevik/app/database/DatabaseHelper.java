/*
 * Opens the app's SQLite database through SQLiteOpenHelper. It creates the card table the first
 * time the database is opened. When a stored database has a schema version below DATABASE_VERSION,
 * it blanks every saved CVV.
 */
package com.zallevik.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{
    private static String PACKAGENAME = "com.zallevik.app";
    private static final String TAG = "DatabaseHelper";
    private static String DB_PATH = "/data/data/"+PACKAGENAME+"/databases/";
    public static String DB_NAME = "one99.sqlite";
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade when it opens a database that was
     * created with a lower version.
     */
    private static final int DATABASE_VERSION = 2;


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when no database file exists yet. Databases that already exist go through
        // onUpgrade instead, so the table is never created twice.
        db.execSQL(Tbl_Add_Card_Info.CREATE_ADD_CARD_TABLE);
        Log.e("create table","create table");
    }

    private boolean isColumnExisting(SQLiteDatabase db,  String column_name, String table_name) {

        try {
            db.execSQL("SELECT " + column_name + " from " + table_name);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 stored each card's CVV, which is never kept now.
        db.execSQL("update " + Tbl_Add_Card_Info.TABLE_ADD_CARD + " set " + Tbl_Add_Card_Info.COLUMN_CVV + " = ''");
    }
}
