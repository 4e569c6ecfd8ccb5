/*
 * Shows an ordered list of city names in a RecyclerView, one row per string, with a down arrow
 * between consecutive cities. Rows are inflated from city_list_item_layout and bound by position,
 * reading the list passed to the constructor directly rather than a copy.
 */
package com.pelnetia.Controller.Fragment.Taxis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetia.R;

import java.util.List;

public class MultiCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> cities;
    private Context context;
    /**
     * Holds only the most recently created holder; binding uses the holder passed in instead.
     */
    private ViewHolder viewHolder;
    public MultiCityAdapter(Context context,List<String> cities){
        this.cities = cities;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_list_item_layout, parent, false);



        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The last row hides its arrow, so for three cities rows 0 and 1 show it and row 2 does
        // not; the else branch restores the arrow when a recycled row is reused.
        if(position == cities.size()-1){
            viewHolder.down_arrow.setVisibility(View.GONE);
        } else {
            viewHolder.down_arrow.setVisibility(View.VISIBLE);
        }

        viewHolder.cityName.setText("  "+cities.get(position));

    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView down_arrow;
        TextView cityName;
        ViewHolder(View view){
            super(view);
            down_arrow = view.findViewById(R.id.down_arrow);
            cityName = view.findViewById(R.id.cityName);
        }
    }
}
