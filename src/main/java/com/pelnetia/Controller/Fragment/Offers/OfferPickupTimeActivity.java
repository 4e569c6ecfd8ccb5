/*
 * Shows the pickup-time picker for an offer booking and hands the chosen time back to
 * DetailsActivity. onCreate reads the trip date, offer window and buffer hours from the intent and
 * FragmentBook, then sets the earliest allowed time of day, currentTime. It filters three fixed
 * bands of quarter-hour slots to that bound, and on the offer's last day to the offer end time.
 * getSelectedList then draws the active band as a four-column grid plus an extra row. The band
 * flags, the three backing lists, the timeAdapter and the static N/myTextViews are shared between
 * the initial setup and the click listeners. The selected-time label is the single source read
 * back into pickupTime.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.R;
import com.pelnetia.Utils.RecyclerItemClickListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Everything is set up in onCreate; the filter methods must run on the lists before
 * getSelectedList, which reads those lists and the three band flags.
 */
public class OfferPickupTimeActivity extends AppCompatActivity {

    LinearLayout mBack, mMorning, mEvening, mNight, mExtraTime;
    RecyclerView mTimeRecycler;
    TextView mEarly, mMid, mLater, mOk, mNoSlot, mSelectedTime;
    SimpleDateFormat sdf;
    Calendar calendar;
    /**
     * currentDate and time hold now plus bufferTime hours, as yyyy-MM-dd and HH:mm; tripStartDate
     * and offerEndDate are normalised to yyyy-MM-dd so they can be compared as strings with
     * currentDate.
     */
    String currentDate,time,offerStartTime,tripStartDate,offerEndDate,bufferTime;
    /**
     * Working slot lists for the three bands; they are either filled by the filter methods or
     * replaced by full copies of the fixed arrays, and getSelectedList slices them.
     */
    ArrayList<String> morningArray, eveArray, nightArray;
    /**
     * Sub-list views over the working lists covering only the grid part, so a grid position maps
     * straight to a slot; they stay valid only while the backing list is not structurally changed.
     */
    List<String> morning, eve, night;
    /**
     * At most one is true once a band is chosen; while all three are still false, getSelectedList
     * falls through to the night branch.
     */
    Boolean morSelected = false, eveSelected = false, nightSelected = false;
    GridLayoutManager gridLayoutManager;
    /**
     * All of these are parsed from bare HH:mm strings, so they sit on the same epoch day and
     * before() compares time of day only.
     */
    Date currentTime, endmorTime, endeveTime, endnightTime,offerEndTime;
    /**
     * Static, so the value outlives this activity; it is copied from the selected-time label at
     * the end of onCreate and again on OK or back.
     */
    public static String pickupTime = "";
    View mMorningView, mEveView, mNightView;
    private OfferTimeAdapter timeAdapter;
    String mMorningList[], mEveningList[], mNightList[];
    /**
     * Size of the extra row and its views, rebuilt on every getSelectedList call; the extra-row
     * click handlers loop over whatever these hold at click time.
     */
    public static int N;
    public static TextView[] myTextViews;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        mBack = findViewById(R.id.back);
        mTimeRecycler = findViewById(R.id.timeList);
        mMorning = findViewById(R.id.tv_morning);
        mEvening = findViewById(R.id.tv_evening);
        mNight = findViewById(R.id.tv_night);
        mMorningView = findViewById(R.id.morningView);
        mEveView = findViewById(R.id.eveningView);
        mNightView = findViewById(R.id.nightView);
        mNoSlot = findViewById(R.id.no_Slot);
        mEarly = findViewById(R.id.tv_early);
        mMid = findViewById(R.id.tv_mid);
        mLater = findViewById(R.id.tv_later);
        mSelectedTime = findViewById(R.id.selectedTime);
        mExtraTime = findViewById(R.id.extra_data);
        mOk = findViewById(R.id.strt_ok);

        // Resets the shared adapter index to -1 before any list is built, as every band switch and
        // extra-row tap also does.
        OfferTimeAdapter.pos = -1;

        // The startDate extra is written into PickupDateActivity's static field rather than kept
        // locally.
        PickupDateActivity.selectedDate = getIntent().getStringExtra("startDate");
        offerStartTime = getIntent().getStringExtra("offerStart");
        morningArray = new ArrayList<>();
        eveArray = new ArrayList<>();
        nightArray = new ArrayList<>();

