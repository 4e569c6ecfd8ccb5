/*
 * Shows a booking's trip and payable amount and turns a chosen payment method into a server
 * payment order. onCreateView reads the arguments into fields once, then showTrip and showAmount
 * fill the views and fix amountToPay, which createPaymentOrder later sends. Each method row calls
 * createPaymentOrder, which builds a JSON body from those fields and from shared preferences and
 * posts it with this fragment as listener. The reply reaches gotoGetResponse, which opens a
 * thank-you screen or the activity of the gateway last stored in paymentGateway. Back navigation
 * either pops the back stack or rebuilds the confirm screen from the same arguments.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.ConfirmBooking.FragmentConfirmBooking;
import com.pelnetia.Controller.Fragment.Offers.DetailsActivity;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment screen of a booking. It shows the trip and the amount to pay (full fare, advance, or the
 * plan fee of a zero-advance booking, with coins taken off), and lists the payment methods. Choosing
 * one asks the server for a payment order and opens that gateway with the order's fields.
 */
@SuppressLint("SimpleDateFormat")
public class FragmentPayment extends Fragment implements Response {
    /**
     * Kept for ProcessComplete, which the browser opens after a PayPal payment: the booking code is
     * sent back to confirm the booking, and the copy of the arguments gives trip, PickupTime
     * ("hh:mm a"), PickupAddress and DropAddress. Both are set just before the browser opens, and
     * both are lost if the process dies while the browser is in front.
     */
    public static String mBookingCodeDomestic;
    public static Bundle bundlePaypal;

    /**
     * Used as the context for preferences, toasts and every startActivity call, and cast to
     * FragmentActivity when the confirm screen is restored.
     */
    Activity mActivity;
    /**
     * Never null after onCreateView. Besides the cached fields, it is read again for keys this
     * screen does not cache (routes, distance, fare parts) and copied for the browser flow.
     */
    Bundle arguments;
    TextView mRoute, mTripDetails, mTaxiType, mPickupAddress, mDropAddress, mCouponText, mCoinText, mPlanText,
            mPayLabel, mPayAmount;
    ImageView mBack;
    /**
     * The five method rows. A tap only names a gateway; the amount and booking details come from
     * the fields.
     */
    LinearLayout mAmazon, mMobikwik, mEpayLater, mPaypal, mBankTransfer;
    /**
     * Any of these may be null when its key is missing. applyCoupon picks the flow ("offer",
     * "Apply" or "loyaltyApplied"), and isFullAdvance picks the payment kind ("primeZeroAdvance",
     * "PART", anything else meaning full).
     */
    String trip, applyCoupon, isFullAdvance, couponCode, agmFee, baseFare, fromCity, toCity, onDate, returnDate,
            pickupTime, pickupAddress, dropAddress, mobileNo, email, additionalRequest, taxiType;
    /**
     * Bundle.getInt gives 0 for a missing key, so the login paths that omit them yield a zero
     * fare.
     */
    int routeBaseFare, routeAdvanceFare;
    /**
     * The amount shown on this screen and sent as bookingAmt. The server works out the amount due
     * itself, and the gateway is opened with the amount of its reply.
     */
    int amountToPay;
    /**
     * Written at the start of each createPaymentOrder and read in gotoGetResponse, so a reply is
     * matched to the most recently chosen gateway.
     */
    String paymentGateway = "";

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment; data
     * arrives only through the arguments.
     */
    public FragmentPayment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * mActivity is set here as well as in onCreate, so it is available before onCreate runs.
     */
    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        mBack = (ImageView) view.findViewById(R.id.back);
        mRoute = (TextView) view.findViewById(R.id.route_text);
        mTripDetails = (TextView) view.findViewById(R.id.trip_details);
        mTaxiType = (TextView) view.findViewById(R.id.taxi_type);
        mPickupAddress = (TextView) view.findViewById(R.id.pickup_address);
        mDropAddress = (TextView) view.findViewById(R.id.drop_address);
        mCouponText = (TextView) view.findViewById(R.id.coupon_text);
        mCoinText = (TextView) view.findViewById(R.id.coin_text);
        mPlanText = (TextView) view.findViewById(R.id.plan_text);
        mPayLabel = (TextView) view.findViewById(R.id.pay_label);
        mPayAmount = (TextView) view.findViewById(R.id.pay_amount);
        mAmazon = (LinearLayout) view.findViewById(R.id.pay_amazon);
        mMobikwik = (LinearLayout) view.findViewById(R.id.pay_mobikwik);
        mEpayLater = (LinearLayout) view.findViewById(R.id.pay_epaylater);
        mPaypal = (LinearLayout) view.findViewById(R.id.pay_paypal);
        mBankTransfer = (LinearLayout) view.findViewById(R.id.pay_bank_transfer);

