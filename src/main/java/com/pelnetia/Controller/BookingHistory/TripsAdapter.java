/*
 * Binds a list of bookings to trip rows. Each row shows the from and to cities, total cost, trip
 * type, a cancelled or completed label and the trip dates. The adapter keeps the list it was
 * given, and each row's views are looked up once in ContactViewHolder when the row is inflated.
 */
package com.pelnetia.Controller.BookingHistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.BO.Booking;
import com.pelnetia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The date patterns carry no locale, so month abbreviations follow the device default.
 */
@SuppressLint("SimpleDateFormat")
public class TripsAdapter extends RecyclerView.Adapter<TripsAdapter.ContactViewHolder> {

    private ArrayList<Booking> bookingArrayList;

    public LayoutInflater inflater;

    /**
     * The list is stored by reference, so changes to it appear only after the adapter is notified.
     */
    TripsAdapter(Context context, ArrayList<Booking> bookingArrayList){

        this.bookingArrayList=bookingArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        // size is called directly, so the adapter needs a non-null list.
        return bookingArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {

        // Formatting with %s turns a null city, cost or type into the text null rather than
        // throwing.
        holder.edt_PickupLocation.setText(String.format("%s", bookingArrayList.get(position).trips.route.getFromCity()));
        holder.edt_DropLocation.setText(String.format("%s", bookingArrayList.get(position).trips.route.getToCity()));
        holder.mBaseFare.setText(String.format("%s", bookingArrayList.get(position).getTotalCost()));
        holder.tripType.setText(String.format("%s", bookingArrayList.get(position).trips.getTripType()));

        // Only CANCELLED, in any letter case, shows the cancelled label; every other status shows
        // completed.
        if (bookingArrayList.get(position).getBookingStatus().equalsIgnoreCase("CANCELLED")) {
            holder.mCancelled.setVisibility(View.VISIBLE);
            holder.mCompleted.setVisibility(View.GONE);
        } else {

            holder.mCancelled.setVisibility(View.GONE);
            holder.mCompleted.setVisibility(View.VISIBLE);
        }


        // With a return date, both dates are cut to day and short month and joined with a dash; a
        // trailing space follows in both branches.
        if (bookingArrayList.get(position).trips.getReturnDate() != null) {

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM");
            Date fromDate, toDate;

            String outputFrom, outputTo;

            // On ParseException the date text is cleared, so a recycled holder shows no other
            // row's date.
            try {
                fromDate = inputFormat.parse(bookingArrayList.get(position).trips.getTripDate());
                toDate = inputFormat.parse(bookingArrayList.get(position).trips.getReturnDate());
                outputFrom = outputFormat.format(fromDate);
                outputTo = outputFormat.format(toDate);
                holder.tv_TripDate.setText(String.format("%s - %s ", outputFrom, outputTo));

            } catch (ParseException e) {
                holder.tv_TripDate.setText("");
            }
        } else {

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM");
            Date fromDate;

            String outputFrom;

            try {
                fromDate = inputFormat.parse(bookingArrayList.get(position).trips.getTripDate());
                outputFrom = outputFormat.format(fromDate);
                holder.tv_TripDate.setText(String.format("%s ", outputFrom));

            } catch (ParseException e) {
                holder.tv_TripDate.setText("");
            }
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Rows are inflated from the parent's context, not from the inflater kept in the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trips, parent, false);
        return new ContactViewHolder(view);

    }


    /**
     * Holds each row's views so that binding does not repeat findViewById.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        LinearLayout cv_Background;
        TextView edt_PickupLocation, edt_DropLocation, tv_TripDate, mBaseFare, mCancelled, mCompleted, tripType;

        ContactViewHolder(View itemView) {
            super(itemView);

            cv_Background = (LinearLayout) itemView.findViewById(R.id.cv_Background);
            tv_TripDate = (TextView) itemView.findViewById(R.id.tv_trip_date);
            edt_DropLocation = (TextView) itemView.findViewById(R.id.edt_drop_location);
            edt_PickupLocation = (TextView) itemView.findViewById(R.id.edt_pickup_location);
            mBaseFare = (TextView) itemView.findViewById(R.id.price);
            mCancelled = (TextView) itemView.findViewById(R.id.cancelled);
            mCompleted = (TextView) itemView.findViewById(R.id.completed);
            tripType = itemView.findViewById(R.id.tv_trip_type);


        }
    }


}
