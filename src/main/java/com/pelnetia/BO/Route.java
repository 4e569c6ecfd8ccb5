/*
 * Holds one route offer from the server as flat fields with plain getters and setters, and lets it
 * travel between Android components as a Parcelable. CREATOR rebuilds a Route through the
 * protected Parcel constructor. That constructor reads values back in exactly the order
 * writeToParcel writes them: eleven strings, seven more strings, a byte for isAllInclusive, four
 * strings, then a byte for isCarrierAvailable. Route also extends JSONObject, but no field here is
 * put into or read from that JSON map, and writeToParcel does not write the map's contents.
 */
package com.pelnetia.BO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

//This class is used to store route information when return JSON returned by server
public class Route extends JSONObject implements Parcelable {

	/**
	 * Money, distance and count values are all kept as strings as received. Nothing here parses or
	 * checks them, so callers must convert them and handle null themselves.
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
	 * Boxed Booleans. The Parcel constructor always fills both from a single byte, where any
	 * non-zero value means true.
	 */
	Boolean isCarrierAvailable;
	String serviceTax;
	String serviceTaxPercent;
	String fromCity;
	String toCity;
	String driverDa;
	String bags;
	String imgUrl;
	Boolean isAllInclusive;
	String tat;
	String displayName;
	String couponCode,couponValue;

	/**
	 * Public and never written to the parcel, so a Route rebuilt through CREATOR has taxiType
	 * null.
	 */
	public TaxiType taxiType;

	/**
	 * Parcel and Intent extras use this to rebuild routes. newArray only allocates an empty array
	 * of the requested size.
	 */
	public static final Creator<Route> CREATOR = new Creator<Route>() {
		@Override
		public Route createFromParcel(Parcel in) {
			return new Route(in);
		}

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}
	};

	/**
	 * Reads fields in the same order writeToParcel wrote them. Adding, removing or reordering a
	 * field in only one of the two methods shifts every later value into the wrong field.
	 */
	protected Route(Parcel in) {
			isCarrierAvailable = false;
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
			fromCity = in.readString();
			toCity = in.readString();
			driverDa = in.readString();
			bags = in.readString();
			imgUrl = in.readString();
			// A boolean travels as one byte and reads as true when non-zero, matching the 1 or 0
			// written in writeToParcel. It sits between imgUrl and tat because it is written
			// there.
			isAllInclusive = in.readByte() != 0;
			tat = in.readString();
			displayName = in.readString();
			couponCode = in.readString();
			couponValue = in.readString();
			isCarrierAvailable = in.readByte() != 0;
	}


	public String getCabCategory() {
		return cabCategory;
	}

	public void setCabCategory(String cabCategory) {
		this.cabCategory = cabCategory;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getAdvance() {
		return advance;
	}

	public void setAdvance(String advance) {
		this.advance = advance;
	}

	public String getBaseFare() {
		return baseFare;
	}

	public void setBaseFare(String baseFare) {
		this.baseFare = baseFare;
	}

	public String getEstimatedTotalCost() {
		return estimatedTotalCost;
	}

	public void setEstimatedTotalCost(String estimatedTotalCost) {
		this.estimatedTotalCost = estimatedTotalCost;
	}

	public String getNoOfSeats() {
		return noOfSeats;
	}

	public void setNoOfSeats(String noOfSeats) {
		this.noOfSeats = noOfSeats;
	}

	public String getFarePerKm() {
		return farePerKm;
	}

	public void setFarePerKm(String farePerKm) {
		this.farePerKm = farePerKm;
	}

	public String getNightCharges() {
		return nightCharges;
	}

	public void setNightCharges(String nightCharges) {
		this.nightCharges = nightCharges;
	}

	public String getApproxDistance() {
		return approxDistance;
	}

	public void setApproxDistance(String approxDistance) {
		this.approxDistance = approxDistance;
	}

	public String getMinKmPerDay() {
		return minKmPerDay;
	}

	public void setMinKmPerDay(String minKmPerDay) {
		this.minKmPerDay = minKmPerDay;
	}

	/**
	 * @return the serviceTax
	 */
	public String getServiceTax() {
		return serviceTax;
	}

	/**
	 * @param serviceTaxPercent
	 *            the serviceTaxPercent to set
	 */
	public void setServiceTaxPercent(String serviceTaxPercent) {
		this.serviceTaxPercent = serviceTaxPercent;
	}

	/**
	 * @return the serviceTaxPercent
	 */
	public String getServiceTaxPercent() {
		return serviceTaxPercent;
	}

	/**
	 * @param serviceTax
	 *            the serviceTax to set
	 */
	public void setServiceTax(String serviceTax) {
		this.serviceTax = serviceTax;
	}

	/**
	 * @return the toCity
	 */
	public String getToCity() {
		return toCity;
	}

	/**
	 * @param toCity
	 *            the toCity to set
	 */
	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	/**
	 * @return the fromCity
	 */
	public String getFromCity() {
		return fromCity;
	}

	/**
	 * @param fromCity
	 *            the fromCity to set
	 */
	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	/**
	 * @return the driverDa
	 */
	public String getDriverDa() {
		return driverDa;
	}

	/**
	 * @param driverDa
	 *            the driverDa to set
	 */
	public void setDriverDa(String driverDa) {
		this.driverDa = driverDa;
	}

	/**
	 * @return the bags
	 */
	public String getBags() {
		return bags;
	}

	/**
	 * @param bags
	 *            the bags to set
	 */
	public void setBags(String bags) {
		this.bags = bags;
	}

	/**
	 * @return the isAllInclusive
	 */
	public Boolean getAllInclusive() {
		return isAllInclusive;
	}

	/**
	 * @param isAllInclusive
	 *            the isAllInclusive to set
	 */
	public void setAllInclusive(Boolean isAllInclusive) {
		this.isAllInclusive = isAllInclusive;
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @return the tat
	 */
	public String getTat() {
		return tat;
	}

	/**
	 * @param tat
	 *            the tat to set
	 */
	public void setTat(String tat) {
		this.tat = tat;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the isCarrierAvailable
	 */
	public Boolean getCarrierAvailable() {
		return isCarrierAvailable;
	}

	/**
	 * @param carrierAvailable
	 *            the isCarrierAvailable to set
	 */
	public void setCarrierAvailable(Boolean carrierAvailable) {
		isCarrierAvailable = carrierAvailable;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}

	/**
	 * Writes each field in the fixed order the Parcel constructor reads back. String fields may be
	 * null, since Parcel.writeString accepts null and readString returns it.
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
		dest.writeString(fromCity);
		dest.writeString(toCity);
		dest.writeString(driverDa);
		dest.writeString(bags);
		dest.writeString(imgUrl);
		dest.writeByte((byte) (isAllInclusive ? 1 : 0));
		dest.writeString(tat);
		dest.writeString(displayName);
		dest.writeString(couponCode);
		dest.writeString(couponValue);
		// Last value in the stream, so the constructor reads it last, after couponValue.
		dest.writeByte((byte) (isCarrierAvailable ? 1 : 0));
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
