/*
 * Shows a list of time strings as selectable chips in a RecyclerView and highlights the selected
 * one. The selected index lives in the static pos, which all instances share; -1 means no
 * selection. A tap stores the row's index, resets the backgrounds of SelectTimeActivity's
 * myTextViews to the unselected style, and rebinds every row so only the new choice is filled.
 */
package com.pelnetia.Controller.Fragment.ConfirmBooking;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.Book.SelectTimeActivity;
import com.pelnetia.R;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.VH> {

    List<String> mMorningList;
    Activity activity;
    /**
     * Because it is static, the selection outlives any one adapter until it is set again.
     */
    public static int pos = -1;
    public TimeAdapter(Activity activity, List<String> morninglist) {
        this.activity = activity;
        this.mMorningList = morninglist;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_time, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {

        holder.mTimeText.setText(mMorningList.get(position));

        // The tag holds the bound position, so the click handler knows which row was tapped.
        holder.mTimeText.setTag(position);

        // Each bind sets the background in both cases, because recycled views keep whatever
        // background they had before.
        if(position != pos) {
            holder.mTimeText.setText(mMorningList.get(position));
            holder.mTimeText.setBackground(activity.getResources().getDrawable(R.drawable.gray_white_bg));
        } else {
            holder.mTimeText.setText(mMorningList.get(position));
            holder.mTimeText.setBackground(activity.getResources().getDrawable(R.drawable.orange_fill_bg));
        }

        holder.mTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) v.getTag();
                // Clears the first N views of SelectTimeActivity, so a choice here removes any
                // highlight there.
                for(int i=0; i< SelectTimeActivity.N; i++)
                    SelectTimeActivity.myTextViews[i].setBackground(activity.getResources().getDrawable(R.drawable.gray_white_bg));
                // Rebinding every row is what moves the highlight to the tapped row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMorningList.size();
    }

    class VH extends RecyclerView.ViewHolder {

        TextView mTimeText;
        LinearLayout mTimeLayout;

        public VH(View itemView) {
            super(itemView);
            mTimeText = itemView.findViewById(R.id.timeText);
            mTimeLayout = itemView.findViewById(R.id.timeLayout);
        }
    }
}
