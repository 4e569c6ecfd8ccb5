/*
 * Robolectric tests of the membership plans: picking a plan from the drawer, buying one while
 * logged out through OTP login and profile, paying through a shadowed Amazon Pay SDK, a member's
 * coupon cards, and refusals when the gateway does not report payment. The member and paymentStep
 * helpers put a user with a complete profile on the plans screen. started waits until an activity
 * has started another, and next opens that one. Some purchases are made directly through server
 * calls so that only the screens that show them are driven by clicks.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.pwain.sdk.ShadowPaidAmazonPay;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrime;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrimeLogin;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrimeOtp;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrimeThankyou;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentMembershipDetail;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentPrimeEpayPayment;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentPrimePayment;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentPrimeSuccess;
import com.pelnetia.Controller.Fragment.AhaPrime.PrimePaymentCallback;
import com.pelnetia.Controller.Fragment.Payment.AmazonPayActivity;
import com.pelnetia.Controller.Fragment.Payment.PaymentFailureActivity;
import com.pelnetia.Controller.Fragment.UserProfile.FragmentUserProfile;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Utils.SPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Membership: the plans, buying one (OTP login, profile, payment, thank-you) and a member's coupons.
 */
public class MembershipTest extends AppTestCase {


    @Test
    public void theDrawerShowsTheThreePlansAndAPlanCanBePicked() {
        FragmentAhaPrime plans = plans(openApp());
        // With no plan clicked, Gold is the plan shown.
        assertEquals("Gold", text(plans, R.id.plan_type));
        assertEquals("6 Months", text(plans, R.id.validity));
        assertEquals("Buy now @ ₹ 999", text(plans, R.id.join_now));
        assertEquals("150", text(plans, R.id.amount1));
        assertEquals("250", text(plans, R.id.amount3));

        // prime3 selects Platinum, which changes the trips, discount, validity and price fields.
        plans.findViewById(R.id.prime3).performClick();
        assertEquals("Platinum", text(plans, R.id.plan_type));
        assertEquals("10", text(plans, R.id.no_of_trips));
        assertEquals("250", text(plans, R.id.discount));
        assertEquals("12 Months", text(plans, R.id.validity));
        assertEquals("Buy now @ ₹ 1499", text(plans, R.id.join_now));
    }

