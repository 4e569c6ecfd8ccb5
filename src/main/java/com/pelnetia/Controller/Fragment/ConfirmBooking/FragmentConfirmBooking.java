/*
 * Shows the booking confirmation screen for a chosen taxi route and turns the traveller's details
 * into one of three outcomes: a direct zero-advance booking request, a hand-off to the payment
 * fragment, or a hand-off to the login screen. onCreateView reads the selected route JSON and the
 * pay-mode flags from SPreferences, fills the form from saved values and fragment arguments, and
 * wires every listener. Coupon, coin and membership controls then change a small set of shared
 * fields (applyCoupon, discountType, CouponCode, coupon_code) and rewrite the "Pay Full" and "Pay
 * Advance" labels. All network replies come back through gotoGetResponse, which tells them apart
 * by the urltype field set just before each request. The pay buttons validate the form, rewrite
 * the stored route through finalRouteObject, and only then choose login, payment or the
 * zero-advance booking call.
 */
package com.pelnetia.Controller.Fragment.ConfirmBooking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.AhaGold;
import com.pelnetia.BO.BaseAhaPrimeMembership;
import com.pelnetia.BO.Route;
import com.pelnetia.Controller.AnalyticsApplication;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.Controller.Fragment.Taxis.FragmentTaxis;
import com.pelnetia.Controller.Fragment.Taxis.MultiCityAdapter;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements Response so that each WebServiceClient it creates can post its reply to
 * gotoGetResponse. It implements View.OnClickListener so that the additional-request dialog's
 * checkboxes, its submit and close views, and the clear_detail layout all share the switch in
 * onClick.
 */
@SuppressLint("SimpleDateFormat")
public class FragmentConfirmBooking extends Fragment implements Response, View.OnClickListener {
    /**
     * Static fields outlive any one fragment instance. agmFee and agmId are written by
     * primePayButtons, and agmFee is forwarded to the payment fragment. loyaltyApplicableAmount is
     * computed in onCreateView and read by the coin labels and by finalRouteObject.
     */
    public static String agmFee;
    public static int agmId;
    /**
     * Set to true the first time a stored route that already carries a couponCode is shown.
     * Nothing in this class sets it back to false, so while the process lives, any later instance
     * skips that pre-applied-coupon block in onCreateView.
     */
    public static boolean isFeaturedApplied;
    public static int loyaltyApplicableAmount;

    TextView et_additionla_request;
    /**
     * Written just before sendToPayemntScreen and forwarded in its bundle. Advance payment sets
     * payAdvance true and payFullAdvance false; full payment sets the reverse.
     */
    public boolean payAdvance, payFullAdvance;
    TextView tv_Checkbox, mTripdate, mFromCity, mToCity, mReturnCity, mReturndate, mAdvancePayment, mOneWayText,
            mPayfullText, mPickupTime, mGstStateTaxtDA, mApplyCouponText, mSaveCouponText, mUseLoyalty, mRestDriver,
            mLoyaltyAppliedText, mErrorPickupMsg, mErrorDropMsg, mPickupAddressLabel, mDistance, mPrimePlan,
            mPrimeFees;
    EditText et_your_name, et_your_email, et_moblie_no, et_pickup_address, et_drop_address;
    public EditText et_couponCode;
    public EditText additional_detail;
    CheckBox first_item, second_item, third_item, fourth_item, fifth_item, mCouponCheckBox, mMembershipCheckBox;
    private RelativeLayout fare_deatils_layout;
    TextInputLayout mReqAdd;
    TextView submit;
    LinearLayout clear_detail;
    /**
     * Filled from the "taxiType" argument. The payment and login hand-offs send the taxi type
     * saved in SPreferences instead.
     */
    public String TaxiType = "";
    /**
     * onDate and returnDate hold day-month-year strings with dashes, which is the form dateFormat
     * and inputdate parse. fromCity and toCity come from SPreferences, not from the arguments.
     */
    String fromCity = "", toCity = "", onDate = "", returnDate = "", nightCharges;
    String time = "";
    RecyclerView.LayoutManager recylerViewLayoutManager;
    /**
     * Collects the additional-request phrases from the dialog checkboxes plus any typed detail. It
     * is created lazily when the dialog opens and set to null by clear_detail.
     */
    private StringBuilder all_request;

    String EMAIL_REGEXP;

    /**
     * Read from the stored route's estimatedTotalCost and advance. Every "Pay Full" and "Pay
     * Advance" label is rebuilt from these two values unless a coupon or plan changes the amount,
     * and gotoConfirmBooking sends them as totalCost and bookingAmt.
     */
    int routeBaseFare, routeAdvanceFare;

    ImageView after_from_city_image, before_to_city_image;
    /**
     * The fare strings arrive as arguments and are passed on unchanged to the fare breakup screen
     * and the payment fragment. CouponCode is the code sent with a booking or forwarded to payment
     * and login.
     */
    String baseFare, distance, driverda, serviceTax, serviceTaxPercent, extrafare, CouponCode = "", advance;

    private Dialog viewdialog;
    boolean IsAllInclusiveFare;
    /**
     * Tag that gotoGetResponse compares to choose a branch. gotoConfirmBooking sets
     * "ZeroAdvanceBookingConfirmation" and gotoApplyCoupon sets "ApplyCoupon". getCouponCode
     * leaves it unchanged, so that reply reaches the final branch only while urltype still holds
     * neither tag.
     */
    String urltype = "";
    String trip = "";
    String apiState = "";
    /**
     * Membership plans parsed with Gson in selectPrimeDialog. The dialog reads indexes 0, 1 and 2
     * directly, so the list needs at least three entries.
     */
    ArrayList<AhaGold> ahaGold;
    TextView mAmount1, mAmount2, mAmount3, mDiscountTrip1, mDiscountTrip2, mDiscountTrip3;
    LinearLayout bt_fulladvance, bt_payAdvance;
    ImageView close;
    RecyclerView multicity_Name;
    private String DropAddress = "";
    Activity mActivity;
    ArrayList<Route> routes;
    /**
     * Takes one of three values: "Notapply", "Apply" or "loyaltyApplied". finalRouteObject and
     * gotoConfirmBooking branch on it, and it is forwarded to the payment and login screens.
     */
    String applyCoupon = "Notapply";
    String Token;
    /**
     * Captured once in onCreateView. Both pay buttons treat an empty value as not logged in.
     */
    String token = "";
    JSONObject routeObj;
    CheckBox mLoyaltyPoint;
    /**
     * Takes one of three values: "noOffer", "offer" (a coupon is applied) or "coin" (loyalty coins
     * are used). couponApplied and coinApplied switch between them so that a coupon and coins are
     * not active together.
     */
    String discountType = "noOffer";
    /**
     * The coupon code that gotoApplyCoupon sends. It comes from the "couponCode" argument, from
     * the membership coupon lookup, or from coupon_code.
     */
    String appliedCouponCode;
    private Dialog dialog;
    private Tracker mTracker;
    LinearLayout mAddCoupon, mAddCoinLayout, mReturnCityLayout, ll_drop_address, fareDetail_and_request, mHaveAddReq, mLoginLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView mBackButton, mClearPickupLayout, mClearDropLayout;
    private String loyalityPointRedeemedStatus;
    /**
     * Pay modes read from SPreferences in onCreateView. When partial and zero-advance are both
     * set, zero-advance wins.
     */
    Boolean routeIsAllInclusiveFare = false, isFullPay = false, isPartialPay = false, isZeroAdvancePay = false;
    ImageView mCircle1, mCircle2, mCircle3, mClearPrime;
    /**
     * Index into ahaGold of the highlighted plan. The plan dialog starts on 1, the middle tab.
     */
    int selectedPosition = 1;
    TextView mRs1, mRs2, mRs3;
    TextView mSourceCity;
    /**
     * The membership coupon returned by getCouponCode, or empty. While it is non-empty,
     * couponApplied reapplies it and a successful apply clears any prime plan selection.
     */
    private String coupon_code = "";
    FrameLayout mSelectedPrimeLayout;
    LinearLayout mPrime1, mPrime2, mPrime3, mDiscountLayout, mAddMembershipLayout;
    /**
     * Set to true when a plan is chosen. The dialog's dismiss listener unchecks the membership box
     * only while this is false.
     */
    private boolean isPlanSelected = false;
    /**
     * membershipId is set by selectedTab from the highlighted plan. membershipCharges is parsed
     * from the "membershipPlanValue" argument when a prime plan arrives already selected.
     */
    int membershipId, membershipCharges;

    /**
     * Public no-argument constructor, which Android uses when it recreates the fragment. All input
     * therefore travels through the arguments bundle and SPreferences.
     */
    public FragmentConfirmBooking() {
    }

