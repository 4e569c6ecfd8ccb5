/*
 * Shows the details of one booking from values passed in the launching intent, and lets the user
 * call support or save the screen as an image. onCreate looks up every view, then fills in fares,
 * addresses, cab, trip type, rating stars and formatted dates from string extras. It also wires
 * the support, download and back buttons. All of this runs inside one try block, so the first
 * exception skips every later step and is only logged to Crashlytics.
 */
package com.pelnetia.Controller.BookingHistory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.Feedback.FeedbackActivity;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The date patterns below are built without a locale, so month names follow the device's default
 * locale, while the time format is fixed to US.
 */
@SuppressLint("SimpleDateFormat")
public class HistoryBookingActivity extends AppCompatActivity {
    TextView mPickupAdd, mDropAdd, mAdvance, mBookingCode, mBaseFare, mFromCity, mToCity, mStartDate, mReturnDate, mCabType, mTripType, mTripTime, mDistance,
            mExtraKmCharges, mDriverName;
    ImageView mBack;
    String[] arrayString;
    LinearLayout download, mReturnLayout, mLayoutDropAddress, mCancelBooking, mSupport, mDriverLayout, mStarLayout;
    String startDate, returnDate, bookingStatus, tripType, id;
    Activity mActivity = this;
    /**
     * Read from the extras. Only when it is true are the support and download buttons shown and
     * the driver name checked; when false their visibility stays as the layout sets it.
     */
    Boolean isFromHistory;
    ImageView mStar1, mStar2, mStar3, mStar4, mStar5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_booking);

        try {

            Intent intent = getIntent();
            mAdvance = (TextView) findViewById(R.id.advance);
            mBookingCode = (TextView) findViewById(R.id.tv_bookingcode);
            mBaseFare = (TextView) findViewById(R.id.basefare);
            mPickupAdd = (TextView) findViewById(R.id.tv_pickupadd);
            mDropAdd = (TextView) findViewById(R.id.tv_dropadd);
            mFromCity = (TextView) findViewById(R.id.tv_fromcity);
            mToCity = (TextView) findViewById(R.id.tv_tocity);
            mStartDate = (TextView) findViewById(R.id.tv_startdate);
            mReturnDate = (TextView) findViewById(R.id.tv_retundate);
            mBack = (ImageView) findViewById(R.id.back);
            mLayoutDropAddress = (LinearLayout) findViewById(R.id.rl_dropAdd);
            mCancelBooking = (LinearLayout) findViewById(R.id.cancel_booking);
            mCabType = (TextView) findViewById(R.id.cabtype);
            download = (LinearLayout) findViewById(R.id.download);
            mReturnLayout = (LinearLayout) findViewById(R.id.return_layout);
            mTripType = (TextView) findViewById(R.id.trip_type);
            mTripTime = (TextView) findViewById(R.id.trip_time);
            mSupport = (LinearLayout) findViewById(R.id.aha_support);
            mDistance = (TextView) findViewById(R.id.distance);
            mExtraKmCharges = (TextView) findViewById(R.id.extraKmCharges);
            mDriverName = (TextView) findViewById(R.id.driverName);
            mDriverLayout = (LinearLayout) findViewById(R.id.driver_layout);
            mStarLayout = (LinearLayout) findViewById(R.id.star_layout);
            mStar1 = findViewById(R.id.star1);
            mStar2 = findViewById(R.id.star2);
            mStar3 = findViewById(R.id.star3);
            mStar4 = findViewById(R.id.star4);
            mStar5 = findViewById(R.id.star5);

            isFromHistory = intent.getBooleanExtra("isFromHistory", false);


            // Each amount is the rs string resource followed by the raw extra text; a missing
            // extra appends the text null.
            mAdvance.setText("" + getApplicationContext().getResources().getString(R.string.rs) + intent.getStringExtra("advance"));
            mBookingCode.setText("PNR: " + intent.getStringExtra("bookingcode"));
            mBaseFare.setText(getApplicationContext().getResources().getString(R.string.rs) + intent.getStringExtra("baseFare"));
            mPickupAdd.setText(intent.getStringExtra("pickupAdd"));
            mDropAdd.setText(intent.getStringExtra("dropAdd"));
            mFromCity.setText(intent.getStringExtra("fromCity"));
            mToCity.setText(intent.getStringExtra("toCity"));
            String taxiDetails = intent.getStringExtra("cab");
            tripType = intent.getStringExtra("tripYype");
            // A missing or empty cab leaves the cab label as the layout sets it.
            if(taxiDetails != null && !taxiDetails.equalsIgnoreCase("")){
                arrayString = taxiDetails.split(";");

                // Only the text before the first semicolon is used, and only what follows the first
                // AHA in it. For XAHAMini;4 the segment is XAHAMini, the suffix is Mini, and the label
                // reads AHA Mini. Without AHA, indexOf gives -1, so the first two characters are
                // dropped.
                String cabCode = arrayString[0];
                String cabCategory = cabCode.substring(cabCode.indexOf("AHA") + 3);
                mCabType.setText("AHA " + cabCategory);
            }
            id = intent.getStringExtra("id");
            startDate = intent.getStringExtra("onDate");
            bookingStatus = intent.getStringExtra("status");
            mDistance.setText(intent.getStringExtra("distance") + " KMs");
            mExtraKmCharges.setText(getApplicationContext().getResources().getString(R.string.rs) + intent.getStringExtra("extraKmcharge") + " per Km");
            returnDate = intent.getStringExtra("returnDate");
            // A return date marks a round trip and hides the drop address row; without one, the
            // return-date row is hidden instead.
            if (returnDate != null) {
                mLayoutDropAddress.setVisibility(View.GONE);
                mTripType.setText("Round trip");
            } else {
                mTripType.setText("One way");
                mReturnLayout.setVisibility(View.GONE);
            }

            // The trip type from the extras, when present, replaces the label chosen just above.
            if (tripType != null) {
                mTripType.setText(String.format("%s", tripType));
            }

            // FragmentUpcoming never sets rating, so when opened from there the star row is
            // hidden.
            if (intent.getStringExtra("rating") != null) {
                mStarLayout.setVisibility(View.VISIBLE);
                // A non-numeric rating throws here and skips the rest of setup. Ratings 1 to 5
                // show that many stars from the left and 0 hides the row. Any other number leaves
                // the row visible with the stars as the layout defines them.
                int rating = Integer.parseInt(intent.getStringExtra("rating"));
                if (rating == 5) {
                    mStar1.setVisibility(View.VISIBLE);
                    mStar2.setVisibility(View.VISIBLE);
                    mStar3.setVisibility(View.VISIBLE);
                    mStar4.setVisibility(View.VISIBLE);
                    mStar5.setVisibility(View.VISIBLE);
                } else if (rating == 4) {
                    mStar1.setVisibility(View.VISIBLE);
                    mStar2.setVisibility(View.VISIBLE);
                    mStar3.setVisibility(View.VISIBLE);
                    mStar4.setVisibility(View.VISIBLE);
                    mStar5.setVisibility(View.GONE);
                } else if (rating == 3) {
                    mStar1.setVisibility(View.VISIBLE);
                    mStar2.setVisibility(View.VISIBLE);
                    mStar3.setVisibility(View.VISIBLE);
                    mStar4.setVisibility(View.GONE);
                    mStar5.setVisibility(View.GONE);
                } else if (rating == 2) {
                    mStar1.setVisibility(View.VISIBLE);
                    mStar2.setVisibility(View.VISIBLE);
                    mStar3.setVisibility(View.GONE);
                    mStar4.setVisibility(View.GONE);
                    mStar5.setVisibility(View.GONE);
                } else if (rating == 1) {
                    mStar1.setVisibility(View.VISIBLE);
                    mStar2.setVisibility(View.GONE);
                    mStar3.setVisibility(View.GONE);
                    mStar4.setVisibility(View.GONE);
                    mStar5.setVisibility(View.GONE);
                } else if (rating == 0) {
                    mStarLayout.setVisibility(View.GONE);
                }
            } else {
                mStarLayout.setVisibility(View.GONE);

            }


            // onDate is parsed as a timestamp without a zone and feeds two labels: day, short
            // month and year, and a 12-hour time with AM/PM.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

            Date fromDate;
            String output;
            String tripTime;
            // A ParseException leaves both labels as the layout sets them, and setup carries on.
            try {
                fromDate = inputFormat.parse(intent.getStringExtra("onDate"));
                output = outputFormat.format(fromDate);
                tripTime = timeFormat.format(fromDate);
                mStartDate.setText(output);
                mTripTime.setText(tripTime);
            } catch (ParseException e) {
            }

            // The call starts only if CALL_PHONE is already granted; otherwise the tap returns
            // silently and no permission is requested here.
            mSupport.setOnClickListener(v -> {
                Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100123"));
                if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent1);
            });

            // When opened from history with no driver name, the driver row, support and download
            // are all hidden together.
            if (isFromHistory) {
                mSupport.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("driverName") != null) {
                    mDriverLayout.setVisibility(View.VISIBLE);
                    mDriverName.setText("Your trip with " + intent.getStringExtra("driverName"));
                } else {
                    mDriverLayout.setVisibility(View.GONE);
                    mSupport.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                }
            }

            // A completed trip not rated yet can be rated; FeedbackActivity reads the booking as
            // JSON (travellerName, trips.id, trips.route) and offers a 100/- coupon for the feedback.
            if (isFromHistory && "COMPLETED".equalsIgnoreCase(bookingStatus) && intent.getStringExtra("rating") == null) {
                JSONObject route = new JSONObject().put("fromCity", intent.getStringExtra("fromCity"))
                        .put("toCity", intent.getStringExtra("toCity"));
                String booking = new JSONObject().put("travellerName", SPreferences.getinstance().getUser(this))
                        .put("trips", new JSONObject().put("id", intent.getStringExtra("tripId")).put("route", route)).toString();
                TextView rateTrip = findViewById(R.id.rate_trip);
                rateTrip.setVisibility(View.VISIBLE);
                rateTrip.setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)
                        .putExtra("bookingObject", booking).putExtra("addOfferValue", "100")));
            }

            // Saves a screenshot of the whole window as a JPEG in the external storage root, named
            // after the booking code.
            download.setOnClickListener(v -> {

                File file = null;
                try {

                    String filePath = Environment.getExternalStorageDirectory().toString() + "/" + intent.getStringExtra("bookingcode") + ".jpg";

                    View view = getWindow().getDecorView().getRootView();
                    // The drawing cache must be enabled for getDrawingCache to return the rendered
                    // window, and the bitmap is built before caching is switched off again.
                    view.setDrawingCacheEnabled(true);
                    Bitmap screenShot = Bitmap.createBitmap(view.getDrawingCache());
                    view.setDrawingCacheEnabled(false);
                     file = new File(filePath);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting.
                    screenShot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                } finally {
                    // Shown from finally, so the dialog appears after an IOException as well as
                    // after a successful write, and tells which happened.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setIcon(getResources().getDrawable(R.drawable.invoice));
                    builder.setMessage(file != null ? "Invoice saved in " + file.getAbsolutePath() : "The invoice could not be saved");
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    builder.create();
                    builder.show();
                }

            });


            mBack.setOnClickListener(v -> {
                finish();
            });


            //Get Return Date
            if (returnDate != null) {
                // Only the date part of the return is shown; unlike onDate, no time is extracted.
                SimpleDateFormat inputFormats = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat outputFormats = new SimpleDateFormat("dd-MMM-yyyy");
                Date fromDates;
                String outputs;
                try {
                    fromDates = inputFormats.parse(intent.getStringExtra("returnDate"));
                    outputs = outputFormats.format(fromDates);
                    mReturnDate.setText(outputs);
                } catch (ParseException e) {
                }
            }

        } catch (Exception e) {
            // Only the message is logged and nothing is rethrown, so the screen stays open with
            // whatever was filled in before the failure, and the back image still closes it.
            Crashlytics.log(e.getMessage());
            findViewById(R.id.back).setOnClickListener(v -> finish());
        }
    }

    /**
     * Left empty, so the system back key does nothing, and the back image's finish call is the way
     * out.
     */
    @Override
    public void onBackPressed() {

    }


}
