/*
 * Persists booking, route, payment, loyalty and account values for the app in the default
 * SharedPreferences, with a getter and a setter for each value, keyed by a fixed string. Every
 * getter looks up the default preferences from the Context it is given and reads its key with a
 * fallback, usually the empty string; most getters then copy the result into a matching instance
 * field before returning it. Every setter writes its key through an editor and commits it. Because
 * the default preferences file belongs to the whole app, separate instances of this class read and
 * write the same stored values. The instance fields only echo what that one instance last read or
 * wrote. A static slot can hold one instance for shared use.
 */
package com.pelnetia.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds no state that the stored values depend on: any instance, including a freshly constructed
 * one, reads the same keys from the same default preferences file, so callers may create instances
 * freely.
 */
public class SPreferences {

    /**
     * Reassigned at the start of every getter and setter from the Context passed in, so no method
     * relies on an earlier call having set it; it only holds the preferences object fetched most
     * recently.
     */
    SharedPreferences sharedPreferences = null;
    /**
     * These per-key fields mirror the last value this instance read or wrote for the key of the
     * same name; most getters overwrite them on each read, and only getId and getAhaGold read one
     * back, as their fallback.
     */
    String deviceId, referralCode, bookingId, tipbookingid, email, time, vendorId, user;
    String mobileno, taxiType, loyaltyPoint, TotalCost;
    String loggedin;
    /**
     * state, statetype, toCity and fromCity are stored under keys spelled exactly like these
     * fields, and their setters update the field before committing.
     */
    String state, statetype, toCity, fromCity, token, maxTripPerToBeRedeemed, maxAmountToBeRedeemedOneWay, bookingCode;
    /**
     * Wrapper types start as null and stay null until the matching getter or setter runs; the
     * getters then fill them from a primitive read, so after a read they are never null.
     */
    Boolean isPrimeSelected, fullPay, partialPay, zeroAdvancePay;
    /**
     * Mirrors the int stored under "selectedMemebership"; null until the getter or setter runs on
     * this instance.
     */
    Integer selectedMemebership;
    String userId;
    String startDate, returnDate, tripType, bookingAmount, callThroughExotel, pickupDropCharge, pickupAddress, featuredOffers;
    /**
     * The empty-string initializers only matter before the first read; each matching getter
     * replaces the value with what is stored, which is also the empty string when the key is
     * absent.
     */
    String newFromCity = "", newToCity = "", firstViaCity = "", secondViaCity = "", thirdViaCity = "", fourthViaCity = "", dollarValue = "", rtPackageCities, selectedRouteObj, routeArray;
    String ahaGold, completePickup, completeDrop, airportTransferType;
    /**
     * Unlike most fields, this one is read as well as written: getId passes its current value as
     * the fallback, so a missing key returns whatever this instance last held.
     */
    String id;
    /**
     * Primitive float, so it starts at 0 and matches the 0 fallback used by getRatingId.
     */
    float ratingId;


    /**
     * Shared slot for one instance; it stays null until setSp is called, and nothing in this class
     * sets it on its own.
     */
    private static SPreferences sp;


    /**
     * Returns the instance stored by setSp when there is one; otherwise it constructs and returns
     * a new instance on each call without storing it, so two calls before setSp yield different
     * objects that still share the same stored preferences.
     */
    public static SPreferences getinstance() {
        if (sp != null) {
            return sp;
        }
        return new SPreferences();
    }

    /**
     * Returns the stored instance directly, or null if setSp has not been called, so callers must
     * handle null here, unlike with getinstance.
     */
    public static SPreferences getSp() {
        return sp;
    }

    /**
     * Replaces the shared instance; passing null clears it, after which getinstance goes back to
     * returning new instances.
     */
    public static void setSp(SPreferences p) {
        sp = p;
    }

