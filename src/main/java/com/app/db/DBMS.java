/*
 * Provides one shared SQLite helper for the app's local tables. getInstance builds the helper
 * once, opens a writable database and keeps it in a static field that getNumberRows and close use.
 * getNumberRows therefore needs getInstance called first. onCreate creates four tables. onUpgrade
 * adds each listed column only when ColumnExist finds it missing, so it works from any older
 * schema and can run again without error. The name given to the first getInstance call is the one
 * used, and later names are ignored.
 */
package com.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBMS extends SQLiteOpenHelper {
    private final static String TAG = "DBMS";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases at next open. A new
     * column needs both an onCreate entry and a check in onUpgrade.
     */
    private static final int DATABASE_VERSION = 18;
    private static DBMS instance;
    /**
     * Shared writable handle opened once in getInstance.
     */
    private static SQLiteDatabase db;
    private static Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a rerun from failing when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS TblInsCollection " +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " BMWCollectionID INTEGER," +
                " driverId INTEGER," +
                " insId INTEGER," +
                " Latitude TEXT," +
                " Longitude TEXT," +
                " DateInMili TEXT," +
                " CollectionStatus  int," +
                " currentDate  DATE," +
                " currentTime  DATE," +
                " ResponseMessage TEXT," +
                " FilePath TEXT," +
                " ChallanNo  TEXT" +
                ")");


        // Detail rows carry a BMWCollectionID like TblInsCollection, but no foreign key links the
        // two tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS TblCollectionDetail " +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " BMWCollectionID INTEGER," +
                " groupId INTEGER," +
                " barCode TEXT," +
                " weight TEXT," +
                " color TEXT" +
                ")");


        db.execSQL("CREATE TABLE IF NOT EXISTS TblNoBMWCollection " +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " BMWCollection TEXT" +
                ")");

        // No primary key is declared here, so the schema itself does not stop duplicate institute
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS TblInstitute" +
                "  (serialVersionUID TEXT," +
                " InstituteID TEXT," +
                " InstituteName TEXT," +
                " InstituteNameInHindi TEXT," +
                " IC_HI TEXT," +
                " Search TEXT," +
                " InstituteCode TEXT," +
                " BarcodeStatus TEXT," +
                " Longitude TEXT," +
                " Latitude TEXT," +
                " RouteStatus TEXT" +
                ")");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // oldVersion and newVersion are not read; each column is checked instead. For example, a
        // database lacking only RouteStatus and ChallanNo gets just those two added.
        if (!ColumnExist(db,"TblInstitute","RouteStatus")){
            db.execSQL("ALTER TABLE TblInstitute ADD COLUMN RouteStatus TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblInstitute","Latitude")){
            db.execSQL("ALTER TABLE TblInstitute ADD COLUMN Latitude TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblInstitute","Longitude")){
            db.execSQL("ALTER TABLE TblInstitute ADD COLUMN Longitude TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblInstitute","BarcodeStatus")){
            db.execSQL("ALTER TABLE TblInstitute ADD COLUMN BarcodeStatus TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblInstitute","IC_HI")){
            db.execSQL("ALTER TABLE TblInstitute ADD COLUMN IC_HI TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblInstitute","Search")){
            db.execSQL("ALTER TABLE TblInstitute ADD COLUMN Search TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblCollectionDetail","BMWCollectionID")){
            // Existing rows take the default, 0 for these INTEGER columns and null for the TEXT
            // ones.
            db.execSQL("ALTER TABLE TblCollectionDetail ADD COLUMN BMWCollectionID INTEGER DEFAULT 0");
        }
        if (!ColumnExist(db,"TblInsCollection","CollectionStatus")){
            db.execSQL("ALTER TABLE TblInsCollection ADD COLUMN CollectionStatus INTEGER DEFAULT 0");
        }
        if (!ColumnExist(db,"TblInsCollection","BMWCollectionID")){
            db.execSQL("ALTER TABLE TblInsCollection ADD COLUMN BMWCollectionID INTEGER DEFAULT 0");
        }
        if (!ColumnExist(db,"TblInsCollection","currentTime")){
            db.execSQL("ALTER TABLE TblInsCollection ADD COLUMN currentTime DATE DEFAULT null");
        }
        if (!ColumnExist(db,"TblInsCollection","ResponseMessage")){
            db.execSQL("ALTER TABLE TblInsCollection ADD COLUMN ResponseMessage TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblInsCollection","ChallanNo")){
            db.execSQL("ALTER TABLE TblInsCollection ADD COLUMN ChallanNo TEXT DEFAULT null");
        }
        if (!ColumnExist(db,"TblInsCollection","FilePath")){
            db.execSQL("ALTER TABLE TblInsCollection ADD COLUMN FilePath TEXT DEFAULT null");
        }
    }

    private DBMS(Context context, String name) {
        // A null cursor factory gives the default cursors.
        super(context, name, null, DATABASE_VERSION);
        DBMS.context = context;

    }

    public boolean ColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // Only the result's column names are used. The table must exist, or rawQuery throws.
        String query = "SELECT * FROM " + tableName;
        Cursor noInfoCursor = db.rawQuery(query, null);
        // getColumnIndex returns -1 when the column is absent.
        int ok = noInfoCursor.getColumnIndex(columnName);
        noInfoCursor.close();
        if (ok >= 0)
            return true;
        return false;
    }


    @Override
    public synchronized void close() {
        // Closes the static handle opened in getInstance, and only after an instance has been
        // built.
        if (instance != null)
            db.close();
    }


    /**
     * synchronized so that concurrent first calls build a single helper.
     */
    public static synchronized DBMS getInstance(Context context, String name) {

        if (instance == null) {
            instance = new DBMS(context, name);
            // Opening the database here runs onCreate or onUpgrade as needed before the instance
            // is returned.
            db = instance.getWritableDatabase();
        }

        return instance;
    }

    public int getNumberRows(String table) {

        // queryNumEntries counts every row of the table, and the long result is narrowed to int.
        int count = (int) DatabaseUtils.queryNumEntries(db, table);
        return count;
    }



}
