/*
 * Keeps the logged-in driver's session in a private SharedPreferences file, one key per value.
 * Getters return 0, "" or false for a value never saved. Every setter commits with apply(), so
 * later reads see the change at once while the disk write runs in the background. The vehicle list
 * is kept as one Gson JSON string, and logout drops the session keys in a single edit.
 */
package com.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.collection.Vehicle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's session, kept in the "LoginPreferences" file.
 */
public class LoginPreferences {
    /**
     * These strings are the keys in the saved file; renaming one makes values saved under the old
     * name unreadable on devices that already have them.
     */
    private static final String DRIVER_ID = "DriverId";
    private static final String DRIVER_NAME = "DriverName";
    private static final String IS_HCF = "IsHCF";
    private static final String LOGIN_LOGS_ID = "DriverRegLoginLogsID";
    private static final String COMPANY_ID = "SAASCompanyMasterID";
    private static final String CHALLAN_NUMBER = "ChallanNumber";
    private static final String DEVICE_SR_NO = "DeviceSrNo";
    private static final String IS_LOGIN_EXPIRED = "IsLoginExpired";
    private static final String RESPONSE_MESSAGE = "ResponseMessage";
    private static final String VEHICLES = "Vehicles";

    /**
     * Each instance opens the same named file, so separate instances share one store and see each
     * other's writes.
     */
    private final SharedPreferences preferences;

    public LoginPreferences(Context context) {
        preferences = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
    }

    public int getDriverId() {
        // 0 means no driver id has been saved yet.
        return preferences.getInt(DRIVER_ID, 0);
    }

    public void setDriverId(int driverId) {
        preferences.edit().putInt(DRIVER_ID, driverId).apply();
    }

    public String getDriverName() {
        return preferences.getString(DRIVER_NAME, "");
    }

    public void setDriverName(String driverName) {
        preferences.edit().putString(DRIVER_NAME, driverName).apply();
    }

    public boolean getIsHCF() {
        return preferences.getBoolean(IS_HCF, false);
    }

    public void setIsHCF(boolean isHCF) {
        preferences.edit().putBoolean(IS_HCF, isHCF).apply();
    }

    public String getDriverRegLoginLogsID() {
        return preferences.getString(LOGIN_LOGS_ID, "");
    }

    public void setDriverRegLoginLogsID(String id) {
        preferences.edit().putString(LOGIN_LOGS_ID, id).apply();
    }

    public String getSAASCompanyMasterID() {
        return preferences.getString(COMPANY_ID, "");
    }

    public void setSAASCompanyMasterID(String id) {
        preferences.edit().putString(COMPANY_ID, id).apply();
    }

    public int getChallanNumber() {
        // 0 until a challan number is saved.
        return preferences.getInt(CHALLAN_NUMBER, 0);
    }

    public void setChallanNumber(int challanNumber) {
        preferences.edit().putInt(CHALLAN_NUMBER, challanNumber).apply();
    }

    public int getDeviceSrNo() {
        // 0 until a device serial number is saved.
        return preferences.getInt(DEVICE_SR_NO, 0);
    }

    public void setDeviceSrNo(int deviceSrNo) {
        preferences.edit().putInt(DEVICE_SR_NO, deviceSrNo).apply();
    }

    public boolean getIsLoginExpired() {
        return preferences.getBoolean(IS_LOGIN_EXPIRED, false);
    }

    public void setIsLoginExpired(boolean isLoginExpired) {
        preferences.edit().putBoolean(IS_LOGIN_EXPIRED, isLoginExpired).apply();
    }

    public String getResponseMessage() {
        return preferences.getString(RESPONSE_MESSAGE, "");
    }

    public void setResponseMessage(String responseMessage) {
        preferences.edit().putString(RESPONSE_MESSAGE, responseMessage).apply();
    }

    /**
     * Stored as Gson JSON.
     */
    public void setVehicleL(List<Vehicle> vehicles) {
        // Gson writes a null list as the text "null", which getVehicleL turns back into an empty
        // list.
        preferences.edit().putString(VEHICLES, new Gson().toJson(vehicles)).apply();
    }

    /**
     * An empty list when none is stored.
     */
    public List<Vehicle> getVehicleL() {
        // The "[]" default parses to an empty list, and the TypeToken subclass carries the element
        // type, so Gson builds Vehicle objects rather than generic maps.
        List<Vehicle> list = new Gson().fromJson(preferences.getString(VEHICLES, "[]"), new TypeToken<List<Vehicle>>() {
        }.getType());
        // fromJson gives null for the stored text "null", e.g. after setVehicleL(null), so callers
        // still get a list and need no null check.
        return list == null ? new ArrayList<Vehicle>() : list;
    }

    /**
     * Ends the session. The driver id stays, so the same driver's next login keeps the local
     * tables.
     */
    public void logout() {
        // All removals go in one editor with a single apply, so the session keys disappear
        // together rather than one by one.
        preferences.edit().remove(DRIVER_NAME).remove(IS_HCF).remove(LOGIN_LOGS_ID).remove(COMPANY_ID)
                .remove(CHALLAN_NUMBER).remove(DEVICE_SR_NO).remove(IS_LOGIN_EXPIRED).remove(RESPONSE_MESSAGE)
                .remove(VEHICLES).apply();
    }
}
