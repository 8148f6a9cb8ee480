/*
 * Keeps the app's call history and notification history in one SQLite database and offers insert,
 * query and delete methods over both tables. SQLiteOpenHelper runs onCreate on first open to build
 * both tables, and onUpgrade when DATABASE_VERSION rises. Call rows are written one per call by
 * insertCallHistoryDatas. They are read back either grouped by number and date or listed per
 * number, and counted per number and date. They can be deleted one at a time, by number and date
 * group, or all at once. Notification rows follow the same insert, list and delete pattern, and
 * each method opens its own database handle.
 */
package com.dallelio.nexgetalkclass5.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallelio.nexgetalkclass5.app.calllogger.CallDetailRecords;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;
import com.dallelio.nexgetalkclass5.app.pushnotifications.NotificationRecords;

import java.util.ArrayList;
import java.util.List;

import utility.AndroidLogger;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final String TAG = DatabaseHelper.class.getSimpleName();
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "history_database";
    // Table name
    private static final String TABLE_CALL_HISTORTY = "callhistory";
    /**
     * The notification queries below use this name with the columns id, message, timeStamp and
     * title, so the table built from NotificationRecords.CREATE_TABLE has to match both.
     */
    private static final String TABLE_CALL_NOTIFY_HISTORTY = "notification_history";

    // Table Columns name
    private static final String KEY_ID = "id";
    private static final String KEY_NUMBER = "number_column";
    private static final String KEY_DATE = "date_column";
    private static final String KEY_TIME = "time_column";
    /**
     * No insert here sets this column, so it holds the insertion time, and every newest-first
     * ordering in this class sorts on it; it has one-second resolution, so calls stored in the
     * same second tie.
     */
    private static final String KEY_TIMESTAMP = "timestamp_column";
    private static final String KEY_DURATION = "duration_column";
    private static final String KEY_CALLTYPE = "calltype_column";
    private static final String KEY_NOTIFY_MESSAGE = "message";
    private static final String KEY_NOTIFY_TIMESTAMP = "timeStamp";
    private static final String KEY_NOTIFY_TITLE = "title";



    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // CURRENT_TIMESTAMP is written by SQLite as UTC text of the form YYYY-MM-DD HH:MM:SS, so
        // sorting the text sorts by time, while date and time arrive as caller text and are never
        // parsed.
        String CREATE_CALLHISTORY_TABLE = "CREATE TABLE " + TABLE_CALL_HISTORTY + " ("+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NUMBER + " VARCHAR," + KEY_DATE + " TEXT,"+KEY_TIME + " TEXT,"+KEY_TIMESTAMP+" DATETIME DEFAULT CURRENT_TIMESTAMP,"+KEY_CALLTYPE+" TEXT,"
                + KEY_DURATION+" TEXT"+")";
        db.execSQL(CREATE_CALLHISTORY_TABLE);
        db.execSQL(NotificationRecords.CREATE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL_HISTORTY);
        // Both tables are dropped whatever the old and new versions are, so an upgrade keeps no
        // history; onCreate then rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL_NOTIFY_HISTORTY);
        // Create tables again
        onCreate(db);
    }



    /**
     * Removes every call row with this number and date, which is exactly the set getAllDatasFromDB
     * folds into one entry and getParticularCallerCount counts.
     */
    public void deleteCallLogRecords(int id,String number,String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CALL_HISTORTY, KEY_NUMBER + " = ? and "+ KEY_DATE + " = ? ",new String[] {number,date });
        db.close();
    }

    /**
     * The id is matched as text, in the same form getAllNotification hands out; an id with no row
     * deletes nothing.
     */
    public void deleteSingleNotificationRecord(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CALL_NOTIFY_HISTORTY, KEY_ID + " =? ",new String[] { id});
        db.close();
    }
    // Deleting single record
    public void deleteSingleRecord(int id) {
        // Deletes at most one row because id is the primary key, unlike deleteCallLogRecords,
        // which removes a whole number and date group.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CALL_HISTORTY, KEY_ID + " = ?",new String[] { String.valueOf(id)});
        db.close();
    }

    /**
     * Empties the call table only and leaves notifications alone; with AUTOINCREMENT the id
     * counter is not reset, so new ids keep rising.
     */
    public void clearDataBaseHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CALL_HISTORTY,null,null);
    }


    public void clearAllNotifications()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CALL_NOTIFY_HISTORTY,null,null);
    }

    // Returns how often the number appears on the given date, or 0 when it appears at most once
    public int getParticularCallerCount(String number,String date)
    {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery="SELECT  * FROM " + TABLE_CALL_HISTORTY;
        int count=0;
        // The outer rows are never read; they only set how many times the body runs, and an empty
        // table skips the loop and returns 0.
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            // The query result for every outer row is the same, so count ends with that single
            // value. For example, a number stored 3 times on that date gives 3, and a number
            // stored once gives 0.
            String callerQuery="SELECT ? FROM "+ TABLE_CALL_HISTORTY+" WHERE "+KEY_NUMBER+"=? AND "+KEY_DATE+"=? ";
            // Arguments bind in order. The first fills the "SELECT ?" placeholder, so each result
            // row just carries number and only the row count matters. The second and third feed
            // the WHERE clause. A null number becomes the text "null".
            Cursor countCursor = db.rawQuery(callerQuery, new String[] {String.valueOf(number), String.valueOf(number), String.valueOf(date)});
            CallLoggerRecords callLoggerRecords = new CallLoggerRecords();
            // The row count goes into the record's string field and back out through
            // Integer.parseInt, so count receives the same number as countCursor.getCount().
            callLoggerRecords.setCountData(String.valueOf(countCursor.getCount()));
            if(countCursor.getCount() > 1)
                count = Integer.parseInt(callLoggerRecords.getCountData());
            else
                count=0;
            AndroidLogger.log(3,"values::","Cont "+count+" "+callerQuery);
            countCursor.close();
        }
        cursor.close();

        return count;
    }


    // Adding values into database
    public void insertCallHistoryDatas(String logNumber,String logDate ,String logTime,String callduration,String callType) {
        // The id and KEY_TIMESTAMP are left out of the values so SQLite fills in the next id and
        // the current time; null arguments are stored as SQL NULL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        AndroidLogger.log(1, TAG, "insertCallHistoryDatas ::" + logNumber + " " + logDate + " " + logTime + " " + callduration);
        values.put(KEY_NUMBER, logNumber); // Contact Number
        values.put(KEY_DATE, logDate); // Contact Date
        values.put(KEY_TIME, logTime); // Contact Time
        values.put(KEY_DURATION, callduration);
        values.put(KEY_CALLTYPE, callType);
        // Inserting Row
        db.insert(TABLE_CALL_HISTORTY, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns the number from the row with the newest KEY_TIMESTAMP, or "" when the table is
     * empty; if two rows share the newest second, SQLite may return either.
     */
    public String getLastEntryData()
    {
        String value="";
        SQLiteDatabase db = this.getWritableDatabase();
        String countQuery = "SELECT * FROM "+ TABLE_CALL_HISTORTY+" ORDER BY "+KEY_TIMESTAMP+" DESC LIMIT 1";
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor.moveToFirst())
            value = cursor.getString(cursor.getColumnIndex(KEY_NUMBER));
        cursor.close();
        AndroidLogger.log(3,TAG,"Last entered data :"+value);
        return value;
    }
    /**
     * eventTime is stored as given in the timeStamp column; nothing here parses or orders by it.
     */
    public void insertNotificationRecord(String message,String title ,String eventTime) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        AndroidLogger.log(1, TAG, "insertNotificationDatas ::" + message + "  " + title + "   " + eventTime);
        values.put(KEY_NOTIFY_MESSAGE, message);
        values.put(KEY_NOTIFY_TIMESTAMP, eventTime);
        values.put(KEY_NOTIFY_TITLE, title);
        // Inserting Row
        db.insert(TABLE_CALL_NOTIFY_HISTORTY, null, values);
        db.close(); // Closing database connection
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite yields, and an empty
     * table gives an empty list. Ids are read as strings so they can go straight to
     * deleteSingleNotificationRecord.
     */
    public List<NotificationRecords> getAllNotification() {
        List<NotificationRecords> recordsList = new ArrayList<NotificationRecords>();

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT "+KEY_ID+","+KEY_NOTIFY_MESSAGE+","+ KEY_NOTIFY_TITLE+
                ","+KEY_NOTIFY_TIMESTAMP+" FROM "+TABLE_CALL_NOTIFY_HISTORTY;
        AndroidLogger.log(3, TAG, "getAllNotificationDatasFromDB selectQuery  "+selectQuery);
        Cursor cursor = db.rawQuery(selectQuery,null);
        if (cursor.moveToFirst()) {
            do{
                NotificationRecords notificationRecord = new NotificationRecords();
                notificationRecord.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                notificationRecord.setMessage(cursor.getString(cursor.getColumnIndex(KEY_NOTIFY_MESSAGE)));
                notificationRecord.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_NOTIFY_TIMESTAMP)));
                notificationRecord.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NOTIFY_TITLE)));
                recordsList.add(notificationRecord);
            }while(cursor.moveToNext());
        }
        AndroidLogger.log(3, TAG, "cursor value  " + cursor);
        cursor.close();
        db.close();
        return recordsList;
    }
    /* Method definition for reading data from database*/

    //Get All datas from DB
    public List<CallLoggerRecords> getAllDatasFromDB() {

        List<CallLoggerRecords> recordsList = new ArrayList<CallLoggerRecords>();

        CallLoggerRecords callLoggerRecords;

        SQLiteDatabase db = this.getWritableDatabase();
        // GROUP BY number and date folds all calls from one number on one date into a single row.
        // With no aggregate, SQLite takes id, time, timestamp, call type and duration from one row
        // of the group without fixing which, and groups are sorted on that timestamp, newest
        // first. For example, three calls from one number on one date give one record, for which
        // getParticularCallerCount reports 3.
        String selectQuery = "SELECT "+KEY_ID+","+ KEY_NUMBER + "," + KEY_DATE + "," + KEY_TIME + "," + KEY_TIMESTAMP + "," + KEY_CALLTYPE + "," + KEY_DURATION +
                " FROM "+TABLE_CALL_HISTORTY+" group by "+KEY_NUMBER+","+KEY_DATE+" order by "+KEY_TIMESTAMP+" DESC";
        AndroidLogger.log(3, TAG, "getAllDatasFromDB selectQuery  "+selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {


                callLoggerRecords = new CallLoggerRecords();
                callLoggerRecords.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                callLoggerRecords.setNumber(cursor.getString(cursor.getColumnIndex(KEY_NUMBER)));
                callLoggerRecords.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                callLoggerRecords.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                callLoggerRecords.setTimeStamp(cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP)));
                callLoggerRecords.setCalltype(cursor.getString(cursor.getColumnIndex(KEY_CALLTYPE)));
                callLoggerRecords.setDuration(cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                recordsList.add(callLoggerRecords);
                AndroidLogger.log(3, TAG, "Fetching one by one Number from db  "+cursor.getString(cursor.getColumnIndex(KEY_NUMBER)));
            } while (cursor.moveToNext());
        }
        AndroidLogger.log(3, TAG, "cursor value  " + cursor);
        cursor.close();
        db.close();
        return recordsList;
    }



    /**
     * Lists every call for one number, newest first and ungrouped, so each record carries its own
     * row id for deleteSingleRecord.
     */
    public List<CallDetailRecords> getCallerInfo(String number) {
        AndroidLogger.log(1,TAG,"getCallerInfo start!!"+number);
        List<CallDetailRecords> recordsList = new ArrayList<CallDetailRecords>();
        CallDetailRecords callDetailRecords;
        String selectQuery="SELECT "+KEY_ID+","+ KEY_NUMBER + "," + KEY_DATE + "," + KEY_TIME + "," + KEY_TIMESTAMP + "," + KEY_CALLTYPE + "," + KEY_DURATION +
                " FROM "+TABLE_CALL_HISTORTY+" WHERE "+KEY_NUMBER+"=?"+" order by "+KEY_TIMESTAMP+" DESC";
        AndroidLogger.log(3,TAG,"selectQuery ::"+selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        // A null number is sent as the text "null". No matching rows gives an empty list.
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(number)});
        if (cursor.moveToFirst()) {
            do {
                // The CallDetailRecords constructor takes call type, number, date, time, duration
                // and id in that order, which differs from the column order of the query.
                callDetailRecords = new CallDetailRecords(cursor.getString(cursor.getColumnIndex(KEY_CALLTYPE))
                        , cursor.getString(cursor.getColumnIndex(KEY_NUMBER)), cursor.getString(cursor.getColumnIndex(KEY_DATE)), cursor.getString(cursor.getColumnIndex(KEY_TIME))
                        , cursor.getString(cursor.getColumnIndex(KEY_DURATION)),cursor.getInt(cursor.getColumnIndex(KEY_ID))
                );
                AndroidLogger.log(3, TAG, "fetched details :" + cursor.getString(cursor.getColumnIndex(KEY_CALLTYPE)) + " " + cursor.getString(cursor.getColumnIndex(KEY_NUMBER)) + " " + cursor.getString(cursor.getColumnIndex(KEY_DATE)) + " " +
                        cursor.getString(cursor.getColumnIndex(KEY_TIME)) + " " + cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                recordsList.add(callDetailRecords);
            } while (cursor.moveToNext());
        }
        else
            AndroidLogger.log(3, TAG, "cursor.moveToFirst()  " + cursor.moveToFirst());
        AndroidLogger.log(5,TAG,"getCallerInfo end!!");
        cursor.close();
        db.close();
        return recordsList;
    }
}
