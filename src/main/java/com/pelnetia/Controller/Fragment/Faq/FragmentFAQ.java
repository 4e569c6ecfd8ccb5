/*
 * Shows the FAQ screen: a banner ad and six category rows, each of which opens a FragmentHelp
 * question list inside the container view. Every row listener follows the same steps. It puts a
 * category key under "helpType", builds a fresh FragmentHelp with that bundle as its arguments,
 * and replaces whatever fragment sits in the container. The keys must equal the strings
 * FragmentHelp and FragmentTopic compare with equalsIgnoreCase, or the list comes up empty. The
 * close icon leaves for Home.
 */
package com.pelnetia.Controller.Fragment.Faq;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FragmentFAQ extends AppCompatActivity {

    /**
     * Its id, R.id.container, is the target of every fragment replace here and in FragmentHelp and
     * FragmentTopic, so all three screens share this one host view.
     */
    RelativeLayout mContainer;
    ImageView mClose;
    /**
     * One clickable row per FAQ category, in order mapping to the keys general, price, book,
     * register, pay and other.
     */
    LinearLayout mGeneral,mPricing,mBooking,mRegister,mPayment,mOthers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, since they search this
        // content view and return null without it, which would fail at the first
        // setOnClickListener.
        setContentView(R.layout.fragment_faq);
        mClose=(ImageView)findViewById(R.id.close);
        mGeneral=(LinearLayout) findViewById(R.id.general);
        mPricing=(LinearLayout) findViewById(R.id.pricing);
        mBooking=(LinearLayout) findViewById(R.id.booking);
        mRegister=(LinearLayout) findViewById(R.id.register);
        mPayment=(LinearLayout) findViewById(R.id.payment);
        mOthers=(LinearLayout) findViewById(R.id.other);

        mContainer=(RelativeLayout) findViewById(R.id.container);

        AdView mAdView = new AdView(this.getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(FragmentFAQ.this.getApplicationContext().getString(R.string.ad_unit_ID));
        // The request is sent to the AdView declared in the layout under R.id.adView, so
        // fragment_faq must contain a view with that id and type for the cast and loadAd to
        // succeed.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // A plain request with no targeting options; loadAd fetches in the background and the
        // banner fills in when the ad arrives.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Home with a new Intent instead of finishing, so this activity is not
                // closed here; overridePendingTransition gives the entering screen no animation
                // (0) and plays slide_down_dialog on the leaving one.
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(0, R.anim.slide_down_dialog);
            }
        });

        mGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The key "general" selects the first branch of FragmentHelp's list builder; any
                // key that no branch there matches yields an empty question list.
                bundle.putString("helpType","general");
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentHelp fragmentHelp=new FragmentHelp();
                fragmentHelp.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                // The first argument slides the new list in from the right; 0 means the outgoing
                // fragment gets no exit animation.
                fragmentTransaction.setCustomAnimations(R.anim.slide_righttoleft, 0);
                // replace removes any fragment already in the container, such as a list or answer
                // from an earlier tap, before adding the new one; nothing is added to the back
                // stack, so Back does not return to that earlier fragment.
                fragmentTransaction.replace(R.id.container, fragmentHelp);
                // commit schedules the transaction to run on the main thread shortly afterwards
                // rather than at once, so the new fragment's view does not exist yet when this
                // listener returns.
                fragmentTransaction.commit();
            }
        });
        mPricing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The key is "price", not the row's own name; it is this exact word that
                // FragmentHelp and FragmentTopic test.
                bundle.putString("helpType","price");
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentHelp fragmentHelp=new FragmentHelp();
                fragmentHelp.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_righttoleft, 0);
                fragmentTransaction.replace(R.id.container, fragmentHelp);
                fragmentTransaction.commit();
            }
        });

        mBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // Key "book", matching the FragmentHelp branch that lists the seven booking
                // questions.
                bundle.putString("helpType","book");
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentHelp fragmentHelp=new FragmentHelp();
                fragmentHelp.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_righttoleft, 0);
                fragmentTransaction.replace(R.id.container, fragmentHelp);
                fragmentTransaction.commit();
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // Key "register"; FragmentTopic answers every question in this category with one
                // and the same text.
                bundle.putString("helpType","register");
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentHelp fragmentHelp=new FragmentHelp();
                fragmentHelp.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_righttoleft, 0);
                fragmentTransaction.replace(R.id.container, fragmentHelp);
                fragmentTransaction.commit();
            }
        });

        mPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // Key "pay", matching the branch with the four payment questions.
                bundle.putString("helpType","pay");
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentHelp fragmentHelp=new FragmentHelp();
                fragmentHelp.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_righttoleft, 0);
                fragmentTransaction.replace(R.id.container, fragmentHelp);
                fragmentTransaction.commit();
            }
        });

        mOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // Key "other", matching the last branch, which lists the seven miscellaneous
                // questions.
                bundle.putString("helpType","other");
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentHelp fragmentHelp=new FragmentHelp();
                fragmentHelp.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_righttoleft, 0);
                fragmentTransaction.replace(R.id.container,fragmentHelp);
                fragmentTransaction.commit();
            }
        });

    }
}
