/*
 * Runs the booking-to-payment flow under Robolectric. confirmScreen() logs a number in through the
 * API and searches Bengaluru to a destination on Home. It then picks the first cab and fills the
 * confirm form, with or without the membership plan. pay() taps a pay button and returns the
 * payment fragment's texts. gateway() picks a payment method and returns the gateway activity
 * started once the payment order exists. page() plays a gateway page's callback. Tests check the
 * amounts carried through each step and what follows a paid, unpaid or failed payment, including
 * the app link that returns from an external payment page.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.pwain.sdk.ShadowPaidAmazonPay;
import com.pelnetia.Controller.Fragment.ConfirmBooking.CouponActivity;
import com.pelnetia.Controller.Fragment.CreatedBooking.CreatedBooking;
import com.pelnetia.Controller.Fragment.Payment.AmazonPayActivity;
import com.pelnetia.Controller.Fragment.Payment.ComboBookingThankYouActivity;
import com.pelnetia.Controller.Fragment.Payment.EpayLaterPaymentActivity;
import com.pelnetia.Controller.Fragment.Payment.EpayLaterSuccess;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.Payment.MobikwikPaymentActivity;
import com.pelnetia.Controller.Fragment.Payment.PaymentFailureActivity;
import com.pelnetia.Controller.Fragment.ProcessComplete;
import com.pelnetia.Controller.Fragment.Taxis.ListTaxiActivity;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Utils.SPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Paying for a booking from the start: the payment screen, the gateways, the thank-you screen and the payment return link.
 * The trip is Bengaluru to Mysuru one way in the first cab; its fare at the stand-in is 1521, the Gold plan costs 999.
 */
public class PaymentTest extends AppTestCase {


