package com.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.app.collection.CollectionDetailInfo;
import com.app.collection.InsCollectionInfo;
import com.app.helper.LoginPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static access to the app's tables over DBMS. Rows map to classes by their public fields, whose
 * names are the column names. The where-strings callers pass ("where id=5") go into the SQL as
 * they are.
 */
public class DbHelper {
    private static Context context;
    private static DBMS dbms;

    /**
     * Opens "bmw.db" with the application context; must run before any other call.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        dbms = DBMS.getInstance(context, "bmw.db");
    }

    private static SQLiteDatabase db() {
        return dbms.getWritableDatabase();
    }

    /**
     * Every row of the table matching where (null for all), e.g. getAllData("TblInstitute",
     * "where InstituteID=12345", InstituteInfo.class).
     */
    public static <T> List<T> getAllData(String table, String where, Class<T> cls) {
        String query = "SELECT * FROM " + table + (where != null ? " " + where : "");
        return read(db().rawQuery(query, null), cls);
    }

    /**
     * The first row of getAllData, or null when none matches.
     */
    public static <T> T getData(String table, String where, Class<T> cls) {
        List<T> list = getAllData(table, where, cls);
        return list.isEmpty() ? null : list.get(0);
    }

    public static void deleteRecord(String table, String where) {
        db().execSQL("DELETE FROM " + table + (where != null ? " " + where : ""));
    }