    /**
     * Keeps the host activity for the many calls that need a Context and records
     * "FragmentConfirmBooking" as the current state in SPreferences. onAttach also sets mActivity,
     * and it runs first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        EMAIL_REGEXP = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        SPreferences.getinstance().setState(mActivity, "FragmentConfirmBooking");
    }

    /**
     * Works in three guarded stages. The first binds views, reads the route and pay flags, and
     * wires the text and clear listeners. The second, which runs only when arguments exist, fills
     * trip details, coins and coupons. The third attaches the coupon, coin, back, membership and
     * pay listeners. An exception in the first stage returns the view without the later stages. An
     * exception in the second stage is swallowed, so the rest of that stage is skipped but the
     * third stage still runs.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trip_details, container, false);
        Bundle arguments;
        // Any failure in this block, such as a missing view id or an application class of another
        // type, returns the inflated view without argument handling or pay listeners.
        try {
            // Obtain the shared Tracker instance.
            AnalyticsApplication application = (AnalyticsApplication) mActivity.getApplicationContext();
            mTracker = application.getDefaultTracker();
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

            mTripdate = (TextView) view.findViewById(R.id.tv_date);
            mReturndate = (TextView) view.findViewById(R.id.returndate);
            et_your_name = (EditText) view.findViewById(R.id.et_your_name);
            ll_drop_address = (LinearLayout) view.findViewById(R.id.ll_drop_address);
            et_your_email = (EditText) view.findViewById(R.id.et_your_email);
            et_moblie_no = (EditText) view.findViewById(R.id.et_moblie_no);
            et_pickup_address = (EditText) view.findViewById(R.id.et_pickup_address);
            et_drop_address = (EditText) view.findViewById(R.id.et_drop_address);
            et_additionla_request = (TextView) view.findViewById(R.id.et_additionla_request);
            tv_Checkbox = (TextView) view
                    .findViewById(R.id.tv_Checkbox);

            mFromCity = (TextView) view.findViewById(R.id.tv_fromcity);
            mToCity = (TextView) view.findViewById(R.id.tv_tocity);
            mReturnCity = (TextView) view.findViewById(R.id.tv_returncity);
            mReturnCityLayout = (LinearLayout) view.findViewById(R.id.returntrip_layout);

            //multicity_list layout added
            multicity_Name = (RecyclerView) view.findViewById(R.id.multicity_Name);
            after_from_city_image = (ImageView) view.findViewById(R.id.after_from_city_image);
            before_to_city_image = (ImageView) view.findViewById(R.id.before_to_city_image);

            // The three city labels start visible. The rtPackage branch further down hides them
            // when it shows the multi-city list instead.
            mReturnCity.setVisibility(View.VISIBLE);
            mToCity.setVisibility(View.VISIBLE);
            mFromCity.setVisibility(View.VISIBLE);


            fare_deatils_layout = (RelativeLayout) view.findViewById(R.id.fare_deatils_layout);
            mGstStateTaxtDA = (TextView) view.findViewById(R.id.gst_state_tax_da);
            mBackButton = (ImageView) view.findViewById(R.id.back);
            mLoyaltyPoint = (CheckBox) view.findViewById(R.id.coin_checkbox);
            bt_fulladvance = (LinearLayout) view.findViewById(R.id.bt_fullAdvance);
            bt_payAdvance = (LinearLayout) view.findViewById(R.id.bt_payAdvance);
            et_couponCode = (EditText) view.findViewById(R.id.coupon_code);
            mRestDriver = (TextView) view.findViewById(R.id.restDriver);
            mDistance = (TextView) view.findViewById(R.id.tv_distance);
            mAddCoupon = (LinearLayout) view.findViewById(R.id.add_coupon);
            mAdvancePayment = (TextView) view.findViewById(R.id.advance_payment);
            mOneWayText = (TextView) view.findViewById(R.id.oneWayText);
            mLoyaltyAppliedText = (TextView) view.findViewById(R.id.loyalty_applied);
            mPickupTime = (TextView) view.findViewById(R.id.pickup_time);
            mHaveAddReq = (LinearLayout) view.findViewById(R.id.have_add_req);
            mPayfullText = (TextView) view.findViewById(R.id.pay_full_text);
            fareDetail_and_request = (LinearLayout) view.findViewById(R.id.fareDetail_and_request);

            mCouponCheckBox = (CheckBox) view.findViewById(R.id.coupon_checkbox);
            mApplyCouponText = (TextView) view.findViewById(R.id.text_apply_coupon);
            mSaveCouponText = (TextView) view.findViewById(R.id.saved_coupon);
            mUseLoyalty = (TextView) view.findViewById(R.id.use_loyalty);
            mAddCoinLayout = (LinearLayout) view.findViewById(R.id.add_coin);
            mClearPickupLayout = (ImageView) view.findViewById(R.id.clear_tv);
            mClearDropLayout = (ImageView) view.findViewById(R.id.clear_image);

            mReqAdd = (TextInputLayout) view.findViewById(R.id.add_req);
            mLoginLayout = (LinearLayout) view.findViewById(R.id.loginLayout);


            mSourceCity = (TextView) view.findViewById(R.id.source_city);
            mErrorPickupMsg = (TextView) view.findViewById(R.id.error_pickup);
            mErrorDropMsg = (TextView) view.findViewById(R.id.error_drop_address);
            mPickupAddressLabel = (TextView) view.findViewById(R.id.pickup_add_label);

            mPrimePlan = (TextView) view.findViewById(R.id.selected_plan);
            mPrimeFees = (TextView) view.findViewById(R.id.prime_charges);
            mSelectedPrimeLayout = (FrameLayout) view.findViewById(R.id.selected_prime_layout);
            mDiscountLayout = (LinearLayout) view.findViewById(R.id.discount_layout);
            mClearPrime = (ImageView) view.findViewById(R.id.clear_prime);
            mAddMembershipLayout = (LinearLayout) view.findViewById(R.id.add_membership);
            mMembershipCheckBox = (CheckBox) view.findViewById(R.id.membership_checkbox);
            loyalityPointRedeemedStatus = SPreferences.getinstance().getLoyalityPointRedeemed(mActivity);
            time = SPreferences.getinstance().getTime(mActivity);
            clear_detail = (LinearLayout) view.findViewById(R.id.clear_detail);
            toCity = SPreferences.getinstance().getToCity(mActivity);
            fromCity = SPreferences.getinstance().getFromCity(mActivity);
            mFromCity.setVisibility(View.VISIBLE);
            after_from_city_image.setVisibility(View.VISIBLE);

            clear_detail.setOnClickListener(this);
            // Reading stops at the first missing key, and the fields not yet read keep their
            // defaults. For example, a route with estimatedTotalCost 2450 but no "advance" key
            // leaves routeAdvanceFare at 0 and routeIsAllInclusiveFare false.
            try {
                routeObj = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(getContext()));
                routeBaseFare = routeObj.getInt("estimatedTotalCost");
                routeAdvanceFare = routeObj.getInt("advance");
                routeIsAllInclusiveFare = routeObj.getBoolean("isAllInclusive");
            } catch (JSONException e2) {
            }

            isFullPay = SPreferences.getinstance().getFullPay(getContext());
            isPartialPay = SPreferences.getinstance().getPartialPay(getContext());
            isZeroAdvancePay = SPreferences.getinstance().getZeroAdvancePay(getContext());

            // Both flags set at once counts as zero-advance. The partial flag is dropped so that
            // exactly one advance mode drives the labels and the pay buttons.
            if (isPartialPay && isZeroAdvancePay) {
                isPartialPay = false;
                isZeroAdvancePay = true;
            }

            // The advance button is labelled only when full pay is also offered. If a flag is set
            // without full pay, the button keeps the text from its layout.
            if (isZeroAdvancePay && isFullPay) {
                mAdvancePayment.setText("Book Now Zero Advance");
                mRestDriver.setVisibility(View.GONE);
            } else if (isPartialPay && isFullPay) {
                mAdvancePayment.setText("Pay Advance " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeAdvanceFare);
                mRestDriver.setVisibility(View.VISIBLE);
            }

            // With no advance mode, the advance button is removed. The full-pay button gets width
            // 0 and weight 1 so that it fills the row alone.
            if (!isPartialPay && !isZeroAdvancePay) {
                bt_payAdvance.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                bt_fulladvance.setLayoutParams(params);

            }
            // The raw pickup time from SPreferences is shown here. timeFormat converts it only
            // when it is sent to the server or to the thank-you screen.
            mPickupTime.setText("| " + time);
            // Hidden until the argument stage decides whether an earlier request exists.
            mHaveAddReq.setVisibility(View.GONE);


            // Each tap builds a new full-screen dialog, so its checkboxes are fresh views.
            // all_request keeps any text from earlier openings until clear_detail sets it to null.
            mHaveAddReq.setOnClickListener(v -> {
                mReqAdd.setVisibility(View.VISIBLE);
                mHaveAddReq.setVisibility(View.GONE);
                clear_detail.setVisibility(View.VISIBLE);
                viewdialog = new Dialog(mActivity, R.style.FullHeightDialog);
                viewdialog.setContentView(R.layout.additional_request_layout);
                viewdialog.setCancelable(true);
                viewdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // The builder is created only on first use, or again after clear_detail has set it
                // to null.
                if (all_request == null) {
                    all_request = new StringBuilder();
                }
                first_item = (CheckBox) viewdialog.findViewById(R.id.first_item);
                second_item = (CheckBox) viewdialog.findViewById(R.id.second_item);
                third_item = (CheckBox) viewdialog.findViewById(R.id.third_item);
                fourth_item = (CheckBox) viewdialog.findViewById(R.id.fourth_item);
                fifth_item = (CheckBox) viewdialog.findViewById(R.id.fifth_item);
                additional_detail = (EditText) viewdialog.findViewById(R.id.additional_detail);
                close = (ImageView) viewdialog.findViewById(R.id.close);
                submit = (TextView) viewdialog.findViewById(R.id.submit_request);
                // The item, submit and close clicks all go to onClick, which dispatches on the
                // view id.
                first_item.setOnClickListener(this);
                second_item.setOnClickListener(this);
                third_item.setOnClickListener(this);
                fourth_item.setOnClickListener(this);
                fifth_item.setOnClickListener(this);
                submit.setOnClickListener(this);
                close.setOnClickListener(this);
                viewdialog.show();

            });
            // beforeTextChanged sees the text before the edit and onTextChanged sees it after.
            // Because onTextChanged runs second, the error line ends up reflecting the edited
            // text: shown when only whitespace is left, hidden otherwise.
            et_pickup_address.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (et_pickup_address.getText().toString().trim().length() == 0) {
                        mErrorPickupMsg.setVisibility(View.VISIBLE);
                    } else {
                        mErrorPickupMsg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (et_pickup_address.getText().toString().trim().length() == 0) {
                        mErrorPickupMsg.setVisibility(View.VISIBLE);
                    } else {
                        mErrorPickupMsg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same blank check for the drop address. The error shows while the trimmed text is
            // empty.
            et_drop_address.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (et_drop_address.getText().toString().trim().length() == 0) {
                        mErrorDropMsg.setVisibility(View.VISIBLE);
                    } else {
                        mErrorDropMsg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (et_drop_address.getText().toString().trim().length() == 0) {
                        mErrorDropMsg.setVisibility(View.VISIBLE);
                    } else {
                        mErrorDropMsg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // setText("") also triggers the pickup watcher, which shows the same error. The
            // explicit call shows the error regardless.
            mClearPickupLayout.setOnClickListener(v -> {
                et_pickup_address.setText("");
                mErrorPickupMsg.setVisibility(View.VISIBLE);
            });

            // The drop clear relies only on the drop watcher to show its error line.
            mClearDropLayout.setOnClickListener(v -> et_drop_address.setText(""));

            mClearPrime.setOnClickListener(v -> clearPrime());

            // The membership row and its checkbox both open the plan picker. Whether the box stays
            // checked is then decided by the dialog's listeners.
            mAddMembershipLayout.setOnClickListener(v -> selectPrimeDialog());

            mMembershipCheckBox.setOnClickListener(v -> selectPrimeDialog());

            // Read inside the guarded block. A null bundle skips the whole argument stage below.
            arguments = getArguments();
        } catch (Exception e) {
            return view;
        }

        if (arguments != null) {
            try {
                DropAddress = arguments.getString("DropAddress");
                onDate = arguments.getString("onDate");
                returnDate = arguments.getString("returnDate");
                routes = arguments.getParcelableArrayList("routes");
                TaxiType = arguments.getString("taxiType");

                baseFare = arguments.getString("basefare");
                distance = arguments.getString("distance");
                driverda = arguments.getString("driverda");
                nightCharges = arguments.getString("nightCharges");
                serviceTax = arguments.getString("serviceTax");
                serviceTaxPercent = arguments.getString("serviceTaxPercent");
                extrafare = arguments.getString("extrafare");
                IsAllInclusiveFare = arguments.getBoolean("IsAllInclusiveFare");
                advance = arguments.getString("advance");
                trip = arguments.getString("trip");
                // The saved pickup is used here only when the field is empty and a saved value
                // exists. The field is set again unconditionally further down from the same
                // preference.
                if (et_pickup_address.getText().toString().isEmpty() && !SPreferences.getinstance().getPickupAddress(mActivity).equalsIgnoreCase("")) {
                    et_pickup_address.setText(SPreferences.getinstance().getPickupAddress(mActivity));
                }

                // Airport transfers and hourly rentals offer no membership. clearPrime also resets
                // the stored prime selection for these trips.
                if (trip.equalsIgnoreCase("airportTransfer") || trip.equalsIgnoreCase("hourlyRental")) {
                    mAddMembershipLayout.setVisibility(View.GONE);
                    mSelectedPrimeLayout.setVisibility(View.GONE);
                    clearPrime();
                }


                // Sends the argument fare strings to the breakup screen. The "trip" extra is taken
                // from the static FragmentTaxis.trip rather than from this fragment's trip field.
                fare_deatils_layout.setOnClickListener(arg0 -> {
                    Intent intent = new Intent(mActivity, FareBreakupDeatilsActivity.class);
                    intent.putExtra("basefare", baseFare);
                    intent.putExtra("distance", distance);
                    intent.putExtra("trip", FragmentTaxis.trip);
                    intent.putExtra("driverda", driverda);
                    intent.putExtra("nightCharges", nightCharges);
                    intent.putExtra("serviceTax", serviceTax);
                    intent.putExtra("serviceTaxPercent", serviceTaxPercent);
                    intent.putExtra("extrafare", extrafare);
                    intent.putExtra("IsAllInclusiveFare", IsAllInclusiveFare);
                    intent.putExtra("advance", advance);
                    intent.putExtra("isGst", "true");
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.slide_up, 0);
                });

                // Without a preselected plan, the membership coupon lookup runs only for oneWay,
                // roundTrip and rtPackage, and its reply may start an apply request. With a plan,
                // "membershipPlanValue" must parse as an int. A non-numeric value throws
                // NumberFormatException and ends the argument stage.
                if (!arguments.getBoolean("isPrimeSelected")) {
                    if (trip.equalsIgnoreCase("oneWay") || trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) {
                        getCouponCode();
                    }
                } else {
                    membershipCharges = Integer.parseInt(arguments.getString("membershipPlanValue"));
                }

                // A non-empty "addReq" argument restores a previously entered request and hides
                // the "have additional request" row.
                if (arguments.getString("addReq") != null && !arguments.getString("addReq").equalsIgnoreCase("")) {
                    mHaveAddReq.setVisibility(View.GONE);
                    mReqAdd.setVisibility(View.VISIBLE);
                    et_additionla_request.setText(arguments.getString("addReq"));
                } else {
                    mHaveAddReq.setVisibility(View.VISIBLE);
                }
                mFromCity.setText(SPreferences.getinstance().getNewFromCity(mActivity));
                mToCity.setText(SPreferences.getinstance().getNewToCity(mActivity));

                // Multi city trips list every city horizontally
                if (FragmentTaxis.trip.equalsIgnoreCase("rtPackage")) {

                    try {
                        // Splits on commas, including any whitespace around them, so "X , Y,Z"
                        // becomes [X, Y, Z]. The list returned by Arrays.asList has a fixed size,
                        // so it is copied into an ArrayList so that fromCity can be appended. With
                        // more than one city, the single from/to row is hidden and a horizontal
                        // list of, for example, [X, Y, Z, fromCity] is shown instead.
                        List<String> rt_cities = new ArrayList<String>(Arrays.asList(SPreferences.getinstance().getRtPackageCities(mActivity).split("\\s*,\\s*")));


                        if (rt_cities.size() > 1) {
                            mReturnCityLayout.setVisibility(View.VISIBLE);
                            mReturnCity.setVisibility(View.GONE);
                            mToCity.setVisibility(View.GONE);
                            mFromCity.setVisibility(View.GONE);
                            after_from_city_image.setVisibility(View.GONE);
                            before_to_city_image.setVisibility(View.GONE);
                            rt_cities.add(fromCity);


                            recylerViewLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                            multicity_Name.setLayoutManager(recylerViewLayoutManager);
                            MultiCityAdapter multiCityAdapterAp = new MultiCityAdapter(mActivity, rt_cities);
                            multicity_Name.setAdapter(multiCityAdapterAp);
                        } else {
                            mFromCity.setVisibility(View.VISIBLE);
                            after_from_city_image.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {

                    }
                }
                // These fields are filled from SPreferences, which the pay and login handlers
                // write before leaving the screen. Returning to the screen therefore shows what
                // was typed before.
                et_your_name.setText(SPreferences.getinstance().getUser(mActivity));
                mSourceCity.setText(SPreferences.getinstance().getCompletePickup(mActivity));
                et_pickup_address.setText(SPreferences.getinstance().getPickupAddress(mActivity));

                // Saves the typed details before opening login so that they can be shown again
                // later. The activity receives the original arguments plus routes, dates and trip.
                // isFromHome false marks that it was opened from this screen.
                mLoginLayout.setOnClickListener(v -> {
                    try {
                        SPreferences.getinstance().setEmail(mActivity, et_your_email.getText().toString());
                        SPreferences.getinstance().setUser(mActivity, et_your_name.getText().toString());
                        SPreferences.getinstance().setMobileno(mActivity, et_moblie_no.getText().toString());
                        SPreferences.getinstance().setPickupAddress(mActivity, et_pickup_address.getText().toString());
                        Intent intent = new Intent(mActivity.getApplicationContext(), LoginActivity.class);
                        intent.putExtras(arguments);
                        intent.putParcelableArrayListExtra("routes", routes);
                        intent.putExtra("onDate", onDate);
                        intent.putExtra("trip", trip);
                        intent.putExtra("returnDate", returnDate);
                        intent.putExtra("isFromHome", false);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                });

                // The coin row is shown only for a logged-in user with a non-zero loyalty balance.
                // It stays hidden when the redemption status is "full". A non-numeric balance or
                // limit throws and ends the argument stage.
                if (!SPreferences.getinstance().getToken(mActivity).equalsIgnoreCase("")) {
                    if (!SPreferences.getinstance().getLoyaltyPoint(mActivity).equalsIgnoreCase("")) {
                        if (Integer.parseInt(SPreferences.getinstance().getLoyaltyPoint(mActivity)) != 0) {
                            if (SPreferences.getinstance().getLoyalityPointRedeemed(mActivity).equalsIgnoreCase("full")) {
                                mAddCoinLayout.setVisibility(View.GONE);
                            } else {
                                mAddCoinLayout.setVisibility(View.VISIBLE);

                            }

                            // The cap is computed with integer arithmetic before Math.round, so
                            // the division truncates. For example, a base fare of 2450 at 10
                            // percent gives 24500 / 100 = 245. A balance of 200 then lowers it to
                            // 200, and a one-way upper limit of 150 lowers loyaltyApplicableAmount
                            // to 150.
                            int loyaltyPercentage = Math.round((((routeBaseFare) * Integer.parseInt(SPreferences.getinstance().getMaxTripPerToBeRedeemed(mActivity))) / 100));

                            if (loyaltyPercentage > Integer.parseInt(SPreferences.getinstance().getLoyaltyPoint(mActivity))) {
                                loyaltyPercentage = Integer.parseInt(SPreferences.getinstance().getLoyaltyPoint(mActivity));
                            }

                            String loyaltyAmountUpperLimit;
                            // The comparison ignores case, so "oneWay" matches "oneway" and takes
                            // the one-way limit from SPreferences. Every other trip type uses the
                            // static round-trip limit held in Home.
                            if (trip.equalsIgnoreCase("one-way") || trip.equalsIgnoreCase("oneway")) {
                                loyaltyAmountUpperLimit = SPreferences.getinstance().getMaxAmountToBeRedeemedOneWay(mActivity);
                            } else {
                                loyaltyAmountUpperLimit = Home.maxAmountToBeRedeemedRoundTrip;
                            }
                            if (loyaltyPercentage > Integer.parseInt(loyaltyAmountUpperLimit)) {
                                loyaltyApplicableAmount = Integer.parseInt(loyaltyAmountUpperLimit);
                            } else {
                                loyaltyApplicableAmount = loyaltyPercentage;
                            }

                            mUseLoyalty.setText("Use " + mActivity.getApplicationContext().getResources().getString(R.string.rs)
                                    + " " + loyaltyApplicableAmount + " AHA Coins");

                        } else {
                            mAddCoinLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mAddCoinLayout.setVisibility(View.GONE);
                    }
                } else {
                    mAddCoinLayout.setVisibility(View.GONE);
                }

                et_moblie_no.setText(SPreferences.getinstance().getMobileno(mActivity));
                et_your_email.setText(SPreferences.getinstance().getEmail(mActivity) + "");
                try {
                    // Appends the route's approxDistance in kilometres. If the key is missing, the
                    // label keeps its layout text.
                    mDistance.setText("| " + routeObj.getString("approxDistance") + " Kms");
                } catch (JSONException e1) {
                }
                // A coupon code passed in the arguments is sent for validation straight away. The
                // label and fare then change when the ApplyCoupon reply arrives.
                if (arguments.getString("couponCode") != null) {
                    appliedCouponCode = arguments.getString("couponCode");
                    gotoApplyCoupon();
                }


                // Sets the header for each trip type. Dates go through dateFormat, which turns a
                // day-month-year string with dashes into the day and a short month name. Only
                // round trips and multi-city trips show the return row.
                if (trip.equalsIgnoreCase("one-way") || trip.equalsIgnoreCase("oneWay")) {
                    mReturnCityLayout.setVisibility(View.GONE);
                    mTripdate.setText(dateFormat(onDate));
                    mOneWayText.setVisibility(View.VISIBLE);
                    mFromCity.setVisibility(View.VISIBLE);
                    after_from_city_image.setVisibility(View.VISIBLE);
                } else if (trip.equalsIgnoreCase("round-trip") || trip.equalsIgnoreCase("roundTrip")) {
                    mReturnCityLayout.setVisibility(View.VISIBLE);
                    mReturnCity.setText(fromCity);
                    mTripdate.setText(dateFormat(onDate));
                    mFromCity.setVisibility(View.VISIBLE);
                    after_from_city_image.setVisibility(View.VISIBLE);
                    mOneWayText.setText("| Round Trip");
                    mReturndate.setText("  | " + dateFormat(returnDate));
                } else if (trip.equalsIgnoreCase("rtPackage")) {
                    mReturnCityLayout.setVisibility(View.VISIBLE);
                    mReturnCity.setText(fromCity);
                    mTripdate.setText(dateFormat(onDate));
                    // The multi-city return date is shown exactly as passed in, without going
                    // through dateFormat.
                    mReturndate.setText(" | " + arguments.getString("returnDate"));
                    mOneWayText.setText("| Multi City");
                } else if (trip.equalsIgnoreCase("airportTransfer")) {
                    mOneWayText.setText("| airportTransfer");
                    mReturnCityLayout.setVisibility(View.GONE);
                    mFromCity.setVisibility(View.VISIBLE);
                    mTripdate.setText(dateFormat(onDate));
                    after_from_city_image.setVisibility(View.VISIBLE);
                } else {
                    mFromCity.setVisibility(View.VISIBLE);
                    after_from_city_image.setVisibility(View.VISIBLE);
                    mOneWayText.setText("| hourlyRental");
                    mTripdate.setText(dateFormat(onDate));
                    mReturnCityLayout.setVisibility(View.GONE);
                }

                mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeBaseFare);

                // The tax note depends on the trip type and on whether the route is all-inclusive.
                // Only roundTrip and rtPackage mention Driver Allowance. A trip value matched by
                // none of these checks keeps the layout text.
                if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) {

                    if (routeIsAllInclusiveFare) {
                        mGstStateTaxtDA.setText("Inc. GST, Driver Allowance, Toll and Taxes");
                    } else {
                        mGstStateTaxtDA.setText("Inc. GST, Driver Allowance");
                    }
                }

                if (trip.equalsIgnoreCase("airportTransfer") || trip.equalsIgnoreCase("hourlyRental")) {

                    if (routeIsAllInclusiveFare) {
                        mGstStateTaxtDA.setText("Inc. GST, Toll and Taxes");
                    } else {
                        mGstStateTaxtDA.setText("Inc. GST");
                    }
                }

                if (trip.equalsIgnoreCase("oneWay")) {

                    if (routeIsAllInclusiveFare) {
                        mGstStateTaxtDA.setText("Inc. GST, Toll and Taxes");
                    } else {
                        mGstStateTaxtDA.setText("Inc. GST");
                    }
                }


                // A drop address is collected only for oneWay. The argument value wins, and the
                // saved complete drop address is the fallback.
                if (trip.equalsIgnoreCase("oneWay")) {
                    ll_drop_address.setVisibility(View.VISIBLE);
                    if (arguments.getString("DropAddress") != null) {
                        et_drop_address.setText(arguments.getString("DropAddress"));
                    } else {
                        et_drop_address.setText(SPreferences.getinstance().getCompleteDrop(mActivity));
                    }
                } else {
                    ll_drop_address.setVisibility(View.GONE);
                }
                // Both pay buttons use this captured token, so a login that happens after the view
                // is built is not seen until the view is created again.
                token = SPreferences.getinstance().getToken(mActivity);
                if (!token.equalsIgnoreCase("")) {
                    mLoginLayout.setVisibility(View.GONE);
                } else {
                    mLoginLayout.setVisibility(View.VISIBLE);
                }

                // A stored route that already carries a coupon is shown as applied without a
                // server call. The fare drops by couponValue, so 2450 with a couponValue of 300
                // shows "Pay Full" 2150. The static guard means this block runs at most once per
                // process.
                if (!isFeaturedApplied && routeObj.has("couponCode")) {
                    isFeaturedApplied = true;
                    mLoyaltyPoint.setTextColor(Color.parseColor("#fa8f32"));
                    applyCoupon = "Apply";
                    try {
                        mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs)
                                + " " + (routeBaseFare - routeObj.getInt("couponValue")));
                        mApplyCouponText.setTextColor(mActivity.getResources().getColor(R.color.green));
                        mSaveCouponText.setTextColor(mActivity.getResources().getColor(R.color.green));
                        mCouponCheckBox.setChecked(true);
                        discountType = "offer";
                        mApplyCouponText.setText("Congratulations! Coupon Applied");
                        CouponCode = routeObj.getString("couponCode");
                        mSaveCouponText.setText(CouponCode + " Applied "
                                + "\u20B9 " + routeObj.getInt("couponValue") + " reduced from base fare.");
                    } catch (JSONException e) {
                    }
                }
            } catch (Exception e) {
            }
        }

        // This stage runs even when there were no arguments. The lambdas that use arguments then
        // receive null.
        try {
            tv_Checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoTermsConditions();
                }
            });

            mAddCoupon.setOnClickListener(v -> {
                // The applied state is detected from the label text. That text must match the
                // string set in gotoGetResponse and for the route's own coupon exactly.
                if (mApplyCouponText.getText().toString().equalsIgnoreCase("Congratulations! Coupon Applied")) {

                    mApplyCouponText.setTextColor(mActivity.getResources().getColor(R.color
                            .Colorblack));
                    mSaveCouponText.setTextColor(mActivity.getResources().getColor(R.color
                            .Colorblack));
                    mApplyCouponText.setText("Apply Coupon Code");
                    mSaveCouponText.setText("Save big on your trip. Use our coupons.");
                    mCouponCheckBox.setChecked(false);
                    coupon_code = "";
                    CouponCode = "";
                    applyCoupon = "Notapply";
                    mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeBaseFare);
                    discountType = "noOffer";
                } else {
                    // Not applied yet, so couponApplied decides whether to reapply the membership
                    // coupon, open the coupon screen, or clear an offer.
                    couponApplied(arguments);
                }
            });
            // The checkbox toggles exactly like a tap on the coupon row. The explicit
            // setChecked(false) undoes the automatic toggle from the click when removing a coupon.
            mCouponCheckBox.setOnClickListener(view1 -> {
                if (mApplyCouponText.getText().toString().equalsIgnoreCase("Congratulations! Coupon Applied")) {

                    mApplyCouponText.setTextColor(mActivity.getResources().getColor(R.color
                            .Colorblack));
                    mSaveCouponText.setTextColor(mActivity.getResources().getColor(R.color
                            .Colorblack));
                    mApplyCouponText.setText("Apply Coupon Code");
                    mSaveCouponText.setText("Save big on your trip. Use our coupons.");
                    mCouponCheckBox.setChecked(false);
                    coupon_code = "";
                    CouponCode = "";
                    applyCoupon = "Notapply";
                    mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeBaseFare);
                    discountType = "noOffer";
                } else {
                    couponApplied(arguments);
                }
            });


            // Rebuilds the taxi list from routes, dates and trip, replaces the container and
            // pushes the change onto the back stack. The hardware back key in onResume does the
            // same.
            mBackButton.setOnClickListener(view1 -> {
                try {

                    Bundle arguments1 = new Bundle();
                    arguments1.putParcelableArrayList("routes", routes);
                    arguments1.putString("onDate", onDate);
                    arguments1.putString("returnDate", returnDate);
                    arguments1.putString("trip", trip);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment fragment = new FragmentTaxis();
                    String backStateName = fragment.getClass().getName();
                    fragment.setArguments(arguments1);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.container, fragment);
                    ft.addToBackStack(backStateName);
                    ft.commit();
                } catch (Exception e) {
                }
            });

            // The coin checkbox and the coin row both toggle coins through coinApplied.
            mLoyaltyPoint.setOnClickListener(v -> coinApplied());
            mAddCoinLayout.setOnClickListener(v -> coinApplied());

            // Restores a plan chosen earlier from SPreferences and recalculates the pay buttons
            // for the stored index. For airport and hourly trips the plan is cleared instead.
            if (SPreferences.getinstance().getPrimeSelected(getContext())) {
                int pos = SPreferences.getinstance().getSelectedMemebership(getContext());
                if (!trip.equalsIgnoreCase("airportTransfer") && !trip.equalsIgnoreCase("hourlyRental")) {
                    mSelectedPrimeLayout.setVisibility(View.VISIBLE);

                } else {
                    mSelectedPrimeLayout.setVisibility(View.GONE);
                    clearPrime();
                }
                mAddMembershipLayout.setVisibility(View.GONE);
                primePayButtons(pos);
            } else {
                mSelectedPrimeLayout.setVisibility(View.GONE);
                mDiscountLayout.setVisibility(View.VISIBLE);
                mAddMembershipLayout.setVisibility(View.VISIBLE);
                if (trip.equalsIgnoreCase("airportTransfer") || trip.equalsIgnoreCase("hourlyRental")) {
                    mAddMembershipLayout.setVisibility(View.GONE);
                    clearPrime();
                }


            }

            // Saves the typed details first, so they survive even when validation fails. If no
            // user id is stored, the mobile number is used as the user id. Checks run in order and
            // the first failure shows a toast and stops. A mobile number needs at least 10
            // characters. A pickup address must be non-blank and 5 to 150 characters long.
            bt_payAdvance.setOnClickListener(view14 -> {

                String email = et_your_email.getText().toString();
                SPreferences.getinstance().setEmail(mActivity, et_your_email.getText().toString());
                SPreferences.getinstance().setUser(mActivity, et_your_name.getText().toString());
                SPreferences.getinstance().setMobileno(mActivity, et_moblie_no.getText().toString());
                SPreferences.getinstance().setPickupAddress(mActivity, et_pickup_address.getText().toString());
                if (SPreferences.getinstance().getUserId(mActivity).equalsIgnoreCase("")) {
                    SPreferences.getinstance().setUserId(mActivity, et_moblie_no.getText().toString());
                }
                if (et_your_name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(mActivity, "Enter your name",
                            Toast.LENGTH_SHORT).show();
                } else if (!isValidEmail(email)) {
                    Toast.makeText(mActivity, "Invalid email",
                            Toast.LENGTH_SHORT).show();
                } else if (et_moblie_no.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(mActivity, "Enter your mobile no",
                            Toast.LENGTH_SHORT).show();
                } else if (et_moblie_no.getText().length() < 10) {
                    Toast.makeText(mActivity, "Invalid mobile no. ",
                            Toast.LENGTH_SHORT).show();
                } else if (et_pickup_address.getText().toString().trim().length() == 0) {
                    Toast.makeText(mActivity, "Enter your pick up address",
                            Toast.LENGTH_SHORT).show();
                } else if (et_pickup_address.getText().length() < 5) {
                    Toast.makeText(mActivity, "Pick address must have more than 5 characters",
                            Toast.LENGTH_SHORT).show();
                } else if (et_pickup_address.getText().length() > 150) {
                    Toast.makeText(mActivity, "Pick address must have less than 150 characters",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // finalRouteObject runs before the destination is chosen, so the stored route
                    // matches the current coupon or coin choice for payment, login and the
                    // zero-advance booking alike.
                    SPreferences.getinstance().setPickupAddress(mActivity, et_pickup_address.getText().toString());
                    finalRouteObject();

                    if (trip.equalsIgnoreCase("oneWay")) {
                        // Here only an exactly empty drop field counts as missing, so
                        // whitespace-only text goes on to the length checks. The full-pay button
                        // trims the text instead.
                        if (et_drop_address.getText().toString().matches("")) {
                            Toast.makeText(mActivity, "Enter your drop address",
                                    Toast.LENGTH_SHORT).show();
                        } else if (et_drop_address.getText().length() < 5) {
                            Toast.makeText(mActivity, "Drop address must have more than 5 characters",
                                    Toast.LENGTH_SHORT).show();
                        } else if (et_drop_address.getText().length() > 150) {
                            Toast.makeText(mActivity, "Drop address must have less than 150 characters",
                                    Toast.LENGTH_SHORT).show();
                        } else if (token.equalsIgnoreCase("") && !SPreferences.getinstance().getPrimeSelected(getActivity())) {
                            if (isZeroAdvancePay) {
                                sendToLoginScreen("ZERO");
                            } else {
                                sendToLoginScreen("PART");
                            }
                        } else {
                            // Zero-advance logs a zero-revenue booking event. With a plan, the
                            // payment fragment is opened in "primeZeroAdvance" mode; without one,
                            // the booking is sent directly through gotoConfirmBooking.
                            if (isZeroAdvancePay) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put(AFInAppEventParameterName.REVENUE, "0");
                                params.put(AFInAppEventParameterName.CURRENCY, "INR");
                                AppsFlyerLib.getInstance().trackEvent(mActivity, AFInAppEventType.TRAVEL_BOOKING, params);
                                if (SPreferences.getinstance().getPrimeSelected(getActivity())) {
                                    sendToPayemntScreen("primeZeroAdvance");
                                } else {
                                    gotoConfirmBooking();
                                }
                            } else {
                                // Partial payment marks the advance flags and hands off to the
                                // payment fragment in "PART" mode.
                                payAdvance = true;
                                payFullAdvance = false;
                                sendToPayemntScreen("PART");
                            }
                        }
                    } else {
                        // Non-oneWay trips skip the drop address checks but follow the same login,
                        // zero-advance and partial-payment routing.
                        if (token.equalsIgnoreCase("") && !SPreferences.getinstance().getPrimeSelected(getActivity())) {
                            if (isZeroAdvancePay) {
                                sendToLoginScreen("ZERO");
                            } else {
                                sendToLoginScreen("PART");
                            }
                        } else {
                            if (isZeroAdvancePay) {
                                Map<String, Object> params = new HashMap<String, Object>();

                                params.put(AFInAppEventParameterName.REVENUE, "0");

                                params.put(AFInAppEventParameterName.CURRENCY, "INR");

                                AppsFlyerLib.getInstance().trackEvent(mActivity, AFInAppEventType.TRAVEL_BOOKING, params);
                                if (SPreferences.getinstance().getPrimeSelected(getActivity())) {
                                    sendToPayemntScreen("primeZeroAdvance");
                                } else {
                                    gotoConfirmBooking();
                                }
                            } else {
                                payAdvance = true;
                                payFullAdvance = false;
                                sendToPayemntScreen("PART");
                            }

                        }
                    }
                }
            });

            // Full payment uses the same save-then-validate sequence as the advance button and
            // always continues in "FULL" mode. Here the drop address is trimmed before the empty
            // check.
            bt_fulladvance.setOnClickListener(view15 -> {

                String email = et_your_email.getText().toString();
                SPreferences.getinstance().setEmail(mActivity, et_your_email.getText().toString());
                SPreferences.getinstance().setUser(mActivity, et_your_name.getText().toString());
                SPreferences.getinstance().setMobileno(mActivity, et_moblie_no.getText().toString());
                SPreferences.getinstance().setPickupAddress(mActivity, et_pickup_address.getText().toString());
                if (SPreferences.getinstance().getUserId(mActivity).equalsIgnoreCase("")) {
                    SPreferences.getinstance().setUserId(mActivity, et_moblie_no.getText().toString());
                }
                if (et_your_name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(mActivity, "Enter your name",
                            Toast.LENGTH_SHORT).show();
                } else if (!isValidEmail(email)) {
                    Toast.makeText(mActivity, "Invalid email",
                            Toast.LENGTH_SHORT).show();
                } else if (et_moblie_no.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(mActivity, "Enter your mobile no",
                            Toast.LENGTH_SHORT).show();
                } else if (et_moblie_no.getText().length() < 10) {
                    Toast.makeText(mActivity, "Invalid mobile no.",
                            Toast.LENGTH_SHORT).show();
                } else if (et_pickup_address.getText().toString().trim().length() == 0) {
                    Toast.makeText(mActivity, "Enter your pickup address",
                            Toast.LENGTH_SHORT).show();
                } else if (et_pickup_address.getText().length() < 5) {
                    Toast.makeText(mActivity, "Pick address must have more than 5 characters",
                            Toast.LENGTH_SHORT).show();
                } else if (et_pickup_address.getText().length() > 150) {
                    Toast.makeText(mActivity, "Pick address must have less than 150 characters",
                            Toast.LENGTH_SHORT).show();
                } else {
                    finalRouteObject();
                    if (trip.equalsIgnoreCase("oneWay")) {
                        if (et_drop_address.getText().toString().trim().length() == 0) {
                            Toast.makeText(mActivity, "Enter your drop address",
                                    Toast.LENGTH_SHORT).show();
                        } else if (et_drop_address.getText().length() < 5) {
                            Toast.makeText(mActivity, "Drop address must have more than 5 characters",
                                    Toast.LENGTH_SHORT).show();
                        } else if (et_drop_address.getText().length() > 150) {
                            Toast.makeText(mActivity, "Drop address must have less than 150 characters",
                                    Toast.LENGTH_SHORT).show();
                        } else if (token.equalsIgnoreCase("") && !SPreferences.getinstance().getPrimeSelected(getActivity())) {
                            sendToLoginScreen("FULL");
                        } else {
                            payAdvance = false;
                            payFullAdvance = true;
                            sendToPayemntScreen("FULL");
                        }
                    } else {

                        if (token.equalsIgnoreCase("") && !SPreferences.getinstance().getPrimeSelected(getActivity())) {
                            sendToLoginScreen("FULL");
                        } else {
                            payAdvance = false;
                            payFullAdvance = true;
                            sendToPayemntScreen("FULL");
                        }

                    }
                }
            });

        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Handles the additional-request dialog items, its submit and close views, and the
     * clear_detail layout. Each checkbox adds or removes a fixed phrase in all_request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Discards the collected request entirely. The next time the dialog opens, it starts
            // with a new builder.
            case R.id.clear_detail:
                all_request = null;
                mReqAdd.setVisibility(View.GONE);
                et_additionla_request.setText("");
                et_additionla_request.setVisibility(View.GONE);
                fareDetail_and_request.setVisibility(View.VISIBLE);
                clear_detail.setVisibility(View.GONE);
                mHaveAddReq.setVisibility(View.VISIBLE);
                break;

            // Phrases are appended with no separator, for example "Carrying Pet.Need 7+1 seater.".
            // Unchecking removes the first occurrence, and the deleted length 13 equals the length
            // of "Carrying Pet.".
            case R.id.first_item:
                if (first_item.isChecked()) {
                    all_request.append("Carrying Pet.");

                } else {
                    int index = all_request.indexOf("Carrying Pet.");
                    if (index != -1) {
                        all_request.delete(index, index + 13);
                    }
                }
                break;
            // When a request has been collected, the shown request field is cleared and hidden,
            // but all_request keeps its text. The dialog is dismissed in both cases.
            case R.id.close:
                if (all_request.toString().trim().length() != 0) {
                    et_additionla_request.setVisibility(View.GONE);
                    et_additionla_request.setText("");
                    mReqAdd.setVisibility(View.GONE);
                    mHaveAddReq.setVisibility(View.VISIBLE);
                    clear_detail.setVisibility(View.GONE);

                } else {
                    mHaveAddReq.setVisibility(View.VISIBLE);
                    mReqAdd.setVisibility(View.GONE);
                    et_additionla_request.setVisibility(View.GONE);
                    clear_detail.setVisibility(View.GONE);
                }
                viewdialog.dismiss();
                break;
            // Typed detail is appended after the checkbox phrases and stays in all_request.
            // Reopening the dialog and submitting again appends it once more.
            case R.id.submit_request:
                if (additional_detail.getText().toString().trim().length() != 0) {
                    all_request.append(additional_detail.getText().toString());
                }
                if (all_request.toString().trim().length() == 0) {
                    mHaveAddReq.setVisibility(View.VISIBLE);
                    et_additionla_request.setVisibility(View.GONE);
                    mReqAdd.setVisibility(View.GONE);
                    clear_detail.setVisibility(View.GONE);

                } else {
                    et_additionla_request.setVisibility(View.VISIBLE);
                    mHaveAddReq.setVisibility(View.GONE);
                    mReqAdd.setVisibility(View.VISIBLE);
                    et_additionla_request.setText(String.format("%s", all_request));
                }
                viewdialog.dismiss();
                break;
            case R.id.second_item:
                if (second_item.isChecked()) {
                    // The deleted length 16 equals the length of "Need 7+1 seater.".
                    all_request.append("Need 7+1 seater.");

                } else {
                    int index = all_request.indexOf("Need 7+1 seater.");
                    if (index != -1) {
                        all_request.delete(index, index + 16);
                    }
                }
                break;
            case R.id.third_item:
                if (third_item.isChecked()) {
                    // The deleted length 32 equals the length of "Carrier over the top of
                    // vehicle.".
                    all_request.append("Carrier over the top of vehicle.");

                } else {
                    int index = all_request.indexOf("Carrier over the top of vehicle.");
                    if (index != -1) {
                        all_request.delete(index, index + 32);
                    }
                }
                break;
            case R.id.fourth_item:
                if (fourth_item.isChecked()) {
                    // The deleted length 26 equals the length of "Senior citizen travelling.".
                    all_request.append("Senior citizen travelling.");

                } else {
                    int index = all_request.indexOf("Senior citizen travelling.");
                    if (index != -1) {
                        all_request.delete(index, index + 26);
                    }
                }
                break;
            case R.id.fifth_item:
                if (fifth_item.isChecked()) {
                    // The deleted length 25 equals the length of "Booking for someone else.".
                    all_request.append("Booking for someone else.");

                } else {
                    int index = all_request.indexOf("Booking for someone else.");
                    if (index != -1) {
                        all_request.delete(index, index + 25);
                    }
                }
                break;


        }
    }


    /**
     * Sends the zero-advance booking as JSON built by hand. params is the shared tail: it has no
     * opening brace and ends with the raw stored route and the closing brace. Trip-specific
     * fields, the coupon and the token are prepended. A round trip with a coupon becomes
     * {"token":"…","couponCode":"…","returnDate":"…","advanceType":"ZERO",…,"route":{…}}. Every
     * free-text value goes through jsonText so that quotes cannot break the string.
     */
    public void gotoConfirmBooking() {
        try {


            // Marks the pending request so that gotoGetResponse reads the reply as a booking
            // confirmation.
            urltype = "ZeroAdvanceBookingConfirmation";

            HashMap<String, String> header = new HashMap<>();

            // The local copy shadows the field. It converts the 12-hour pickup time to 24-hour
            // form, for example "07:30 PM" to "19:30".
            String time = timeFormat(this.time);
            String params = "\"advanceType\":\"ZERO\",\"bookingDevice\" : \"ANDROID_APP\",\"email\":\""
                    + jsonText(et_your_email.getText().toString())
                    + "\",\"travellerName\":\"" + jsonText(et_your_name.getText().toString())
                    + "\",\"mobileNo\":\"" + jsonText(et_moblie_no.getText().toString())
                    + "\",\"pickUpAddress\":\""
                    + jsonText(et_pickup_address.getText().toString().concat(" " + SPreferences.getinstance().getCompletePickup(getContext())))
                    + "\",\"destinationAddress\":\""
                    + jsonText(et_drop_address.getText().toString())
                    + "\",\"addReq\":\"" + jsonText(et_additionla_request.getText().toString())
                    + "\",\"bookingAmt\":\"" + routeAdvanceFare
                    + "\",\"totalCost\":\"" + routeBaseFare + "\",\"taxiType\":\""
                    + jsonText(SPreferences.getinstance().getTaxiType(mActivity))
                    + "\",\"tripType\":\"" + jsonText(trip)
                    + "\",\"tripDate\":\"" + inputdate(onDate)
                    + "\",\"pickupTime\":\"" + jsonText(time)
                    + "\",\"fromCity\":\"" + jsonText(fromCity)
                    + "\",\"toCity\":\"" + jsonText(toCity)
                    + "\",\"sourceAdd\":\"" + jsonText(SPreferences.getinstance().getCompletePickup(getContext()))
                    + "\",\"destAdd\":\"" + jsonText(SPreferences.getinstance().getCompleteDrop(getContext()))
                    + "\",\"route\":" + SPreferences.getinstance().getSelectedRouteObj(getContext()) + "}";

            // Each trip specific prefix is put in front of the fields gathered so far
            String body;
            // inputdate turns the day-month-year return date into year-month-day. A date that
            // fails to parse makes inputdate throw, and the catch below ends the call without
            // sending anything.
            if (returnDate != null && !returnDate.equals("")) {
                body = "\"returnDate\":\"" + inputdate(returnDate) + "\"," + params;
            } else {
                body = params;
            }

            // Hourly rentals always send the same fixed packageKey value.
            if (trip.equalsIgnoreCase("hourlyRental")) {
                body = "\"packageKey\":\"2_20\"," + body;
            }
            if (trip.equalsIgnoreCase("airportTransfer")) {
                body = "\"airportTransferType\":\"" + jsonText(SPreferences.getinstance().getAirportTransferType(mActivity)) + "\"," + body;
            }
            if (trip.equalsIgnoreCase("rtPackage")) {
                body = "\"rtPackageCities\":\"" + jsonText(SPreferences.getinstance().getRtPackageCities(mActivity)) + "\"," + body;
            }
            // The coupon branch runs last. For roundTrip and rtPackage it starts again from params
            // and writes returnDate, and rtPackageCities, itself; for the other trips it keeps the
            // prefix chosen above.
            if (applyCoupon.equalsIgnoreCase("Apply")) {
                if (trip.equalsIgnoreCase("roundTrip")) {
                    body = "\"couponCode\":\"" + jsonText(CouponCode) + "\",\"returnDate\":\"" + inputdate(returnDate) + "\"," + params;

                } else if (trip.equalsIgnoreCase("rtPackage")) {
                    body = "\"couponCode\":\"" + jsonText(CouponCode) + "\",\"returnDate\":\"" + inputdate(returnDate) + "\"," +
                            "\"rtPackageCities\":\"" + jsonText(SPreferences.getinstance().getRtPackageCities(mActivity)) + "\"," + params;

                } else {
                    body = "\"couponCode\":\"" + jsonText(CouponCode) + "\"," + body;

                }
            }

            // The token field is added only on this branch. Without it, the body is simply wrapped
            // in an opening brace.
            String request;
            if (SPreferences.getinstance().getToken(mActivity) != "") {
                request = "{\"token\":\"" + jsonText(SPreferences.getinstance().getToken(mActivity)) + "\"," + body;

            } else {
                request = "{" + body;
            }

            WebServiceClient client = new WebServiceClient(mActivity, header);
            client.registerListener(this);
            // The reply arrives asynchronously in gotoGetResponse through the listener registered
            // on the line above.
            client.getRowService(1, "https://www.cabbooking.example/travel/startBooking", request);
        } catch (Exception e) {
        }

    }

