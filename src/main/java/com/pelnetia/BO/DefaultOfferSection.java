/*
 * Holds one offer's code, image paths, texts, validity end and display value as strings and passes
 * them between Android components as a Parcel. The eight fields are set through setters or read
 * back from a Parcel by the protected constructor, which mirrors writeToParcel's order, and
 * CREATOR lets the platform call that constructor. The setters write fields only, so the
 * JSONObject name/value map it inherits stays empty unless a caller fills it.
 */
package com.pelnetia.BO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Classical simple POJO class to send data between activities and methods
 */
public class DefaultOfferSection extends JSONObject implements Parcelable{
    /**
     * Every field is a String and any of them may be null. validTo is stored as given and is never
     * parsed or compared with a date here.
     */
    String offerCode;
    String imgPath;
    String offerDescription;
    String offerDetails;
    String validTo;
    String offerDisplay;
    String responsiveImagePath;
    String offerName;

    /**
     *
     * @return
     * The offerCode
     */
    public String getOfferCode() {
        return offerCode;
    }

    /**
     *
     * @param offerCode
     * The offerCode
     */
    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    /**
     *
     * @return
     * The imgPath
     */
    public String getImgPath() {
        return imgPath;
    }

    /**
     *
     * @param imgPath
     * The imgPath
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     *
     * @return
     * The offerDescription
     */
    public String getOfferDescription() {
        return offerDescription;
    }

    /**
     *
     * @param offerDescription
     * The offerDescription
     */
    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    /**
     *
     * @return
     * The offerDetails
     */
    public String getOfferDetails() {
        return offerDetails;
    }

    /**
     *
     * @param offerDetails
     * The offerDetails
     */
    public void setOfferDetails(String offerDetails) {
        this.offerDetails = offerDetails;
    }

    /**
     *
     * @return
     * The validTo
     */
    public String getValidTo() {
        return validTo;
    }

    /**
     *
     * @param validTo
     * The validTo
     */
    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    /**
     *
     * @return
     * The offerDisplay
     */
    public String getOfferDisplay() {
        return offerDisplay;
    }

    /**
     *
     * @param offerDisplay
     * The offerDisplay
     */
    public void setOfferDisplay(String offerDisplay) {
        this.offerDisplay = offerDisplay;
    }

    /**
     *
     * @return
     * The responsiveImagePath
     */
    public String getResponsiveImagePath() {
        return responsiveImagePath;
    }

    /**
     *
     * @param responsiveImagePath
     * The responsiveImagePath
     */
    public void setResponsiveImagePath(String responsiveImagePath) {
        this.responsiveImagePath = responsiveImagePath;
    }

    /**
     *
     * @return
     * The offerName
     */
    public String getOfferName() {
        return offerName;
    }

    /**
     *
     * @param offerName
     * The offerName
     */
    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    /**
     * Reads the eight strings in the same order writeToParcel wrote them. Since they are all
     * strings, a misordering gives no error; swapping imgPath and responsiveImagePath would just
     * show the other image path.
     */
    protected DefaultOfferSection(Parcel in) {
        offerCode = in.readString();
        imgPath = in.readString();
        offerDescription = in.readString();
        offerDetails = in.readString();
        validTo = in.readString();
        offerDisplay = in.readString();
        responsiveImagePath = in.readString();
        offerName = in.readString();
    }

    /**
     * Defines the Parcel layout, with offerCode first and offerName last, and ignores flags. A new
     * field must be added at the same position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offerCode);
        dest.writeString(imgPath);
        dest.writeString(offerDescription);
        dest.writeString(offerDetails);
        dest.writeString(validTo);
        dest.writeString(offerDisplay);
        dest.writeString(responsiveImagePath);
        dest.writeString(offerName);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by name when it unparcels, so it must stay public, static and
     * called CREATOR. newArray leaves all slots null.
     */
    public static final Creator<DefaultOfferSection> CREATOR = new Creator<DefaultOfferSection>() {
        @Override
        public DefaultOfferSection createFromParcel(Parcel in) {
            return new DefaultOfferSection(in);
        }

        @Override
        public DefaultOfferSection[] newArray(int size) {
            return new DefaultOfferSection[size];
        }
    };
}
