/*
 * Binds a list of strings to rows of layout_feature_tnc, one TextView per row. The adapter keeps
 * the caller's list itself rather than a copy.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetia.R;

import java.util.List;

/**
 * One row per clause of a featured offer's terms, as FeaturedOfferTncActivity splits them.
 */
public class FeatureTncAdapter extends RecyclerView.Adapter<FeatureTncAdapter.ViewHolder> {

    Context context;
    List<String> details;

    public FeatureTncAdapter(Context context, List<String> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public FeatureTncAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        View rowview = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feature_tnc, parent, false);
        return new ViewHolder(rowview);
    }

    @Override
    public void onBindViewHolder(FeatureTncAdapter.ViewHolder holder, int position) {
        // trim drops whitespace left around a clause, so " No refunds" shows as "No refunds".
        holder.mTncText.setText(details.get(position).trim());
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, so rows added later appear only after a notify
        // call.
        return details.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTncText;

        public ViewHolder(View itemView) {
            super(itemView);
            mTncText = (TextView) itemView.findViewById(R.id.tnc_text);
        }
    }
}
