/*
 * Row holder whose thirteen fields match the TblInsCollection columns created in DBMS, with ints
 * for the integer columns.
 */
package com.app.collection;

public class TblInsCollection {
    public int id;
    public  int BMWCollectionID;
    public int driverId;
    public int insId;
    public String Latitude;
    public String Longitude;
    public String DateInMili;
    public int CollectionStatus;
    public String currentDate;
    public String currentTime;
    public String ResponseMessage;
    public String FilePath;
    public String ChallanNo;
}
