package com.pelnetia.BO;

import java.util.ArrayList;

/**
 * Classical simple POJO class to send data between activities and methods
 */
public class BaseEntity {
    private String statusCode;
    public ArrayList<Booking> upcomingBooking = null;
    public ArrayList<Booking> completedBooking = null;
    public ArrayList<Booking> cancelledBooking = null;
    public ArrayList<Offers> offers = null;
    public StartBooking message;
    public ArrayList<Route> routeArray = null;
    public UserInfo userinfo;
    User user;
    public UserDetail userdetail;
    /**
     * @return The statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode The statusCode
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    /**
     * Holds a Coupon despite its name; kept as it stands.
     */
    public Coupon route;
}
