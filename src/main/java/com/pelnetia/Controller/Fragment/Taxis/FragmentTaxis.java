/*
 * Shows the list of taxi fares for a trip search and passes the chosen fare on to the booking
 * confirmation screen. onCreateView reads the fragment arguments (route list, dates, trip kind),
 * fills the header with cities, dates and distance from SPreferences, and fills the list through
 * TaxiListAdapter. It also works out the earliest pickup time that can be offered; if the chosen
 * time on the earliest bookable day is earlier, it saves that time and tells the user in a dialog.
 * Tapping a row stores that route's JSON and opens FragmentConfirmBooking with its fares, while
 * the edit button and the back key reopen Home with the current search. onResume and onPause send
 * analytics hits.
 */
package com.pelnetia.Controller.Fragment.Taxis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.BO.Route;
import com.pelnetia.Controller.AnalyticsApplication;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrime;
import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FragmentConfirmBooking;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity is kept in mActivity, set first in onAttach and again in onCreateView, and the
 * click listeners created in onCreateView use it later.
 */
public class FragmentTaxis extends Fragment
{
    TextView mTripdate, mReturndate, mDistance, mReturnCity, mFromCity, mToCity, mOneWayText, mPickupTime;
    LinearLayout mReturnCityLayout;
    ListView mTaxiList;
    /**
     * time holds the pickup time as "hh:mm a" text; toCity stays "" for trip kinds that only read
     * a from city.
     */
    String fromCity = "", toCity = "", time = "", airportTransferType;
    /**
     * Lead time in minutes before the earliest pickup: the route's tat plus 15, set in
     * onCreateView.
     */
    Integer tat = 0;
    String DropAddress = "";
    ArrayList<Route> routes;
    Bundle bundle;
    JSONArray jsonArray;
    ImageView mEditDetails, mAssuredBanner, after_from_city_image, before_to_city_image, mPrimeBanner;
    /**
     * Static, so every instance shares these and they outlive the fragment; the list, edit and
     * back-key handlers read them when they build their bundles and intents.
     */
    public static String onDate = "", returnDate = "", trip = "", statusCode;
    public static int value;

    /**
     * outputDateStr keeps the last result of dateFormat; currentDate and selectedDate hold
     * "dd-MM-yyyy'T'HH:mm" text used for the pickup time check.
     */
    String outputDateStr, selectedDate, currentDate;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    RecyclerView multicity_Name;

