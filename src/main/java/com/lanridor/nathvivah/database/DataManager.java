/*
 * Keeps a local SQLite database with three tables: saved favourite profiles, per-profile notes and
 * received notifications. A DataManager wraps one connection. open() or openRead() builds the
 * nested DatabaseHelper, which creates the tables on first use, and stores the handle in mDb.
 * Every insert, query and delete method uses that handle, so one of the open methods must run
 * first, and close() ends the session. Insert methods turn model objects into ContentValues rows.
 * Query methods return open Cursors for the caller to close, except the notification lookup, which
 * copies its rows into objects.
 */
package com.lanridor.nathvivah.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanridor.nathvivah.objects.NotificationObject;
import com.lanridor.nathvivah.objects.ProfileDbPOJO;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import java.util.ArrayList;
import java.util.List;

public class DataManager
{
    private static final String DATABASE_NAME = "favourites_Db";
    /**
     * Raising this number makes onUpgrade run on existing installs, and onUpgrade drops and
     * recreates every table.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String FAVOURITES_TABLE_ROW_ID = "favourites_table_row_id";
    public static final String PROFILE_ID = "profile_id";
    public static final String FAVOURITES_TABLE = "favourites_table";
    public static final String MOBILE_NO = "mobile_no";
    public static final String MEMBER_ID = "member_id";
    public static final String GENDER = "gender";
    public static final String SELF_NAME = "s_name";
    public static final String DOB = "dob";
    public static final String BIRTH_PLACE = "birth_place";
    public static final String BIRTH_TIME = "birth_time";
    public static final String P_FATHER_NAME = "p_father_name";
    public static final String P_MOTHER_MAIDEN_NAME = "p_mother_maiden_name";
    public static final String S_HEIGHT = "s_height";
    public static final String SELF_CITY = "self_city";
    public static final String SELF_STATE = "self_state";
    public static final String S_EDUCATION = "s_education";
    public static final String S_JOB = "s_job";
    public static final String S_JOB_CITY = "s_job_city";
    public static final String P_MOTHER_HOMETOWN = "p_mother_hometown";
    public static final String S_DESIGNATION = "s_designation";
    public static final String S_INCOME = "s_income";
    public static final String S_ADDRESS = "s_address";
    public static final String P_FATHER_HOMETOWN = "p_father_hometown";
    public static final String S_AGE = "s_age";
    public static final String IMAGE = "image";
    public static final String EMAIL_ID = "email_id";
    public static final String P_FATHER_OCCUPATION = "p_father_occupation";
    public static final String P_MOTHER_OCCUPATION = "p_mother_occupation";
    public static final String P_PARENT_CONTACT_NUMBER = "p_parent_contact_number";
    public static final String IS_PAID = "is_paid";
    public static final String REGISTRATION_DATE = "registration_date";
    public static final String MARRIAGE_TYPE = "marriage_type";
    public static final String PHOTO_COUNT = "photo_count";
    public static final String NOTIFICATION_TBL_NAME = "notication";
    public static final String NOTIFICATION_TBL_TITLE = "notication_title";
    public static final String NOTIFICATION_TBL_MESSAGE = "notication_message";
    public static final String NOTIFICATION_TBL_DATE = "notication_date";
    public static final String NOTIFICATION_TBL_ROW_ID= "notication_row_id";


    /**
     * Every column except the row id is nullable TEXT, so numeric-looking values such as age or
     * photo count are stored as text and sort and compare as strings.
     */
    private static final String CREATE_FAVOURITES_TABLE = "create table " + FAVOURITES_TABLE +" (" +
            FAVOURITES_TABLE_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            PROFILE_ID + " text null, " +
            MOBILE_NO + " text null, " +
            GENDER + " text null, " +
            SELF_NAME + " text null, " +
            DOB + " text null, " +
            BIRTH_PLACE + " text null, " +
            BIRTH_TIME + " text null, " +
            P_FATHER_NAME + " text null, " +
            P_MOTHER_MAIDEN_NAME + " text null, " +
            S_HEIGHT + " text null, " +
            SELF_CITY + " text null, " +
            SELF_STATE + " text null, " +
            S_EDUCATION + " text null, " +
            S_JOB + " text null, " +
            S_JOB_CITY + " text null, " +
            P_MOTHER_HOMETOWN + " text null, " +
            S_DESIGNATION + " text null, " +
            S_INCOME + " text null, " +
            S_ADDRESS + " text null, " +
            P_FATHER_HOMETOWN + " text null, " +
            S_AGE + " text null, " +
            P_FATHER_OCCUPATION + " text null, " +
            P_MOTHER_OCCUPATION + " text null, " +
            P_PARENT_CONTACT_NUMBER + " text null, " +
            IMAGE + " text null, " +
            EMAIL_ID + " text null, " +
            MEMBER_ID + " text null, " +
            IS_PAID + " text null, " +
            REGISTRATION_DATE + " text null, " +
            PHOTO_COUNT + " text null, " +