    /**
     * JSONObject.quote escapes quotes, backslashes and control characters and wraps the result in
     * quotes. Removing the outer pair leaves text that can be spliced between quotes that are
     * already there. For example, He said "hi" becomes He said \"hi\". String.valueOf turns null
     * into "null".
     */
    private static String jsonText(Object value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    private boolean isValidEmail(String email) {

        String EMAIL_REG_EXP = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_REG_EXP);
        Matcher matcher = pattern.matcher(email);
        if (!matcher.matches()) {
            return false;
        }

        return true;
    }

    /**
     * Uses the older Activity overload, which stores the host before onCreate runs.
     */
    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }


    /**
     * Handles the replies from all three requests. The zero-advance booking and coupon apply
     * replies are recognised by urltype; anything else is read as the membership coupon lookup.
     */
    @Override
    public void gotoGetResponse(String response) {

        if (urltype.equalsIgnoreCase("ZeroAdvanceBookingConfirmation")) {

            try {
                JSONObject obj = new JSONObject(response);
                String statusCode = obj.getString("statusCode");

                // A successful booking opens the thank-you screen with values taken from booking,
                // booking.trips and trips.route. A missing key throws JSONException, which is
                // printed, and the screen does not open.
                if (statusCode.equalsIgnoreCase("ok")) {
                    Intent intent = new Intent(mActivity, ThankYou.class);
                    JSONObject booking = obj.getJSONObject("booking");
                    JSONObject trips = booking.getJSONObject("trips");
                    JSONObject route = trips.getJSONObject("route");
                    intent.putExtra("advance", booking.getString("bookingAmt"));
                    intent.putExtra("bookingcode", booking.getString("bookingCode"));
                    intent.putExtra("baseFare", booking.getString("totalCost"));
                    intent.putExtra("pickupTime", timeFormat(time));
                    intent.putExtra("pickupAdd", et_pickup_address.getText().toString());
                    intent.putExtra("dropAdd", et_drop_address.getText().toString());
                    intent.putExtra("fromCity", route.getString("fromCity"));
                    intent.putExtra("toCity", route.getString("toCity"));
                    intent.putExtra("onDate", tripDate(trips.getString("tripDate")));
                    intent.putExtra("taxiType", route.getJSONObject("taxiType").getString("taxiCode"));
                    // returnDate is optional in the reply and converted only when present.
                    // rtPackageCities is read only for multi-city trips.
                    if (trips.has("returnDate"))
                        intent.putExtra("returnDate", tripDate(trips.getString("returnDate")));
                    if (trip.equalsIgnoreCase("rtPackage")) {
                        intent.putExtra("rtPackageCities", trips.getString("rtPackageCities"));
                    }
                    intent.putExtra("cab", route.getJSONObject("taxiType").getString("displayName"));
                    intent.putExtra("isFromPayment", true);
                    intent.putExtra("tripType", trip);
                    intent.putExtra("distance", trips.getString("actualDistance"));
                    // Defaults to false when the reply has no isAllInclusiveFare flag.
                    if (booking.has("isAllInclusiveFare")) {
                        intent.putExtra("isAllInclusive", booking.getBoolean("isAllInclusiveFare"));
                    } else {
                        intent.putExtra("isAllInclusive", false);
                    }
                    intent.putExtra("estimatedTotalCost", booking.getString("totalCost"));
                    startActivity(intent);

                } else {
                    Toast.makeText(mActivity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (urltype.equalsIgnoreCase("ApplyCoupon")) {

            try {

                JSONObject obj = new JSONObject(response);
                String statusCode = obj.getString("statusCode");
                String msg = "";
                if (obj.has("message")) {
                    msg = obj.getString("message");
                }
                if (statusCode.equalsIgnoreCase("ok")) {

                    // A successful apply while a membership coupon is present clears any chosen
                    // plan, so a coupon and a plan are not active together.
                    if (!coupon_code.equalsIgnoreCase("")) {
                        clearPrime();
                    }
                    // The route returned by the server replaces the stored one and is the route
                    // later sent with the booking. routeBaseFare keeps the value read when the
                    // view was created.
                    SPreferences.getinstance().setSelectedRouteObj(getContext(), obj.getJSONObject("route").toString());
                    mLoyaltyPoint.setTextColor(Color.parseColor("#fa8f32"));
                    int routeAmt = obj
                            .getJSONObject("route").getInt("estimatedTotalCost");
                    applyCoupon = "Apply";
                    // The label shows the reply's own total minus its couponValue, for example
                    // 2450 - 300 = 2150.
                    mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs)
                            + " " + (routeAmt - obj.getJSONObject("route").getInt("couponValue")));
                    mApplyCouponText.setTextColor(mActivity.getResources().getColor(R.color.green));
                    mSaveCouponText.setTextColor(mActivity.getResources().getColor(R.color.green));
                    mCouponCheckBox.setChecked(true);
                    discountType = "offer";
                    mApplyCouponText.setText("Congratulations! Coupon Applied");
                    // The server message becomes the savings line. If there is no "message",
                    // getString throws and the catch only logs the error.
                    mSaveCouponText.setText(obj.getString("message"));
                    CouponCode = obj.getJSONObject("route").getString("couponCode");

                } else {
                    // On rejection, the server message is toasted, the coupon is marked not
                    // applied, the text typed in the coupon field is kept as CouponCode, the field
                    // is emptied and the coupon row is shown.
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    applyCoupon = "Notapply";
                    CouponCode = et_couponCode.getText().toString().intern();
                    et_couponCode.setText("");
                    mAddCoupon.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {

                Log.d("coupon applied", "gotoGetResponse: " + e.getMessage());
            }


        } else {
            try {

                JSONObject obj = new JSONObject(response);
                String statusCode = obj.getString("statusCode");

                if (statusCode.equalsIgnoreCase("ok")) {

                    // The membership coupon lookup replies here. Its code is stored in both coupon
                    // fields and, when non-empty, immediately sent for validation. That call
                    // switches urltype to ApplyCoupon.
                    coupon_code = obj.getString("couponCode");
                    appliedCouponCode = coupon_code;
                    if (!appliedCouponCode.isEmpty() || !appliedCouponCode.equalsIgnoreCase("")) {
                        gotoApplyCoupon();
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Undoes a plan selection both in SPreferences and on screen. The advance label and "Pay Full"
     * go back to the plain route amounts, using the same mode rules as onCreateView. The
     * membership row stays hidden for airport and hourly trips.
     */
    private void clearPrime() {
        try {
            SPreferences.getinstance().setPrimeSelected(getContext(), false);
            mSelectedPrimeLayout.setVisibility(View.GONE);
            mDiscountLayout.setVisibility(View.VISIBLE);
            mAddMembershipLayout.setVisibility(View.VISIBLE);
            mMembershipCheckBox.setChecked(false);
            if (isZeroAdvancePay && isFullPay) {
                mAdvancePayment.setText("Book Now Zero Advance");
                mRestDriver.setVisibility(View.GONE);
            } else if (isPartialPay && isFullPay) {
                mAdvancePayment.setText("Pay Advance " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeAdvanceFare);
                mRestDriver.setVisibility(View.VISIBLE);
            }

            mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeBaseFare);
            if (trip.equalsIgnoreCase("airportTransfer") || trip.equalsIgnoreCase("hourlyRental")) {
                mAddMembershipLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the bundled terms page in a full-screen dialog. The close icon dismisses the dialog
     * when it is showing or when the activity is finishing.
     */
    public void gotoTermsConditions() {
        try {

            Dialog dialog = new Dialog(mActivity, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.dialog_termsconditions);
            ImageView closeVoucher = (ImageView) dialog.findViewById(R.id.term_and_conditionClose);
            dialog.setCancelable(true);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
            WebView web_content = (WebView) dialog.findViewById(R.id.helpcontent);
            web_content.loadUrl("file:///android_asset/terms.html");
            closeVoucher.setOnClickListener(v -> {

                try {
                    if (dialog.isShowing() || mActivity.isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }

            });
        } catch (Exception e) {
        }

    }

    /**
     * Each pause logs a Firebase APP_OPEN event with the item id "App Opened".
     */
    @Override
    public void onPause() {
        super.onPause();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "App Opened");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
    }

    /**
     * Validates appliedCouponCode against a copy of the stored route with earlier coupon and
     * loyalty fields removed, so the server prices the route without an old discount. If the
     * stored route cannot be parsed, obj stays null and the request carries "route":null.
     */
    public void gotoApplyCoupon() {
        try {

            urltype = "ApplyCoupon";
            HashMap<String, String> header = new HashMap<>();

            apiState = "applyCoupon";
            JSONObject obj = null;
            try {
                obj = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(getContext()));
                obj.remove("couponCode");
                obj.remove("couponValue");
                if (obj.has("loyaltyApplicableAmount")) {
                    obj.remove("loyaltyApplicableAmount");
                }
            } catch (JSONException e) {
            }
            String params = "{\"couponCode\":\"" + jsonText(appliedCouponCode) + "\",\"route\":" + obj + "}";

            WebServiceClient client = new WebServiceClient(mActivity, header);
            client.registerListener(this);
            client.getRowService(1, "https://www.cabbooking.example/travel/applyCoupon", params);

        } catch (Exception e) {
        }


    }

    /**
     * Saves only the fields that are filled in, except the pickup address, which is saved even
     * when empty. The coupon screen receives the original arguments without "couponCode", plus the
     * current routes, dates, drop address and trip.
     */
    public void openCouponActivity(Bundle arguments) {
        try {
            if (!et_your_email.getText().toString().equalsIgnoreCase("")) {
                SPreferences.getinstance().setEmail(mActivity, et_your_email.getText().toString());
            }
            if (!et_moblie_no.getText().toString().equalsIgnoreCase("")) {
                SPreferences.getinstance().setMobileno(mActivity, et_moblie_no.getText().toString());
            }
            if (!et_your_name.getText().toString().equalsIgnoreCase("")) {
                SPreferences.getinstance().setUser(mActivity, et_your_name.getText().toString());
            }
            Intent intent = new Intent(mActivity, CouponActivity.class);
            intent.putExtras(arguments);
            intent.removeExtra("couponCode");
            intent.putParcelableArrayListExtra("routes", arguments.getParcelableArrayList("routes"));
            intent.putExtra("onDate", onDate);
            intent.putExtra("returnDate", returnDate);
            if (!et_pickup_address.getText().toString().isEmpty()) {
                SPreferences.getinstance().setPickupAddress(mActivity, et_pickup_address.getText().toString());
            } else {
                SPreferences.getinstance().setPickupAddress(mActivity, "");
            }
            intent.putExtra("DropAddress", et_drop_address.getText().toString());
            intent.putExtra("trip", trip);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.slide_up, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Runs three steps in order. A non-empty membership coupon is reapplied first. Then, when no
     * offer is active ("noOffer" or "coin"), coins are unchecked and the coupon screen opens. With
     * an offer active, the coupon is removed and "Pay Full" goes back to routeBaseFare. With a
     * membership coupon and no offer, the apply request and the coupon screen both start.
     */
    public void couponApplied(Bundle arguments) {
        try {
            if (coupon_code == null) {
                mUseLoyalty.setText("Use " + mActivity.getApplicationContext().getResources().getString(R.string.rs) + " " + loyaltyApplicableAmount + " AHA Coins");
                mLoyaltyAppliedText.setText("Save money on every trip");
                mUseLoyalty.setTextColor(mActivity.getResources().getColor(R.color.black));
                mLoyaltyAppliedText.setTextColor(mActivity.getResources().getColor(R.color.black));
                mLoyaltyPoint.setChecked(false);
                openCouponActivity(arguments);
            }
            if (!coupon_code.equalsIgnoreCase("")) {
                appliedCouponCode = coupon_code;
                gotoApplyCoupon();
            }
            if (discountType.equalsIgnoreCase("noOffer") || discountType.equalsIgnoreCase("coin")) {
                mUseLoyalty.setText("Use " + mActivity.getApplicationContext().getResources().getString(R.string.rs) + " " + loyaltyApplicableAmount + " AHA Coins");
                mLoyaltyAppliedText.setText("Save money on every trip");
                mUseLoyalty.setTextColor(mActivity.getResources().getColor(R.color.black));
                mLoyaltyAppliedText.setTextColor(mActivity.getResources().getColor(R.color.black));
                mLoyaltyPoint.setChecked(false);
                openCouponActivity(arguments);
            } else {
                discountType = "noOffer";

                applyCoupon = "Notapply";
                mCouponCheckBox.setChecked(false);
                mApplyCouponText.setTextColor(mActivity.getResources().getColor(R.color
                        .black));
                mSaveCouponText.setTextColor(mActivity.getResources().getColor(R.color
                        .black));
                mApplyCouponText.setText("Apply Coupon Code");
                mSaveCouponText.setText("Save big on your trip. Use our coupons.");
                mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeBaseFare);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Toggles coins. From "noOffer" or "offer", any coupon is removed, applyCoupon becomes
     * "loyaltyApplied" and the savings text shows loyaltyApplicableAmount. "Pay Full" still shows
     * the undiscounted routeBaseFare, because the coin amount reaches the route only through
     * finalRouteObject. From "coin", everything returns to the no-discount state.
     */
    public void coinApplied() {
        try {
            if (discountType.equalsIgnoreCase("noOffer") || discountType.equalsIgnoreCase("offer")) {
                discountType = "coin";

                mCouponCheckBox.setChecked(false);
                mApplyCouponText.setTextColor(mActivity.getResources().getColor(R.color
                        .black));
                mSaveCouponText.setTextColor(mActivity.getResources().getColor(R.color
                        .black));
                mApplyCouponText.setText("Apply Coupon Code");
                mSaveCouponText.setText("Save big on your trip. Use our coupons.");
                applyCoupon = "loyaltyApplied";
                mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeBaseFare);
                mLoyaltyPoint.setChecked(true);
                mLoyaltyAppliedText.setText("You have saved " + mActivity.getApplicationContext().getResources().getString(R.string.rs)
                        + " " + loyaltyApplicableAmount + " on trip");
                mUseLoyalty.setText("Yay ! AHA Coin Used ");
                mLoyaltyAppliedText.setTextColor(mActivity.getResources().getColor(R.color.green));
                mUseLoyalty.setTextColor(mActivity.getResources().getColor(R.color.green));


            } else {
                discountType = "noOffer";

                applyCoupon = "Notapply";
                mLoyaltyPoint.setChecked(false);
                mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + routeBaseFare);
                mUseLoyalty.setText("Use " + mActivity.getApplicationContext().getResources().getString(R.string.rs) + " " + loyaltyApplicableAmount + " AHA Coins");
                mLoyaltyAppliedText.setText("Save money on every trip");
                mUseLoyalty.setTextColor(mActivity.getResources().getColor(R.color.black));
                mLoyaltyAppliedText.setTextColor(mActivity.getResources().getColor(R.color.black));

            }

        } catch (Exception e) {
        }
    }

    /**
     * Sends a Google Analytics event and a screen view each time the screen resumes. The view then
     * takes focus so that its key listener receives the hardware back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("paynow_pageview")
                    .setAction("paynow_visit")
                    .setLabel("paynow")
                    .setValue(1).build());

            mTracker.setScreenName("Image~" + "paynow");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());


            GoogleAnalytics.getInstance(getContext()).getLogger().setLogLevel(Logger.LogLevel.ERROR);

            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            // The hardware back key returns to the taxi list
            getView().setOnKeyListener((v, keyCode, event) -> {
                // Reacting only on key release keeps a single back press from opening the taxi
                // list twice, once for the press and once for the release.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Bundle arguments = new Bundle();
                    arguments.putParcelableArrayList("routes", routes);
                    arguments.putString("onDate", onDate);
                    arguments.putString("returnDate", returnDate);
                    arguments.putString("trip", trip);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment fragment = new FragmentTaxis();
                    String backStateName = fragment.getClass().getName();
                    fragment.setArguments(arguments);
                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    ft.replace(R.id.container, fragment);
                    ft.addToBackStack(backStateName);
                    ft.commit();

                    return true;
                }
                return false;
            });
        } catch (Exception e) {
        }

    }

    /**
     * Writes the discount choice into the stored route just before a pay decision. "Notapply"
     * removes any coupon fields. "loyaltyApplied" removes them and adds the coin amount, for
     * example "loyaltyApplicableAmount":150. "Apply" leaves the route as the coupon reply stored
     * it.
     */
    public void finalRouteObject() {

        try {
            if (applyCoupon.equalsIgnoreCase("Notapply")) {
                try {
                    JSONObject route = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(getContext()));
                    if (route.has("couponCode")) {
                        route.remove("couponCode");
                    }
                    if (route.has("couponValue")) {
                        route.remove("couponValue");
                    }
                    SPreferences.getinstance().setSelectedRouteObj(getContext(), route.toString());
                } catch (JSONException e) {
                }
            } else if (applyCoupon.equalsIgnoreCase("loyaltyApplied")) {
                try {
                    JSONObject route = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(getContext()));
                    route.remove("couponCode");
                    route.remove("couponValue");
                    route.put("loyaltyApplicableAmount", loyaltyApplicableAmount);
                    SPreferences.getinstance().setSelectedRouteObj(getContext(), route.toString());
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Logs a booking event with routeBaseFare as revenue, then replaces the container with the
     * payment fragment. This transaction is not added to the back stack, unlike the back handlers.
     * The bundle carries the form, the trip, the coupon state, the advance flags, the plan fee and
     * the fare strings.
     */
    public void sendToPayemntScreen(String isFullAdvance) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();

            params.put(AFInAppEventParameterName.REVENUE, routeBaseFare);
            params.put(AFInAppEventParameterName.CURRENCY, "INR");
            AppsFlyerLib.getInstance().trackEvent(mActivity, AFInAppEventType.TRAVEL_BOOKING, params);

            Bundle arguments = new Bundle();
            arguments.putParcelableArrayList("routes", routes);
            arguments.putString("trip", trip);
            arguments.putString("MobileNo", et_moblie_no.getText().toString());
            arguments.putString("PickupTime", time);
            arguments.putString("PickupAddress", et_pickup_address.getText().toString());
            arguments.putString("DropAddress", et_drop_address.getText().toString());
            arguments.putString("AdditionlaReqq", et_additionla_request.getText().toString());
            arguments.putString("fromCity", fromCity);
            arguments.putString("toCity", toCity);
            arguments.putBoolean("isFromComfirm", true);
            arguments.putString("onDate", onDate);
            arguments.putString("returnDate", returnDate);
            arguments.putString("applyCoupon", applyCoupon);
            arguments.putString("couponCode", CouponCode);
            arguments.putString("email", et_your_email.getText().toString());
            arguments.putString("isFullAdvance", isFullAdvance);
            arguments.putInt("routeBaseFare", routeBaseFare);
            arguments.putInt("routeAdvanceFare", routeAdvanceFare);
            arguments.putString("agmFee", agmFee);
            arguments.putBoolean("payAdvance", payAdvance);
            arguments.putBoolean("payFullAdvance", payFullAdvance);

            arguments.putString("TaxiType", SPreferences.getinstance().getTaxiType(mActivity));
            arguments.putString("baseFare", baseFare);
            arguments.putString("distance", distance);
            arguments.putString("driverda", driverda);
            arguments.putString("nightCharges", nightCharges);
            arguments.putString("serviceTax", serviceTax);
            arguments.putString("serviceTaxPercent", serviceTaxPercent);
            arguments.putString("extrafare", extrafare);
            arguments.putBoolean("IsAllInclusiveFare", IsAllInclusiveFare);
            arguments.putString("advance", advance);

            // The amounts are read back from the button labels by keeping only the digits, so "Pay
            // Full ₹ 2150" yields 2150. "Book Now Zero Advance" contains no digits, so no advance
            // amount is put into the bundle.
            if (!mPayfullText.getText().toString().replaceAll("\\D+", "").equalsIgnoreCase("")) {

                arguments.putInt("amountFromWhichAhacoinWillDeduct", Integer.parseInt(mPayfullText.getText().toString().replaceAll("\\D+", "")));

            }
            if (!mAdvancePayment.getText().toString().replaceAll("\\D+", "").equalsIgnoreCase("")) {
                arguments.putInt("advanceAmountFromWhichAhacoinWillDeduct", Integer.parseInt(mAdvancePayment.getText().toString().replaceAll("\\D+", "")));

            }


            // Updates the Token field from SPreferences just before switching to the payment
            // fragment.
            Token = SPreferences.getinstance().getToken(mActivity);

            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
            Fragment fragment = new FragmentPayment();
            fragment.setArguments(arguments);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_up_dialog, R.anim.slide_out_down);
            ft.replace(R.id.container, fragment);
            ft.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Opens login with the form, the trip and the payment mode so that the booking can continue
     * after login. returnDate is forwarded only for roundTrip and rtPackage.
     */
    public void sendToLoginScreen(String isFullAdvance) {
        try {
            Intent intent = new Intent(mActivity.getApplicationContext(), LoginRegisterActivity.class);
            intent.putParcelableArrayListExtra("routes", routes);
            intent.putExtra("trip", trip);
            intent.putExtra("MobileNo", et_moblie_no.getText().toString());
            intent.putExtra("PickupTime", time);
            intent.putExtra("PickupAddress", et_pickup_address.getText().toString());
            intent.putExtra("AdditionlaReqq", et_additionla_request.getText().toString());
            intent.putExtra("DropAddress", et_drop_address.getText().toString());

            intent.putExtra("fromCity", fromCity);
            intent.putExtra("toCity", toCity);
            intent.putExtra("onDate", onDate);
            intent.putExtra("applyCoupon", applyCoupon);
            intent.putExtra("email", et_your_email.getText().toString());
            intent.putExtra("couponCode", CouponCode);
            intent.putExtra("isFromHome", false);
            intent.putExtra("isFullAdvance", isFullAdvance);
            if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) {
                intent.putExtra("returnDate", returnDate);
            }
            intent.putExtra("destinationAddress", et_drop_address.getText().toString());

            intent.putExtra("TaxiType", SPreferences.getinstance().getTaxiType(mActivity));
            intent.putExtra("routeBaseFare", routeBaseFare);
            intent.putExtra("routeAdvanceFare", routeAdvanceFare);

            startActivity(intent);
        } catch (Exception e) {
        }

    }


    /**
     * Converts a day-month-year date with dashes into year-month-day. On a parse failure, date
     * stays null and format throws, which the caller's catch absorbs.
     */
    public String inputdate(String dat) {
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = inputFormat.parse(dat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(date);
    }

    /**
     * Parses 12-hour time with an AM/PM marker using US locale and returns 24-hour "HH:mm". It
     * returns null when the input does not parse.
     */
    public String timeFormat(String s) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

        Date date = null;
        String outputDate = null;

        try {
            date = inputFormat.parse(s);
            outputDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * The "+05:30" in the pattern is literal text, so the server timestamp must end with exactly
     * that offset to parse. Only the year-month-day part is returned.
     */
    public String tripDate(String s) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = inputFormat.parse(s);
        } catch (ParseException e) {

        }

        return outputFormat.format(date);
    }


    /**
     * Turns a day-month-year date with dashes into the day plus a short month name, using the
     * default locale for the month.
     */
    public String dateFormat(String d) {
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat outputFormat = new SimpleDateFormat("dd MMM");
        Date date = null;
        try {
            date = inputFormat.parse(d);
        } catch (ParseException e) {

        }

        return outputFormat.format(date);
    }

    /**
     * Builds the plan picker. The listeners are wired first, then the plans are read from
     * SPreferences with Gson, the three tab amounts are filled and the middle plan is highlighted.
     * The dialog is shown before its content is filled, so a failure while reading plans leaves a
     * dialog that is only partly filled.
     */
    public void selectPrimeDialog() {
        try {
            selectedPosition = 1;

            dialog = new Dialog(mActivity, android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_aha_prime);
            dialog.setCancelable(true);
            dialog.show();

            LinearLayout prime_steps_layout = (LinearLayout) dialog.findViewById(R.id.prime_steps_layout);
            LinearLayout faq_layout = (LinearLayout) dialog.findViewById(R.id.faq_layout);
            TextView mPlanSelected = (TextView) dialog.findViewById(R.id.join_now);
            ImageView mCloseDialog = (ImageView) dialog.findViewById(R.id.close);
            TextView mNoOfTripNumber = (TextView) dialog.findViewById(R.id.no_of_trips);
            TextView mDiscountTrip = (TextView) dialog.findViewById(R.id.discount);
            TextView mDaysValidity = (TextView) dialog.findViewById(R.id.validity);
            mPrime1 = (LinearLayout) dialog.findViewById(R.id.prime1);
            mPrime2 = (LinearLayout) dialog.findViewById(R.id.prime2);
            mPrime3 = (LinearLayout) dialog.findViewById(R.id.prime3);
            mCircle1 = (ImageView) dialog.findViewById(R.id.circle1);
            mCircle2 = (ImageView) dialog.findViewById(R.id.circle2);
            mCircle3 = (ImageView) dialog.findViewById(R.id.circle3);
            mRs1 = (TextView) dialog.findViewById(R.id.rs1);
            mRs2 = (TextView) dialog.findViewById(R.id.rs2);
            mRs3 = (TextView) dialog.findViewById(R.id.rs3);
            mAmount1 = (TextView) dialog.findViewById(R.id.amount1);
            mAmount2 = (TextView) dialog.findViewById(R.id.amount2);
            mAmount3 = (TextView) dialog.findViewById(R.id.amount3);
            TextView mPrimePlanName = (TextView) dialog.findViewById(R.id.plan_type);
            mDiscountTrip1 = (TextView) dialog.findViewById(R.id.discount_per_trip1);
            mDiscountTrip2 = (TextView) dialog.findViewById(R.id.discount_per_trip2);
            mDiscountTrip3 = (TextView) dialog.findViewById(R.id.discount_per_trip3);


            prime_steps_layout.setVisibility(View.GONE);
            faq_layout.setVisibility(View.GONE);
            // Closing resets the highlight index and unchecks the membership box. isPlanSelected
            // is not changed here.
            mCloseDialog.setOnClickListener(v -> {
                selectedPosition = 1;
                dialog.dismiss();
                mMembershipCheckBox.setChecked(false);
            });

            // Dismissing any other way, such as by back or by touching outside, unchecks the box
            // unless a plan has been chosen.
            dialog.setOnDismissListener(dialog -> {
                if (!isPlanSelected) {
                    mMembershipCheckBox.setChecked(false);
                }
            });

            // Choosing a plan removes an applied coupon or coins, stores the selection and recalculates the
            // pay buttons. isPlanSelected is never reset here, so later dismissals keep the box
            // checked.
            mPlanSelected.setOnClickListener(v -> {
                isPlanSelected = true;

                if (mCouponCheckBox.isChecked()) {
                    mApplyCouponText.setText("Apply Coupon Code");
                    mSaveCouponText.setText("Save big on your trip. Use our coupons.");
                    mApplyCouponText.setTextColor(mActivity.getResources().getColor(R.color
                            .Colorblack));
                    mSaveCouponText.setTextColor(mActivity.getResources().getColor(R.color
                            .Colorblack));
                    mCouponCheckBox.setChecked(false);
                    applyCoupon = "Notapply";
                    discountType = "noOffer";
                }
                // Coins still active are switched off through coinApplied's "coin" branch.
                if (discountType.equalsIgnoreCase("coin")) {
                    coinApplied();
                }
                SPreferences.getinstance().setPrimeSelected(getActivity(), true);
                SPreferences.getinstance().setSelectedMemebership(getActivity(), selectedPosition);
                mSelectedPrimeLayout.setVisibility(View.VISIBLE);
                mAddMembershipLayout.setVisibility(View.GONE);
                primePayButtons(selectedPosition);
                dialog.dismiss();
            });

            // Each tab sets selectedPosition before selectedTab runs, because selectedTab takes
            // membershipId from the plan at selectedPosition and not from the tab it restyles. The
            // summary texts then show that plan.
            mPrime1.setOnClickListener(v -> {
                selectedPosition = 0;

                selectedTab(mPrime1, mCircle1, mRs1, mAmount1, mDiscountTrip1);
                unSelectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);
                unSelectedTab(mPrime3, mCircle3, mRs3, mAmount3, mDiscountTrip3);

                mNoOfTripNumber.setText(ahaGold.get(selectedPosition).getNoOfTrips());
                mDiscountTrip.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
                mDaysValidity.setText(ahaGold.get(selectedPosition).getPlanDurationInMonth() + " Months");
                mPrimePlanName.setText(ahaGold.get(selectedPosition).getPlan());
                mPlanSelected.setText("Select Plan @ " + getActivity().getResources().getString(R.string.rs) + " " + ahaGold.get(selectedPosition).getFees());


            });

            mPrime2.setOnClickListener(v -> {

                selectedPosition = 1;

                unSelectedTab(mPrime1, mCircle1, mRs1, mAmount1, mDiscountTrip1);
                selectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);
                unSelectedTab(mPrime3, mCircle3, mRs3, mAmount3, mDiscountTrip3);

                mNoOfTripNumber.setText(ahaGold.get(selectedPosition).getNoOfTrips());
                mDiscountTrip.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
                mDaysValidity.setText(ahaGold.get(selectedPosition).getPlanDurationInMonth() + " Months");
                mPrimePlanName.setText(ahaGold.get(selectedPosition).getPlan());
                mPlanSelected.setText("Select Plan @ " + getActivity().getResources().getString(R.string.rs) + " " + ahaGold.get(selectedPosition).getFees());


            });

            mPrime3.setOnClickListener(v -> {

                selectedPosition = 2;

                unSelectedTab(mPrime1, mCircle1, mRs1, mAmount1, mDiscountTrip1);
                unSelectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);
                selectedTab(mPrime3, mCircle3, mRs3, mAmount3, mDiscountTrip3);


                mNoOfTripNumber.setText(ahaGold.get(selectedPosition).getNoOfTrips());
                mDiscountTrip.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
                mDaysValidity.setText(ahaGold.get(selectedPosition).getPlanDurationInMonth() + " Months");
                mPrimePlanName.setText(ahaGold.get(selectedPosition).getPlan());
                mPlanSelected.setText("Select Plan @ " + getActivity().getResources().getString(R.string.rs) + " " + ahaGold.get(selectedPosition).getFees());


            });

            Gson gson = new Gson();
            JSONObject obj = new JSONObject(SPreferences.getinstance().getAhaGold(getActivity()));
            BaseAhaPrimeMembership ahaPrimeMembership = gson.fromJson(SPreferences.getinstance().getAhaGold(getActivity()), BaseAhaPrimeMembership.class);
            // The JSON is parsed again here for the plan list. The two earlier parses are not used
            // further in this method.
            ahaGold = gson.fromJson(SPreferences.getinstance().getAhaGold(getActivity()), BaseAhaPrimeMembership.class).ahaGold;

            mAmount1.setText(ahaGold.get(0).getDiscountPerTrip());
            mAmount2.setText(ahaGold.get(1).getDiscountPerTrip());
            mAmount3.setText(ahaGold.get(2).getDiscountPerTrip());

            mNoOfTripNumber.setText(ahaGold.get(selectedPosition).getNoOfTrips());
            mDiscountTrip.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
            mDaysValidity.setText(ahaGold.get(selectedPosition).getPlanDurationInMonth() + " Months");
            mPrimePlanName.setText(ahaGold.get(selectedPosition).getPlan());
            mPlanSelected.setText("Select Plan @ " + getActivity().getResources().getString(R.string.rs) + " " + ahaGold.get(selectedPosition).getFees());

            // Styles the default middle tab. Because selectedPosition is 1 here, it also sets
            // membershipId from the second plan.
            selectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);


        } catch (Exception e) {
        }

    }


    /**
     * Raises the chosen tab to 75dp, converted to pixels with rounding, so at a density of 2.0 it
     * becomes (int)(150 + 0.5) = 150. It adds elevation on Lollipop and later, colours the tab's
     * texts and icon, and records membershipId for the plan at selectedPosition.
     */
    public void selectedTab(LinearLayout layout, ImageView circle, TextView rs, TextView amount, TextView
            tripDsicount) {
        try {
            int mHeight = (int) (75 * mActivity.getResources().getDisplayMetrics().density + 0.5f);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, mHeight, 1f);
            params.gravity = Gravity.BOTTOM;
            layout.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(10);
            }
            layout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            rs.setTextColor(getActivity().getResources().getColor(R.color.dark_orange));
            amount.setTextColor(getActivity().getResources().getColor(R.color.dark_orange));
            tripDsicount.setTextColor(getActivity().getResources().getColor(R.color.dark_orange));
            circle.setColorFilter(getActivity().getResources().getColor(R.color.dark_orange));
            membershipId = Integer.parseInt(ahaGold.get(selectedPosition).getId());
        } catch (Exception e) {
        }


    }

    /**
     * Undoes selectedTab's styling at a height of 70dp, 5dp lower, so the chosen tab stands out.
     */
    public void unSelectedTab(LinearLayout layout, ImageView circle, TextView rs, TextView amount, TextView
            tripDsicount) {
        try {
            int mHeight = (int) (70 * mActivity.getResources().getDisplayMetrics().density + 0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, mHeight, 1f);
            params.gravity = Gravity.BOTTOM;
            layout.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);
            }
            layout.setBackgroundColor(mActivity.getResources().getColor(R.color.light_gray));
            rs.setTextColor(getActivity().getResources().getColor(R.color.gray));
            amount.setTextColor(getActivity().getResources().getColor(R.color.gray));
            tripDsicount.setTextColor(getActivity().getResources().getColor(R.color.gray));
            circle.setColorFilter(getActivity().getResources().getColor(R.color.gray));
        } catch (Exception e) {
        }


    }

    /**
     * Applies the chosen plan to the summary and the pay buttons. The parameter shadows the field
     * of the same name. Full pay becomes route fare plus plan fee minus per-trip discount, so 2450
     * + 499 - 300 = 2649. agmId and agmFee are stored statically for the payment fragment.
     */
    public void primePayButtons(int selectedPosition) {
        try {
            JSONObject obj = new JSONObject(SPreferences.getinstance().getAhaGold(getContext()));
            JSONArray jsonArray = obj.getJSONArray("ahaGold");
            int newBaseFareAmount = 0;

            mDiscountLayout.setVisibility(View.GONE);
            mPrimePlan.setText(jsonArray.getJSONObject(selectedPosition).getString("plan") + " AHA Prime");
            mPrimeFees.setText("Fees : " + jsonArray.getJSONObject(selectedPosition).getString("fees") + " , Discount : " + jsonArray.getJSONObject(selectedPosition).getString("discountPerTrip"));
            agmId = jsonArray.getJSONObject(selectedPosition).getInt("id");
            agmFee = jsonArray.getJSONObject(selectedPosition).getString("fees");

            // The amount due up front with a plan. In zero-advance mode it is only the plan fee.
            // In partial mode it is the route advance plus the fee, for example 500 + 499 = 999.
            // It stays 0 when neither mode is paired with full pay, and then only full pay is offered.
            int discountedFees = 0;
            if (isZeroAdvancePay && isFullPay) {
                discountedFees = jsonArray.getJSONObject(selectedPosition).getInt("fees");

            } else if (isPartialPay && isFullPay) {
                discountedFees = routeAdvanceFare + jsonArray.getJSONObject(selectedPosition).getInt("fees");
            }

            newBaseFareAmount = routeBaseFare + jsonArray.getJSONObject(selectedPosition).getInt("fees") - jsonArray.getJSONObject(selectedPosition).getInt("discountPerTrip");
            mPayfullText.setText("Pay Full " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + newBaseFareAmount);
            // The advance button is offered only when an advance amount exists and it does not
            // exceed the full amount. With an advance of 999 and a full amount of 2649, both
            // buttons show at half width. Otherwise full pay fills the row alone.
            if (discountedFees == 0 || discountedFees > newBaseFareAmount) {
                bt_fulladvance.setVisibility(View.VISIBLE);
                bt_payAdvance.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                bt_fulladvance.setLayoutParams(params);

            } else {
                bt_fulladvance.setVisibility(View.VISIBLE);
                bt_payAdvance.setVisibility(View.VISIBLE);
                mAdvancePayment.setText("Pay Advance " + getActivity().getApplicationContext().getResources().getString(R.string.rs) + " " + discountedFees);
                mRestDriver.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                bt_fulladvance.setLayoutParams(params);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server for a membership coupon for the stored token. The reply reaches the final
     * branch of gotoGetResponse, which may go on to apply the coupon.
     */
    private void getCouponCode() {

        try {

            HashMap<String, String> header = new HashMap<>();


            String params = "{\"token\":\"" + jsonText(SPreferences.getinstance().getToken(getActivity())) + "\" }";

            WebServiceClient client = new WebServiceClient(getActivity(), header);
            client.registerListener(this);
            client.getRowService(1, "https://www.cabbooking.example/auth/getMembershipCouponToAutoApply", params);

        } catch (Exception e) {
        }

    }

}
