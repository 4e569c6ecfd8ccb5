/*
 * Robolectric tests that drive the app's screens by clicks: OTP login and registration from the
 * drawer header, login or skip at booking checkout and from an offer, and editing the profile.
 * Each test first sets state through server calls and SPreferences, then opens Home, moves from
 * screen to screen with next and started, and checks texts, toasts, preferences and server data.
 * The test server supplies each OTP through lastOtp. One test shifts the Joda-Time clock, so
 * realClock must run after every test.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.Offers.DetailsActivity;
import com.pelnetia.Controller.Fragment.Offers.FragmentOffers;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.Controller.Fragment.Register.OtpActivity;
import com.pelnetia.Controller.Fragment.Taxis.ListTaxiActivity;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.Controller.Fragment.UserProfile.FragmentUserProfile;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Utils.SPreferences;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Logging in and registering by OTP from the drawer and at checkout, and the user profile.
 */
public class LoginTest extends AppTestCase {

    /**
     * DateTimeUtils holds a static offset. The resend test moves it 61 seconds ahead, and without
     * this reset later tests in the same JVM would run on the shifted clock.
     */
    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void aNewNumberRegistersFromTheDrawerWithAReferralCode() throws Exception {
        // A second number is registered first only to get a referral code from its login reply.
        // Emptying the token and mobile number afterwards makes the app start logged out with an
        // empty number field.
        String referral = loggedIn("9876500002").getJSONObject("userdetail").getString("referralCode");
        SPreferences.getinstance().setToken(app, "");
        SPreferences.getinstance().setMobileno(app, "");
        Home home = openApp();
        // While logged out, the header's profile picture is what leads to the login screen.
        header(home).findViewById(R.id.iv_profilepic).performClick();
        LoginRegisterActivity login = next(home, LoginRegisterActivity.class);

        EditText number = login.findViewById(R.id.mobileNumber);
        login.findViewById(R.id.submitLogin).performClick();
        assertEquals("Please enter your mobile number", number.getError().toString());
        // Five digits is too short, so the error changes from the empty-field message to the
        // invalid-number one.
        number.setText("98765");
        login.findViewById(R.id.submitLogin).performClick();
        assertEquals("Please Enter valid mobile number", number.getError().toString());

        number.setText("9876500001");
        login.findViewById(R.id.submitLogin).performClick();
        OtpActivity otp = started(login, OtpActivity.class);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.referralLayout).getVisibility());
        EditText code = otp.findViewById(R.id.otpNumber);
        code.setText("0000");
        otp.findViewById(R.id.submitOtp).performClick(); // the server checks the code: it sent none to the app
        // The refusal comes back asynchronously as a toast, so the test waits for it instead of
        // asserting at once.
        waitUntil("the server's refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A refused OTP must store no token.
        assertEquals(0, SPreferences.getinstance().getToken(app).length());

        // The right code comes from the server's record for this number, and the referral code is
        // entered before submitting.
        code.setText(server.lastOtp("9876500001"));
        ((EditText) otp.findViewById(R.id.referralCode)).setText(referral);
        otp.findViewById(R.id.submitOtp).performClick();
        // A successful OTP starts Home again, now logged in.
        Home after = started(otp, Home.class);
        assertTrue(SPreferences.getinstance().getToken(app).length() > 0);
        assertEquals("9876500001", SPreferences.getinstance().getMobileno(app));
        System.out.println("Drawer after registering: " + visibleTexts(header(after)));
        assertEquals(View.GONE, header(after).findViewById(R.id.iv_profilepic).getVisibility());
        assertEquals("Profile", text(header(after), R.id.tv_email)); // a new user's name is still the number
        // The referrer's loyalty points are read back from the server by its login id.
        int coins = call("/travel/getLoyaltyInfo", "{\"loginId\":\"9876500002\"}").getJSONObject("loyaltyPoint").getInt("loyaltyPoint");
        assertEquals(150, coins); // the referrer's reward: the code went with the login
    }

    @Test
    public void anExistingUserLogsInFromTheDrawerWithAResentOtp() throws Exception {
        // The number is logged in on the server and given a profile name in lower case, so the
        // later login brings that name back.
        String token = loggedIn("9876500003").getString("token");
        call("/auth/updateProfileUserApp", "{\"token\":\"" + token + "\",\"userName\":\"asha\",\"emailId\":\"asha@mail.example\"}");
        SPreferences.getinstance().setToken(app, "");
        Home home = openApp();
        header(home).findViewById(R.id.iv_profilepic).performClick();
        LoginRegisterActivity login = next(home, LoginRegisterActivity.class);
        assertEquals("9876500003", text(login.getWindow().getDecorView(), R.id.mobileNumber));
        login.findViewById(R.id.submitLogin).performClick();
        OtpActivity otp = started(login, OtpActivity.class);
        // The referral field is hidden for a number that already exists.
        assertEquals(View.GONE, otp.findViewById(R.id.referralLayout).getVisibility());

        // The first code is kept so the wait below can tell when a new one has replaced it.
        String first = server.lastOtp("9876500003");
        otp.findViewById(R.id.resendOtp).performClick(); // within the minute: the timer shakes
        // A shake shows up as an animation attached to the timer view.
        assertTrue(otp.findViewById(R.id.otptimer).getAnimation() != null);
        // Moving the Joda-Time clock 61 seconds ahead passes the one-minute window, so the second
        // resend sends a new code.
        DateTimeUtils.setCurrentMillisOffset(61_000);
        otp.findViewById(R.id.resendOtp).performClick();
        long sent = System.currentTimeMillis(); // a new OTP equal to the old one by chance is taken either way
        // The wait ends when a different code is recorded, or after three seconds of real time if
        // the new code happens to equal the first.
        waitUntil("the resent OTP", () -> !first.equals(server.lastOtp("9876500003")) || System.currentTimeMillis() > sent + 3000);
        EditText code = otp.findViewById(R.id.otpNumber);
        // Each attempt clears the error, types the latest code and submits. No error left on the
        // field means the screen accepted it, so a late or changed code is still picked up.
        waitUntil("the screen to take it", () -> {
            code.setError(null);
            code.setText(server.lastOtp("9876500003"));
            otp.findViewById(R.id.submitOtp).performClick();
            return code.getError() == null;
        });
        Home after = started(otp, Home.class);
        // The header shows the saved name with its first letter in upper case.
        assertEquals("Asha", text(header(after), R.id.tv_email));
        // The email comes from the server's profile and is stored in preferences on login.
        assertEquals("asha@mail.example", SPreferences.getinstance().getEmail(app));
    }

    @Test
    public void aZeroAdvanceBookingIsMadeBySkippingLoginOrAfterIt() {
        ListTaxiActivity taxis = confirmScreen("9876500004");
        // The advance button sends a logged-out user to the login screen, which shows the payment
        // header at checkout.
        taxis.findViewById(R.id.bt_payAdvance).performClick();
        LoginRegisterActivity login = next(taxis, LoginRegisterActivity.class);
        System.out.println("Checkout login: " + visibleTexts(login.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.payment_header).getVisibility());

        // Skipping books the trip without a login, so the stored token stays empty.
        login.findViewById(R.id.skip).performClick();
        assertBooked(started(login, ThankYou.class));
        assertEquals("", SPreferences.getinstance().getToken(app));

        // The login screen is still open after the skip, so its login button leads to the OTP
        // screen for the number entered on the form.
        login.findViewById(R.id.login).performClick();
        OtpActivity otp = started(login, OtpActivity.class);
        ((EditText) otp.findViewById(R.id.otpNumber)).setText(server.lastOtp("9876500004"));
        otp.findViewById(R.id.submitOtp).performClick();
        assertBooked(started(otp, ThankYou.class));
        // A login at checkout books the trip and also stores a token.
        assertTrue(SPreferences.getinstance().getToken(app).length() > 0);
    }

    @Test
    public void theFullFareGoesOnToPaymentBySkippingLoginOrAfterIt() {
        ListTaxiActivity taxis = confirmScreen("9876500005");
        // The label's "Pay Full " prefix is removed, so "Pay Full X" leaves X, the amount the
        // payment screen must show.
        String full = text(taxis.getWindow().getDecorView(), R.id.pay_full_text).replace("Pay Full ", "");
        taxis.findViewById(R.id.bt_fullAdvance).performClick();
        LoginRegisterActivity login = next(taxis, LoginRegisterActivity.class);
        login.findViewById(R.id.skip).performClick();
        // Skipping puts the payment fragment into the login activity's own container.
        assertPayment(login, "Bengaluru \u2192 Mysuru", "Pay Full", full, "Pickup: 12 MG Road, Bengaluru");

        // Popping the payment fragment brings back the login screen so its login button can be
        // clicked.
        login.getSupportFragmentManager().popBackStackImmediate();
        login.findViewById(R.id.login).performClick();
        OtpActivity otp = started(login, OtpActivity.class);
        ((EditText) otp.findViewById(R.id.otpNumber)).setText(server.lastOtp("9876500005"));
        otp.findViewById(R.id.submitOtp).performClick();
        // After the OTP, the payment fragment opens inside the OTP activity rather than as a new
        // activity, so the wait watches its container.
        waitUntil("the payment screen", () -> otp.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertPayment(otp, "Bengaluru \u2192 Mysuru", "Pay Full", full, "Pickup: 12 MG Road, Bengaluru");
    }

    @Test
    public void anOfferGoesOnToPaymentBySkippingLoginOrAfterIt() {
        Home home = openApp();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.offerzone, 0);
        FragmentOffers offers = next(home, FragmentOffers.class);
        ListView deals = offers.findViewById(R.id.offerRecycler);
        // The offers arrive from the server, so the test waits until the list has rows.
        waitUntil("the offers", () -> deals.getChildCount() > 0);
        deals.performItemClick(deals.getChildAt(0), 0, 0);
        DetailsActivity details = started(offers, DetailsActivity.class);
        ((EditText) details.findViewById(R.id.et_your_name)).setText("Asha");
        ((EditText) details.findViewById(R.id.et_your_email)).setText("asha@mail.example");
        ((EditText) details.findViewById(R.id.et_moblie_no)).setText("9876500006");
        ((EditText) details.findViewById(R.id.et_pickup_address)).setText("12 MG Road, Bengaluru");
        ((CheckBox) details.findViewById(R.id.checkBox)).setChecked(true);
        // The offer's base fare is read here and must come back as the amount on the payment
        // screen.
        String price = text(details.getWindow().getDecorView(), R.id.baseFare);
        details.findViewById(R.id.bt_pay).performClick();
        LoginRegisterActivity login = next(details, LoginRegisterActivity.class);

        login.findViewById(R.id.skip).performClick();
        // A skip from an offer shows the offer price label in place of the full-fare label.
        assertPayment(login, "Bengaluru \u2192 Mysuru", "Offer price", price, "Pickup: 12 MG Road, Bengaluru");
        login.getSupportFragmentManager().popBackStackImmediate();
        login.findViewById(R.id.login).performClick();
        OtpActivity otp = started(login, OtpActivity.class);
        ((EditText) otp.findViewById(R.id.otpNumber)).setText(server.lastOtp("9876500006"));
        otp.findViewById(R.id.submitOtp).performClick();
        waitUntil("the payment screen", () -> otp.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertPayment(otp, "Bengaluru \u2192 Mysuru", "Offer price", price, "Pickup: 12 MG Road, Bengaluru");
    }

    @Test
    public void theProfileFromTheDrawerSavesTheNameAndEmail() throws Exception {
        loggedIn("9876500007");
        Home home = openApp();
        // When logged in, the header's name view opens the profile.
        header(home).findViewById(R.id.tv_email).performClick();
        FragmentUserProfile profile = next(home, FragmentUserProfile.class);
        View screen = profile.getWindow().getDecorView();
        assertEquals("9876500007", text(screen, R.id.et_number));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_visit_membership_detail).getVisibility());

        EditText name = profile.findViewById(R.id.et_name);
        EditText mail = profile.findViewById(R.id.et_mail);
        // With an empty name the check stops at a toast, before the email is looked at.
        profile.findViewById(R.id.ll_updateprofile).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        name.setText("asha rao");
        // An address with nothing after the @ is refused with an error on the email field.
        mail.setText("asha@");
        profile.findViewById(R.id.ll_updateprofile).performClick();
        assertEquals("Invalid email", mail.getError().toString());

        mail.setText("asha@mail.example");
        profile.findViewById(R.id.ll_updateprofile).performClick();
        // A valid update returns to Home and shows a success toast.
        Home after = started(profile, Home.class);
        assertEquals("Profile Update Successfully", ShadowToast.getTextOfLatestToast());
        // The header upper-cases only the first letter, so "asha rao" becomes "Asha rao".
        assertEquals("Asha rao", text(header(after), R.id.tv_email));

        header(after).findViewById(R.id.tv_email).performClick();
        View again = next(after, FragmentUserProfile.class).getWindow().getDecorView();
        System.out.println("Profile reopened: " + visibleTexts(again));
        // On reopening, the title shows the capitalised name while the fields show the number,
        // name and email as saved.
        assertEquals(List.of("Asha rao", "9876500007", "asha rao", "asha@mail.example"),
                List.of(text(again, R.id.tv_UserId), text(again, R.id.et_number), text(again, R.id.et_name), text(again, R.id.et_mail)));
    }

    /** Searches the last cities kept on the form, takes the first cab without a plan and fills in the contact form. */
    private ListTaxiActivity confirmScreen(String mobile) {
        // The cities are stored in preferences, so Home's search form starts filled with them.
        SPreferences.getinstance().setNewFromCity(app, "Bengaluru");
        SPreferences.getinstance().setNewToCity(app, "Mysuru");
        Home home = openApp();
        home.findViewById(R.id.bt_search).performClick();
        ListTaxiActivity taxis = started(home, ListTaxiActivity.class);
        // Running the main looper lets queued work fill the taxi list before its adapter is read.
        ShadowLooper.idleMainLooper();
        ListView list = taxis.findViewById(R.id.taxi_list);
        // The row view comes from the adapter, so the click does not depend on the list having
        // laid out its children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The looper is run again so the contact form is shown before its fields are filled.
        ShadowLooper.idleMainLooper();
        taxis.findViewById(R.id.clear_prime).performClick();
        ((EditText) taxis.findViewById(R.id.et_your_name)).setText("Asha");
        ((EditText) taxis.findViewById(R.id.et_your_email)).setText("asha@mail.example");
        ((EditText) taxis.findViewById(R.id.et_moblie_no)).setText(mobile);
        ((EditText) taxis.findViewById(R.id.et_pickup_address)).setText("12 MG Road, Bengaluru");
        ((EditText) taxis.findViewById(R.id.et_drop_address)).setText("5 Palace Road, Mysuru");
        return taxis;
    }

    /**
     * A booked trip shows the route, the one-way trip type and an advance of ₹ 0.
     */
    private void assertBooked(ThankYou thanks) {
        View shown = thanks.getWindow().getDecorView();
        System.out.println("Thank you: " + visibleTexts(shown));
        assertEquals(List.of("Bengaluru", "Mysuru", "oneWay", "\u20b9 0"),
                List.of(text(shown, R.id.pickup), text(shown, R.id.toCity), text(shown, R.id.trip), text(shown, R.id.advance_paid)));
        // The date must be a two-digit day, a capitalised three-letter month and a four-digit
        // year, separated by dashes.
        assertTrue(text(shown, R.id.trip_dates).matches("\\d\\d-[A-Z][a-z]{2}-\\d{4}"));
    }

    /**
     * Running the looper commits pending fragment transactions. containsAll then checks only that
     * each expected text is shown somewhere, in any order and among other texts.
     */
    private void assertPayment(AppCompatActivity host, String... expected) {
        ShadowLooper.idleMainLooper();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPayment);
        List<String> shown = visibleTexts(host.findViewById(R.id.container));
        System.out.println("Payment: " + shown);
        assertTrue(shown.toString(), shown.containsAll(List.of(expected)));
    }

    /** Waits for the server's reply to start the next screen, and starts it. */
    private <T extends Activity> T started(Activity from, Class<T> expected) {
        // peekNextStartedActivity reads the started intent without removing it, so next can still
        // take it.
        waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    private static View header(Home home) {
        // The drawer has a single header, at index 0.
        return ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    private static String text(View root, int id) {
        // Fails with a cast error if the id is not a TextView and with a null pointer if the id is
        // not in the tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
