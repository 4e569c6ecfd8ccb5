/*
 * Turns three parallel lists (booking codes, coin amounts and raw timestamps) into rows of the
 * coin history list. Each row shows a serial number starting at one, the booking code, the amount
 * and the reformatted timestamp. The amount is colored green when positive and red otherwise. The
 * lists are kept by reference and must have the same length: getItemCount counts only bookingCode,
 * so a shorter amount or timestamp list makes get() throw while binding.
 */
package com.pelnetia.Controller.Fragment.AhaCoin;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CoinHistoryAdapter extends RecyclerView.Adapter<CoinHistoryAdapter.VH> {

    Activity activity;
    ArrayList<String> bookingCode;
    ArrayList<Integer> loyaltyPoint;
    ArrayList<String> pointsAddedOn;

    public CoinHistoryAdapter(Activity activity, ArrayList<String> bookingCode
            , ArrayList<Integer> loyaltyPoint, ArrayList<String> pointsAddedOn){

        this.activity = activity;
        this.bookingCode = bookingCode;
        this.loyaltyPoint = loyaltyPoint;
        this.pointsAddedOn = pointsAddedOn;

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_coin_history, parent, false);
        VH vh = new VH(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        // Position 0 shows "1", position 4 shows "5".
        holder.mSn.setText(String.valueOf(position + 1));
        holder.mBookingCode.setText(bookingCode.get(position));
        holder.mAmount.setText(String.valueOf(loyaltyPoint.get(position)));

        // Only strictly positive amounts turn green; zero and negative values share the red color.
        if(loyaltyPoint.get(position) > 0){

            holder.mAmount.setTextColor(Color.parseColor("#43a047"));

        }else {

            holder.mAmount.setTextColor(Color.parseColor("#e84c3d"));
        }

        holder.mAddedOn.setText(dateFormat(pointsAddedOn.get(position)));
    }

    /**
     * Parses a server timestamp such as 2016-09-24T12:03:05 and formats it as Sep 24,2016. Neither
     * formatter sets a locale, so month names follow the device's default locale.
     */
    public String dateFormat(String input){

        String parsedDate = null;

        //"2016-09-24T12:03:05"
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("MMM dd,yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        parsedDate = outputFormat.format(date);

        return parsedDate;
    }

    @Override
    public int getItemCount() {

        // Row count comes from bookingCode alone, which is why the other two lists must match its
        // length.
        return bookingCode.size();
    }

    /**
     * Holds the four text views of one row, looked up once when the row is created, so binding can
     * reuse them.
     */
    public class VH extends RecyclerView.ViewHolder {

        TextView mSn, mBookingCode, mAmount, mAddedOn;

        public VH(View itemView) {
            super(itemView);

            mSn = (TextView) itemView.findViewById(R.id.sn);
            mBookingCode = (TextView) itemView.findViewById(R.id.bookingCode);
            mAmount = (TextView) itemView.findViewById(R.id.amount);
            mAddedOn = (TextView) itemView.findViewById(R.id.addedOn);
        }
    }
}
