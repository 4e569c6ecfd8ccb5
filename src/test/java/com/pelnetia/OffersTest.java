/*
 * Exercises the offer zone under Robolectric on a 2000dp-tall screen, so every ListView lays out
 * all its rows. It covers the featured-offers list and its expandable terms, the deal list and its
 * detail screen, and the date and time pickers that keep a pickup inside a deal's window. It also
 * covers paying for a deal. openOffers() waits until Home has stored the featured offers, then
 * opens the zone from the drawer. openDeal() taps a deal row and waits for the detail screen,
 * which starts only after an offer status check. Many assertions read row texts by index, so they
 * depend on the order in which each row shows its texts.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.ConfirmBooking.FareBreakupDeatilsActivity;
import com.pelnetia.Controller.Fragment.Offers.DetailsActivity;
import com.pelnetia.Controller.Fragment.Offers.FragmentOffers;
import com.pelnetia.Controller.Fragment.Offers.OfferPickupTimeActivity;
import com.pelnetia.Controller.Fragment.Offers.PickupDateActivity;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Utils.SPreferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The offer zone: featured offers, the stand-in's deal offers (Bengaluru-Mysuru, Chennai-Bengaluru, and
 * Delhi-Agra over three days), a deal's detail with its date and time pickers, and booking it. A tall screen
 * lays out every row.
 */
@Config(qualifiers = "h2000dp")
public class OffersTest extends AppTestCase {

