/*
 * Shows the details of one offered ride and collects what is needed to book it. onCreate reads a
 * route JSON string and a data JSON string from the launching Intent and uses them to fill the
 * fare, cab and city views. It picks the pickup date and time by comparing the offer's start with
 * the current time plus the booking buffer; values chosen in the picker activities replace these
 * when isFromOffer is false. The date and time views open those pickers, forwarding the same JSON
 * strings. Pay validates the form and opens login or the payment fragment.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FareBreakupDeatilsActivity;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.squareup.picasso.Picasso;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several SimpleDateFormat objects here are built without a Locale; this annotation silences the
 * lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class DetailsActivity extends AppCompatActivity {

    TextView mBaseFare,mCabType,mCabModel,mFareBreakup,mTextCheckbox,mDate;
    ImageView mBack,mCabImage;
    EditText mUserName,mEmail,mMobileNo,mPickupAddress,mDropAddress,mAddRequest;
    TextView mPickupDate,mPickupTime,mDistance,mFromCity,mToCity,mAdvanceButton;
    LinearLayout mPay;
    CheckBox mTermsCheckbox;
    /**
     * Static, so the raw route JSON is shared by every instance and can be read from other classes
     * after onCreate stores it.
     */
    public static String jsonObjRoute;
    /**
     * Fare and distance strings are kept exactly as read from the route JSON and passed on
     * unchanged as Intent extras and Bundle values.
     */
    String jsonObjData,approxDistance,baseFare,nightCharges,serviceTax,serviceTaxPercent;
    /**
     * currentTime holds the earliest allowed pickup in yyyy-MM-dd'T'HH:mm:ss form; tripStartTime
     * and tripEndTime use the same form and come from the data JSON.
     */
    String fromCity,mExtraKm,toCity,cabCategory,tripStartTime,tripEndTime,currentTime;
    /**
     * Read from the launching Intent, defaulting to false; when false, the pickup date and time
     * are taken from the picker activities' static fields.
     */
    Boolean isFromOffer;
    /**
     * Pattern matches the timestamps in the data JSON, so both the offer start and currentTime can
     * be parsed with it and compared.
     */
    SimpleDateFormat simpledf;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);

        mBaseFare = (TextView)findViewById(R.id.baseFare);
        mCabType = (TextView)findViewById(R.id.cabType);
        mCabModel = (TextView)findViewById(R.id.cabModel);
        mCabImage = (ImageView)findViewById(R.id.cabImg);
        mFareBreakup = (TextView) findViewById(R.id.farebreakup);
        mDistance = (TextView)findViewById(R.id.tv_distance);
        mFromCity = (TextView)findViewById(R.id.tv_fromcity);
        mToCity = (TextView)findViewById(R.id.tv_tocity);
        mUserName = (EditText)findViewById(R.id.et_your_name);
        mPickupAddress = (EditText)findViewById(R.id.et_pickup_address);
        mDropAddress= (EditText)findViewById(R.id.et_drop_address);
        mAdvanceButton = (TextView)findViewById(R.id.advance_payment);
        mEmail = (EditText)findViewById(R.id.et_your_email);
        mMobileNo = (EditText)findViewById(R.id.et_moblie_no);
        mDate = (TextView)findViewById(R.id.tv_date);
        mBack = (ImageView)findViewById(R.id.back);
        mPickupDate = (TextView)findViewById(R.id.pickup_date);
        mPickupTime = (TextView)findViewById(R.id.pickup_time);
        mPay = (LinearLayout) findViewById(R.id.bt_pay);
        mTermsCheckbox = (CheckBox)findViewById(R.id.checkBox);
        mTextCheckbox = (TextView)findViewById(R.id.tv_Checkbox);
        mAddRequest  = (EditText)findViewById(R.id.et_additionla_request);


        // The route and data extras must hold valid JSON; if either is missing or malformed, the
        // JSONException below is caught and the fare and cab views stay unfilled.
        Intent intent = getIntent();
        jsonObjRoute = intent.getStringExtra("route");
        jsonObjData = intent.getStringExtra("data");
        isFromOffer = intent.getBooleanExtra("isFromOffer",false);

        // Contact fields start with whatever is stored in SPreferences, so values saved by earlier
        // clicks or payments reappear.
        mUserName.setText(SPreferences.getinstance().getUser(getApplicationContext()));
        mEmail.setText(SPreferences.getinstance().getEmail(getApplicationContext()));
        mMobileNo.setText(SPreferences.getinstance().getMobileno(getApplicationContext()));

        Calendar calendar = Calendar.getInstance();
        Time time = new Time(System.currentTimeMillis());

        // Current local hour (0 to 23), taken before the buffer is added to calendar.
        int hour = time.getHours();

        // FragmentBook.bufferTime is a static string holding whole hours; a non-numeric value
        // makes parseInt throw NumberFormatException here.
        int bufferhrs = Integer.parseInt(FragmentBook.bufferTime);

        // Earliest allowed pickup: now plus the booking buffer
        calendar.add(Calendar.HOUR_OF_DAY,bufferhrs);

        simpledf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            if (hour >= 23) {
                currentTime = simpledf.format(calendar.getTime());

            } else {
                currentTime = simpledf.format(calendar.getTime());
            }

            mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsActivity.this.finish();
            }
        });

        // The route JSON supplies the fare parts, cab category and car model, and the data JSON
        // supplies the cities and the offer window.
        try {
            JSONObject jsonObject = new JSONObject(jsonObjRoute);
            JSONObject jsonObject1 = new JSONObject(jsonObjData);

            baseFare = jsonObject.getString("baseFare");
            approxDistance = jsonObject.getString("approxDistance");
            nightCharges = jsonObject.getString("nightCharges");
            serviceTax = jsonObject.getString("serviceTax");
            serviceTaxPercent = jsonObject.getString("serviceTaxPercent");
            mExtraKm = jsonObject.getString("farePerKm");

            fromCity = jsonObject1.getString("fromCity");
            toCity = jsonObject1.getString("toCity");
            cabCategory = jsonObject.getString("cabCategory");
            tripStartTime = jsonObject1.getString("startTime");
            tripEndTime = jsonObject1.getString("endTime");

            java.util.Date startDateObj = null;
            java.util.Date currentDateObj = null;
            try {
                startDateObj = simpledf.parse(tripStartTime);
                currentDateObj = simpledf.parse(currentTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The later of the offer start and the earliest allowed pickup becomes the default.
            // Example: now is 10:00 with a 3 hour buffer, so currentTime is 13:00; an offer
            // starting 15:00 shows 15:00, while one starting 12:00 or exactly 13:00 shows 13:00.
            if (startDateObj.getTime() > currentDateObj.getTime()){

                mDate.setText(dateFormat(tripStartTime));
                mPickupTime.setText(TimeFormat(tripStartTime));
            }else if (startDateObj.getTime() <  currentDateObj.getTime() || startDateObj.getTime() == currentDateObj.getTime()){

                mDate.setText(dateFormat(currentTime));
                mPickupTime.setText(TimeFormat(currentTime));
            }
            // The pickup date view copies whatever date was just chosen, so both views agree
            // before any picker override.
            mPickupDate.setText(mDate.getText().toString());

            // When isFromOffer is false, the picker screens' static selections take precedence:
            // the date always, the time only when a non-empty one was picked.
            if (!isFromOffer){

                mDate.setText(PickupDateActivity.selectedDate);
                mPickupDate.setText(PickupDateActivity.selectedDate);

            if (!OfferPickupTimeActivity.pickupTime.equalsIgnoreCase("")){
                mPickupTime.setText(OfferPickupTimeActivity.pickupTime);
            }
            }

            mPickupAddress.setText(fromCity);
            mDropAddress.setText(toCity);
            // Distance label reads as a suffix, for example "/ 120 KMs".
            mDistance.setText("/ "+approxDistance + " KMs");
            mBaseFare.setText(getApplicationContext().getResources().getString(R.string.rs) + " " +baseFare);
            mFromCity.setText(fromCity);
            mToCity.setText(toCity);
            // The pay button shows the whole base fare, matching isFullAdvance "FULL" in the payment
            // extras.
            mAdvanceButton.setText("Pay "+getApplicationContext().getResources().getString(R.string.rs)+" "+baseFare);

            // Takes the part of cabCategory before the first ';' and keeps the text after the
            // three-letter prefix. If the prefix is absent, indexOf gives -1 and substring starts
            // at index 2.
            String cab_Type = cabCategory.split(";")[0];
            int pos = cab_Type.indexOf("AHA");
            String cabType = cab_Type.substring(pos+3);
            mCabType.setText("AHA "+cabType);
            mCabModel.setText(jsonObject.getString("carModel"));
            String imageurl;

            // Image choice matches the whole cabCategory ignoring case; any value other than the
            // first two falls through to the third image.
            if (cabCategory.equalsIgnoreCase("AHAComfort")){
                imageurl = "https://www.rides.example//images/appIcon/AHAComfort.png";
            }else if (cabCategory.equalsIgnoreCase("AHAEconomy")){
                imageurl = "https://www.rides.example//images/appIcon/AHAEconomy.png";
            }else{
                imageurl = "https://www.rides.example//images/appIcon/AHAPremium.png";
            }
            Picasso.with(getApplicationContext()).load(imageurl).into(mCabImage);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the fare parts to the fare breakup screen with trip fixed to oneWay,
        // IsAllInclusiveFare false and the advance equal to the base fare.
        mFareBreakup.setOnClickListener(view -> {
            Intent intent1 = new Intent(getApplicationContext(),FareBreakupDeatilsActivity.class);
            intent1.putExtra("basefare",baseFare);
            intent1.putExtra("distance",approxDistance);
            intent1.putExtra("trip","oneWay");
            intent1.putExtra("isGst","false");
            intent1.putExtra("nightCharges",nightCharges);
            intent1.putExtra("serviceTax",serviceTax);
            intent1.putExtra("serviceTaxPercent",serviceTaxPercent);
            intent1.putExtra("extrafare",mExtraKm);
            intent1.putExtra("IsAllInclusiveFare",false);
            intent1.putExtra("advance",baseFare);

            startActivity(intent1);
            overridePendingTransition(R.anim.slide_up,0);

        });

        // Non-empty contact fields are saved first so typed details survive leaving this screen;
        // empty fields leave the stored values unchanged.
        mPickupDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mEmail.getText().toString().equalsIgnoreCase("")){
                    SPreferences.getinstance().setEmail(getApplicationContext(),mEmail.getText().toString());
                }
                if (!mMobileNo.getText().toString().equalsIgnoreCase("")){
                    SPreferences.getinstance().setMobileno(getApplicationContext(),mMobileNo.getText().toString());
                }
                if (!mUserName.getText().toString().equalsIgnoreCase("")){
                    SPreferences.getinstance().setUser(getApplicationContext(),mUserName.getText().toString());
                }
                // Besides the offer's first and last dates, the picker receives the current
                // selections, the raw route and data JSON, and isFromOffer false, the extras this
                // activity's onCreate reads.
                Intent intent = new Intent(getApplicationContext(), PickupDateActivity.class);
                intent.putExtra("pickupDate",dateFormat(tripStartTime));
                intent.putExtra("setDate",mDate.getText().toString());
                intent.putExtra("endDate",dateFormat(tripEndTime));
                intent.putExtra("route", jsonObjRoute);
                intent.putExtra("data",jsonObjData);
                intent.putExtra("startDate",mPickupDate.getText().toString());
                intent.putExtra("pickupTime",mPickupTime.getText().toString());
                intent.putExtra("offerEndTime",TimeFormat(tripEndTime));
                intent.putExtra("startTime",TimeFormat(tripStartTime));
                intent.putExtra("isFromOffer",false);
                startActivity(intent);
            }
        });

        mPickupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mEmail.getText().toString().equalsIgnoreCase("")){
                    SPreferences.getinstance().setEmail(getApplicationContext(),mEmail.getText().toString());
                }
                if (!mMobileNo.getText().toString().equalsIgnoreCase("")){
                    SPreferences.getinstance().setMobileno(getApplicationContext(),mMobileNo.getText().toString());
                }
                if (!mUserName.getText().toString().equalsIgnoreCase("")){
                    SPreferences.getinstance().setUser(getApplicationContext(),mUserName.getText().toString());
                }
                // Unlike the date picker, this passes the offer start as yyyy-MM-dd, the end time
                // unformatted and the start time in 24-hour HH:mm.
                Intent intent1 = new Intent(getApplicationContext(),OfferPickupTimeActivity.class);
                intent1.putExtra("pickupDate",defaultDateFormat(tripStartTime));
                intent1.putExtra("setDate",mDate.getText().toString());
                intent1.putExtra("endDate",tripEndTime);
                intent1.putExtra("route", jsonObjRoute);
                intent1.putExtra("data",jsonObjData);
                intent1.putExtra("startDate",mPickupDate.getText().toString());
                intent1.putExtra("pickupTime",mPickupTime.getText().toString());
                intent1.putExtra("offerStart",HHtimeFormat(tripStartTime));
                intent1.putExtra("isFromOffer",false);
                startActivity(intent1);
            }
        });

        mTextCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoTermsConditions();            }
        });

        // Contact fields are saved before validation, so even invalid input overwrites the stored
        // name, email and mobile number.
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eMail = mEmail.getText().toString();
                SPreferences.getinstance().setEmail(getApplicationContext(),eMail);
                SPreferences.getinstance().setUser(getApplicationContext(),mUserName.getText().toString());
                SPreferences.getinstance().setMobileno(getApplicationContext(),mMobileNo.getText().toString());

                // Checks run in order and stop at the first failure, which sets an error on that
                // field or shows a toast. The pickup address must be 5 to 150 characters
                // inclusive, and the mobile number at least 10.
                if (mUserName.getText().toString().equalsIgnoreCase("")){

                    mUserName.setError("Enter Your Name");
                }
                else if (!isValidEmail(eMail)){
                    mEmail.setError("Invalid Email");
                }else if (mMobileNo.getText().toString().equalsIgnoreCase("")){
                    mMobileNo.setError("Enter Your Mobile no");
                }
                else if (mMobileNo.getText().length() < 10){
                    mMobileNo.setError("Invalid mobile no. ");
                }else if (mPickupAddress.getText().toString().equalsIgnoreCase("")){
                    mPickupAddress.setError("Enter Your Pickup Address");
                }
                else if (mPickupAddress.getText().length() < 5){
                    mPickupAddress.setError("Pick address must have more than 5 characters");
                }
                else if (mPickupAddress.getText().length() > 150){
                    mPickupAddress.setError("Pick address must have less than 150 characters");
                }
                else if (!mTermsCheckbox.isChecked()){
                    Toast.makeText(getApplicationContext(),"Accept Terms of Service",Toast.LENGTH_SHORT).show();
                }

                else if (SPreferences.getinstance().getToken(getApplicationContext()).equals("")){
                    Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
                    intent.putExtra("trip","one-way");
                    intent.putExtra("MobileNo",mMobileNo.getText().toString());
                    intent.putExtra("PickupTime",mPickupTime.getText().toString());
                    intent.putExtra("PickupAddress",mPickupAddress.getText().toString());
                    intent.putExtra("AdditionlaReqq",mAddRequest.getText().toString());
                    intent.putExtra("DropAddress",mDropAddress.getText().toString());
                    intent.putExtra("fromCity",fromCity);
                    intent.putExtra("toCity",toCity);
                    intent.putExtra("onDate",mPickupDate.getText().toString());
                    intent.putExtra("distance",approxDistance);
                    intent.putExtra("applyCoupon","offer");
                    intent.putExtra("email",eMail);
                    intent.putExtra("isFromHome",false);
                    intent.putExtra("baseFare",baseFare);
                    intent.putExtra("isFullAdvance","FULL");

                    startActivity(intent);
                }else{

                    Bundle bundle = new Bundle();
                    bundle.putString("trip","one-way");
                    bundle.putString("MobileNo",mMobileNo.getText().toString());
                    bundle.putString("PickupTime",mPickupTime.getText().toString());
                    bundle.putString("PickupAddress",mPickupAddress.getText().toString());
                    bundle.putString("AdditionlaReqq",mAddRequest.getText().toString());
                    bundle.putString("fromCity",fromCity);
                    bundle.putString("toCity",toCity);
                    bundle.putString("onDate",mPickupDate.getText().toString());
                    bundle.putString("distance",approxDistance);
                    bundle.putString("applyCoupon","offer");
                    bundle.putString("baseFare",baseFare);
                    bundle.putString("email",eMail);
                    bundle.putString("isFullAdvance","FULL");
                    bundle.putString("DropAddress",mDropAddress.getText().toString());

                    // The payment fragment replaces the container view and goes on the back stack
                    // under its class name, so pressing back returns to these details.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentPayment fragmentPayment = new FragmentPayment();
                    String backStateName = fragmentPayment.getClass().getName();

                    fragmentPayment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container,fragmentPayment);
                    transaction.addToBackStack(backStateName);
                    transaction.commit();

                }
            }
        });

    }

    private boolean isValidEmail(String email) {

        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";


        Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_STRING);
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Turns a yyyy-MM-dd'T'HH:mm:ss timestamp into a short month name, two-digit day, a comma and
     * the year, with month names from the default locale.
     */
    public String dateFormat(String inputDateStr){
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("MMM dd,yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(inputDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputDateStr = outputFormat.format(date);
        return outputDateStr;
    }

    /**
     * Gives a 12-hour time with an AM/PM marker in the US locale; for example a time part of
     * 14:30:00 becomes "02:30 PM".
     */
    public String TimeFormat(String inputTimeStr){
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = null;
        try {
            date = inputFormat.parse(inputTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputTimeStr = outputFormat.format(date);
        return outputTimeStr;
    }

    /**
     * Gives the 24-hour time only; a time part of 14:30:00 becomes "14:30".
     */
    public String HHtimeFormat(String inputTimeStr){
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = inputFormat.parse(inputTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputTimeStr = outputFormat.format(date);
        return outputTimeStr;
    }

    /**
     * Keeps only the date part of the timestamp as yyyy-MM-dd, dropping the time.
     */
    public String defaultDateFormat(String inputDate){
        DateFormat inputFormate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = inputFormate.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateStr = outputFormat.format(date);
        return dateStr;
    }
    /**
     * Opens a cancelable dialog sized to fill the window, then loads the bundled terms page from
     * the app's assets into its WebView.
     */
    public void gotoTermsConditions(){
        Dialog dialog = new Dialog(DetailsActivity.this,R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_termsconditions);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        dialog.findViewById(R.id.term_and_conditionClose).setOnClickListener(v -> dialog.dismiss());
        WebView webView=(WebView)dialog.findViewById(R.id.helpcontent);
        webView.loadUrl("file:///android_asset/terms.html");
    }
}