        // The on-screen back arrow and the hardware back key (see onResume) lead to the same two
        // outcomes.
        mBack.setOnClickListener(v -> goBack());
        // Each row passes its gateway name; the same name is later matched case-insensitively in
        // gotoGetResponse.
        mAmazon.setOnClickListener(v -> createPaymentOrder("AMAZON"));
        mMobikwik.setOnClickListener(v -> createPaymentOrder("MOBIKWIK"));
        mEpayLater.setOnClickListener(v -> createPaymentOrder("EPAYLATER"));
        mPaypal.setOnClickListener(v -> createPaymentOrder("PAYPAL"));
        mBankTransfer.setOnClickListener(v -> createPaymentOrder("BANK_TRANSFER"));

        // After a login in the offer flow the arguments arrive empty, so every key may be missing.
        arguments = getArguments() != null ? getArguments() : new Bundle();
        trip = arguments.getString("trip");
        applyCoupon = arguments.getString("applyCoupon");
        isFullAdvance = arguments.getString("isFullAdvance");
        couponCode = arguments.getString("couponCode");
        agmFee = arguments.getString("agmFee");
        baseFare = arguments.getString("baseFare");
        fromCity = arguments.getString("fromCity");
        toCity = arguments.getString("toCity");
        onDate = arguments.getString("onDate");
        returnDate = arguments.getString("returnDate");
        pickupTime = arguments.getString("PickupTime");
        pickupAddress = arguments.getString("PickupAddress");
        dropAddress = arguments.getString("DropAddress");
        mobileNo = arguments.getString("MobileNo");
        email = arguments.getString("email");
        // Key names must match the sender's spelling exactly, or the value reads as null.
        additionalRequest = arguments.getString("AdditionlaReqq");
        taxiType = arguments.getString("TaxiType");
        routeBaseFare = arguments.getInt("routeBaseFare");
        routeAdvanceFare = arguments.getInt("routeAdvanceFare");

