/*
 * Shows the offers screen: a list of active offers fetched from the server, and a second list of
 * default and featured offers read from JSON stored in preferences. onCreate starts the
 * active-offer request, builds the stored list at once, and wires the item clicks. Tapping an
 * active offer stores its code in offerCode and asks the server for that offer's status. Both
 * requests answer through gotoGetResponse, which uses urlType, set just before each request, to
 * choose the parser. The offer list fills mOfferRecycler, and the status reply opens
 * DetailsActivity.
 */
package com.pelnetia.Controller.Fragment.Offers;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.BaseEntity;
import com.pelnetia.BO.BaseFeatureOfferEntity;
import com.pelnetia.BO.DefaultOfferSection;
import com.pelnetia.BO.Offers;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOffers extends Activity implements Response
{
    /**
     * Class-wide rather than per instance. It is set from the tapped row just before
     * gotoCheckOfferStatus, which copies it into the request body.
     */
    public static String offerCode;
    ListView mOfferRecycler, mDefaultOfferListview;
    ImageView mClose;
    /**
     * Names the request in flight. Each goto method sets it before sending, and gotoGetResponse
     * reads it to choose how to parse the reply, so a reply is parsed according to the request
     * started last.
     */
    String urlType;
    /**
     * Stays null until a successful getOffers reply. It also backs the adapter, so a row position
     * indexes straight into it.
     */
    ArrayList<Offers> offerarray;
    ArrayList<DefaultOfferSection> featuredOffer;
    DefaultOfferAdapter defaultOfferAdapter;
    /**
     * Rows with display type DEFAULT or FEATURED, filled from the stored JSON and handed to
     * DefaultOfferAdapter together with imageArray.
     */
    ArrayList<DefaultOfferSection> defaultFeatureOffers;
    ArrayList<String> imageArray;
    private LinearLayout no_offer_layout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_offer);

        // Starts the active-offer request; its reply is handled in the "getOffers" branch of
        // gotoGetResponse.
        gotoGetOffers();

        mOfferRecycler = (ListView) findViewById(R.id.offerRecycler);
        mClose = (ImageView) findViewById(R.id.close);
        mDefaultOfferListview = (ListView) findViewById(R.id.offer_listView);
        no_offer_layout = (LinearLayout) findViewById(R.id.no_offer_layout);
        // Hidden until the stored offers turn out to be missing or to yield no rows.
        no_offer_layout.setVisibility(View.GONE);

        AdRequest adRequest;
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_ID));

        // The banner that is displayed is the one declared in the layout, and it is loaded with a
        // request built with no extra options.
        AdView mAdView1 = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);

        // Nothing stored means the default list is hidden and the no-offer panel is shown instead.
        String defaultOffers = SPreferences.getinstance().getFeaturedOffers(getApplicationContext());
        if (!defaultOffers.equalsIgnoreCase(""))
        {

            Gson gson = new Gson();
            try
            {
                mDefaultOfferListview.setVisibility(View.VISIBLE);

                // Parsing through JSONObject first makes malformed stored text raise
                // JSONException, caught below, before Gson sees it. On that path the list stays
                // visible with no adapter set.
                JSONObject jsonObject = new JSONObject(SPreferences.getinstance().getFeaturedOffers(getApplicationContext()));

                BaseFeatureOfferEntity featuredOfferEntity = gson.fromJson(jsonObject.toString(), BaseFeatureOfferEntity.class);

                defaultFeatureOffers = new ArrayList<DefaultOfferSection>();
                imageArray = new ArrayList<String>();

                featuredOffer = featuredOfferEntity.featuredOffers;

                // Sorts entries by display type. DEFAULT and FEATURED become list rows. SLIDER
                // entries contribute an image address made by prefixing the site base to their
                // responsive image path. Any other type is dropped. For example, DEFAULT, SLIDER,
                // SLIDER gives one row and two images.
                for (int i = 0; i < featuredOffer.size(); i++)
                {
                    if (featuredOffer.get(i).getOfferDisplay().equalsIgnoreCase("DEFAULT") || featuredOffer.get(i).getOfferDisplay().equalsIgnoreCase("FEATURED"))
                    {
                        defaultFeatureOffers.add(featuredOffer.get(i));
                    }
                    else if (featuredOffer.get(i).getOfferDisplay().equalsIgnoreCase("SLIDER"))
                    {
                        imageArray.add("https://www.rideapp.example/" + featuredOffer.get(i).getResponsiveImagePath());
                    }
                }

                // The no-offer panel depends only on the rows; slider images alone don't count as
                // offers.
                if (!defaultFeatureOffers.isEmpty())
                {
                    no_offer_layout.setVisibility(View.GONE);
                    defaultOfferAdapter = new DefaultOfferAdapter(getApplicationContext(), R.layout.list_group_offer, defaultFeatureOffers,imageArray);
                    mDefaultOfferListview.setAdapter(defaultOfferAdapter);
                }
                else
                {
                    no_offer_layout.setVisibility(View.VISIBLE);
                }
            }
            catch (JSONException e)
            {
            }
        }
        else
        {
            mDefaultOfferListview.setVisibility(View.GONE);
            no_offer_layout.setVisibility(View.VISIBLE);
        }


        // Positions match offerarray because that list backs the adapter set in gotoGetResponse.
        // Rows exist only after that reply, so offerarray is already set when this runs.
        mOfferRecycler.setOnItemClickListener((parent, view, position, id) ->
        {
            offerCode = offerarray.get(position).getOfferCode();
            gotoCheckOfferStatus();
        });

        // Starts Home without finishing this activity, so this screen stays on the back stack.
        mClose.setOnClickListener(view ->
        {
            startActivity(new Intent(getApplicationContext(), Home.class));
        });

        // Expands or collapses the tapped row in place. The current state is read from whether
        // tnc_list is showing, so the state lives on the row view itself.
        mDefaultOfferListview.setOnItemClickListener((parent, view, position, id) ->
        {
            TextView tncList = (TextView) view.findViewById(R.id.tnc_list);
            TextView tncLabel = (TextView) view.findViewById(R.id.tnc_label);
            ImageView openIcon = (ImageView) view.findViewById(R.id.open_icon);
            ImageView closeIcon = (ImageView) view.findViewById(R.id.close_icon);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView description = (TextView) view.findViewById(R.id.description);
            TextView book_now = (TextView) view.findViewById(R.id.book_now);
            LinearLayout coupon_code_layout = (LinearLayout) view.findViewById(R.id.coupon_code_layout);
            TextView coupon_code = (TextView) view.findViewById(R.id.coupon_code);
            TextView copy_code = (TextView) view.findViewById(R.id.copy_code);

            if (tncList.getVisibility() == View.GONE)
            {
                tncList.setVisibility(View.VISIBLE);
                tncLabel.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                description.setVisibility(View.VISIBLE);
                openIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.VISIBLE);
                book_now.setVisibility(View.VISIBLE);

                // The Book now and copy listeners are attached on every expand, replacing any
                // earlier ones on the same views.
                book_now.setOnClickListener(v ->
                {
                    startActivity(new Intent(getApplicationContext(), Home.class));
                });

                // The coupon panel appears only when the row's coupon text is non-empty. The copy
                // button puts that text on the clipboard and confirms with a short toast.
                if (coupon_code.getText().toString().equalsIgnoreCase(""))
                {
                    coupon_code_layout.setVisibility(View.GONE);
                }
                else
                {
                    coupon_code_layout.setVisibility(View.VISIBLE);
                    copy_code.setOnClickListener(v ->
                    {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(coupon_code.getText());
                        Toast.makeText(getApplicationContext(),"Copied",Toast.LENGTH_SHORT).show();
                    });
                }
            }
            else
            {
                // Collapsing hides every detail view, including the coupon panel, and swaps the
                // icons back.
                tncList.setVisibility(View.GONE);
                tncLabel.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
                openIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
                book_now.setVisibility(View.GONE);
                coupon_code_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sizes a ListView to show all its rows without scrolling, by measuring each row and adding
     * the dividers between them. For example, rows of 100, 120 and 80 pixels with a 2-pixel
     * divider give 300 + 2 × 2 = 304. Does nothing if no adapter is set.
     */
    public static void setDynamicHeight(ListView mListView)
    {
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null)
        {
            // when adapter is null
            return;
        }
        int height =0;
        // The width is left unspecified, so each row is measured at its natural width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mListAdapter.getCount(); i++)
        {
            // Passing null makes the adapter build a fresh row for each position, so the measured
            // height reflects that row's own content.
            View listItem = mListAdapter.getView(i, null, mListView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Dividers sit only between rows, hence the count minus one.
        params.height = height+(mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
        mListView.requestLayout();
    }

    /**
     * Sends the user token as a one-field JSON body. The reply lists the active offers and arrives
     * in gotoGetResponse.
     */
    public void gotoGetOffers()
    {
        urlType = "getOffers";
        HashMap<String, String> headers = new HashMap<>();
        String data = "{\"token\":\"" + SPreferences.getinstance().getToken(getApplicationContext()) + "\"}";
        WebServiceClient wsClient = new WebServiceClient(this, headers);
        wsClient.registerListener(this);
        wsClient.getRowService(1, "https://www.rideapp.example/travel/getActiveOffers", data);
    }

    /**
     * Sends offerCode as a one-field JSON body, so it must run after offerCode is set.
     */
    public void gotoCheckOfferStatus()
    {
        urlType = "getOfferStatus";
        HashMap<String, String> headers = new HashMap<>();
        String data = "{\"offerCode\":\"" + offerCode + "\"}";
        WebServiceClient webServiceClient = new WebServiceClient(FragmentOffers.this, headers);
        webServiceClient.registerListener(this);
        webServiceClient.getRowService(1, "https://www.rideapp.example/travel/checkOfferStatus", data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Null when the stored list was missing, empty or unparsable, because the adapter is built
        // only when rows exist. Otherwise its update timer is stopped here.
        if (defaultOfferAdapter != null)
        {
            defaultOfferAdapter.stopUpdateTimer();
        }
    }

    /**
     * Callback for both requests. A getOffers reply shows the offer list when statusCode equals
     * "ok" in any letter case, mapping the whole reply onto BaseEntity with Gson; otherwise it
     * hides the list. A getOfferStatus reply must hold "route" and "data" objects, which are
     * passed on as JSON text to DetailsActivity, flagged as coming from an offer. A missing key or
     * a malformed reply ends in the printed JSONException with no screen change.
     */
    @Override
    public void gotoGetResponse(String result)
    {
        Gson gson = new Gson();
        try
        {
            if (urlType.equalsIgnoreCase("getOffers"))
            {
                JSONObject input = new JSONObject(result);
                String Status = input.getString("statusCode");

                if (Status.equalsIgnoreCase("ok"))
                {
                    mOfferRecycler.setVisibility(View.VISIBLE);
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);

                    offerarray = baseEntity.offers;
                    OffersAdapter adapter = new OffersAdapter(getApplicationContext(), R.layout.layout_offer, offerarray);
                    mOfferRecycler.setAdapter(adapter);
                }
                else
                {
                    mOfferRecycler.setVisibility(View.GONE);
                }
            }
            else if (urlType.equalsIgnoreCase("getOfferStatus"))
            {
                JSONObject routeObj = new JSONObject(result);
                JSONObject routes = routeObj.getJSONObject("route");
                JSONObject res = routeObj.getJSONObject("data");

                Intent detail = new Intent(getApplicationContext(), DetailsActivity.class);
                detail.putExtra("route", routes.toString());
                detail.putExtra("data", res.toString());
                detail.putExtra("isFromOffer", true);
                startActivity(detail);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
