/*
 * Binds membership records to rows of a list or spinner, and both getView and getDropDownView
 * route through getCustomView. Each row shows the plan name with a localized suffix, the labelled
 * code, and start and end dates reformatted by changeDateFormat. It also shows a nested two-column
 * coupon grid filled by CouponGridAdapter when the record has coupon entries. Rows are reused
 * through a ViewHolder kept in the view's tag, and the adapter's holder field is overwritten on
 * every bind.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnetia.BO.AhaGoldMembershipDetails;
import com.pelnetia.R;
import com.pelnetia.Utils.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MembershipDetailAdapter extends ArrayAdapter<AhaGoldMembershipDetails> {
    /**
     * Shared across all rows and reassigned on each getCustomView call, so it only refers to the
     * row currently being bound.
     */
    ViewHolder holder=null;
    LayoutInflater inflater;
    /**
     * The same list given to the ArrayAdapter superclass; positions index into it directly.
     */
    ArrayList<AhaGoldMembershipDetails> ahaGoldMembershipDetails;

    public MembershipDetailAdapter(@NonNull Context context, int resource, ArrayList<AhaGoldMembershipDetails> membershipDetails) {
        super(context, resource, membershipDetails);
        inflater= LayoutInflater.from(context);
        ahaGoldMembershipDetails=membershipDetails;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        AhaGoldMembershipDetails membershipCard = ahaGoldMembershipDetails.get(position);
        // A new row inflates the layout once, looks up its views and stores them in a holder as
        // the tag. A recycled row gets its holder back from the tag, so the lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.membership_detail_layout, parent, false);
            holder.mPlan=(TextView)convertView.findViewById(R.id.plan);
            holder.mValidFrom=(TextView)convertView.findViewById(R.id.valid_from);
            holder.mValidTo=(TextView)convertView.findViewById(R.id.valid_to);
            holder.mAgmCode=(TextView)convertView.findViewById(R.id.agm_code);
            holder.mCouponGrid=(MyGridView) convertView.findViewById(R.id.couponGridView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPlan.setText(membershipCard.getPlan()+" "+getContext().getResources().getString(R.string.membership));
        holder.mAgmCode.setText("AGM-CODE : "+membershipCard.getAgmCode());
        holder.mValidFrom.setText(changeDateFormat(membershipCard.getPlanStartDate()));
        holder.mValidTo.setText(changeDateFormat(membershipCard.getPlanEndDate()));
        try {
            // Each bind builds a fresh CouponGridAdapter with two stretched columns. With null or
            // empty entries the grid adapter is cleared, so a reused row does not keep the
            // previous card's coupons.
            if(membershipCard.couponEntry!=null && membershipCard.couponEntry.size()>0) {
                CouponGridAdapter couponGridAdapter = new CouponGridAdapter(getContext(), R.layout.layout_membership_coupon, membershipCard.couponEntry);
                holder.mCouponGrid.setNumColumns(2);
                holder.mCouponGrid.setColumnWidth(WindowManager.LayoutParams.MATCH_PARENT);
                holder.mCouponGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                holder.mCouponGrid.setAdapter(couponGridAdapter);
                couponGridAdapter.notifyDataSetChanged();
            } else {
                holder.mCouponGrid.setAdapter(null);
            }
        }
        catch (Exception e)
        {
            System.out.println("exception is===="+e.getMessage());
        }

        return convertView;
    }

    /**
     * Parses text shaped like yyyy-MM-dd'T'HH:mm:ss followed by the literal characters +05:30 and
     * formats it as day, abbreviated month name and four-digit year. The offset is matched as
     * plain text, not read as a zone, and both formats use the default time zone. On a
     * ParseException the result is null.
     */
    public  String changeDateFormat(String fromDate ) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");

        SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date mFromDate=null;
        String newDate=null;
        try {
            mFromDate=simpleDateFormat.parse(fromDate);
            newDate=newDateFormat.format(mFromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView mPlan,mValidFrom,mValidTo,mAgmCode;
        MyGridView mCouponGrid;
    }

}
