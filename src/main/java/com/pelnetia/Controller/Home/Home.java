/*
 * Hosts the app's main screen: a drawer-based activity that shows a booking fragment in its
 * container, fills the drawer header from stored login data, and routes drawer choices to other
 * screens. On creation it subscribes to a messaging topic, marks the stored screen state as
 * "Home", fetches an API key and, for a logged-in user, loyalty data. Both replies come back
 * through gotoGetResponse, which tells them apart by whether a "message" key is present. Intent
 * extras decide what appears first: an alert, the booking history, or the booking fragment with
 * forwarded trip arguments. The stored screen state and token, read through SPreferences, decide
 * how back presses are handled and which drawer items and header views are shown.
 */
package com.pelnetia.Controller.Home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.BookingHistory.FragmentBookingHistory;
import com.pelnetia.Controller.Fragment.About.FragmentAbout;
import com.pelnetia.Controller.Fragment.AhaCoin.FragmentAhaCoin;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrime;
import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.Controller.Fragment.Faq.FragmentFAQ;
import com.pelnetia.Controller.Fragment.Offers.FragmentOffers;
import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.Controller.Fragment.UserProfile.FragmentUserProfile;
import com.pelnetia.Controller.Fragment.notifications.NotificationActivity;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.CustomTypefaceSpan;
import com.pelnetia.Utils.SPreferences;
import com.pelnetia.Utils.URL;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Response so the WebServiceClient instances created here deliver their replies to
 * gotoGetResponse. Several fields are declared below their first use, but as instance initializers
 * they are set before onCreate runs.
 */
@SuppressWarnings({"ALL", "deprecation"})
public class Home extends AppCompatActivity implements Response {



    // Alias of the activity itself, used as the Context for preferences, dialogs and intents.
    Activity mActivity = this;
    // Assigned inside initNavigationDrawer, so the menu-button listener and the drawer item
    // handlers rely on that method having run.
    private DrawerLayout drawerLayout;
    LinearLayout mUSerDetails;
    ImageView iv_menu;
    TextView tv_email;
    String Token;
    // Booking fragment placed into R.id.container; it is reused if already set when a new
    // transaction is built.
    FragmentBook fragment;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    // Set by the first back press on the main screen and cleared by a delayed task 2000 ms later;
    // a second press while it is set exits.
    boolean doubleBackToExitPressedOnce = false;
    // Holds "0" until a loyalty reply overwrites it.
    String loyaltyPoint = "0";


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view is inflated.
        gotoStatusBar();
        // Below API 26 the activity is locked to portrait here; from 26 on this call is skipped.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // requestWindowFeature must come before setContentView; the framework throws if it is
        // called after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An exception anywhere in this block ends setup at that point, and the catch below does
        // nothing with it.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            // Marks the stored state as "Home", which gotoBackFunction treats as the main screen
            // for the double-press exit.
            SPreferences.getinstance().setState(mActivity, "Home");
            setContentView(R.layout.activity_home);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Loyalty data is requested only when a token is stored; with an empty token the call
            // is skipped.
            if (!SPreferences.getinstance().getToken(mActivity).equalsIgnoreCase("")) {
                gotoGetLoyaltyInfo();
            }
            // Requested on every creation, logged in or not; its reply sets URL.API_KEY.
            getGoogleApiKeyFromServer();
            toolbar = findViewById(R.id.toolbar);
            iv_menu = findViewById(R.id.iv_menu);
            fragmentManager = getSupportFragmentManager();
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.getBackground().setAlpha(0);
            setSupportActionBar(toolbar);
            //noinspection ConstantConditions
            toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // Needs toolbar already set, since the drawer toggle is built with it; it also assigns
            // drawerLayout, which the menu-button listener on the next lines uses.
            initNavigationDrawer();


            iv_menu.setOnClickListener(view -> drawerLayout.openDrawer(Gravity.START));


