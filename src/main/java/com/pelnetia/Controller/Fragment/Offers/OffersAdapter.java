/*
 * Turns each active offer into a row showing its route, price, start and end dates and times, and
 * a vehicle label and icon. getView and getDropDownView both go through getCustomView. That method
 * inflates a row once and keeps its child views in a ViewHolder stored as the row's tag for reuse.
 * Timestamps arrive as "yyyy-MM-dd'T'HH:mm:ss" text and are split into separate date and time
 * strings.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetia.BO.Offers;
import com.pelnetia.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class OffersAdapter extends ArrayAdapter<Offers>
{
    /**
     * The same list passed to the superclass, so positions here match the adapter's own.
     */
    private ArrayList<Offers> offerarrays;

    private LayoutInflater inflater;

    OffersAdapter(Context context, int textViewResourceId, ArrayList<Offers> objects)
    {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        this.offerarrays = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder mViewHolder;
        // Fetched before the reuse check because both paths bind the same item.
        Offers mCurrentItem = offerarrays.get(position);
        if (convertView == null)
        {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_offer, parent, false);

            mViewHolder.mFromCity = (TextView) convertView.findViewById(R.id.fromcity);
            mViewHolder.mToCity = (TextView) convertView.findViewById(R.id.tocity);
            mViewHolder.mStartDate = (TextView) convertView.findViewById(R.id.startDate);
            mViewHolder.mStartTime = (TextView) convertView.findViewById(R.id.startTime);
            mViewHolder.mEndDate = (TextView) convertView.findViewById(R.id.endDate);
            mViewHolder.mEndTime = (TextView) convertView.findViewById(R.id.endTime);
            mViewHolder.mPrice = (TextView) convertView.findViewById(R.id.price);
            mViewHolder.mBookNow = (TextView) convertView.findViewById(R.id.bookNow);
            mViewHolder.mCarImage = (ImageView) convertView.findViewById(R.id.cabImg);
            mViewHolder.mCabModel = (TextView) convertView.findViewById(R.id.cabModel);

            convertView.setTag(mViewHolder);
        }
        else
        {
            // A recycled row already carries its holder, so the view lookups aren't repeated.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.mFromCity.setText(mCurrentItem.getFromCity());
        mViewHolder.mToCity.setText(mCurrentItem.getToCity());
        mViewHolder.mPrice.setText(mCurrentItem.getPrice());
        mViewHolder.mStartDate.setText(dateFormat(mCurrentItem.getStartTime()));
        mViewHolder.mEndDate.setText(dateFormat(mCurrentItem.getEndTime()));
        mViewHolder.mStartTime.setText(TimeFormat(mCurrentItem.getStartTime()));
        mViewHolder.mEndTime.setText(TimeFormat(mCurrentItem.getEndTime()));

        String cabImage;
        // The two known vehicle types get their own label and icon; any other value falls through
        // to the premium label and icon.
        String Vehicle = mCurrentItem.getVehicleType();
        if (Vehicle.equalsIgnoreCase("AHABusiness"))
        {
            mViewHolder.mCabModel.setText("AHA Comfort");
            cabImage = "https://www.rideapp.example//images/appIcon/AHAComfort.png";
        }
        else if (Vehicle.equalsIgnoreCase("AHAEconomy"))
        {
            mViewHolder.mCabModel.setText("AHA Economy");
            cabImage = "https://www.rideapp.example//images/appIcon/AHAEconomy.png";
        }
        else
        {
            mViewHolder.mCabModel.setText("AHA Premium");
            cabImage = "https://www.rideapp.example//images/appIcon/AHAPremium.png";
        }

        // Picasso fetches the icon off the main thread and sets it on the row's image view when
        // ready.
        Picasso.with(getContext())
                .load(cabImage)
                .into(mViewHolder.mCarImage);

        return convertView;
    }

    /**
     * Keeps only the day: for an input whose time part is 14:05:00, the time is dropped and the
     * result is the abbreviated month, a two-digit day, a comma, then the four-digit year. Both
     * formats use the default time zone, so the day doesn't shift, and the month name follows the
     * default locale.
     */
    private String dateFormat(String date)
    {
        DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("MMM dd,yyyy");
        Date date_res = null;
        try
        {
            date_res = sourceFormat.parse(date);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return targetFormat.format(date_res);
    }

    /**
     * Keeps only the clock time on a 12-hour dial: an input whose time part is 14:05:00 gives
     * "02:05 PM". Locale.US keeps the AM/PM marker in English whatever the device language.
     */
    private String TimeFormat(String dateString)
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = null;
        try
        {
            date = dateFormat.parse(dateString);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return timeFormat.format(date);
    }

    private class ViewHolder
    {
        TextView mFromCity;
        TextView mToCity;
        TextView mPrice;
        TextView mStartDate;
        TextView mEndDate;
        TextView mStartTime;
        TextView mEndTime;
        TextView mBookNow;
        ImageView mCarImage;
        TextView mCabModel;
    }
}