        // Fixed slot tables in 15-minute steps, 32 per band: 00:00–07:45, 08:00–15:45 and
        // 16:00–23:45, so the last entry of each marks that band's end.
        mMorningList = new String[]{"00:00", "00:15", "00:30", "00:45", "01:00", "01:15", "01:30", "01:45", "02:00", "02:15", "02:30", "02:45", "03:00", "03:15", "03:30", "03:45", "04:00", "04:15",
                "04:30", "04:45", "05:00", "05:15", "05:30", "05:45", "06:00", "06:15", "06:30", "06:45", "07:00", "07:15", "07:30", "07:45"};
        mEveningList = new String[]{"08:00", "08:15", "08:30", "08:45", "09:00", "09:15", "09:30", "09:45", "10:00", "10:15", "10:30", "10:45", "11:00", "11:15", "11:30", "11:45",
                "12:00", "12:15", "12:30", "12:45", "13:00", "13:15", "13:30", "13:45", "14:00", "14:15", "14:30", "14:45", "15:00", "15:15", "15:30", "15:45"};
        mNightList = new String[]{"16:00", "16:15", "16:30", "16:45", "17:00", "17:15", "17:30", "17:45", "18:00", "18:15", "18:30", "18:45", "19:00", "19:15", "19:30", "19:45",
                "20:00", "20:15", "20:30", "20:45", "21:00", "21:15", "21:30", "21:45", "22:00", "22:15", "22:30", "22:45", "23:00", "23:15", "23:30", "23:45"};

