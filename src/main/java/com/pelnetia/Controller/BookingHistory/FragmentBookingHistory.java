/*
 * Shows the user's bookings as an activity with two swipeable tabs, Upcoming and Past, each backed
 * by its own fragment. onCreate colours the status bar on Lollipop and later and fetches the
 * shared analytics tracker from the application. It then builds the pager through setupViewPager,
 * links the tab strip to it and installs ZoomOutPageTransformer for the swipe animation. Each time
 * the screen returns to the foreground, onResume reports a page-view event and a screen view on
 * that tracker.
 */
package com.pelnetia.Controller.BookingHistory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnetia.Controller.AnalyticsApplication;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookingHistory extends AppCompatActivity {
    ImageView mClose;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.fragment_booking_history);
            // setStatusBarColor exists only from API 21. The translucent flag must be cleared and
            // the bar-background flag set for the colour to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.Colorblack));
            }
            // Obtain the shared Tracker instance.
            final AnalyticsApplication application = (AnalyticsApplication) getApplication();
            // Kept for onResume, which runs after onCreate and sends its hits on this tracker.
            mTracker = application.getDefaultTracker();
            ViewPager viewPager = findViewById(R.id.viewpager_booking);
            setupViewPager(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs_booking);
            // Runs after the adapter is set, so the tabs are created from the adapter's two page
            // titles.
            tabLayout.setupWithViewPager(viewPager);
            // false keeps the normal drawing order; the transformer scales and fades each page as
            // it moves.
            viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
            mClose = findViewById(R.id.close);
            // Opens Home on top of this activity, which is not finished.
            mClose.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), Home.class)));
        } catch (Exception e) {
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            // Pages follow the add order: position 0 is Upcoming and position 1 is Past.
            adapter.addFrag(new FragmentUpcoming(), "Upcoming");
            adapter.addFrag(new FragmentHistory(), "Past");
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("mybookings_pageview")
                    .setAction("mybookings_visit")
                    .setLabel("mybookings")
                    .setValue(1)
                    .build());
            // The screen name is set before the screen view is built and sent, so that hit carries
            // it.
            mTracker.setScreenName("Image~" + "mybookings");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Only errors from the analytics library are logged.
            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.ERROR);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag grows together, so one index
     * gives both a page and its tab title. All pages must be added before the adapter is handed to
     * the pager, because getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(@NonNull View view, float position) {
            try {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                // position is the page's offset from centre in page widths: 0 is centred, -1 fully
                // left and 1 fully right.
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.setAlpha(0f);

                } else if (position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Example for a 1080x1920 page at position 0.5: scaleFactor is max(0.85, 0.5)
                    // = 0.85, vertMargin is 1920*0.15/2 = 144 and horzMargin is 1080*0.15/2 = 81.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // The shift pulls the shrunken page back toward the centre. At position 0.5
                    // the translation is -81 + 144/2 = -9 pixels.
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    // The alpha below maps scaleFactor 0.85 to 1 onto alpha 0.5 to 1. At position
                    // 0.1 the scale is 0.9, so alpha is 0.5 + 0.05/0.15*0.5, about 0.67.
                    view.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0f);
                }
            } catch (Exception e) {
            }
        }
    }
}
