/*
 * Shows a list of membership coupons, one row each, with the coupon code, a 1-based "Coupon N"
 * label and a copy button that puts the code on the clipboard. Both the spinner dropdown and the
 * normal view are built by getCustomView, which reuses recycled rows through a ViewHolder kept in
 * the row's tag. An entry with a booking code is drawn as used: the code is greyed, the used
 * marker is shown and the copy button is hidden.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.CouponEntry;
import com.pelnetia.R;

import java.util.ArrayList;

public class CouponGridAdapter extends ArrayAdapter<CouponEntry> {
    /**
     * The same list given to the ArrayAdapter superclass; getCustomView indexes it directly by
     * position.
     */
    ArrayList<CouponEntry> couponEntry;

    LayoutInflater inflater;
    /**
     * Reassigned on every getCustomView call, so it only points at the row being bound at that
     * moment.
     */
    ViewHolder holder=null;
    public CouponGridAdapter(Context context, int textViewResourceId, ArrayList<CouponEntry> couponEntry) {
        super(context, textViewResourceId, couponEntry);
        inflater = LayoutInflater.from(context);
        this.couponEntry = couponEntry;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    public View getCustomView(int position, View convertView, final ViewGroup parent) {
         // Worked example: position 0 binds the first entry and its label reads "Coupon 1".
         final CouponEntry data = couponEntry.get(position);
        // A null convertView means no recycled row, so the layout is inflated once and its lookups
        // are cached in the tag for later reuse.
        if(convertView == null) {
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_membership_coupon, parent, false);
            holder.mCouponCode = (TextView) convertView.findViewById(R.id.coupon_code);
            holder.mCouponCount = (TextView) convertView.findViewById(R.id.coupon_count);
            holder.mCopycode = (TextView) convertView.findViewById(R.id.copy_code);
            holder.mCodeUsed = (LinearLayout) convertView.findViewById(R.id.code_used);
            convertView.setTag(holder);
        }else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.mCouponCode.setTag(data.getCouponCode());
        holder.mCouponCode.setText(data.getCouponCode());
        holder.mCouponCount.setText("Coupon "+(position+1));
        holder.mCopycode.setTag(position);
        // The listener is set again on every bind so a recycled row copies this entry's code
        // rather than the code of the entry it showed before.
        holder.mCopycode.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(data.getCouponCode());
            Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();
        });
        // Both branches set visibility and colours on all views, because a recycled row keeps
        // whatever state its previous entry left behind.
        if(data.getBookingCode()!=null){
            holder.mCouponCode.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.mCouponCode.setBackgroundColor(getContext().getResources().getColor(R.color.grey_light));
            holder.mCodeUsed.setVisibility(View.VISIBLE);
            holder.mCopycode.setVisibility(View.GONE);
        }
        else
        {
            holder.mCodeUsed.setVisibility(View.GONE);
            holder.mCopycode.setVisibility(View.VISIBLE);
            holder.mCouponCode.setTextColor(getContext().getResources().getColor(R.color.black));
            holder.mCouponCode.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder{
        TextView mCouponCode,mCouponCount,mCopycode;
        LinearLayout mCodeUsed;
    }
}
