/*
 * Lets the user pick a pickup day inside an offer's window on a DatePicker. Intent extras give the
 * offer's first and last days and the current choice as "MMM dd,yyyy" text, which changeDate turns
 * into milliseconds for the picker's bounds. Each change writes the day into the static
 * selectedDate and chooses the time stored in OfferPickupTimeActivity.pickupTime. Back, OK and the
 * system back key all return to DetailsActivity with the original route and data extras.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.R;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickupDateActivity extends Activity
{
    DatePicker mCalendar;
    TextView mOk, mDate;
    ImageView mBack;
    /**
     * Static, so the choice is kept after this activity is gone. It is seeded with the incoming
     * date so that an untouched picker still reports that date.
     */
    public static String selectedDate = "";
    String pickupDate, offerEndDate, setDate, pickupTime;

    /**
     * API level N is required because changeDate uses android.icu.text.SimpleDateFormat.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_offer_pickupdate);

        mDate = (TextView) findViewById(R.id.tv_date);
        mCalendar = (DatePicker) findViewById(R.id.pickupDate);
        mOk = (TextView) findViewById(R.id.strt_ok);
        mBack = (ImageView) findViewById(R.id.back);

        pickupDate = getIntent().getStringExtra("pickupDate");
        offerEndDate = getIntent().getStringExtra("endDate");
        setDate = getIntent().getStringExtra("setDate");
        pickupTime = getIntent().getStringExtra("pickupTime");

        mDate.setText(setDate);

        long offerStartDate = changeDate(pickupDate).getTime();
        // This local shadows the field of the same name, so the listener below reaches the string
        // field through PickupDateActivity.this.
        long offerEndDate = changeDate(this.offerEndDate).getTime();
        long offerSetDate = changeDate(setDate).getTime();

        selectedDate = setDate;

        Calendar c = Calendar.getInstance();
        Time today = new Time(System.currentTimeMillis());
        int currentTime = today.getHours();
        // The earliest bookable moment is now plus FragmentBook.bufferTime hours; that value must
        // be integer text, or parseInt throws. For example, at 23:00 with a buffer of 2, this
        // lands at 01:00 the next day, making tomorrow the first selectable day.
        c.add(Calendar.HOUR_OF_DAY,Integer.parseInt(FragmentBook.bufferTime));

        SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy");

        String currentDate;

        if (currentTime >= 22)
        {
            currentDate = df.format(c.getTime());
        }
        else
        {
            currentDate = df.format(c.getTime());
        }

        // Formatting to day text and parsing it back drops the time, giving midnight of that day
        // so it compares like the offer dates.
        long currentDateSeconds = changeDate(currentDate).getTime();

        // The lower bound is the later of the offer's first day and the earliest bookable day.
        if (offerStartDate < currentDateSeconds)
        {
            mCalendar.setMinDate(changeDate(currentDate).getTime());
        }
        else
        {
            mCalendar.setMinDate(offerStartDate);
        }


        // The upper bound is the offer's last day.
        mCalendar.setMaxDate(offerEndDate);
        // This brings the picker to the date passed in; the next line puts the lower bound back.
        mCalendar.setMinDate(offerSetDate);
        mCalendar.setMinDate(Math.max(offerStartDate, currentDateSeconds));

        // Re-initialises the picker with the date it now shows, so the bounds set above still
        // hold, and attaches the change listener.
        mCalendar.init(mCalendar.getYear(), mCalendar.getMonth(), mCalendar.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy");

                c.set(year, monthOfYear, dayOfMonth);
                selectedDate = df.format(c.getTime());
                mDate.setText(selectedDate);

                // Compared as text, which works because every date here uses the same pattern. The
                // last offer day takes the offerEndTime extra, the first day takes the startTime
                // extra, and any day between takes the pickupTime passed in.
                if (mDate.getText().toString().equalsIgnoreCase(PickupDateActivity.this.offerEndDate))
                {
                    OfferPickupTimeActivity.pickupTime = getIntent().getStringExtra("offerEndTime");
                }
                else if (mDate.getText().toString().equalsIgnoreCase(pickupDate))
                {
                    OfferPickupTimeActivity.pickupTime = getIntent().getStringExtra("startTime");
                }
                else
                {
                    OfferPickupTimeActivity.pickupTime = pickupTime;
                }
            }
        });

        // Returns to DetailsActivity with the original extras and isFromOffer false. CLEAR_TOP
        // removes any screens above an existing DetailsActivity.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent detailIntent = new Intent(getApplicationContext(), DetailsActivity.class);
                detailIntent.putExtra("route", getIntent().getStringExtra("route"));
                detailIntent.putExtra("data", getIntent().getStringExtra("data"));
                detailIntent.putExtra("isFromOffer", false);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(detailIntent);
            }
        });

        // Sends the same intent as Back. The picked day travels only through the static fields set
        // in the listener, not through the intent.
        mOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent detailIntent = new Intent(getApplicationContext(), DetailsActivity.class);
                detailIntent.putExtra("route", getIntent().getStringExtra("route"));
                detailIntent.putExtra("data", getIntent().getStringExtra("data"));
                detailIntent.putExtra("isFromOffer", false);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(detailIntent);
            }
        });
    }

    /**
     * Parses "MMM dd,yyyy" text, such as the picker's own output, into a Date at midnight in the
     * default zone. On a parse error it prints the trace and returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public java.util.Date changeDate(String date)
    {
        java.util.Date myDate = null;
        android.icu.text.SimpleDateFormat format = new android.icu.text.SimpleDateFormat("MMM dd,yyyy");
        try
        {
            myDate = format.parse(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return myDate;
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity first; the intent then opens DetailsActivity the same way
        // Back does.
        super.onBackPressed();

        Intent detailIntent = new Intent(getApplicationContext(), DetailsActivity.class);
        detailIntent.putExtra("route", getIntent().getStringExtra("route"));
        detailIntent.putExtra("data", getIntent().getStringExtra("data"));
        detailIntent.putExtra("isFromOffer", false);
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(detailIntent);
    }
}
