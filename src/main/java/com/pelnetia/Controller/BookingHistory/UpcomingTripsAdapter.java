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

@SuppressLint("SimpleDateFormat")
public class UpcomingTripsAdapter extends RecyclerView.Adapter<UpcomingTripsAdapter.ContactViewHolder> {
    public LayoutInflater inflater;
    private ArrayList<Booking> bookingArrayList;
    private Context context;

    UpcomingTripsAdapter(Context context, ArrayList<Booking> bookingArrayList) {
        this.context = context;
        this.bookingArrayList = bookingArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return bookingArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        holder.edt_PickupLocation.setText(String.format("%s", bookingArrayList.get(position).trips.route.getFromCity()));
        holder.edt_DropLocation.setText(String.format("%s", bookingArrayList.get(position).trips.route.getToCity()));
        holder.mBaseFare.setText(String.format("%s", bookingArrayList.get(position).getTotalCost()));
        holder.tripType.setText(bookingArrayList.get(position).trips.getTripType());

        if (bookingArrayList.get(position).trips.getReturnDate() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat requiredFormat = new SimpleDateFormat("dd MMM");

            try {
                Date date1 = sdf.parse(bookingArrayList.get(position).trips.getTripDate());
                Date date2 = sdf.parse(bookingArrayList.get(position).trips.getReturnDate());

                String date1String = requiredFormat.format(date1);
                String date2String = requiredFormat.format(date2);
                holder.tv_TripDate.setText(String.format("%s - %s", date1String, date2String));

            } catch (ParseException e) {
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat requiredFormat = new SimpleDateFormat("dd MMM");

            try {
                Date date = sdf.parse(bookingArrayList.get(position).trips.getTripDate());
                String dateString = requiredFormat.format(date);
                holder.tv_TripDate.setText(String.format("%s ", dateString));

            } catch (ParseException e) {
            }
        }
    }

    @Override
    @NonNull
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_upcoming_trips, parent, false);
        ContactViewHolder cvh = new ContactViewHolder(v);
        return cvh;
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cv_Background;
        TextView edt_PickupLocation, edt_DropLocation, tripType, tv_TripDate, mBaseFare;

        ContactViewHolder(View itemView) {
            super(itemView);
            cv_Background = itemView.findViewById(R.id.cv_Background);
            tv_TripDate = itemView.findViewById(R.id.tv_trip_date);
            tripType = itemView.findViewById(R.id.tv_trip_type);
            edt_DropLocation = itemView.findViewById(R.id.edt_drop_location);
            edt_PickupLocation = itemView.findViewById(R.id.edt_pickup_location);
            mBaseFare = itemView.findViewById(R.id.price);
        }
    }

}
