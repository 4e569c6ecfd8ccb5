/*
 * Lets the user pick the return day of a round trip on the same layout as SelectDateActivity, with
 * the round-trip tab highlighted and the depart date shown beside it. onCreate reads the depart
 * date (onDate) and an optional returnDate, copies the addresses and rtPackage cities into static
 * fields of GetSearchLocationFragment, fills both rows, and makes the depart day the picker's
 * minimum. The date listener only updates selectedReturnDate and the labels. OK and Back send both
 * dates to Home, while the depart row reopens SelectDateActivity with them.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectReturnDate extends Activity {

    /**
     * These strings are day-month-year with a 1-based month. selectedReturnDate stays null until a
     * returnDate extra arrives or a date is picked.
     */
    String selectedReturnDate,departSelected,trip;
    TextView mReturnText,mReturnOk, mStartDate,mStartYear,mStartMonth, mReturnDate,mReturnYear,mReturnMonth;

    DatePicker returnDatecalendar;
    LinearLayout mBackButton,mDepartLayout,mReturnDateLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    View viewOne,viewRound;
   /**
    * The depart day in milliseconds, carrying the current time of day, used as the picker's
    * minimum.
    */
   long tripmilliTime;
    ImageView mPrimeBanner;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the departure layout, so strt_ok acts here as the OK for the return date.
        setContentView(R.layout.activity_select_date);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mReturnText = findViewById(R.id.round_text);
        mReturnDateLayout = findViewById(R.id.ll_returndate);
        returnDatecalendar= findViewById(R.id.datepicker);

        mBackButton = findViewById(R.id.back);
        viewOne = findViewById(R.id.viewOne);
        viewRound = findViewById(R.id.viewRound);
        mStartDate= findViewById(R.id.startDate);
        mStartMonth= findViewById(R.id.month);
        mStartYear= findViewById(R.id.year);
        mReturnDate= findViewById(R.id.returnDate);
        mReturnMonth= findViewById(R.id.returnMonth);
        mReturnYear= findViewById(R.id.returnYear);
        mReturnOk = findViewById(R.id.strt_ok);
        mDepartLayout = findViewById(R.id.depart_layout);

        mPrimeBanner = findViewById(R.id.aha_prime_banner);

        mPrimeBanner.setOnClickListener(v -> {
            Intent prime = new Intent(getApplicationContext(), FragmentAhaPrime.class);
            startActivity(prime);
        });
        // Grey on the one-way bar and red on the round-trip bar mark round trip as the active tab.
        viewOne.setBackgroundColor(Color.parseColor("#d3d3d3"));
        viewRound.setBackgroundColor(Color.parseColor("#e84c3d"));
        mReturnText.setVisibility(View.GONE);
        mReturnDateLayout.setVisibility(View.VISIBLE);
        // The "onDate" and "trip" extras are required: departSelected is split without a check,
        // and trip is compared with equalsIgnoreCase.
        departSelected = getIntent().getStringExtra("onDate");
        trip = getIntent().getStringExtra("trip");
        GetSearchLocationFragment.fromAdd = getIntent().getStringExtra("from");
        GetSearchLocationFragment.toAdd = getIntent().getStringExtra("to");
        if (getIntent().getStringExtra("trip").equalsIgnoreCase("rtPackage")){
            GetSearchLocationFragment.firstCity = getIntent().getStringExtra("firstCity");
            GetSearchLocationFragment.secondCity = getIntent().getStringExtra("secondCity");
            GetSearchLocationFragment.thirdCity = getIntent().getStringExtra("thirdCity");
            GetSearchLocationFragment.fourthCity = getIntent().getStringExtra("fourthCity");
        }
        // With a return date, the return row shows it, the depart row shows onDate, and the
        // minimum is the depart day.
        if ((getIntent().getStringExtra("returnDate"))!=null){

            selectedReturnDate = getIntent().getStringExtra("returnDate");

            int day = Integer.parseInt(getIntent().getStringExtra("returnDate").split("-")[0]);
            int month = Integer.parseInt(getIntent().getStringExtra("returnDate").split("-")[1]);
            int year = Integer.parseInt(getIntent().getStringExtra("returnDate").split("-")[2]);

            Calendar cal = Calendar.getInstance();
            // The month name comes from a calendar set to the return date.
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month-1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            String month_name = month_date.format(cal.getTime());
            mReturnDate.setText(String.valueOf(day));
            mReturnYear.setText(String.valueOf(year));
            mReturnMonth.setText(month_name);

            int departDay = Integer.parseInt(departSelected.split("-")[0]);
            int departMonth = Integer.parseInt(departSelected.split("-")[1]);
            int departYear = Integer.parseInt(departSelected.split("-")[2]);

            Calendar calDepart = Calendar.getInstance();
            SimpleDateFormat departMonthDate = new SimpleDateFormat("MMMM");
            calDepart.set(Calendar.YEAR, departYear);
            calDepart.set(Calendar.MONTH, departMonth-1);
            calDepart.set(Calendar.DAY_OF_MONTH, departDay);
            String departMonthName = departMonthDate.format(calDepart.getTime());
            mStartDate.setText(String.valueOf(departDay));
            mStartYear.setText(String.valueOf(departYear));
            mStartMonth.setText(departMonthName);

            // c keeps the current time of day, so the minimum is that instant on the depart day.
            int minDay = Integer.parseInt(departSelected.split("-")[0]);
            int minMonth = Integer.parseInt(departSelected.split("-")[1]);
            int minYear = Integer.parseInt(departSelected.split("-")[2]);
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, minYear);
            c.set(Calendar.MONTH, minMonth-1);
            c.set(Calendar.DAY_OF_MONTH, minDay);
            tripmilliTime = c.getTimeInMillis();
            returnDatecalendar.setMinDate(tripmilliTime);

        }else {

            // With no return date, both rows show the depart date, and selectedReturnDate stays
            // null until the user picks one.
            int day = Integer.parseInt(departSelected.split("-")[0]);
            int month = Integer.parseInt(departSelected.split("-")[1]);
            int year = Integer.parseInt(departSelected.split("-")[2]);

           Calendar c = Calendar.getInstance();
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month-1);
            c.set(Calendar.DAY_OF_MONTH, day);
            String month_name = month_date.format(c.getTime());
            tripmilliTime = c.getTimeInMillis();
            mStartDate.setText(String.valueOf(day));
            mStartYear.setText(String.valueOf(year));
            mStartMonth.setText(month_name);
            returnDatecalendar.setMinDate(tripmilliTime);

            mReturnDate.setText(String.valueOf(day));
            mReturnYear.setText(String.valueOf(year));
            mReturnMonth.setText(month_name);
        }

        // Back returns to Home without from and to; returnDate may be null if nothing was picked
        // or passed in.
        mBackButton.setOnClickListener(view -> {

            Intent home = new Intent(getApplicationContext(), Home.class);
            home.putExtra("trip",trip);
            home.putExtra("onDate",departSelected);//departing date
            home.putExtra("returnDate",selectedReturnDate);
            home.putExtra("time",getIntent().getStringExtra("time"));
            home.putExtra("isFromTime",false);
            startActivity(home);
        });

        // Reopens SelectDateActivity with the depart date as startDate, so the user can change it
        // while the chosen return date is carried along.
        mDepartLayout.setOnClickListener(view -> {
            Intent depart = new Intent(getApplicationContext(), SelectDateActivity.class);
            depart.putExtra("from",getIntent().getStringExtra("from"));
            depart.putExtra("to",getIntent().getStringExtra("to"));
            depart.putExtra("trip",trip);
            depart.putExtra("startDate",departSelected);
            depart.putExtra("returnDate",selectedReturnDate);
            depart.putExtra("time",getIntent().getStringExtra("time"));
            depart.putExtra("firstCity", getIntent().getStringExtra("firstCity"));
            depart.putExtra("secondCity", getIntent().getStringExtra("secondCity"));
            depart.putExtra("thirdCity", getIntent().getStringExtra("thirdCity"));
            depart.putExtra("fourthCity", getIntent().getStringExtra("fourthCity"));
            startActivity(depart);
        });




        // Fires on every change. Day 3 at picker month index 10 is stored as "3-11-" plus the
        // year.
        returnDatecalendar.init(returnDatecalendar.getYear(), returnDatecalendar.getMonth(), returnDatecalendar.getDayOfMonth(), (view, year, monthOfYear, dayOfMonth) -> {

            mReturnDate.setText(String.valueOf(dayOfMonth));
            mReturnYear.setText(String.valueOf(year));
            Calendar calendar1 = Calendar.getInstance();
            SimpleDateFormat month_date1 = new SimpleDateFormat("MMMM");
            // The picked date is set, just to format its month name.
            calendar1.set(year, monthOfYear, dayOfMonth);
            String month_name1 = month_date1.format(calendar1.getTime());
            mReturnMonth.setText(month_name1);
            selectedReturnDate = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
        });


        // OK sends the same dates and time as Back.
        mReturnOk.setOnClickListener(v -> {
            Intent homeview = new Intent(getApplicationContext(), Home.class);
            homeview.putExtra("trip",trip);
            homeview.putExtra("onDate",departSelected);
            homeview.putExtra("returnDate",selectedReturnDate);
            homeview.putExtra("time",getIntent().getStringExtra("time"));
            homeview.putExtra("isFromTime",false);
            startActivity(homeview);
        });
    }

    /**
     * Logs a "search" event with a fixed end_date parameter each time this screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Bundle params = new Bundle();

        params.putString("end_date", "end_date");
        mFirebaseAnalytics.logEvent("search",params);
    }

}