    Activity mActivity;

    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Records this screen as the current state in preferences before the base class restores
        // anything.
        SPreferences.getinstance().setState(getActivity(),"FragmentTaxis");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_taxis, container, false);

        try
        {

            // Any exception in the setup below skips all remaining setup, so the view is returned
            // partly filled.
            mActivity=getActivity();

            // The cast needs the application class to be AnalyticsApplication; its default tracker
            // is reused by onResume.
            AnalyticsApplication application = (AnalyticsApplication) mActivity.getApplicationContext();
            mTracker = application.getDefaultTracker();

            //Firebase
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

            mFromCity = (TextView) rootView.findViewById(R.id.tv_fromcity);

            mToCity = (TextView) rootView.findViewById(R.id.tv_tocity);
            mReturnCity = (TextView) rootView.findViewById(R.id.tv_returncity);
            mReturnCityLayout = (LinearLayout) rootView.findViewById(R.id.returntrip_layout);
            mTripdate = (TextView) rootView.findViewById(R.id.tv_date);
            mOneWayText = (TextView) rootView.findViewById(R.id.oneWayText);
            mReturndate = (TextView) rootView.findViewById(R.id.returndate);
            mEditDetails = (ImageView) rootView.findViewById(R.id.back);
            mDistance = (TextView) rootView.findViewById(R.id.tv_distance);
            mAssuredBanner = (ImageView) rootView.findViewById(R.id.assured_banner);
            mPickupTime = (TextView) rootView.findViewById(R.id.pickup_time);
            mTaxiList = (ListView) rootView.findViewById(R.id.taxi_list);
            mPrimeBanner = (ImageView) rootView.findViewById(R.id.aha_prime_banner);
            multicity_Name = (RecyclerView) rootView.findViewById(R.id.multicity_Name);
            after_from_city_image = (ImageView) rootView.findViewById(R.id.after_from_city_image);
            before_to_city_image = (ImageView) rootView.findViewById(R.id.before_to_city_image);


            // Both cities start visible; the trip-specific branches further down hide them again
            // where needed.
            mReturnCity.setVisibility(View.VISIBLE);
            mToCity.setVisibility(View.VISIBLE);
            bundle = this.getArguments();
            if (bundle != null)
            {
                // An exception here, such as a missing "trip" argument, stops only this block, and
                // the rest of the setup still runs.
                try
                {
                    DropAddress = bundle.getString("DropAddress");
                    // The trip kind is saved to preferences as well as to the static field so
                    // other screens can read it.
                    SPreferences.getinstance().setTripType(mActivity, bundle.getString("trip"));

                    trip = bundle.getString("trip");

                    if (bundle.getString("trip").equalsIgnoreCase("airportTransfer"))
                    {
                        airportTransferType = bundle.getString("airportTransferType");
                    }

                    if (bundle.getString("trip").equalsIgnoreCase("roundTrip") || bundle.getString("trip").equalsIgnoreCase("rtPackage"))
                    {
                        returnDate = bundle.getString("returnDate");
                        // This "  |  date" text is replaced later for roundTrip by the formatted "
                        // - dd MMM" return date.
                        mReturndate.setText(String.format("  |  %s", returnDate));

                    }


                }
                catch (Exception e)
                {

                }

            }



            AdRequest adRequest;
            AdView adView;
            // A banner is created and configured here, while the ad request is loaded into the
            // AdView from the layout.
            adView = new AdView(mActivity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getActivity().getString(R.string.ad_unit_ID));
            AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Clears the featured flag on the confirm screen each time the list is built, so the
            // screen opened from a row starts with it false.
            FragmentConfirmBooking.isFeaturedApplied=false;

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_type", "taxiList");

            // Logs a content view event of type "taxiList" with AppsFlyer.
            AppsFlyerLib.getInstance().trackEvent(mActivity, "af_content_view", eventValue);

            // The banner follows a static flag set on the booking screen.
            if (FragmentBook.isAssuredTaxi)
            {
                mAssuredBanner.setVisibility(View.VISIBLE);

            } else
            {
                mAssuredBanner.setVisibility(View.GONE);
            }


                mPrimeBanner.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Starts FragmentAhaPrime through an explicit Intent as its own activity,
                        // not as a fragment transaction.
                        Intent intent = new Intent(getActivity(), FragmentAhaPrime.class);
                        startActivity(intent);

                    }
                });


            // The pickup label first shows the time saved in preferences; the dialog below may
            // replace it.
            mPickupTime.setText(String.format("| %s", SPreferences.getinstance().getTime(mActivity)));

            mTaxiList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapter, final View v, final int position, long arg3)
                {
                    try
                    {
                        // The stored route JSON array is indexed by the same row position as the
                        // routes list, so both must be in the same order and of the same length.
                        jsonArray = new JSONArray(SPreferences.getinstance().getRouteArray(getContext()));
                        JSONObject routesJson = jsonArray.getJSONObject(position);
                        // The chosen route's raw JSON is saved for later screens before the bundle
                        // is built.
                        SPreferences.getinstance().setSelectedRouteObj(getContext(), routesJson.toString());

                        Bundle b = new Bundle();
                        b.putParcelableArrayList("routes", routes);
                        b.putString("position", String.valueOf(position));
                        b.putString("onDate", onDate);
                        b.putString("returnDate", returnDate);
                        b.putString("trip", trip);
                        b.putString("DropAddress", DropAddress);
                        // Whitespace is stripped from the display name, so "Sedan AC" becomes
                        // "SedanAC".
                        b.putString("taxiType", routes.get(position).getDisplayName().replaceAll("\\s+", ""));
                        if (routes.get(position).getCouponCode() != null)
                        {
                            // With a coupon, the fare passed on is the base fare minus the coupon
                            // value, for example 1500 - 200 = 1300; non-numeric text throws, which
                            // ends the handler without opening the next screen.
                            Integer basefare = (Integer.parseInt(routes.get(position).getBaseFare())) - (Integer.parseInt(routes.get(position).getCouponValue()));
                            b.putString("basefare", String.valueOf(basefare));
                        }
                        else
                        {
                            b.putString("basefare", routes.get(position).getBaseFare());

                        }

                        b.putString("distance", routes.get(position).getApproxDistance());
                        b.putString("trip", trip);
                        b.putString("driverda", routes.get(position).getDriverDa());
                        b.putString("nightCharges", routes.get(position).getNightCharges());
                        b.putString("serviceTax", routes.get(position).getServiceTax());
                        b.putString("serviceTaxPercent", routes.get(position).getServiceTaxPercent());
                        b.putString("extrafare", routes.get(position).getFarePerKm());
                        b.putBoolean("IsAllInclusiveFare", routes.get(position).getAllInclusive());

                        b.putString("advance", routes.get(position).getAdvance());

                        // The same whitespace-free taxi name is also saved in preferences.
                        SPreferences.getinstance().setTaxiType(routes.get(position).getDisplayName().replaceAll("\\s+", ""), mActivity);
                        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                        FragmentConfirmBooking fragmentConfirmBooking = new FragmentConfirmBooking();
                        fragmentConfirmBooking.setArguments(b);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // Replaces whatever is in R.id.container with the confirm screen; no
                        // addToBackStack call is made, so this transaction is not added to the
                        // back stack.
                        fragmentTransaction.replace(R.id.container, fragmentConfirmBooking);
                        fragmentTransaction.commit();
                    }
                    catch (Exception e)
                    {

                    }

                }

            });

            mEditDetails.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reopens Home with the current search so it can be edited; return date and
                    // airport transfer type are only added for the trip kinds that use them.
                    Intent homeIntent = new Intent(getActivity().getApplicationContext(), Home.class);
                    homeIntent.putExtra("onDate", onDate);
                    if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage"))
                        homeIntent.putExtra("returnDate", returnDate);

                    if (trip.equalsIgnoreCase("airportTransfer"))
                        homeIntent.putExtra("airportTransferType", airportTransferType);

                    homeIntent.putExtra("trip", trip);
                    homeIntent.putExtra("time", time);
                    startActivity(homeIntent);
                    // Finishing the host activity keeps it from staying behind Home.
                    mActivity.finish();
                }
            });

            // This local shadows the bundle field but reads the same arguments.
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                // Routes are read here, after the click listeners were set, and the listeners read
                // the field only when a row is tapped.
                routes = bundle.getParcelableArrayList("routes");

                onDate = bundle.getString("onDate");
                returnDate = bundle.getString("returnDate");
                trip = bundle.getString("trip");

                // oneWay, roundTrip and airportTransfer show from city, to city and both arrows;
                // rtPackage reads the same cities but leaves visibility to its own block below;
                // every other trip kind reads only a separate from city.
                if (trip.equalsIgnoreCase("oneWay") || trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("airportTransfer"))
                {
                    toCity = SPreferences.getinstance().getToCity(mActivity);
                    fromCity = SPreferences.getinstance().getFromCity(mActivity);
                    mFromCity.setVisibility(View.VISIBLE);
                    after_from_city_image.setVisibility(View.VISIBLE);
                    before_to_city_image.setVisibility(View.VISIBLE);
                }
                else if (trip.equalsIgnoreCase("rtPackage"))
                {
                    toCity = SPreferences.getinstance().getToCity(mActivity);
                    fromCity = SPreferences.getinstance().getFromCity(mActivity);
                }
                else
                {
                    fromCity = SPreferences.getinstance().getNewFromCity(mActivity);
                    mFromCity.setVisibility(View.VISIBLE);
                    after_from_city_image.setVisibility(View.VISIBLE);
                    before_to_city_image.setVisibility(View.VISIBLE);
                }

                // hourlyRental takes distance and turnaround from the first route, and the other
                // kinds take them from the second, so the list needs at least two routes there or
                // an exception ends the setup. With tat "30" the lead time becomes 45 minutes.
                if (trip.equalsIgnoreCase("hourlyRental"))
                {
                    mDistance.setText(String.format("| %s Kms", routes.get(0).getApproxDistance()));
                    time = SPreferences.getinstance().getTime(mActivity);
                    tat = Integer.parseInt(routes.get(0).getTat()) + 15;
                }
                else
                {
                    mDistance.setText(String.format("| %s Kms", routes.get(1).getApproxDistance()));
                    time = SPreferences.getinstance().getTime(mActivity);

                    tat = Integer.parseInt(routes.get(1).getTat()) + 15;
                }

                // The labels are filled straight from preferences, whatever fromCity and toCity
                // were set to above.
                mFromCity.setText(SPreferences.getinstance().getFromCity(mActivity));
                mToCity.setText(SPreferences.getinstance().getToCity(mActivity));


                if (trip.equalsIgnoreCase("rtPackage"))
                {
                    try
                    {
                        // Splits the saved package cities on commas with any spaces around them,
                        // so "Pune, Nashik ,Goa" gives [Pune, Nashik, Goa].
                        List<String> aList = new ArrayList<>(Arrays.asList(SPreferences.getinstance().getRtPackageCities(mActivity).split("\\s*,\\s*")));
                        if (aList.size() > 1)
                        {
                            mReturnCityLayout.setVisibility(View.VISIBLE);
                            mReturnCity.setVisibility(View.GONE);
                            mToCity.setVisibility(View.GONE);
                            mFromCity.setVisibility(View.GONE);
                            after_from_city_image.setVisibility(View.GONE);
                            before_to_city_image.setVisibility(View.GONE);

                            // With more than one city, the start city is appended so the
                            // horizontal list ends with the return leg, and the single from/to row
                            // is hidden.
                            aList.add(fromCity);
                            recylerViewLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                            multicity_Name.setLayoutManager(recylerViewLayoutManager);
                            MultiCityAdapter myAdapter = new MultiCityAdapter(mActivity, aList);
                            multicity_Name.setAdapter(myAdapter);
                        }
                        else
                        {
                            // With a single city, only the from city and its arrow are shown.
                            mFromCity.setVisibility(View.VISIBLE);
                            after_from_city_image.setVisibility(View.VISIBLE);

                        }
                    }
                    catch (Exception e)
                    {

                    }
                }


                Calendar c = Calendar.getInstance();
                Calendar cal = Calendar.getInstance();
                // Hour of day in local time, 0 to 23, read through the deprecated getHours.
                @SuppressWarnings("deprecation")
                int currentHour = new Time(System.currentTimeMillis()).getHours();
                String formattedDate;

                @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat pickupFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                // from 22:00 on, the earliest pickup date is the next day
                if (currentHour >= 22)
                {
                    c.add(Calendar.DATE, 1);
                    formattedDate = df.format(c.getTime());
                }
                else
                {
                    formattedDate = df.format(c.getTime());
                }

                //-------------Change Date on AndroidDeviceDate--------

                cal.add(Calendar.MINUTE, tat);
                // The earliest pickup is now plus tat minutes, so with tat 45 at 10:07 it is
                // 10:52.
                String currentPickupTime = pickupFormat.format(cal.getTime());

                SimpleDateFormat format1 = new SimpleDateFormat("hh:mm", Locale.US);

                try
                {
                    // The "hh:mm" pattern reads only the start of "10:52 AM", and the AM/PM part
                    // is dropped, which is enough because only the minutes are used.
                    Date dt1 = format1.parse(currentPickupTime);

                    DateFormat format2 = new SimpleDateFormat("hh:mm", Locale.US);
                    String currentTime = format2.format(dt1);

                    String s1[] = currentTime.split("\\:");
                    int val = Integer.parseInt(s1[1]);
                    int minutes = 0;

                    // round the earliest pickup up to the next quarter hour
                    if (val > 0 && val <= 15)
                    {
                        // Minutes are rounded up to the next quarter hour: 52 gives 8 more
                        // minutes, so 10:52 becomes 11:00; 0 adds nothing, 1 to 15 go to :15, 16
                        // to 30 to :30, 31 to 45 to :45.
                        minutes = 15 - val;
                    }
                    else if (val > 15 && val <= 30)
                    {
                        minutes = 30 - val;
                    }
                    else if (val > 30 && val <= 45)
                    {
                        minutes = 45 - val;
                    }
                    else if (val > 45 && val <= 59)
                    {
                        minutes = 60 - val;
                    }

                    // Adding to cal keeps the date correct if rounding passes midnight, for
                    // example 23:52 becomes 00:00 on the next day.
                    cal.add(Calendar.MINUTE, minutes);

                    final String roundedPickupTime = pickupFormat.format(cal.getTime());

                    // Both sides become "dd-MM-yyyy'T'HH:mm" through timeFormat, so they can be
                    // parsed with myFormat and compared in milliseconds.
                    currentDate = df.format(cal.getTime()) + "T" + timeFormat(roundedPickupTime);

                    // Parsing and reformatting onDate makes the date text match df's format before
                    // it is compared with formattedDate below.
                    String select_Date = df.format(df.parse(onDate));

                    selectedDate = select_Date + "T" + timeFormat(time);

                    SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm");

                    if (formattedDate.equalsIgnoreCase(df.format(df.parse(onDate))))
                    {
                        Date date1 = myFormat.parse(currentDate);
                        Date date2 = myFormat.parse(selectedDate);
                        long diff = date1.getTime() - date2.getTime();

                        // A positive difference means the chosen time is before the earliest
                        // pickup; for example, 10:00 chosen against 10:30 earliest gives 30
                        // minutes. The rounded time and both cities are then saved at once, before
                        // the user taps OK.
                        if (diff > 0)
                        {
                            SPreferences.getinstance().setTime(mActivity, roundedPickupTime);
                            SPreferences.getinstance().setToCity(mActivity, toCity);
                            SPreferences.getinstance().setFromCity(mActivity, fromCity);

                            final Dialog dialog = new Dialog(mActivity);

                            dialog.setContentView(R.layout.dialog_change_time);
                            // The dialog cannot be cancelled, so the user has to tap OK, which
                            // updates the field and the label to the new time.
                            dialog.setCancelable(false);
                            dialog.show();

                            TextView mOk = (TextView) dialog.findViewById(R.id.strt_ok);
                            TextView mText = (TextView) dialog.findViewById(R.id.change_time_text);
                            mText.setText("Listing cabs for " + roundedPickupTime + ", since cabs for pickup time " + time + " are not available.");
                            mOk.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();

                                    // Qualified with FragmentTaxis.this so the outer field is
                                    // written from inside the listener.
                                    FragmentTaxis.this.time = roundedPickupTime;
                                    mPickupTime.setText("| " + roundedPickupTime);
                                }

                            });


                        }
                    }
                }
                catch (ParseException e)
                {

                }

                // Each trip kind sets its own header text; roundTrip and rtPackage show the return
                // row with the start city as the destination.
                if (trip.equalsIgnoreCase("oneWay"))
                {
                    mReturnCityLayout.setVisibility(View.GONE);
                    mTripdate.setText(dateFormat(onDate));
                    mOneWayText.setVisibility(View.VISIBLE);
                }
                else if (trip.equalsIgnoreCase("roundTrip"))
                {
                    mReturnCityLayout.setVisibility(View.VISIBLE);
                    mReturnCity.setText(fromCity);
                    mTripdate.setText(dateFormat(onDate));
                    mOneWayText.setText("| Round Trip");
                    mReturndate.setText(String.format("  - %s", dateFormat(returnDate)));
                }
                else if (trip.equalsIgnoreCase("rtPackage"))
                {
                    mReturnCityLayout.setVisibility(View.VISIBLE);
                    mReturnCity.setText(fromCity);
                    mTripdate.setText(dateFormat(onDate));
                    mOneWayText.setText("| Multi City");
                }

                else if (trip.equalsIgnoreCase("airportTransfer"))
                {
                    mOneWayText.setText("| airportTransfer");
                    mTripdate.setText(dateFormat(onDate));
                    mReturnCityLayout.setVisibility(View.GONE);
                }
                else if (trip.equalsIgnoreCase("hourlyRental"))
                {
                    mOneWayText.setText("| hourlyRental");
                    mTripdate.setText(dateFormat(onDate));
                    mReturnCityLayout.setVisibility(View.GONE);
                }
            }

            // Built outside the arguments block, so with no arguments the adapter gets a null
            // routes list and an empty trip string.
            TaxiListAdapter adapter = new TaxiListAdapter(mActivity, routes, trip);
            mTaxiList.setAdapter(adapter);
        }
        catch (Exception e)
        {

        }

        return rootView;
    }

    /**
     * This older Activity-based callback is the one overridden, so mActivity is set before
     * onCreate and onCreateView run.
     */
    @Override
    public void onAttach(Activity activity)
    {
        mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Turns "dd-MM-yyyy" into "dd MMM", for example "05-03-2024" gives "05 Mar" in the default
     * locale.
     */
    @SuppressLint("SimpleDateFormat")
    public String dateFormat(String onDate)
    {

        try
        {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = inputFormat.parse(onDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM");
             // The result goes into a field, so a failed parse returns the last value stored
             // there, which is null if no parse has worked yet.
             outputDateStr = outputFormat.format(date);

        }

        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        return outputDateStr;
    }

    /**
     * Turns 12-hour "hh:mm a" text into 24-hour "HH:mm", for example "02:30 PM" gives "14:30", and
     * returns null when the text cannot be parsed.
     */
    @SuppressLint("SimpleDateFormat")
    public String timeFormat(String timeText)
    {
        String time1 = null;
        try
        {
            DateFormat f1 = new SimpleDateFormat("hh:mm a", Locale.US);
            Date d = f1.parse(timeText);
            DateFormat f2 = new SimpleDateFormat("HH:mm");
             time1 = f2.format(d);
        }
        catch (Exception e1)
        {

        }

        return time1;
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Logs the Firebase app open event with item id "App Opened" each time the fragment
        // pauses.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "App Opened");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Each resume sends one event hit and one screen view under the name "Image~Select".
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("select_pageview")
                    .setAction("select_visit")
                    .setLabel("select")
                    .setValue(1)
                    .build());

            mTracker.setScreenName("Image~" + "Select");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            GoogleAnalytics.getInstance(getContext()).getLogger().setLogLevel(Logger.LogLevel.ERROR);
            // The root view must be focusable and focused to get key events, so the back key below
            // reaches this listener.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Reacts only on key release, so one back press starts Home once; other keys
                    // and key-down events return false and go on to default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            Intent homeIntent = new Intent(mActivity.getApplicationContext(), Home.class);
                            homeIntent.putExtra("onDate", onDate);
                            // Unlike the edit button, this path omits the airport transfer type
                            // and does not finish the activity.
                            if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage"))
                                homeIntent.putExtra("returnDate", returnDate);
                            homeIntent.putExtra("trip", trip);
                            homeIntent.putExtra("time", time);
                            startActivity(homeIntent);

                            return true;
                        }
                        else
                            return false;
                    }
                    else
                        return false;
                }
            });
        }

        catch (Exception e)
        {

        }

    }


}