    /**
     * Inserts each object's public fields that are columns of the table. The last argument is not
     * used.
     */
    public static void insertDataListObject(String table, List<?> list, Object unused) {
        SQLiteDatabase db = db();
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        List<String> columns = Arrays.asList(cursor.getColumnNames());
        cursor.close();
        db.beginTransaction();
        try {
            for (Object object : list) {
                ContentValues values = new ContentValues();
                for (Field field : object.getClass().getFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || !columns.contains(field.getName()))
                        continue;
                    Object value = field.get(object);
                    if (value == null)
                        values.putNull(field.getName());
                    else if (value instanceof Double || value instanceof Float)
                        values.put(field.getName(), ((Number) value).doubleValue());
                    else if (value instanceof Number)
                        values.put(field.getName(), ((Number) value).longValue());
                    else if (value instanceof Boolean)
                        values.put(field.getName(), (Boolean) value);
                    else
                        values.put(field.getName(), value.toString());
                }
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties the four tables (another driver logs in on this device).
     */
    public static void clearAllTable() {
        SQLiteDatabase db = db();
        db.delete("TblInsCollection", null, null);
        db.delete("TblCollectionDetail", null, null);
        db.delete("TblNoBMWCollection", null, null);
        db.delete("TblInstitute", null, null);
    }

    /**
     * The id of the collection row of this driver, HCF, date and status that is not yet uploaded
     * (an open one holding bags); else a new row, whose challan number is deviceSrNo-challanNo,
     * after which the challan counter moves on by one. -1 when the insert fails.
     */
    public static int getGroupId(Context context, String driverId, String deviceSrNo, String insId, String date, String time,
                                 String lat, String lng, String BMWCollectionID, int status, int challanNo) {
        // Uploaded rows are deleted, but an uploaded bag collection's header stays, emptied, until
        // Home purges it; so an open collection (status 0) only counts while it holds bags.
        Cursor cursor = db().rawQuery("SELECT id FROM TblInsCollection WHERE driverId=? AND insId=? AND currentDate=? AND CollectionStatus=?"
                        + " AND (CollectionStatus<>0 OR EXISTS (SELECT 1 FROM TblCollectionDetail d WHERE d.groupId=TblInsCollection.id))"
                        + " ORDER BY id DESC LIMIT 1",
                new String[]{driverId, insId, date, String.valueOf(status)});
        try {
            if (cursor.moveToFirst())
                return cursor.getInt(0);
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("driverId", driverId);
        values.put("insId", insId);
        values.put("Latitude", lat);
        values.put("Longitude", lng);
        values.put("DateInMili", String.valueOf(System.currentTimeMillis()));
        values.put("CollectionStatus", status);
        values.put("currentDate", date);
        values.put("currentTime", time);
        values.put("BMWCollectionID", BMWCollectionID == null || BMWCollectionID.equals("") ? 0 : Integer.parseInt(BMWCollectionID));
        values.put("ChallanNo", deviceSrNo + "-" + challanNo);
        long id = db().insert("TblInsCollection", null, values);
        if (id != -1)
            new LoginPreferences(context).setChallanNumber(challanNo + 1);
        return (int) id;
    }

    /**
     * Stores one bag of the collection; the new row id, or -1 on failure.
     */
    public static long saveCollectionDetail(int groupId, String barcode, String color, String weight) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("barCode", barcode);
        values.put("color", color);
        values.put("weight", weight);
        return db().insert("TblCollectionDetail", null, values);
    }

    /**
     * Keeps the server's message on the rows of whereClause ("id=5"); true when a row changed.
     */
    public static boolean updateResponseMessage(String table, String whereClause, String msg) {
        ContentValues values = new ContentValues();
        values.put("ResponseMessage", msg);
        return db().update(table, values, whereClause, null) > 0;
    }

    /**
     * Keeps a Base64 image (signature or photo) in FilePath of the rows of whereClause ("id=5");
     * true when a row changed.
     */
    public static boolean updateSignature(String table, String whereClause, String base64) {
        ContentValues values = new ContentValues();
        values.put("FilePath", base64);
        return db().update(table, values, whereClause, null) > 0;
    }

    /**
     * Every stored collection row, ordered by date, then id.
     */
    public static List<InsCollectionInfo> getInstituteCollectionDetail() {
        List<InsCollectionInfo> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT * FROM TblInsCollection ORDER BY currentDate, id", null);
        try {
            while (cursor.moveToNext()) {
                InsCollectionInfo info = new InsCollectionInfo(false);
                info.id = cursor.getInt(cursor.getColumnIndex("id"));
                info.insId = cursor.getInt(cursor.getColumnIndex("insId"));
                info.Latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
                info.Longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
                info.DateInMili = cursor.getString(cursor.getColumnIndex("DateInMili"));
                info.CollectionStatus = cursor.getInt(cursor.getColumnIndex("CollectionStatus"));
                info.currentDate = cursor.getString(cursor.getColumnIndex("currentDate"));
                info.currentTime = cursor.getString(cursor.getColumnIndex("currentTime"));
                info.ResponseMessage = cursor.getString(cursor.getColumnIndex("ResponseMessage"));
                info.ChallanNo = cursor.getString(cursor.getColumnIndex("ChallanNo"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * How many bags the collection holds.
     */
    public static int getInstituteCollectionCount(int groupId) {
        return (int) DatabaseUtils.queryNumEntries(db(), "TblCollectionDetail", "groupId=?", new String[]{String.valueOf(groupId)});
    }

    /**
     * The bags of the collection.
     */
    public static List<CollectionDetailInfo> getCollectionDetail(int groupId) {
        return read(db().rawQuery("SELECT * FROM TblCollectionDetail WHERE groupId=?", new String[]{String.valueOf(groupId)}),
                CollectionDetailInfo.class);
    }

    /**
     * One object per row, each public field set from the column of its name; closes the cursor.
     */
    private static <T> List<T> read(Cursor cursor, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T object = cls.newInstance();
                for (Field field : cls.getFields()) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
                        continue;
                    Class<?> type = field.getType();
                    if (cursor.isNull(index)) {
                        if (!type.isPrimitive())
                            field.set(object, null);
                    } else if (type == int.class || type == Integer.class)
                        field.set(object, cursor.getInt(index));
                    else if (type == long.class || type == Long.class)
                        field.set(object, cursor.getLong(index));
                    else if (type == double.class || type == Double.class)
                        field.set(object, cursor.getDouble(index));
                    else if (type == float.class || type == Float.class)
                        field.set(object, cursor.getFloat(index));
                    else if (type == boolean.class || type == Boolean.class)
                        field.set(object, cursor.getInt(index) != 0);
                    else if (type == String.class)
                        field.set(object, cursor.getString(index));
                }
                list.add(object);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
