package com.app.collection;

/**
 * One bag of a local collection; fields mirror the TblCollectionDetail columns.
 */
public class CollectionDetailInfo {
    public int id;
    public int BMWCollectionID;
    public int groupId;
    public String barCode;
    public String weight;
    public String color;
}
