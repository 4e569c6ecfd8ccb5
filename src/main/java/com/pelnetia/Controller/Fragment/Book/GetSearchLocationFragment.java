/*
 * Shows a full-screen dialog where the user picks a city, either by typing into an autocomplete
 * field or by using the device's GPS position. For most trips, typed text longer than two
 * characters is sent after a one-second delay to the Google Places autocomplete service, or to an
 * airport-city service when the arguments ask for airport cities. Replies reach gotoGetResponse,
 * which parses them with ParseCity and refills the field's drop-down. Picking a suggestion sends a
 * geocode request; an OK reply becomes a result Bundle for the target fragment's listener, is
 * saved in SPreferences and copied into the static fields, and then the dialog closes. The shared
 * field urltype tells gotoGetResponse which kind of reply it is reading.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.ParseCity;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrime;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClientSearchCity;
import com.pelnetia.Utils.SPreferences;
import com.pelnetia.Utils.URL;
import com.google.common.net.UrlEscapers;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Must be shown with a target fragment that implements GetSearchLocationListener and with
 * arguments holding "trip" and "whichCity", because both are read without null checks.
 */
public class GetSearchLocationFragment extends DialogFragment implements Response, AdapterView.OnItemClickListener {

    /**
     * These statics keep the last chosen from, to and via-city text after the dialog closes, and
     * every instance shares them.
     */
    public static String fromAdd;
    public static String toAdd,firstCity,secondCity,thirdCity,fourthCity;
    public static boolean searchFlag = false;
    /**
     * Receives the result Bundle once, just before the dialog dismisses itself.
     */
    GetSearchLocationListener getSearchLocationListener;
    public TextView mCouldNotFound;
    public AutoCompleteTextView autoCompView;
    View view;
    Bundle bundle;
    /**
     * Replaced by a new parser on every reply; its resultList is the list that the drop-down
     * adapter is built from.
     */
    ParseCity pj;
    Activity mActivity;
    private InputMethodManager imm;
    String address_string, locationSelected;
    LocationManager manager;
    Double lat, lng;
    String fromCity;
    String search_string,trip;
    /**
     * Chooses which slot a pick fills: "isFromCity", "isToCity", or "firstViaCity" through
     * "fourthViaCity".
     */
    String whichCity = "";
    /**
     * Reset by each request's listener so the next reply is parsed and routed as that request's
     * kind.
     */
    String urltype = "";
    String searchCityType = "";
    String airportTransferType = "";
    String response = "";
    ArrayAdapter<String> autoCompAdapter;
    ImageView mPrimeBanner;
    /**
     * True while no autocomplete request is pending; afterTextChanged clears it and
     * gotoGetResponse sets it back.
     */
    private boolean isResponseCome = true;
    ImageView mClearImg,mBackButton,mCurrentLocation;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_search_location, container);

        try {
            mActivity=getActivity();
            // Cleared on every open; gotocurrentlocation sets it again when GPS is off, just
            // before it dismisses.
            URL.GPS_REQUIRED=false;
            bundle = getArguments();
            autoCompView = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView);
            autoCompView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // Any exception in this block, such as a failed cast here, silently skips the rest of
            // the setup, and the view is returned only partly wired.
            getSearchLocationListener = (GetSearchLocationListener) getTargetFragment();
            if(bundle!=null){
                airportTransferType = bundle.getString("airportTransferType");
                searchCityType = bundle.getString("searchCityType");
            }
            String trip = bundle.getString("trip");
            // Hourly rentals load the city list once, up front, with the fragment itself as
            // listener. Its reply keeps urltype "isHourlyRental", so it skips both adapter
            // branches in gotoGetResponse; afterTextChanged builds the drop-down from
            // pj.resultList instead.
            if (trip.equalsIgnoreCase("hourlyRental")) {
                urltype = "isHourlyRental";
                String hourlyRentalUrl=UrlEscapers.urlFragmentEscaper().escape("https://www.cabbooking.example/travel/getCityCache");
                String urlKeyType="{\"value\":\"isHourlyRental\"}";
                Map<String, String> mobileInfo = new HashMap<>();
                WebServiceClientSearchCity cityCacheClient = new WebServiceClientSearchCity(mActivity, mobileInfo);
                cityCacheClient.registerListener(this);
                cityCacheClient.getRowService(1,hourlyRentalUrl,urlKeyType);
            }
            mBackButton=(ImageView) view.findViewById(R.id.back);
            mCurrentLocation=(ImageView) view.findViewById(R.id.current_location);
            mClearImg=(ImageView) view.findViewById(R.id.clear_tv);
            mCouldNotFound=(TextView) view.findViewById(R.id.not_found);
            mPrimeBanner=view.findViewById(R.id.aha_prime_banner);
            autoCompView.setCursorVisible(true);
            autoCompView.setOnItemClickListener(this);
            pj = new ParseCity();
            // The result is ignored; when offline, the user only sees a dialog and setup carries
            // on.
            isNetworkAvailableWithDialog(mActivity);
            // Asks for permissions only when fine location is not already granted.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }
            mPrimeBanner.setOnClickListener(view ->{
                Intent ahaPrimeIntent=new Intent(mActivity.getApplicationContext(), FragmentAhaPrime.class);
                startActivity(ahaPrimeIntent);
            });
            autoCompView.addTextChangedListener(new TextWatcher() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any text change turns the clear icon orange, including the change made by
                    // the clear button itself.
                    mClearImg.setBackground(mActivity.getApplicationContext().getDrawable(R.drawable.solid_orange_circle));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For hourly rentals, each change rebuilds the adapter over the cached list,
                    // and the ArrayAdapter filters that list by the typed text, so no request is
                    // sent.
                    if (urltype.equalsIgnoreCase("isHourlyRental")) {
                        try {
                            autoCompAdapter = new ArrayAdapter<String>(mActivity, R.layout.ist_item, pj.resultList);
                            autoCompView.setAdapter(autoCompAdapter);
                            autoCompAdapter.notifyDataSetChanged();
                            if(s.length() == 0) {
                                try {
                                    autoCompView.dismissDropDown();
                                } catch(NullPointerException e) {

                                }
                            }
                        } catch (Exception ignored) {

                        }
                    } else {

                        // Only one autocomplete request is in flight at a time: the flag closes
                        // here and reopens only when gotoGetResponse finishes. Text typed during
                        // the one-second delay is still sent, because the delayed call reads the
                        // field's text when it fires.
                        if (s.length() > 2) {
                            if (isResponseCome) {
                                isResponseCome = false;
                                search_string = autoCompView.getText().toString();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        autocomplete(autoCompView.getText().toString());

                                    }
                                }, 1000);
                            }

                        }if(s.length() == 0) {
                            try {
                                // Empty text clears the last parsed suggestions and closes the
                                // drop-down.
                                pj.resultList.clear();
                                autoCompView.dismissDropDown();
                            } catch(NullPointerException e) {
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            });
            // Read here but used later, by gotocurrentlocation and gotoGetResponse, to pick the
            // slot.
            whichCity = bundle.getString("whichCity");

            mBackButton.setOnClickListener(view -> dismiss());

            mClearImg.setOnClickListener(view -> {
                // setText("") fires onTextChanged, which turns the icon orange, so the gray
                // background must be set after it.
                autoCompView.setText("");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mClearImg.setBackground(mActivity.getApplicationContext().getDrawable(R.drawable.solid_gray_circle));
                }
                if (mCouldNotFound.getVisibility()==View.VISIBLE){
                    mCouldNotFound.setVisibility(View.GONE);
                }
            });

            mCurrentLocation.setOnClickListener(view -> gotocurrentlocation());
        } catch (Exception ignored) {
             }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pans the window so the focused field stays visible above the soft keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    public interface GetSearchLocationListener{
        void onFinishSearchLocation(Bundle bundle);
    }

    @Override
    public void onResume() {
        // Forces the dialog window to full screen on every resume.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onDetach() {
        // After detach, any delayed runnable or network reply that reaches mActivity finds it
        // null, and its surrounding catch swallows the failure.
        mActivity=null;
        super.onDetach();
    }


    /**
     * With GPS off, this flags GPS_REQUIRED, shows a toast and dismisses without a result.
     * Otherwise it reverse-geocodes the position to one address, puts the locality into the field
     * and searches for it a second later. The listener is not called here; a result is sent only
     * when the user picks a suggestion.
     */
    public void gotocurrentlocation() {
        try {
            manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    URL.GPS_REQUIRED=true;
                    Toast toast=Toast.makeText(getActivity(), "First Enable Your GPS.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                dismiss();
            } else {

                GPSTracker gpsTracker = new GPSTracker(mActivity.getApplicationContext(), mActivity);
                if (gpsTracker.canGetLocation()) {
                    lat = gpsTracker.getLatitude();
                    lng = gpsTracker.getLongitude();
                    List<Address> listAddress = null;
                    Geocoder coder = new Geocoder(mActivity.getApplicationContext(), Locale.getDefault());
                    try {
                        // Asks the platform Geocoder for at most one address; an IOException
                        // leaves the list null, so nothing more happens.
                        listAddress = coder.getFromLocation(lat, lng, 1);
                    } catch (IOException ignored) {

                    }
                    if (listAddress != null && !listAddress.isEmpty()) {
                        fromCity = listAddress.get(0).getLocality();
                        autoCompView.setText(fromCity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                autocomplete(fromCity);
                            }
                        }, 1000);
                        // Sets the trip field that gotoGetResponse later reads when it builds the
                        // result.
                        trip = bundle.getString("trip");
                        // Only the from and to slots update the statics here; the via-city slots
                        // are left as they are.
                        if (whichCity.equalsIgnoreCase("isFromCity")) {
                            fromAdd = fromCity;
                            toAdd = bundle.getString("to");
                        } else if (whichCity.equalsIgnoreCase("isToCity")) {
                            toAdd = fromCity;
                            fromAdd = bundle.getString("from");
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }


    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            // The request code must match the one checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, 2748);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2748) {
            // On a denial, Accept asks again and Quit closes the dialog; with an empty result
            // array, nothing is shown.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(mActivity)
                        .setMessage("Permissions Required")
                        .setNegativeButton("Quit", (dialog, id) -> dismiss())
                        .setPositiveButton("Accept", (dialog, id) -> checkPermissions()).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        try {
            if (imm == null) {
                imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // Toggles the keyboard, which closes it when it is open after typing.
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            // The field text at click time; it is later copied into the static slot for the chosen
            // city.
            locationSelected = autoCompView.getText().toString();
            trip = bundle.getString("trip");
            if (trip.equalsIgnoreCase("hourlyRental")) {
                // This local Bundle hides the field of the same name, so the arguments are reached
                // through GetSearchLocationFragment.this.bundle.
                Bundle bundle = new Bundle();
                if (pj != null) {
                    // Hourly rentals return the picked entry straight away, with no geocode step,
                    // always as the from city.
                    pj.cityName = (String) adapterView.getItemAtPosition(position);
                    fromAdd = locationSelected;
                    toAdd = GetSearchLocationFragment.this.bundle.getString("to");
                    bundle.putString("newFromCity", pj.cityName);
                    SPreferences.getinstance().setNewFromCity(mActivity, pj.cityName);
                    bundle.putString("trip", trip);
                    bundle.putBoolean("isFromTime", true);
                    bundle.putString("time", GetSearchLocationFragment.this.bundle.getString("time"));
                    getSearchLocationListener.onFinishSearchLocation(bundle);
                    dismiss();
                }
            } else {
                // Reading the picked entry is deferred by 100 ms. The entry is taken from the
                // field's adapter by position, so a filtered list gives the entry that was shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String picked = autoCompView.getAdapter().getItem(position).toString();
                            if(!picked.isEmpty()) {
                                address_string = picked;
                                getSearchCityResponse();
                            }
                        } catch (Exception ignored) { }
                    }
                }, 100);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Sends the input to the airport-city service or the Places autocomplete service. URLEncoder
     * turns spaces into '+', so "New Delhi" becomes input=New+Delhi, which the fragment escaper
     * leaves as it is. Each request gets its own listener, which resets urltype before passing the
     * reply on.
     */
    public void autocomplete(String input) {
        String sb = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
        Log.d("url", sb);
        try {
            // For airport cities, a request is sent only when the transfer type is pickup or drop;
            // any other type sends nothing.
            if (searchCityType.equalsIgnoreCase("airportCities")) {
                if(airportTransferType.equalsIgnoreCase("pickup")||
                        airportTransferType.equalsIgnoreCase("drop")){
                    urltype = "getAirportCity";
                    String searchCityAirport="https://www.cabbooking.example/travel/getAirportCity?key=" + URL.API_KEY + "&components=country:IN&types=&input=" + URLEncoder.encode(input, "utf8");
                    Log.d("url_sb", searchCityAirport);
                    String airportBody ="{\"input\":\""+input+"\"}";
                    Map<String, String> mobileInfo = new HashMap<>();
                    WebServiceClientSearchCity wsCC = new WebServiceClientSearchCity(mActivity, mobileInfo);
                    wsCC.registerListener(reply -> { urltype = "getAirportCity"; gotoGetResponse(reply); });
                    wsCC.getRowService(1, UrlEscapers.urlFragmentEscaper().escape(searchCityAirport),airportBody);
                }
            } else {
                //Requesting URL
                urltype = "https://maps.googleapis.com/maps/api/place";
                String searchUrl="https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + URL.API_KEY + "&components=country:IN&types=&input=" + URLEncoder.encode(input, "utf8");
                Log.d("url_sb", searchUrl);
                Map<String, String> mobileInfo=new HashMap<>();
                WebServiceClientSearchCity wsCC = new WebServiceClientSearchCity(mActivity,mobileInfo);
                wsCC.registerListener(reply -> { urltype = "https://maps.googleapis.com/maps/api/place"; gotoGetResponse(reply); });
                wsCC.getWebService(1, UrlEscapers.urlFragmentEscaper().escape(searchUrl));
            }

        } catch (Exception ignored) { }
    }

    /**
     * Returns whether a connected network exists; when there is none, it shows a dialog whose
     * button opens Wi-Fi settings. Any exception returns false with no dialog.
     */
    public boolean isNetworkAvailableWithDialog(final Context context) {
        boolean status;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            status = (networkInfo != null && networkInfo.isConnected());
            if(!status) {
                new AlertDialog.Builder(context)
                        .setMessage("Check out your Network connection!")
                        .setPositiveButton("ok", (dialogInterface, i) -> context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS))).show();
            }
            return status;
        } catch (Exception ignored) { }
        return false;
    }

    /**
     * Geocodes the picked text. address_string goes into the query unencoded, and the whole URL is
     * then escaped, so "Pune, Maharashtra" is sent as address=Pune,%20Maharashtra.
     */
    private void getSearchCityResponse() {
        try {
            urltype = "SearchCity";
            String searchCity="https://maps.googleapis.com/maps/api/geocode/json?address=" + address_string + "&key=" + URL.API_KEY;
            Map<String,String> mobileInfo=new HashMap<>();
            WebServiceClientSearchCity wsCC = new WebServiceClientSearchCity(mActivity,mobileInfo);
            wsCC.registerListener(reply -> { urltype = "SearchCity"; gotoGetResponse(reply); });
            wsCC.getWebService(0, UrlEscapers.urlFragmentEscaper().escape(searchCity));
        } catch (Exception ignored) { }
    }

    @Override
    public void gotoGetResponse(String response) {
        try {
            this.response = response;
            pj = new ParseCity(response);
            pj.urltype = urltype;
            pj.parseJson();
            // urltype is set again by each request's own listener when its reply arrives, so a
            // reply is read as the kind of request that asked for it.
            if (urltype.equalsIgnoreCase("SearchCity")) {
                try {
                    Bundle bundle = new Bundle();
                    String status=pj.rootJson.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        // The slot decides the result key: isFromCity gives "newFromCity",
                        // isToCity gives "newToCity", and the via slots use their own names. Each
                        // via branch also copies the other three via cities from the arguments
                        // into the statics.
                        if (whichCity.equalsIgnoreCase("isFromCity")) {
                            fromAdd = locationSelected;
                            toAdd = GetSearchLocationFragment.this.bundle.getString("to");
                            bundle.putString("newFromCity", pj.cityName);
                            SPreferences.getinstance().setNewFromCity(mActivity, pj.cityName);
                        } else if (whichCity.equalsIgnoreCase("isToCity")) {
                            toAdd = locationSelected;
                            fromAdd = GetSearchLocationFragment.this.bundle.getString("from");
                            bundle.putString("newToCity", pj.cityName);
                            SPreferences.getinstance().setNewToCity(mActivity, pj.cityName);
                        }else if (whichCity.equalsIgnoreCase("firstViaCity")) {
                            bundle.putString("firstViaCity", pj.cityName);
                            firstCity=locationSelected;
                            secondCity=GetSearchLocationFragment.this.bundle.getString("secondCity");
                            thirdCity=GetSearchLocationFragment.this.bundle.getString("thirdCity");
                            fourthCity=GetSearchLocationFragment.this.bundle.getString("fourthCity");
                            SPreferences.getinstance().setFirstViaCity(mActivity,pj.cityName);
                        }else if (whichCity.equalsIgnoreCase("secondViaCity")) {
                            secondCity=locationSelected;
                            firstCity=GetSearchLocationFragment.this.bundle.getString("firstCity");
                            thirdCity=GetSearchLocationFragment.this.bundle.getString("thirdCity");
                            fourthCity=GetSearchLocationFragment.this.bundle.getString("fourthCity");
                            bundle.putString("secondViaCity", pj.cityName);
                            SPreferences.getinstance().setSecondViaCity(mActivity,pj.cityName);
                        }else if (whichCity.equalsIgnoreCase("thirdViaCity")) {
                            thirdCity=locationSelected;
                            firstCity=GetSearchLocationFragment.this.bundle.getString("firstCity");
                            secondCity=GetSearchLocationFragment.this.bundle.getString("secondCity");
                            fourthCity=GetSearchLocationFragment.this.bundle.getString("fourthCity");
                            bundle.putString("thirdViaCity", pj.cityName);
                            SPreferences.getinstance().setThirdViaCity(mActivity,pj.cityName);
                        }else if (whichCity.equalsIgnoreCase("fourthViaCity")) {
                            fourthCity=locationSelected;
                            firstCity=GetSearchLocationFragment.this.bundle.getString("firstCity");
                            secondCity=GetSearchLocationFragment.this.bundle.getString("secondCity");
                            thirdCity=GetSearchLocationFragment.this.bundle.getString("thirdCity");
                            bundle.putString("fourthViaCity", pj.cityName);
                            SPreferences.getinstance().setFourthViaCity(mActivity,pj.cityName);
                        }
                        bundle.putString("onDate", GetSearchLocationFragment.this.bundle.getString("onDate"));
                        // trip was set by onItemClick or gotocurrentlocation before this reply
                        // arrived; only round trips carry a return date.
                        if (trip.equalsIgnoreCase("roundTrip")||trip.equalsIgnoreCase("rtPackage")) {
                            bundle.putString("returnDate", GetSearchLocationFragment.this.bundle.getString("returnDate"));
                        }
                        if(trip.equalsIgnoreCase("airportTransfer")){
                            bundle.putString("airportTransferType",airportTransferType);
                        }
                        bundle.putString("trip", trip);
                        bundle.putBoolean("isFromTime", true);
                        bundle.putString("time", GetSearchLocationFragment.this.bundle.getString("time"));
                        // The listener gets the Bundle before dismiss, so it is called while the
                        // dialog is still attached.
                        getSearchLocationListener.onFinishSearchLocation(bundle);
                        dismiss();
                    }
                } catch (Exception ignored) { }
            }
            // Only Places and airport replies refresh the drop-down; geocode and hourly-rental
            // replies pass both checks.
            if (pj.resultList != null) {
                if (urltype.equalsIgnoreCase("https://maps.googleapis.com/maps/api/place")) {
                    try {
                        autoCompAdapter = new ArrayAdapter<>(mActivity, R.layout.ist_item, pj.resultList);
                        autoCompView.setAdapter(autoCompAdapter);
                        autoCompAdapter.notifyDataSetChanged();
                    } catch (Exception ignored) {
                    }
                }
                if (urltype.equalsIgnoreCase("getAirportCity")) {
                    try {
                        autoCompAdapter = new ArrayAdapter<>(mActivity, R.layout.ist_item, pj.resultList);
                        autoCompView.setAdapter(autoCompAdapter);
                        autoCompAdapter.notifyDataSetChanged();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Reopens autocomplete requests so that the next qualifying keystroke can send one.
            isResponseCome = true;
        }catch(Exception ignored){
        }
    }
}