            MARRIAGE_TYPE + " text null );";


    public static final String NOTES_TABLE = "note_table";
    public static final String NOTES_TABLE_ROW_ID = "notes_table_row_id";
    /**
     * Holds the same text as PROFILE_ID but names the column in the notes table, so the two tables
     * can be matched on profile id by value.
     */
    public static String NOTES_TABLE_PROFILE_ID = "profile_id";
    public static final String NOTES_TABLE_FOR_NOTES_NOTE = "message";
    public static final String NOTES_TABLE_DATE = "notes_date";

    private static final String CREATE_NOTES_TABLE = "create table "
            + NOTES_TABLE
            + " ("
            + NOTES_TABLE_ROW_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NOTES_TABLE_PROFILE_ID
            + " text null, "
            + NOTES_TABLE_FOR_NOTES_NOTE
            + " text null, "
            + NOTES_TABLE_DATE
            + " text null );";

    /**
     * The row id is only used to order the results; getnotificationByDate never copies it into the
     * returned objects.
     */
    private static final String NOTIFICATION_TBL_CREATE="CREATE TABLE "+NOTIFICATION_TBL_NAME+" (" +
            NOTIFICATION_TBL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
            NOTIFICATION_TBL_TITLE+ " TEXT NULL, "+
            NOTIFICATION_TBL_MESSAGE+" TEXT NULL, "+
            NOTIFICATION_TBL_DATE+" TEXT NULL );";


    private final Context mCtx;
    /**
     * This is null until open() or openRead() runs, and it still refers to the closed database
     * after close().
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;

    public DataManager(Context ctx)
    {
        this.mCtx = ctx;
    }


    /**
     * Each call builds a new helper and replaces mDb, so calling open twice without close leaves
     * the first helper unreferenced but not closed.
     */
    public DataManager open() throws SQLException
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    //used to read database
    public DataManager openRead() throws SQLException
    {
        mDbHelper = new DatabaseHelper(mCtx);
        // SQLiteOpenHelper usually hands back the same writable handle here and falls back to
        // read-only only when the database cannot be opened for writing, so writes through this
        // instance can still succeed.
        mDb = mDbHelper.getReadableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes the database it opened. It needs a prior open() or
     * openRead(), because mDbHelper is only assigned there.
     */
    public void close()
    {
        mDbHelper.close();
    }

    /**
     * Returns false when no open method has run yet, and also after close(), because the closed
     * handle reports that it is not open.
     */
    public Boolean isDbOpen(){

        if(mDb != null)
            return mDb.isOpen();
        else
            return false;
    }


    static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this only when the database file has no schema yet, so all three
         * tables are created together on the first open.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(CREATE_FAVOURITES_TABLE);
            db.execSQL(CREATE_NOTES_TABLE);
            db.execSQL(NOTIFICATION_TBL_CREATE);
        }


