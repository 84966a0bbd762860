/*
 * Holds one collection record with every value kept as text. It gives bag quantities and weights
 * for yellow, red, yellowC, blue and white, plus totals and the challan number.
 */
package com.app.collection;

public class SyncedData {

    public String IndexNo;
    public String BMWCollectionID;
    public String InstituteName;
    public String EntryDate;
    public String Yellow_Qty;
    public String Yellow_Weight;
    public String Red_Qty;
    public String Red_Weight;
    public String YellowC_Qty;
    public String YellowC_Weight;
    public String Blue_Qty;
    public String Blue_Weight;
    public String White_Qty;
    public String White_Weight;
    /**
     * Totals are stored as given and not computed from the colour fields here.
     */
    public String Total_Qty;
    public String Total_Weight;
    public String ChallanNo;


}
