/*
 * Binds a list of Route objects to taxi rows, one row per route, and offers a membership plan
 * dialog from each row. getView inflates or reuses a row and fills fares, capacities and badges
 * from the route and from static state in FragmentTaxis and FragmentBook. It also wires click
 * handlers that open the fare breakup and offer terms screens. Tapping a row's prime area stores
 * the row index in selectedCategory and opens selectPrimeDialog, where three plan tabs set
 * selectedPosition and are restyled through selectedTab and unSelectedTab. Joining writes the
 * choice to SPreferences and replaces the container fragment with FragmentConfirmBooking, passing
 * the chosen route's fare fields in a Bundle.
 */
package com.pelnetia.Controller.Fragment.Taxis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnetia.BO.AhaGold;
import com.pelnetia.BO.BaseAhaPrimeMembership;
import com.pelnetia.BO.Route;
import com.pelnetia.Controller.AnalyticsApplication;
import com.pelnetia.Controller.Fragment.Book.FeaturedOfferTncActivity;
import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FareBreakupDeatilsActivity;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FragmentConfirmBooking;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come straight from the routes list given to the constructor; the adapter keeps a reference
 * rather than filtering it, so count and content follow that list. The dialog view fields and
 * plans are filled by selectPrimeDialog and restyled by the two tab helpers.
 */
