package com.pelnetia.BO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Classical simple POJO class to send data between activities and methods
 */
public class AhaGold extends JSONObject implements Parcelable{
    String noOfTrips;
    String planDurationInMonth;
    String plan;
    String discountPerTrip;
    String fees;

    /**
     * @return The noOfTrips
     */
    public String getNoOfTrips() {
        return noOfTrips;
    }

    /**
     * @param noOfTrips The noOfTrips
     */
    public void setNoOfTrips(String noOfTrips) {
        this.noOfTrips = noOfTrips;
    }

    /**
     * @return The planDurationInMonth
     */
    public String getPlanDurationInMonth() {
        return planDurationInMonth;
    }

    /**
     * @param planDurationInMonth The planDurationInMonth
     */
    public void setPlanDurationInMonth(String planDurationInMonth) {
        this.planDurationInMonth = planDurationInMonth;
    }

    /**
     * @return The plan
     */
    public String getPlan() {
        return plan;
    }

    /**
     * @param plan The plan
     */
    public void setPlan(String plan) {
        this.plan = plan;
    }

    /**
     * @return The discountPerTrip
     */
    public String getDiscountPerTrip() {
        return discountPerTrip;
    }

    /**
     * @param discountPerTrip The discountPerTrip
     */
    public void setDiscountPerTrip(String discountPerTrip) {
        this.discountPerTrip = discountPerTrip;
    }

    /**
     * @return The fees
     */
    public String getFees() {
        return fees;
    }

    /**
     * @param fees The fees
     */
    public void setFees(String fees) {
        this.fees = fees;
    }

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

    String id;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * one on only one side shifts every later value into the wrong field.
     */
    protected AhaGold(Parcel in) {
        noOfTrips = in.readString();
        planDurationInMonth = in.readString();
        plan = in.readString();
        discountPerTrip = in.readString();
        fees = in.readString();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noOfTrips);
        dest.writeString(planDurationInMonth);
        dest.writeString(plan);
        dest.writeString(discountPerTrip);
        dest.writeString(fees);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild AhaGold objects and arrays from a Parcel; the field name CREATOR is
     * required by Parcelable.
     */
    public static final Creator<AhaGold> CREATOR = new Creator<AhaGold>() {
        @Override
        public AhaGold createFromParcel(Parcel in) {
            return new AhaGold(in);
        }

        @Override
        public AhaGold[] newArray(int size) {
            return new AhaGold[size];
        }
    };
}
