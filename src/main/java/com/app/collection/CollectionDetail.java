package com.app.collection;

/**
 * One bag of an uploaded collection, as the server lists it.
 */
public class CollectionDetail {
    public String id;
    public String color;
    public String weight;
    public String barCode;
}
