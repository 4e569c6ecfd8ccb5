/*
 * Lets the user pick the departure day of a trip and passes the choice on as intent extras; for
 * round trips the return day is shown on the same screen. onCreate reads the trip type, the start
 * date and an optional return date from the launching intent, all as day-month-year strings. It
 * copies the addresses, and for rtPackage the four cities, into static fields of
 * GetSearchLocationFragment, then fills the labels and sets the picker's lower bound. For one-leg
 * trips the OK button returns to Home; for roundTrip and rtPackage every date change opens
 * SelectReturnDate instead.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrime;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * SimpleDateFormat is built here without an explicit locale, so month names follow the device
 * default. The end_date parse in the picker listener depends on that same default being used both
 * to format and to parse.
 */
@SuppressLint("SimpleDateFormat")
public class SelectDateActivity extends Activity {

    /**
     * Its lower bound is set in onCreate, and its change listener drives all navigation for round
     * trips.
     */
    DatePicker startDatecalendar;

    /**
     * The start and return rows each show a day, a full month name and a year. The return row's
     * text is read back by the picker listener to rebuild the return date.
     */
    TextView mReturnText,mStartOk, mStartDate,mStartYear,mStartMonth, mReturnDate,mReturnYear,mReturnMonth;
    LinearLayout mBackButton,mReturnLayout,mReturnDateLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView mPrimeBanner;
    /**
     * Date strings set here are day-month-year with a 1-based month and no padding; day 9 of
     * November becomes "9-11-" plus the year. trip must be non-null, because every branch calls
     * equalsIgnoreCase on it.
     */
    String selectedStartDate,returnDate,trip;

    /**
     * retDay, retMonth and retYear are only assigned when a returnDate extra is present; otherwise
     * they keep the int default 0.
     */
    int day,month,year,retDay,retMonth,retYear;
    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        startDatecalendar= findViewById(R.id.datepicker);
        mStartDate= findViewById(R.id.startDate);
        mStartMonth= findViewById(R.id.month);
        mStartYear= findViewById(R.id.year);
        mReturnDate= findViewById(R.id.returnDate);
        mReturnMonth= findViewById(R.id.returnMonth);
        mReturnYear= findViewById(R.id.returnYear);

        mBackButton = findViewById(R.id.back);
        mReturnText = findViewById(R.id.round_text);
        mStartOk = findViewById(R.id.strt_ok);
        mReturnDateLayout = findViewById(R.id.ll_returndate);
        mReturnLayout = findViewById(R.id.return_layout);
        mPrimeBanner = findViewById(R.id.aha_prime_banner);
        // The "trip" and "startDate" extras are required, since both are used below without a null
        // check.
        trip = getIntent().getStringExtra("trip");
        // These static fields are shared with GetSearchLocationFragment, so opening this screen
        // overwrites the addresses that fragment holds, and the cities as well for rtPackage.
        GetSearchLocationFragment.fromAdd = getIntent().getStringExtra("from");
        GetSearchLocationFragment.toAdd = getIntent().getStringExtra("to");
        if (getIntent().getStringExtra("trip").equalsIgnoreCase("rtPackage")){
            GetSearchLocationFragment.firstCity = getIntent().getStringExtra("firstCity");
            GetSearchLocationFragment.secondCity = getIntent().getStringExtra("secondCity");
            GetSearchLocationFragment.thirdCity = getIntent().getStringExtra("thirdCity");
            GetSearchLocationFragment.fourthCity = getIntent().getStringExtra("fourthCity");
        }

        // Opens FragmentAhaPrime on top of this screen without passing any data.
        mPrimeBanner.setOnClickListener(v -> {
            Intent prime = new Intent(getApplicationContext(), FragmentAhaPrime.class);
            startActivity(prime);
        });



        // Back sends the received extras to Home, except onDate, which carries the currently
        // selected start date so a date just picked is kept. For roundTrip and rtPackage the
        // returnDate sent is the original extra, not the date shown on screen.
        mBackButton.setOnClickListener(view -> {

            Intent home = new Intent(getApplicationContext(), Home.class);
            home.putExtra("from",getIntent().getStringExtra("from"));
            home.putExtra("to",getIntent().getStringExtra("to"));
            home.putExtra("trip",trip);
            home.putExtra("onDate",selectedStartDate);
            home.putExtra("isFromTime",false);
            home.putExtra("time",getIntent().getStringExtra("time"));

            if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage"))
                home.putExtra("returnDate",getIntent().getStringExtra("returnDate"));
            startActivity(home);
        });

