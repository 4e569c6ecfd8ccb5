/*
 * Shows one cab booking from Intent extras and lets the rider act on it: cancel it, share their
 * location or ask for the driver's, raise a trip issue, call the driver or support, and save a
 * screenshot of the screen. onCreate fills the views and picks one of two modes: a just-booked
 * view when isFromThankyou is set, or a view of an existing booking that depends on its status.
 * Each server call goes through WebServiceClient, and this activity is registered as its Response
 * listener. Before each request the code sets the urlType field, and gotoGetResponse reads it to
 * decide how to handle the reply, so only the most recent request type is remembered. Date strings
 * set up in onCreate (currentTime, tripStartTime) are read later by the cancel dialog.
 */
package com.pelnetia.Controller.Fragment.CreatedBooking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.Book.GPSTracker;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Controller.RaiseIssue.SelectIssueActivity;
import com.pelnetia.Controller.RaiseIssue.SuggestedIssuesActivity;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Response so that every WebServiceClient started here calls back into gotoGetResponse.
 * The lint suppression covers the SimpleDateFormat instances that are built without an explicit
 * locale.
 */
@SuppressLint("SimpleDateFormat")
public class CreatedBooking extends AppCompatActivity implements Response{

    LinearLayout mDriverDetails,mSupport,mNoDriverDetails,mReturnLayout,mLocationLayout,mExtraKmLayout,mLayoutDropAddress;
    ImageView mBack;
    TextView mAdvance,mBookingCode,mBaseFare,mPickupAdd,mDropAdd,mFromCity,mTripType,mExtraKmCharges,mDistance,trip_cost;
    TextView mToCity,mCabType,mCancelBooking,mReportIssueLayout,mTripTime,mStartDate,mReturnDate,mShareLocation,mReqLocation;
    /**
     * id is the booking id sent by the cancel request and is filled only in the existing-booking
     * branch of onCreate. tripType drives which rows and labels are shown, both in onCreate and
     * for the return date.
     */
    String id,taxiType="",startDate,bookingCode,tripType ="";
    LinearLayout download;
    /**
     * locationLink is written by gotocurrentlocation just before gotosharelocation reads it.
     * driverContact comes from the "call" extra and is dialled only when it is neither null nor
     * "0".
     */
    String returnDate,bookingStatus,tripCost,locationLink,driverContact="",returnDateText,tripId;
    Activity mActivity = this;
    /**
     * These are boxed Doubles taken from GPSTracker; lat is null-checked before the location is
     * shared.
     */
    Double lat,lng;
    /**
     * Formatted once in onCreate with the pattern dd-MMM-yyyy HH:mm:ss and never refreshed, so the
     * cancel dialog measures from the moment the screen was created.
     */
    String currentTime;

