/*
 * Describes the notification_history SQLite table: its name, column names and CREATE TABLE
 * statement. The same class also serves as a row holder with string getters and setters. The
 * CREATE statement and any queries must use the same column constants, so a renamed constant
 * changes the schema of newly created tables.
 */
package com.dallelio.nexgetalkclass5.app.pushnotifications;

public class NotificationRecords {


    public static final String TABLE_NAME = "notification_history";

    /**
     * Declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when an insert leaves it
     * out.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    /**
     * Stored as TEXT, so ordering by this column compares strings: "9" sorts after "10", while
     * epoch-millisecond values with the same digit count sort correctly.
     */
    public static final String COLUMN_TIMESTAMP = "timeStamp";
    public static final String COLUMN_MESSAGE = "message";


    /**
     * Kept as a String even though the column is an integer, so reading code must convert it.
     */
    private String id;
    private String title;
    private String timeStamp;
    private String message;

    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_MESSAGE + " TEXT,"
                    + COLUMN_TIMESTAMP + " TEXT,"
                    + COLUMN_TITLE + " TEXT"
                    + ")";

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
