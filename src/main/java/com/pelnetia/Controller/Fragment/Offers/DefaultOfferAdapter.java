/*
 * Builds the rows of an offers list from DefaultOfferSection items and reuses row views through a
 * ViewHolder stored as each view's tag. Each newly inflated holder is added to a shared list. A
 * Timer walks that list every five seconds by posting to a Handler, so each holder recomputes its
 * countdown and steps its image pager on the thread that built the adapter. Only the first row
 * shows the sliding image pager and the all-deals header, and only the last row shows the partner
 * card. The timer starts in the constructor and runs until stopUpdateTimer is called.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.BO.DefaultOfferSection;
import com.pelnetia.R;
import com.androidpagecontrol.PageControl;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DefaultOfferAdapter extends ArrayAdapter<DefaultOfferSection> {

    LayoutInflater inflater;
    ArrayList<DefaultOfferSection> defaultOffer;
    /**
     * Static, so every adapter instance shares it, and each constructor call replaces it; holders
     * read it directly when they step their pager.
     */
    public static ArrayList<String> allBarImages;
    /**
     * Holds the holder of the row most recently bound; getCustomView reassigns it before each use.
     */
    ViewHolder holder = null;
    /**
     * One entry per inflated row view, not per offer, and entries are only ever added; both the
     * binding code and the refresh runnable lock on this list.
     */
    private ArrayList<ViewHolder> lstHolders;
    private Handler mHandler = new Handler();
    private Timer tmrTimer;
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lstHolders) {
                // The clock is read once per pass, so every row in one refresh is measured against
                // the same instant.
                long currentTime = System.currentTimeMillis();
                for (ViewHolder holder : lstHolders) {
                    holder.updateTimeRemaining(currentTime);
                }
            }
        }
    };

    public DefaultOfferAdapter(Context context, int resourceId, ArrayList<DefaultOfferSection> defaultOffer, ArrayList<String> slidingBarImages) {
        super(context, resourceId, defaultOffer);
        inflater = LayoutInflater.from(context);
        this.defaultOffer = defaultOffer;
        this.allBarImages = slidingBarImages;
        lstHolders = new ArrayList<>();
        startUpdateTimer();
    }

    /**
     * Refreshes the countdowns of all holders every five seconds on the UI thread.
     */
    private void startUpdateTimer() {
        tmrTimer = new Timer();
        // A TimerTask runs on the Timer's own background thread, so it only posts the runnable and
        // never touches views itself; the first refresh comes five seconds after construction.
        tmrTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateRemainingTimeRunnable);
            }
        }, 5000, 5000);
    }

    /**
     * Stops the refresh when the offers screen is destroyed, so this adapter and its rows can go.
     */
    public void stopUpdateTimer() {
        // A cancelled java.util.Timer cannot be rescheduled, so this adapter never refreshes again
        // afterwards.
        tmrTimer.cancel();
    }

    public int getCount() {
        return defaultOffer.size();
    }

    /**
     * The dropdown and list rows both go through getCustomView, so they share one layout and
     * binding path.
     */
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView,
                              final ViewGroup parent) {
        final DefaultOfferSection offer = defaultOffer.get(position);
        View mView = convertView;
        // Only a fresh inflation creates a holder and registers it for refreshes; a recycled view
        // keeps its holder and only has its data rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            mView = inflater.inflate(R.layout.list_group_offer, parent, false);
            holder.mOfferCode = (TextView) mView.findViewById(R.id.offer_code);
            holder.mOfferDesc = (TextView) mView.findViewById(R.id.description);
            holder.mOfferImage = (ImageView) mView.findViewById(R.id.offer_image);
            holder.mOfferLayout = (LinearLayout) mView.findViewById(R.id.offer_layout);
            holder.mCountDown = (TextView) mView.findViewById(R.id.valid_to);
            holder.mTncList = (TextView) mView.findViewById(R.id.tnc_list);
            holder.mOpenIcon = (ImageView) mView.findViewById(R.id.open_icon);
            holder.mCloseIcon = (ImageView) mView.findViewById(R.id.close_icon);
            holder.mOfferPartnerLayout = (CardView) mView.findViewById(R.id.offer_partner_layout);
            holder.mPager = (ViewPager) mView.findViewById(R.id.pager);
            holder.pageControl = (PageControl) mView
                    .findViewById(R.id.page_control);
            holder.mAllDeals = (TextView) mView.findViewById(R.id.all_deals_offers);
            holder.mOfferName = (TextView) mView.findViewById(R.id.offer_name);
            holder.mDetailOfferName = (TextView) mView.findViewById(R.id.name);
            holder.mBookNow = (TextView) mView.findViewById(R.id.book_now);
            holder.mCouponCode = (TextView) mView.findViewById(R.id.coupon_code);
            holder.mDetailLayout = (LinearLayout) mView.findViewById(R.id.detail_layout);
            mView.setTag(holder);

            synchronized (lstHolders) {
                lstHolders.add(holder);
            }
        } else {
            holder = (ViewHolder) mView.getTag();
        }

        // A new pager adapter is attached on every bind, including rows where the pager is then
        // hidden.
        holder.mPager.setAdapter(new SlidingImage_LandingPager_Adapter(getContext(), allBarImages));
        holder.mPager.setTag(position);
        holder.pageControl.setViewPager(holder.mPager);
        holder.pageControl.setPosition(0);

        // With 4 offers, only position 3 shows the partner card.
        if (position == defaultOffer.size() - 1) {
            holder.mOfferPartnerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mOfferPartnerLayout.setVisibility(View.GONE);
        }
        // Forwards a tap on the offer body to the list's item-click listener with id 0; the cast
        // requires the parent to be a ListView.
        holder.mOfferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        // Visibility is set in both branches because a recycled view may still carry the state of
        // the row it showed before.
        if (position == 0) {
            holder.mPager.setVisibility(View.VISIBLE);
            holder.pageControl.setVisibility(View.VISIBLE);
            holder.mAllDeals.setVisibility(View.VISIBLE);
        } else {
            holder.pageControl.setVisibility(View.GONE);
            holder.mPager.setVisibility(View.GONE);
            holder.mAllDeals.setVisibility(View.GONE);
        }

        // For any other display value, the text and image views keep whatever they held when
        // inflated or last bound.
        if (offer.getOfferDisplay().equalsIgnoreCase("DEFAULT") || offer.getOfferDisplay().equalsIgnoreCase("FEATURED")) {

            // An empty code hides the labelled view, but the coupon view is still set, to the
            // empty string.
            if (offer.getOfferCode().equalsIgnoreCase("")) {
                holder.mOfferCode.setVisibility(View.GONE);
                holder.mCouponCode.setText(offer.getOfferCode());
            } else {
                holder.mOfferCode.setVisibility(View.VISIBLE);
                holder.mOfferCode.setText("Coupon Code: " + offer.getOfferCode());
                holder.mCouponCode.setText(offer.getOfferCode());
            }

            holder.mOfferDesc.setText("Description: " + offer.getOfferDescription());
            holder.mOfferName.setText(offer.getOfferName());
            holder.mDetailOfferName.setText(offer.getOfferName());
            String imageUrl = "https://www.rideapp.example/" + offer.getResponsiveImagePath();
            Picasso.with(getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.offers_discounts)
                    .fit()
                    .centerCrop()
                    .into(holder.mOfferImage);

            // Each '|' in the details becomes a line break followed by the dot string, so "A|B"
            // renders as two dotted lines; Html.fromHtml turns the markup into styled text.
            String offerDetails = "<font color=\"#fa8f32\">" + getContext().getResources().getString(R.string.dot) + "</font>    " + offer.getOfferDetails().replace("|", "<br><font color=\"#fa8f32\">" + getContext().getResources().getString(R.string.dot) + "</font>     ");
            holder.mTncList.setText(Html.fromHtml(offerDetails));
        }

        holder.mOfferPartnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.mDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // getItem reads the same list the constructor received. Binding sets the countdown at
        // once, so a new row does not wait up to five seconds for the timer.
        holder.setData(getItem(position));
        return mView;
    }

    public static class ViewHolder {
        TextView mOfferCode;
        TextView mOfferDesc;
        /**
         * These two fields are static, so every inflation overwrites them and they hold the icons
         * of the latest inflated row for all holders.
         */
        public static ImageView mOpenIcon;
        public static ImageView mCloseIcon;
        TextView mBookNow;
        TextView mTncList;
        ImageView mOfferImage;
        TextView mCountDown;
        LinearLayout mOfferLayout;
        CardView mOfferPartnerLayout;
        ViewPager mPager;
        TextView mAllDeals;
        TextView mOfferName;
        TextView mDetailOfferName;
        TextView mCouponCode;
        LinearLayout mDetailLayout;
        /**
         * Per-row pager position, starting at 0, advanced on each refresh.
         */
        private int currentPage;
        int NUM_PAGES = 0;
        DefaultOfferSection mListItem;
        PageControl pageControl;

        public void setData(DefaultOfferSection mListItem) {
            this.mListItem = mListItem;
            updateTimeRemaining(System.currentTimeMillis());
        }
        public void updateTimeRemaining(long currentTime) {
            // The offset, such as the server's "+05:30", is parsed as a zone, so the expiry is the
            // same instant in any device time zone.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            // If parsing fails, this stays 0, so timeDiff is negative and the row shows
            // "Expired!".
            long dateFinalToGoTo = 0L;
            try {
                dateFinalToGoTo = mDateFormat.parse(mListItem.getValidTo()).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            long timeDiff = (dateFinalToGoTo - currentTime);
            if (timeDiff > 0) {

                // For example, a timeDiff of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
                // second; seconds are computed but not shown. The largest factor, 86,400,000,
                // still fits in an int.
                int seconds = (int) (timeDiff / 1000) % 60;
                int minutes = (int) ((timeDiff / (1000 * 60)) % 60);
                int hours = (int) ((timeDiff / (1000 * 60 * 60)) % 24);
                int days = (int) ((timeDiff / (1000 * 60 * 60 * 24)));
                mCountDown.setText(days + " Days : " + hours + " Hours : " + minutes + " Minutes");
            } else {
                mCountDown.setText("Expired!");
            }

            // Advances the image pager one page per refresh, wrapping around at the end.
            NUM_PAGES = allBarImages.size();
            // With 3 images, the pager shows 0, 1 and 2, then currentPage is reset to 0.
            // setCurrentItem receives the value before the increment.
            if (currentPage == NUM_PAGES) {
                currentPage = 0;
            }
            mPager.setCurrentItem(currentPage++);

        }
    }
}