public class TaxiListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Route> routes;
    /**
     * Static and reassigned by every constructor call, so all instances share the inflater of the
     * most recently created adapter.
     */
    private static LayoutInflater inflater = null;
    private String tripType;
    /**
     * Views of the open plan dialog, bound each time selectPrimeDialog runs; selectedTab and
     * unSelectedTab restyle them.
     */
    private TextView mRs1, mAmount1, mDiscountTrip1, mRs2, mAmount2, mDiscountTrip2, mRs3, mAmount3, mDiscountTrip3;
    private ImageView mCircle1, mCircle2, mCircle3;
    /**
     * Membership plans parsed from stored JSON inside selectPrimeDialog; null until that dialog
     * has run once.
     */
    private ArrayList<AhaGold> ahaGold;
    private LinearLayout mPrime1, mPrime2, mPrime3;
    /**
     * Details text of the header offer found by featuredOfferView, sent to the terms screen by the
     * offer image click. It is shared across rows, so it holds the last parsed value.
     */
    private String offerDetails;
    private Tracker mTracker;
    /**
     * selectedPosition indexes ahaGold as 0, 1 or 2 and starts on the middle plan;
     * selectedCategory indexes routes and marks the row whose prime area was tapped.
     */
    private int selectedPosition = 1,selectedCategory;

    /**
     * tripType decides whether rows show the prime area; it is matched case-insensitively against
     * oneWay, roundTrip and rtPackage.
     */
    TaxiListAdapter(Activity a, ArrayList<Route> routes, String tripType) {
        activity = a;
        this.routes = routes;
        this.tripType = tripType;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return routes.size();
    }

    /**
     * Returns the index itself, boxed as an Integer, not the Route; callers wanting route data
     * must index routes.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each visibility toggled here is set in both branches because rows are recycled, and a reused
     * convertView keeps whatever state it had for the row it last showed.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when no recycled view is offered; with a null parent the row root's XML
        // layout params are not applied.
        if (convertView == null)
            vi = inflater.inflate(R.layout.layout_taxis, null);
        LinearLayout _carsFilling = (LinearLayout) vi.findViewById(R.id.cabs_filling);
        TextView _capacityBag = (TextView) vi.findViewById(R.id.tv_bag);
        TextView _capacityPassenger = (TextView) vi
                .findViewById(R.id.tv_passenger);
        TextView _cabTypes = (TextView) vi.findViewById(R.id.tv_cabtypes);
        ImageView _cabImages = (ImageView) vi.findViewById(R.id.car_image);
        TextView all_inclusive = (TextView) vi.findViewById(R.id.all_inclusive);
        TextView _cabCategory = (TextView) vi.findViewById(R.id.tv_cabcategory);
        RelativeLayout _fareLayout = (RelativeLayout) vi.findViewById(R.id.fare_deatils_layout);
        ImageView _assuredImg = (ImageView) vi.findViewById(R.id.aha_checked);
        TextView _baseFare = (TextView) vi.findViewById(R.id.tv_basefare);
        LinearLayout _primeLayout = (LinearLayout) vi.findViewById(R.id.prime_layout);
        TextView _discountedBaseFare = (TextView) vi.findViewById(R.id.tv_dicounted_basefare);
        TextView _couponCode = (TextView) vi.findViewById(R.id.CouponCode);
        TextView _roundBaseFare = (TextView) vi.findViewById(R.id.tv_round_basefare);
        LinearLayout _carrierImage = (LinearLayout) vi.findViewById(R.id.carrier_layout);
        LinearLayout _offerLayout = (LinearLayout) vi.findViewById(R.id.offer_layout);
        LinearLayout _zeroCancelLayout = (LinearLayout) vi.findViewById(R.id.zero_cancel_layout);
        ImageView _offerImage = (ImageView) vi.findViewById(R.id.offer_image);
        LinearLayout _featuredOffersLayout = (LinearLayout) vi.findViewById(R.id.offers_layout);
        TextView _est_cost = (TextView) vi.findViewById(R.id.est_cost);
        TextView _getInPrime = (TextView) vi.findViewById(R.id.get_in_prime);
        TextView _rrs = (TextView) vi.findViewById(R.id.rs);


        // Only the first row carries the featured offers block.
        if (position == 0) {
            _featuredOffersLayout.setVisibility(View.VISIBLE);
        } else {
            _featuredOffersLayout.setVisibility(View.GONE);
        }

        // Looked up on every bind; the zero cancel handler reads the field when tapped, so it uses
        // the tracker from the most recent bind.
        mTracker = ((AnalyticsApplication) activity.getApplicationContext()).getDefaultTracker();

        // %s formats whatever the getters return, so 4 bags and 5 seats give "4 Bags" and "5
        // Seater".
        _capacityBag.setText(String.format("%s Bags", routes.get(position).getBags()));
        _capacityPassenger.setText(String.format("%s Seater", routes.get(position).getNoOfSeats()));

        if (routes.get(position).getAllInclusive()) {
            all_inclusive.setVisibility(View.VISIBLE);
        } else {
            all_inclusive.setVisibility(View.GONE);
        }

        _cabTypes.setText(routes.get(position).getCarModel());

        // The static trip string, not the tripType field, picks the fare display. Both branches
        // show the same base fare; only non-oneway trips add the per-km estimate and its currency
        // label, such as "12/Km ".
        if (FragmentTaxis.trip.equalsIgnoreCase("oneway")) {
            _baseFare.setText(String.format("%s %s", activity.getResources().getString(R.string.rs), routes.get(position).getBaseFare()));
            _est_cost.setVisibility(View.GONE);
            _rrs.setVisibility(View.GONE);
        } else {
            _est_cost.setText(String.format("%s/Km ", routes.get(position).getFarePerKm()));
            _est_cost.setVisibility(View.VISIBLE);
            _rrs.setVisibility(View.VISIBLE);
            _baseFare.setText(String.format("%s %s", activity.getResources().getString(R.string.rs), routes.get(position).getBaseFare()));
        }


        if (routes.get(position).getCarrierAvailable()) {
            _carrierImage.setVisibility(View.VISIBLE);
        } else {
            _carrierImage.setVisibility(View.GONE);
        }

        // Fare after the membership saving: base fare "1500" and FragmentBook.primePrice 200 give
        // 1300. getBaseFare must return plain digits, since parseInt throws on anything else,
        // including "1500.5".
        int primePrice = Integer.parseInt(routes.get(position).getBaseFare()) - FragmentBook.primePrice;

        // A saving larger than the fare is clamped: base "100" with primePrice 200 gives -100,
        // shown as 0.
        if(primePrice < 0){
            primePrice = 0;
        }

        _getInPrime.setVisibility(View.VISIBLE);
        _getInPrime.setText(String.format("%s %d", activity.getResources().getString(R.string.rs),primePrice));


        // Other trip types hide the prime entry point, so selectPrimeDialog is reachable only for
        // these three.
        if (tripType.equalsIgnoreCase("oneWay") || tripType.equalsIgnoreCase("roundTrip") || tripType.equalsIgnoreCase("rtPackage")) {
            _primeLayout.setVisibility(View.VISIBLE);
        } else {
            _primeLayout.setVisibility(View.GONE);
        }

        // selectedCategory is set after the dialog call returns; that is early enough because the
        // join button reads it only when tapped.
        _primeLayout.setOnClickListener(v -> {

            selectPrimeDialog();
            selectedCategory = position;
        });

        // Sends one analytics event per tap and does nothing else.
        _zeroCancelLayout.setOnClickListener(v -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("zerocancel_pageview")
                    .setAction("zerocancel_visit")
                    .setLabel("zerocancel")
                    .setValue(1)
                    .build());
        });


        // Passes offerDetails as it stands at tap time, which is the last header offer parsed for
        // any row.
        _offerImage.setOnClickListener(v -> {
            Intent k = new Intent(activity, FeaturedOfferTncActivity.class);
            k.putExtra("details", offerDetails);
            activity.startActivity(k);
            activity.overridePendingTransition(R.anim.slide_up, 0);
        });


        // Runs on every bind and overwrites the stored value, so it ends up holding the display
        // name of the last bound row with all whitespace removed; "Sedan AC" becomes "SedanAC".
        SPreferences.getinstance().setTaxiType(routes.get(position).getDisplayName().replaceAll("\\s+", ""),
                activity);

        _cabCategory.setText(routes.get(position).getDisplayName());
        // The route's image path is relative and is appended to a fixed base address; Picasso
        // loads it asynchronously into the row's image view.
        String url = "https://www.cabbooking.example/" + routes.get(position).getImgUrl();
        Picasso.with(activity).load(url).into(_cabImages);


        // A static flag from FragmentBook, so every row shows or hides the badge together.
        if (FragmentBook.isAssuredTaxi) {
            _assuredImg.setVisibility(View.VISIBLE);
        } else {
            _assuredImg.setVisibility(View.GONE);
        }

        // Only the second row shows the blinking strip and starts its animation; every other row
        // hides it.
        if (position == 1) {
            _carsFilling.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.blinking_animation);
            _carsFilling.startAnimation(animation);
        } else {
            _carsFilling.setVisibility(View.GONE);
        }

        // The route is read at tap time through the captured position. With a coupon, the fare
        // sent is base minus coupon value, so "1200" and "150" give "1050"; both strings must
        // parse as integers.
        _fareLayout.setOnClickListener(v -> {
            Intent k = new Intent(activity, FareBreakupDeatilsActivity.class);
            if (routes.get(position).getCouponCode() != null) {
                k.putExtra("basefare", String.valueOf(Integer.parseInt(routes.get(position).getBaseFare()) - Integer.parseInt(routes.get(position).getCouponValue())));
            } else {
                k.putExtra("basefare", routes.get(position).getBaseFare());
            }
            k.putExtra("distance", routes.get(position).getApproxDistance());
            k.putExtra("trip", FragmentTaxis.trip);
            k.putExtra("driverda", routes.get(position).getDriverDa());
            k.putExtra("nightCharges", routes.get(position).getNightCharges());
            k.putExtra("serviceTax", routes.get(position).getServiceTax());
            k.putExtra("serviceTaxPercent", routes.get(position).getServiceTaxPercent());
            k.putExtra("extrafare", routes.get(position).getFarePerKm());
            k.putExtra("IsAllInclusiveFare", routes.get(position).getAllInclusive());
            k.putExtra("advance", routes.get(position).getAdvance());
            // Sent as the string "false", not a boolean, so the receiver must read it with
            // getStringExtra.
            k.putExtra("isGst", "false");
            activity.startActivity(k);
            activity.overridePendingTransition(R.anim.slide_up, 0);
        });

        // An empty stored string hides the offer block. If the stored text is not valid JSON, the
        // error is logged and the layout keeps the visibility it had from the row's last use.
        if (!SPreferences.getinstance().getFeaturedOffers(activity).equalsIgnoreCase("")) {
            try {
                featuredOfferView(new JSONObject(SPreferences.getinstance().getFeaturedOffers(activity)), _offerLayout, _offerImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            _offerLayout.setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Scans featuredOffers in order and shows the first entry whose offerDisplay equals HEADER
     * ignoring case, loading its image and saving its details. Entries before the match hide the
     * layout, but the match makes it visible again. With no match the layout ends hidden. A
     * missing key throws JSONException, which is logged and leaves the views as they were at that
     * point.
     */
    private void featuredOfferView(JSONObject obj, LinearLayout offerLayout, ImageView offerImage) {

        try {
            JSONArray jsonArray = obj.getJSONArray("featuredOffers");

            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("offerDisplay").equalsIgnoreCase("HEADER")) {
                    String imagePath = jsonArray.getJSONObject(i).getString("responsiveImagePath");
                    offerDetails = jsonArray.getJSONObject(i).getString("offerDetails");
                    String url = "https://www.cabbooking.example/" + imagePath;
                    offerLayout.setVisibility(View.VISIBLE);
                    offerImage.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(url).into(offerImage);
                    break;
                } else {
                    offerLayout.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a full-screen, cancelable dialog for choosing one of three membership plans, then
     * loads the plans and fills the details of the current selection. Join needs the activity to
     * be a FragmentActivity because of the cast there.
     */
    void selectPrimeDialog() {

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_aha_prime);
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout _primeSteps = dialog.findViewById(R.id.prime_steps_layout);
        LinearLayout _faq = dialog.findViewById(R.id.faq_layout);
        TextView joinNow = dialog.findViewById(R.id.join_now);

        ImageView closeDialog = dialog.findViewById(R.id.close);
        TextView noOfTrips = dialog.findViewById(R.id.no_of_trips);
        TextView discount = dialog.findViewById(R.id.discount);
        TextView validity = dialog.findViewById(R.id.validity);
        mPrime1 = dialog.findViewById(R.id.prime1);
        mPrime2 = dialog.findViewById(R.id.prime2);
        mPrime3 = dialog.findViewById(R.id.prime3);
        mCircle1 = dialog.findViewById(R.id.circle1);
        mCircle2 = dialog.findViewById(R.id.circle2);
        mCircle3 = dialog.findViewById(R.id.circle3);
        mRs1 = dialog.findViewById(R.id.rs1);
        mRs2 = dialog.findViewById(R.id.rs2);
        mRs3 = dialog.findViewById(R.id.rs3);
        mAmount1 = dialog.findViewById(R.id.amount1);
        mAmount2 = dialog.findViewById(R.id.amount2);
        mAmount3 = dialog.findViewById(R.id.amount3);
        TextView planType = dialog.findViewById(R.id.plan_type);
        mDiscountTrip1 = dialog.findViewById(R.id.discount_per_trip1);
        mDiscountTrip2 = dialog.findViewById(R.id.discount_per_trip2);
        mDiscountTrip3 = dialog.findViewById(R.id.discount_per_trip3);

        // Only the plan chooser is shown; the steps and FAQ sections of the shared layout are
        // hidden.
        _primeSteps.setVisibility(View.GONE);
        _faq.setVisibility(View.GONE);

        // Resets to the middle plan so the next dialog opens with it.
        closeDialog.setOnClickListener(v -> {
            selectedPosition = 1;
            dialog.dismiss();
        });
        // Back resets the choice the same way.
        dialog.setOnCancelListener(d -> selectedPosition = 1);

        // Order matters here. Preferences are written first so the confirm screen can read the
        // chosen plan and route, then the fragment is replaced, and only then does the dialog
        // close.
        joinNow.setOnClickListener(v -> {

            SPreferences.getinstance().setPrimeSelected(activity, true);
            SPreferences.getinstance().setSelectedMemebership(activity, selectedPosition);
            try {
                // selectedCategory indexes both this stored array and routes, so the two must
                // share order. A parse failure or a missing index skips saving the route object,
                // and the flow carries on.
                JSONArray jsonArray = new JSONArray(SPreferences.getinstance().getRouteArray(activity));
                JSONObject obj = jsonArray.getJSONObject(selectedCategory);
                SPreferences.getinstance().setSelectedRouteObj(activity,obj.toString());
            } catch (JSONException e) {
            }

            Bundle _bundle = new Bundle();
            _bundle.putParcelableArrayList("routes", routes);
            _bundle.putString("position", String.valueOf(selectedCategory));
            _bundle.putString("onDate", FragmentTaxis.onDate);
            _bundle.putString("returnDate", FragmentTaxis.returnDate);
            _bundle.putString("trip", FragmentTaxis.trip);
            _bundle.putBoolean("isPrimeSelected", true);
            // Fee of the highlighted plan; selectedPosition 2 sends the third plan's fee.
            _bundle.putString("membershipPlanValue", ahaGold.get(selectedPosition).getFees());
            // Same coupon rule as the fare breakup click, so the confirm screen receives the same
            // fare that screen shows.
            if (routes.get(selectedCategory).getCouponCode() != null) {
                _bundle.putString("basefare", String.valueOf(Integer.parseInt(routes.get(selectedCategory).getBaseFare()) - Integer.parseInt(routes.get(selectedCategory).getCouponValue())));
            } else {
                _bundle.putString("basefare", routes.get(selectedCategory).getBaseFare());
            }
            _bundle.putString("distance", routes.get(selectedCategory).getApproxDistance());
            _bundle.putString("trip", FragmentTaxis.trip);
            _bundle.putString("driverda", routes.get(selectedCategory).getDriverDa());
            _bundle.putString("nightCharges", routes.get(selectedCategory).getNightCharges());
            _bundle.putString("serviceTax", routes.get(selectedCategory).getServiceTax());
            _bundle.putString("serviceTaxPercent", routes.get(selectedCategory).getServiceTaxPercent());
            _bundle.putString("extrafare", routes.get(selectedCategory).getFarePerKm());
            _bundle.putBoolean("IsAllInclusiveFare", routes.get(selectedCategory).getAllInclusive());
            _bundle.putString("advance", routes.get(selectedCategory).getAdvance());

            // The cast throws ClassCastException if the adapter was built with a plain Activity.
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentConfirmBooking fragmentN = new FragmentConfirmBooking();
            fragmentN.setArguments(_bundle);
            FragmentTransaction fragmentTransactionN = fragmentManager.beginTransaction();
            fragmentTransactionN.replace(R.id.container, fragmentN);
            fragmentTransactionN.commit();

            // Waits about one second on a separate thread, then dismisses the dialog; an interrupt
            // cuts the wait short.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                dialog.dismiss();
            }).start();
        });

        // Each tab sets selectedPosition to its own index, highlights itself, dims the other two,
        // and rewrites the four detail texts and the join button from that plan. A fee of 999
        // gives "Select Plan @ " followed by the rupee string and 999.
        mPrime1.setOnClickListener(v -> {

            selectedPosition = 0;
            selectedTab(mPrime1, mCircle1, mRs1, mAmount1, mDiscountTrip1);
            unSelectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);
            unSelectedTab(mPrime3, mCircle3, mRs3, mAmount3, mDiscountTrip3);
            noOfTrips.setText(ahaGold.get(selectedPosition).getNoOfTrips());
            discount.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
            validity.setText(String.format("%s Months", ahaGold.get(selectedPosition).getPlanDurationInMonth()));
            planType.setText(ahaGold.get(selectedPosition).getPlan());
            joinNow.setText(String.format("Select Plan @ %s %s", activity.getResources().getString(R.string.rs), ahaGold.get(selectedPosition).getFees()));

        });

        // Same pattern as the first tab, for index 1.
        mPrime2.setOnClickListener(v -> {

            selectedPosition = 1;
            unSelectedTab(mPrime1, mCircle1, mRs1, mAmount1, mDiscountTrip1);
            selectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);
            unSelectedTab(mPrime3, mCircle3, mRs3, mAmount3, mDiscountTrip3);
            noOfTrips.setText(ahaGold.get(selectedPosition).getNoOfTrips());
            discount.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
            validity.setText(String.format("%s Months", ahaGold.get(selectedPosition).getPlanDurationInMonth()));
            planType.setText(ahaGold.get(selectedPosition).getPlan());
            joinNow.setText(String.format("Select Plan @ %s %s", activity.getResources().getString(R.string.rs), ahaGold.get(selectedPosition).getFees()));
        });

        // Same pattern as the first tab, for index 2.
        mPrime3.setOnClickListener(v -> {

            selectedPosition = 2;
            unSelectedTab(mPrime1, mCircle1, mRs1, mAmount1, mDiscountTrip1);
            unSelectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);
            selectedTab(mPrime3, mCircle3, mRs3, mAmount3, mDiscountTrip3);
            noOfTrips.setText(ahaGold.get(selectedPosition).getNoOfTrips());
            discount.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
            validity.setText(String.format("%s Months", ahaGold.get(selectedPosition).getPlanDurationInMonth()));
            planType.setText(ahaGold.get(selectedPosition).getPlan());
            joinNow.setText(String.format("Select Plan @ %s %s", activity.getResources().getString(R.string.rs), ahaGold.get(selectedPosition).getFees()));

        });
        try {
            Gson gson = new Gson();
            // Parsing into a JSONObject first rejects stored text that is not a JSON object, which
            // lands in the catch below.
            JSONObject jObj = new JSONObject(SPreferences.getinstance().getAhaGold(activity));
            // ahaGold is filled only here, after the tab listeners are attached. The listeners
            // read it at click time, not at build time. The stored JSON must hold at least three
            // plans; with fewer, the get(2) call throws, and the catch closes the dialog.
            ahaGold = gson.fromJson(SPreferences.getinstance().getAhaGold(activity), BaseAhaPrimeMembership.class).ahaGold;

            // The three tab labels show each plan's discount per trip, by fixed index.
            mAmount1.setText(ahaGold.get(0).getDiscountPerTrip());
            mAmount2.setText(ahaGold.get(1).getDiscountPerTrip());
            mAmount3.setText(ahaGold.get(2).getDiscountPerTrip());
            // selectedPosition is 1 here whenever close or back ended the last dialog, so the
            // middle plan's details are shown first.
            noOfTrips.setText(ahaGold.get(selectedPosition).getNoOfTrips());
            discount.setText(ahaGold.get(selectedPosition).getDiscountPerTrip());
            validity.setText(String.format("%s Months", ahaGold.get(selectedPosition).getPlanDurationInMonth()));
            planType.setText(ahaGold.get(selectedPosition).getPlan());
            joinNow.setText(String.format("Select Plan @ %s %s", activity.getResources().getString(R.string.rs), ahaGold.get(selectedPosition).getFees()));
            // Highlights the middle tab to match that default; the other two tabs keep their
            // layout styling until one is clicked.
            selectedTab(mPrime2, mCircle2, mRs2, mAmount2, mDiscountTrip2);

        } catch (Exception e) {
            // Without three plans there is nothing to join.
            dialog.dismiss();
        }
    }

    /**
     * Raises the chosen tab: 75 dp high against 70 dp for the others, converted with rounding, so
     * density 2.0 gives 150 px. Elevation is set only on Lollipop and later, where setElevation
     * exists. It also parses the current plan's id, so ahaGold must already be loaded, with
     * numeric ids.
     */
    private void selectedTab(LinearLayout layout, ImageView circle, TextView rsTextView, TextView amountTextView, TextView discountTextview) {

        final float scale = activity.getResources().getDisplayMetrics().density;
        int pixels = (int) (75 * scale + 0.5f);
        // Width 0 with weight 1 splits the row evenly among the three tabs, and bottom gravity
        // lets the taller tab rise above its neighbours.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(0, pixels, 1.0f);
        l.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(l);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setElevation(10);
        }
        layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        rsTextView.setTextColor(activity.getResources().getColor(R.color.dark_orange));
        amountTextView.setTextColor(activity.getResources().getColor(R.color.dark_orange));
        discountTextview.setTextColor(activity.getResources().getColor(R.color.dark_orange));
        circle.setColorFilter(activity.getResources().getColor(R.color.dark_orange));

        int id = Integer.parseInt(ahaGold.get(selectedPosition).getId());
    }

    /**
     * Inverse of selectedTab: 70 dp, so density 1.5 gives 105 px, no elevation, a light gray
     * background and gray text and circle.
     */
    private void unSelectedTab(LinearLayout layout, ImageView circle, TextView rsTextView, TextView amountTextView, TextView discountTextview) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        int pixels = (int) (70 * scale + 0.5f);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(0, pixels, 1.0f);
        l.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(l);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setElevation(0);
        }
        layout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        rsTextView.setTextColor(activity.getResources().getColor(R.color.gray));
        amountTextView.setTextColor(activity.getResources().getColor(R.color.gray));
        discountTextview.setTextColor(activity.getResources().getColor(R.color.gray));
        circle.setColorFilter(activity.getResources().getColor(R.color.gray));
    }

}