        // Both calls share one try, so an exception in showTrip also skips showAmount and
        // amountToPay keeps its default 0.
        try {
            showTrip();
            showAmount();
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * The hardware back key is handled here only when this screen was opened from the confirm
     * screen, which replaces the container without a back-stack entry. The other hosts put this
     * screen on the back stack under its class name, and their own back handling pops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The view must be focusable and focused to receive key events through
            // setOnKeyListener.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                // Both the down and the up event are consumed, but navigation runs only on up, so
                // one press navigates once.
                if (keyCode == KeyEvent.KEYCODE_BACK && !isOnBackStack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        gotoConfirmBooking();
                    }
                    return true;
                }
                // Other keys, and back when this screen is on the back stack, go on to normal
                // handling.
                return false;
            });
        } catch (Exception e) {
        }
    }

    /**
     * True only when the top back-stack entry carries this class's name; an empty stack or a null
     * manager gives false.
     */
    private boolean isOnBackStack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null || fragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        // Entries are counted from zero, so the top one sits at count - 1; deeper entries are not
        // checked.
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
        return FragmentPayment.class.getName().equals(entry.getName());
    }

    private void goBack() {
        if (isOnBackStack()) {
            // Removing the top entry shows the screen that added this one.
            getFragmentManager().popBackStack();
        } else {
            gotoConfirmBooking();
        }
    }

    /**
     * Puts the confirm screen back in the container with the trip and fare arguments it was
     * opened with. An applied coupon is passed on so that the confirm screen applies it again.
     */
    private void gotoConfirmBooking() {
        try {
            Bundle b = new Bundle();
            // The route list is passed through unchanged from the arguments this screen received.
            b.putParcelableArrayList("routes", arguments.getParcelableArrayList("routes"));
            b.putString("onDate", onDate);
            b.putString("returnDate", returnDate);
            b.putString("trip", trip);
            b.putString("taxiType", taxiType);
            b.putString("DropAddress", dropAddress);
            b.putString("addReq", additionalRequest);
            // The confirm screen reads some values under different keys than this screen:
            // basefare, addReq and taxiType rather than baseFare, AdditionlaReqq and TaxiType.
            b.putString("basefare", baseFare);
            b.putString("distance", arguments.getString("distance"));
            b.putString("driverda", arguments.getString("driverda"));
            b.putString("nightCharges", arguments.getString("nightCharges"));
            b.putString("serviceTax", arguments.getString("serviceTax"));
            b.putString("serviceTaxPercent", arguments.getString("serviceTaxPercent"));
            b.putString("extrafare", arguments.getString("extrafare"));
            b.putBoolean("IsAllInclusiveFare", arguments.getBoolean("IsAllInclusiveFare"));
            b.putString("advance", arguments.getString("advance"));
            // Only an applied coupon is passed back; offer and coin flows send no coupon code.
            if ("Apply".equalsIgnoreCase(applyCoupon)) {
                b.putString("couponCode", couponCode);
            }

            // The activity's own manager is used, and no back-stack entry is added, so the confirm
            // screen takes this screen's place.
            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
            Fragment fragment = new FragmentConfirmBooking();
            fragment.setArguments(b);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.commit();
        } catch (Exception e) {
        }
    }

    private void showTrip() {
        mRoute.setText(fromCity + " \u2192 " + toCity);

        String tripLabel;
        // Both spellings of one-way are accepted. Any other value, null included, falls through to
        // the rental label.
        if ("oneWay".equalsIgnoreCase(trip) || "one-way".equalsIgnoreCase(trip)) {
            tripLabel = "One Way";
        } else if ("roundTrip".equalsIgnoreCase(trip)) {
            tripLabel = "Round Trip";
        } else if ("rtPackage".equalsIgnoreCase(trip)) {
            tripLabel = "Multi City";
        } else if ("airportTransfer".equalsIgnoreCase(trip)) {
            tripLabel = "Airport Transfer";
        } else {
            tripLabel = "Hourly Rental";
        }
        // displayDate shows the raw text when parsing fails. The return date is appended only for
        // round trips and multi-city trips.
        String dates = displayDate(onDate);
        if (returnDate != null && !returnDate.isEmpty()
                && ("roundTrip".equalsIgnoreCase(trip) || "rtPackage".equalsIgnoreCase(trip))) {
            dates = dates + " To " + displayDate(returnDate);
        }
        mTripDetails.setText(dates + " | " + pickupTime + " | " + tripLabel);

        // Empty or missing taxi type and drop address hide their rows instead of showing blank
        // labels.
        if (taxiType != null && !taxiType.isEmpty()) {
            mTaxiType.setText(taxiType);
        } else {
            mTaxiType.setVisibility(View.GONE);
        }
        mPickupAddress.setText("Pickup: " + pickupAddress);
        if (dropAddress != null && !dropAddress.isEmpty()) {
            mDropAddress.setText("Drop: " + dropAddress);
        } else {
            mDropAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Works out the amount to pay from the arguments. The confirm screen passes the amounts read
     * from its two buttons, which already hold the coupon and the plan; the login screens pass only
     * the route fares, so the coupon value is taken off here. Coins are always taken off here.
     */
    private void showAmount() {
        // Currency label placed before every amount on this screen.
        String rs = mActivity.getApplicationContext().getResources().getString(R.string.rs);
        // Stays null when the stored route is missing or not valid JSON; the coupon value is then
        // unknown and not used.
        JSONObject route = null;
        try {
            route = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(mActivity));
        } catch (Exception e) {
        }

        // The offer flow shows baseFare as the price and skips the coupon, coin and plan lines
        // below.
        if ("offer".equalsIgnoreCase(applyCoupon)) {
            mPayLabel.setText("Offer price");
            amountToPay = Integer.parseInt(baseFare);
        } else {
            if ("primeZeroAdvance".equalsIgnoreCase(isFullAdvance)) {
                mPayLabel.setText("Pay plan fee, zero advance for the trip");
                // containsKey tells the confirm-screen path from the login path; getInt alone
                // would give 0 in both cases.
                if (arguments.containsKey("advanceAmountFromWhichAhacoinWillDeduct")) {
                    amountToPay = arguments.getInt("advanceAmountFromWhichAhacoinWillDeduct");
                } else {
                    amountToPay = Integer.parseInt(agmFee);
                }
            } else if ("PART".equalsIgnoreCase(isFullAdvance)) {
                mPayLabel.setText("Pay Advance");
                if (arguments.containsKey("advanceAmountFromWhichAhacoinWillDeduct")) {
                    amountToPay = arguments.getInt("advanceAmountFromWhichAhacoinWillDeduct");
                } else {
                    amountToPay = routeAdvanceFare;
                }
            } else {
                mPayLabel.setText("Pay Full");
                if (arguments.containsKey("amountFromWhichAhacoinWillDeduct")) {
                    amountToPay = arguments.getInt("amountFromWhichAhacoinWillDeduct");
                } else {
                    amountToPay = routeBaseFare;
                    // Only the full-payment login path takes the coupon off here. For example,
                    // routeBaseFare 2000 and couponValue 150 give 1850; the advance path keeps
                    // routeAdvanceFare as it is.
                    if ("Apply".equalsIgnoreCase(applyCoupon) && route != null && route.has("couponValue")) {
                        amountToPay = routeBaseFare - route.optInt("couponValue");
                    }
                }
            }

            // The coupon line names the value only when the stored route has couponValue.
            if ("Apply".equalsIgnoreCase(applyCoupon)) {
                mCouponText.setVisibility(View.VISIBLE);
                if (route != null && route.has("couponValue")) {
                    mCouponText.setText("Coupon " + couponCode + " applied, " + rs + " " + route.optInt("couponValue") + " off");
                } else {
                    mCouponText.setText("Coupon " + couponCode + " applied");
                }
            }
            if ("loyaltyApplied".equalsIgnoreCase(applyCoupon)) {
                // The coin amount is read from FragmentConfirmBooking's static field and the
                // result is clamped at zero. For example, 500 to pay with 700 in coins gives
                // max(-200, 0) = 0. Coins and a coupon never combine, because applyCoupon holds
                // only one of the two values.
                amountToPay = Math.max(amountToPay - FragmentConfirmBooking.loyaltyApplicableAmount, 0);
                mCoinText.setVisibility(View.VISIBLE);
                mCoinText.setText("AHA Coins used: " + rs + " " + FragmentConfirmBooking.loyaltyApplicableAmount);
            }
            // The plan fee is only shown here; it is not added to amountToPay.
            if (isPlanSelected()) {
                mPlanText.setVisibility(View.VISIBLE);
                mPlanText.setText(planName() + " AHA Prime, fees " + rs + " " + agmFee);
            }
        }
        // The same value is sent later as bookingAmt.
        mPayAmount.setText(rs + " " + amountToPay);
    }

    /**
     * A plan is bought with the trip when one is selected, except in the offer flow. The confirm
     * screen clears the selection for trips that cannot take a plan.
     */
    private boolean isPlanSelected() {
        // A missing agmFee means no plan, even when the preference says one is selected.
        return !"offer".equalsIgnoreCase(applyCoupon) && agmFee != null
                && SPreferences.getinstance().getPrimeSelected(mActivity);
    }

    private String planName() {
        try {
            // The stored membership index picks an entry of the ahaGold array. Bad JSON or an
            // index out of range gives "", so the label then starts with a space.
            JSONArray plans = new JSONObject(SPreferences.getinstance().getAhaGold(mActivity)).getJSONArray("ahaGold");
            return plans.getJSONObject(SPreferences.getinstance().getSelectedMemebership(mActivity)).getString("plan");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Asks the server for a payment order through the chosen gateway. The body holds the booking
     * as the zero-advance request of the confirm screen sends it, plus the advance type, the
     * gateway, the plan and the offer code.
     */
    public void createPaymentOrder(String gateway) {
        try {
            paymentGateway = gateway;
            // The offer flow changes the pickup address, totalCost and route source below, and
            // skips coupon and plan fields.
            boolean isOffer = "offer".equalsIgnoreCase(applyCoupon);
            JSONObject body = new JSONObject();
            String token = SPreferences.getinstance().getToken(mActivity);
            if (!token.isEmpty()) {
                body.put("token", token);
            }
            // Same three-way split as the payment label in showAmount; any value other than the
            // two named ones is sent as FULL.
            if ("primeZeroAdvance".equalsIgnoreCase(isFullAdvance)) {
                body.put("advanceType", "PRIME_ZERO");
            } else if ("PART".equalsIgnoreCase(isFullAdvance)) {
                body.put("advanceType", "PART");
            } else {
                body.put("advanceType", "FULL");
            }
            body.put("paymentGateway", gateway);
            body.put("bookingDevice", "ANDROID_APP");
            // With org.json, putting a null value removes the key, so any field that is null here
            // is left out of the body.
            body.put("email", email);
            body.put("travellerName", SPreferences.getinstance().getUser(mActivity));
            body.put("mobileNo", mobileNo);
            body.put("destinationAddress", dropAddress);
            body.put("addReq", additionalRequest);
            // Sent as text, with the whole-number amount computed by showAmount.
            body.put("bookingAmt", String.valueOf(amountToPay));
            body.put("taxiType", taxiType);
            // The offer flow spells one-way with a hyphen.
            body.put("tripType", "one-way".equalsIgnoreCase(trip) ? "oneWay" : trip);
            // serverDate gives null for an unparseable date, so tripDate is then left out of the
            // body.
            body.put("tripDate", serverDate(onDate));
            body.put("pickupTime", serverTime(pickupTime));
            body.put("fromCity", fromCity);
            body.put("toCity", toCity);

            JSONObject route = null;
            if (isOffer) {
                body.put("pickUpAddress", pickupAddress);
                body.put("totalCost", baseFare);
                try {
                    // The offer route comes from DetailsActivity's static JSON string; if it is
                    // absent or invalid, route stays null and no offerCode is sent.
                    route = new JSONObject(DetailsActivity.jsonObjRoute);
                    if (route.has("offerCode")) {
                        body.put("offerCode", route.getString("offerCode"));
                    }
                } catch (Exception e) {
                }
            } else {
                // The stored full pickup text is appended after a space to the short pickup
                // address, and is also sent on its own as sourceAdd.
                String completePickup = SPreferences.getinstance().getCompletePickup(mActivity);
                body.put("pickUpAddress", pickupAddress + " " + completePickup);
                // totalCost is the route fare before any coupon or coins; the payable amount
                // travels in bookingAmt.
                body.put("totalCost", String.valueOf(routeBaseFare));
                body.put("sourceAdd", completePickup);
                body.put("destAdd", SPreferences.getinstance().getCompleteDrop(mActivity));
                try {
                    route = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(mActivity));
                } catch (Exception e) {
                }
                // Sent whenever a return date is present, whatever the trip type, unlike showTrip,
                // which shows it only for two trip types.
                if (returnDate != null && !returnDate.isEmpty()) {
                    body.put("returnDate", serverDate(returnDate));
                }
                if ("hourlyRental".equalsIgnoreCase(trip)) {
                    // Every hourly rental is sent with this one fixed package key.
                    body.put("packageKey", "2_20");
                }
                if ("airportTransfer".equalsIgnoreCase(trip)) {
                    body.put("airportTransferType", SPreferences.getinstance().getAirportTransferType(mActivity));
                }
                if ("rtPackage".equalsIgnoreCase(trip)) {
                    body.put("rtPackageCities", SPreferences.getinstance().getRtPackageCities(mActivity));
                }
                if ("Apply".equalsIgnoreCase(applyCoupon)) {
                    body.put("couponCode", couponCode);
                }
                if (isPlanSelected()) {
                    // The plan id is read from FragmentConfirmBooking's static field.
                    body.put("agmId", FragmentConfirmBooking.agmId);
                }
            }
            // JSONObject.NULL keeps the route key in the body as JSON null, where a plain null
            // would remove it.
            body.put("route", route != null ? route : JSONObject.NULL);

            // No extra headers; the token travels in the body.
            HashMap<String, String> header = new HashMap<>();
            WebServiceClient client = new WebServiceClient(mActivity, header);
            // Registering this fragment routes the reply to gotoGetResponse below.
            client.registerListener(this);
            client.getRowService(1, "https://booking.example/travel/createPaymentOrder", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * On ok the reply holds the created booking and the payment order. Nothing left to pay means
     * the booking is already confirmed; otherwise the chosen gateway opens with the order's fields.
     * A missing key lands in the catch and no screen opens.
     */
    @Override
    public void gotoGetResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A status other than ok shows the server's message and opens nothing.
            if (!obj.getString("statusCode").equalsIgnoreCase("ok")) {
                Toast.makeText(mActivity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject booking = obj.getJSONObject("booking");
            JSONObject payment = obj.getJSONObject("payment");
            String bookingCode = booking.getString("bookingCode");

            // Nothing left to pay means the booking is already confirmed. A plan purchase then
            // goes to the combo thank-you screen, and any other booking to ThankYou.
            if (payment.getDouble("amount") <= 0) {
                if (booking.has("agmDetails")) {
                    Intent intent = new Intent(mActivity, ComboBookingThankYouActivity.class);
                    intent.putExtra("messageObject", booking.toString());
                    mActivity.startActivity(intent);
                } else {
                    mActivity.startActivity(thankYouIntent(booking));
                }
            } else if (paymentGateway.equalsIgnoreCase("AMAZON")) {
                Intent intent = new Intent(mActivity, AmazonPayActivity.class);
                // The gateway's payload, key and iv are passed on exactly as the reply gives them.
                intent.putExtra("payload", payment.getString("payload"));
                intent.putExtra("key", payment.getString("key"));
                intent.putExtra("iv", payment.getString("iv"));
                intent.putExtra("bookingCode", bookingCode);
                intent.putExtra("isMembership", false);
                // ThankYou and CreatedBooking want the 24-hour time.
                intent.putExtra("PickupTime", serverTime(pickupTime));
                intent.putExtra("PickupAddress", pickupAddress);
                intent.putExtra("DropAddress", dropAddress);
                mActivity.startActivity(intent);
            } else if (paymentGateway.equalsIgnoreCase("MOBIKWIK")) {
                Intent intent = new Intent(mActivity, MobikwikPaymentActivity.class);
                // The amount extra is the server's figure, not amountToPay.
                intent.putExtra("advance", payment.getString("amount"));
                intent.putExtra("orderid", payment.getString("orderid"));
                intent.putExtra("bookingCode", bookingCode);
                intent.putExtra("checksum", payment.getString("checksum"));
                intent.putExtra("mid", payment.getString("mid"));
                intent.putExtra("redirecturl", payment.getString("redirecturl"));
                mActivity.startActivity(intent);
            } else if (paymentGateway.equalsIgnoreCase("EPAYLATER")) {
                Intent intent = new Intent(mActivity, EpayLaterPaymentActivity.class);
                // This screen reads the code under the lowercase key bookingcode, unlike the other
                // gateways.
                intent.putExtra("bookingcode", bookingCode);
                intent.putExtra("serviceTax", payment.getString("serviceTax"));
                intent.putExtra("mCode", payment.getString("mCode"));
                intent.putExtra("checksum", payment.getString("checksum"));
                intent.putExtra("encdata", payment.getString("encdata"));
                mActivity.startActivity(intent);
            } else if (paymentGateway.equalsIgnoreCase("PAYPAL")) {
                String redirectUrl = payment.getString("redirectUrl");
                mBookingCodeDomestic = bookingCode;
                bundlePaypal = new Bundle(arguments);
                // The redirect URL opens in whichever app handles it; no result returns to this
                // fragment, which is why the booking is kept in the static fields.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
            } else if (paymentGateway.equalsIgnoreCase("BANK_TRANSFER")) {
                // Bank transfer reuses the ThankYou intent and adds the status and the amount to
                // transfer.
                Intent intent = thankYouIntent(booking);
                intent.putExtra("paymentType", "bankTransfer");
                intent.putExtra("bookingStatus", booking.getString("bookingStatus"));
                intent.putExtra("bankTransferAmount", payment.getString("bankTransferAmount"));
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * ThankYou with the booking of the reply, under the keys ThankYou reads.
     */
    private Intent thankYouIntent(JSONObject booking) throws JSONException {
        // A missing trips or route object throws to the caller, whose catch then opens nothing.
        JSONObject trips = booking.getJSONObject("trips");
        JSONObject route = trips.getJSONObject("route");
        Intent intent = new Intent(mActivity, ThankYou.class);
        // advance carries the booked amount; baseFare and estimatedTotalCost both carry totalCost.
        intent.putExtra("advance", booking.getString("bookingAmt"));
        intent.putExtra("bookingcode", booking.getString("bookingCode"));
        intent.putExtra("baseFare", booking.getString("totalCost"));
        intent.putExtra("estimatedTotalCost", booking.getString("totalCost"));
        // Pickup time and addresses come from this screen's fields, not from the reply.
        intent.putExtra("pickupTime", serverTime(pickupTime));
        intent.putExtra("pickupAdd", pickupAddress);
        intent.putExtra("dropAdd", dropAddress);
        intent.putExtra("fromCity", route.getString("fromCity"));
        intent.putExtra("toCity", route.getString("toCity"));
        // tripDate gives null for a timestamp it cannot parse, so onDate may arrive null.
        intent.putExtra("onDate", tripDate(trips.getString("tripDate")));
        if (trips.has("returnDate")) {
            intent.putExtra("returnDate", tripDate(trips.getString("returnDate")));
        }
        intent.putExtra("tripType", trips.getString("tripType"));
        if (trips.getString("tripType").equalsIgnoreCase("rtPackage")) {
            // Multi-city bookings must carry rtPackageCities, or getString throws.
            intent.putExtra("rtPackageCities", trips.getString("rtPackageCities"));
        }
        if (trips.has("tripCost")) {
            intent.putExtra("tripCost", trips.getString("tripCost"));
        }
        // The taxi code and its display name both come from the route's taxiType object.
        intent.putExtra("taxiType", route.getJSONObject("taxiType").getString("taxiCode"));
        intent.putExtra("cab", route.getJSONObject("taxiType").getString("displayName"));
        intent.putExtra("distance", trips.getString("actualDistance"));
        intent.putExtra("isFromPayment", true);
        // A missing isAllInclusiveFare key counts as false.
        intent.putExtra("isAllInclusive", booking.has("isAllInclusiveFare") && booking.getBoolean("isAllInclusiveFare"));
        if (booking.has("agmDetails")) {
            // The plan fee goes as an int, and only when the booking bought a plan.
            intent.putExtra("membership_payment", booking.getJSONObject("agmDetails").getInt("fees"));
        }
        return intent;
    }

    /**
     * The trip date arrives as dd-MM-yyyy, or as "MMM dd,yyyy" from an offer. Returns null when it
     * is neither.
     */
    private Date parseDate(String d) {
        if (d == null) {
            return null;
        }
        try {
            // The numeric pattern is tried first; offer dates start with a month name and fail it.
            return new SimpleDateFormat("dd-MM-yyyy").parse(d);
        } catch (ParseException e) {
        }
        try {
            // Month names are read in the device's default locale, since no locale is given here.
            return new SimpleDateFormat("MMM dd,yyyy").parse(d);
        } catch (ParseException e) {
        }
        return null;
    }

    private String serverDate(String d) {
        Date date = parseDate(d);
        // A null from parseDate is passed on, and the key is then left out of the request body.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private String displayDate(String d) {
        Date date = parseDate(d);
        // Unparseable text is shown as it came; a null input shows as the text "null".
        return date == null ? String.valueOf(d) : new SimpleDateFormat("dd MMM yyyy").format(date);
    }

    /**
     * Converts the 12-hour pickup time, for example 07:30 PM, to 19:30. A time already in 24-hour
     * form is returned as it is.
     */
    private String serverTime(String s) {
        if (s == null) {
            return null;
        }
        try {
            // Locale.US lets the AM/PM marker be read in English whatever the device locale. For
            // example, 12:15 AM becomes 00:15.
            return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("hh:mm a", Locale.US).parse(s));
        } catch (ParseException e) {
            return s;
        }
    }

    /**
     * Only timestamps ending in the literal +05:30 parse; others give null.
     */
    private String tripDate(String s) {
        // The offset is matched as plain text and both formats use the device's time zone, so the
        // result is the input's date part with no shift; the time is dropped.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(inputFormat.parse(s));
        } catch (ParseException e) {
            return null;
        }
    }
}
