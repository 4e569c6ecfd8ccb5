/*
 * Binds notification Data items to the rows of a ListView. getView delegates to getCustomView,
 * which inflates a row once and caches its child views in a ViewHolder stored as the row's tag. On
 * every call, including for recycled rows, it fills in the heading, the optional detail, the
 * optional remote image, a type icon and the formatted creation time.
 */
package com.pelnetia.Controller.Fragment.notifications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetia.BO.Data;
import com.pelnetia.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends ArrayAdapter<Data> {

    private LayoutInflater inflater;
    /**
     * The same list passed to the superclass. getCount and getCustomView read this reference, so
     * changes made to the caller's list are seen here.
     */
    private ArrayList<Data> dataArray;


    /**
     * Caches the child views of one row so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView mHeading;
        TextView mDetail;
        ImageView mImage;
        TextView mTime;
        ImageView mDefaultImg;
    }

    /**
     * The layout id is passed only to the superclass; getCustomView always inflates
     * layout_notification_item itself.
     */
    NotificationAdapter(Context context, int textViewResourceId, ArrayList<Data> objects) {
        super(context, textViewResourceId, objects);
        this.inflater = LayoutInflater.from(context);
        this.dataArray = objects;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    private View getCustomView(final int position, View convertView, ViewGroup parent) {

        final NotificationAdapter.ViewHolder holder;
        final Data singleData = dataArray.get(position);

        // A null convertView means no recycled row is available, so a new row is inflated without
        // attaching it to parent. Otherwise the holder saved in the row's tag is reused.
        if (convertView == null) {
            holder = new NotificationAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.layout_notification_item, parent, false);

            holder.mHeading = (TextView) convertView.findViewById(R.id.message);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mTime = convertView.findViewById(R.id.time);
            holder.mDetail = convertView.findViewById(R.id.detail);
            holder.mDefaultImg = convertView.findViewById(R.id.default_img);
            convertView.setTag(holder);

        } else {
            holder = (NotificationAdapter.ViewHolder) convertView.getTag();
        }

        holder.mHeading.setText(singleData.getHeading());
        // Visibility is set in both branches because a recycled row may still carry the state of
        // an earlier item.
        if (singleData.getDetail() != null) {
            holder.mDetail.setVisibility(View.VISIBLE);
            holder.mDetail.setText(singleData.getDetail());
        } else {
            holder.mDetail.setVisibility(View.GONE);
        }
        if (singleData.getImgUrl() != null) {
            holder.mImage.setVisibility(View.VISIBLE);
            // Picasso loads the URL asynchronously into the row's image view.
            Picasso.with(getContext())
                    .load(singleData.getImgUrl())
                    .into(holder.mImage);
        } else {
            holder.mImage.setVisibility(View.GONE);
        }
        // Items of type BLOG get the blog icon and all others get the offers icon; the type must
        // be non-null.
        if (singleData.getNotificationType().equalsIgnoreCase("BLOG")) {
            holder.mDefaultImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.blogger));
        } else {
            holder.mDefaultImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.offers_discounts));
        }


        // createdOn holds epoch milliseconds as text. It is parsed to a long and shown in the
        // device's time zone as a two-digit day, short English month, year and 12-hour time with
        // AM or PM. Non-numeric text throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
        String dateString = sdf.format(new Date(Long.parseLong(singleData.getCreatedOn())));
        holder.mTime.setText(dateString);



        return convertView;
    }
}
