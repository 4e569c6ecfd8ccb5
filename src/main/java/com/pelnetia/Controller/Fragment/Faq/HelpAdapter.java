/*
 * Binds a list of question strings to RecyclerView rows, inflating one layout_help row per item
 * and showing the string in that row's question TextView.
 */
package com.pelnetia.Controller.Fragment.Faq;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetia.R;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.VH> {

    Activity activity;
    /**
     * Held by reference, so the adapter reads the caller's list; an empty list gives zero rows.
     */
    List<String> questionList;

    public HelpAdapter(Activity mActivity, List<String> helpList) {
        activity=mActivity;
        questionList=helpList;
    }

    public class VH extends RecyclerView.ViewHolder{
        TextView mQuestion;
        public VH(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a reused row only sets its text.
            mQuestion=(TextView)itemView.findViewById(R.id.question);
        }
    }
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_help,parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        holder.mQuestion.setText(questionList.get(position));
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }
}
