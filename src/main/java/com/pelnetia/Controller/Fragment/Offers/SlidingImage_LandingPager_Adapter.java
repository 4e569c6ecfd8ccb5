/*
 * Pages through a list of image addresses for a ViewPager. instantiateItem inflates one page, adds
 * it to the pager, starts a Picasso load with an error icon, and returns the page view itself as
 * the key. isViewFromObject matches pages by identity, and destroyItem removes that same view.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnetia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingImage_LandingPager_Adapter extends PagerAdapter
{
    /**
     * Held by reference, so getCount follows the caller's list, but the pager only notices changes
     * after notifyDataSetChanged.
     */
    private ArrayList<String> IMAGES;
    private Context context;

    public SlidingImage_LandingPager_Adapter(Context context, ArrayList<String> IMAGES)
    {
        this.context = context;
        this.IMAGES = IMAGES;
    }

    @Override
    public int getCount()
    {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View imageLayout = inflater.inflate(R.layout.slidingimage_bar_detailpage, null);

        // The container is cast to ViewPager, so this adapter works only when attached to one.
        final ViewPager view = (ViewPager) container;
        view.addView(imageLayout);

        final ImageView barImage = (ImageView) imageLayout.findViewById(R.id.barImageView);

        // If the load fails, the cross icon is shown in place of the image.
        Picasso.with(context).load(IMAGES.get(position)).error(R.drawable.cross_with_circle).into(barImage);

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
