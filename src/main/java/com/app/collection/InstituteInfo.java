/*
 * Serializable holder for one institute record. Its fields match the TblInstitute columns except
 * serialVersionUID.
 */
package com.app.collection;

import java.io.Serializable;

public class InstituteInfo implements Serializable
{

    public String InstituteID;
    public String InstituteName;
    public String InstituteNameInHindi;
    public String IC_HI;
    public String Search;
    public String InstituteCode;
    public String BarcodeStatus;
    public String Longitude;
    public String Latitude;
    public String RouteStatus;


    /**
     * Shows the name followed by the code in brackets, e.g. "Name (C12)". A null field prints as
     * "null".
     */
    @Override
    public String toString() {
        return InstituteName + " ("+InstituteCode+")";
    }

}