    /**
     * Built in the same dd-MMM-yyyy HH:mm:ss shape as currentTime, so the cancel dialog can parse
     * both with one formatter.
     */
    String tripStartTime;
    /**
     * Tells gotoGetResponse which request a reply belongs to. It is overwritten on every request,
     * so a slow reply to an earlier call would be handled as the latest type.
     */
    String urlType ;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_booking);
        // The whole setup is wrapped in one catch-all: if any step throws, for example on a
        // missing extra, the steps after it are skipped and no listeners are attached.
        try {
            // Runs before the views are bound; it only asks for permissions when location is not yet
            // granted.
            checkPermissions();
            Intent intent = getIntent();
            mAdvance = (TextView)findViewById(R.id.advance);
            mBookingCode = (TextView) findViewById(R.id.tv_bookingcode);
            mBaseFare = (TextView)findViewById(R.id.basefare);
            mPickupAdd = (TextView)findViewById(R.id.tv_pickupadd);
            trip_cost = (TextView)findViewById(R.id.trip_cost);
            mDropAdd = (TextView)findViewById(R.id.tv_dropadd);
            mFromCity = (TextView)findViewById(R.id.tv_fromcity);
            mToCity = (TextView)findViewById(R.id.tv_tocity);
            mStartDate = (TextView)findViewById(R.id.tv_startdate);
            mReturnDate = (TextView)findViewById(R.id.tv_retundate);
            mBack = (ImageView)findViewById(R.id.back);
            mLayoutDropAddress = (LinearLayout)findViewById(R.id.rl_dropAdd);
            mDriverDetails = (LinearLayout)findViewById(R.id.driverdetails);
            mCancelBooking = (TextView)findViewById(R.id.cancel_booking);
            mCabType = (TextView)findViewById(R.id.cabtype);
            download = (LinearLayout)findViewById(R.id.download);
            mTripType = (TextView)findViewById(R.id.trip_type);
            mReturnLayout = (LinearLayout)findViewById(R.id.return_layout);
            mTripTime = (TextView)findViewById(R.id.trip_time);
            mSupport = (LinearLayout)findViewById(R.id.aha_support);
            mDistance = (TextView)findViewById(R.id.distance);
            mNoDriverDetails = (LinearLayout)findViewById(R.id.no_driverdetails);
            mExtraKmCharges = (TextView) findViewById(R.id.extraKmCharges);
            mExtraKmLayout = (LinearLayout) findViewById(R.id.layout_extraKm);
            mShareLocation = (TextView) findViewById(R.id.shareLocation);
            mLocationLayout = (LinearLayout)findViewById(R.id.location);
            mReqLocation = (TextView)findViewById(R.id.req_location);
            mReportIssueLayout = (TextView)findViewById(R.id.Report_issue);

            // Amounts are shown as the R.string.rs text followed by the raw extra, with no number
            // formatting.
            mAdvance.setText(getApplicationContext().getResources().getString(R.string.rs)+intent.getStringExtra("advance"));
            mBookingCode.setText("PNR: "+intent.getStringExtra("bookingcode"));
            mBaseFare.setText(getApplicationContext().getResources().getString(R.string.rs)+intent.getStringExtra("baseFare"));
            mPickupAdd.setText(intent.getStringExtra("pickupAdd"));
            mDropAdd.setText(intent.getStringExtra("dropAdd"));
            mFromCity.setText(intent.getStringExtra("fromCity"));

            mToCity.setText(intent.getStringExtra("toCity"));
            bookingCode = (intent.getStringExtra("bookingcode"));
            startDate = (intent.getStringExtra("onDate"));
            tripCost = intent.getStringExtra("tripCost");
            // The extra key is read exactly as "tripYype". The value must be non-null, because
            // both branches below call equalsIgnoreCase on it.
            tripType=intent.getStringExtra("tripYype");
            taxiType = intent.getStringExtra("taxiType");
            driverContact = intent.getStringExtra("call");

            mDistance.setText(intent.getStringExtra("distance")+" KMs");
            // The trip cost row is hidden but its text is still set, so making it visible needs no
            // other change.
            trip_cost.setVisibility(View.GONE);
            trip_cost.setText(getApplicationContext().getResources().getString(R.string.rs)+tripCost);



            // Just-booked mode: no driver has been assigned yet, so the driver, cancel, extra-km,
            // report-issue and location sections are hidden.
            if(intent.getBooleanExtra("isFromThankyou",false)){

                mExtraKmCharges.setVisibility(View.GONE);
                mCancelBooking.setVisibility(View.GONE);
                mCabType.setText(intent.getStringExtra("cab"));
                mDriverDetails.setVisibility(View.GONE);
                mNoDriverDetails.setVisibility(View.VISIBLE);
                mExtraKmLayout.setVisibility(View.GONE);
                mReportIssueLayout.setVisibility(View.GONE);
                mLocationLayout.setVisibility(View.GONE);

                // The same params object, with weight 1.5, goes to both support and download, so
                // the two take equal shares of the parent's spare space once the other actions are
                // hidden.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1.5f
                );

                mSupport.setLayoutParams(params);
                download.setLayoutParams(params);

                returnDate = intent.getStringExtra("returnDate");

                // A return date equal to the literal "nullT00:00:00" (compared ignoring case)
                // means there is no return leg, so the return row is hidden. Otherwise the drop
                // address row is hidden instead.
                if(returnDate.equalsIgnoreCase("nullT00:00:00")) {
                    mReturnLayout.setVisibility(View.GONE);
                }else {
                    mLayoutDropAddress.setVisibility(View.GONE);
                }

                // A trip type that matches none of these strings leaves mTripType with whatever
                // text the layout gave it.
                if (tripType.equalsIgnoreCase("oneWay")) {
                    mTripType.setText("One Way Trip");
                }else if (tripType.equalsIgnoreCase("roundTrip")) {
                    mTripType.setText("Round Trip");
                }else if(tripType.equalsIgnoreCase("rtPackage")){
                    mTripType.setText("Multicity Trip");
                }else if(tripType.equalsIgnoreCase("airportTransfer")){
                    mTripType.setText("Airport Trip");
                }else if(tripType.equalsIgnoreCase("hourlyRental")){
                    mTripType.setText("Hourly Trip");
                }
            }else {

                // Existing-booking mode: cancel, report-issue and the extra-km charge are shown,
                // and the driver section depends on the status.
                mLocationLayout.setVisibility(View.VISIBLE);
                mReportIssueLayout.setVisibility(View.VISIBLE);
                bookingStatus = (intent.getStringExtra("status"));
                mCabType.setText(intent.getStringExtra("cab"));
                id=intent.getStringExtra("id");
                mCancelBooking.setVisibility(View.VISIBLE);
                mExtraKmCharges.setVisibility(View.VISIBLE);
                mExtraKmCharges.setText(getApplicationContext().getResources().getString(R.string.rs)+intent.getStringExtra("extraKmcharge")+" per Km");

                // Driver details and the share/request location buttons appear only when the
                // status is ACCEPTED or ONTRIP, ignoring case; any other status shows the
                // no-driver panel.
                if(bookingStatus.equalsIgnoreCase("ACCEPTED") || bookingStatus.equalsIgnoreCase("ONTRIP")) {
                    mDriverDetails.setVisibility(View.VISIBLE);
                    mNoDriverDetails.setVisibility(View.GONE);

                    TextView mDriverName,mCarNumber,mCarModel,mOtp;
                    ImageView mCallDriver;
                    mDriverName = (TextView)findViewById(R.id.driverName);
                    mCarNumber = (TextView)findViewById(R.id.carNumber);
                    mCarModel =(TextView) findViewById(R.id.model);
                    mOtp =(TextView) findViewById(R.id.otp);
                    mCallDriver = (ImageView)findViewById(R.id.callDriver);
                    mReqLocation.setVisibility(View.VISIBLE);
                    mShareLocation.setVisibility(View.VISIBLE);

                    mDriverName.setText(intent.getStringExtra("driverName"));
                    mCarNumber.setText(intent.getStringExtra("rc"));
                    mCarModel.setText(intent.getStringExtra("cabModel"));
                    mOtp.setText(intent.getStringExtra("otp"));

                    mCallDriver.setOnClickListener(view->{

                        try {
                            // When the stored preference equals YES, the call goes to the fixed
                            // number; otherwise it goes straight to driverContact. ACTION_CALL
                            // needs CALL_PHONE, and the empty catch swallows the SecurityException
                            // thrown when that permission is missing.
                            if(SPreferences.getinstance().getCallThroughExotel(mActivity).equalsIgnoreCase("YES")){
                                Intent in =new Intent(Intent.ACTION_CALL, Uri.parse("tel:01100000000"));
                                startActivity(in);
                            }else{
                                if (driverContact != null && !driverContact.equalsIgnoreCase("0")) {
                                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverContact));
                                    startActivity(in);
                                }
                            }
                        }catch (Exception e){
                        }
                    });

                }else {
                    mDriverDetails.setVisibility(View.GONE);
                    mNoDriverDetails.setVisibility(View.VISIBLE);
                    mReqLocation.setVisibility(View.GONE);
                    mShareLocation.setVisibility(View.GONE);

                }



                returnDate = intent.getStringExtra("returnDate");

                // roundTrip and rtPackage hide the drop address. Any type not listed here,
                // "oneWay" included, falls to the else branch, which labels it One Way and hides
                // the return row. airportTransfer and hourlyRental keep both rows.
                if(tripType.equalsIgnoreCase("roundTrip")){
                    mLayoutDropAddress.setVisibility(View.GONE);
                    mTripType.setText("Round Trip");

                }

                else if(tripType.equalsIgnoreCase("rtPackage")){
                    mLayoutDropAddress.setVisibility(View.GONE);
                    mTripType.setText("Multi City");
                }else if(tripType.equalsIgnoreCase("airportTransfer")){
                    mTripType.setText("Airport Transfer");
                }else if(tripType.equalsIgnoreCase("hourlyRental")){
                    mTripType.setText("Hourly Rental");
                }else {
                    mTripType.setText("One Way Trip");

                    mReturnLayout.setVisibility(View.GONE);
                }

            }


            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            currentTime = df.format(c.getTime());


            // onDate arrives as yyyy-MM-dd'T'HH:mm:ss. It is reformatted into a display date and a
            // 12-hour US-locale time, and its date part plus 24-hour time are joined with a space
            // to form tripStartTime.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM-yyyy");
            SimpleDateFormat formatterTime = new SimpleDateFormat("hh:mm a", Locale.US);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            try {
                Date date  = formatter.parse(intent.getStringExtra("onDate"));
                String str1 = formatter1.format(date);
                mStartDate.setText(str1);
                mTripTime.setText(formatterTime.format(date));
                String str2 = format.format(date);

                tripStartTime = str1+" "+str2;

            }catch (ParseException e){
            }

            // The support call quietly does nothing when CALL_PHONE is not granted; the permission
            // is not requested here.
            mSupport.setOnClickListener(view->{
                Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:8000000000"));
                if (ActivityCompat.checkSelfPermission(getApplication(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(in);
            });

           // The cancel confirmation is a bottom-anchored dialog. Its width and height are copied
           // into the window attributes after show(), when the window exists and can take them.
           mCancelBooking.setOnClickListener(view->{

               Dialog mBottomSheetDialog = new Dialog(mActivity, R.style.DialogSlideAnim);
               mBottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
               Window window = mBottomSheetDialog.getWindow();
               window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
               WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
               mBottomSheetDialog.setContentView(R.layout.dialog_cancel_booking);
               mBottomSheetDialog.setCancelable(true);
               mBottomSheetDialog.show();
               layoutParams.copyFrom(window.getAttributes());
               layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
               layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
               window.setAttributes(layoutParams);
               window.setGravity(Gravity.BOTTOM);


               TextView yes = mBottomSheetDialog.findViewById(R.id.yes);
               TextView no = mBottomSheetDialog.findViewById(R.id.no);
               TextView mRefundText = mBottomSheetDialog.findViewById(R.id.refund_text);


               Date date1 = null;
               try {
                  // Both strings were produced with df's pattern, so df parses them back.
                  // printDifference then returns the whole-day gap from now to the trip start.
                  date1 = df.parse(currentTime);
                   Date date2 = null;

                   try {
                       date2 = df.parse(tripStartTime);
                       printDifference(date1,date2);


                   }
                   catch (ParseException e){

                   }


               }
               catch (ParseException e){

               }


               // Yes closes the dialog before sending the cancel request; the outcome comes back
               // through the final branch of gotoGetResponse.
               yes.setOnClickListener(v -> {
                   mBottomSheetDialog.dismiss();
                   gotocanCelledBooking();
               });

               no.setOnClickListener(v -> {
                   mBottomSheetDialog.dismiss();
               });



           });

            // Saves a screenshot of the booking screen as the invoice image.
            download.setOnClickListener(view->{

                // The file is named after the booking code, with a .jpg extension, at the root of
                // external storage; saving again for the same booking replaces the file.
                String mPath = Environment.getExternalStorageDirectory().toString() + "/"+intent.getStringExtra("bookingcode")+".jpg";
                View v1 = getWindow().getDecorView().getRootView();
                // The drawing cache is turned on only long enough to copy it. createBitmap takes
                // its own copy, so turning the cache off afterwards leaves the bitmap intact.
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                File imageFile = new File(mPath);

                try {
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                    imageFile = null;
                }finally {
                    // This runs in finally, so the dialog is shown whether or not the write
                    // succeeded, and tells which happened.
                    AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
                    builder.setIcon(getResources().getDrawable(R.drawable.invoice));
                    builder.setMessage(imageFile != null ? "Invoice saved in "+imageFile.getAbsolutePath() : "The invoice could not be saved");
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

                    builder.create();
                    builder.show();
                }

            });

            mBack.setOnClickListener(view->{

                // A just-booked screen leads back to Home; otherwise the activity simply finishes.
                // The system back key does nothing (see onBackPressed), so this button is the only
                // way out.
                if(intent.getBooleanExtra("isFromThankyou",false)){
                    Intent intent1 = new Intent(getApplicationContext(), Home.class);
                    startActivity(intent1);
                }else {
                    finish();
                }
            });


            // Only roundTrip and rtPackage parse the return date; a parse failure leaves
            // mReturnDate unchanged.
            if(tripType.equalsIgnoreCase("roundTrip") || tripType.equalsIgnoreCase("rtPackage")){
                try {
                    Date date1 = formatter.parse(intent.getStringExtra("returnDate"));
                    returnDateText = formatter1.format(date1);
                    mReturnDate.setText(String.format("%s", returnDateText));
                }catch (ParseException e){
                }
            }

            mReqLocation.setOnClickListener(view->{
                gotoRequestlocation();
            });

            mShareLocation.setOnClickListener(view->{
                gotocurrentlocation();
            });

            mReportIssueLayout.setOnClickListener(view -> {
                // Kept in a field so gotoGetResponse can pass the same tripId to whichever issue
                // screen it opens.
                tripId = getIntent().getStringExtra("tripId");
                gotoGetTripIssues(tripId);
            });



        }catch (Exception e){
        }

    }




    /**
     * Returns the signed whole-day gap from startDate to endDate, truncated toward zero. For
     * example, 90,061,000 ms / 86,400,000 = 1 day, because the extra hour, minute and second are
     * dropped. A null date throws inside the try and the method returns 0.
     */
    public long printDifference(Date startDate, Date endDate) {
        long diff=0;
        try {
             diff = endDate.getTime() - startDate.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            diff = diffDays;


        }
        catch (Exception e){

        }
        return diff;
    }

    /**
     * Each value goes through JSONObject.quote, so quotes and backslashes are escaped.
     * String.valueOf turns a null id or preference into the text "null". The reply is handled by
     * the catch-all branch of gotoGetResponse.
     */
    public void gotocanCelledBooking(){
        urlType = "CancelBooking";

        HashMap<String,String> headerParam = new HashMap<>();
        String param = "{\"name\":" + JSONObject.quote(String.valueOf(SPreferences.getinstance().getUser(getApplicationContext()))) + "," +
                "\"emailId\":" + JSONObject.quote(String.valueOf(SPreferences.getinstance().getEmail(getApplicationContext()))) + "," +
                "\"token\":" + JSONObject.quote(String.valueOf(SPreferences.getinstance().getToken(getApplicationContext()))) + "," +
                "\"bookingId\":" + JSONObject.quote(String.valueOf(id)) + "}";
        WebServiceClient cancelClient = new WebServiceClient(CreatedBooking.this, headerParam);
        cancelClient.registerListener(CreatedBooking.this);
        cancelClient.getRowService(1, "https://www.cabservice.example/auth/userCancelBookingUserApp", param);
    }


    /**
     * bookingCode and locationLink are placed between quotes as they are, without JSON escaping.
     * The server's message is shown as a toast in gotoGetResponse.
     */
    public void gotosharelocation(){
       try {
           urlType ="shareLocation";

           HashMap<String, String> headerParam = new HashMap<>();
           String param = "{\"bookingCode\":\"" + bookingCode + "\"," +
                   "\"url\":\"" + locationLink + "\"}";
           WebServiceClient cabClient = new WebServiceClient(mActivity, headerParam);
           cabClient.registerListener(this);
           cabClient.getRowService(1, "https://internal.cabservice.example/travel/sendCustomerLocation", param);

       }catch (Exception e){

       }
    }

    /**
     * Sends only the booking code; the reply's message is shown as a toast.
     */
    public void gotoRequestlocation(){
       try {

           urlType ="reqLocation";

           HashMap<String, String> headerParam = new HashMap<>();
           String param = "{\"bookingCode\":\"" + bookingCode + "\"}";
           WebServiceClient cabClient = new WebServiceClient(mActivity, headerParam);
           cabClient.registerListener(this);
           cabClient.getRowService(1, "https://internal.cabservice.example/travel/requestDriverLocation", param);

       }catch (Exception e){
       }
    }

    /**
     * The reply decides which issue screen opens: ok opens SelectIssueActivity, error opens
     * SuggestedIssuesActivity.
     */
    public void gotoGetTripIssues(String tripId){
        urlType ="getTripIssues";

        HashMap<String, String> headerParam = new HashMap<>();
        String param = "{\"token\":\"" + SPreferences.getinstance().getToken(mActivity) + "\"," +
                "\"tripId\":\"" + tripId + "\"}";
        WebServiceClient cabClient = new WebServiceClient(mActivity, headerParam);
        cabClient.registerListener(this);
        cabClient.getRowService(1, "https://www.cabservice.example/auth/getTripIssues", param);
    }

    /**
     * The reply is routed by the current urlType. Any urlType other than the three named ones is
     * treated as a cancel reply, which on success opens Home and shows a toast. A JSONException,
     * including one for a missing key, is swallowed and nothing is shown.
     */
    @Override
    public void gotoGetResponse(String result) {
        try {
            if ( urlType.equalsIgnoreCase("shareLocation")) {
                JSONObject jmainnode = new JSONObject(result);
                if (jmainnode.getString("statusCode").equalsIgnoreCase("error")){
                    Toast.makeText(mActivity, jmainnode.getString("message"), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mActivity, jmainnode.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }else if ( urlType.equalsIgnoreCase("reqLocation")) {
                JSONObject jmainnode = new JSONObject(result);
                Toast.makeText(mActivity, jmainnode.getString("message"), Toast.LENGTH_SHORT).show();
            }else if ( urlType.equalsIgnoreCase("getTripIssues")) {
                JSONObject jmainnode = new JSONObject(result);
                String statusCode = jmainnode.getString("statusCode");
                // Both statusCode values are compared ignoring case; any other value opens no
                // screen.
                if (statusCode.equalsIgnoreCase("ok")) {
                    Intent in = new Intent(mActivity, SelectIssueActivity.class);
                    in.putExtra("tripId", tripId);
                    mActivity.startActivity(in);
                } else if (statusCode.equalsIgnoreCase("error")) {
                    Intent in = new Intent(mActivity, SuggestedIssuesActivity.class);
                    in.putExtra("tripId", tripId);
                    mActivity.startActivity(in);
                }
            }

            else {

                JSONObject jmainnode = new JSONObject(result);
                if (jmainnode.getString("statusCode").equalsIgnoreCase("error")) {
                    Toast.makeText(mActivity, jmainnode.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(getApplicationContext(), Home.class);
                    startActivity(in);
                    Toast.makeText(mActivity, "Booking cancelled successfully.", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (JSONException e){
        }
    }

    /**
     * With the GPS provider off, the user is offered the location settings screen and nothing is
     * sent. Otherwise a GPSTracker is asked for a fix, and the share request goes out only when
     * canGetLocation is true and lat is non-null.
     */
    public void gotocurrentlocation(){
        try {

            LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

            if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {


                AlertDialog.Builder builder=new AlertDialog.Builder(CreatedBooking.this);
                final String message = "Please turn on your GPS to get the Location.";
                builder.setMessage(message);

                builder.setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
                builder.setNegativeButton("CANCEL", (dialog, id) -> dialog.dismiss());
                builder.create();
                builder.show();


            }else {

                  GPSTracker mGPSTracker;
                  mGPSTracker = new GPSTracker(getApplicationContext(), this);
                 if (mGPSTracker.canGetLocation()) {

                      lat = mGPSTracker.getLatitude();
                      lng = mGPSTracker.getLongitude();

                      // The link holds lat and lng in their default Double text form, and it is
                      // stored in the field that gotosharelocation sends.
                      locationLink = "https://maps.google.com/maps?daddr=" + lat + "," + lng + "&amp;ll=";

                      if (lat != null) {
                         gotosharelocation();
                      }
                 }
            }
        }catch (Exception e){
        }
    }



    /**
     * Checks ACCESS_FINE_LOCATION and asks for INTERNET, ACCESS_FINE_LOCATION and
     * ACCESS_NETWORK_STATE under request code 2748. This class does not handle the result.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            try {
                final String[] PERMISSIONS_LOCATION = {Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE};
                ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 2748);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Left empty, so the system back key does nothing; the mBack button handles leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
    }
}
