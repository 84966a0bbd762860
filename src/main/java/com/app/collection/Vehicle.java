package com.app.collection;

/**
 * A vehicle of the company's list; shown by its number.
 */
public class Vehicle {
    public int VehicleMasterID;
    public String VehicleNo;

    @Override
    public String toString() {
        return VehicleNo;
    }
}