            Intent intent = mActivity.getIntent();
            // Extras decide the first content, checked in this order: a non-null message, then
            // issueActivity equal to MyBooking, then an onDate extra, else the plain booking
            // fragment.
            String message = intent.getStringExtra("message");

            // Cached token; the drawer header click handlers re-read it before use.
            Token = SPreferences.getinstance().getToken(mActivity);

            // An empty message shows nothing, and because this branch ends here no fragment is
            // committed; a non-empty one commits content only after OK is pressed.
            if (message != null) {


                if (!message.equalsIgnoreCase("")) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                    alert.setMessage(message);
                    alert.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        // Only this exact text, compared without case, opens the booking history;
                        // any other message loads a new booking fragment into the container.
                        if (message.equalsIgnoreCase("Your driver has requested you to share your location.")) {
                            startActivity(new Intent(getApplicationContext(), FragmentBookingHistory.class));
                        } else {
                            fragment = new FragmentBook();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.container, fragment);
                            fragmentTransaction.commit();
                        }


                    });
                    // Only OK closes it, so the booking form always follows.
                    alert.setCancelable(false);
                    alert.create();
                    alert.show();

                }
            } else if (intent.getStringExtra("issueActivity") != null
                    && intent.getStringExtra("issueActivity").equalsIgnoreCase("MyBooking")) {
                // History is started on top; the container gets no fragment in this branch.
                startActivity(new Intent(getApplicationContext(), FragmentBookingHistory.class));
            } else if (intent.getExtras() != null && intent.getStringExtra("onDate") != null) {
                // Trip fields from the intent are copied into the fragment's arguments; a missing
                // extra comes back as null from getStringExtra and is stored as null.
                String onDate = intent.getStringExtra("onDate");
                String returnDate = intent.getStringExtra("returnDate");
                String trip = intent.getStringExtra("trip");
                String time = intent.getStringExtra("time");
                // City values go into fields rather than locals; a missing extra replaces their
                // empty-string default with null.
                fromCity = intent.getStringExtra("newFromCity");
                toCity = intent.getStringExtra("newToCity");
                String airportTransferType = intent.getStringExtra("airportTransferType");
                firstViaCity = intent.getStringExtra("firstViaCity");
                secondViaCity = intent.getStringExtra("secondViaCity");
                thirdViaCity = intent.getStringExtra("thirdViaCity");
                fourthViaCity = intent.getStringExtra("fourthViaCity");
                String from = intent.getStringExtra("from");
                String to = intent.getStringExtra("to");
                Bundle bundle1 = new Bundle();
                bundle1.putString("onDate", onDate);
                bundle1.putString("time", time);
                bundle1.putString("returnDate", returnDate);
                bundle1.putString("trip", trip);
                bundle1.putString("from", from);
                bundle1.putString("to", to);
                bundle1.putString("fromCity", fromCity);
                bundle1.putString("toCity", toCity);
                bundle1.putString("firstViaCity", firstViaCity);
                bundle1.putString("secondViaCity", secondViaCity);
                bundle1.putString("thirdViaCity", thirdViaCity);
                bundle1.putString("fourthViaCity", fourthViaCity);
                bundle1.putString("airportTransferType", airportTransferType);
                // isFromTaxi is always false on this path, while isFromTime defaults to false when
                // the extra is absent.
                bundle1.putBoolean("isFromTaxi", false);
                bundle1.putBoolean("isFromTime", intent.getBooleanExtra("isFromTime", false));
                // In both branches the fragment receives bundle1 before the replace is committed.
                if (fragment != null) {
                    fragment.setArguments(bundle1);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                } else {
                    fragment = new FragmentBook();
                    fragment.setArguments(bundle1);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            } else {
                // Default path: show the booking fragment with no arguments.
                if (fragment != null) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                } else {
                    fragment = new FragmentBook();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }

            }


            // Runs after the branches above, so every creation that gets this far clears the
            // stored pickup address.
            SPreferences.getinstance().setPickupAddress(mActivity, "");

        } catch (Exception e) {

        }


    }

    ///for ApiKey
    private void getGoogleApiKeyFromServer() {
        // Sent with an empty header map and request id 0; the reply reaches gotoGetResponse
        // through the listener registered on the next line.
        String Url = "https://www.cabservice.example/travel/initCustomerApp";
        HashMap<String, String> headers = new HashMap<>();
        WebServiceClient webServiceClient = new WebServiceClient(this, headers);
        webServiceClient.registerListener(this);
        webServiceClient.getWebService(0, Url);
    }

    // Styles the drawer menu, wires item and header clicks, fills the header from stored login
    // data, then builds the drawer toggle.
    public void initNavigationDrawer() {
        try {

            NavigationView navigationView = findViewById(R.id.navigation_view);
            // A null tint list keeps the icons' own colours instead of tinting them.
            navigationView.setItemIconTintList(null);
            Menu m = navigationView.getMenu();
            // Walks the top-level items and one level of sub-items, applying the custom font to
            // each sub-item before its parent.
            for (int i = 0; i < m.size(); i++) {
                MenuItem menuItem = m.getItem(i);
                SubMenu subMenu = menuItem.getSubMenu();
                if (subMenu != null && subMenu.size() > 0) {
                    for (int subItemId = 0; subItemId < subMenu.size(); subItemId++) {
                        MenuItem subMenuItem = subMenu.getItem(subItemId);
                        applyFontToMenuItem(subMenuItem);
                    }
                }
                applyFontToMenuItem(menuItem);
            }

            // Every handled item closes the drawer before leaving except rateUS and shareApp.
            // Every selection returns true, so the tapped item is shown as selected.
            navigationView.setNavigationItemSelectedListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        drawerLayout.closeDrawers();
                        Intent intentHome = new Intent(this, Home.class);
                        // CLEAR_TOP finishes any activities above an existing Home in this task
                        // rather than piling a new one on top of them.
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentHome);
                        break;
                    case R.id.Tripdetails:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(), FragmentBookingHistory.class));
                        break;
                    case R.id.ahaCoins:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(), FragmentAhaCoin.class));
                        break;
                    case R.id.aha_prime:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(), FragmentAhaPrime.class));
                        break;
                    case R.id.about:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(), FragmentAbout.class));
                        break;
                    case R.id.faq:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(), FragmentFAQ.class));
                        break;
                    case R.id.notification:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
                        break;
                    case R.id.offerzone:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(getApplicationContext(), FragmentOffers.class));
                        break;
                    case R.id.logout:
                        drawerLayout.closeDrawers();
                        // Only opens a confirmation dialog; preferences are cleared only when its
                        // yes button is pressed.
                        gotoLogout();
                        break;
                    case R.id.rateUS:
                        try {
                            // Opens the store listing for this app, found by its package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

                        }
                        break;
                    case R.id.shareApp:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // A plain-text send intent that carries the store link; Android resolves
                        // which app handles it.
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                "https://play.google.com/store/apps/details?id=com.pelnetia");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                        break;
                }
                return true;
            });


            // Header views come from the navigation view's first header.
            View header = navigationView.getHeaderView(0);
            TextView tv_profilepic = header.findViewById(R.id.tv_userprofile);
            LinearLayout iv_profilepic = header.findViewById(R.id.iv_profilepic);
            mUSerDetails = header.findViewById(R.id.user_details);


            iv_profilepic.setClickable(true);


            tv_email = header.findViewById(R.id.tv_email);

            // An empty token means a guest: the login prompt is shown, the user block is hidden,
            // and the member-only menu items are hidden.
            if (SPreferences.getinstance().getToken(mActivity).equalsIgnoreCase("")) {
                iv_profilepic.setVisibility(View.VISIBLE);
                mUSerDetails.setVisibility(View.GONE);
                hideItem();
            } else {

                iv_profilepic.setVisibility(View.GONE);
                mUSerDetails.setVisibility(View.VISIBLE);

                if ((SPreferences.getinstance().getUser(mActivity)) != null &&
                        !SPreferences.getinstance().getUser(mActivity).equalsIgnoreCase("")) {

                    // A value of exactly ten digits or plus signs is treated as a phone number and
                    // replaced by the generic profile label, e.g. "9876543210". Anything else,
                    // such as "riya", shows the initial "r" and the label "Riya".
                    if (isValidNumber(SPreferences.getinstance().getUser(mActivity))) {
                        tv_email.setText(getResources().getString(R.string.profile));
                        tv_profilepic.setVisibility(View.GONE);
                    } else {
                        // The initial keeps the case it has in the stored value; only the label's
                        // first letter is upper-cased.
                        tv_profilepic.setText(String.format("%s", SPreferences.getinstance().getUser(mActivity).charAt(0)));
                        String s = SPreferences.getinstance().getUser(getApplicationContext());
                        String add = s.substring(0, 1).toUpperCase() + s.substring(1);
                        tv_email.setText(String.format("%s", add));
                    }

                } else if ((SPreferences.getinstance().getEmail(mActivity)) != null &&
                        !SPreferences.getinstance().getEmail(mActivity).equalsIgnoreCase("")) {
                    tv_profilepic.setText(String.format("%s", SPreferences.getinstance().getEmail(mActivity).charAt(0)));
                    tv_email.setText(String.format("%s", SPreferences.getinstance().getEmail(mActivity)));
                }


            }


            // The token is re-read on each click so a login made since setup is seen; when a token
            // exists, this click only closes the drawer.
            iv_profilepic.setOnClickListener(v -> {
                drawerLayout.closeDrawers();
                Token = SPreferences.getinstance().getToken(mActivity);
                if (Token.equalsIgnoreCase("")) {
                    Intent intentLogin = new Intent(this, LoginRegisterActivity.class);
                    intentLogin.putExtra("isFromHome", true);

                    startActivity(intentLogin);
                }
            });

            // Guests go to login and logged-in users open the profile screen; both intents carry
            // isFromHome.
            tv_email.setOnClickListener(v -> {
                drawerLayout.closeDrawers();
                Token = SPreferences.getinstance().getToken(mActivity);
                if (Token.equalsIgnoreCase("")) {
                    Intent intentLogin = new Intent(this, LoginRegisterActivity.class);
                    intentLogin.putExtra("isFromHome", true);

                    startActivity(intentLogin);
                } else {
                    Intent intentLogin = new Intent(getApplicationContext(), FragmentUserProfile.class);
                    intentLogin.putExtra("isFromHome", true);
                    startActivity(intentLogin);
                }
            });
            drawerLayout = findViewById(R.id.drawer);
            // The toggle links the toolbar's navigation icon to the drawer; the overridden
            // callbacks only call the base class.
            final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };

            drawerLayout.addDrawerListener(actionBarDrawerToggle);
            // syncState aligns the toggle indicator with the drawer's current open or closed
            // state.
            actionBarDrawerToggle.syncState();

        } catch (Exception e) {

        }
    }

    // From API 21 this clears translucent status and enables drawing of system bar backgrounds,
    // which setStatusBarColor needs in order to take effect; older versions keep the default bar.
    public void gotoStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.Colorblack));
        }
    }

    // The pattern is anchored and needs exactly ten characters, each a digit or '+'.
    // "+91987654321" has 12 characters and fails; "98765+4321" has ten and passes.
    private boolean isValidNumber(String value) {
        final String regex = "^([0-9+]{10}+)$";
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(value);
        return m.matches();
    }


    @Override
    public void onBackPressed() {
        gotoBackFunction();
    }

    // Acts on the stored screen state, not on the fragment back stack. On "FragmentBook" or
    // "Home", the first press shows a toast and arms the flag, and a second press within 2000 ms
    // sends the task back and ends the process. Each other listed state starts Home again, and an
    // unlisted state makes back do nothing.
    public void gotoBackFunction() {
        if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentBook")
                || SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("Home")
        ) {
            if (doubleBackToExitPressedOnce) {
                // Moves the task to the background before the process is killed.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Touch again to exit", Toast.LENGTH_SHORT).show();

            // Example: a press at 0 s arms the flag, and one at 1.5 s exits; a press at 2.5 s
            // finds the flag cleared and arms it again.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentLoginSignup")) {
            // These states start Home through a new launch instead of finishing this activity.
            startActivity(new Intent(mActivity, Home.class));

        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentForgotPassword")) {
            startActivity(new Intent(mActivity, Home.class));

        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentAboutUs")) {
            startActivity(new Intent(mActivity, Home.class));

        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentNotifications")) {

            startActivity(new Intent(mActivity, Home.class));


        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentTripDetailsInfo")) {

            startActivity(new Intent(mActivity, Home.class));
        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentCategories")) {
            startActivity(new Intent(mActivity, Home.class));

        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentBookingHistory")) {
            startActivity(new Intent(mActivity, Home.class));

        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentContact")) {
            startActivity(new Intent(mActivity, Home.class));

        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentNotifications")) {

            startActivity(new Intent(mActivity, Home.class));
        } else if (SPreferences.getinstance().getState(mActivity).equalsIgnoreCase("FragmentUserProfile")) {
            startActivity(new Intent(mActivity, Home.class));

        }

    }


    // Request code checked in onActivityResult; results with any other code are ignored.
    final int REQUEST_CHECK_SETTINGS = 1000;
    private Toolbar toolbar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For code 1000, RESULT_OK needs no action here and RESULT_CANCELED shows a toast; other
        // result codes fall through silently.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(mActivity, "Not able to find your location", Toast.LENGTH_SHORT).show();

                        break;
                }
                break;
        }
    }

    // Messaging topic subscribed in onCreate; as a field initializer it is already set when
    // onCreate reads it.
    String topic = "com.pelnetia";
    // Created in onCreate and used by onPause.
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onPause() {
        // Logs an APP_OPEN analytics event on every pause, tagged with the item id "App Opened".
        super.onPause();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "App Opened");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
    }

    // Called from initNavigationDrawer when no token is stored; hides trip details, coins and
    // logout from the drawer.
    private void hideItem() {
        NavigationView navigationView = findViewById(R.id.navigation_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.Tripdetails).setVisible(false);
        nav_Menu.findItem(R.id.ahaCoins).setVisible(false);
        nav_Menu.findItem(R.id.logout).setVisible(false);

    }


    // Loads the asset font for each item it styles and spans it over the whole title, inclusive at
    // both ends, so the title renders in that face.
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    // Both web replies arrive here. JSON without statusCode, or without any loyalty key read
    // below, throws and the catch drops the rest of the parse, so values set before the failing
    // key stay in place.
    @Override
    public void gotoGetResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.getString("statusCode");

            // The API key reply carries "message"; the loyalty reply does not
            if (statusCode.equalsIgnoreCase("ok") && jsonObject.has("message")) {
                URL.API_KEY = jsonObject.getString("message");
            } else if (statusCode.equalsIgnoreCase("ok")) {
                // Loyalty values sit in a nested loyaltyPoint object. Four are saved to
                // preferences, loyaltyPoint is also kept in the field, and the rest go to public
                // static fields that other classes can read.
                JSONObject jsonObjLoyality = jsonObject.getJSONObject("loyaltyPoint");
                loyaltyPoint = jsonObjLoyality.getString("loyaltyPoint");

                String maxTripPerToBeRedeemed = jsonObjLoyality.getString("maxTripPerToBeRedeemed");
                String maxAmountToBeRedeemedOneWay = jsonObjLoyality.getString("maxAmountToBeRedeemedOneWay");
                maxAmountToBeRedeemedRoundTrip = jsonObjLoyality.getString("maxAmountToBeRedeemedRoundTrip");
                loyaltyPointAfterCompleted = jsonObjLoyality.getString("loyaltyPointAfterCompleted");
                loyaltyPointAfterCompletedInPer = jsonObjLoyality.getString("loyaltyPointAfterCompletedInPer");
                // getBoolean also accepts the strings "true" and "false"; any other value throws.
                isEnabledLoyaltyPoint = jsonObjLoyality.getBoolean("isEnabledLoyaltyPoint");
                referralUsedBy = jsonObjLoyality.getString("referralUsedBy");
                referralUsedOf = jsonObjLoyality.getString("referralUsedOf");
                SPreferences.getinstance().setLoyaltyPoint(mActivity, loyaltyPoint);

                SPreferences.getinstance().setMaxTripPerToBeRedeemed(mActivity, maxTripPerToBeRedeemed);
                SPreferences.getinstance().setMaxAmountToBeRedeemedOneWay(mActivity, maxAmountToBeRedeemedOneWay);

                // Read last, so a reply missing this key still has the earlier values saved.
                String loyalityPointRedeemed = jsonObjLoyality.getString("loyaltyPointRedeemVar");
                SPreferences.getinstance().setLoyalityPointRedeemed(mActivity, loyalityPointRedeemed);
            }
        } catch (JSONException e) {

        }

    }

    // Default to empty strings; the trip path in onCreate overwrites them with intent extras,
    // which may be null.
    String toCity = "", fromCity = "",
            firstViaCity = "",
            secondViaCity = "",
            thirdViaCity = "",
            fourthViaCity = "";

    // Posts a raw JSON body holding the stored user id as request id 1; for example, an id of 42
    // gives {"loginId":"42"}. The reply arrives in gotoGetResponse.
    public void gotoGetLoyaltyInfo() {
        String Url = "https://www.cabservice.example/travel/getLoyaltyInfo";


        HashMap<String, String> headers = new HashMap<>();

        String rawData = "{\"loginId\":\"" + SPreferences.getinstance().getUserId(getApplicationContext()) + "\"}";

        WebServiceClient webServiceClient = new WebServiceClient(Home.this, headers);

        webServiceClient.registerListener(Home.this);
        webServiceClient.getRowService(1, Url, rawData);
    }

    // Static, so these values survive recreation of this activity and are shared with other
    // classes for the life of the process. Only isEnabledLoyaltyPoint has a default; the rest stay
    // null until a loyalty reply arrives.
    public static Boolean isEnabledLoyaltyPoint = false;
    public static String maxAmountToBeRedeemedRoundTrip;
    public static String loyaltyPointAfterCompleted;
    public static String loyaltyPointAfterCompletedInPer;
    public static String referralUsedBy;
    public static String referralUsedOf;

    // Shows a centred, undimmed confirmation that can be cancelled. Yes clears six stored login
    // fields, including the token, and starts Home again, which then builds the guest drawer.
    public void gotoLogout() {
        try {
            final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.dialog_logout);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER_VERTICAL;
            // Clearing the dim flag leaves the screen behind the dialog undarkened.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            dialog.setCancelable(true);
            dialog.show();

            // The buttons are looked up in the dialog's own inflated layout, after its content
            // view has been set.
            Button bt_yes = dialog.findViewById(R.id.bt_yes);
            Button bt_no = dialog.findViewById(R.id.bt_no);


            bt_yes.setOnClickListener(view -> {
                SPreferences.getinstance().setEmail(mActivity, "");
                SPreferences.getinstance().setLoggedin(mActivity, "");
                SPreferences.getinstance().setMobileno(mActivity, "");
                // With the token empty, the new Home skips the loyalty request and hides the
                // member-only items.
                SPreferences.getinstance().setToken(mActivity, "");
                SPreferences.getinstance().setId(mActivity, "");
                SPreferences.getinstance().setUser(mActivity, "");
                dialog.dismiss();
                startActivity(new Intent(mActivity, Home.class));

            });
            // No only closes the dialog; nothing is cleared.
            bt_no.setOnClickListener(view -> dialog.dismiss());


        } catch (Exception e) {

        }
    }
}
