package com.pelnetia.BO;

//This class is used to store taxi type information when return JSON returned by server
public class TaxiType {
	private String id;
	private String displayName;
	private String taxiDesc;
	/**
	 * This is the value the booking history screen sends on as "extraKmcharge".
	 */
	private String farePerKm;
	/**
	 * The booking history screen sends this on as the "cab" extra.
	 */
	private String taxiCode;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the taxiDesc
	 */
	public String getTaxiDesc() {
		return taxiDesc;
	}

	/**
	 * @param taxiDesc
	 *            the taxiDesc to set
	 */
	public void setTaxiDesc(String taxiDesc) {
		this.taxiDesc = taxiDesc;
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
	 * @return the farePerKm
	 */
	public String getFarePerKm() {
		return farePerKm;
	}

	/**
	 * @param farePerKm
	 *            the farePerKm to set
	 */
	public void setFarePerKm(String farePerKm) {
		this.farePerKm = farePerKm;
	}

	/**
	 * @return the taxiCode
	 */
	public String getTaxiCode() {
		return taxiCode;
	}

	/**
	 * @param taxiCode
	 *            the taxiCode to set
	 */
	public void setTaxiCode(String taxiCode) {
		this.taxiCode = taxiCode;
	}

}
