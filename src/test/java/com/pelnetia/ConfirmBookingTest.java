/*
 * Drives the booking flow from the form to the confirm screen: Bengaluru to Mysuru, then the first
 * taxi in the list. It checks the confirm screen's figures, coupons, coins, plans, OTP login, fare
 * breakup, terms and a zero-advance booking. taxiList fills both cities through the search
 * fragment and starts the search. chooseTaxi taps the first taxi, then parses the route the app
 * stored for it into the route and fare fields, and returns the confirm fragment's view, so every
 * expected amount is worked out from that fare rather than fixed. confirmScreen is reused after
 * each detour, because the confirm fragment is shown again inside whichever activity the flow has
 * reached.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.Book.GetSearchLocationFragment;
import com.pelnetia.Controller.Fragment.ConfirmBooking.CouponActivity;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FareBreakupDeatilsActivity;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FragmentConfirmBooking;
import com.pelnetia.Controller.Fragment.ConfirmBooking.LoginActivity;
import com.pelnetia.Controller.Fragment.ConfirmBooking.OTPCheckActivity;
import com.pelnetia.Controller.Fragment.CreatedBooking.CreatedBooking;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.Taxis.ListTaxiActivity;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Utils.SPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The confirm screen, reached from the booking form through the taxi list (Bengaluru to Mysuru, the
 * first taxi): its details, coupons, coins, plans, the login by OTP and the zero-advance booking.
 * The app preselects the middle plan (Gold: fee 999, discount 200) on every start.
 */
public class ConfirmBookingTest extends AppTestCase {
    /**
     * The rupee sign. Amounts appear as the sign, a space and the number.
     */
    private static final String RS = "\u20b9";

    /** The chosen route as the server priced it, and its fare. */
    private JSONObject route;
    /**
     * Set only by chooseTaxi from the route's estimatedTotalCost. With Gold preselected, the full
     * payment is fare + 999 - 200, so a fare of 3000 shows 3799.
     */
    private int fare;

