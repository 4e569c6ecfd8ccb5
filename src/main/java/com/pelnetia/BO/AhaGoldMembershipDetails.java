/*
 * Holds a plan name, plan start and end dates and a code, all as strings, plus a public list of
 * CouponEntry objects, and passes the strings between Android components as a Parcel.
 * writeToParcel and the Parcel constructor handle the four strings in one fixed order, and CREATOR
 * lets the platform rebuild an instance through that constructor. The setters only assign fields,
 * so the JSONObject it extends keeps an empty name/value map unless a caller fills it.
 */
package com.pelnetia.BO;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Classical simple POJO class to send data between activities and methods
 */
public class AhaGoldMembershipDetails extends JSONObject implements Parcelable{
    String plan;
    String planEndDate;
    String planStartDate;
    String agmCode;
    /**
     * Callers fill and read this list directly. It is not written to or read from the Parcel, so
     * an instance rebuilt through CREATOR still has couponEntry null, whatever the sender held.
     */
    public ArrayList<CouponEntry> couponEntry = null;

    /**
     *
     * @return
     * The plan
     */
    public String getPlan() {
        return plan;
    }

    /**
     *
     * @param plan
     * The plan
     */
    public void setPlan(String plan) {
        this.plan = plan;
    }

    /**
     *
     * @return
     * The planEndDate
     */
    public String getPlanEndDate() {
        return planEndDate;
    }

    /**
     *
     * @param planEndDate
     * The planEndDate
     */
    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    /**
     *
     * @return
     * The planStartDate
     */
    public String getPlanStartDate() {
        return planStartDate;
    }

    /**
     *
     * @param planStartDate
     * The planStartDate
     */
    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    /**
     *
     * @return
     * The agmCode
     */
    public String getAgmCode() {
        return agmCode;
    }

    /**
     *
     * @param agmCode
     * The agmCode
     */
    public void setAgmCode(String agmCode) {
        this.agmCode = agmCode;
    }

    /**
     * Reads the four strings in the same order writeToParcel wrote them. All of them are strings,
     * so a misordering raises no error; swapping two reads would simply put planEndDate's text
     * into planStartDate.
     */
    protected AhaGoldMembershipDetails(Parcel in) {
        plan = in.readString();
        planEndDate = in.readString();
        planStartDate = in.readString();
        agmCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plan);
        dest.writeString(planEndDate);
        dest.writeString(planStartDate);
        dest.writeString(agmCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AhaGoldMembershipDetails> CREATOR = new Creator<AhaGoldMembershipDetails>() {
        @Override
        public AhaGoldMembershipDetails createFromParcel(Parcel in) {
            return new AhaGoldMembershipDetails(in);
        }

        @Override
        public AhaGoldMembershipDetails[] newArray(int size) {
            return new AhaGoldMembershipDetails[size];
        }
    };
}