    @Test
    public void buyingLoggedOutLogsInByOtpAndGoesOnToThePayment() {
        FragmentAhaPrime plans = plans(openApp());
        // prime1 picks the plan whose price, ₹ 499, the payment screen must show.
        plans.findViewById(R.id.prime1).performClick();
        plans.findViewById(R.id.join_now).performClick();
        FragmentAhaPrimeLogin login = next(plans, FragmentAhaPrimeLogin.class);
        ((EditText) login.findViewById(R.id.mobileNumber)).setText("9876500012");
        login.findViewById(R.id.submitLogin).performClick();
        FragmentAhaPrimeOtp otp = started(login, FragmentAhaPrimeOtp.class);

        EditText code = otp.findViewById(R.id.otpNumber);
        code.setText("0000");
        otp.findViewById(R.id.submitOtp).performClick();
        waitUntil("the server's refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must not start the next screen.
        assertNull(shadowOf(otp).peekNextStartedActivity());

        code.setText(server.lastOtp("9876500012"));
        otp.findViewById(R.id.submitOtp).performClick();
        // A new member's login goes on to the profile screen so the name and email can be filled
        // in before payment.
        FragmentUserProfile profile = started(otp, FragmentUserProfile.class);
        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha");
        ((EditText) profile.findViewById(R.id.et_mail)).setText("asha@example.com");
        profile.findViewById(R.id.ll_updateprofile).performClick();
        FragmentPrimePayment payment = started(profile, FragmentPrimePayment.class);

        List<String> shown = visibleTexts(payment.getWindow().getDecorView());
        System.out.println("Membership payment: " + shown);
        // The payment screen must show the price along with the profile just saved and the login
        // number.
        assertTrue(shown.containsAll(List.of("₹ 499", "Asha", "asha@example.com", "9876500012")));
    }

    @Test
    @Config(shadows = ShadowPaidAmazonPay.class, instrumentedPackages = "com.amazon.pwain.sdk")
    public void payingWithAmazonPayGrantsTheMembershipAndTheThankYouShowsIt() throws Exception {
        member("9876500013");
        FragmentPrimePayment payment = paymentStep();
        payment.findViewById(R.id.pay_amazon).performClick();
        AmazonPayActivity amazon = started(payment, AmazonPayActivity.class);
        // Once the payment is reported, AmazonPayActivity goes on to the thank-you screen without
        // any click.
        FragmentAhaPrimeThankyou thanks = started(amazon, FragmentAhaPrimeThankyou.class);

        // The start date uses the default locale and today's date, so it must match the date the
        // app used when granting the membership.
        String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        System.out.println("Membership thank-you: " + visibleTexts(thanks.getWindow().getDecorView()));
        assertEquals("Your Gold membership is now active.", text(thanks, R.id.plan_type));
        // The fee and the six trips are the Gold plan's, the one paymentStep buys.
        assertEquals("999", text(thanks, R.id.fee_paid));
        assertTrue(text(thanks, R.id.transc_id).startsWith("AMZ-"));
        assertTrue(text(thanks, R.id.agm_code).startsWith("AGM"));
        assertEquals(today, text(thanks, R.id.valid_from));
        assertEquals("6", text(thanks, R.id.no_of_trips));
        assertEquals("Amazon Pay", text(thanks, R.id.payment_gateway));
    }

    @Test
    public void aMemberSeesTheMembershipsCouponsAndCopiesOne() throws Exception {
        JSONObject login = member("9876500014");
        String token = login.getString("token");
        // Each loop orders a plan on the server and then reports a successful gateway response for
        // that order's id and amount, which grants it without any screen.
        for (int plan = 1; plan <= 2; plan++) { // Silver and Gold, paid on another device
            JSONObject order = call("/auth/createMembershipOrder", "{\"token\":\"" + token + "\",\"membershipId\":"
                    + plan + ",\"paymentGateway\":\"AMAZON\"}");
            call("/auth/amazonResponse", "{\"sellerOrderId\":\"" + order.getString("orderId") + "\",\"orderTotalAmount\":"
                    + order.getInt("amount") + ",\"status\":\"SUCCESS\",\"amazonOrderId\":\"AMZ-1\"}");
        }
        Home home = openApp();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.tv_email).performClick();
        FragmentUserProfile profile = next(home, FragmentUserProfile.class);
        profile.findViewById(R.id.ll_visit_membership_detail).performClick();
        FragmentMembershipDetail detail = next(profile, FragmentMembershipDetail.class);
        ListView list = detail.findViewById(R.id.membership_list);
        // The cards load from the server, so the test waits for the first one.
        waitUntil("the membership cards", () -> list.getChildCount() > 0);

        View silver = list.getChildAt(0);
        System.out.println("Membership card: " + visibleTexts(silver));
        assertEquals("Silver Membership", text(silver, R.id.plan));
        assertTrue(text(silver, R.id.agm_code).startsWith("AGM-CODE : AGM"));
        GridView coupons = silver.findViewById(R.id.couponGridView);
        // The Silver card has three coupons, and the Gold card checked below has six.
        assertEquals(3, coupons.getChildCount());
        View first = coupons.getChildAt(0);
        assertEquals("Coupon 1", text(first, R.id.coupon_count));
        String code = text(first, R.id.coupon_code);
        // Copying must put the coupon's code on the clipboard and confirm it with a toast.
        first.findViewById(R.id.copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        list.setSelection(1); // scrolled down to the second card
        // After setSelection, the first visible child becomes the Gold card once the list has
        // scrolled.
        waitUntil("the Gold card", () -> text(list.getChildAt(0), R.id.plan).equals("Gold Membership"));
        assertEquals(6, ((GridView) list.getChildAt(0).findViewById(R.id.couponGridView)).getChildCount());
    }

    @Test
    public void noMembershipIsGrantedUnlessTheGatewayReportsItPaid() throws Exception {
        // Without the paying shadow in its config, this test's SDK call fails, so the app shows a
        // failure toast and starts PaymentFailureActivity.
        member("9876500015");
        FragmentPrimePayment payment = paymentStep();
        payment.findViewById(R.id.pay_amazon).performClick();
        AmazonPayActivity amazon = started(payment, AmazonPayActivity.class);
        waitUntil("the Amazon Pay answer", () -> "Payment Failed".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity removes the intent, so the later wait sees only the next screen
        // that starts.
        assertEquals(PaymentFailureActivity.class.getName(), shadowOf(amazon).getNextStartedActivity().getComponent().getClassName());

        // The ePayLater page reports success, but the order is not paid: the server refuses it.
        payment.findViewById(R.id.pay_epaylater).performClick();
        FragmentPrimeEpayPayment epay = started(payment, FragmentPrimeEpayPayment.class);
        ((PrimePaymentCallback) shadowOf((WebView) epay.findViewById(R.id.webview_epaylater))
                .getJavascriptInterface("EpayLater")).success();
        FragmentPrimeSuccess success = next(epay, FragmentPrimeSuccess.class);
        started(success, PaymentFailureActivity.class);
        assertEquals("Payment not received yet", ShadowToast.getTextOfLatestToast());

        // The server confirms that neither path granted a membership.
        JSONObject held = call("/auth/getMembershipDetailOfUser",
                "{\"token\":\"" + SPreferences.getinstance().getToken(app) + "\"}");
        assertEquals("No membership purchased yet", held.getString("message"));
    }

    /** A logged-in user whose profile is complete. */
    private JSONObject member(String mobileNo) throws Exception {
        // The profile is completed on the server and copied into preferences, so the app takes the
        // user as a member with a complete profile and goes straight from Buy now to payment.
        JSONObject login = loggedIn(mobileNo);
        call("/auth/updateProfileUserApp", "{\"token\":\"" + login.getString("token")
                + "\",\"userName\":\"Asha\",\"emailId\":\"asha@example.com\"}");
        SPreferences.getinstance().setUser(app, "Asha");
        SPreferences.getinstance().setEmail(app, "asha@example.com");
        return login;
    }

    /** The plans from the drawer, Buy now on the middle plan, as a member with a complete profile. */
    private FragmentPrimePayment paymentStep() {
        FragmentAhaPrime plans = plans(openApp());
        // With a complete profile, Buy now on the preselected Gold plan skips login and goes to
        // payment.
        plans.findViewById(R.id.join_now).performClick();
        return next(plans, FragmentPrimePayment.class);
    }

    private FragmentAhaPrime plans(Home home) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.aha_prime, 0);
        FragmentAhaPrime plans = next(home, FragmentAhaPrime.class);
        // The button shows "Buy now @" and a price only once the plans are filled in, so the wait
        // is for that text.
        waitUntil("the plans", () -> text(plans, R.id.join_now).startsWith("Buy now @"));
        return plans;
    }

    /** Waits until the activity has started the next one (after a server reply), then starts it. */
    private <T extends Activity> T started(Activity from, Class<T> expected) {
        // peekNextStartedActivity leaves the intent in place for next to start.
        waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /**
     * The same lookup as below, for a whole activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
