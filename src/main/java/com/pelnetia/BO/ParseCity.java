/*
 * Parses JSON response text and, depending on urltype, extracts either a city name into cityName
 * or a list of strings into resultList. A caller passes json through the constructor, sets
 * urltype, calls parseJson and then reads the public fields. Each branch is an independent
 * case-insensitive match on urltype. Every parse error is caught and swallowed, so a failure shows
 * up only as a field left null or partly filled.
 */
package com.pelnetia.BO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classical simple POJO class to facilitate the JSON parsing which gets 
 * the city data in user readable format.
 */
public class ParseCity {
    private String json;
    public JSONObject rootJson;
    public ArrayList<String> resultList;
    /**
     * Defaults to empty, which matches no branch, so parseJson builds rootJson and nothing else
     * unless urltype is set first.
     */
    public String urltype = "";
    public String cityName;

    public ParseCity(){

    }

    public ParseCity(String json){
        this.json = json;
    }

    public void  parseJson() {
        try {
            rootJson = new JSONObject(json);
            // The address components of the first result are examined only when status is OK; any
            // other status leaves cityName untouched.
            if (urltype.equalsIgnoreCase("SearchCity")) {
                try {
                    String status = rootJson.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        JSONArray addressComponents = rootJson.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                    /*
                     Filter through the address components looking for "locality" and
                     * "administrative_area_level_1"; at first 'locality' will be
                     * looked for, if there is no locality found then
                     * administrative_area_level_1 will be looked into
                     */
                        for (int i = 0; i < addressComponents.length(); i++) {
                            JSONArray types = addressComponents.getJSONObject(i).getJSONArray("types");

                            // A later matching component overwrites an earlier one, so with two
                            // locality entries the second long_name is kept.
                            for (int j = 0; j < types.length(); j++) {
                                if (types.get(j).equals("locality")) {
                                    cityName = addressComponents.getJSONObject(i).getString("long_name");
                                }
                            }
                        }

                        // The fallback runs only while cityName is still null. With components
                        // [locality A, administrative_area_level_1 B] the result is A; with only B
                        // present it is B. A value kept from an earlier call on the same object
                        // also skips the fallback.
                        if (cityName == null) {
                            for (int i = 0; i < addressComponents.length(); i++) {
                                JSONArray types = addressComponents.getJSONObject(i).getJSONArray("types");
                                for (int j = 0; j < types.length(); j++) {
                                    if (types.get(j).equals("administrative_area_level_1")) {
                                        cityName = addressComponents.getJSONObject(i).getString("long_name");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (urltype.equalsIgnoreCase("https://maps.googleapis.com/maps/api/place")) {
                try {
                    JSONArray predsJsonArray = rootJson.getJSONArray("predictions");
                    // resultList is replaced before the loop. If a later prediction has no
                    // description, the caught exception leaves the list holding only the entries
                    // before it.
                    resultList = new ArrayList<String>(predsJsonArray.length());
                    for (int i = 0; i < predsJsonArray.length(); i++) {
                        resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
                    }
                } catch (JSONException e1) {
                }
            }
            // Runs the same prediction extraction, but only when statusCode is ok, compared
            // case-insensitively.
            if (urltype.equalsIgnoreCase("getAirportCity")) {
                try {
                    if (rootJson.getString("statusCode").equalsIgnoreCase("ok")) {
                        JSONArray predsJsonArray = rootJson.getJSONArray("predictions");
                        resultList = new ArrayList<String>(predsJsonArray.length());
                        for (int i = 0; i < predsJsonArray.length(); i++) {
                            resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
                        }
                    }
                } catch (JSONException e1) {
                }
            }
            // Copies the cityHourly array element by element. A statusCode other than ok leaves
            // resultList as it was.
            if (urltype.equalsIgnoreCase("isHourlyRental")) {
                try {
                    String status = rootJson.getString("statusCode");
                    if (status.equalsIgnoreCase("ok")) {
                        JSONArray cityarray = rootJson.getJSONArray("cityHourly");
                        resultList = new ArrayList<String>(cityarray.length());
                        for (int i = 0; i < cityarray.length(); i++) {
                            resultList.add(cityarray.getString(i));
                        }
                    }
                } catch (JSONException e1) {
                }
            }
        }
        catch (Exception e) {
        }
    }
}
