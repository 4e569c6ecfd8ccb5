/*
 * Shows the signed-in user's upcoming bookings in a list and opens a booking's detail screen when
 * a row is tapped. onAttach stores the activity. onCreateView then reads the saved user, email and
 * token from SPreferences, sends a profile request, and sets up the list, an ad banner and the tap
 * handler. The reply arrives in gotoGetResponse, which parses the bookings into upcomingBooking,
 * the one list that both the adapter and the tap handler index by position. A reply whose status
 * is not ok sends the user to the login screen instead.
 */
package com.pelnetia.Controller.BookingHistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.BaseEntity;
import com.pelnetia.BO.Booking;
import com.pelnetia.Controller.Fragment.CreatedBooking.CreatedBooking;
import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.RecyclerItemClickListener;
import com.pelnetia.Utils.SPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentUpcoming extends Fragment implements Response {

    /**
     * Set in onAttach, which the framework calls before onCreateView, so the preference reads and
     * the request in onCreateView have a context to use.
     */
    Activity mActivity;
    RecyclerView rv_UpcomingTrips;
    String useremail, token, user;
    TextView tv_NoDataLabel;
    /**
     * Null until a successful profile reply is parsed in gotoGetResponse; the adapter and the tap
     * handler share this same list object.
     */
    ArrayList<Booking> upcomingBooking;
    /**
     * Tag for the request in flight: gotoUserProfileAPI sets it, and gotoGetResponse parses bookings
     * only when it reads userProfile.
     */
    String requestType="";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_upcoming, container, false);



        // The token read here is what gotoUserProfileAPI sends, so these reads must stay ahead of the
        // request.
        user = SPreferences.getinstance().getUser(mActivity);
        useremail = SPreferences.getinstance().getEmail(mActivity);
        token = SPreferences.getinstance().getToken(mActivity);

        gotoUserProfileAPI();


        tv_NoDataLabel = (TextView) rootView.findViewById(R.id.tv_NoDataLable);

        rv_UpcomingTrips = (RecyclerView) rootView.findViewById(R.id.rv_upcomingtrips);

        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.BANNER);


        mAdView.setAdUnitId(getActivity().getString(R.string.ad_unit_ID));

        // The reference is replaced by the banner from the layout, so the ad request below is
        // loaded into that view rather than into the one built just above.
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();


        mAdView.loadAd(adRequest1);



        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rv_UpcomingTrips.setLayoutManager(layoutManager);
        // Position is the tapped row's index in upcomingBooking, which is the same list the
        // adapter draws, so row and booking line up.
        rv_UpcomingTrips.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, (view, position) -> {

            SPreferences.getinstance().setEmail(mActivity, useremail);

            try{

                // The receiving screen looks values up by these exact key strings, including
                // tripYype, so renaming a key here loses that value.
                Intent intent = new Intent(mActivity.getApplicationContext(), CreatedBooking.class);
                intent.putExtra("advance", upcomingBooking.get(position).getBookingAmt());
                intent.putExtra("bookingcode",upcomingBooking.get(position).getBookingCode());
                intent.putExtra("baseFare", upcomingBooking.get(position).getBaseFare());
                intent.putExtra("dropAdd", upcomingBooking.get(position).trips.getDestinationAddress());
                intent.putExtra("pickupAdd", upcomingBooking.get(position).trips.getSourceAddress());
                // Same key as the base fare above; the later putExtra replaces it, so baseFare
                // carries the total cost.
                intent.putExtra("baseFare", upcomingBooking.get(position).getTotalCost());
                intent.putExtra("fromCity" , upcomingBooking.get(position).trips.route.getFromCity());
                intent.putExtra("toCity", upcomingBooking.get(position).trips.route.getToCity());
                intent.putExtra("onDate", upcomingBooking.get(position).trips.getTripDate());
                intent.putExtra("returnDate", upcomingBooking.get(position).trips.getReturnDate());
                intent.putExtra("status", upcomingBooking.get(position).getBookingStatus());
                intent.putExtra("driverName",upcomingBooking.get(position).trips.getDriverName());
                intent.putExtra("rc",upcomingBooking.get(position).trips.getTaxiRc());
                intent.putExtra("otp",upcomingBooking.get(position).getTripStartOtp());
                intent.putExtra("tripYype",upcomingBooking.get(position).trips.getTripType());
                // The call extra is added only when there is a driver contact, so otherwise the
                // receiving screen finds no such extra at all.
                if (upcomingBooking.get(position).trips.getDriverContact()!=null)
                    intent.putExtra("call",upcomingBooking.get(position).trips.getDriverContact());
                intent.putExtra("cab",upcomingBooking.get(position).trips.route.taxiType.getDisplayName());
                intent.putExtra("id",upcomingBooking.get(position).getId());
                intent.putExtra("cabModel",upcomingBooking.get(position).trips.getTaxiModel());
                intent.putExtra("distance",upcomingBooking.get(position).trips.getActualDistance());
                intent.putExtra("tripId",upcomingBooking.get(position).trips.getId());
                intent.putExtra("extraKmcharge",upcomingBooking.get(position).getActualFarePerKm());
                // Both flags false mark this launch as coming from the upcoming list rather than
                // from history or the thank-you screen.
                intent.putExtra("isFromHistory",false);
                intent.putExtra("isFromThankyou",false);
                startActivity(intent);


            }catch (Exception e){

            }




        }));


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before the superclass call; every later use of mActivity in this fragment depends
        // on this assignment.
        mActivity = activity;
        super.onAttach(activity);
    }


    public void gotoUserProfileAPI() {
        // Set before sending so the reply handler knows to read the response as a user profile.
        requestType = "userProfile";
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://www.booking-service.example/auth/userProfileUserApp";
        // The body is built by string concatenation, so a null token is sent as the text null.
        String json = "{\"token\":\"" + token + "\"}";
        // The params map stays empty; the token travels only in the JSON body.
        WebServiceClient webServiceClient = new WebServiceClient(mActivity, params);
        // Registering this fragment routes the reply to gotoGetResponse.
        webServiceClient.registerListener(FragmentUpcoming.this);
        webServiceClient.getRowService(1, url, json);

    }


    @Override
    public void gotoGetResponse(String response) {

        Gson gson = new Gson();

        try {

            // If the reply is not JSON or lacks statusCode, the exception is caught at the end and
            // the screen stays as it was.
            JSONObject jsonObject = new JSONObject(response);
            // Any status other than ok, compared case-insensitively, is treated as a failed
            // session and handled in the else branch.
            if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {

                if(requestType.equalsIgnoreCase("userProfile")) {

                    // The whole reply is mapped onto BaseEntity, and only its upcomingBooking list
                    // is kept.
                    BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);

                    upcomingBooking = baseEntity.upcomingBooking;

                    // A missing list and an empty one both end the same way: the no-data label is
                    // shown and the list hidden.
                    if (upcomingBooking != null) {

                        if (!upcomingBooking.isEmpty()) {
                            tv_NoDataLabel.setVisibility(View.GONE);
                            rv_UpcomingTrips.setVisibility(View.VISIBLE);
                            // A new adapter is set on every successful reply, bound to the same
                            // list object the tap handler reads.
                            rv_UpcomingTrips.setAdapter(new UpcomingTripsAdapter(mActivity, upcomingBooking));
                        } else {
                            tv_NoDataLabel.setVisibility(View.VISIBLE);
                            rv_UpcomingTrips.setVisibility(View.GONE);
                        }
                    }else{
                        tv_NoDataLabel.setVisibility(View.VISIBLE);
                        rv_UpcomingTrips.setVisibility(View.GONE);
                    }

                }


            }else{

                // The login screen gets isFromHome; startActivity returns at once, so the server
                // message is still shown as a toast afterwards.
                Intent intent = new Intent(mActivity,LoginRegisterActivity.class);
                intent.putExtra("isFromHome",true);
                startActivity(intent);


                Toast.makeText(mActivity,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){

        }
    }
}