    @Test
    public void featuredOffersExpandToTheirTermsCopyTheCodeAndBookNowReturnsToTheForm() throws Exception {
        // The default zone is switched to UTC only while the list is built and read. It is
        // restored before any assertion runs.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // a device zone other than the server's +05:30
        FragmentOffers offers = openOffers();
        ListView featured = offers.findViewById(R.id.offer_listView);
        List<String> rows = visibleTexts(featured);
        TimeZone.setDefault(zone);
        assertTrue(rows.toString(), rows.containsAll(List.of("\u20b9 100 off your first ride", "Coupon Code: WELCOME100",
                "Monsoon getaway", "Coupon Code: MONSOON250", "Partner with us")));
        assertFalse(rows.contains("Terms and conditions"));

        View first = featured.getChildAt(0);
        // Index 1 of the server's featured offers is WELCOME100. Its validTo carries an offset, so
        // the remaining time does not depend on the device zone.
        String validTo = call("/travel/getFeaturedOffers", "{}").getJSONArray("featuredOffers").getJSONObject(1).getString("validTo"); // WELCOME100
        // Milliseconds until the offer ends. For example, 2 days and 5 hours left gives left /
        // 86,400,000 = 2 and left / 3,600,000 % 24 = 5, so the label must start with 2 Days : 5
        // Hours.
        long left = OffsetDateTime.parse(validTo).toInstant().toEpochMilli() - System.currentTimeMillis();
        assertTrue(((TextView) first.findViewById(R.id.valid_to)).getText().toString()
                .startsWith(left / 86_400_000 + " Days : " + left / 3_600_000 % 24 + " Hours"));
        // Clicking the row expands it in place to show the description, the terms and the code.
        featured.performItemClick(first, 0, 0);
        List<String> expanded = visibleTexts(first);
        assertTrue(expanded.toString(), expanded.containsAll(List.of("Description: Flat \u20b9 100 off", "Terms and conditions",
                "WELCOME100", "Copy", "Book now")));
        // The terms arrive as a single text holding both conditions, so they are matched within
        // one string.
        assertTrue(expanded.toString(), expanded.stream().anyMatch(t -> t.contains("Valid for all users") && t.contains("One code per booking")));

        first.findViewById(R.id.copy_code).performClick();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // Copy puts the code on the system clipboard as well as showing the toast.
        assertEquals("WELCOME100", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Book now leaves the offers screen for the booking form on Home.
        first.findViewById(R.id.book_now).performClick();
        next(offers, Home.class);

        // A second click on the same row collapses it again, hiding the terms.
        featured.performItemClick(first, 0, 0);
        assertFalse(visibleTexts(first).contains("Terms and conditions"));
    }

    @Test
    public void theActiveDealOffersAreListedWithCitiesWindowPriceAndCab() {
        ListView deals = openOffers().findViewById(R.id.offerRecycler);
        // The deal list fills asynchronously; exactly three rows are expected.
        waitUntil("the deal offers", () -> deals.getChildCount() == 3);
        List<String> first = visibleTexts(deals.getChildAt(0));
        // Fixed positions in the first row's texts: 0 from city, 2 to city, 3 cab, 6 and 9 window
        // start and end times, 11 price, 12 the button. Positions 5 and 8 hold the window's start
        // and end dates.
        assertEquals(List.of("Bengaluru", "Mysuru", "AHA Economy", "06:00 AM", "10:00 PM", "999", "Book now"),
                List.of(first.get(0), first.get(2), first.get(3), first.get(6), first.get(9), first.get(11), first.get(12)));
        assertEquals(first.get(5), first.get(8)); // a one-day window
        assertTrue(visibleTexts(deals.getChildAt(1)).containsAll(List.of("Chennai", "Bengaluru", "AHA Comfort", "2499")));
        assertTrue(visibleTexts(deals.getChildAt(2)).containsAll(List.of("Delhi", "Agra", "AHA Premium", "3499")));
    }

    @Test
    public void aDealOpensItsDetailWithFareBreakupAndTerms() {
        ListView deals = openOffers().findViewById(R.id.offerRecycler);
        waitUntil("the deal offers", () -> deals.getChildCount() == 3);
        // Texts of the third deal, read before opening it. Index 5 is the window's first date,
        // expected as the detail's default pickup date.
        List<String> row = visibleTexts(deals.getChildAt(2));
        DetailsActivity details = openDeal(deals, 2);

        // The offer starts days from now, later than now plus the buffer, so its start is the default pickup.
        List<String> shown = visibleTexts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Delhi", "Agra", "AHA Premium", "Innova or similar",
                "\u20b9 3499", "/ 223 KMs", "Pay \u20b9 3499", row.get(5), "06:00 AM")));

        // The fare breakup opens as its own activity. Its sheet lists distance, per-km rate and
        // what is not included, but no driver allowance.
        details.findViewById(R.id.farebreakup).performClick();
        FareBreakupDeatilsActivity breakup = next(details, FareBreakupDeatilsActivity.class);
        List<String> sheet = visibleTexts(breakup.getWindow().getDecorView());
        assertTrue(sheet.toString(), sheet.containsAll(List.of("223 Km", "\u20b9 15/Km", "Not Included")));
        assertFalse(sheet.toString(), sheet.contains("Driver allowance"));
        // Back finishes the sheet, leaving the detail screen beneath it.
        breakup.findViewById(R.id.back).performClick();
        assertTrue(breakup.isFinishing());

        // Tapping the terms label opens a dialog, and its close button dismisses it without
        // leaving the detail.
        details.findViewById(R.id.tv_Checkbox).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.term_and_conditionClose).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void aPickupDateInTheWindowAndAQuarterHourSlotShowOnTheDetail() {
        ListView deals = openOffers().findViewById(R.id.offerRecycler);
        waitUntil("the deal offers", () -> deals.getChildCount() == 3);
        List<String> row = visibleTexts(deals.getChildAt(2));
        // Positions 5 and 8 of the deal row are the first and last days of its window.
        String firstDay = row.get(5), lastDay = row.get(8);
        DetailsActivity details = openDeal(deals, 2);

        // The last day of the window: the time becomes the offer's end.
        details.findViewById(R.id.pickup_date).performClick();
        PickupDateActivity dates = next(details, PickupDateActivity.class);
        DatePicker picker = dates.findViewById(R.id.pickupDate);
        // The picker's maximum is the last day of the window.
        pick(picker, picker.getMaxDate());
        assertEquals(lastDay, ((TextView) dates.findViewById(R.id.tv_date)).getText().toString());
        dates.findViewById(R.id.strt_ok).performClick();
        details = next(dates, DetailsActivity.class);
        assertEquals(List.of(lastDay, "10:00 PM"), pickup(details));

        details.findViewById(R.id.pickup_time).performClick();
        OfferPickupTimeActivity times = next(details, OfferPickupTimeActivity.class);
        TextView selected = times.findViewById(R.id.selectedTime);
        // The time screen opens with the detail's current pickup time selected.
        assertEquals("10:00 PM", selected.getText().toString());
        RecyclerView slots = times.findViewById(R.id.timeList);
        // Slots are listed in 24-hour form. The first one, 16:15, shows as 04:15 PM once picked.
        assertEquals("16:15", ((TextView) slots.getChildAt(0).findViewById(R.id.timeText)).getText().toString());
        tap(slots, 0);
        assertEquals("04:15 PM", selected.getText().toString());
        times.findViewById(R.id.strt_ok).performClick();
        details = next(times, DetailsActivity.class);
        assertEquals(List.of(lastDay, "04:15 PM"), pickup(details));

        // The first day can still be chosen again: its time becomes the offer's start.
        details.findViewById(R.id.pickup_date).performClick();
        dates = next(details, PickupDateActivity.class);
        picker = dates.findViewById(R.id.pickupDate);
        // The picker's minimum is the window's first day.
        pick(picker, picker.getMinDate());
        dates.findViewById(R.id.strt_ok).performClick();
        assertEquals(List.of(firstDay, "06:00 AM"), pickup(next(dates, DetailsActivity.class)));
    }

    @Test
    public void bookingAnOfferAsksToLogInFirstAndThenGoesToPayment() throws Exception {
        ListView deals = openOffers().findViewById(R.id.offerRecycler);
        waitUntil("the deal offers", () -> deals.getChildCount() == 3);
        DetailsActivity details = openDeal(deals, 2);
        ((TextView) details.findViewById(R.id.et_your_name)).setText("Asha");
        ((TextView) details.findViewById(R.id.et_your_email)).setText("asha@example.com");
        ((TextView) details.findViewById(R.id.et_moblie_no)).setText("9876500011");

        // Without the terms checkbox, pay is refused with a toast and no screen starts.
        details.findViewById(R.id.bt_pay).performClick();
        assertEquals("Accept Terms of Service", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).peekNextStartedActivity());

        ((CheckBox) details.findViewById(R.id.checkBox)).setChecked(true);
        details.findViewById(R.id.bt_pay).performClick();
        // With the terms accepted but no user logged in, pay opens login. The intent carries FULL
        // in isFullAdvance, and the typed mobile number shows on the login screen.
        LoginRegisterActivity login = next(details, LoginRegisterActivity.class);
        assertEquals("FULL", login.getIntent().getStringExtra("isFullAdvance"));
        List<String> loginScreen = visibleTexts(login.getWindow().getDecorView());
        assertTrue(loginScreen.toString(), loginScreen.containsAll(List.of("Login to continue your booking", "9876500011")));

        // Logs the same number in through the API, so the next pay tap passes the login check.
        loggedIn("9876500011");
        details.findViewById(R.id.bt_pay).performClick();
        // Runs the pending main-thread work so the payment fragment transaction is committed.
        ShadowLooper.idleMainLooper();
        assertTrue(details.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPayment);
        List<String> payment = visibleTexts(details.findViewById(R.id.container));
        assertTrue(payment.toString(), payment.containsAll(List.of("Delhi \u2192 Agra", "Pickup: Delhi", "Drop: Agra",
                "Offer price", "\u20b9 3499")));
        // The summary line begins with the pickup date, so only its fixed ending is matched.
        assertTrue(payment.toString(), payment.stream().anyMatch(t -> t.endsWith("| 06:00 AM | One Way")));
    }

    private FragmentOffers openOffers() {
        Home home = openApp();
        // Home stores the featured offers in SPreferences. Opening the zone before they arrive
        // would show an empty featured list.
        waitUntil("the featured offers", () -> !SPreferences.getinstance().getFeaturedOffers(app).isEmpty());
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.offerzone, 0);
        return next(home, FragmentOffers.class);
    }

    private DetailsActivity openDeal(ListView deals, int position) {
        // The list's context is the hosting activity, which is where the detail screen's start is
        // recorded.
        Activity offers = (Activity) deals.getContext();
        deals.performItemClick(deals.getChildAt(position), position, 0);
        // The detail starts only after the status check returns, so the started intent is awaited.
        waitUntil("checkOfferStatus", () -> shadowOf(offers).peekNextStartedActivity() != null);
        return next(offers, DetailsActivity.class);
    }

    /**
     * Pickup date and time exactly as the detail screen shows them.
     */
    private static List<String> pickup(DetailsActivity details) {
        return List.of(((TextView) details.findViewById(R.id.pickup_date)).getText().toString(),
                ((TextView) details.findViewById(R.id.pickup_time)).getText().toString());
    }

    /**
     * Converts epoch milliseconds into calendar fields in the default zone, since updateDate takes
     * a year, a zero-based month and a day.
     */
    private static void pick(DatePicker picker, long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Slots in a RecyclerView have no performItemClick, so a real tap goes to the row's centre.
     * Idling afterwards runs the click handling the touch posted.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
