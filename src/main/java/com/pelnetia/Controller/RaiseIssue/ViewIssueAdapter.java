/*
 * Binds each comment of an issue thread to a row that shows it either as the user's own bubble or
 * as someone else's, or hides it. The adapter keeps the three parallel lists the caller passes in,
 * reads them by row index, and sizes the list by comment.
 */
package com.pelnetia.Controller.RaiseIssue;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.R;

import java.util.ArrayList;

public class ViewIssueAdapter extends RecyclerView.Adapter<ViewIssueAdapter.VH> {

    Activity activity;
    ArrayList<String> comment;
    ArrayList<String> createdBy;
    ArrayList<String> visibleTo;

    /**
     * Stores the references, not copies, so changes the caller later makes to these lists show up
     * after a rebind.
     */
    public ViewIssueAdapter(Activity activity, ArrayList<String> comment, ArrayList<String> createdBy, ArrayList<String> visibleTo) {
        this.activity = activity;
        this.comment = comment;
        this.createdBy = createdBy;
        this.visibleTo = visibleTo;
    }

    public class VH extends RecyclerView.ViewHolder {
        TextView mVendorComment, mOtherComment;
        LinearLayout mVendorCommentLayout, mOtherCommentLayout;

        public VH(View itemView) {
            super(itemView);
            mOtherComment = itemView.findViewById(R.id.otherComment);
            mVendorComment = itemView.findViewById(R.id.vendorComment);
            mOtherCommentLayout = itemView.findViewById(R.id.otherComment_ll);
            mVendorCommentLayout = itemView.findViewById(R.id.vendorComment_ll);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_viewcomment, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int index) {
        // Only comments visible to CUSTOMER are drawn; the others hide both layouts yet still
        // count as rows.
        if (visibleTo.get(index).equalsIgnoreCase("CUSTOMER")) {
            if (createdBy.get(index).equalsIgnoreCase("CUSTOMER")) {
                viewHolder.mOtherCommentLayout.setVisibility(View.GONE);
                viewHolder.mVendorCommentLayout.setVisibility(View.VISIBLE);
                viewHolder.mVendorComment.setText(comment.get(index));
            } else {
                // The author label is the text before the first '@', or the whole value when there
                // is none.
                String createdByName = createdBy.get(index).split("@")[0];
                viewHolder.mOtherCommentLayout.setVisibility(View.VISIBLE);
                viewHolder.mVendorCommentLayout.setVisibility(View.GONE);
                viewHolder.mOtherComment.setText(createdByName + ": " + comment.get(index));
            }
        } else {
            viewHolder.mOtherCommentLayout.setVisibility(View.GONE);
            viewHolder.mVendorCommentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // comment sets the count, so createdBy and visibleTo must be at least as long or binding
        // throws.
        return comment.size();
    }
}
