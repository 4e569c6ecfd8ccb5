/*
 * One trip of a booking: its type and dates, both addresses, the driver and the taxi, plus the
 * distance and rating. All of these are strings that only the getters read. The route is the one
 * field held as an object.
 */
package com.pelnetia.BO;

/**
 * Classical simple POJO class for the trip of a booking
 */
public class Trips {
    String id;
    String tripType;
    String tripDate;
    String returnDate;
    String sourceAddress;
    String destinationAddress;
    String driverName;
    String driverContact;
    String taxiRc;
    String taxiModel;
    String actualDistance;
    String rating;
    /**
     * Unlike the other fields, route is public and has no getter, so code reads and writes it
     * directly.
     */
    public Route route;

    public String getId() {
        return id;
    }

    public String getTripType() {
        return tripType;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverContact() {
        return driverContact;
    }

    public String getTaxiRc() {
        return taxiRc;
    }

    public String getTaxiModel() {
        return taxiModel;
    }

    public String getActualDistance() {
        return actualDistance;
    }

    public String getRating() {
        return rating;
    }
}
