/*
 * Collects trip feedback on four 1–5 scales (overall, cab, cab cleanliness, driver), an on-time
 * switch and an optional comment, then posts it as JSON. onCreate binds twenty tappable pills in
 * four groups of five and reads the booking JSON from the intent to greet the traveller and get
 * the trip id. onClick recolours one group and stores its score in a field. The submit handler
 * copies the chosen values into subRating, which gotoSubmitFeedback serialises and sends through
 * WebServiceClient. That client calls back gotoGetResponse, which opens the thank-you screen when
 * the server answers ok.
 */
package com.pelnetia.Controller.Fragment.Feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, Response {

    /**
     * Twenty tappable pills in four groups of five: 1–5 set rating, 6–10 set cabRating, 11–15 set
     * cabCleanlinessRating and 16–20 set driverRating.
     */
    LinearLayout mRating1, mRating2, mRating3, mRating4, mRating5, mRating6, mRating7, mRating8, mRating9, mRating10, mRating11, mRating12, mRating13, mRating14, mRating15, mRating16, mRating17, mRating18, mRating19, mRating20;
    /**
     * The star icon and label inside each pill; index n here always belongs to mRatingn, and the
     * colour helpers take the three together.
     */
    ImageView mStar1, mStar2, mStar3, mStar4, mStar5, mStar6, mStar7, mStar8, mStar9, mStar10, mStar11, mStar12, mStar13, mStar14, mStar15, mStar16, mStar17, mStar18, mStar19, mStar20;
    TextView mText1, mText2, mText3, mText4, mText5, mText6, mText7, mText8, mText9, mText10, mText11, mText12, mText13, mText14, mText15, mText16, mText17, mText18, mText19, mText20, mSkip, mSubmit, mUserName, mAddOfferValue;
    SwitchCompat mOnTimeSwitch;
    EditText mComment;
    /**
     * Each score is 0 until its group is tapped, then 1–5; submit treats 0 as not given. tripId
     * stays 0 if the booking JSON cannot be read.
     */
    int rating, cabCleanlinessRating, driverRating, cabRating, tripId;
    /**
     * Starts true, so if the switch is never toggled, true is sent; the switch listener overwrites
     * it with the checked state.
     */
    Boolean driverOnTimeRating = true;
    /**
     * Request body built by the submit handler and serialised by gotoSubmitFeedback. It is never
     * cleared, so a second submit resends every key added earlier, overwriting only the keys it
     * puts again.
     */
    HashMap<String, Object> subRating = new HashMap<>();
    String travellerName, fromCity, toCity, addOfferValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Pill ids rating1–rating20 must exist in activity_feedback; onClick switches on these
        // same ids.
        mRating1 = (LinearLayout) findViewById(R.id.rating1);
        mRating2 = (LinearLayout) findViewById(R.id.rating2);
        mRating3 = (LinearLayout) findViewById(R.id.rating3);
        mRating4 = (LinearLayout) findViewById(R.id.rating4);
        mRating5 = (LinearLayout) findViewById(R.id.rating5);
        mRating6 = (LinearLayout) findViewById(R.id.rating6);
        mRating7 = (LinearLayout) findViewById(R.id.rating7);
        mRating8 = (LinearLayout) findViewById(R.id.rating8);
        mRating9 = (LinearLayout) findViewById(R.id.rating9);
        mRating10 = (LinearLayout) findViewById(R.id.rating10);
        mRating11 = (LinearLayout) findViewById(R.id.rating11);
        mRating12 = (LinearLayout) findViewById(R.id.rating12);
        mRating13 = (LinearLayout) findViewById(R.id.rating13);
        mRating14 = (LinearLayout) findViewById(R.id.rating14);
        mRating15 = (LinearLayout) findViewById(R.id.rating15);
        mRating16 = (LinearLayout) findViewById(R.id.rating16);
        mRating17 = (LinearLayout) findViewById(R.id.rating17);
        mRating18 = (LinearLayout) findViewById(R.id.rating18);
        mRating19 = (LinearLayout) findViewById(R.id.rating19);
        mRating20 = (LinearLayout) findViewById(R.id.rating20);

        mText1 = (TextView) findViewById(R.id.text1);
        mText2 = (TextView) findViewById(R.id.text2);
        mText3 = (TextView) findViewById(R.id.text3);
        mText4 = (TextView) findViewById(R.id.text4);
        mText5 = (TextView) findViewById(R.id.text5);
        mText6 = (TextView) findViewById(R.id.text6);
        mText7 = (TextView) findViewById(R.id.text7);
        mText8 = (TextView) findViewById(R.id.text8);
        mText9 = (TextView) findViewById(R.id.text9);
        mText10 = (TextView) findViewById(R.id.text10);
        mText11 = (TextView) findViewById(R.id.text11);
        mText12 = (TextView) findViewById(R.id.text12);
        mText13 = (TextView) findViewById(R.id.text13);
        mText14 = (TextView) findViewById(R.id.text14);
        mText15 = (TextView) findViewById(R.id.text15);
        mText16 = (TextView) findViewById(R.id.text16);
        mText17 = (TextView) findViewById(R.id.text17);
        mText18 = (TextView) findViewById(R.id.text18);
        mText19 = (TextView) findViewById(R.id.text19);
        mText20 = (TextView) findViewById(R.id.text20);

        mStar1 = (ImageView) findViewById(R.id.star1);
        mStar2 = (ImageView) findViewById(R.id.star2);
        mStar3 = (ImageView) findViewById(R.id.star3);
        mStar4 = (ImageView) findViewById(R.id.star4);
        mStar5 = (ImageView) findViewById(R.id.star5);
        mStar6 = (ImageView) findViewById(R.id.star6);
        mStar7 = (ImageView) findViewById(R.id.star7);
        mStar8 = (ImageView) findViewById(R.id.star8);
        mStar9 = (ImageView) findViewById(R.id.star9);
        mStar10 = (ImageView) findViewById(R.id.star10);
        mStar11 = (ImageView) findViewById(R.id.star11);
        mStar12 = (ImageView) findViewById(R.id.star12);
        mStar13 = (ImageView) findViewById(R.id.star13);
        mStar14 = (ImageView) findViewById(R.id.star14);
        mStar15 = (ImageView) findViewById(R.id.star15);
        mStar16 = (ImageView) findViewById(R.id.star16);
        mStar17 = (ImageView) findViewById(R.id.star17);
        mStar18 = (ImageView) findViewById(R.id.star18);
        mStar19 = (ImageView) findViewById(R.id.star19);
        mStar20 = (ImageView) findViewById(R.id.star20);

        mOnTimeSwitch = (SwitchCompat) findViewById(R.id.onTimeSwitch);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSkip = (TextView) findViewById(R.id.skip);
        mUserName = (TextView) findViewById(R.id.userName);

        // Every pill shares this activity's onClick, which tells them apart by view id.
        mRating1.setOnClickListener(this);
        mRating2.setOnClickListener(this);
        mRating3.setOnClickListener(this);
        mRating4.setOnClickListener(this);
        mRating5.setOnClickListener(this);
        mRating6.setOnClickListener(this);
        mRating7.setOnClickListener(this);
        mRating8.setOnClickListener(this);
        mRating9.setOnClickListener(this);
        mRating10.setOnClickListener(this);
        mRating11.setOnClickListener(this);
        mRating12.setOnClickListener(this);
        mRating13.setOnClickListener(this);
        mRating14.setOnClickListener(this);
        mRating15.setOnClickListener(this);
        mRating16.setOnClickListener(this);
        mRating17.setOnClickListener(this);
        mRating18.setOnClickListener(this);
        mRating19.setOnClickListener(this);
        mRating20.setOnClickListener(this);

        mComment = (EditText) findViewById(R.id.comment);

        mAddOfferValue = (TextView) findViewById(R.id.addOfferValue);
        // The offer amount comes as a string extra and is shown with a "/- Off" suffix.
        addOfferValue = getIntent().getStringExtra("addOfferValue");
        mAddOfferValue.setText(addOfferValue + "/- Off");

        try {
            // Expects bookingObject to be a JSON string holding travellerName and trips, with
            // trips.id and trips.route.fromCity / toCity.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("bookingObject"));
            travellerName = jsonObject.getString("travellerName");
            fromCity = jsonObject.getJSONObject("trips").getJSONObject("route").getString("fromCity");
            tripId = jsonObject.getJSONObject("trips").getInt("id");
            toCity = jsonObject.getJSONObject("trips").getJSONObject("route").getString("toCity");

        } catch (Exception e) {
            // Any failure, including a missing extra or key, is only logged. Fields not yet read
            // keep their defaults, and the greeting below is still built.
            Crashlytics.log(e.getMessage());
            e.printStackTrace();
        }

        // Html.fromHtml renders the <b> tag, so only the traveller's name and comma appear bold.
        mUserName.setText(Html.fromHtml("<b>" + travellerName + " ,</b>" + "we would love to hear about your " + fromCity + " to " + toCity + " trip."));

        // Lets the multi-line comment box scroll its own text inside a scrolling parent. While a
        // finger is down the parent is told not to intercept, and on ACTION_UP the parent may
        // intercept again.
        mComment.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.comment) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking drops the pointer-index bits, so the action compares cleanly against
                // ACTION_UP even during multi-touch.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still handles focus,
            // cursor placement and scrolling itself.
            return false;
        });

        mSubmit.setOnClickListener(v -> {
            // Only the overall score is required; the other three groups are optional.
            if (rating == 0) {
                Toast.makeText(FeedbackActivity.this, "Please enter your rating", Toast.LENGTH_SHORT).show();
            } else {
                if (rating > 0) {
                    subRating.put("rating", rating);
                }
                // Optional scores are sent only when chosen; a group never tapped (value 0) is
                // left out of the JSON rather than sent as 0.
                if (cabCleanlinessRating > 0) {
                    subRating.put("cabCleanlinessRating", cabCleanlinessRating);
                }
                if (cabRating > 0) {
                    subRating.put("cabRating", cabRating);
                }
                if (driverRating > 0) {
                    subRating.put("driverRating", driverRating);
                }

                // A blank comment is omitted. Whitespace-only text is not blank by this test and
                // is sent.
                if (!mComment.getText().toString().equalsIgnoreCase("")) {
                    subRating.put("ratingComment", mComment.getText().toString());
                }
                if (driverOnTimeRating != null) {
                    subRating.put("driverOnTimeRating", driverOnTimeRating);
                }

                // These two keys go into every request, whatever was rated.
                subRating.put("feedbackThrough", "AndroidApp");
                subRating.put("tripId", tripId);

                // Must run after subRating is filled above, because it serialises the map as it
                // stands at that moment.
                gotoSubmitFeedback();
            }
        });

        // Starts Home on top without finishing this activity, so no feedback is sent.
        mSkip.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), Home.class)));

        mOnTimeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> driverOnTimeRating = isChecked);

    }

    @Override
    public void onClick(View v) {
        // Each case paints its group as a bar up to the tapped score and stores the score.
        // Example: tapping rating3 makes pills 1 and 2 plain light orange, pill 3 light orange
        // with white text and star, and pills 4–5 grey, then sets rating = 3. Because every case
        // repaints all five pills of its group, the result depends only on the last tap, never on
        // earlier ones.
        switch (v.getId()) {
            case R.id.rating1:
                redLayoutText(mRating1, mText1, mStar1);
                greyLayout(mRating2, mText2, mStar2);
                greyLayout(mRating3, mText3, mStar3);
                greyLayout(mRating4, mText4, mStar4);
                greyLayout(mRating5, mText5, mStar5);
                rating = 1;
                break;

            case R.id.rating2:
                onlydarkOrangeLayout(mRating1, mText1, mStar1);
                darkOrangeLayoutText(mRating2, mText2, mStar2);
                greyLayout(mRating3, mText3, mStar3);
                greyLayout(mRating4, mText4, mStar4);
                greyLayout(mRating5, mText5, mStar5);
                rating = 2;
                break;

            case R.id.rating3:
                onlylightOrangeLayout(mRating1, mText1, mStar1);
                onlylightOrangeLayout(mRating2, mText2, mStar2);
                lightOrangeLayoutText(mRating3, mText3, mStar3);
                greyLayout(mRating4, mText4, mStar4);
                greyLayout(mRating5, mText5, mStar5);
                rating = 3;
                break;

            case R.id.rating4:
                onlylightgreenLayout(mRating1, mText1, mStar1);
                onlylightgreenLayout(mRating2, mText2, mStar2);
                onlylightgreenLayout(mRating3, mText3, mStar3);
                lightgreenLayoutText(mRating4, mText4, mStar4);
                greyLayout(mRating5, mText5, mStar5);
                rating = 4;
                break;

            case R.id.rating5:
                onlydarkgreenLayout(mRating1, mText1, mStar1);
                onlydarkgreenLayout(mRating2, mText2, mStar2);
                onlydarkgreenLayout(mRating3, mText3, mStar3);
                onlydarkgreenLayout(mRating4, mText4, mStar4);
                darkgreenLayoutText(mRating5, mText5, mStar5);
                rating = 5;
                break;


            // Pills 6–10 follow the same red / dark orange / light orange / light green / dark
            // green scheme, storing into cabRating.
            case R.id.rating6:
                redLayoutText(mRating6, mText6, mStar6);
                greyLayout(mRating7, mText7, mStar7);
                greyLayout(mRating8, mText8, mStar8);
                greyLayout(mRating9, mText9, mStar9);
                greyLayout(mRating10, mText10, mStar10);
                cabRating = 1;
                break;

            case R.id.rating7:
                onlydarkOrangeLayout(mRating6, mText6, mStar6);
                darkOrangeLayoutText(mRating7, mText7, mStar7);
                greyLayout(mRating8, mText8, mStar8);
                greyLayout(mRating9, mText9, mStar9);
                greyLayout(mRating10, mText10, mStar10);
                cabRating = 2;
                break;

            case R.id.rating8:
                onlylightOrangeLayout(mRating6, mText6, mStar6);
                onlylightOrangeLayout(mRating7, mText7, mStar7);
                lightOrangeLayoutText(mRating8, mText8, mStar8);
                greyLayout(mRating9, mText9, mStar9);
                greyLayout(mRating10, mText10, mStar10);
                cabRating = 3;
                break;

            case R.id.rating9:
                onlylightgreenLayout(mRating6, mText6, mStar6);
                onlylightgreenLayout(mRating7, mText7, mStar7);
                onlylightgreenLayout(mRating8, mText8, mStar8);
                lightgreenLayoutText(mRating9, mText9, mStar9);
                greyLayout(mRating10, mText10, mStar10);
                cabRating = 4;
                break;

            case R.id.rating10:
                onlydarkgreenLayout(mRating6, mText6, mStar6);
                onlydarkgreenLayout(mRating7, mText7, mStar7);
                onlydarkgreenLayout(mRating8, mText8, mStar8);
                onlydarkgreenLayout(mRating9, mText9, mStar9);
                darkgreenLayoutText(mRating10, mText10, mStar10);
                cabRating = 5;
                break;


            // Pills 11–15 repeat the scheme for cabCleanlinessRating.
            case R.id.rating11:
                redLayoutText(mRating11, mText11, mStar11);
                greyLayout(mRating12, mText12, mStar12);
                greyLayout(mRating13, mText13, mStar13);
                greyLayout(mRating14, mText14, mStar14);
                greyLayout(mRating15, mText15, mStar15);
                cabCleanlinessRating = 1;
                break;

            case R.id.rating12:
                onlydarkOrangeLayout(mRating11, mText11, mStar11);
                darkOrangeLayoutText(mRating12, mText12, mStar12);
                greyLayout(mRating13, mText13, mStar13);
                greyLayout(mRating14, mText14, mStar14);
                greyLayout(mRating15, mText15, mStar15);
                cabCleanlinessRating = 2;
                break;

            case R.id.rating13:
                onlylightOrangeLayout(mRating11, mText11, mStar11);
                onlylightOrangeLayout(mRating12, mText12, mStar12);
                lightOrangeLayoutText(mRating13, mText13, mStar13);
                greyLayout(mRating14, mText14, mStar14);
                greyLayout(mRating15, mText15, mStar15);
                cabCleanlinessRating = 3;
                break;

            case R.id.rating14:
                onlylightgreenLayout(mRating11, mText11, mStar11);
                onlylightgreenLayout(mRating12, mText12, mStar12);
                onlylightgreenLayout(mRating13, mText13, mStar13);
                lightgreenLayoutText(mRating14, mText14, mStar14);
                greyLayout(mRating15, mText15, mStar15);
                cabCleanlinessRating = 4;
                break;

            case R.id.rating15:
                onlydarkgreenLayout(mRating11, mText11, mStar11);
                onlydarkgreenLayout(mRating12, mText12, mStar12);
                onlydarkgreenLayout(mRating13, mText13, mStar13);
                onlydarkgreenLayout(mRating14, mText14, mStar14);
                darkgreenLayoutText(mRating15, mText15, mStar15);
                cabCleanlinessRating = 5;
                break;


            // Pills 16–20 repeat the scheme for driverRating.
            case R.id.rating16:
                redLayoutText(mRating16, mText16, mStar16);
                greyLayout(mRating17, mText17, mStar17);
                greyLayout(mRating18, mText18, mStar18);
                greyLayout(mRating19, mText19, mStar19);
                greyLayout(mRating20, mText20, mStar20);
                driverRating = 1;
                break;

            case R.id.rating17:
                onlydarkOrangeLayout(mRating16, mText16, mStar16);
                darkOrangeLayoutText(mRating17, mText17, mStar17);
                greyLayout(mRating18, mText18, mStar18);
                greyLayout(mRating19, mText19, mStar19);
                greyLayout(mRating20, mText20, mStar20);
                driverRating = 2;
                break;

            case R.id.rating18:
                onlylightOrangeLayout(mRating16, mText16, mStar16);
                onlylightOrangeLayout(mRating17, mText17, mStar17);
                lightOrangeLayoutText(mRating18, mText18, mStar18);
                greyLayout(mRating19, mText19, mStar19);
                greyLayout(mRating20, mText20, mStar20);
                driverRating = 3;
                break;

            case R.id.rating19:
                onlylightgreenLayout(mRating16, mText16, mStar16);
                onlylightgreenLayout(mRating17, mText17, mStar17);
                onlylightgreenLayout(mRating18, mText18, mStar18);
                lightgreenLayoutText(mRating19, mText19, mStar19);
                greyLayout(mRating20, mText20, mStar20);
                driverRating = 4;
                break;

            case R.id.rating20:
                onlydarkgreenLayout(mRating16, mText16, mStar16);
                onlydarkgreenLayout(mRating17, mText17, mStar17);
                onlydarkgreenLayout(mRating18, mText18, mStar18);
                onlydarkgreenLayout(mRating19, mText19, mStar19);
                darkgreenLayoutText(mRating20, mText20, mStar20);
                driverRating = 5;
                break;
        }
    }

    /**
     * Paints the selected pill of a score-1 group: red background with its label and star shown in
     * white.
     */
    public void redLayoutText(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.red_oval));
        text.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        text.setTextColor(getResources().getColor(R.color.white));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.star_white));
    }

    /**
     * The "only…" helpers paint the pills below the selected one. They hide the label and star so
     * only the coloured background remains, and leave text colour untouched because it is hidden.
     */
    public void onlydarkOrangeLayout(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.dark_orange_oval));
        text.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * The "…LayoutText" helpers paint the selected pill for scores 2–5. They always re-show the
     * label and star and reset both to white, which undoes an earlier "only…" or grey paint on the
     * same pill.
     */
    public void darkOrangeLayoutText(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.dark_orange_oval));
        text.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        text.setTextColor(getResources().getColor(R.color.white));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.star_white));
    }

    public void onlylightOrangeLayout(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.light_orange_oval));
        text.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    public void lightOrangeLayoutText(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.light_orange_oval));
        text.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        text.setTextColor(getResources().getColor(R.color.white));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.star_white));
    }

    public void onlylightgreenLayout(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.light_green_oval));
        text.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    public void lightgreenLayoutText(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.light_green_oval));
        text.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        text.setTextColor(getResources().getColor(R.color.white));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.star_white));
    }

    public void onlydarkgreenLayout(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.dark_green_oval));
        text.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    public void darkgreenLayoutText(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.dark_green_oval));
        text.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        text.setTextColor(getResources().getColor(R.color.white));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.star_white));
    }

    /**
     * Resets a pill above the selected score: grey background, with the label and star visible
     * again in grey.
     */
    public void greyLayout(LinearLayout layout, TextView text, ImageView imageView) {
        layout.setBackground(getResources().getDrawable(R.drawable.grey_oval));
        text.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        text.setTextColor(getResources().getColor(R.color.gray));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
    }

    /**
     * Sends subRating as the raw request body. The params map passed to the client is always
     * empty.
     */
    public void gotoSubmitFeedback() {
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with "" calls JSONObject.toString(), turning the map into a compact JSON
        // string.
        String input = "" + new JSONObject(subRating);

        WebServiceClient webServiceClient = new WebServiceClient(this, params);
        // Registering this activity makes the client deliver the server reply to gotoGetResponse.
        webServiceClient.registerListener(this);
        webServiceClient.getRowService(1, "https://www.cabservice.example/travel/feedbackofTripPost", input);
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void gotoGetResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                Intent intent = new Intent(getApplicationContext(), FeedbackThankYouActivity.class);
                // Both name and couponcode must be present, or getString throws and the thank-you
                // screen is not started.
                intent.putExtra("userName", jsonObject.getString("name"));
                intent.putExtra("couponCode", jsonObject.getString("couponcode"));
                startActivity(intent);
            } else {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed reply or a missing key is only printed; the user sees nothing.
            e.printStackTrace();
        }
    }
}