    @Test
    public void thePaymentScreenShowsTheFullFareAndAnUnpaidAmazonPayFails() {
        // Without the plan, Pay Full is the cab fare alone, 1521.
        ListTaxiActivity list = confirmScreen("9876500081", false);
        List<String> screen = pay(list, R.id.bt_fullAdvance);
        assertTrue(screen.toString(), screen.containsAll(List.of("Bengaluru → Mysuru", "Pickup: 12 MG Road", "Drop: Mysuru",
                "Pay Full", "₹ 1521", "Amazon Pay", "MobiKwik Wallet", "ePayLater (pay later)", "PayPal")));

        // No paid shadow is installed here, so the gateway payment does not complete. Idling shows
        // the failure toast and the failure screen starts.
        AmazonPayActivity amazon = gateway(list, R.id.pay_amazon, AmazonPayActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        next(amazon, PaymentFailureActivity.class);
    }

    @Test
    @Config(shadows = ShadowPaidAmazonPay.class, instrumentedPackages = "com.amazon.pwain.sdk")
    public void aPaidAmazonPayConfirmsTheBookingAndThankYouShowsIt() {
        ListTaxiActivity list = confirmScreen("9876500082", false);
        pay(list, R.id.bt_fullAdvance);
        AmazonPayActivity amazon = gateway(list, R.id.pay_amazon, AmazonPayActivity.class);
        // The paid shadow completes the payment, so the booking is confirmed and the thank-you
        // screen starts.
        waitUntil("the confirmed booking", () -> shadowOf(amazon).peekNextStartedActivity() != null);

        ThankYou thankYou = next(amazon, ThankYou.class);
        List<String> screen = visibleTexts(thankYou.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.containsAll(List.of("Bengaluru", "Mysuru", "oneWay", "₹ 1521", "Book return trip")));
        // With no plan bought, the membership section is hidden.
        assertEquals(View.GONE, thankYou.findViewById(R.id.membership_layout).getVisibility());

        thankYou.findViewById(R.id.view_details).performClick();
        Intent opened = shadowOf(thankYou).peekNextStartedActivity();
        assertEquals("12 MG Road", opened.getStringExtra("pickupAdd"));
        assertEquals("Mysuru", opened.getStringExtra("dropAdd"));
        // onDate is an ISO local date-time whose seconds are always 00.
        assertTrue(opened.getStringExtra("onDate"), opened.getStringExtra("onDate").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:00"));
        CreatedBooking booking = next(thankYou, CreatedBooking.class);
        List<String> details = visibleTexts(booking.getWindow().getDecorView());
        // The booking screen shows the pickup address and a PNR of AB followed by digits.
        assertTrue(details.toString(), details.contains("12 MG Road") && details.stream().anyMatch(t -> t.matches("PNR: AB\\d+")));
    }

    @Test
    @Config(shadows = ShadowPaidAmazonPay.class, instrumentedPackages = "com.amazon.pwain.sdk")
    public void aPaidTripWithAPlanEndsInTheCombinedThankYou() {
        // The plan is kept, and the payment goes through the advance button.
        ListTaxiActivity list = confirmScreen("9876500086", true);
        pay(list, R.id.bt_payAdvance);
        AmazonPayActivity amazon = gateway(list, R.id.pay_amazon, AmazonPayActivity.class);
        waitUntil("the confirmed booking", () -> shadowOf(amazon).peekNextStartedActivity() != null);
        ComboBookingThankYouActivity combo = next(amazon, ComboBookingThankYouActivity.class);
        List<String> screen = visibleTexts(combo.getWindow().getDecorView());
        // With a plan, payment ends on the combined thank-you screen, which lists the plan, the
        // amounts and the method used.
        assertTrue(screen.toString(), screen.containsAll(List.of("Gold Membership Paid", "₹ 2320", "Advance received", "₹ 999", "Amazon Pay")));
    }

    @Test
    public void coinsAreTakenOffAndMobikwikAsksBeforeCancellingAndReportsThroughThePage() throws Exception {
        String referralCode = loggedIn("9876500083").getJSONObject("userdetail").getString("referralCode");
        call("/auth/sendOtpUserApp1", "{\"mobileNo\":\"9876500084\"}");
        call("/auth/userLoginUserApp1", "{\"mobileNo\":\"9876500084\",\"otp\":\"" + server.lastOtp("9876500084")
                + "\",\"deviceId\":\"e\",\"referralCode\":\"" + referralCode + "\"}"); // earns 9876500083 150 coins
        ListTaxiActivity list = confirmScreen("9876500083", false);
        list.findViewById(R.id.add_coupon).performClick(); // a coupon first: the coins then replace it
        CouponActivity coupons = next(list, CouponActivity.class);
        ((EditText) coupons.findViewById(R.id.coupon_code)).setText("WELCOME100");
        coupons.findViewById(R.id.applyCoupon).performClick();
        ShadowLooper.idleMainLooper();
        TextView payFull = coupons.findViewById(R.id.pay_full_text);
        // 1521 - 100 = 1421 once WELCOME100 applies. The wait ensures the coupon is in place
        // before the coins replace it.
        waitUntil("the coupon applied", () -> payFull.getText().toString().equals("Pay Full ₹ 1421"));
        coupons.findViewById(R.id.coin_checkbox).performClick();
        List<String> screen = pay(coupons, R.id.bt_fullAdvance);
        // With coins checked instead of the coupon: 1521 - 150 = 1371.
        assertTrue(screen.toString(), screen.containsAll(List.of("AHA Coins used: ₹ 150", "₹ 1371")));

        MobikwikPaymentActivity mobikwik = gateway(coupons, R.id.pay_mobikwik, MobikwikPaymentActivity.class);
        // The gateway receives the reduced total as a string extra.
        assertEquals("1371", mobikwik.getIntent().getStringExtra("advance"));
        mobikwik.findViewById(R.id.close).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.no).performClick();
        // Answering No closes the dialog and keeps the gateway screen open.
        assertFalse(ask.isShowing() || mobikwik.isFinishing());

        // A success callback hands over to a look-up screen that carries the same booking code.
        page(mobikwik, "success");
        EpayLaterSuccess lookUp = next(mobikwik, EpayLaterSuccess.class);
        assertEquals(mobikwik.getIntent().getStringExtra("bookingCode"), lookUp.getIntent().getStringExtra("bookingCode"));
        long replied = System.currentTimeMillis() + 1000;
        // Waits a full second of wall time so the look-up reply has arrived before checking that
        // no screen started.
        waitUntil("the look-up reply", () -> System.currentTimeMillis() > replied);
        assertEquals(null, shadowOf(lookUp).getNextStartedActivity()); // the stand-in gateway answers unpaid
    }

    @Test
    public void withAPlanTheAdvanceIsTheFeeAndAFailedEpayLaterShowsTheFailureScreen() {
        ListTaxiActivity list = confirmScreen("9876500085", true);
        List<String> screen = pay(list, R.id.bt_payAdvance);
        // With a plan, the advance to pay is the plan fee, 999.
        assertTrue(screen.toString(), screen.containsAll(List.of("Gold AHA Prime, fees ₹ 999", "₹ 999")));

        EpayLaterPaymentActivity epay = gateway(list, R.id.pay_epaylater, EpayLaterPaymentActivity.class);
        epay.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Closing and answering Yes finishes the gateway screen.
        assertTrue(epay.isFinishing());

        // A fresh gateway screen for the failure path.
        epay = gateway(list, R.id.pay_epaylater, EpayLaterPaymentActivity.class);
        page(epay, "failure");
        PaymentFailureActivity failure = next(epay, PaymentFailureActivity.class);
        // Advancing the main looper by three seconds lets the failure screen move on to Home by
        // itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Home.class.getName(), shadowOf(failure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTripOfOver200KmAsksAPartialAdvanceWhichThePaymentOrderTakes() throws Exception {
        ListTaxiActivity list = confirmScreen("9876500087", "Ooty", false);
        // The advance is read from the stored selected route rather than hard-coded, since this
        // longer route asks only part of the fare.
        int advance = new JSONObject(SPreferences.getinstance().getSelectedRouteObj(app)).getInt("advance");
        assertEquals("Pay Advance ₹ " + advance, ((TextView) list.findViewById(R.id.advance_payment)).getText().toString());
        ((EditText) list.findViewById(R.id.et_drop_address)).setText("Charing Cross, Ooty");
        List<String> screen = pay(list, R.id.bt_payAdvance);
        assertTrue(screen.toString(), screen.containsAll(List.of("Pay Advance", "₹ " + advance)));
        MobikwikPaymentActivity mobikwik = gateway(list, R.id.pay_mobikwik, MobikwikPaymentActivity.class);
        // The gateway receives exactly that advance as a string extra.
        assertEquals(String.valueOf(advance), mobikwik.getIntent().getStringExtra("advance"));
    }

    @Test
    public void thePayPalReturnLinkIsRefusedAndBooksNothingPaid() throws Exception {
        ListTaxiActivity list = confirmScreen("9876500086", false);
        pay(list, R.id.bt_fullAdvance);
        list.findViewById(R.id.pay_paypal).performClick();
        // This method opens its payment page outside the app with an ACTION_VIEW intent.
        waitUntil("the PayPal page", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(list).getNextStartedActivity().getAction());

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("pelnetia://pay/success/EC-1/PAYER7"));
        // The success link resolves through the manifest to ProcessComplete.
        assertEquals(ProcessComplete.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        ProcessComplete complete = Robolectric.buildActivity(ProcessComplete.class, back).setup().get();
        // The return link alone does not confirm payment: a toast refuses it, nothing starts, and
        // the server still reports the booking unpaid.
        waitUntil("the refusal", () -> ShadowToast.showedToast("PayPal payment could not be confirmed; the booking is not paid"));
        assertEquals(null, shadowOf(complete).getNextStartedActivity());
        // mBookingCodeDomestic is a static field holding the code of the booking being paid.
        assertEquals("Payment not received yet", call("/travel/searchBooking", "{\"bookingId\":\""
                + FragmentPayment.mBookingCodeDomestic + "\"}").getString("message"));

        Intent failed = new Intent(Intent.ACTION_VIEW, Uri.parse("pelnetia://pay/cancel/EC-2"));
        ProcessComplete notPaid = Robolectric.buildActivity(ProcessComplete.class, failed).setup().get();
        // A cancel link shows the failed or pending status on the same screen.
        assertEquals("Transaction Failed/Pending", ((TextView) notPaid.findViewById(R.id.status)).getText().toString());
    }

    /** From the start, logged in: the cities, the search, the first cab, and the confirm form filled in. */
    private ListTaxiActivity confirmScreen(String mobileNo, boolean withPlan) {
        return confirmScreen(mobileNo, "Mysuru", withPlan);
    }

    /**
     * Clears the stored coin balance first, so the wait below sees the value Home fetches for this
     * login and not one left from a previous user.
     */
    private ListTaxiActivity confirmScreen(String mobileNo, String to, boolean withPlan) {
        try {
            loggedIn(mobileNo);
        } catch (Exception e) {
            // Checked login failures are rethrown as assertion errors.
            throw new AssertionError(e);
        }
        SPreferences.getinstance().setLoyaltyPoint(app, "");
        Home home = openApp();
        waitUntil("the coins", () -> !SPreferences.getinstance().getLoyaltyPoint(app).isEmpty());
        pickCity(home, R.id.from_layout, "Bengaluru");
        pickCity(home, R.id.to_layout, to);
        home.findViewById(R.id.bt_search).performClick();
        // The search starts the taxi list after a network call, so its intent is awaited.
        waitUntil("the taxi list", () -> shadowOf(home).peekNextStartedActivity() != null);
        ListTaxiActivity list = next(home, ListTaxiActivity.class);
        ShadowLooper.idleMainLooper();
        ((ListView) list.findViewById(R.id.taxi_list)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ((EditText) list.findViewById(R.id.et_your_name)).setText("Asha");
        ((EditText) list.findViewById(R.id.et_your_email)).setText("asha@example.com");
        ((EditText) list.findViewById(R.id.et_pickup_address)).setText("12 MG Road");
        // The plan starts selected; clear_prime removes it unless the test keeps it.
        if (!withPlan) {
            list.findViewById(R.id.clear_prime).performClick();
        }
        return list;
    }

    /**
     * Opens the city search dialog and types the city. It waits for suggestions, picks the first,
     * and waits until the dialog closes.
     */
    private void pickCity(Home home, int field, String city) {
        home.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        Dialog search = ShadowDialog.getLatestDialog();
        AutoCompleteTextView text = search.findViewById(R.id.autoCompleteTextView);
        text.setText(city);
        // Advances one second of looper time so a delayed suggestion lookup can run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil("suggestions for " + city, () -> text.getAdapter() != null && text.getAdapter().getCount() > 0);
        // The first suggestion is picked by position alone, without item views.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(city + " picked", () -> !search.isShowing());
    }

    /** Taps a pay button of the confirm form and returns the texts of the payment screen it opens. */
    private static List<String> pay(FragmentActivity list, int button) {
        list.findViewById(button).performClick();
        // Runs pending main-thread work so the fragment transaction is committed before the
        // container is read.
        ShadowLooper.idleMainLooper();
        Fragment shown = list.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue("not the payment screen: " + shown, shown instanceof FragmentPayment);
        return visibleTexts(shown.getView());
    }

    /** Chooses a payment method and opens the gateway screen the payment order leads to. */
    private <T extends Activity> T gateway(FragmentActivity list, int method, Class<T> screen) {
        list.findViewById(method).performClick();
        // The payment order is created by a server call before the gateway starts, so the started
        // intent is awaited.
        waitUntil("the payment order", () -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list, screen);
    }

    /** The gateway page reports back through the interface the screen registered, as its script would. */
    private static void page(Activity gateway, String outcome) {
        // The JavaScript interface the screen registered under EpayLater. Both gateway screens
        // used with page() have the webview_epaylater id.
        Object callback = shadowOf((WebView) gateway.findViewById(R.id.webview_epaylater)).getJavascriptInterface("EpayLater");
        try {
            // outcome names a public no-argument method, such as success or failure. setAccessible
            // allows the call even when the interface's class is not public.
            java.lang.reflect.Method report = callback.getClass().getMethod(outcome);
            report.setAccessible(true);
            report.invoke(callback);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
