/*
 * Keeps device settings and working data in a private SharedPreferences file, one key per value.
 * The language defaults to "en", the uploaded list to null, and the other values to 0, "" or
 * false. Each setter applies its edit at once in memory and writes to disk in the background.
 * Lists are stored as Gson JSON text. LocationService grows the GPS track string through
 * getKMLData and setKMLData.
 */
package com.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.collection.UploadedInstituteDataInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Device settings and working data, kept in the "SettingPreferences" file: language, today's
 * vehicle, photo and signature switches, HCF list version, uploaded HCFs and the GPS track.
 */
public class SettingPreferences {
    private static final String LANGUAGE = "Language";
    private static final String VEHICLE = "Vehicle";
    private static final String VEHICLE_DATE = "DateForVehicleSet";
    private static final String HCF_IMAGE = "IsHCFImage";
    private static final String SIGNATURE = "IsSignatureEnable";
    private static final String HCF_VERSION = "HcfVersion";
    /**
     * The stored key is spelled "OflineVehicle"; changing the spelling would lose the value
     * already saved on devices.
     */
    private static final String OFLINE_VEHICLE = "OflineVehicle";
    private static final String UPLOADED = "UploadedInstituteDataInfo";
    private static final String KML_DATA = "KMLData";
    private static final String LAST_LOCATION = "LastLocationData";

    private final SharedPreferences preferences;

    public SettingPreferences(Context context) {
        preferences = context.getSharedPreferences("SettingPreferences", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        // "en" until a language has been chosen.
        return preferences.getString(LANGUAGE, "en");
    }

    public void setLanguage(String language) {
        preferences.edit().putString(LANGUAGE, language).apply();
    }

    public String getVehicle() {
        // "" means no vehicle has been chosen.
        return preferences.getString(VEHICLE, "");
    }

    public void setVehicle(String vehicleNo) {
        preferences.edit().putString(VEHICLE, vehicleNo).apply();
    }

    /**
     * The day (yyyy-MM-dd) the vehicle was chosen.
     */
    public String getDateForVehicleSet() {
        return preferences.getString(VEHICLE_DATE, "");
    }

    public void setDateForVehicleSet(String date) {
        preferences.edit().putString(VEHICLE_DATE, date).apply();
    }

    /**
     * Forgets the vehicle and its date.
     */
    public void clearVehicle() {
        // Both keys are removed in one apply, so the vehicle and its date are never left half
        // cleared.
        preferences.edit().remove(VEHICLE).remove(VEHICLE_DATE).apply();
    }

    public boolean getIsHCFImage() {
        return preferences.getBoolean(HCF_IMAGE, false);
    }

    /**
     * Despite the "is" name this is the setter; getIsHCFImage reads the same key.
     */
    public void isHCFImage(boolean isHCFImage) {
        preferences.edit().putBoolean(HCF_IMAGE, isHCFImage).apply();
    }

    public boolean getIsSignatureEnable() {
        return preferences.getBoolean(SIGNATURE, false);
    }

    /**
     * Despite the "is" name this is the setter; getIsSignatureEnable reads the same key.
     */
    public void isSignatureEnable(boolean isSignatureEnable) {
        preferences.edit().putBoolean(SIGNATURE, isSignatureEnable).apply();
    }

    public int getHcfVersion() {
        // 0 until an HCF list version has been stored.
        return preferences.getInt(HCF_VERSION, 0);
    }

    public void setHcfVersion(int version) {
        preferences.edit().putInt(HCF_VERSION, version).apply();
    }

    /**
     * Id of a vehicle chosen offline and not yet sent; 0 when none.
     */
    public int getOflineVehicle() {
        return preferences.getInt(OFLINE_VEHICLE, 0);
    }

    public void setOflineVehicle(int vehicleId) {
        preferences.edit().putInt(OFLINE_VEHICLE, vehicleId).apply();
    }

    /**
     * Null when none is stored.
     */
    public List<UploadedInstituteDataInfo> getUploadedInstituteDataInfo() {
        // The null default lets callers tell "never stored" apart from an empty list, which is
        // stored as "[]".
        String json = preferences.getString(UPLOADED, null);
        if (json == null)
            return null;
        // The TypeToken subclass keeps the element type, so Gson builds UploadedInstituteDataInfo
        // objects.
        return new Gson().fromJson(json, new TypeToken<List<UploadedInstituteDataInfo>>() {
        }.getType());
    }

    /**
     * Null clears the list.
     */
    public void setUploadedInstituteDataInfo(List<UploadedInstituteDataInfo> list) {
        // Removing the key, instead of storing the text "null", makes the getter take its null
        // path.
        if (list == null)
            preferences.edit().remove(UPLOADED).apply();
        else
            preferences.edit().putString(UPLOADED, new Gson().toJson(list)).apply();
    }

    /**
     * The GPS track not yet sent: "lat lng," per point.
     */
    public String getKMLData() {
        // Each fix adds one point, e.g. two fixes give "1.5 2.5,3.0 4.0,"; "" means there are no
        // points.
        return preferences.getString(KML_DATA, "");
    }

    public void setKMLData(String data) {
        // This replaces the whole track, so setKMLData("") empties it.
        preferences.edit().putString(KML_DATA, data).apply();
    }

    public String getLastLocationData() {
        // "" until a location has been saved.
        return preferences.getString(LAST_LOCATION, "");
    }

    public void setLastLocationData(String data) {
        preferences.edit().putString(LAST_LOCATION, data).apply();
    }
}
