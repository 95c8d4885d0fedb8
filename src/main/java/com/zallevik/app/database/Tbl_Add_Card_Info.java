/*
 * Defines the CardDetails table and static helpers that insert, read and delete saved card rows.
 * Every helper goes through One99App.sqLiteDatabase, which must already be open before any of them
 * runs. Insert writes the number, holder name and month, with an empty CVV. getData maps every row
 * into a Model_Card_Details. deleteAll removes every row, and DeleteCardDetails removes the rows
 * that match one card number.
 */
package com.zallevik.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallevik.app.application.One99App;
import com.zallevik.app.model.Model_Card_Details;

import java.util.ArrayList;

public class Tbl_Add_Card_Info {
    public static final String TABLE_ADD_CARD = "CardDetails";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CARD_NUMBER = "cardnumber";
    public static final String COLUMN_ACC_HOLDER_NAME = "holdername";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_CVV = "cvv";

    /**
     * Every column except id is NOT NULL, so each insert must supply all of them. That is why
     * Insert writes an empty string to the CVV column instead of leaving it out.
     */
    public static final String CREATE_ADD_CARD_TABLE = "create table " + TABLE_ADD_CARD
            + "( " + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_CARD_NUMBER + " text not null, " +
            COLUMN_ACC_HOLDER_NAME + " text not null," +
            COLUMN_MONTH + " text not null," +
            COLUMN_CVV + " text not null);";

    /** The CVV is never stored: its column, kept for databases made before, is left empty. */
    public static void Insert(String carnumber, String holdername, String month) {
        SQLiteDatabase sqLiteDatabase = One99App.sqLiteDatabase;
        // The transaction wraps a single insert. Calling setTransactionSuccessful before
        // endTransaction is what commits it.
        sqLiteDatabase.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CARD_NUMBER, carnumber);
        cv.put(COLUMN_ACC_HOLDER_NAME, holdername);
        cv.put(COLUMN_MONTH, month);
        cv.put(COLUMN_CVV, "");
        sqLiteDatabase.insert(TABLE_ADD_CARD, null, cv);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    public static ArrayList<Model_Card_Details> getData() {

        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = One99App.sqLiteDatabase;
        // This stays null unless the query returns at least one row. For an empty table, callers
        // get null, not an empty list.
        ArrayList<Model_Card_Details> arrcard = null;
        cursor = sqLiteDatabase.rawQuery("Select * from " + TABLE_ADD_CARD, null);

        if (cursor != null && cursor.moveToFirst()) {
            arrcard = new ArrayList<>();
            do {
                Model_Card_Details mcard = new Model_Card_Details();
                mcard.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                mcard.cardnum = cursor.getString(cursor.getColumnIndex(COLUMN_CARD_NUMBER));
                mcard.accname = cursor.getString(cursor.getColumnIndex(COLUMN_ACC_HOLDER_NAME));
                mcard.validity = cursor.getString(cursor.getColumnIndex(COLUMN_MONTH));
                // Reads back the CVV column, which Insert always fills with an empty string.
                mcard.cvv = cursor.getString(cursor.getColumnIndex(COLUMN_CVV));
                arrcard.add(mcard);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrcard;
    }

    public static int deleteAll() {
        // A null where clause deletes every row. The returned int is the number of rows removed.
        return One99App.sqLiteDatabase.delete(TABLE_ADD_CARD, null, null);
    }

    public static void DeleteCardDetails(String cardNumber) {
        // The card number is bound as a parameter, so every row with exactly that number is
        // deleted, duplicates included.
        One99App.sqLiteDatabase.execSQL("delete from " + TABLE_ADD_CARD + " where " + COLUMN_CARD_NUMBER
                + "=?", new Object[]{String.valueOf(cardNumber)});
    }
}
