/*
 * Renders the coupons passed from CouponActivity as rows, each showing a code and a savings line,
 * and copies a tapped code into CouponActivity's coupon field. The four lists are read at the same
 * position, so they must line up, and getItemCount uses only the code list. VH looks up each row's
 * views once, and onBindViewHolder fills them and attaches the tap handlers.
 */
package com.pelnetia.Controller.Fragment.ConfirmBooking;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.R;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.VH> {



    /**
     * Its size is the item count, so the other three lists need at least as many entries.
     */
    ArrayList<String> CouponCode;
    private final Activity activity;
    /**
     * Cap for percentage coupons; it is read only for rows whose type is not ABSOLUTE, and an
     * entry may be null.
     */
    ArrayList<String> maxValue;
    ArrayList<String> discountType;


    ArrayList<String> value;

    /**
     * Keeps the caller's lists as they are; activity is used only to look up string resources.
     */
    public CouponAdapter(Activity activity, ArrayList<String> CouponCode,ArrayList<String> discountType, ArrayList<String> maxValue,ArrayList<String> value ){
        this.activity = activity;
        this.CouponCode = CouponCode;
        this.discountType = discountType;
        this.maxValue = maxValue;
        this.value = value;


    }

    /**
     * Create view holder
     *
     * @param parent   Container
     * @param viewType Type of view
     * @return View holder
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_coupon, parent, false);
        return new VH(v);
    }

    /**
     * Bind data to view holder
     *
     * @param holder Class view holder
     * @param pos    Position of item
     */
    @Override
    public void onBindViewHolder(final VH holder, final int pos) {
        holder.mCode.setText(CouponCode.get(pos));
        // Compared ignoring case, and every type other than ABSOLUTE takes the percentage text.
        // ABSOLUTE with value "100" gives "Use and save <rs> 100"; PERCENTAGE with value "10" and
        // maxValue "200" gives "Use and save 10% Upto <rs> 200", where <rs> is the R.string.rs
        // text.
        if(discountType.get(pos).equalsIgnoreCase("ABSOLUTE")){
            holder.mValue.setText(("Use and save ")+activity.getResources().getString(R.string.rs)+" "+value.get(pos));

        }else {
            holder.mValue.setText(("Use and save ")+value.get(pos)+("%")+ (" Upto ")+ activity.getResources().getString(R.string.rs) + " " +maxValue.get(pos));

        }

        holder.mCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the code back from the bound TextView, so it matches what the row shows;
                // the target is CouponActivity's static field, which that activity's onCreate
                // assigns.
                final String code =  holder.mCode.getText().toString();
                CouponActivity.et_couponCode.setText(code);
            }
        });
        // Does the same copy for a tap anywhere on the row layout.
        holder.mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String code =  holder.mCode.getText().toString();
                CouponActivity.et_couponCode.setText(code);
            }
        });


        }




    /**
     * Get total item
     *
     * @return Total item count
     */
    @Override
    public int getItemCount() {
        return CouponCode.size();
    }

    /**
     * Class view holder
     */
    public class VH extends RecyclerView.ViewHolder {

        /**
         * Row views cached once per holder so that binding does not repeat findViewById.
         */
        TextView mCode,mValue;
        LinearLayout mCouponLayout;

        /**
         * Constructor
         *
         * @param itemView View
         */
        public VH(View itemView) {
            super(itemView);


            mCode = (TextView)itemView.findViewById(R.id.code);
            mValue = (TextView)itemView.findViewById(R.id.coupon_value);
            mCouponLayout = (LinearLayout)itemView.findViewById(R.id.coupon_layout);

        }
    }
}
