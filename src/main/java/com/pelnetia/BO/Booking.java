/*
 * Holds one booking's cab, fare, tax, status and code details, all as strings, plus a nested Trips
 * object, and lets Android pass it between components as a Parcel. The Parcel constructor and
 * writeToParcel walk the same twenty string fields in the same order. CREATOR is the hook the
 * platform uses to rebuild an instance on the receiving side. Getters and setters only read and
 * assign fields and do no parsing or validation, so values such as fares stay in whatever text
 * form they were set with.
 */
package com.pelnetia.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classical simple POJO class to send data between activities and methods
 */
public class Booking implements Parcelable{
    /**
     * Every value field is a String, including money, counts and distances, so callers parse them
     * themselves. Null is an allowed value and comes back as null after the Parcel round trip.
     */
    String cabCategory;
    String carModel;
    String availability;
    String advance;
    String baseFare;
    String estimatedTotalCost;
    String noOfSeats;
    String farePerKm;
    String nightCharges;
    String approxDistance;
    String minKmPerDay;
    String serviceTax;
    String serviceTaxPercent;
    String bookingStatus;
    String tripStartOtp;
    String bookingCode;
    /**
     * totalCost, estimatedTotalCost and bookingAmt are independent fields. Nothing here derives
     * one from another, so setting one leaves the others unchanged.
     */
    String totalCost;
    String bookingAmt;
    /**
     * trips is public and is not part of the Parcel layout, so a Booking rebuilt through CREATOR
     * has trips null whatever the sender held.
     */
    public Trips trips;
    String actualFarePerKm;
    String id;

    public String getBookingAmt() {
        return bookingAmt;
    }

    public void setBookingAmt(String bookingAmt) {
        this.bookingAmt = bookingAmt;
    }

    /**
     * This is the only declared constructor, so Java provides no default constructor, and it is
     * reached through CREATOR. Reads must follow writeToParcel's order: bookingAmt is the
     * eighteenth string written and the eighteenth read. Adding a field in only one of the two
     * methods would shift every later value, for example putting actualFarePerKm's text into
     * bookingAmt.
     */
    protected Booking(Parcel in) {
        cabCategory = in.readString();
        carModel = in.readString();
        availability = in.readString();
        advance = in.readString();
        baseFare = in.readString();
        estimatedTotalCost = in.readString();
        noOfSeats = in.readString();
        farePerKm = in.readString();
        nightCharges = in.readString();
        approxDistance = in.readString();
        minKmPerDay = in.readString();
        serviceTax = in.readString();
        serviceTaxPercent = in.readString();
        bookingStatus = in.readString();
        tripStartOtp = in.readString();
        bookingCode = in.readString();
        totalCost = in.readString();
        bookingAmt = in.readString();
        actualFarePerKm = in.readString();
        id = in.readString();
    }

    /**
     * The platform looks up this public static field by its name when unparceling, so the name and
     * modifiers must stay as they are. newArray only allocates, and every slot in the array it
     * returns is null.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The totalCost
     */
    public String getTotalCost() {
        return totalCost;
    }

    /**
     * @param totalCost The totalCost
     */
    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    /**
     * @return The cabCategory
     */
    public String getCabCategory() {
        return cabCategory;
    }

    /**
     * @param cabCategory The cabCategory
     */
    public void setCabCategory(String cabCategory) {
        this.cabCategory = cabCategory;
    }

    /**
     * @return The carModel
     */
    public String getCarModel() {
        return carModel;
    }

    /**
     * @param carModel The carModel
     */
    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    /**
     * @return The availability
     */
    public String getAvailability() {
        return availability;
    }

    /**
     * @param availability The availability
     */
    public void setAvailability(String availability) {
        this.availability = availability;
    }

    /**
     * @return The advance
     */
    public String getAdvance() {
        return advance;
    }

    /**
     * @param advance The advance
     */
    public void setAdvance(String advance) {
        this.advance = advance;
    }

    /**
     * @return The baseFare
     */
    public String getBaseFare() {
        return baseFare;
    }