    @Test
    public void theChosenTaxisTripDetailsShowAndEmptyAddressesAreRefused() throws Exception {
        ListTaxiActivity list = taxiList(openApp(), false);
        View screen = chooseTaxi(list);

        assertEquals("Bengaluru", text(screen, R.id.tv_fromcity));
        assertEquals("Mysuru", text(screen, R.id.tv_tocity));
        // The trip date shows a two-digit day and a capitalised three-letter month, with no year.
        assertTrue(text(screen, R.id.tv_date).matches("\\d\\d [A-Z][a-z]{2}"));
        assertEquals("| " + SPreferences.getinstance().getTime(app), text(screen, R.id.pickup_time));
        // The distance comes from the stored route's approxDistance, after a bar and a space.
        assertEquals("| " + route.getInt("approxDistance") + " Kms", text(screen, R.id.tv_distance));
        assertEquals("Gold AHA Prime", text(screen, R.id.selected_plan));
        assertEquals("Pay Full " + RS + " " + (fare + 999 - 200), text(screen, R.id.pay_full_text));
        // With a plan chosen, the advance equals the plan fee of 999.
        assertEquals("Pay Advance " + RS + " 999", text(screen, R.id.advance_payment));
        // The drop address is prefilled with the destination city.
        assertEquals("Mysuru", text(screen, R.id.et_drop_address));

        type(screen, R.id.et_your_name, "Asha");
        type(screen, R.id.et_your_email, "asha@example.com");
        type(screen, R.id.et_moblie_no, "9876500011");
        // Name, email and mobile are filled first, so the empty pickup address is the first thing
        // refused.
        screen.findViewById(R.id.bt_fullAdvance).performClick();
        assertEquals("Enter your pickup address", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_pickup_address, "12 MG Road");
        // The clear icon empties the drop address and shows its error, so the second attempt is
        // refused for the drop address.
        screen.findViewById(R.id.clear_image).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_drop_address).getVisibility());
        screen.findViewById(R.id.bt_fullAdvance).performClick();
        assertEquals("Enter your drop address", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aWrongCouponIsRefusedAndOnePickedFromTheListReachesTheBookingWithTheTypedDropAddress() throws Exception {
        loggedIn("9876500012"); // no membership: nothing to auto-apply
        ListTaxiActivity list = taxiList(openApp(), false);
        View screen = chooseTaxi(list);
        // The typed drop address must survive the trips through the coupon screens and reach the
        // thank-you screen.
        type(screen, R.id.et_drop_address, "Chamundi Hill Road");

        screen.findViewById(R.id.add_coupon).performClick();
        CouponActivity coupons = next(list, CouponActivity.class);
        // type works on any view that contains the field, here the coupon activity's decor view.
        type(coupons.getWindow().getDecorView(), R.id.coupon_code, "BOGUS");
        coupons.findViewById(R.id.applyCoupon).performClick();
        waitUntil("the refusal", () -> ShadowToast.showedToast("Invalid coupon"));

        // After the refusal, the confirm fragment is expected in the coupon activity's container,
        // so the next coupon screen is started from that activity.
        screen = confirmScreen(coupons);
        screen.findViewById(R.id.add_coupon).performClick();
        CouponActivity again = next(coupons, CouponActivity.class);
        RecyclerView listed = again.findViewById(R.id.couponList);
        // The list holds three coupons. Its first row shows WELCOME100 and what it saves.
        waitUntil("the coupons", () -> listed.getAdapter() != null && listed.getChildCount() == 3);
        assertEquals(List.of("WELCOME100", "Use and save " + RS + " 100"), visibleTexts(listed.getChildAt(0)));
        // Picking a row fills the code, and apply then checks it with the server.
        listed.getChildAt(0).performClick();
        again.findViewById(R.id.applyCoupon).performClick();
        View applied = confirmScreen(again);
        waitUntil("the coupon applied", () -> text(applied, R.id.text_apply_coupon).equals("Congratulations! Coupon Applied"));
        assertEquals("WELCOME100 applied, " + RS + " 100 off", text(applied, R.id.saved_coupon));
        // Only the coupon comes off here, with no plan fee or discount, so a fare of 3000 pays
        // 2900.
        assertEquals("Pay Full " + RS + " " + (fare - 100), text(applied, R.id.pay_full_text));
        assertEquals("Chamundi Hill Road", text(applied, R.id.et_drop_address));

        applied.findViewById(R.id.fare_deatils_layout).performClick();
        FareBreakupDeatilsActivity breakup = next(again, FareBreakupDeatilsActivity.class);
        assertEquals(route.getInt("approxDistance") + " Km", ((TextView) breakup.findViewById(R.id.distance)).getText().toString());

        // The plan is cleared before booking so that the pay-advance button books with no advance.
        applied.findViewById(R.id.clear_prime).performClick();
        travellerDetails(applied);
        applied.findViewById(R.id.bt_payAdvance).performClick();
        waitUntil("the thank-you", () -> shadowOf(again).peekNextStartedActivity() != null);
        ThankYou thanks = next(again, ThankYou.class);
        // The thank-you total keeps the coupon's 100 off, and the intent carries the typed drop
        // address.
        assertEquals(RS + " " + (fare - 100), text(thanks.getWindow().getDecorView(), R.id.total_amout));
        assertEquals("Chamundi Hill Road", thanks.getIntent().getStringExtra("dropAdd"));
        // The booking never raised the membership toast.
        assertFalse(ShadowToast.showedToast("No active membership"));
    }

    @Test
    public void aMembersOwnCouponIsAppliedByItself() throws Exception {
        String token = loggedIn("9876500021").getString("token");
        // Buying membership 1 and reporting the order paid gives this number an active membership
        // of 499 before the app is opened.
        JSONObject order = call("/auth/createMembershipOrder", "{\"token\":\"" + token
                + "\",\"membershipId\":1,\"paymentGateway\":\"AMAZON\"}");
        call("/auth/amazonResponse", "{\"sellerOrderId\":\"" + order.getString("orderId")
                + "\",\"status\":\"SUCCESS\",\"orderTotalAmount\":\"499.00\",\"amazonOrderId\":\"AMZ1\"}");

        View screen = chooseTaxi(taxiList(openApp(), false));
        // The member's coupon is applied without any tap once the confirm screen loads. It takes
        // 150 off and hides the selected-plan row.
        waitUntil("the member's coupon", () -> text(screen, R.id.text_apply_coupon).equals("Congratulations! Coupon Applied"));
        assertEquals("Pay Full " + RS + " " + (fare - 150), text(screen, R.id.pay_full_text));
        assertEquals(View.GONE, screen.findViewById(R.id.selected_prime_layout).getVisibility());
    }

    @Test
    public void coinsWithinTheLimitsHomeFetchedComeOffTheAmountToPay() throws Exception {
        String referral = loggedIn("9876500031").getJSONObject("userdetail").getString("referralCode");
        call("/auth/sendOtpUserApp1", "{\"mobileNo\":\"9876500032\"}");
        // A second number signs up with the first user's referral code. That gives the first user
        // the 150 coins Home fetches.
        call("/auth/userLoginUserApp1", "{\"mobileNo\":\"9876500032\",\"otp\":\"" + server.lastOtp("9876500032")
                + "\",\"referralCode\":\"" + referral + "\",\"deviceId\":\"d2\"}");
        Home home = openApp();
        waitUntil("the coins from Home", () -> SPreferences.getinstance().getLoyaltyPoint(app).equals("150"));
        ListTaxiActivity list = taxiList(home, false);
        View screen = chooseTaxi(list);

        // 10 % of the fare is more than the 150 coins held, and the one-way limit is 200
        assertEquals("Use " + RS + " 150 AHA Coins", text(screen, R.id.use_loyalty));
        // Adding the coins takes all 150 off the trip.
        screen.findViewById(R.id.add_coin).performClick();
        assertEquals("You have saved " + RS + " 150 on trip", text(screen, R.id.loyalty_applied));
        screen.findViewById(R.id.add_membership).performClick(); // a plan picked now drops the coins, as it drops a coupon
        ShadowDialog.getLatestDialog().findViewById(R.id.join_now).performClick();
        // Joining a plan clears the coin checkbox.
        assertFalse(((CheckBox) screen.findViewById(R.id.coin_checkbox)).isChecked());
        // Coins are added again and the plan is then cleared. The payment screen therefore shows
        // the fare less the coins alone, for example 3000 - 150 = 2850.
        screen.findViewById(R.id.add_coin).performClick();
        screen.findViewById(R.id.clear_prime).performClick();
        travellerDetails(screen);
        screen.findViewById(R.id.bt_fullAdvance).performClick();
        ShadowLooper.idleMainLooper();
        // Paying in full shows the payment fragment in the taxi list's container rather than
        // starting an activity.
        Fragment payment = list.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(payment instanceof FragmentPayment);
        assertEquals(RS + " " + (fare - 150), text(payment.getView(), R.id.pay_amount));
    }

    @Test
    public void aPlanChosenInTheDialogIsAddedToTheTotal() {
        View screen = chooseTaxi(taxiList(openApp(), false));
        // With the plan cleared, the full payment is the bare fare.
        screen.findViewById(R.id.clear_prime).performClick();
        assertEquals("Pay Full " + RS + " " + fare, text(screen, R.id.pay_full_text));

        screen.findViewById(R.id.add_membership).performClick();
        Dialog plans = ShadowDialog.getLatestDialog();
        assertEquals("Gold", ((TextView) plans.findViewById(R.id.plan_type)).getText().toString());
        // The first plan's price shows on the join button at once. Cancelling the dialog leaves
        // the choice unchanged.
        plans.findViewById(R.id.prime1).performClick();
        assertEquals("Select Plan @ " + RS + " 499", ((TextView) plans.findViewById(R.id.join_now)).getText().toString());
        plans.cancel();
        // opened again, the dialog highlights the middle plan, and that is the plan chosen
        screen.findViewById(R.id.add_membership).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.join_now).performClick();
        assertEquals("Gold AHA Prime", text(screen, R.id.selected_plan));
        // The plan row shows the fee and the discount that make up the 999 - 200 in the full
        // amount.
        assertEquals("Fees : 999 , Discount : 200", text(screen, R.id.prime_charges));
        assertEquals("Pay Full " + RS + " " + (fare + 999 - 200), text(screen, R.id.pay_full_text));
        assertEquals("Pay Advance " + RS + " 999", text(screen, R.id.advance_payment));

        // a taxi card's own plan dialog left with Back opens again on the middle plan, and that is the plan joined
        ListTaxiActivity list = taxiList(openApp(), false);
        ListView rows = list.findViewById(R.id.taxi_list);
        // populateItems lays out the ListView, so getChildAt(0) returns the first taxi card.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.prime_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prime1).performClick();
        // Back on the card's plan dialog drops the first-plan pick. The idle lets the dialog close
        // before the card is tapped again.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).findViewById(R.id.prime_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.join_now).performClick();
        // Joining from the card opens the confirm screen inside the taxi list activity with Gold
        // chosen.
        assertEquals("Gold AHA Prime", text(confirmScreen(list), R.id.selected_plan));
    }

    @Test
    public void theFareBreakupAndTheTermsOpen() throws Exception {
        ListTaxiActivity list = taxiList(openApp(), false);
        View screen = chooseTaxi(list);

        screen.findViewById(R.id.fare_deatils_layout).performClick();
        FareBreakupDeatilsActivity breakup = next(list, FareBreakupDeatilsActivity.class);
        View shown = breakup.getWindow().getDecorView();
        assertEquals(route.getInt("approxDistance") + " Km", text(shown, R.id.distance));
        // The tax, extra-km and night-charge lines are built from the route's serviceTaxPercent,
        // farePerKm and nightCharges fields.
        assertEquals(" (" + route.getInt("serviceTaxPercent") + "% on Base Fare)", text(shown, R.id.gst_tax));
        assertEquals(RS + " " + route.getInt("farePerKm") + "/Km", text(shown, R.id.extra_km));
        assertEquals(RS + " " + route.getInt("nightCharges"), text(shown, R.id.other_nightChrg));
        // The breakup screen's back button finishes that activity.
        breakup.findViewById(R.id.back).performClick();
        assertTrue(breakup.isFinishing());

        screen.findViewById(R.id.tv_Checkbox).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms link opens a dialog whose WebView loads the bundled terms page from the
        // assets.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.helpcontent)).getLastLoadedUrl());
        terms.findViewById(R.id.term_and_conditionClose).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void aLoggedOutUserLogsInByOtpAndComesBackToTheSameRoundTrip() throws Exception {
        ListTaxiActivity list = taxiList(openApp(), true);
        View screen = chooseTaxi(list);
        String returnDate = text(screen, R.id.returndate);
        // A round trip adds the return date after two spaces and a bar.
        assertTrue(returnDate.matches("  \\| \\d\\d [A-Z][a-z]{2}"));

        screen.findViewById(R.id.loginLayout).performClick();
        LoginActivity login = next(list, LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobileNumber)).setText("9876500041");
        login.findViewById(R.id.submitLogin).performClick();
        waitUntil("the OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        OTPCheckActivity otp = next(login, OTPCheckActivity.class);
        EditText code = otp.findViewById(R.id.otpNumber);
        // A wrong code is refused by the server, and no token is stored.
        code.setText("0000");
        otp.findViewById(R.id.submitOtp).performClick();
        waitUntil("the server's refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SPreferences.getinstance().getToken(app).isEmpty());
        code.setText(server.lastOtp("9876500041"));
        otp.findViewById(R.id.submitOtp).performClick();
        // After a good code, the confirm fragment is shown in the OTP activity's container, so the
        // test waits for that fragment.
        waitUntil("the confirm screen again", () -> otp.getSupportFragmentManager().findFragmentById(R.id.container) != null);

        View back = confirmScreen(otp);
        assertFalse(SPreferences.getinstance().getToken(app).isEmpty());
        // Once logged in, the login row is hidden. The round trip's return date and the
        // preselected Gold amount carry over unchanged.
        assertEquals(View.GONE, back.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(returnDate, text(back, R.id.returndate));
        assertEquals("Pay Full " + RS + " " + (fare + 999 - 200), text(back, R.id.pay_full_text));
        back.findViewById(R.id.fare_deatils_layout).performClick();
        FareBreakupDeatilsActivity breakup = next(otp, FareBreakupDeatilsActivity.class);
        assertEquals(route.getInt("approxDistance") + " Km", ((TextView) breakup.findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void aZeroAdvanceBookingIsCreatedAndTheThankYouLeadsToItsBookingCode() throws Exception {
        loggedIn("9876500051");
        ListTaxiActivity list = taxiList(openApp(), false);
        View screen = chooseTaxi(list);
        // With no plan chosen, there is no advance, and the advance button offers a zero-advance
        // booking.
        screen.findViewById(R.id.clear_prime).performClick();
        assertEquals("Book Now Zero Advance", text(screen, R.id.advance_payment));
        travellerDetails(screen);
        screen.findViewById(R.id.bt_payAdvance).performClick();
        waitUntil("the thank-you", () -> shadowOf(list).peekNextStartedActivity() != null);

        ThankYou thanks = next(list, ThankYou.class);
        View shown = thanks.getWindow().getDecorView();
        assertEquals("Bengaluru", text(shown, R.id.pickup));
        assertEquals("Mysuru", text(shown, R.id.toCity));
        assertEquals(RS + " " + fare, text(shown, R.id.total_amout));
        assertEquals(RS + " 0", text(shown, R.id.advance_paid));
        // The thank-you dates show day, three-letter month and year joined by hyphens.
        assertTrue(text(shown, R.id.trip_dates).matches("\\d\\d-[A-Z][a-z]{2}-\\d{4}"));
        thanks.findViewById(R.id.view_details).performClick();
        Intent details = shadowOf(thanks).getNextStartedActivity();
        assertEquals(CreatedBooking.class.getName(), details.getComponent().getClassName());
        // View details starts the created-booking screen with a code of AB followed by digits.
        assertTrue(details.getStringExtra("bookingcode").matches("AB\\d+"));
    }

    // ------------------------------------------------------------------ the way to the confirm screen

    /** Searches Bengaluru to Mysuru (one way or round trip) on the booking form and returns the taxi list. */
    private ListTaxiActivity taxiList(Home home, boolean roundTrip) {
        // The booking form is the fragment in Home's container when the app opens.
        View form = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        if (roundTrip) {
            // Round trip is switched on before the cities are picked.
            form.findViewById(R.id.tv_round_trip).performClick();
        }
        pickCity(home, form.findViewById(R.id.from_layout), "Bengaluru");
        pickCity(home, form.findViewById(R.id.to_layout), "Mysuru");
        form.findViewById(R.id.bt_search).performClick();
        // The search waits for the server, so the test polls until Home has started the taxi list.
        waitUntil("the taxi list", () -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, ListTaxiActivity.class);
    }

    private void pickCity(Home home, View field, String typed) {
        field.performClick();
        // The idle lets the tap's transaction add the search fragment, which is then found by its
        // tag.
        ShadowLooper.idleMainLooper();
        GetSearchLocationFragment search = (GetSearchLocationFragment) home.getSupportFragmentManager()
                .findFragmentByTag("GetSearchLocationFragment");
        AutoCompleteTextView input = search.getView().findViewById(R.id.autoCompleteTextView);
        input.setText(typed);
        // A second of looper time lets delayed work queued by the typing run before the
        // suggestions are polled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil("the places for " + typed, () -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
        // Picks the first suggestion by position. The null parent and view are passed because only
        // the position is used here.
        search.onItemClick(null, null, 0, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The search fragment is removed once a place is picked, so the form holds the city again.
        waitUntil(typed + " picked", () -> !search.isAdded());
    }

    /** Taps the first taxi and returns the confirm screen it opens. */
    private View chooseTaxi(FragmentActivity list) {
        // Idling first lets the list bind its rows before the first one is clicked.
        ShadowLooper.idleMainLooper();
        ((ListView) list.findViewById(R.id.taxi_list)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        try {
            // The app stores the chosen taxi's route as JSON in preferences. A parse failure is
            // rethrown as an AssertionError so the calling tests need no throws clause.
            route = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(app));
            fare = route.getInt("estimatedTotalCost");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return confirmScreen(list);
    }

    private View confirmScreen(FragmentActivity host) {
        // Idling commits pending fragment transactions. The assertion message names whatever
        // fragment is shown instead.
        ShadowLooper.idleMainLooper();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue("confirm screen, not " + shown, shown instanceof FragmentConfirmBooking);
        return shown.getView();
    }

    private static String text(View screen, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asha's name, email and pickup address, as typed into the confirm form. */
    private static void travellerDetails(View screen) {
        // Fills name, email and pickup address but not the mobile number.
        type(screen, R.id.et_your_name, "Asha");
        type(screen, R.id.et_your_email, "asha@example.com");
        type(screen, R.id.et_pickup_address, "12 MG Road");
    }

    /**
     * setText fills the field directly, without key events.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
