/*
 * Lists time-slot strings and highlights the one whose position equals the static pos. Tapping a
 * slot stores its position in pos, resets the backgrounds of OfferPickupTimeActivity.myTextViews
 * to gray, then rebinds every row so only the tapped one is orange.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.R;

import java.util.List;

public class OfferTimeAdapter extends RecyclerView.Adapter<OfferTimeAdapter.VH>
{

    Activity activity;
    List<String> mMorningList;
    /**
     * -1 means no slot is selected. Being static, the choice is shared by all instances and
     * outlives any one adapter.
     */
    public static int pos=-1;

    public OfferTimeAdapter(Activity activity, List<String> mMorningList)
    {
        this.activity = activity;
        this.mMorningList = mMorningList;
    }

    @Override
    public OfferTimeAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_time, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position)
    {
        holder.mTimeText.setText(mMorningList.get(position));
        // The position is stored as the view's tag so the click handler can read it back from the
        // tapped view.
        holder.mTimeText.setTag(position);

        // Example: with pos 2, row 2 gets the orange fill and every other row the gray-white
        // background.
        if (position != pos)
        {
            holder.mTimeText.setText(mMorningList.get(position));
            holder.mTimeText.setBackground(activity.getResources().getDrawable(R.drawable.gray_white_bg));
        }
        else
        {
            holder.mTimeText.setText(mMorningList.get(position));
            holder.mTimeText.setBackground(activity.getResources().getDrawable(R.drawable.orange_fill_bg));
        }

        holder.mTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pos = (int) v.getTag();

                // Resets the views in OfferPickupTimeActivity.myTextViews, for indices 0 up to
                // OfferPickupTimeActivity.N, to gray. notifyDataSetChanged then rebinds this list
                // against the new pos.
                for (int j = 0; j < OfferPickupTimeActivity.N; j++)
                {
                    OfferPickupTimeActivity.myTextViews[j].setBackground(activity.getResources().getDrawable(R.drawable.gray_white_bg));
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMorningList.size();
    }

    class VH extends RecyclerView.ViewHolder
    {

        TextView mTimeText;
        LinearLayout mTimeLayout;

        public VH(View itemView)
        {
            super(itemView);
            mTimeText = (TextView) itemView.findViewById(R.id.timeText);
            mTimeLayout = (LinearLayout) itemView.findViewById(R.id.timeLayout);
        }
    }
}