        // setDate arrives as "MMMM dd,yyyy" and endDate as an ISO-like timestamp; both become
        // yyyy-MM-dd so the same-day checks below are plain string or Date equality.
        tripStartDate = convertDateFormat(getIntent().getStringExtra("setDate"));
        offerEndDate = convertEndDateFormat(getIntent().getStringExtra("endDate"));
        // bufferTime must be an integer string of hours, since Integer.parseInt below throws
        // NumberFormatException otherwise.
        bufferTime = FragmentBook.bufferTime;
        calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat getDate = new SimpleDateFormat("yyyy-MM-dd");
        // Adding the buffer can roll the day: with 2 buffer hours, 21:10 becomes 23:10 on the same
        // date, but 23:10 becomes 01:10 and currentDate moves to the next day.
        calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(bufferTime));
        currentDate = getDate.format(calendar.getTime());
        time = sdf.format(calendar.getTime());

        // Picks currentTime, the earliest bookable time of day, and the label shown first,
        // depending on whether the offer ends on the trip date and whether the buffered now falls
        // on the pickup date.
        try {
            // The offer does not end on the trip date, so only the buffered now and the offer
            // start time can bound the earliest slot.
            if(!offerEndDate.equals(tripStartDate)) {
                // Only when the buffered now lands on the requested pickup date does the offer
                // start time matter; on any other day the buffered time is used directly.
                if(currentDate.equals(getIntent().getStringExtra("pickupDate"))) {
                    // Formatting then re-parsing drops the date part, so the comparison with
                    // offerStartTime is time-of-day only; for example, buffered 09:20 against an
                    // offer start of 10:00 picks 10:00.
                    long bufTime = sdf.parse(sdf.format(calendar.getTime())).getTime();
                    if(bufTime > sdf.parse(offerStartTime).getTime()) {
                        currentTime = sdf.parse(sdf.format(calendar.getTime()));
                        mSelectedTime.setText(convertTime(sdf.format(calendar.getTime())));
                    }
                    else {
                        currentTime = sdf.parse(offerStartTime);
                        mSelectedTime.setText(convertTime(offerStartTime));
                    }
                }
                else {
                    // Pickup date differs from the buffered date, so the buffered time of day is
                    // used as the bound.
                    currentTime = sdf.parse(sdf.format(calendar.getTime()));
                    mSelectedTime.setText(convertTime(sdf.format(calendar.getTime())));
                }
            }
            else {
                // The offer ends on the trip date and the buffered now is that same day, so slots
                // must lie between the buffered time and the offer end time; offerEndTime is set
                // only on this path.
                if (currentDate.equals(offerEndDate)) {
                    currentTime = sdf.parse(sdf.format(calendar.getTime()));
                    offerEndTime = sdf.parse(convertEndTime(getIntent().getStringExtra("endDate")));

                    mSelectedTime.setText(convertTime(sdf.format(calendar.getTime())));
                }
                else if(offerEndDate.equals(tripStartDate)) {
                    currentTime = sdf.parse(convertEndTime(getIntent().getStringExtra("endDate")));
                    mSelectedTime.setText(convertTime(sdf.format(calendar.getTime())));
                }
            }
        } catch (ParseException e) {
            // A parse failure only prints the trace; currentTime then keeps whatever value it had.
            e.printStackTrace();
        }

        // Four columns per grid row; getSelectedList relies on this number when it splits off the
        // remainder into the extra row.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        mTimeRecycler.setHasFixedSize(true);
        mTimeRecycler.setLayoutManager(gridLayoutManager);
        try {
            // Band end markers 07:45, 15:45 and 23:45 decide which band is opened first by
            // comparing currentTime against them.
            endmorTime = sdf.parse(mMorningList[mMorningList.length - 1]);
            endeveTime = sdf.parse(mEveningList[mEveningList.length - 1]);
            endnightTime = sdf.parse(mNightList[mNightList.length - 1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // OK and back run the same code: the label text becomes pickupTime and DetailsActivity is
        // opened with the original route and data extras, isFromOffer false, and CLEAR_TOP so an
        // existing instance is brought forward.
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupTime = mSelectedTime.getText().toString();
                Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
                intent.putExtra("route", getIntent().getStringExtra("route"));
                intent.putExtra("data", getIntent().getStringExtra("data"));
                intent.putExtra("isFromOffer", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        try {
            // Compared as parsed Dates rather than strings; this branch covers booking on the trip
            // date itself when the offer does not end that day.
            if(getDate.parse(currentDate).equals(getDate.parse(tripStartDate)) && !getDate.parse(currentDate).equals(getDate.parse(offerEndDate)))
            {
                morningArray.clear();
                eveArray.clear();
                nightArray.clear();

                // The lists were just cleared, so getFilterList leaves each band with only the
                // slots strictly after currentTime.
                getFilterList();
                // Opens the band that contains currentTime; a time exactly at 07:45 is not before
                // endmorTime and so opens the evening band.
                if(currentTime.before(endmorTime))
                {
                    morSelected = true;
                    eveSelected= false;
                    nightSelected = false;
                    getSelectedList();
                }
                else if (currentTime.before(endeveTime))
                {
                    morSelected = false;
                    eveSelected = true;
                    nightSelected = false;
                    getSelectedList();
                }
                else {
                    morSelected = false;
                    eveSelected = false;
                    nightSelected = true;
                    getSelectedList();
                }
            }
            else {
                // On a day other than the buffered today there is no time-of-day limit, so every
                // slot of each band is offered.
                if(!offerEndDate.equals(tripStartDate)) {
                    // New ArrayList copies are needed because Arrays.asList is fixed-size and the
                    // filter methods add and remove entries.
                    morningArray = new ArrayList<>(Arrays.asList(mMorningList));
                    eveArray = new ArrayList<>(Arrays.asList(mEveningList));
                    nightArray = new ArrayList<>(Arrays.asList(mNightList));
                    // No band flag has been set on this path, so getSelectedList draws the night
                    // band.
                    getSelectedList();
                }
                else {
                    // Offer ends today: start from full bands and keep only slots strictly between
                    // the buffered time and the offer end time.
                    if (getDate.parse(currentDate).equals(getDate.parse(offerEndDate))) {
                        morningArray = new ArrayList<>(Arrays.asList(mMorningList));
                        eveArray = new ArrayList<>(Arrays.asList(mEveningList));
                        nightArray = new ArrayList<>(Arrays.asList(mNightList));

                        // This filter reads offerEndTime, which only the matching branch of the
                        // first try block set.
                        getOfferEndFilterTimeList();
                        if (currentTime.before(endmorTime)) {
                            morSelected = true;
                            eveSelected = false;
                            nightSelected = false;
                            getSelectedList();
                        } else if (currentTime.before(endeveTime)) {
                            morSelected = false;
                            eveSelected = true;
                            nightSelected = false;
                            getSelectedList();
                        } else {
                            morSelected = false;
                            eveSelected = false;
                            nightSelected = true;
                            getSelectedList();
                        }
                    } else {
                        // Offer ends on the trip date but that is not the buffered today: the
                        // label is reset to the offer end time and the bands are rebuilt from
                        // empty with slots up to that time.
                        morningArray.clear();
                        eveArray.clear();
                        nightArray.clear();
                        mSelectedTime.setText(convertTime(convertEndTime(getIntent().getStringExtra("endDate"))));

                        // Here currentTime holds the offer end time, so the filter keeps every
                        // slot at or before it.
                        getEndTimeFilterList();
                        if (currentTime.before(endmorTime)) {
                            morSelected = true;
                            eveSelected = false;
                            nightSelected = false;
                            getSelectedList();
                        } else if (currentTime.before(endeveTime)) {
                            morSelected = false;
                            eveSelected = true;
                            nightSelected = false;
                            getSelectedList();
                        } else {
                            morSelected = false;
                            eveSelected = false;
                            nightSelected = true;
                            getSelectedList();
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each band tab sets its own flag, clears the other two, resets the adapter index and
        // rebuilds the grid and extra row for that band; the working lists themselves are not
        // refiltered.
        mMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morSelected = true;
                eveSelected = false;
                nightSelected = false;
                OfferTimeAdapter.pos = -1;
                timeAdapter.notifyDataSetChanged();
                getSelectedList();
            }
        });
        mEvening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morSelected = false;
                eveSelected = true;
                nightSelected = false;
                OfferTimeAdapter.pos = -1;
                timeAdapter.notifyDataSetChanged();
                getSelectedList();
            }
        });
        mNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morSelected = false;
                eveSelected = false;
                nightSelected = true;
                OfferTimeAdapter.pos = -1;
                timeAdapter.notifyDataSetChanged();
                getSelectedList();
            }
        });

        // A grid tap maps its position into the sub-list of the active band, which excludes the
        // extra-row slots, and shows that slot in 12-hour form.
        mTimeRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (morSelected) {
                            mSelectedTime.setText(convertTime(morning.get(position)));
                        } else if (eveSelected) {
                            mSelectedTime.setText(convertTime(eve.get(position)));
                        } else {
                            mSelectedTime.setText(convertTime(night.get(position)));
                        }
                    }
                }));

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupTime = mSelectedTime.getText().toString();
                Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
                intent.putExtra("route", getIntent().getStringExtra("route"));
                intent.putExtra("data", getIntent().getStringExtra("data"));
                intent.putExtra("isFromOffer", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Seeds pickupTime with the initially shown label, so it is set even before OK or back is
        // pressed.
        pickupTime = mSelectedTime.getText().toString();
    }

    /**
     * Scales by the horizontal physical dpi over the 160 dpi baseline, not by the logical density;
     * for example, xdpi 320 turns 80 into 160 pixels.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Fills the three bands with slots strictly later than currentTime; the caller clears the
     * lists first, so the remove branches have nothing to take out.
     */
    public void getFilterList() {

        Date mDate = null;

        for (int i = 0; i < mMorningList.length; i++) {
            try {
                mDate = sdf.parse(mMorningList[i]);
            } catch (ParseException e) {
            }
            // Both sides are HH:mm parses on the same epoch day, so getTime compares times of day;
            // a slot equal to currentTime is excluded.
            if (mDate.getTime() > currentTime.getTime()) {
                morningArray.add(mMorningList[i]);
            } else {
                morningArray.remove(mMorningList[i]);
            }
        }
        for (int i = 0; i < mEveningList.length; i++) {
            try {
                mDate = sdf.parse(mEveningList[i]);
            } catch (ParseException e) {
            }
            if (mDate.getTime() > currentTime.getTime()) {
                eveArray.add(mEveningList[i]);
            } else {
                eveArray.remove(mEveningList[i]);
            }
        }
        for (int i = 0; i < mNightList.length; i++) {
            try {
                mDate = sdf.parse(mNightList[i]);
            } catch (ParseException e) {
            }
            if (mDate.getTime() > currentTime.getTime()) {
                nightArray.add(mNightList[i]);
            }
        }
    }

    /**
     * Keeps slots strictly inside the open window (currentTime, offerEndTime): each in-window slot
     * is added and each other slot has its first occurrence removed, so the caller first loads the
     * full band arrays.
     */
    public void getOfferEndFilterTimeList()
    {
        Date mDate = null;

        for (int i = 0; i < mMorningList.length; i++) {
            try {
                mDate = sdf.parse(mMorningList[i]);
            } catch (ParseException e) {
            }
            // Both bounds are exclusive; with currentTime 10:05 and offerEndTime 11:00, 10:15,
            // 10:30 and 10:45 pass while 11:00 does not.
            if (mDate.getTime() > currentTime.getTime() && mDate.getTime() < offerEndTime.getTime()) {
                morningArray.add(mMorningList[i]);
            } else {
                morningArray.remove(mMorningList[i]);
            }
        }
        for (int i = 0; i < mEveningList.length; i++) {
            try {
                mDate = sdf.parse(mEveningList[i]);
            } catch (ParseException e) {
            }
            if (mDate.getTime() > currentTime.getTime() && mDate.getTime() < offerEndTime.getTime()) {
                eveArray.add(mEveningList[i]);
            } else {
                eveArray.remove(mEveningList[i]);
            }
        }
        for (int i = 0; i < mNightList.length; i++) {
            try {
                mDate = sdf.parse(mNightList[i]);
            } catch (ParseException e) {
            }
            if (mDate.getTime() > currentTime.getTime() && mDate.getTime() < offerEndTime.getTime()) {
                nightArray.add(mNightList[i]);
            } else {
                nightArray.remove(mNightList[i]);
            }
        }
    }

    /**
     * The reverse of getFilterList: slots at or before currentTime are added and later ones
     * removed, which gives an upper bound instead of a lower one; the caller passes the offer end
     * time as currentTime and empty lists.
     */
    public void getEndTimeFilterList()
    {
        Date mDate = null;

        for (int i = 0; i < mMorningList.length; i++) {
            try {
                mDate = sdf.parse(mMorningList[i]);
            } catch (ParseException e) {
            }
            // A slot equal to currentTime falls to the add branch, so the offer end slot itself
            // stays selectable.
            if (mDate.getTime() > currentTime.getTime()) {
                morningArray.remove(mMorningList[i]);
            }
            else {
                morningArray.add(mMorningList[i]);
            }
        }
        for (int i = 0; i < mEveningList.length; i++) {
            try {
                mDate = sdf.parse(mEveningList[i]);
            } catch (ParseException e) {
            }
            if (mDate.getTime() > currentTime.getTime()) {
                eveArray.remove(mEveningList[i]);
            } else {
                eveArray.add(mEveningList[i]);
            }
        }
        for (int i = 0; i < mNightList.length; i++) {
            try {
                mDate = sdf.parse(mNightList[i]);
            } catch (ParseException e) {
            }
            if (mDate.getTime() > currentTime.getTime()) {
                nightArray.remove(mNightList[i]);
            } else {
                nightArray.add(mNightList[i]);
            }
        }
    }

    /**
     * Draws whichever band flag is set, checking morning, then evening, else night; it rebuilds
     * the adapter and extra row from the working list and recolours the tab labels and underlines.
     */
    public void getSelectedList() {
        if (morSelected) {
            if (morningArray.size() == 0) {
                mNoSlot.setVisibility(View.VISIBLE);
                mTimeRecycler.setVisibility(View.GONE);
            } else {
                mNoSlot.setVisibility(View.GONE);
                mTimeRecycler.setVisibility(View.VISIBLE);
            }
            // Slots that don't fill a full grid row of four are shown in the extra row
            int n = morningArray.size() % 4;
            // With 10 slots, n is 2: the first 2 go to the extra row and the remaining 8 fill
            // exactly two grid rows; with 0 slots n is 0 and the grid adapter gets an empty list.
            morning = morningArray.subList(n, morningArray.size());

            // A new adapter is created on every call, so the listeners that call
            // timeAdapter.notifyDataSetChanged always reach the one currently attached.
            timeAdapter = new OfferTimeAdapter(this, morning);
            mTimeRecycler.setAdapter(timeAdapter);

            List<String> extraTime = morningArray.subList(0, n);
            // Old extra-row views are removed only when new ones will be added; when there are
            // none, the row is just hidden.
            if (extraTime.size() == 0) {
                mExtraTime.setVisibility(View.GONE);
            } else {
                mExtraTime.removeAllViews();
                mExtraTime.setVisibility(View.VISIBLE);
            }
            N = extraTime.size();
            myTextViews = new TextView[N];

            for (int i = 0; i < N; i++) {
                final TextView rowTextView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(30));
                params.setMargins(dpToPx(7), 0, dpToPx(5), 0);
                rowTextView.setTextColor(Color.parseColor("#000000"));
                rowTextView.setLayoutParams(params);
                rowTextView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/montserrat_light.ttf"));
                rowTextView.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.gray_white_bg));
                rowTextView.setGravity(Gravity.CENTER);
                rowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                rowTextView.setText(extraTime.get(i));

                mExtraTime.addView(rowTextView);
                myTextViews[i] = rowTextView;

                // Tapping an extra-row slot shows it as the selected time, resets the adapter
                // index, greys every view in myTextViews and marks this one orange.
                rowTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectedTime.setText(convertTime(rowTextView.getText().toString()));
                        OfferTimeAdapter.pos = -1;
                        for (int index = 0; index < N; index++) {
                            myTextViews[index].setBackground(getApplicationContext().getResources().getDrawable(R.drawable.gray_white_bg));
                        }
                        v.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.orange_fill_bg));
                        timeAdapter.notifyDataSetChanged();
                    }
                });
            }

            // The active band's label turns black and the others orange; the underline views
            // follow the opposite pattern, orange only under the active band.
            mEarly.setTextColor(Color.parseColor("#000000"));
            mMid.setTextColor(Color.parseColor("#fa8f32"));
            mLater.setTextColor(Color.parseColor("#fa8f32"));

            mMorningView.setBackgroundColor(Color.parseColor("#fa8f32"));
            mEveView.setBackgroundColor(Color.parseColor("#ffffff"));
            mNightView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            // Same layout steps as the morning branch, applied to the evening list and the eve
            // sub-list.
            if (eveSelected) {
                if (eveArray.size() == 0) {
                    mNoSlot.setVisibility(View.VISIBLE);
                    mTimeRecycler.setVisibility(View.GONE);
                } else {
                    mNoSlot.setVisibility(View.GONE);
                    mTimeRecycler.setVisibility(View.VISIBLE);
                }
                // Evening remainder goes to the extra row in the same way; with 7 slots, 3 go to
                // the extra row and 4 fill one grid row.
                int n = eveArray.size() % 4;
                eve = eveArray.subList(n, eveArray.size());

                timeAdapter = new OfferTimeAdapter(this, eve);
                mTimeRecycler.setAdapter(timeAdapter);

                List<String> extraTime = eveArray.subList(0, n);
                if (extraTime.size() == 0) {
                    mExtraTime.setVisibility(View.GONE);
                } else {
                    mExtraTime.removeAllViews();
                    mExtraTime.setVisibility(View.VISIBLE);
                }
                N = extraTime.size();
                myTextViews = new TextView[N];

                for (int i = 0; i < N; i++) {
                    final TextView rowTextView = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(30));
                    params.setMargins(dpToPx(7), 0, dpToPx(5), 0);
                    rowTextView.setTextColor(Color.parseColor("#000000"));
                    rowTextView.setLayoutParams(params);
                    rowTextView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/montserrat_light.ttf"));
                    rowTextView.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.gray_white_bg));
                    rowTextView.setGravity(Gravity.CENTER);
                    rowTextView.setText(extraTime.get(i));
                    rowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                    mExtraTime.addView(rowTextView);
                    myTextViews[i] = rowTextView;

                    rowTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSelectedTime.setText(convertTime(rowTextView.getText().toString()));
                            OfferTimeAdapter.pos = -1;

                            for (int index = 0; index < N; index++) {
                                myTextViews[index].setBackground(getApplicationContext().getResources().getDrawable(R.drawable.gray_white_bg));
                            }
                            v.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.orange_fill_bg));
                            timeAdapter.notifyDataSetChanged();

                        }
                    });
                }

                mEarly.setTextColor(Color.parseColor("#fa8f32"));
                mMid.setTextColor(Color.parseColor("#000000"));
                mLater.setTextColor(Color.parseColor("#fa8f32"));

                mMorningView.setBackgroundColor(Color.parseColor("#ffffff"));
                mEveView.setBackgroundColor(Color.parseColor("#fa8f32"));
                mNightView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            else {

                if (nightArray.size() == 0) {
                    mNoSlot.setVisibility(View.VISIBLE);
                    mTimeRecycler.setVisibility(View.GONE);
                } else {
                    mNoSlot.setVisibility(View.GONE);
                    mTimeRecycler.setVisibility(View.VISIBLE);
                }
                // Night remainder is split off the same way, so the night sub-list used by grid
                // taps always has a multiple of four entries.
                int n = nightArray.size() % 4;
                night = nightArray.subList(n, nightArray.size());

                timeAdapter = new OfferTimeAdapter(this, night);
                mTimeRecycler.setAdapter(timeAdapter);

                List<String> extraTime = nightArray.subList(0, n);
                if (extraTime.size() == 0) {
                    mExtraTime.setVisibility(View.GONE);
                } else {
                    mExtraTime.removeAllViews();
                    mExtraTime.setVisibility(View.VISIBLE);
                }
                N = extraTime.size();
                myTextViews = new TextView[N];

                for (int i = 0; i < N; i++) {
                    final TextView rowTextView = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(30));
                    params.setMargins(dpToPx(7), 0, dpToPx(5), 0);
                    rowTextView.setTextColor(Color.parseColor("#000000"));
                    rowTextView.setLayoutParams(params);
                    rowTextView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/montserrat_light.ttf"));
                    rowTextView.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.gray_white_bg));
                    rowTextView.setGravity(Gravity.CENTER);
                    rowTextView.setText(extraTime.get(i));
                    rowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                    mExtraTime.addView(rowTextView);
                    myTextViews[i] = rowTextView;

                    rowTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSelectedTime.setText(convertTime(rowTextView.getText().toString()));
                            OfferTimeAdapter.pos = -1;

                            for (int index = 0; index < N; index++) {
                                myTextViews[index].setBackground(getApplicationContext().getResources().getDrawable(R.drawable.gray_white_bg));
                            }
                            v.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.orange_fill_bg));
                            timeAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // Night styling: only the third label is black and only the night underline is
                // orange.
                mEarly.setTextColor(Color.parseColor("#fa8f32"));
                mMid.setTextColor(Color.parseColor("#fa8f32"));
                mLater.setTextColor(Color.parseColor("#000000"));

                mMorningView.setBackgroundColor(Color.parseColor("#ffffff"));
                mEveView.setBackgroundColor(Color.parseColor("#ffffff"));
                mNightView.setBackgroundColor(Color.parseColor("#fa8f32"));
            }
        }
    }

    /**
     * Parses with the default locale, so month names in the setDate extra must match that locale's
     * spelling for the "MMMM dd,yyyy" pattern.
     */
    public String convertDateFormat(String entryDate) {
        DateFormat originalFormat = new SimpleDateFormat("MMMM dd,yyyy");
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = originalFormat.parse(entryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, date is still null here and format throws, so the caller gets an
        // exception rather than an empty string.
        String formattedDate = targetFormat.format(date);
        return formattedDate;
    }

    /**
     * Keeps only the date part of a "yyyy-MM-dd'T'HH:mm:ss" timestamp so it can be compared with
     * currentDate and tripStartDate.
     */
    public String convertEndDateFormat(String entryDate) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = originalFormat.parse(entryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formattedDate = targetFormat.format(date);
        return formattedDate;
    }

    /**
     * Takes the same timestamp form as convertEndDateFormat but keeps only HH:mm, so the offer end
     * can be compared with the quarter-hour slots.
     */
    public String convertEndTime(String entryTime) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = originalFormat.parse(entryTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formattedDate = targetFormat.format(date);
        return formattedDate;
    }

    /**
     * Turns a 24-hour HH:mm slot into the 12-hour label shown to the user, for example 14:30 into
     * 02:30 PM; on a parse failure it returns null.
     */
    public String convertTime(String entryTime) {
        SimpleDateFormat sdf_24hour = new SimpleDateFormat("HH:mm");
        // Locale.US fixes the AM/PM markers, so the label text does not depend on the device
        // language.
        SimpleDateFormat sdf_12hour = new SimpleDateFormat("hh:mm a", Locale.US);
        String formattedTime = null;

        try {
            Date date = sdf_24hour.parse(entryTime);
            formattedTime = sdf_12hour.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Logs a Firebase APP_OPEN event with item id "App Opened" each time this screen pauses, not
     * only on launch.
     */
    @Override
    public void onPause() {
        super.onPause();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "App Opened");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
    }
}