    /**
     * Reads "tripType"; on a first run, or after the key was removed, the fallback gives the empty
     * string, so an empty result means "not set" rather than a stored blank.
     */
    public String getTripType(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // getString throws ClassCastException if "tripType" was ever written as a non-string type,
        // so this key must be written only through setTripType.
        tripType = sharedPreferences.getString("tripType", "");
        return tripType;
    }

    /**
     * Does not update the tripType field; the field catches up only on the next getTripType call
     * on this instance.
     */
    public void setTripType(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Each setter opens its own editor, so values set through two setter calls are committed
        // separately, not as one atomic change.
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        // Per SharedPreferences, putting a null string removes the key, so setTripType(context,
        // null) makes getTripType return the empty string again.
        editor.putString("tripType", s);

        // commit writes to storage synchronously on the calling thread and returns whether the
        // write succeeded; that result is discarded here, so a failed write goes unnoticed.
        editor.commit();
    }

    /**
     * Reads the string stored under "callThroughExotel"; the empty string comes back when it was
     * never set.
     */
    public String getCallThroughExotel(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        callThroughExotel = sharedPreferences.getString("callThroughExotel", "");
        return callThroughExotel;
    }

    /**
     * Stores the flag as a string, not a boolean, so readers must compare text; the field is not
     * updated here.
     */
    public void setCallThroughExotel(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("callThroughExotel", s);

        editor.commit();
    }

    /**
     * Reads "pickupDropCharge" as text; any numeric use is up to the caller, and an unset key
     * yields the empty string, which a number parse would reject.
     */
    public String getpickupDropCharge(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        pickupDropCharge = sharedPreferences.getString("pickupDropCharge", "");
        return pickupDropCharge;
    }

    /**
     * Writes "pickupDropCharge" without touching the field of the same name.
     */
    public void setpickupDropCharge(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("pickupDropCharge", s);

        editor.commit();
    }

    /**
     * Reads "taxiType", falling back to the empty string.
     */
    public String getTaxiType(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        taxiType = sharedPreferences.getString("taxiType", "");
        return taxiType;
    }

    /**
     * Parameter order is reversed compared with the other setters: the value comes first and the
     * Context second, so callers must pass them in that order.
     */
    public void setTaxiType(String s, Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("taxiType", s);

        editor.commit();
    }

    /**
     * Reads the amount as a string from "bookingAmount"; an empty result means it was never stored
     * or was removed.
     */
    public String getBookingAmount(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        bookingAmount = sharedPreferences.getString("bookingAmount", "");
        return bookingAmount;
    }

    /**
     * The amount is stored as whatever text the caller passes; no formatting or validation happens
     * here.
     */
    public void setBookingAmount(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("bookingAmount", s);

        editor.commit();
    }

    /**
     * The key is "totalCost" with a lower-case t, while the field is TotalCost; code that reads
     * the store directly must use the lower-case key.
     */
    public String getTotalCost(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        TotalCost = sharedPreferences.getString("totalCost", "");
        return TotalCost;
    }

    /**
     * Writes under "totalCost", the same key getTotalCost reads, and leaves the TotalCost field
     * unchanged.
     */
    public void setTotalCost(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("totalCost", s);

        editor.commit();
    }


    /**
     * Reads "airportTransferType", falling back to the empty string.
     */
    public String getAirportTransferType(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        airportTransferType = sharedPreferences.getString("airportTransferType", "");
        return airportTransferType;
    }

    /**
     * Writes "airportTransferType" and commits; the mirror field keeps its old value until the
     * next read.
     */
    public void setAirportTransferType(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("airportTransferType", s);

        editor.commit();
    }

    /**
     * Returns the raw string stored under "rtPackageCities"; any structure inside it is opaque to
     * this class and is not parsed here.
     */
    public String getRtPackageCities(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        rtPackageCities = sharedPreferences.getString("rtPackageCities", "");
        return rtPackageCities;
    }

    /**
     * Stores the given string unchanged under "rtPackageCities".
     */
    public void setRtPackageCities(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("rtPackageCities", s);

        editor.commit();
    }

