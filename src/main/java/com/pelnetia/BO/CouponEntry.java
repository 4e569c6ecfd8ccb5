/*
 * Pairs a coupon code with a booking code, both strings, and moves the pair between Android
 * components as a Parcel. Although it extends JSONObject, the values live in plain fields, and the
 * setters never touch the inherited JSON name/value map.
 */
package com.pelnetia.BO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Classical simple POJO class to send data between activities and methods
 */
public class CouponEntry extends JSONObject implements Parcelable{
    String couponCode;
    String bookingCode;

    /**
     * @return The couponCode
     */
    public String getCouponCode() {
        return couponCode;
    }

    /**
     * @param couponCode The couponCode
     */
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * @return The bookingCode
     */
    public String getBookingCode() {
        return bookingCode;
    }

    /**
     * @param bookingCode The bookingCode
     */
    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    /**
     * Reads couponCode and then bookingCode, the order writeToParcel writes them in. Swapping the
     * two reads would exchange the codes without any error.
     */
    protected CouponEntry(Parcel in) {
        couponCode = in.readString();
        bookingCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(bookingCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponEntry> CREATOR = new Creator<CouponEntry>() {
        @Override
        public CouponEntry createFromParcel(Parcel in) {
            return new CouponEntry(in);
        }

        @Override
        public CouponEntry[] newArray(int size) {
            return new CouponEntry[size];
        }
    };
}
