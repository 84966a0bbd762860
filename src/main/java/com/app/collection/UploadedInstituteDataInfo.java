/*
 * Pairs an institute ID with a date, both as strings.
 */
package com.app.collection;

public class UploadedInstituteDataInfo {

    public String InstituteID;
    public String Date;




}
