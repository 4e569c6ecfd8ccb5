/*
 * Lets the user pick the pickup time of a booking and hands it back to the booking form through
 * Home, as the date screens do. The slots are quarter hours in three bands (00:00-07:45,
 * 08:00-15:45, 16:00-23:45). On the earliest bookable day only the slots after now plus
 * FragmentBook.bufferTime hours are offered; a day before that has none. Each band is drawn as a
 * four-column grid plus an extra row that takes the slots that do not fill a grid row (N and
 * myTextViews, which TimeAdapter greys when a grid slot is tapped). OK and back both send the time
 * shown in the selected-time label, with every other value of the form it was opened with.
 */
package com.pelnetia.Controller.Fragment.Book;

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

import com.pelnetia.Controller.Fragment.ConfirmBooking.TimeAdapter;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Utils.RecyclerItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectTimeActivity extends AppCompatActivity {

    LinearLayout mBack, mMorning, mEvening, mNight, mExtraTime;
    RecyclerView mTimeRecycler;
    TextView mEarly, mMid, mLater, mOk, mNoSlot, mSelectedTime;
    View mMorningView, mEveView, mNightView;
    /**
     * Working slot lists of the three bands, after the earliest-time filter.
     */
    ArrayList<String> morningArray, eveArray, nightArray;
    /**
     * The grid part of the active band, so a grid position maps straight to a slot.
     */
    List<String> gridList;
    boolean morSelected = false, eveSelected = false, nightSelected = false;
    private TimeAdapter timeAdapter;
    /**
     * Size of the extra row and its views, rebuilt each time a band is drawn. TimeAdapter greys
     * them when a grid slot is tapped.
     */
    public static int N;
    public static TextView[] myTextViews;

    static final String[] MORNING_SLOTS = {"00:00", "00:15", "00:30", "00:45", "01:00", "01:15", "01:30", "01:45", "02:00", "02:15", "02:30", "02:45", "03:00", "03:15", "03:30", "03:45", "04:00", "04:15",
            "04:30", "04:45", "05:00", "05:15", "05:30", "05:45", "06:00", "06:15", "06:30", "06:45", "07:00", "07:15", "07:30", "07:45"};
    static final String[] EVENING_SLOTS = {"08:00", "08:15", "08:30", "08:45", "09:00", "09:15", "09:30", "09:45", "10:00", "10:15", "10:30", "10:45", "11:00", "11:15", "11:30", "11:45",
            "12:00", "12:15", "12:30", "12:45", "13:00", "13:15", "13:30", "13:45", "14:00", "14:15", "14:30", "14:45", "15:00", "15:15", "15:30", "15:45"};
    static final String[] NIGHT_SLOTS = {"16:00", "16:15", "16:30", "16:45", "17:00", "17:15", "17:30", "17:45", "18:00", "18:15", "18:30", "18:45", "19:00", "19:15", "19:30", "19:45",
            "20:00", "20:15", "20:30", "20:45", "21:00", "21:15", "21:30", "21:45", "22:00", "22:15", "22:30", "22:45", "23:00", "23:15", "23:30", "23:45"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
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

        TimeAdapter.pos = -1;
        morningArray = new ArrayList<>(Arrays.asList(MORNING_SLOTS));
        eveArray = new ArrayList<>(Arrays.asList(EVENING_SLOTS));
        nightArray = new ArrayList<>(Arrays.asList(NIGHT_SLOTS));

        // The earliest pickup is now plus the buffer hours. On that day only later slots are kept;
        // a trip day before it keeps none, and a later day keeps them all.
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.HOUR_OF_DAY, Integer.parseInt(FragmentBook.bufferTime));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String earliestDay = dayFormat.format(earliest.getTime());
        String tripDay = earliestDay;
        String onDate = getIntent().getStringExtra("onDate");
        if (onDate != null) {
            try {
                tripDay = dayFormat.format(new SimpleDateFormat("d-M-yyyy", Locale.US).parse(onDate));
            } catch (ParseException e) {
                // An unreadable trip date counts as the earliest day.
            }
        }
        if (tripDay.compareTo(earliestDay) < 0) {
            morningArray.clear();
            eveArray.clear();
            nightArray.clear();
        } else if (tripDay.equals(earliestDay)) {
            String earliestTime = new SimpleDateFormat("HH:mm", Locale.US).format(earliest.getTime());
            removeSlotsUpTo(morningArray, earliestTime);
            removeSlotsUpTo(eveArray, earliestTime);
            removeSlotsUpTo(nightArray, earliestTime);
        }

        // The label starts at the time the form holds when that slot is still offered, else at the
        // first slot left.
        String time = getIntent().getStringExtra("time");
        String selected = to24Hour(time);
        if (selected == null || !(morningArray.contains(selected) || eveArray.contains(selected) || nightArray.contains(selected))) {
            selected = null;
            if (!morningArray.isEmpty()) {
                selected = morningArray.get(0);
            } else if (!eveArray.isEmpty()) {
                selected = eveArray.get(0);
            } else if (!nightArray.isEmpty()) {
                selected = nightArray.get(0);
            }
        }
        if (selected != null) {
            mSelectedTime.setText(convertTime(selected));
        } else {
            mSelectedTime.setText(time);
        }

        mTimeRecycler.setHasFixedSize(true);
        mTimeRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));

        // The band of the selected slot is opened first.
        String band = selected != null ? selected : "00:00";
        if (band.compareTo(EVENING_SLOTS[0]) < 0) {
            selectBand(true, false, false);
        } else if (band.compareTo(NIGHT_SLOTS[0]) < 0) {
            selectBand(false, true, false);
        } else {
            selectBand(false, false, true);
        }

        mMorning.setOnClickListener(v -> selectBand(true, false, false));
        mEvening.setOnClickListener(v -> selectBand(false, true, false));
        mNight.setOnClickListener(v -> selectBand(false, false, true));

        mTimeRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position >= 0 && position < gridList.size()) {
                            mSelectedTime.setText(convertTime(gridList.get(position)));
                        }
                    }
                }));

        mOk.setOnClickListener(v -> gotoHome());
        mBack.setOnClickListener(v -> gotoHome());
    }

    /**
     * Sends the chosen time back to the booking form, with the values it was opened with.
     * isFromTime=true tells the form that the time was just chosen.
     */
    private void gotoHome() {
        Intent home = new Intent(getApplicationContext(), Home.class);
        home.putExtra("trip", getIntent().getStringExtra("trip"));
        home.putExtra("onDate", getIntent().getStringExtra("onDate"));
        home.putExtra("returnDate", getIntent().getStringExtra("returnDate"));
        home.putExtra("time", mSelectedTime.getText().toString());
        home.putExtra("from", getIntent().getStringExtra("from"));
        home.putExtra("to", getIntent().getStringExtra("to"));
        home.putExtra("newFromCity", getIntent().getStringExtra("newFromCity"));
        home.putExtra("newToCity", getIntent().getStringExtra("newToCity"));
        home.putExtra("firstViaCity", getIntent().getStringExtra("firstViaCity"));
        home.putExtra("secondViaCity", getIntent().getStringExtra("secondViaCity"));
        home.putExtra("thirdViaCity", getIntent().getStringExtra("thirdViaCity"));
        home.putExtra("fourthViaCity", getIntent().getStringExtra("fourthViaCity"));
        home.putExtra("airportTransferType", getIntent().getStringExtra("airportTransferType"));
        home.putExtra("isFromTime", true);
        startActivity(home);
    }

    /**
     * Removes every slot at or before the given HH:mm time; the slots are HH:mm strings, so text
     * order is time order.
     */
    private void removeSlotsUpTo(ArrayList<String> slots, String time) {
        for (int i = slots.size() - 1; i >= 0; i--) {
            if (slots.get(i).compareTo(time) <= 0) {
                slots.remove(i);
            }
        }
    }

    private void selectBand(boolean morning, boolean evening, boolean night) {
        morSelected = morning;
        eveSelected = evening;
        nightSelected = night;
        TimeAdapter.pos = -1;
        getSelectedList();
    }

    /**
     * Draws the active band: the slots that do not fill a grid row of four go to the extra row,
     * the rest to the grid. The active band's label turns black and its underline orange.
     */
    public void getSelectedList() {
        ArrayList<String> slots = morSelected ? morningArray : eveSelected ? eveArray : nightArray;
        if (slots.size() == 0) {
            mNoSlot.setVisibility(View.VISIBLE);
            mTimeRecycler.setVisibility(View.GONE);
        } else {
            mNoSlot.setVisibility(View.GONE);
            mTimeRecycler.setVisibility(View.VISIBLE);
        }
        int n = slots.size() % 4;
        gridList = slots.subList(n, slots.size());
        timeAdapter = new TimeAdapter(this, gridList);
        mTimeRecycler.setAdapter(timeAdapter);

        List<String> extraTime = slots.subList(0, n);
        mExtraTime.removeAllViews();
        mExtraTime.setVisibility(extraTime.size() == 0 ? View.GONE : View.VISIBLE);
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

            // An extra-row tap selects that slot, clears the grid selection and marks only this
            // view orange.
            rowTextView.setOnClickListener(v -> {
                mSelectedTime.setText(convertTime(rowTextView.getText().toString()));
                TimeAdapter.pos = -1;
                for (int index = 0; index < N; index++) {
                    myTextViews[index].setBackground(getApplicationContext().getResources().getDrawable(R.drawable.gray_white_bg));
                }
                v.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.orange_fill_bg));
                timeAdapter.notifyDataSetChanged();
            });
        }

        mEarly.setTextColor(Color.parseColor(morSelected ? "#000000" : "#fa8f32"));
        mMid.setTextColor(Color.parseColor(eveSelected ? "#000000" : "#fa8f32"));
        mLater.setTextColor(Color.parseColor(nightSelected ? "#000000" : "#fa8f32"));
        mMorningView.setBackgroundColor(Color.parseColor(morSelected ? "#fa8f32" : "#ffffff"));
        mEveView.setBackgroundColor(Color.parseColor(eveSelected ? "#fa8f32" : "#ffffff"));
        mNightView.setBackgroundColor(Color.parseColor(nightSelected ? "#fa8f32" : "#ffffff"));
    }

    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Turns a 24-hour HH:mm slot into the label form, for example 14:30 into 02:30 PM.
     */
    public String convertTime(String entryTime) {
        try {
            Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(entryTime);
            return new SimpleDateFormat("hh:mm a", Locale.US).format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The reverse of convertTime: 02:30 PM gives 14:30; null when the text does not parse.
     */
    private String to24Hour(String time) {
        if (time == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("hh:mm a", Locale.US).parse(time);
            return new SimpleDateFormat("HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