        // c is reused: first for the start date, then for the return date and its month name.
        final Calendar c = Calendar.getInstance();
        selectedStartDate = getIntent().getStringExtra("startDate");
        returnDate = getIntent().getStringExtra("returnDate");
         // Splitting on "-" gives index 0 the day, 1 the month and 2 the year. For "9-11-" plus a
         // year, Calendar.MONTH gets 10, because Calendar counts months from 0.
         day = Integer.parseInt(selectedStartDate.split("-")[0]);
         month = Integer.parseInt(selectedStartDate.split("-")[1]);
         year = Integer.parseInt(selectedStartDate.split("-")[2]);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH, day);
        long getMilTripTime = c.getTimeInMillis();
        // The second setMinDate call a few lines below replaces this bound, so the picker's floor
        // ends up based on the current time rather than on the start date.
        startDatecalendar.setMinDate(getMilTripTime);
        mStartDate.setText(String.valueOf(day));
        mStartYear.setText(String.valueOf(year));
        // "MMMM" formats the full month name, so month 11 shows as November in an English locale.
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        c.set(Calendar.MONTH, (month-1));
        String month_name = month_date.format(c.getTime());
        mStartMonth.setText(month_name);
        // Only the time value of calendar is used, as the picker's floor. At 21:50, hours is 21
        // and minutes is 50, which passes the check, so the floor moves to the same time tomorrow.
        Calendar calendar = Calendar.getInstance();
        // The java.sql.Time getters read the local clock hour (0 to 23) and the minute.
        int hours = new Time(System.currentTimeMillis()).getHours();
        int minutes = new Time(System.currentTimeMillis()).getMinutes();
        // From 21:45 on, bookings start the next day
        if (hours > 21 || (hours == 21 && minutes >= 45)){
            calendar.add(Calendar.DATE, 1);
        }
        long milTime = calendar.getTimeInMillis();
        startDatecalendar.setMinDate(milTime);

        // For oneWay the round-trip text is shown and the return row is hidden. Tapping the text
        // opens SelectReturnDate with the start date as the initial return date.
        if (trip.equalsIgnoreCase("oneWay")){
            mReturnText.setVisibility(View.VISIBLE);
            mReturnDateLayout.setVisibility(View.GONE);
            mStartOk.setVisibility(View.VISIBLE);
            mReturnText.setOnClickListener(view -> {
               // Only the return screen gets roundTrip; this screen stays one way, so OK still
               // works after coming back.
                Intent returnDate = new Intent(getApplicationContext(), SelectReturnDate.class);
                returnDate.putExtra("from",getIntent().getStringExtra("from"));
                returnDate.putExtra("to",getIntent().getStringExtra("to"));
                returnDate.putExtra("trip","roundTrip");
                returnDate.putExtra("onDate",selectedStartDate);
                returnDate.putExtra("time",getIntent().getStringExtra("time"));
                returnDate.putExtra("returnDate",selectedStartDate);
                returnDate.putExtra("firstCity", getIntent().getStringExtra("firstCity"));
                returnDate.putExtra("secondCity", getIntent().getStringExtra("secondCity"));
                returnDate.putExtra("thirdCity", getIntent().getStringExtra("thirdCity"));
                returnDate.putExtra("fourthCity", getIntent().getStringExtra("fourthCity"));
                startActivity(returnDate);
            });
        }else if (trip.equalsIgnoreCase("roundTrip")|| trip.equalsIgnoreCase("rtPackage")){
            mReturnText.setVisibility(View.GONE);
            mReturnDateLayout.setVisibility(View.VISIBLE);
            // Without a returnDate extra, returnDate falls back to the start date string, and the
            // return row shows that date.
            if (returnDate==null){
                returnDate=selectedStartDate;
            }
                 retDay = Integer.parseInt(returnDate.split("-")[0]);
                 retMonth = Integer.parseInt(returnDate.split("-")[1]);
                 retYear = Integer.parseInt(returnDate.split("-")[2]);
                c.set(Calendar.YEAR, retYear);
                c.set(Calendar.MONTH, retMonth-1);
                c.set(Calendar.DAY_OF_MONTH, retDay);
            mReturnDate.setText(String.valueOf(retDay));
            mReturnYear.setText(String.valueOf(retYear));
            SimpleDateFormat retMonthFormat = new SimpleDateFormat("MMMM");
            c.set(Calendar.MONTH, (retMonth-1));
            String retMonthname = retMonthFormat.format(c.getTime());
            mReturnMonth.setText(retMonthname);
            // OK is hidden here; navigation comes from the picker listener or the return row
            // instead.
            mStartOk.setVisibility(View.GONE);

            // Opens SelectReturnDate with the current start date and return string.
            // this.returnDate names the field, because the local Intent has the same name.
            mReturnLayout.setOnClickListener(view -> {
                Intent returnDate = new Intent(getApplicationContext(), SelectReturnDate.class);
                returnDate.putExtra("from",getIntent().getStringExtra("from"));
                returnDate.putExtra("to",getIntent().getStringExtra("to"));
                returnDate.putExtra("trip",trip);
                returnDate.putExtra("onDate",selectedStartDate);
                returnDate.putExtra("returnDate",this.returnDate);
                returnDate.putExtra("time",getIntent().getStringExtra("time"));
                returnDate.putExtra("firstCity", getIntent().getStringExtra("firstCity"));
                returnDate.putExtra("secondCity", getIntent().getStringExtra("secondCity"));
                returnDate.putExtra("thirdCity", getIntent().getStringExtra("thirdCity"));
                returnDate.putExtra("fourthCity", getIntent().getStringExtra("fourthCity"));
                startActivity(returnDate);
            });
        }

    // init keeps the picker's current date and attaches a listener that fires on every date
    // change, with no separate confirm step.
    startDatecalendar.init(startDatecalendar.getYear(), startDatecalendar.getMonth(), startDatecalendar.getDayOfMonth(), (view, year, monthOfYear, dayOfMonth) -> {
           mStartDate.setText(String.valueOf(dayOfMonth));
           mStartYear.setText(String.valueOf(year));
           // calendar1 takes the picked date, just to format its month name.
           Calendar calendar1 = Calendar.getInstance();
           SimpleDateFormat month_date1 = new SimpleDateFormat("MMMM");
           calendar1.set(year, monthOfYear, dayOfMonth);
           String month_name1 = month_date1.format(calendar1.getTime());
           mStartMonth.setText(month_name1);
           // Stored with a 1-based month, so picker month index 10 on day 9 becomes "9-11-" plus
           // the year.
           selectedStartDate = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;

        // Select date
        String end_date = mReturnDate.getText().toString()+"-"+mReturnMonth.getText().toString()+"-"+mReturnYear.getText().toString();

        DateFormat inputFormat = new SimpleDateFormat("dd-MMMM-yyyy");
        DateFormat outputFormat = new SimpleDateFormat("dd-M-yyyy");
        Date date1 = null;
        Date date2 = null;

        // For round trips each change of the start date immediately opens SelectReturnDate.
        if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")){
            Intent returnDateg = new Intent(getApplicationContext(), SelectReturnDate.class);
            try {
                date1 = outputFormat.parse(selectedStartDate);
                // The return date is normalised through outputFormat, so both dates are compared
                // at midnight.
                date2 = outputFormat.parse(outputFormat.format(inputFormat.parse(end_date)));
                // If the start date is after the return date, the return date is moved up to the
                // start date. For a start on the 15th and a return on the 12th of the same month,
                // the return becomes the 15th and its labels are updated.
                if (date1.getTime() > date2.getTime()){
                    returnDateg.putExtra("returnDate",selectedStartDate);
                    mReturnDate.setText(String.valueOf(dayOfMonth));
                    mReturnYear.setText(String.valueOf(year));
                    mReturnMonth.setText(month_name1);
                }else {
                    // The "dd" pattern zero-pads days below 10, for example "05"; Integer.parseInt
                    // still reads that after the split.
                    returnDateg.putExtra("returnDate",outputFormat.format(inputFormat.parse(end_date)));

                }

            } catch (ParseException e) {
            }

            returnDateg.putExtra("from",getIntent().getStringExtra("from"));
            returnDateg.putExtra("to",getIntent().getStringExtra("to"));
            returnDateg.putExtra("trip",trip);
            returnDateg.putExtra("onDate",selectedStartDate);
            returnDateg.putExtra("time",getIntent().getStringExtra("time"));
            returnDateg.putExtra("firstCity", getIntent().getStringExtra("firstCity"));
            returnDateg.putExtra("secondCity", getIntent().getStringExtra("secondCity"));
            returnDateg.putExtra("thirdCity", getIntent().getStringExtra("thirdCity"));
            returnDateg.putExtra("fourthCity", getIntent().getStringExtra("fourthCity"));
            startActivity(returnDateg);
        }

       });

        // OK only acts for the three one-leg types; the hourlyRental branch sends no "to" extra.
        mStartOk.setOnClickListener(v -> {
            if (trip.equalsIgnoreCase("oneWay")){
                Intent homeview = new Intent(getApplicationContext(), Home.class);
                homeview.putExtra("from",getIntent().getStringExtra("from"));
                homeview.putExtra("to",getIntent().getStringExtra("to"));
                homeview.putExtra("trip",trip);
                homeview.putExtra("onDate",selectedStartDate);
                homeview.putExtra("time",getIntent().getStringExtra("time"));
                homeview.putExtra("isFromTime",false);
                startActivity(homeview);
            }else if (trip.equalsIgnoreCase("airportTransfer")){
                Intent homeview = new Intent(getApplicationContext(), Home.class);
                homeview.putExtra("from",getIntent().getStringExtra("from"));
                homeview.putExtra("to",getIntent().getStringExtra("to"));
                homeview.putExtra("trip",trip);
                homeview.putExtra("onDate",selectedStartDate);
                homeview.putExtra("time",getIntent().getStringExtra("time"));
                homeview.putExtra("isFromTime",false);
                startActivity(homeview);
            }else if (trip.equalsIgnoreCase("hourlyRental")){
                Intent homeview = new Intent(getApplicationContext(), Home.class);
                homeview.putExtra("from",getIntent().getStringExtra("from"));
                homeview.putExtra("trip",trip);
                homeview.putExtra("onDate",selectedStartDate);
                homeview.putExtra("time",getIntent().getStringExtra("time"));
                homeview.putExtra("isFromTime",false);
                startActivity(homeview);
            }
        });
    }

    /**
     * Logs a "search" event with a fixed start_date parameter whenever the screen leaves the
     * foreground, including when it starts another activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Bundle params = new Bundle();

        params.putString("start_date", "start_date");
        mFirebaseAnalytics.logEvent("search",params);
    }

}