        /**
         * Any version change wipes all stored favourites, notes and notifications before the
         * tables are recreated; no existing rows are carried over.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS " + FAVOURITES_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + NOTES_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TBL_NAME);
            onCreate(db);
        }
    }

    /**
     * Copies every profile field into its own column and returns the new row id. The result is 0
     * if building or inserting throws, for example when profileobj is null or no open method has
     * run. Nothing checks for an existing row, so saving the same profile twice stores two rows;
     * isExist is the lookup for that.
     */
    public long insertIntoFavourites(ProfilePOJO profileobj)
    {
        Long n;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(IMAGE, profileobj.photo);
            initialValues.put(MOBILE_NO, profileobj.mobile_no);
            initialValues.put(SELF_NAME, profileobj.s_name);
            initialValues.put(EMAIL_ID, profileobj.email);
            initialValues.put(S_HEIGHT, profileobj.s_height);
            initialValues.put(DOB, profileobj.s_dob);
            initialValues.put(BIRTH_TIME, profileobj.s_born_time);
            initialValues.put(BIRTH_PLACE, profileobj.s_born_city);
            initialValues.put(SELF_CITY, profileobj.self_city);
            initialValues.put(SELF_STATE, profileobj.self_state);
            initialValues.put(S_AGE, profileobj.age);
            initialValues.put(S_ADDRESS, profileobj.s_address);
            initialValues.put(GENDER, profileobj.gender);
            initialValues.put(S_EDUCATION, profileobj.s_education);
            initialValues.put(S_JOB, profileobj.job_type);
            initialValues.put(S_INCOME, profileobj.s_income);
            initialValues.put(S_DESIGNATION, profileobj.s_designation);
            initialValues.put(S_JOB_CITY, profileobj.s_job_city);
            initialValues.put(P_FATHER_NAME, profileobj.p_father_name);
            initialValues.put(P_MOTHER_MAIDEN_NAME, profileobj.p_mother_maiden_name);
            initialValues.put(P_FATHER_HOMETOWN, profileobj.fathers_home_town);
            initialValues.put(P_FATHER_OCCUPATION, profileobj.p_father_job);
            initialValues.put(P_MOTHER_OCCUPATION, profileobj.p_mother_job);
            initialValues.put(P_PARENT_CONTACT_NUMBER, profileobj.p_contact_no);
            initialValues.put(P_MOTHER_HOMETOWN, profileobj.mothers_home_town);
            initialValues.put(MEMBER_ID, profileobj.member_id);
            initialValues.put(PROFILE_ID, profileobj.profile_id);
            initialValues.put(IS_PAID, profileobj.is_paid);
            initialValues.put(REGISTRATION_DATE, profileobj.registration_date);
            initialValues.put(MARRIAGE_TYPE, profileobj.marriage_type);
            initialValues.put(PHOTO_COUNT, profileobj.photo_count);

            // SQLiteDatabase.insert reports a database-level failure by returning -1 rather than
            // throwing, so callers can get -1 as well as 0.
            n = mDb.insert(FAVOURITES_TABLE, null, initialValues);
        }catch(Exception e){
            n = Long.valueOf("0");
            Log.e("Errinsert to fav table:", e.toString());
        }
        return n;
    }

    /**
     * Rows come back newest first, because AUTOINCREMENT ids only grow. If the query throws, the
     * exception is caught and the method returns null, so callers must check for null before use.
     */
    public Cursor getAllFavourites() {
        Cursor mCursor = null;
        try {
            String[] columns = {"*"};

            mCursor = mDb.query(FAVOURITES_TABLE, columns, null ,
                    null, null, null, FAVOURITES_TABLE_ROW_ID+" DESC ");

        }catch(Exception e){}

        return mCursor;
    }

    public int deleteAllFavourites() {
        return mDb.delete(FAVOURITES_TABLE, null, null);
    }

    /**
     * Matches on MEMBER_ID, not PROFILE_ID, and removes every row with that member id. It returns
     * how many rows were deleted, which is 0 when none match.
     */
    public int deletePerticularRecord(String id) {
        return mDb.delete(FAVOURITES_TABLE, MEMBER_ID+"=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns true only when a favourite row has both this profile id and this gender. For
     * example, profile "12" saved as "Male" is not found when asked for "12" and "Female".
     */
    public boolean isExist(String profileid, String gender) {


        String[] columns = {"*"};

        // This first query only logs the newest row's values; its result does not affect the
        // return value.
        Cursor mCursor = mDb.query(FAVOURITES_TABLE, columns, null ,
                null, null, null, FAVOURITES_TABLE_ROW_ID+" DESC ");
        if (mCursor.moveToFirst()) {


            Log.e("Gender",mCursor.getString(mCursor.getColumnIndex(GENDER)));
            Log.e("Profile_id",mCursor.getString(mCursor.getColumnIndex(PROFILE_ID)));

        }
        mCursor.close();
        Log.e("Parameters Values",profileid+"/"+gender);
        boolean isExist = false;
        // String.valueOf turns a null argument into the text "null", so a null id or gender is
        // matched as that word rather than as SQL NULL.
        Cursor matchCursor = mDb.rawQuery("SELECT * FROM "+ FAVOURITES_TABLE + " WHERE "+PROFILE_ID+"=? AND "+GENDER+"=?",
                new String[]{String.valueOf(profileid), String.valueOf(gender)});

        if (matchCursor.moveToFirst()) {

            isExist = true;
            Log.e("","true");
        }
        else {
            isExist = false;
            Log.e("","false");
        }
        matchCursor.close();

        return isExist;
    }

    /**
     * Returns the new note's row id, -1 if SQLite rejects the insert, or 0 if an exception is
     * thrown, such as when obj is null.
     */
    public long insertIntoNotes(ProfileDbPOJO obj) {
        Long n;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(NOTES_TABLE_PROFILE_ID, obj.profile_id);
            initialValues.put(NOTES_TABLE_FOR_NOTES_NOTE, obj.notes);
            initialValues.put(NOTES_TABLE_DATE, obj.notesDate);
            n = mDb.insert(NOTES_TABLE, null, initialValues);
        }catch (Exception e){
            n = Long.valueOf("0");
        }
        return n;
    }

    /**
     * Notes come back newest first across all profiles; on an exception the method returns null
     * instead of a Cursor.
     */
    public Cursor getAllNotes() {
        Cursor mCursor = null;
        try {
            String[] columns = {"*"};

            mCursor = mDb.query(NOTES_TABLE, columns, null ,
                    null, null, null, NOTES_TABLE_ROW_ID+" DESC ");

        }catch(Exception e){}

        return mCursor;
    }


    /**
     * No ordering is given, so the order of the returned notes is left to SQLite. The method
     * returns null if the query throws.
     */
    public Cursor getPerticularNotes(String id) {
        Cursor mCursor = null;
        try {
            String[] columns = { "*" };
            mCursor = mDb.query(NOTES_TABLE, columns, NOTES_TABLE_PROFILE_ID
                    + "=?", new String[]{String.valueOf(id)}, null, null, null);

        } catch (Exception e) {
        }
        return mCursor;
    }

    public int deleteAllNotes() {
        return mDb.delete(NOTES_TABLE, null, null);
    }


    /**
     * Both values must match, so a note id paired with the wrong profile deletes nothing and
     * returns 0. The id is passed as text, and SQLite converts it for comparison with the INTEGER
     * row-id column.
     */
    public int deleteNote(String profileid, String id) {
        return mDb.delete(NOTES_TABLE, NOTES_TABLE_PROFILE_ID+" =? AND "+NOTES_TABLE_ROW_ID+" = ?",
                new String[]{String.valueOf(profileid), String.valueOf(id)});
    }

    /**
     * Unlike the other insert methods, this one has no try/catch, so a null argument or an
     * unopened database throws to the caller; it still returns -1 on an insert failure.
     */
    public long insertNotification(NotificationObject notifyObj)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NOTIFICATION_TBL_TITLE, notifyObj.push_title);
        initialValues.put(NOTIFICATION_TBL_MESSAGE, notifyObj.push_message);
        initialValues.put(NOTIFICATION_TBL_DATE, notifyObj.dateadded);

        return mDb.insert(NOTIFICATION_TBL_NAME, null, initialValues);
    }

    /**
     * The date is matched as an exact string, so it must be in the same text format that
     * insertNotification stored; an unknown date gives an empty list, never null.
     */
    public List<NotificationObject> getnotificationByDate(String dateObj)
    {
        List<NotificationObject> notifications = new ArrayList<>();
        // Returns at most the 10 newest rows of that date. AUTOINCREMENT row ids only increase, so
        // descending id order is insertion order reversed.
        Cursor cursor = mDb.query(NOTIFICATION_TBL_NAME,new String[]{"*"},NOTIFICATION_TBL_DATE+"=?",new String[]{String.valueOf(dateObj)},null,null,"notication_row_id desc","10" );
        if (cursor.moveToFirst()) {
            do {
                NotificationObject notify = new NotificationObject();
                notify.push_title = cursor.getString(cursor.getColumnIndex(NOTIFICATION_TBL_TITLE));
                notify.push_message = cursor.getString(cursor.getColumnIndex(NOTIFICATION_TBL_MESSAGE));
                notify.dateadded= cursor.getString(cursor.getColumnIndex(NOTIFICATION_TBL_DATE));
                // Adding notification to list
                notifications.add(notify);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notifications;
    }


}
