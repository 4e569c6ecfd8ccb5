/*
 * Splits the "details" extra on the pipe character and shows each piece as a row in a vertical
 * list through FeatureTncAdapter. The close icon finishes the activity.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.pelnetia.R;

import java.util.ArrayList;
import java.util.List;

public class FeaturedOfferTncActivity extends Activity {
    ImageView mClose;
    RecyclerView mDetailRecycler;
    LinearLayoutManager linearLayoutManager;
    FeatureTncAdapter mAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_offer_tnc);
        mClose=findViewById(R.id.close);
        mDetailRecycler=findViewById(R.id.detail_recycler);
        String detail = getIntent().getStringExtra("details");
        // The pipe is escaped because a bare | is regex alternation. "a|b|c" gives three rows,
        // "a||b" gives an empty middle row, and trailing empty pieces are dropped by split.
        String[] items=detail.split("\\|");
        List<String> list=new ArrayList<>();
        for(String i:items)
        {
            list.add(i);
        }
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mDetailRecycler.setHasFixedSize(true);
        mDetailRecycler.setLayoutManager(linearLayoutManager);
        mAdapter = new FeatureTncAdapter(getApplicationContext(), list);
        mDetailRecycler.setAdapter(mAdapter);
        // Closing returns to whatever screen launched this one.
        mClose.setOnClickListener(v->{
            finish();
        });
    }
}
