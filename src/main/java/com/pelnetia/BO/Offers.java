/*
 * A deal offer between two cities. Every field is a string, price and both times included, so any
 * arithmetic or time comparison needs the caller to parse them. The values are exposed only
 * through getters.
 */
package com.pelnetia.BO;

/**
 * Classical simple POJO class for one deal offer
 */
public class Offers {
    String fromCity;
    String toCity;
    /**
     * The price is text and no currency or number format is applied here.
     */
    String price;
    String startTime;
    String endTime;
    String vehicleType;
    String offerCode;

    public String getFromCity() {
        return fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public String getPrice() {
        return price;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getOfferCode() {
        return offerCode;
    }
}
