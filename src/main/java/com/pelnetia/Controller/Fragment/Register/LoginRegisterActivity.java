/*
 * Collects a mobile number, posts it to an OTP endpoint and passes the user on to OtpActivity
 * together with the booking details the screen was opened with. When opened in the middle of a
 * booking, it also lets the user skip login and either confirm a zero-advance booking straight
 * away or open the payment fragment. onCreate copies intent extras into fields and wires the click
 * handlers. gotoSignUp and gotoConfirmBooking each set urltype before posting through
 * WebServiceClient, and gotoGetResponse branches on urltype to read the reply. The date helpers
 * convert between the screen's text formats and the server's.
 */
package com.pelnetia.Controller.Fragment.Register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.Route;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.appsflyer.AppsFlyerLib;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Suppresses the lint warning for SimpleDateFormat instances built without an explicit locale,
 * which most of the date helpers below create.
 */
@SuppressLint("SimpleDateFormat")
public class LoginRegisterActivity extends AppCompatActivity implements Response {
	
	EditText mMobileNumber;
	TextView mSubmit,mLogin;
	String mobileNumber;
	ImageView mBack;
	TextView mSkip;
	/**
	 * Both start empty and are overwritten from the intent only in the booking branch; an
	 * isFullAdvance of "ZERO" makes Skip confirm the booking without the payment screen.
	 */
	String isFullAdvance = "",TaxiType = "";
	LinearLayout mSkipLayout;
	ImageView mBackImg;
	LinearLayout mPaymentHeader,mLoginHeader;
	/**
	 * Read with a default of false, so a launch without the extra is treated as the booking flow,
	 * not as a plain login from home.
	 */
	Boolean isFromHome;
	/**
	 * Static, so the value written from the OTP response stays set for the whole process after
	 * this activity is gone.
	 */
	public static Boolean isEnabledLoyaltyPoint = false;
	ArrayList<Route> routes;
	String DestinationAddress;
	String email,name;
	/**
	 * Both fares arrive as int extras defaulting to 0 and are sent as totalCost and bookingAmt in
	 * the zero-advance request.
	 */
	int routeBaseFare;
	int routeAdvanceFare;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
		setContentView(R.layout.activity_login);
		mMobileNumber = (EditText) findViewById(R.id.mobileNumber);
		mSubmit = (TextView) findViewById(R.id.submitLogin);
		mBack = (ImageView) findViewById(R.id.back);
		mSkip = (TextView) findViewById(R.id.skip);
		mSkipLayout = (LinearLayout) findViewById(R.id.skipLayout);
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mPaymentHeader = (LinearLayout) findViewById(R.id.payment_header);
		mLoginHeader = (LinearLayout) findViewById(R.id.login_header);
		mLogin = (TextView) findViewById(R.id.login);
		// Chooses the layout: from home, only the login header and submit button show; otherwise
		// the payment header and Skip show and submit is hidden, leaving mLogin as the way to log
		// in.
		isFromHome = getIntent().getBooleanExtra("isFromHome", false);
		if(!isFromHome){
			mSkipLayout.setVisibility(View.VISIBLE);
			mPaymentHeader.setVisibility(View.VISIBLE);
			mLoginHeader.setVisibility(View.GONE);
			mSubmit.setVisibility(View.GONE);
			onDate = getIntent().getStringExtra("onDate");
			returnDate = getIntent().getStringExtra("returnDate");
			trip = getIntent().getStringExtra("trip");
			et_pickuptime = getIntent().getStringExtra("PickupTime");
			et_pickupaddress = getIntent().getStringExtra("PickupAddress");
			et_dropaddress = getIntent().getStringExtra("DropAddress");
			et_Additionlareq = getIntent().getStringExtra("AdditionlaReqq");
			MobileNo = getIntent().getStringExtra("MobileNo");
			fromCity = getIntent().getStringExtra("fromCity");
			toCity = getIntent().getStringExtra("toCity");
			distance = getIntent().getStringExtra("distance");
			applyCoupon = getIntent().getStringExtra("applyCoupon");
			email = getIntent().getStringExtra("email");
			couponCode = getIntent().getStringExtra("couponCode");
			isFullAdvance = getIntent().getStringExtra("isFullAdvance");
			TaxiType = getIntent().getStringExtra("TaxiType");
			DestinationAddress = getIntent().getStringExtra("destinationAddress");
			routeBaseFare = getIntent().getIntExtra("routeBaseFare",  0);
			routeAdvanceFare = getIntent().getIntExtra("routeAdvanceFare",  0);
			// applyCoupon must be present here or equalsIgnoreCase throws and the outer catch ends
			// setup early; in the "offer" flow no routes are read, so routes stays null.
			if(!applyCoupon.equalsIgnoreCase("offer")){
				routes = getIntent().getParcelableArrayListExtra("routes");
			}
			// The stored user name is later sent as travellerName in the zero-advance booking.
			name = SPreferences.getinstance().getUser(getApplicationContext());
		}else{
			mSkipLayout.setVisibility(View.GONE);
			mLoginHeader.setVisibility(View.VISIBLE);
			mPaymentHeader.setVisibility(View.GONE);
			mSubmit.setVisibility(View.VISIBLE);
		}
		// Prefills the number that an earlier submit saved to preferences.
		if(!SPreferences.getinstance().getMobileno(getApplicationContext()).equalsIgnoreCase("")){
			mMobileNumber.setText(SPreferences.getinstance().getMobileno(getApplicationContext()));
		}
		// Empty input and input under 10 characters get separate errors, e.g. "98765" gets the
		// second one; otherwise the number is saved and tracked before the OTP request, so the
		// next launch is prefilled even if the request fails.
		mSubmit.setOnClickListener(v -> {
			try{
			if(mMobileNumber.getText().toString().equalsIgnoreCase("")){
				mMobileNumber.setError("Please enter your mobile number");
			}else if (mMobileNumber.getText().toString().length() < 10){
				mMobileNumber.setError("Please Enter valid mobile number");
			}else {
				mobileNumber = mMobileNumber.getText().toString();
				SPreferences.getinstance().setMobileno(getApplicationContext(), mobileNumber);
				HashMap<String, Object> eventValue = new HashMap<String, Object>();
				AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_login", eventValue);
				gotoSignUp();
			}
			}catch (Exception e){
			}
		});
		// Same checks and steps as the submit handler; which of the two the user can reach depends
		// on the header that onCreate made visible.
		mLogin.setOnClickListener(v -> {
			try{
			if(mMobileNumber.getText().toString().equalsIgnoreCase("")){
				mMobileNumber.setError("Please enter your mobile number");
			}else if (mMobileNumber.getText().toString().length() < 10){
				mMobileNumber.setError("Please Enter valid mobile number");
			}else {
				mobileNumber = mMobileNumber.getText().toString();
				SPreferences.getinstance().setMobileno(getApplicationContext(), mobileNumber);
				HashMap<String, Object> eventValue = new HashMap<String, Object>();
				AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_login", eventValue);
				gotoSignUp();
			}
			}catch (Exception e){
			}
		});
		// Starts Home as a new activity, whereas mBackImg below finishes this one and returns to
		// whatever launched it.
		mBack.setOnClickListener(v -> {
			Intent intent= new Intent(getApplicationContext(),Home.class);
			startActivity(intent);
		});
		mBackImg.setOnClickListener(v -> {
			finish();
		});
		mSkip.setOnClickListener(v -> {
			try{
				// A zero-advance booking is confirmed here directly; any other value opens
				// FragmentPayment in this activity's container.
				if(isFullAdvance.equalsIgnoreCase("ZERO")){
					gotoConfirmBooking();
				}else{
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentPayment baseFragment = new FragmentPayment();
				String backStateName = baseFragment.getClass().getName();
				Bundle bundle = new Bundle();
				// All original extras are copied first and the named keys are then overwritten
				// from the fields; in the "offer" flow only the original extras reach the
				// fragment.
				bundle.putAll(getIntent().getExtras());
				if(!applyCoupon.equalsIgnoreCase("offer")){
					bundle.putParcelableArrayList("routes", routes);
					bundle.putString("trip", trip);
					bundle.putString("MobileNo", MobileNo);
					bundle.putString("PickupTime", et_pickuptime);
					bundle.putString("PickupAddress", et_pickupaddress);
					bundle.putString("AdditionlaReqq", et_Additionlareq);
					bundle.putString("fromCity", fromCity);
					bundle.putString("toCity", toCity);
					bundle.putBoolean("isFromComfirm", true);
					bundle.putString("onDate", onDate);
					bundle.putString("applyCoupon", applyCoupon);
					bundle.putString("couponCode", couponCode);
					bundle.putString("email", email);
					bundle.putString("isFullAdvance", isFullAdvance);
					bundle.putInt("routeBaseFare", routeBaseFare);
					bundle.putInt("routeAdvanceFare", routeAdvanceFare);
					bundle.putString("TaxiType", TaxiType);
					// returnDate is added only for roundTrip and rtPackage, while DropAddress is
					// added for every trip type.
					if(trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")){
						bundle.putString("returnDate", returnDate);
					}
					bundle.putString("DropAddress",et_dropaddress);
				}
				baseFragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Replacing the container and adding to the back stack under the class name lets
				// Back pop the fragment and show the login screen again.
				fragmentTransaction.replace(R.id.container, baseFragment);
				fragmentTransaction.addToBackStack(backStateName);
				fragmentTransaction.commit();
			}
			}catch (Exception e){
			}
		});
		}catch (Exception e){
		}
	}
	
	
	public void gotoSignUp() {
		try{
		// Must be set before the request, because gotoGetResponse decides how to parse the reply
		// from this value.
		urltype = "RegisterMobileNo";
		HashMap<String, String> loginHeader = new HashMap<String, String>();
		// The body is built by concatenation with the number inserted as typed, e.g. 9876543210
		// gives {"mobileNo":"9876543210"}; the request carries an empty header map.
		final String Signup = "{" + "\"mobileNo\":" + "\"" + mobileNumber
				+ "\"" + "}";
		WebServiceClient novoWebService = new WebServiceClient(this, loginHeader);
		novoWebService.registerListener(this);
		novoWebService.getRowService(1, "https://www.cabservice.example/auth/sendOtpUserApp1", Signup);
		}catch (Exception e){
		}
	}

	/**
	 * Filled in onCreate's booking branch and read by the request builders and the response
	 * handler; urltype records which request is outstanding.
	 */
	String urltype, onDate,returnDate, trip, et_pickuptime, et_pickupaddress, et_dropaddress, et_Additionlareq, MobileNo,fromCity,toCity,distance,applyCoupon,couponCode;

	public void gotoConfirmBooking() {
		try{
		urltype = "ZeroAdvanceBookingConfirmation";
		HashMap<String, String> loginHeader = new HashMap<String, String>();
		String bodyWithoutCoupon,body;
		// bookingValues is the tail of the JSON object, closing brace included but no opening
		// brace, so every variant below prepends "{" and its own leading keys. Dates go through
		// inputdate, the pickup time through timeFormat, and the stored route is appended
		// unquoted, so it must already be JSON text.
		final String bookingValues = "\"advanceType\":\"ZERO\"," +"\"bookingDevice\" : \"ANDROID_APP\","+ "\"email\":\""+ email + "\"," +
				"\"travellerName\":" + "\"" + name
				+ "\"" + "," + "\"mobile\":" + "\"" + MobileNo
				+ "\"" + "," + "\"pickupAdd\":" + "\""
				+ et_pickupaddress + "\"" + "," + "\"dropAdd\":"
				+ "\"" + et_dropaddress + "\"" + "," + "\"addReq\":"
				+ "\"" + et_Additionlareq + "\"" +","+"\"taxiType\":\""
				+ TaxiType + "\"" +","+"\"tripType\":\"" + trip + "\"" +","+ "\"bookingAmt\":\"" + routeAdvanceFare + "\"" + "," + "\"totalCost\":\"" + routeBaseFare + "\"" + "," + "\"tripDate\":\""
				+ inputdate(onDate) + "\"" + "," + "\"pickupTime\":\""
				+ timeFormat(et_pickuptime) + "\"" + "," + "\"fromCity\":\""+fromCity + "\"" + "," + "\"toCity\":\""+toCity + "\"" + "," + "\"sourceAdd\":\""+SPreferences.getinstance().getCompletePickup(getApplicationContext()) + "\"" + "," + "\"destAdd\":\""+SPreferences.getinstance().getCompleteDrop(getApplicationContext()) + "\"" +","+ "\"route\":"+SPreferences.getinstance().getSelectedRouteObj(getApplicationContext())+"}";
		// Without a coupon, returnDate is included only when it is non-null and non-empty.
		if(returnDate != null && !returnDate.equals("")){
			bodyWithoutCoupon = "{" + "\"returnDate\":\""
					+ inputdate(returnDate) + "\"" + "," + bookingValues;
		}else{
			bodyWithoutCoupon = "{" + bookingValues;
		}
		// With "Apply", roundTrip adds couponCode and returnDate, rtPackage also adds
		// rtPackageCities from preferences, and any other trip type adds only couponCode, e.g.
		// {"couponCode":"X",...}; in this branch returnDate is not checked for null first.
		if(applyCoupon.equalsIgnoreCase("Apply")){
			if(trip.equalsIgnoreCase("roundTrip")){
				body = "{" + "\"couponCode\":\"" + couponCode + "\"" +"," +"\"returnDate\":\""
						+ inputdate(returnDate) + "\"" +","+ bookingValues;
			}else if(trip.equalsIgnoreCase("rtPackage")){
				body = "{" + "\"couponCode\":\"" + couponCode + "\"" +"," +"\"returnDate\":\""
						+ inputdate(returnDate) + "\"" +","+ "\"rtPackageCities\":\""
						+SPreferences.getinstance().getRtPackageCities(this)  +"\""+","+ bookingValues;
			}else{
				body = "{" + "\"couponCode\":\"" + couponCode + "\"" +","+ bookingValues;
			}
		}else{
			body = bodyWithoutCoupon;
		}
		WebServiceClient novoWebService = new WebServiceClient(this, loginHeader);
		novoWebService.registerListener(this);
		novoWebService.getRowService(1, "https://www.cabservice.example/travel/startBooking", body);
		}catch (Exception e){
		}
	}
	
	@Override
	public void gotoGetResponse(String response) {
		try{
		// Each branch matches one request type; an urltype that matches neither leaves the
		// response unread.
		if(urltype.equalsIgnoreCase("RegisterMobileNo")){
			JSONObject jObject = new JSONObject(response);
			String statusCode = jObject.getString("statusCode");
			// Prints the status code to standard output only.
			System.out.println("outpt of login============"+statusCode);
			if (statusCode.equalsIgnoreCase("ok")) {
				// optString returns an empty string if OTP is missing, but getBoolean throws for a
				// missing isNewUser or isEnabledLoyaltyPoint, and the outer catch then skips
				// navigation.
				String OTP = jObject.optString("OTP");
				Boolean isNewUser = jObject.getBoolean("isNewUser");
				isEnabledLoyaltyPoint = jObject.getBoolean("isEnabledLoyaltyPoint");
				Intent intent = new Intent(LoginRegisterActivity.this,OtpActivity.class);
				// The caller's booking extras go on as they are (the offer flow is not copied below).
				intent.putExtras(getIntent());
				intent.putExtra("otp", OTP);
				intent.putExtra("isFromHome", isFromHome);
				intent.putExtra("isNewUser", isNewUser);
				// The fields are written back over the copied extras; here returnDate and
				// DropAddress are exclusive, unlike the Skip path, which always passes
				// DropAddress.
				if(!isFromHome && !applyCoupon.equalsIgnoreCase("offer")){
					intent.putParcelableArrayListExtra("routes", routes);
					intent.putExtra("trip", trip);
					intent.putExtra("MobileNo", MobileNo);
					intent.putExtra("PickupTime", et_pickuptime);
					intent.putExtra("PickupAddress", et_pickupaddress);
					intent.putExtra("AdditionlaReqq", et_Additionlareq);
					intent.putExtra("fromCity", fromCity);
					intent.putExtra("toCity", toCity);
					intent.putExtra("isFromComfirm", true);
					intent.putExtra("onDate", onDate);
					intent.putExtra("applyCoupon", applyCoupon);
					intent.putExtra("couponCode", couponCode);
					intent.putExtra("email", email);
					intent.putExtra("isFullAdvance", isFullAdvance);
					intent.putExtra("TaxiType", TaxiType);
					intent.putExtra("routeBaseFare", routeBaseFare);
					intent.putExtra("routeAdvanceFare", routeAdvanceFare);
					if(!trip.equalsIgnoreCase("roundTrip") && !trip.equalsIgnoreCase("rtPackage")){
						intent.putExtra("DropAddress",et_dropaddress);
					}else{
						intent.putExtra("returnDate", returnDate);
					}
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_righttoleft, 0);
			}else{
				// Any status other than "ok" shows the server's message as a short toast and
				// leaves the user on this screen.
				String message = jObject.getString("message");
				Toast.makeText(
						getApplicationContext(),
						message,
						Toast.LENGTH_SHORT).show();
			}
		}else if(urltype.equalsIgnoreCase("ZeroAdvanceBookingConfirmation")){
			JSONObject jObject = new JSONObject(response);
			// booking, trips and route are required objects; a missing key throws JSONException,
			// the outer catch absorbs it, and ThankYou is not opened.
			if (jObject.getString("statusCode").equalsIgnoreCase("ok")) {
				Intent intent = new Intent(getApplicationContext(), ThankYou.class);
				JSONObject bookingObj = jObject.getJSONObject("booking");
				JSONObject tripArray = bookingObj.getJSONObject("trips");
				JSONObject routeObj = tripArray.getJSONObject("route");
				intent.putExtra("advance", bookingObj.getString("bookingAmt"));
				intent.putExtra("bookingcode", bookingObj.getString("bookingCode"));
				intent.putExtra("baseFare", bookingObj.getString("totalCost"));
				// Pickup time and both addresses come from this screen's fields; the remaining
				// values come from the response.
				intent.putExtra("pickupTime", timeFormat(et_pickuptime));
				intent.putExtra("pickupAdd", et_pickupaddress);
				intent.putExtra("dropAdd", et_dropaddress);
				intent.putExtra("fromCity", routeObj.getString("fromCity"));
				intent.putExtra("toCity", routeObj.getString("toCity"));
				intent.putExtra("onDate", tripDate(tripArray.getString("tripDate")));
				intent.putExtra("taxiType", routeObj.getJSONObject("taxiType").getString("taxiCode"));
				intent.putExtra("tripType", tripArray.getString("tripType"));
				// rtPackageCities is read only for rtPackage trips, and returnDate only when the
				// trip object has one.
				if(tripArray.getString("tripType").equalsIgnoreCase("rtPackage")){
					intent.putExtra("rtPackageCities", tripArray.getString("rtPackageCities"));
				}
				if(tripArray.has("returnDate")){
					intent.putExtra("returnDate", tripDate(tripArray.getString("returnDate")));
				}
				intent.putExtra("cab", routeObj.getJSONObject("taxiType").getString("displayName"));
				intent.putExtra("isFromPayment", true);
				intent.putExtra("distance",tripArray.getString("actualDistance"));
				// isAllInclusive defaults to false when the booking omits isAllInclusiveFare.
				if(bookingObj.has("isAllInclusiveFare")){
					intent.putExtra("isAllInclusive", bookingObj.getBoolean("isAllInclusiveFare"));
				}else{
					intent.putExtra("isAllInclusive", false);
				}
				intent.putExtra("estimatedTotalCost", bookingObj.getString("totalCost"));
				startActivity(intent);
			}else{
				Toast.makeText(
						getApplicationContext(),
						jObject.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		}
		}catch (Exception e){
		}
	}

	/**
	 * Parses 12-hour text with "hh:mm a" in the US locale and formats it as 24-hour HH:mm, e.g.
	 * "02:30 PM" becomes "14:30"; on null or unparseable input it returns null, and string
	 * concatenation then inserts the text "null".
	 */
	public String timeFormat(String time24) {
		String formattedTime = null;
		try{
		final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
		final Date dateObj = sdf.parse(time24);
		formattedTime = new SimpleDateFormat("HH:mm").format(dateObj);
		}catch (Exception e){
		}
		return formattedTime;
	}

	/**
	 * Reorders day-month-year text into year-month-day. If parsing fails, date1 stays null and
	 * format throws a NullPointerException, which this catch does not catch; callers' own catch
	 * blocks absorb it.
	 */
	public String inputdate(String inputDate) {
		DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		try {
			date1 = new SimpleDateFormat("dd-MM-yyyy").parse(inputDate);
		} catch (ParseException e) {
		}
		return originalFormat.format(date1);
	}

	public String tripDate(String inputDate) {
		DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		try {
			// The "+05:30" in the pattern is matched as literal text, not read as an offset, so
			// the time is parsed in the device's default zone and input with any other suffix
			// fails to parse. As in inputdate, a failed parse leads to format being called with
			// null.
			date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30").parse(inputDate);
		} catch (ParseException e) {
		}
		return originalFormat.format(date1);
	}
}
