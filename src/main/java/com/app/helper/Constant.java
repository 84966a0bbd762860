package com.app.helper;

/**
 * App-wide values: the key every web-service call carries, and the row id of the status row being
 * completed (kept here because it can't travel through the camera or signature intents).
 */
public class Constant {
    public static String AuthKey = "BMW-DRIVER-APP-7f3c91e2";
    public static int rowID;
}
