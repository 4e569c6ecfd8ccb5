/*
 * Holds cab category, car model, availability, fare, distance and tax values as strings and passes
 * them between Android components as a Parcel. Its thirteen fields, in the same Parcel order,
 * match the first thirteen of Booking, but it has no status, codes, costs or trip data. The Parcel
 * constructor and writeToParcel must agree on field order, and CREATOR is the entry point the
 * platform uses to rebuild an instance.
 */
package com.pelnetia.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classical simple POJO class to send data between activities and methods
 */
public class Coupon implements Parcelable{

    /**
     * All thirteen fields are Strings with no defaults. A field the sender never set arrives as
     * null after the Parcel round trip, and callers must parse numeric ones such as farePerKm
     * themselves.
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
    /**
     * serviceTax and serviceTaxPercent are stored separately, and neither setter recomputes the
     * other.
     */
    String serviceTax;
    String serviceTaxPercent;

    /**
     * This is the only constructor, and CREATOR is what reaches it. It reads the thirteen strings
     * in writeToParcel's order. Because every field is a string, a mismatch raises no error and
     * just moves values; swapping advance and baseFare here would hand the receiver each other's
     * amount.
     */
    protected Coupon(Parcel in) {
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
    }

    /**
     * Must stay public, static and named CREATOR for the platform to find it when unparceling.
     * newArray only allocates and leaves every slot null.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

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
     * Returns 0 because only strings are flattened and no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the layout the Parcel constructor expects; flags is not used. A new
     * field has to go in at the same position in both methods.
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
    }
}