    /**
     * @param baseFare The baseFare
     */
    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    /**
     * @return The estimatedTotalCost
     */
    public String getEstimatedTotalCost() {
        return estimatedTotalCost;
    }

    /**
     * @param estimatedTotalCost The estimatedTotalCost
     */
    public void setEstimatedTotalCost(String estimatedTotalCost) {
        this.estimatedTotalCost = estimatedTotalCost;
    }

    /**
     * @return The noOfSeats
     */
    public String getNoOfSeats() {
        return noOfSeats;
    }

    /**
     * @param noOfSeats The noOfSeats
     */
    public void setNoOfSeats(String noOfSeats) {
        this.noOfSeats = noOfSeats;
    }

    /**
     * @return The farePerKm
     */
    public String getFarePerKm() {
        return farePerKm;
    }

    /**
     * @param farePerKm The farePerKm
     */
    public void setFarePerKm(String farePerKm) {
        this.farePerKm = farePerKm;
    }

    /**
     * @return The nightCharges
     */
    public String getNightCharges() {
        return nightCharges;
    }

    /**
     * @param nightCharges The nightCharges
     */
    public void setNightCharges(String nightCharges) {
        this.nightCharges = nightCharges;
    }

    /**
     * @return The approxDistance
     */
    public String getApproxDistance() {
        return approxDistance;
    }

    /**
     * @param approxDistance The approxDistance
     */
    public void setApproxDistance(String approxDistance) {
        this.approxDistance = approxDistance;
    }

    /**
     * @return The minKmPerDay
     */
    public String getMinKmPerDay() {
        return minKmPerDay;
    }

    /**
     * @param minKmPerDay The minKmPerDay
     */
    public void setMinKmPerDay(String minKmPerDay) {
        this.minKmPerDay = minKmPerDay;
    }

    /**
     * @return The serviceTax
     */
    public String getServiceTax() {
        return serviceTax;
    }

    /**
     * @param serviceTaxPercent The serviceTaxPercent
     */
    public void setServiceTaxPercent(String serviceTaxPercent) {
        this.serviceTaxPercent = serviceTaxPercent;
    }

    /**
     * @return The serviceTaxPercent
     */
    public String getServiceTaxPercent() {
        return serviceTaxPercent;
    }

    /**
     * @param serviceTax The serviceTax
     */
    public void setServiceTax(String serviceTax) {
        this.serviceTax = serviceTax;
    }

    /**
     * @return The bookingStatus
     */
    public String getBookingStatus() {
        return bookingStatus;
    }

    /**
     * @param bookingStatus The bookingStatus
     */
    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    /**
     * @return The tripStartOtp
     */
    public String getTripStartOtp() {
        return tripStartOtp;
    }

    /**
     * @param tripStartOtp The tripStartOtp
     */
    public void setTripStartOtp(String tripStartOtp) {
        this.tripStartOtp = tripStartOtp;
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
     * @return The actualFarePerKm
     */
    public String getActualFarePerKm() {
        return actualFarePerKm;
    }

    /**
     * @param actualFarePerKm The actualFarePerKm
     */
    public void setActualFarePerKm(String actualFarePerKm) {
        this.actualFarePerKm = actualFarePerKm;
    }

    /**
     * Returns zero because the flattened data holds no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. The field order here is the wire layout that the Parcel constructor
     * mirrors, and trips is left out of it. A new field has to be written here and read at the
     * same position there; appending it at the end of both keeps them easy to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cabCategory);
        dest.writeString(carModel);
        dest.writeString(availability);
        dest.writeString(advance);
        dest.writeString(baseFare);
        dest.writeString(estimatedTotalCost);
        dest.writeString(noOfSeats);
        dest.writeString(farePerKm);
        dest.writeString(nightCharges);
        dest.writeString(approxDistance);
        dest.writeString(minKmPerDay);
        dest.writeString(serviceTax);
        dest.writeString(serviceTaxPercent);
        dest.writeString(bookingStatus);
        dest.writeString(tripStartOtp);
        dest.writeString(bookingCode);
        dest.writeString(totalCost);
        dest.writeString(bookingAmt);
        dest.writeString(actualFarePerKm);
        dest.writeString(id);
    }
}
