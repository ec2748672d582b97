/*
 * Stores signed-in user records in a local SQLite table, with each UserDetails field in a TEXT
 * column after an integer primary key. Reads build UserDetails from column positions 1 to 13 and
 * return the whole table, the last row, or the first row matching a full name or user id. Rows are
 * removed or re-keyed by user id. Each query method opens the database itself, and most close it
 * before returning.
 */
package com.norvetia.android.edumarshal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvetia.android.edumarshal.model.UserDetails;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Though named as a table, this is the database file name: it goes to the SQLiteOpenHelper
     * constructor and to getDatabasePath, while the table is TABLE_USERS.
     */
    private static final String DATABASE_TABLE_NAME = "userName.db";
    private static final String TABLE_USERS = "user_entry";
    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_BATCH_ID = "batch_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_ROLE_ID = "role_id";
    private static final String KEY_SCHOOL_NAME = "school_name";
    private static final String KEY_LOGO_ID = "logo_id";
    private static final String KEY_CONTEXT_ID = "context_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ASSIGNMENT_NAME = "assignment_module";
    private static final String KEY_User_Full_NAME = "user_full_name";
    private static final String KEY_X_TOKEN = "x_token";
    private static final String KEY_SESSION_ID = "session_id";
    private Context context;

    /**
     * Raising this to 3 makes SQLiteOpenHelper call onUpgrade on databases created at an older
     * version, which is where x_token and session_id are added.
     */
    private static final int DATABASE_VERSION = 3;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_TABLE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the positional indexes the readers use: id is 0, user_id 1, up to
        // session_id 13, so a column inserted anywhere but the end would shift every getString(n).
        // As INTEGER PRIMARY KEY, id is assigned by SQLite on insert.
        String CREATE_USERS_TABLE = "CREATE TABLE " + TABLE_USERS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_USER_ID + " TEXT," +
                KEY_PASSWORD + " TEXT," +
                KEY_BATCH_ID+ " TEXT," +
                KEY_USER_NAME + " TEXT," +
                KEY_ROLE_ID + " TEXT," +
                KEY_SCHOOL_NAME + " TEXT," +
                KEY_LOGO_ID + " TEXT," +
                KEY_CONTEXT_ID + " TEXT," +
                KEY_ACCESS_TOKEN + " TEXT," +
                KEY_ASSIGNMENT_NAME + " TEXT," +
                KEY_User_Full_NAME + " TEXT," +
                KEY_X_TOKEN + " TEXT," +
                KEY_SESSION_ID + " TEXT)";
        db.execSQL(CREATE_USERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables older than version 3 get the two token columns appended at the end, defaulting to
        // an empty string. Each ALTER has its own try block, so if one column already exists its
        // failure is logged and the other is still added.
        if (oldVersion < 3) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN " + KEY_X_TOKEN + " TEXT DEFAULT ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN " + KEY_SESSION_ID + " TEXT DEFAULT ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always inserts a new row and never checks for an existing user_id, so two calls for one user
     * leave two rows; CheckIfDataAlreadyPresentorNot can be called first.
     */
    public void addStudent(UserDetails student_one) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, student_one.getUserId());
        values.put(KEY_PASSWORD, student_one.getPassword());
        values.put(KEY_BATCH_ID, student_one.getBatchId());
        values.put(KEY_USER_NAME, student_one.getUserName());
        values.put(KEY_ROLE_ID, student_one.getRoleId());
        values.put(KEY_SCHOOL_NAME, student_one.getSchoolname());
        values.put(KEY_LOGO_ID, student_one.getLogoId());
        values.put(KEY_CONTEXT_ID, student_one.getContextId());
        values.put(KEY_ACCESS_TOKEN, student_one.getAccessToken());
        values.put(KEY_ASSIGNMENT_NAME, student_one.getAssignmentModuleName());
        values.put(KEY_User_Full_NAME, student_one.getUserFullName());
        values.put(KEY_X_TOKEN, student_one.getxToken());
        values.put(KEY_SESSION_ID, student_one.getSessionId());
        long newRowId = db.insert(TABLE_USERS, null, values);
        db.close(); // Closing database connection.
    }

    /**
     * Returns rows in the order the unordered SELECT yields them, or an empty list for an empty
     * table. Because fields are read by position, the column-count checks leave xToken and
     * sessionId unset when the table has fewer than 14 columns.
     */
    public ArrayList<UserDetails> getAllUserName() {
        ArrayList<UserDetails> contactList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_USERS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (c != null && c.moveToFirst()) {
            do {
                UserDetails student = new UserDetails();
                student.setUserId(c.getString(1));
                student.setPassword(c.getString(2));
                student.setBatchId(c.getString(3));
                student.setUserName(c.getString(4));
                student.setRoleId(c.getString(5));
                student.setSchoolname(c.getString(6));
                student.setLogoId(c.getInt(7));
                student.setContextId(c.getString(8));
                student.setAccessToken(c.getString(9));
                student.setAssignmentModuleName(c.getString(10));
                student.setUserFullName(c.getString(11));
                if (c.getColumnCount() > 12) {
                    student.setxToken(c.getString(12));
                }
                if (c.getColumnCount() > 13) {
                    student.setSessionId(c.getString(13));
                }

// Adding contact to list
                contactList.add(student);
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        db.close();
// return contact list
        return contactList;
    }

    /**
     * Removes every row whose user_id equals the contact's, since user_id is not unique; the
     * contact's other fields play no part.
     */
    public void deleteContact(UserDetails contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USERS,KEY_USER_ID + " = ?",new String[] { contact.getUserId() });
        db.close();
    }


    /**
     * Reports whether any row exists, not a count: EXISTS gives 1 for a non-empty table and 0 for
     * an empty one. It always yields exactly one row, so moveToFirst cannot miss.
     */
    public Boolean getTableCount() {
        Boolean chck_db;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select exists(select 1 from " + TABLE_USERS + ");", null);
        c.moveToFirst();
        chck_db = c.getInt(0) != 0;
        c.close();
        db.close();
        return chck_db;
    }

    /**
     * Builds a UserDetails from the last row of the unordered SELECT, or returns null for an empty
     * table. Columns 12 and 13 are read directly, which assumes all 14 columns exist.
     */
    public UserDetails getLastEntry() {
        String selectQuery = "SELECT * FROM " + TABLE_USERS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        UserDetails student = null;
        if (c != null && c.moveToLast()) {
            student = new UserDetails(
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getString(4),
                    c.getString(5),
                    c.getString(6),
                    c.getInt(7),
                    c.getString(8),
                    c.getString(9),
                    c.getString(10),
                    c.getString(11),
                    c.getString(12),
                    c.getString(13)
            );
        }

        if (c != null) c.close();
        db.close();

        return student;

    }

    /**
     * Returns the first row whose user_full_name equals the bound argument, or null if there is
     * none; if several users share a name, only the first yielded is used. A getColumnIndex of -1
     * means the column is missing, and that field is then passed as null.
     */
    public UserDetails getuser(String fullName) {
        String selectQuery = "SELECT * FROM " + TABLE_USERS + " WHERE " + KEY_User_Full_NAME + " = ?";
        String[] selectionArgs = {fullName};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        UserDetails student = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                student = new UserDetails(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        (cursor.getColumnIndex(KEY_X_TOKEN) != -1) ? cursor.getString(12) : null,
                        cursor.getColumnIndex(KEY_SESSION_ID) != -1 ? cursor.getString(13) : null
                );
            }
            cursor.close();
        }
        db.close();

        return student;
    }

    /**
     * Uses the same mapping as getuser but is keyed on user_id; when user ids are duplicated, only
     * the first matching row comes back.
     */
    public UserDetails getUserById(String userId) {
        String selectQuery = "SELECT * FROM " + TABLE_USERS + " WHERE " + KEY_USER_ID + " = ?";
        String[] selectionArgs = {userId};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        UserDetails student = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                student = new UserDetails(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        (cursor.getColumnIndex(KEY_X_TOKEN) != -1) ? cursor.getString(12) : null,
                        cursor.getColumnIndex(KEY_SESSION_ID) != -1 ? cursor.getString(13) : null
                );
            }
            cursor.close();
        }
        db.close();

        return student;
    }

    /**
     * True when at least one row has this user_id: getCount counts every match, so two duplicates
     * still give true and zero matches give false.
     */
    public boolean CheckIfDataAlreadyPresentorNot(String user_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "Select * from " + TABLE_USERS + " where " + KEY_USER_ID + " = ?";
        Cursor cursor = db.rawQuery(Query, new String[]{user_id});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            db.close();
            return true;
        }
    }

    public boolean CheckIfTeacherLoggedInorNot() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Check only if a teacher with role_id equal to 2 exists
        Cursor cursor = db.query(TABLE_USERS, new String[]{KEY_ROLE_ID},
                KEY_ROLE_ID + " = ?", new String[]{"2"}, null, null, null, "1");
        // The query reads only role_id with a limit of one, so moveToFirst is true exactly when a
        // match exists; a null cursor counts as no match.
        if (cursor != null) {
            boolean found = cursor.moveToFirst();
            cursor.close();
            return found;
        } else {
            return false;
        }
    }


    /**
     * Checks the file on disk rather than opening the helper, so unlike getReadableDatabase it
     * never creates the database; it uses the context argument, not the stored field.
     */
    public boolean doesDatabaseExist(Context context) {
        File dbFile = context.getDatabasePath(DATABASE_TABLE_NAME);
        return dbFile.exists();
    }


    // Deleting single row
    public void deleteContact(String ID) {
        // rawQuery runs its DELETE only when the cursor is first stepped, so the moveToFirst call
        // below is what removes the rows. Every row with a matching user_id goes.
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "DELETE FROM " + TABLE_USERS + " WHERE " + KEY_USER_ID + " = ?";
        Cursor cursor = db.rawQuery(Query, new String[]{ID});
        if (null != cursor) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    // Updating single row
    public void updateUserId(String olduserId, String batchId, String userId) {
        // Get the writable version of the database
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys and the values to update are set
        ContentValues values = new ContentValues();
        // Only user_id and batch_id change, on each row matching olduserId. Example:
        // updateUserId("A1", "B7", "A2") turns every A1 row into user_id A2 with batch_id B7, and
        // does nothing if no A1 row exists.
        values.put(KEY_USER_ID, userId);
        values.put(KEY_BATCH_ID,batchId);

        // Which row to update, based on the old user id
        String selection = KEY_USER_ID + "=?";

        // Update the row with id olduserId to the new values contained in 'values'
        int rowsAffected = db.update(TABLE_USERS, values, selection, new String[]{olduserId});
        db.close();
    }
}
