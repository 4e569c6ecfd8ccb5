/*
 * Shows the coupons that are still valid, fetched from the server, and lets the user pick one or
 * type a code before going on to booking confirmation. onCreate wires the views and requests the
 * coupon list at once. The web client answers through gotoGetResponse, which drops expired coupons
 * and hands four index-aligned lists to CouponAdapter. Tapping a row writes its code into the
 * static et_couponCode field. The apply and close buttons both lead to fragmentConfirmBooking, and
 * they differ only in whether the typed code is forwarded.
 */
package com.pelnetia.Controller.Fragment.ConfirmBooking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends AppCompatActivity implements Response {

    RecyclerView couponListView;
    LinearLayoutManager mLayoutManager;
    CouponAdapter couponAdapter;
    TextView mApplyCoupon;
    // Shared with CouponAdapter so that a tapped coupon fills in the code field
    static public EditText et_couponCode;
    /**
     * Set by the click handlers just before fragmentConfirmBooking runs; true means the typed code
     * is put into the fragment arguments.
     */
    Boolean coupnApplied ;
    ImageView mClose;
    /**
     * Tag for the request in flight; only "getCoupon" is set here, and gotoGetResponse does not
     * read it.
     */
    String urltype;
    LinearLayout title;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        mClose = (ImageView)findViewById(R.id.close);
        couponListView = (RecyclerView)findViewById(R.id.couponList);
        mApplyCoupon = (TextView)findViewById(R.id.applyCoupon);
        et_couponCode =(EditText)findViewById(R.id.coupon_code);
        title = (LinearLayout)findViewById(R.id.title);
        mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        couponListView.setHasFixedSize(true);
        couponListView.setLayoutManager(mLayoutManager);

        // The request starts before the listeners are attached, and the list fills in later when
        // the reply arrives.
        gotogetCoupon();

        mClose.setOnClickListener(v -> {
            coupnApplied = false;
           fragmentConfirmBooking(coupnApplied);
        });
        mApplyCoupon.setOnClickListener(v -> {

            coupnApplied = true;
            // Only an empty field is rejected, so any non-empty text, listed or not, goes on with
            // coupnApplied true.
            if(et_couponCode.getText().toString().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Enter Coupon Code",Toast.LENGTH_SHORT).show();
            }else
            {
                fragmentConfirmBooking(coupnApplied);
            }
          });
    }


    public void gotogetCoupon(){
        urltype = "getCoupon";
        HashMap<String,String> hashtable = new HashMap<String,String>();
        // The parameter map is empty, so the endpoint gets no arguments; registering this activity
        // routes the reply to gotoGetResponse.
        WebServiceClient wsclient = new WebServiceClient(this,hashtable);
        wsclient.registerListener(this);
        wsclient.getWebService(0,"https://www.cabservice.example/auth/appCoupons");
    }

    @Override
    public void gotoGetResponse(String response) {
        // The four lists stay index-aligned: entry i in each describes the same kept coupon, and
        // CouponAdapter depends on that.
        ArrayList<String> couponCode = new ArrayList<>();
        ArrayList<String> discountType = new ArrayList<>();
        ArrayList<String> maxVaue = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        try{
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
            JSONArray couponarray = jsonObject.getJSONArray("coupons");
            // Declared outside the loop and set only for PERCENTAGE coupons, so any other coupon
            // stores whatever the most recent PERCENTAGE coupon left, or null if none came first;
            // CouponAdapter reads it only for non-ABSOLUTE rows.
            String maxValue = null;

            Calendar calender = Calendar.getInstance();
             SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
             // Formatting and then reparsing today's date drops the time of day and gives
             // midnight, the same time a yyyy-MM-dd validTo string parses to.
             Date todayDate = dateFormatter.parse(dateFormatter.format(calender.getTime()));


            for (int i = 0; i < couponarray.length(); i++) {


                Date validDate = dateFormatter.parse(couponarray.getJSONObject(i).getString("validTo"));
                // Keeps coupons that end today or later: a validTo equal to today gives equal
                // Dates, so before() is false and the coupon stays, while one that ended yesterday
                // is dropped.
                if(!validDate.before(todayDate)) {
                    String dis = couponarray.getJSONObject(i).getString("discountType");
                    if (dis.equalsIgnoreCase("PERCENTAGE")) {
                         maxValue = couponarray.getJSONObject(i).getString("maxValue");
                    }
                    String vl = couponarray.getJSONObject(i).getString("value");
                    couponCode.add(couponarray.getJSONObject(i).getString("couponCode"));
                    discountType.add(dis);
                    maxVaue.add(maxValue);
                    value.add(vl);
                }
            }

                couponAdapter = new CouponAdapter(CouponActivity.this, couponCode,discountType,maxVaue,value);
                couponListView.setAdapter(couponAdapter);
                // The header is hidden when the array was empty or every coupon had expired; the
                // empty adapter is still set.
                if(couponCode.size()<=0){
                    title.setVisibility(View.GONE);
                }

        }else {
            // A status other than ok hides the header and leaves the list with no adapter.
            title.setVisibility(View.GONE);
        }
        }catch (JSONException | ParseException ignored){
        }

    }
    /**
     * Starts from the launch intent's extras, puts the route, date, trip and time values again,
     * and replaces the container with FragmentConfirmBooking. couponCode is added only when
     * coupnApplied is true, so closing leaves any couponCode already in the extras unchanged.
     */
    public void fragmentConfirmBooking(Boolean coupnApplied) {
        Bundle bundle = getIntent().getExtras();
        bundle.putParcelableArrayList("routes",getIntent().getParcelableArrayListExtra("routes"));
        bundle.putString("onDate",getIntent().getStringExtra("onDate"));
        bundle.putString("returnDate",getIntent().getStringExtra("returnDate"));
        bundle.putString("trip",getIntent().getStringExtra("trip"));
        bundle.putString("time",getIntent().getStringExtra("time"));
        if(coupnApplied) {
            bundle.putString("couponCode", et_couponCode.getText().toString());
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentConfirmBooking mFragment = new FragmentConfirmBooking();
        mFragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, mFragment);
        ft.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Every pause of this screen logs Firebase's APP_OPEN event with item id "App Opened".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "App Opened");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }
}
