/*
 * The booking form that Home puts in its container. The user picks the trip type (oneWay,
 * roundTrip, rtPackage = multi city, airportTransfer with pickup or drop, hourlyRental), the cities
 * (GetSearchLocationFragment, with this fragment as target), the date (SelectDateActivity or
 * SelectReturnDate) and the time (SelectTimeActivity). The date and time screens hand their values
 * back by starting Home, which rebuilds this fragment with them as arguments; values those screens
 * do not carry come from the GetSearchLocationFragment statics and the preferences it writes.
 * Search posts the fare search, stores what the taxi list and the confirm screen read, and starts
 * ListTaxiActivity. The form also shows the featured offers strip and fetches the membership plans
 * that the taxi list's prime dialog reads.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.BaseEntity;
import com.pelnetia.BO.Route;
import com.pelnetia.Controller.Fragment.Taxis.ListTaxiActivity;
import com.pelnetia.R;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.pelnetia.Utils.URL;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FragmentBook extends Fragment implements GetSearchLocationFragment.GetSearchLocationListener {

    /**
     * Read by the taxi list: true shows the assured banner and the assured badge on every card.
     * Set from the fare search reply.
     */
    public static boolean isAssuredTaxi = false;
    /**
     * The selected membership plan's discount per trip; the taxi list shows each fare minus it.
     */
    public static int primePrice = 0;
    /**
     * Whole hours between now and the earliest pickup. The offer screens parse it with no check and
     * can open before this fragment ever loads, so it holds a number from class load on; the
     * featured offers reply replaces it.
     */
    public static String bufferTime = "3";

    private static final String FEATURED_OFFERS_URL = "https://booking.example/travel/getFeaturedOffers";
    private static final String MEMBERSHIP_URL = "https://booking.example/auth/getAllMembershipDetails";
    private static final String SEARCH_TAXIS_URL = "https://booking.example/travel/searchTaxis";
    // The request code Home.onActivityResult handles for the location settings prompt.
    private static final int REQUEST_CHECK_SETTINGS = 1000;
    private static final int SEARCH_LOCATION_REQUEST = 1;

    private static final String[] VIA_CITY_KEYS = {"firstViaCity", "secondViaCity", "thirdViaCity", "fourthViaCity"};
    private static final String[] VIA_ADDRESS_KEYS = {"firstCity", "secondCity", "thirdCity", "fourthCity"};

    Activity mActivity;
    TextView mOneWay, mRoundTrip, mMultiCity, mAirport, mHourly, mAirportPickup, mAirportDrop;
    TextView mFromLabel, mFrom, mToLabel, mTo, mDepartDate, mReturnDate, mPickupTime, mOffersTitle;
    TextView[] mVia = new TextView[4];
    LinearLayout mAirportTypeLayout, mFromLayout, mToLayout, mReturnLayout;
    LinearLayout[] mViaLayout = new LinearLayout[4];
    Button mSearch;
    RecyclerView mFeaturedOffers;

    /**
     * Dates are d-M-yyyy ("9-11-2024") and the time hh:mm a ("02:30 PM"), as the date and time
     * screens write them.
     */
    String trip = "oneWay", onDate, returnDate, time, airportTransferType = "pickup";
    /**
     * from/to and viaAddresses are the picked texts shown in the form; fromCity, toCity and
     * viaCities the city names the search sends.
     */
    String from, to, fromCity, toCity;
    String[] viaCities = new String[4];
    String[] viaAddresses = new String[4];
    boolean isFromTime = false;
    /**
     * The values of the search in flight, read when its reply comes.
     */
    String searchToCity, searchToAddress, searchRtPackageCities;

    private FragmentManager.FragmentLifecycleCallbacks searchClosedCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location search closes itself and raises URL.GPS_REQUIRED when the GPS is off; the
        // form then asks for location to be turned on.
        searchClosedCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof GetSearchLocationFragment && URL.GPS_REQUIRED) {
                    URL.GPS_REQUIRED = false;
                    askToTurnOnLocation();
                }
            }
        };
        getFragmentManager().registerFragmentLifecycleCallbacks(searchClosedCallbacks, false);
    }

    @Override
    public void onDestroy() {
        if (getFragmentManager() != null) {
            getFragmentManager().unregisterFragmentLifecycleCallbacks(searchClosedCallbacks);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        mOneWay = view.findViewById(R.id.tv_one_way);
        mRoundTrip = view.findViewById(R.id.tv_round_trip);
        mMultiCity = view.findViewById(R.id.tv_multi_city);
        mAirport = view.findViewById(R.id.tv_airport);
        mHourly = view.findViewById(R.id.tv_hourly);
        mAirportTypeLayout = view.findViewById(R.id.airport_type_layout);
        mAirportPickup = view.findViewById(R.id.tv_airport_pickup);
        mAirportDrop = view.findViewById(R.id.tv_airport_drop);
        mFromLayout = view.findViewById(R.id.from_layout);
        mFromLabel = view.findViewById(R.id.tv_from_label);
        mFrom = view.findViewById(R.id.tv_from);
        mViaLayout[0] = view.findViewById(R.id.via_layout1);
        mViaLayout[1] = view.findViewById(R.id.via_layout2);
        mViaLayout[2] = view.findViewById(R.id.via_layout3);
        mViaLayout[3] = view.findViewById(R.id.via_layout4);
        mVia[0] = view.findViewById(R.id.tv_via1);
        mVia[1] = view.findViewById(R.id.tv_via2);
        mVia[2] = view.findViewById(R.id.tv_via3);
        mVia[3] = view.findViewById(R.id.tv_via4);
        mToLayout = view.findViewById(R.id.to_layout);
        mToLabel = view.findViewById(R.id.tv_to_label);
        mTo = view.findViewById(R.id.tv_to);
        mDepartDate = view.findViewById(R.id.tv_depart_date);
        mReturnLayout = view.findViewById(R.id.return_layout);
        mReturnDate = view.findViewById(R.id.tv_return_date);
        mPickupTime = view.findViewById(R.id.tv_pickup_time);
        mSearch = view.findViewById(R.id.bt_search);
        mOffersTitle = view.findViewById(R.id.tv_offers_title);
        mFeaturedOffers = view.findViewById(R.id.featured_offers);
        mFeaturedOffers.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        readArguments();

        mOneWay.setOnClickListener(v -> selectTrip("oneWay"));
        mRoundTrip.setOnClickListener(v -> selectTrip("roundTrip"));
        mMultiCity.setOnClickListener(v -> selectTrip("rtPackage"));
        mAirport.setOnClickListener(v -> selectTrip("airportTransfer"));
        mHourly.setOnClickListener(v -> selectTrip("hourlyRental"));
        mAirportPickup.setOnClickListener(v -> selectAirportTransferType("pickup"));
        mAirportDrop.setOnClickListener(v -> selectAirportTransferType("drop"));
        mFromLayout.setOnClickListener(v -> openSearch("isFromCity",
                trip.equalsIgnoreCase("airportTransfer") && airportTransferType.equalsIgnoreCase("pickup")));
        mToLayout.setOnClickListener(v -> openSearch("isToCity",
                trip.equalsIgnoreCase("airportTransfer") && airportTransferType.equalsIgnoreCase("drop")));
        for (int i = 0; i < 4; i++) {
            final String whichCity = VIA_CITY_KEYS[i];
            mViaLayout[i].setOnClickListener(v -> openSearch(whichCity, false));
        }
        view.findViewById(R.id.date_layout).setOnClickListener(v -> openDate());
        mReturnLayout.setOnClickListener(v -> openReturnDate());
        view.findViewById(R.id.time_layout).setOnClickListener(v -> openTime());
        mSearch.setOnClickListener(v -> searchTaxis());

        showForm();
        fillFeaturedOffers(SPreferences.getinstance().getFeaturedOffers(mActivity));
        applyMembershipPlans(SPreferences.getinstance().getAhaGold(mActivity));
        getFeaturedOffers();
        getMembershipPlans();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Home's double-back exit works only in this state.
        SPreferences.getinstance().setState(mActivity, "FragmentBook");
    }

    /**
     * Fills the form from Home's arguments. Without arguments (a plain start) the cities come from
     * the last picks and the via cities start empty. The date screens send no city names and the
     * return-date screen no addresses, so those fall back to the preferences and statics the
     * location search writes; the airport transfer type, which no date screen carries, to its
     * preference.
     */
    private void readArguments() {
        SPreferences sp = SPreferences.getinstance();
        Bundle args = getArguments();
        if (args != null) {
            trip = valueOr(args.getString("trip"), "oneWay");
            onDate = args.getString("onDate");
            returnDate = args.getString("returnDate");
            time = args.getString("time");
            from = valueOr(args.getString("from"), GetSearchLocationFragment.fromAdd);
            to = valueOr(args.getString("to"), GetSearchLocationFragment.toAdd);
            fromCity = valueOr(args.getString("fromCity"), sp.getNewFromCity(mActivity));
            toCity = valueOr(args.getString("toCity"), sp.getNewToCity(mActivity));
            airportTransferType = valueOr(args.getString("airportTransferType"), sp.getAirportTransferType(mActivity));
            for (int i = 0; i < 4; i++) {
                viaCities[i] = valueOr(args.getString(VIA_CITY_KEYS[i]), viaCityPreference(sp, i));
                viaAddresses[i] = viaAddressStatic(i);
            }
            isFromTime = args.getBoolean("isFromTime", false);
        } else {
            from = GetSearchLocationFragment.fromAdd;
            to = GetSearchLocationFragment.toAdd;
            fromCity = sp.getNewFromCity(mActivity);
            toCity = sp.getNewToCity(mActivity);
            airportTransferType = sp.getAirportTransferType(mActivity);
        }
        if (!trip.equalsIgnoreCase("oneWay") && !trip.equalsIgnoreCase("roundTrip") && !trip.equalsIgnoreCase("rtPackage")
                && !trip.equalsIgnoreCase("airportTransfer") && !trip.equalsIgnoreCase("hourlyRental")) {
            trip = "oneWay";
        }
        if (!"drop".equalsIgnoreCase(airportTransferType)) {
            airportTransferType = "pickup";
        }

        Calendar earliest = earliestPickup();
        if (parseDate(onDate) == null) {
            Calendar day = (Calendar) earliest.clone();
            // From 21:45 on, bookings start the next day (as on the date screen).
            Calendar now = Calendar.getInstance();
            int hours = now.get(Calendar.HOUR_OF_DAY);
            if ((hours > 21 || (hours == 21 && now.get(Calendar.MINUTE) >= 45))
                    && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) && day.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                day.add(Calendar.DATE, 1);
            }
            onDate = formatDate(day.getTime());
        }
        if ((trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) && parseDate(returnDate) == null) {
            returnDate = onDate;
        }
        String earliestTime = new SimpleDateFormat("hh:mm a", Locale.US).format(earliest.getTime());
        if (isEmpty(time) || parseTime(time) == null) {
            time = earliestTime;
        } else if (!isFromTime) {
            // The date changed since the time was chosen: on the earliest day a time before the
            // earliest pickup moves up to it.
            try {
                Date selected = new SimpleDateFormat("d-M-yyyy hh:mm a", Locale.US).parse(onDate + " " + time);
                if (formatDate(selected).equals(formatDate(earliest.getTime())) && selected.before(earliest.getTime())) {
                    time = earliestTime;
                }
            } catch (ParseException e) {
                time = earliestTime;
            }
        }
    }

    /**
     * Now plus bufferTime hours, moved on to the next quarter hour: the first slot the time screen
     * offers on that day.
     */
    private Calendar earliestPickup() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, Integer.parseInt(bufferTime));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, 15 - c.get(Calendar.MINUTE) % 15);
        return c;
    }

    private void selectTrip(String newTrip) {
        trip = newTrip;
        if ((trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) && parseDate(returnDate) == null) {
            returnDate = onDate;
        }
        showForm();
    }

    private void selectAirportTransferType(String type) {
        airportTransferType = type;
        SPreferences.getinstance().setAirportTransferType(mActivity, type);
        showForm();
    }

    /**
     * Shows the fields of the current trip type with their values.
     */
    private void showForm() {
        styleTab(mOneWay, trip.equalsIgnoreCase("oneWay"));
        styleTab(mRoundTrip, trip.equalsIgnoreCase("roundTrip"));
        styleTab(mMultiCity, trip.equalsIgnoreCase("rtPackage"));
        styleTab(mAirport, trip.equalsIgnoreCase("airportTransfer"));
        styleTab(mHourly, trip.equalsIgnoreCase("hourlyRental"));

        boolean airport = trip.equalsIgnoreCase("airportTransfer");
        mAirportTypeLayout.setVisibility(airport ? View.VISIBLE : View.GONE);
        styleTab(mAirportPickup, airportTransferType.equalsIgnoreCase("pickup"));
        styleTab(mAirportDrop, airportTransferType.equalsIgnoreCase("drop"));

        if (airport && airportTransferType.equalsIgnoreCase("pickup")) {
            mFromLabel.setText("Pickup airport");
        } else if (trip.equalsIgnoreCase("hourlyRental")) {
            mFromLabel.setText("City");
        } else {
            mFromLabel.setText("Pickup city");
        }
        mToLabel.setText(airport && airportTransferType.equalsIgnoreCase("drop") ? "Drop airport" : "Drop city");
        mFrom.setText(valueOr(from, fromCity));
        mTo.setText(valueOr(to, toCity));

        // Multi city: the trip leaves from the pickup city, visits up to four cities and comes
        // back, so it has via fields instead of a drop city. Each via field shows once the one
        // before it is filled.
        boolean multiCity = trip.equalsIgnoreCase("rtPackage");
        mToLayout.setVisibility(multiCity || trip.equalsIgnoreCase("hourlyRental") ? View.GONE : View.VISIBLE);
        for (int i = 0; i < 4; i++) {
            boolean shown = multiCity && (i == 0 || !isEmpty(viaCities[i - 1]));
            mViaLayout[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            mVia[i].setText(isEmpty(viaCities[i]) ? "" : valueOr(viaAddresses[i], viaCities[i]));
        }

        mDepartDate.setText(displayDate(onDate));
        mReturnLayout.setVisibility(trip.equalsIgnoreCase("roundTrip") || multiCity ? View.VISIBLE : View.GONE);
        mReturnDate.setText(displayDate(returnDate));
        mPickupTime.setText(time);
    }

    private void styleTab(TextView tab, boolean selected) {
        tab.setBackgroundColor(getResources().getColor(selected ? R.color.dark_orange : R.color.white));
        tab.setTextColor(getResources().getColor(selected ? R.color.white : R.color.black));
    }

    /**
     * Opens the city search for one field. Every current address goes along, because the search
     * copies them back into its statics when the pick is made.
     */
    private void openSearch(String whichCity, boolean airportCities) {
        Bundle bundle = new Bundle();
        bundle.putString("trip", trip);
        bundle.putString("whichCity", whichCity);
        bundle.putString("searchCityType", airportCities ? "airportCities" : "cities");
        bundle.putString("airportTransferType", airportTransferType);
        bundle.putString("from", from);
        bundle.putString("to", to);
        for (int i = 0; i < 4; i++) {
            bundle.putString(VIA_ADDRESS_KEYS[i], viaAddresses[i]);
        }
        bundle.putString("onDate", onDate);
        bundle.putString("returnDate", returnDate);
        bundle.putString("time", time);
        GetSearchLocationFragment searchLocation = new GetSearchLocationFragment();
        searchLocation.setArguments(bundle);
        searchLocation.setTargetFragment(this, SEARCH_LOCATION_REQUEST);
        searchLocation.show(getFragmentManager(), "GetSearchLocationFragment");
    }

    /**
     * The picked city arrives here; its full text is in the search's statics.
     */
    @Override
    public void onFinishSearchLocation(Bundle bundle) {
        if (bundle.getString("newFromCity") != null) {
            fromCity = bundle.getString("newFromCity");
            from = GetSearchLocationFragment.fromAdd;
        }
        if (bundle.getString("newToCity") != null) {
            toCity = bundle.getString("newToCity");
            to = GetSearchLocationFragment.toAdd;
        }
        for (int i = 0; i < 4; i++) {
            if (bundle.getString(VIA_CITY_KEYS[i]) != null) {
                viaCities[i] = bundle.getString(VIA_CITY_KEYS[i]);
                viaAddresses[i] = viaAddressStatic(i);
            }
        }
        if (getView() != null) {
            showForm();
        }
    }

    private void openDate() {
        Intent intent = new Intent(mActivity, SelectDateActivity.class);
        intent.putExtra("trip", trip);
        intent.putExtra("startDate", onDate);
        if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) {
            intent.putExtra("returnDate", returnDate);
        }
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("time", time);
        for (int i = 0; i < 4; i++) {
            intent.putExtra(VIA_ADDRESS_KEYS[i], viaAddresses[i]);
        }
        startActivity(intent);
    }

    private void openReturnDate() {
        Intent intent = new Intent(mActivity, SelectReturnDate.class);
        intent.putExtra("trip", trip);
        intent.putExtra("onDate", onDate);
        intent.putExtra("returnDate", returnDate);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("time", time);
        for (int i = 0; i < 4; i++) {
            intent.putExtra(VIA_ADDRESS_KEYS[i], viaAddresses[i]);
        }
        startActivity(intent);
    }

    private void openTime() {
        Intent intent = new Intent(mActivity, SelectTimeActivity.class);
        intent.putExtra("trip", trip);
        intent.putExtra("onDate", onDate);
        intent.putExtra("returnDate", returnDate);
        intent.putExtra("time", time);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("newFromCity", fromCity);
        intent.putExtra("newToCity", toCity);
        for (int i = 0; i < 4; i++) {
            intent.putExtra(VIA_CITY_KEYS[i], viaCities[i]);
        }
        intent.putExtra("airportTransferType", airportTransferType);
        startActivity(intent);
    }

    /**
     * Checks the form and posts the fare search. Multi city sends the visit order, pickup city
     * first, as rtPackageCities, and its last via city as the drop city.
     */
    private void searchTaxis() {
        boolean multiCity = trip.equalsIgnoreCase("rtPackage");
        boolean hourly = trip.equalsIgnoreCase("hourlyRental");
        if (isEmpty(fromCity)) {
            toast(trip.equalsIgnoreCase("airportTransfer") && airportTransferType.equalsIgnoreCase("pickup")
                    ? "Please select the pickup airport" : "Please select the pickup city");
            return;
        }
        searchRtPackageCities = null;
        if (multiCity) {
            if (isEmpty(viaCities[0])) {
                toast("Please add a city to visit");
                return;
            }
            StringBuilder cities = new StringBuilder(fromCity);
            int last = 0;
            for (int i = 0; i < 4 && !isEmpty(viaCities[i]); i++) {
                cities.append(", ").append(viaCities[i]);
                last = i;
            }
            searchRtPackageCities = cities.toString();
            searchToCity = viaCities[last];
            searchToAddress = valueOr(viaAddresses[last], viaCities[last]);
        } else if (hourly) {
            searchToCity = "";
            searchToAddress = "";
        } else {
            if (isEmpty(toCity)) {
                toast(trip.equalsIgnoreCase("airportTransfer") && airportTransferType.equalsIgnoreCase("drop")
                        ? "Please select the drop airport" : "Please select the drop city");
                return;
            }
            searchToCity = toCity;
            searchToAddress = valueOr(to, toCity);
        }

        try {
            JSONObject body = new JSONObject();
            body.put("tripType", trip);
            body.put("fromCity", fromCity);
            body.put("toCity", searchToCity);
            if (multiCity) {
                body.put("rtPackageCities", searchRtPackageCities);
            }
            body.put("tripDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parseDate(onDate)));
            body.put("pickupTime", new SimpleDateFormat("HH:mm", Locale.US).format(parseTime(time)));
            if (trip.equalsIgnoreCase("roundTrip") || multiCity) {
                body.put("returnDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parseDate(returnDate)));
            }
            if (trip.equalsIgnoreCase("airportTransfer")) {
                body.put("airportTransferType", airportTransferType);
                body.put("airportName", airportTransferType.equalsIgnoreCase("pickup") ? valueOr(from, fromCity) : valueOr(to, toCity));
            }
            if (hourly) {
                // The one hourly package the confirm screen books.
                body.put("packageKey", "2_20");
            }
            String token = SPreferences.getinstance().getToken(mActivity);
            if (!token.equalsIgnoreCase("")) {
                body.put("token", token);
            }
            mSearch.setEnabled(false);
            WebServiceClient webServiceClient = new WebServiceClient(mActivity, new HashMap<>());
            webServiceClient.registerListener(this::gotoSearchResponse);
            webServiceClient.getRowService(2, SEARCH_TAXIS_URL, body.toString());
        } catch (JSONException e) {
            toast("Please try again");
        }
    }

    /**
     * An ok reply stores what the taxi list, the fare breakup and the confirm screen read, then
     * opens the taxi list; an error reply shows the server's message.
     */
    private void gotoSearchResponse(String response) {
        if (mSearch != null) {
            mSearch.setEnabled(true);
        }
        try {
            JSONObject reply = new JSONObject(response);
            if (!reply.getString("statusCode").equalsIgnoreCase("ok")) {
                toast(reply.optString("message", "No cabs found for this route"));
                return;
            }
            BaseEntity baseEntity = new Gson().fromJson(response, BaseEntity.class);
            ArrayList<Route> routes = baseEntity.routeArray;
            if (routes == null || routes.isEmpty()) {
                toast("No cabs found for this route");
                return;
            }
            SPreferences sp = SPreferences.getinstance();
            // The taxi list picks the selected route's JSON from this array by row position.
            sp.setRouteArray(mActivity, reply.getJSONArray("routeArray").toString());
            sp.setTime(mActivity, time);
            sp.setFromCity(mActivity, fromCity);
            sp.setToCity(mActivity, searchToCity);
            if (trip.equalsIgnoreCase("rtPackage")) {
                sp.setRtPackageCities(mActivity, reply.optString("rtPackageCities", searchRtPackageCities));
            }
            sp.setAirportTransferType(mActivity, airportTransferType);
            sp.setCompletePickup(mActivity, valueOr(from, fromCity));
            sp.setCompleteDrop(mActivity, searchToAddress);
            sp.setFullPay(mActivity, reply.optBoolean("fullPay", false));
            sp.setPartialPay(mActivity, reply.optBoolean("partialPay", false));
            sp.setZeroAdvancePay(mActivity, reply.optBoolean("zeroAdvancePay", false));
            sp.setpickupDropCharge(mActivity, reply.optString("pickupDropCharge", ""));
            isAssuredTaxi = reply.optBoolean("isAssuredTaxi", false);

            Intent intent = new Intent(mActivity, ListTaxiActivity.class);
            intent.putParcelableArrayListExtra("routes", routes);
            intent.putExtra("onDate", onDate);
            intent.putExtra("trip", trip);
            if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) {
                intent.putExtra("returnDate", returnDate);
            }
            if (trip.equalsIgnoreCase("airportTransfer")) {
                intent.putExtra("airportTransferType", airportTransferType);
            }
            intent.putExtra("DropAddress", searchToAddress);
            mActivity.startActivity(intent);
        } catch (JSONException | JsonParseException e) {
            toast("Something went wrong, please try again");
        }
    }

    private void getFeaturedOffers() {
        WebServiceClient webServiceClient = new WebServiceClient(mActivity, new HashMap<>());
        webServiceClient.registerListener(this::gotoFeaturedOffersResponse);
        webServiceClient.getWebService(0, FEATURED_OFFERS_URL);
    }

    /**
     * The whole reply is kept as pref featuredOffers (the offers screen and the taxi list read it);
     * it also carries the buffer hours and the call-through switch.
     */
    private void gotoFeaturedOffersResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            if (!reply.getString("statusCode").equalsIgnoreCase("ok")) {
                return;
            }
            SPreferences.getinstance().setFeaturedOffers(mActivity, response);
            if (reply.has("bufferTime")) {
                bufferTime = reply.getString("bufferTime");
            }
            if (reply.has("callThroughExotel")) {
                SPreferences.getinstance().setCallThroughExotel(mActivity, reply.getString("callThroughExotel"));
            }
            fillFeaturedOffers(response);
        } catch (JSONException e) {
            // The strip keeps what it shows.
        }
    }

    /**
     * Shows the FEATURED offers as cards: image, description and the extra line.
     */
    private void fillFeaturedOffers(String featuredOffers) {
        if (getView() == null || isEmpty(featuredOffers)) {
            return;
        }
        try {
            JSONArray offers = new JSONObject(featuredOffers).getJSONArray("featuredOffers");
            ArrayList<String> imageArray = new ArrayList<>();
            ArrayList<String> offerDescription = new ArrayList<>();
            ArrayList<String> extraDetailToShow = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                if (offer.optString("offerDisplay").equalsIgnoreCase("FEATURED")) {
                    imageArray.add(offer.optString("imgPath"));
                    offerDescription.add(offer.optString("offerDescription"));
                    extraDetailToShow.add(offer.optString("extraDetailToShow"));
                }
            }
            int visibility = imageArray.isEmpty() ? View.GONE : View.VISIBLE;
            mOffersTitle.setVisibility(visibility);
            mFeaturedOffers.setVisibility(visibility);
            mFeaturedOffers.setAdapter(new FeatureOfferAdapter(getActivity(), imageArray, offerDescription, extraDetailToShow));
        } catch (JSONException e) {
            // A stored value that is not the offers reply shows no strip.
        }
    }

    private void getMembershipPlans() {
        WebServiceClient webServiceClient = new WebServiceClient(mActivity, new HashMap<>());
        webServiceClient.registerListener(this::gotoMembershipResponse);
        webServiceClient.getWebService(1, MEMBERSHIP_URL);
    }

    /**
     * The plans reply is kept whole as pref ahaGold, which the taxi list's and the confirm
     * screen's membership dialogs read.
     */
    private void gotoMembershipResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            if (reply.getString("statusCode").equalsIgnoreCase("ok") && reply.has("ahaGold")) {
                SPreferences.getinstance().setAhaGold(mActivity, response);
                applyMembershipPlans(response);
            }
        } catch (JSONException e) {
            // The stored plans stay.
        }
    }

    /**
     * primePrice becomes the discount per trip of the selected plan (index selectedMemebership).
     */
    private void applyMembershipPlans(String plans) {
        if (isEmpty(plans)) {
            return;
        }
        try {
            JSONArray ahaGold = new JSONObject(plans).getJSONArray("ahaGold");
            int selected = SPreferences.getinstance().getSelectedMemebership(mActivity);
            if (selected >= 0 && selected < ahaGold.length()) {
                primePrice = Integer.parseInt(ahaGold.getJSONObject(selected).getString("discountPerTrip"));
            }
        } catch (JSONException | NumberFormatException e) {
            // primePrice keeps its value.
        }
    }

    /**
     * Asks to turn location on, as the splash screen does; Home receives the outcome under request
     * code 1000.
     */
    private void askToTurnOnLocation() {
        try {
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mActivity).addApi(LocationServices.API).build();
            googleApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(3000);
            locationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(result -> {
                Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Toast.makeText(mActivity, "Not able to find your location", Toast.LENGTH_SHORT).show();
                        break;
                }
                googleApiClient.disconnect();
            });
        } catch (Exception e) {
            // Without Google Play services there is no prompt.
        }
    }

    private String viaCityPreference(SPreferences sp, int i) {
        switch (i) {
            case 0:
                return sp.getFirstViaCity(mActivity);
            case 1:
                return sp.getSecondViaCity(mActivity);
            case 2:
                return sp.getThirdViaCity(mActivity);
            default:
                return sp.getFourthViaCity(mActivity);
        }
    }

    private String viaAddressStatic(int i) {
        switch (i) {
            case 0:
                return GetSearchLocationFragment.firstCity;
            case 1:
                return GetSearchLocationFragment.secondCity;
            case 2:
                return GetSearchLocationFragment.thirdCity;
            default:
                return GetSearchLocationFragment.fourthCity;
        }
    }

    private Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("d-M-yyyy", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private Date parseTime(String text) {
        try {
            return new SimpleDateFormat("hh:mm a", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private String formatDate(Date date) {
        return new SimpleDateFormat("d-M-yyyy", Locale.US).format(date);
    }

    /**
     * "9-11-2024" is shown as "09 Nov 2024".
     */
    private String displayDate(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? "" : new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String valueOr(String value, String fallback) {
        return isEmpty(value) ? fallback : value;
    }

    private void toast(String message) {
        if (mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }
}
