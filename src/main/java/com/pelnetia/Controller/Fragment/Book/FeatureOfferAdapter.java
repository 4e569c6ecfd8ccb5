/*
 * Feeds a horizontal RecyclerView of offer cards from three parallel string lists indexed by
 * position. Each card loads an image with Picasso from a fixed base URL plus the image entry, and
 * shows the description and pay-via text. The first and last cards get a wider outer margin. The
 * item count comes from the image list.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FeatureOfferAdapter extends RecyclerView.Adapter<FeatureOfferAdapter.ViewHolder> {

    Activity activity;
    ArrayList<String> imageArray;
    ArrayList<String> offerDescription;
    ArrayList<String> extraDetailToShow;
    /**
     * The two text lists must hold at least as many entries as imageArray, or get throws
     * IndexOutOfBoundsException during binding.
     */
    public FeatureOfferAdapter(FragmentActivity activity, ArrayList<String> imageArray, ArrayList<String> offerDescription, ArrayList<String> extraDetailToShow) {
        this.activity=activity;
        this.imageArray=imageArray;
        this.offerDescription=offerDescription;
        this.extraDetailToShow=extraDetailToShow;
    }

    @Override
    public FeatureOfferAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowview= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feature_offer,parent,false);
        return new ViewHolder(rowview);
    }

    @Override
    public void onBindViewHolder(FeatureOfferAdapter.ViewHolder holder, int position) {
        // Image entries are relative paths appended to the base address.
        String url= "https://www.rideco.example/"+imageArray.get(position);
        Picasso.with(activity).load(url).into(holder.imgThumbnail);
        holder.mOfferDesc.setText(offerDescription.get(position));
        holder.mPayVia.setText(extraDetailToShow.get(position));
        // Margins are raw pixel values. The first card gets 40 on the left and 10 on the right.
        if (position == 0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 0, 10, 0); // left, top, right, bottom
            holder.mCardView.setLayoutParams(params);
        }
        // With 5 items, position 4 gets 10 left and 40 right. With a single item both branches
        // run, and the second replaces the first, leaving 10 left and 40 right.
        if (position == imageArray.size() - 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 40, 0); // left, top, right, bottom
            holder.mCardView.setLayoutParams(params);
        }


    }

    @Override
    public int getItemCount() {
        return imageArray.size();
    }

    /**
     * Looks up the card's views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

               public ImageView imgThumbnail;
        TextView mOfferDesc,mPayVia;
        CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumbnail=(ImageView)itemView.findViewById(R.id.img_thumbnail);
            mOfferDesc=(TextView)itemView.findViewById(R.id.description);
            mPayVia=(TextView)itemView.findViewById(R.id.pay_via);
            mCardView=(CardView)itemView.findViewById(R.id.cardView);

        }
    }
}
