/*
 * Holds one collection entry with its institute name and bag count, or a header entry flagged by
 * isHeader. Several of its fields share names with TblInsCollection columns.
 */
package com.app.collection;

public class InsCollectionInfo {
    public boolean isHeader = false;
    public int id;
    public  String insName;
    public int insId;
    public String Latitude;
    public String Longitude;
    public String DateInMili;
    public int CollectionStatus;
    public String currentDate;
    public String currentTime;
    public String ResponseMessage;
    public  String ChallanNo;
    public int bagCount;

    /**
     * The only constructor sets just isHeader, and callers assign the other public fields
     * directly.
     */
    public InsCollectionInfo(boolean isHeader) {
        this.isHeader = isHeader;
    }

}