    /**
     * The four via-city values live under four separate keys, "firstViaCity" to "fourthViaCity";
     * reading one does not read the others, so each must be set or cleared on its own.
     */
    public String getFirstViaCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        firstViaCity = sharedPreferences.getString("firstViaCity", "");
        return firstViaCity;
    }

    /**
     * Writing null removes "firstViaCity", after which getFirstViaCity returns the empty string;
     * the other three via keys are unaffected.
     */
    public void setFirstViaCity(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("firstViaCity", s);

        editor.commit();
    }


    /**
     * Reads "secondViaCity" only; the empty string means no value is stored under this key.
     */
    public String getSecondViaCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        secondViaCity = sharedPreferences.getString("secondViaCity", "");
        return secondViaCity;
    }

    /**
     * Updates "secondViaCity" independently of the first, third and fourth via keys.
     */
    public void setSecondViaCity(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("secondViaCity", s);

        editor.commit();
    }

    /**
     * Reads "thirdViaCity", with the empty string as fallback.
     */
    public String getThirdViaCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        thirdViaCity = sharedPreferences.getString("thirdViaCity", "");
        return thirdViaCity;
    }

    /**
     * Writes "thirdViaCity"; like the other via setters, it leaves its mirror field unchanged.
     */
    public void setThirdViaCity(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("thirdViaCity", s);

        editor.commit();
    }

    /**
     * Reads "fourthViaCity", with the empty string as fallback.
     */
    public String getFourthViaCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        fourthViaCity = sharedPreferences.getString("fourthViaCity", "");
        return fourthViaCity;
    }

    /**
     * Writes "fourthViaCity" and commits synchronously.
     */
    public void setFourthViaCity(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("fourthViaCity", s);

        editor.commit();
    }

    /**
     * Kept as text: a caller that needs a number must parse it, and must handle the empty string
     * returned before anything is stored.
     */
    public String getDollarValue(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        dollarValue = sharedPreferences.getString("dollarValue", "");
        return dollarValue;
    }

    /**
     * Stores the value as given under "dollarValue"; the dollarValue field stays as it was.
     */
    public void setDollarValue(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("dollarValue", s);

        editor.commit();
    }

    /**
     * Reads "newFromCity", a key separate from "fromCity", so the two can hold different values at
     * the same time.
     */
    public String getNewFromCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        newFromCity = sharedPreferences.getString("newFromCity", "");
        return newFromCity;
    }

    /**
     * Writes only "newFromCity"; "fromCity" is left as it is.
     */
    public void setNewFromCity(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("newFromCity", s);

        editor.commit();
    }

    /**
     * Reads "newToCity", which is independent of the "toCity" key.
     */
    public String getNewToCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        newToCity = sharedPreferences.getString("newToCity", "");
        return newToCity;
    }

    /**
     * Writes only "newToCity"; "toCity" is left as it is.
     */
    public void setNewToCity(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("newToCity", s);

        editor.commit();
    }

    /**
     * Reads "state"; the empty string is returned until setState stores something.
     */
    public String getState(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        state = sharedPreferences.getString("state", "");
        return state;
    }

    /**
     * From here on, setters assign their mirror field before writing, so the field holds the new
     * value even if the commit that follows fails.
     */
    public void setState(Context context, String text) {
        state = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("state", text);

        editor.commit();
    }

    /**
     * Returns the stored user id text, or the empty string when none is stored, for example before
     * the first setUserId call.
     */
    public String getUserId(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        userId = sharedPreferences.getString("userId", "");
        return userId;
    }

    /**
     * Overwrites any earlier id in one synchronous commit; passing null removes the key.
     */
    public void setUserId(Context context, String text) {
        userId = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("userId", text);

        editor.commit();
    }

    /**
     * Reads "email", falling back to the empty string.
     */
    public String getEmail(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        email = sharedPreferences.getString("email", "");
        return email;
    }

    /**
     * Stores the email text unchanged and mirrors it in the email field.
     */
    public void setEmail(Context context, String text) {
        email = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("email", text);

        editor.commit();
    }

    /**
     * Reads "statetype", a key separate from "state".
     */
    public String getStatetype(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        statetype = sharedPreferences.getString("statetype", "");
        return statetype;
    }

    /**
     * Writes "statetype"; "state" is not touched.
     */
    public void setStatetype(Context context, String text) {
        statetype = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("statetype", text);

        editor.commit();
    }

    /**
     * Reads "toCity", which is independent of "newToCity".
     */
    public String getToCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        toCity = sharedPreferences.getString("toCity", "");
        return toCity;
    }

    /**
     * Writes only "toCity"; "newToCity" keeps its stored value.
     */
    public void setToCity(Context context, String text1) {
        toCity = text1;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("toCity", text1);

        editor.commit();
    }

    /**
     * Reads "fromCity", which is independent of "newFromCity".
     */
    public String getFromCity(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        fromCity = sharedPreferences.getString("fromCity", "");
        return fromCity;
    }

    /**
     * Writes only "fromCity" and mirrors it in the fromCity field.
     */
    public void setFromCity(Context context, String text) {
        fromCity = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("fromCity", text);

        editor.commit();
    }

    /**
     * Dates are kept as whatever string the caller supplies; no format is imposed or checked here.
     */
    public String getStartDate(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        startDate = sharedPreferences.getString("startDate", "");
        return startDate;
    }

    /**
     * Stores the start date text as given and commits synchronously.
     */
    public void setStartDate(Context context, String text) {
        startDate = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("startDate", text);

        editor.commit();
    }

    /**
     * Reads "returnDate"; the empty string means none is stored.
     */
    public String getReturnDate(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        returnDate = sharedPreferences.getString("returnDate", "");
        return returnDate;
    }

    /**
     * Writes "returnDate" independently of "startDate".
     */
    public void setReturnDate(Context context, String text) {
        returnDate = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("returnDate", text);

        editor.commit();
    }

    /**
     * Reads "token", falling back to the empty string.
     */
    public String getToken(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        token = sharedPreferences.getString("token", "");
        return token;
    }

    /**
     * Stores the token string as given under "token" in the default preferences.
     */
    public void setToken(Context context, String text) {
        token = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("token", text);

        editor.commit();
    }

    /**
     * Reads "user", a key distinct from "userId".
     */
    public String getUser(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        user = sharedPreferences.getString("user", "");
        return user;
    }

    /**
     * Writes "user"; "userId" is unaffected.
     */
    public void setUser(Context context, String text) {
        user = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("user", text);

        editor.commit();
    }

    /**
     * Reads "mobileno", falling back to the empty string.
     */
    public String getMobileno(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        mobileno = sharedPreferences.getString("mobileno", "");
        return mobileno;
    }

    /**
     * Stores the mobile number text unchanged.
     */
    public void setMobileno(Context context, String text) {
        mobileno = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("mobileno", text);

        editor.commit();
    }

    /**
     * The login state is kept as a string, not a boolean, so callers must compare text; an unset
     * key gives the empty string.
     */
    public String getLoggedin(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        loggedin = sharedPreferences.getString("loggedin", "");
        return loggedin;
    }

    /**
     * Writes the login marker text; passing null removes it, after which getLoggedin returns the
     * empty string.
     */
    public void setLoggedin(Context context, String text) {
        loggedin = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("loggedin", text);

        editor.commit();
    }

    /**
     * Reads "bookingId", which is distinct from "tipbookingid" and "bookingCode".
     */
    public String getBookingId(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        bookingId = sharedPreferences.getString("bookingId", "");
        return bookingId;
    }

    /**
     * Writes "bookingId" only; the other booking-related keys are left as they are.
     */
    public void setBookingId(Context context, String text) {
        bookingId = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("bookingId", text);

        editor.commit();
    }

    /**
     * Unlike the string getters, this reads a float, with 0 as the fallback; getFloat throws
     * ClassCastException if "ratingId" holds another type.
     */
    public float getRatingId(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        ratingId = sharedPreferences.getFloat("ratingId", 0);
        return ratingId;
    }

    /**
     * Takes a primitive float, so null cannot be passed here, unlike the Boolean and Integer
     * setters.
     */
    public void setRatingId(Context context, float text) {
        ratingId = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putFloat("ratingId", text);

        editor.commit();
    }

    /**
     * Reads "tipbookingid", a key separate from "bookingId".
     */
    public String getTipbookingid(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        tipbookingid = sharedPreferences.getString("tipbookingid", "");
        return tipbookingid;
    }

    /**
     * Writes "tipbookingid" only.
     */
    public void setTipbookingid(Context context, String text) {
        tipbookingid = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("tipbookingid", text);

        editor.commit();
    }

    /**
     * Reads "vendorId", falling back to the empty string.
     */
    public String getVendorId(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        vendorId = sharedPreferences.getString("vendorId", "");
        return vendorId;
    }

    /**
     * Stores the vendor id text and mirrors it in the vendorId field.
     */
    public void setVendorId(Context context, String text) {
        vendorId = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("vendorId", text);

        editor.commit();
    }

    /**
     * Reads "time", falling back to the empty string.
     */
    public String getTime(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        time = sharedPreferences.getString("time", "");
        return time;
    }

    /**
     * Stores the time text as given; its format is up to the caller.
     */
    public void setTime(Context context, String text) {
        time = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("time", text);

        editor.commit();
    }

    /**
     * The only string getter whose fallback is "0" rather than the empty string: on a fresh
     * install it returns "0", so Integer.parseInt on the result gives 0 instead of throwing.
     */
    public String getLoyaltyPoint(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        loyaltyPoint = sharedPreferences.getString("loyaltyPoint", "0");
        return loyaltyPoint;
    }

    /**
     * Writing null removes the key, after which getLoyaltyPoint returns "0", not null.
     */
    public void setLoyaltyPoint(Context context, String point) {
        loyaltyPoint = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("loyaltyPoint", point);

        editor.commit();
    }

    /**
     * Reads "maxTripPerToBeRedeemed" as text, with the empty string as fallback, not "0".
     */
    public String getMaxTripPerToBeRedeemed(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        maxTripPerToBeRedeemed = sharedPreferences.getString("maxTripPerToBeRedeemed", "");
        return maxTripPerToBeRedeemed;
    }

    /**
     * Stores the limit as the given text and mirrors it in the field.
     */
    public void setMaxTripPerToBeRedeemed(Context context, String text) {
        maxTripPerToBeRedeemed = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("maxTripPerToBeRedeemed", text);

        editor.commit();
    }

    /**
     * Reads "maxAmountToBeRedeemedOneWay" as text; an unset key gives the empty string.
     */
    public String getMaxAmountToBeRedeemedOneWay(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        maxAmountToBeRedeemedOneWay = sharedPreferences.getString("maxAmountToBeRedeemedOneWay", "");
        return maxAmountToBeRedeemedOneWay;
    }

    /**
     * Stores the amount limit as the given text.
     */
    public void setMaxAmountToBeRedeemedOneWay(Context context, String text) {
        maxAmountToBeRedeemedOneWay = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("maxAmountToBeRedeemedOneWay", text);

        editor.commit();
    }

    /**
     * Writes under "loyaltyPointRedeemVar", a key whose name differs from this method's; no
     * instance field mirrors it.
     */
    public void setLoyalityPointRedeemed(Context context, String point) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("loyaltyPointRedeemVar", point);

        editor.commit();
    }

    /**
     * Returns the stored value directly without caching it, with the empty string as fallback,
     * unlike getLoyaltyPoint's "0".
     */
    public String getLoyalityPointRedeemed(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getString("loyaltyPointRedeemVar", "");
    }

    /**
     * Reads "referralCode", falling back to the empty string.
     */
    public String getReferralCode(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        referralCode = sharedPreferences.getString("referralCode", "");
        return referralCode;
    }

    /**
     * Stores the referral code text and mirrors it in the referralCode field.
     */
    public void setReferralCode(Context context, String text) {
        referralCode = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("referralCode", text);

        editor.commit();
    }

    /**
     * Reads "deviceId"; the empty string comes back until setDeviceId stores a value.
     */
    public String getDeviceId(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        deviceId = sharedPreferences.getString("deviceId", "");
        return deviceId;
    }

    /**
     * Stores whatever id string it is given; this class does not generate one.
     */
    public void setDeviceId(Context context, String point) {
        deviceId = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("deviceId", point);

        editor.commit();
    }

    /**
     * Reads "pickupAddress", a key separate from "completePickup".
     */
    public String getPickupAddress(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        pickupAddress = sharedPreferences.getString("pickupAddress", "");
        return pickupAddress;
    }

    /**
     * Writes "pickupAddress" only.
     */
    public void setPickupAddress(Context context, String point) {
        pickupAddress = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("pickupAddress", point);

        editor.commit();
    }

    /**
     * Reads "bookingCode", falling back to the empty string.
     */
    public String getBookingCode(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        bookingCode = sharedPreferences.getString("bookingCode", "");
        return bookingCode;
    }

    /**
     * Unlike the neighbouring setters, this one leaves the bookingCode field unchanged; only the
     * next getBookingCode refreshes it.
     */
    public void setBookingCode(Context context, String s) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("bookingCode", s);

        editor.commit();
    }

    /**
     * Returns the stored string unparsed; the empty string means nothing is stored.
     */
    public String getFeaturedOffers(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        featuredOffers = sharedPreferences.getString("featuredOffers", "");
        return featuredOffers;
    }

    /**
     * Stores the given string unchanged under "featuredOffers".
     */
    public void setFeaturedOffers(Context context, String point) {
        featuredOffers = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("featuredOffers", point);

        editor.commit();
    }

    /**
     * Reads "completePickup", which is independent of "pickupAddress".
     */
    public String getCompletePickup(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        completePickup = sharedPreferences.getString("completePickup", "");
        return completePickup;
    }

    /**
     * Writes "completePickup" and mirrors it in the field.
     */
    public void setCompletePickup(Context context, String point) {
        completePickup = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("completePickup", point);

        editor.commit();
    }

    /**
     * Reads "completeDrop", falling back to the empty string.
     */
    public String getCompleteDrop(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        completeDrop = sharedPreferences.getString("completeDrop", "");
        return completeDrop;
    }

    /**
     * Writes "completeDrop" and commits synchronously.
     */
    public void setCompleteDrop(Context context, String point) {
        completeDrop = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("completeDrop", point);

        editor.commit();
    }

    /**
     * Returns the stored string as is; turning it back into an object is left to the caller.
     */
    public String getSelectedRouteObj(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        selectedRouteObj = sharedPreferences.getString("selectedRouteObj", "");
        return selectedRouteObj;
    }

    /**
     * Stores the given string under "selectedRouteObj" without checking its content.
     */
    public void setSelectedRouteObj(Context context, String point) {
        selectedRouteObj = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("selectedRouteObj", point);

        editor.commit();
    }

    /**
     * Returns the raw string stored under "routeArray"; the empty string when unset, which a JSON
     * parser would reject as an array.
     */
    public String getRouteArray(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        routeArray = sharedPreferences.getString("routeArray", "");
        return routeArray;
    }

    /**
     * Stores the given string as is under "routeArray".
     */
    public void setRouteArray(Context context, String point) {
        routeArray = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("routeArray", point);

        editor.commit();
    }

    /**
     * getBoolean returns a primitive, with false when the key is absent, so this Boolean result is
     * never null.
     */
    public Boolean getFullPay(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        fullPay = sharedPreferences.getBoolean("fullPay", false);
        return fullPay;
    }

    /**
     * putBoolean takes a primitive, so passing a null Boolean throws NullPointerException during
     * unboxing, after the field has already been set to null and before anything is written.
     */
    public void setFullPay(Context context, Boolean point) {
        fullPay = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        // fullPay, partialPay and zeroAdvancePay are separate keys; setting one true does not
        // clear the others, so keeping them consistent falls to the callers.
        editor.putBoolean("fullPay", point);

        editor.commit();
    }

    /**
     * Reads "partialPay", defaulting to false.
     */
    public Boolean getPartialPay(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        partialPay = sharedPreferences.getBoolean("partialPay", false);
        return partialPay;
    }

    /**
     * A null argument throws NullPointerException on unboxing, as in setFullPay.
     */
    public void setPartialPay(Context context, Boolean point) {
        partialPay = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putBoolean("partialPay", point);

        editor.commit();
    }

    /**
     * Reads "zeroAdvancePay", defaulting to false.
     */
    public Boolean getZeroAdvancePay(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        zeroAdvancePay = sharedPreferences.getBoolean("zeroAdvancePay", false);
        return zeroAdvancePay;
    }

    /**
     * A null argument fails on unboxing; nothing is committed in that case.
     */
    public void setZeroAdvancePay(Context context, Boolean point) {
        zeroAdvancePay = point;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putBoolean("zeroAdvancePay", point);

        editor.commit();
    }


    /**
     * Reads "isPrimeSelected", defaulting to false, so the result is never null.
     */
    public Boolean getPrimeSelected(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        isPrimeSelected = sharedPreferences.getBoolean("isPrimeSelected", false);
        return isPrimeSelected;
    }

    /**
     * The value is stored in the field first and then passed to putBoolean from there; a null
     * argument throws NullPointerException at that call.
     */
    public void setPrimeSelected(Context context, Boolean prime) {
        this.isPrimeSelected = prime;

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putBoolean("isPrimeSelected", this.isPrimeSelected);

        editor.commit();
    }

    /**
     * The fallback is the current id field, not the empty string: on a new instance that has not
     * called setId, a missing key returns null; after setId(context, "7"), a removed key returns
     * "7".
     */
    public String getId(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The result overwrites the field, so once a stored value is read, it becomes the fallback
        // for the next read.
        id = sharedPreferences.getString("id", id);
        return id;
    }

    /**
     * Passing null removes the key and also sets the field to null, so a later getId on this
     * instance returns null.
     */
    public void setId(Context context, String text) {
        id = text;
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("id", text);

        editor.commit();
    }

    /**
     * Like getId, this falls back to the field: a fresh instance returns null for a missing key,
     * not the empty string.
     */
    public String getAhaGold(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        ahaGold = sharedPreferences.getString("ahaGold", ahaGold);
        return ahaGold;
    }

    /**
     * Mirrors the status in the field first, so a later getAhaGold on this instance returns it
     * even if the key has been removed.
     */
    public void setAhaGold(Context context, String goldStatus) {
        ahaGold = goldStatus;

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        editor.putString("ahaGold", goldStatus);

        editor.commit();
    }

    /**
     * Reads an int with 0 as the fallback; getInt throws ClassCastException if the key holds
     * another type.
     */
    public Integer getSelectedMemebership(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        selectedMemebership = sharedPreferences.getInt("selectedMemebership", 0);
        return selectedMemebership;
    }

    /**
     * putInt takes a primitive int, so passing a null Integer throws NullPointerException after
     * the field has been set to null.
     */
    public void setSelectedMemebership(Context context, Integer memberShipPlan) {
        selectedMemebership = memberShipPlan;

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences
                .edit();

        // The membership choice is stored as an int code under "selectedMemebership"; 0 reads back
        // the same as an absent key.
        editor.putInt("selectedMemebership", memberShipPlan);

        editor.commit();
    }
}
