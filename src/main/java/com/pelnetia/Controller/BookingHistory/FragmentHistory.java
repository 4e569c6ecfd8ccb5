/*
 * Lists the user's past trips, completed and cancelled together, in a RecyclerView, and serves two
 * network calls through one callback. When its view is created, it reads the user, e-mail and
 * token saved in SPreferences and posts the token to the profile service. It also loads a banner
 * ad and wires row taps and long presses. Both the profile request and the invoice request
 * register this fragment as listener. gotoGetResponse therefore first checks for the invoice
 * success reply and otherwise treats the text as a profile reply carrying booking lists. A tap
 * copies the chosen booking into extras for HistoryBookingActivity.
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

public class FragmentHistory extends Fragment implements Response {

    RecyclerView rv_PreviousTrips;
    TextView tv_NoDataLabel;
    /**
     * Set in onAttach, which runs before onCreateView, so the preference reads and listeners
     * created there can use it.
     */
    Activity mActivity;
    String user, token, useremail;
    /**
     * completedBooking becomes the merged list shown in the RecyclerView, and row positions index
     * into it.
     */
    ArrayList<Booking> completedBooking, cancel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        user = SPreferences.getinstance().getUser(mActivity);
        useremail = SPreferences.getinstance().getEmail(mActivity);
        token = SPreferences.getinstance().getToken(mActivity);
        // Starts the request whose reply fills the list through gotoGetResponse.
        gotoUserProfileAPI();
        tv_NoDataLabel = view.findViewById(R.id.tv_NoDataLable);
        rv_PreviousTrips = view.findViewById(R.id.rv_previoustrips);
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getActivity().getString(R.string.ad_unit_ID));
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads an ad into the banner declared in the layout.
        adView.loadAd(adRequest);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rv_PreviousTrips.setLayoutManager(linearLayoutManager);
        // The tapped position indexes completedBooking, the same list handed to TripsAdapter, so
        // row order and list order match.
        rv_PreviousTrips.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, (v, position) -> {
            try {
                // Writes back the e-mail that was read when the view was created.
                SPreferences.getinstance().setEmail(mActivity, useremail);
                Intent intent = new Intent(mActivity.getApplicationContext(), HistoryBookingActivity.class);
                intent.putExtra("advance", completedBooking.get(position).getBookingAmt());
                intent.putExtra("bookingcode", completedBooking.get(position).getBookingCode());
                intent.putExtra("baseFare", completedBooking.get(position).getBaseFare());
                intent.putExtra("dropAdd", completedBooking.get(position).trips.getDestinationAddress());
                intent.putExtra("pickupAdd", completedBooking.get(position).trips.getSourceAddress());
                intent.putExtra("baseFare", completedBooking.get(position).getTotalCost());
                intent.putExtra("fromCity", completedBooking.get(position).trips.route.getFromCity());
                intent.putExtra("toCity", completedBooking.get(position).trips.route.getToCity());
                intent.putExtra("onDate", completedBooking.get(position).trips.getTripDate());
                intent.putExtra("returnDate", completedBooking.get(position).trips.getReturnDate());
                intent.putExtra("status", completedBooking.get(position).getBookingStatus());
                intent.putExtra("driverName", completedBooking.get(position).trips.getDriverName());
                intent.putExtra("rc", completedBooking.get(position).trips.getTaxiRc());
                intent.putExtra("otp", completedBooking.get(position).getTripStartOtp());
                intent.putExtra("call", completedBooking.get(position).trips.getDriverContact());
                intent.putExtra("cab", completedBooking.get(position).trips.route.taxiType.getTaxiCode());
                intent.putExtra("id", completedBooking.get(position).getId());
                intent.putExtra("tripId", completedBooking.get(position).trips.getId());
                intent.putExtra("cabModel", completedBooking.get(position).trips.getTaxiModel());
                intent.putExtra("distance", completedBooking.get(position).trips.getActualDistance());
                // Tells the detail screen it was opened from the past-trips list.
                intent.putExtra("isFromHistory", true);
                intent.putExtra("extraKmcharge", completedBooking.get(position).trips.route.taxiType.getFarePerKm());
                intent.putExtra("rating", completedBooking.get(position).trips.getRating());
                intent.putExtra("tripYype", completedBooking.get(position).trips.getTripType());
                startActivity(intent);
            } catch (Exception e) {
            }
        }));
        // A long press on a past trip e-mails its invoice.
        rv_PreviousTrips.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View row) {
                row.setOnLongClickListener(r -> {
                    // getChildAdapterPosition gives the row's index in the adapter, which is also
                    // its index in completedBooking. The listener is set each time a row is
                    // attached, so recycled rows get it again.
                    gotoSendInvoiceAPI(completedBooking.get(rv_PreviousTrips.getChildAdapterPosition(r)).getBookingCode());
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View row) {
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    public void gotoUserProfileAPI() {
        try {
            final HashMap<String, String> reqHeader = new HashMap<>();
            // String.valueOf turns a null token into the text "null", so the token key is always
            // present in the request body.
            String reqJson = new JSONObject().put("token", String.valueOf(token)).toString();
            final WebServiceClient webServiceClient = new WebServiceClient(mActivity, reqHeader);
            // Routes the reply to gotoGetResponse.
            webServiceClient.registerListener(this);
            webServiceClient.getRowService(1, "https://www.ride-service.example/auth/userProfileUserApp", reqJson);
        } catch (Exception e) {
        }
    }

    public void gotoSendInvoiceAPI(String bookingcode) {
        try {
            final HashMap<String, String> reqHeader = new HashMap<>();
            // The booking code of the long-pressed row is the only field sent.
            String reqJson = new JSONObject().put("bookingCode", String.valueOf(bookingcode)).toString();
            final WebServiceClient webServiceClient = new WebServiceClient(mActivity, reqHeader);
            webServiceClient.registerListener(this);
            webServiceClient.getRowService(1, "https://internal.ride-service.example/vendorApp/sendInvoice", reqJson);
        } catch (Exception e) {
        }
    }

    @Override
    public void gotoGetResponse(String response) {
        Gson gson = new Gson();
        // An invoice reply is recognised only when the whole response text matches, ignoring case.
        // Any other text falls through to the profile parsing below, including an invoice reply
        // worded differently.
        if (response.equalsIgnoreCase("{\"statusCode\":\"ok\",\"message\":\"invoice sent successfully\"}")) {
            Toast.makeText(mActivity, "Invoice Sent Successfully", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws JSONException when statusCode is absent; the catch below then
                // leaves the screen unchanged.
                String statuscode = jsonObject.getString("statusCode");
                if (statuscode.equalsIgnoreCase("ok")) {
                    BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                    completedBooking = baseEntity.completedBooking;
                    cancel = baseEntity.cancelledBooking;
                    // Cancelled bookings are appended after completed ones. Example: 3 completed
                    // and 2 cancelled give 5 rows, with positions 3 and 4 being the cancelled
                    // trips. When there are no completed bookings, the cancelled list itself is
                    // used.
                    if (cancel != null) {
                        if (completedBooking == null) {
                            completedBooking = cancel;
                        } else {
                            completedBooking.addAll(cancel);
                        }
                    }
                    // A null or empty merged list shows the no-data label and hides the list.
                    if (completedBooking != null){
                        if (!completedBooking.isEmpty()) {
                            tv_NoDataLabel.setVisibility(View.GONE);
                            rv_PreviousTrips.setVisibility(View.VISIBLE);
                            rv_PreviousTrips.setAdapter(new TripsAdapter(mActivity, completedBooking));
                        } else {
                            tv_NoDataLabel.setVisibility(View.VISIBLE);
                            rv_PreviousTrips.setVisibility(View.GONE);
                        }
                    }else {
                        tv_NoDataLabel.setVisibility(View.VISIBLE);
                        rv_PreviousTrips.setVisibility(View.GONE);
                    }
                } else {
                    // Any statusCode other than ok opens the login screen with isFromHome set,
                    // then shows a short error toast.
                    Intent login = new Intent(mActivity, LoginRegisterActivity.class);
                    login.putExtra("isFromHome", true);
                    startActivity(login);
                    Toast.makeText(mActivity, "Some problem occurred", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }
}
