/*
 * Walks the app's drawer screens and its push services under Robolectric, and checks each screen
 * against what the test server returns: the coin balance, history, referral share and terms; the
 * notification rows and where they lead; the help questions with their answer panel and the about
 * screen; the notifications a push posts; and the token a new push registration stores. Most tests
 * open Home, pick an item from the NavigationView menu, take the started screen with next, and use
 * waitUntil where a screen fills itself from a server reply. The private helpers at the end
 * deliver a push, press a dialog's OK, find the service the manifest registers for an action, and
 * send a real tap.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pelnetia.Controller.BookingHistory.FragmentBookingHistory;
import com.pelnetia.Controller.Fragment.About.FragmentAbout;
import com.pelnetia.Controller.Fragment.AhaCoin.AhaCoinTandCActivity;
import com.pelnetia.Controller.Fragment.AhaCoin.FragmentAhaCoin;
import com.pelnetia.Controller.Fragment.Book.CheckInterstitialTagActivity;
import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.Controller.Fragment.Faq.FragmentFAQ;
import com.pelnetia.Controller.Fragment.Offers.FragmentOffers;
import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.Controller.Fragment.Register.OtpActivity;
import com.pelnetia.Controller.Fragment.notifications.NotificationActivity;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Controller.gcm.FirebaseIDService;
import com.pelnetia.Controller.gcm.MyFirebaseMessagingService;
import com.pelnetia.Utils.SPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The remaining drawer screens (coins, notifications, help, about) and the push services.
 */
public class CoinsNotificationsHelpTest extends AppTestCase {

    @Test
    public void coinsShowTheBalanceAndHistoryShareTheReferralCodeAndFillInTheTerms() throws Exception {
        // The referral code is read from the login reply and stored in preferences, so the coins
        // screen has a code to show and share.
        String code = loggedIn("9876513001").getJSONObject("userdetail").getString("referralCode");
        SPreferences.getinstance().setReferralCode(app, code);
        // A second number signs up with that code, and the first user's 150-coin balance and the
        // REFERRAL history row checked below depend on this sign-up.
        call("/auth/sendOtpUserApp1", "{\"mobileNo\":\"9876513002\"}"); // a friend signs up with the code
        call("/auth/userLoginUserApp1", "{\"mobileNo\":\"9876513002\",\"otp\":\"" + server.lastOtp("9876513002")
                + "\",\"referralCode\":\"" + code + "\"}");

        Home home = openApp();
        // The balance is polled from preferences because Home fetches it in the background.
        // Opening the coins screen before the fetch lands would show an older value.
        waitUntil("the balance from getLoyaltyInfo", () -> SPreferences.getinstance().getLoyaltyPoint(app).equals("150"));
        drawer(home).performIdentifierAction(R.id.ahaCoins, 0);
        FragmentAhaCoin coins = next(home, FragmentAhaCoin.class);
        // The history view turns VISIBLE only after the history reply is bound. The extra 100 ms
        // of looper time lets posted layout work finish before the texts are collected.
        waitUntil("the history from loyaltyHistory", () -> coins.findViewById(R.id.history).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The referral was earned during this run, so its row carries today's date in the system
        // zone. The date is formatted as a three-letter month, a two-digit day, a comma and the
        // year, with no space after the comma.
        String today = LocalDate.now(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMM dd,yyyy"));
        List<String> texts = visibleTexts(coins.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("150", code, "REFERRAL", today)));
        assertTrue(texts.contains("Invite your friend to sign up on AHA website/app with the referral code and earn 150 AHA coins for yourself & your friend"));

        // Share starts an ACTION_SEND intent itself rather than a chooser. Its text offers the
        // friend 100 coins, while the sharer earns 150.
        coins.findViewById(R.id.share).performClick();
        Intent share = shadowOf(coins).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code " + code + " to earn 100 AHA Coins"));

        // The terms link opens a separate activity, and its lines are compared word for word,
        // including the double space in the first rule.
        coins.findViewById(R.id.t_and_c).performClick();
        AhaCoinTandCActivity terms = next(coins, AhaCoinTandCActivity.class);
        texts = visibleTexts(terms.getWindow().getDecorView());
        assertTrue(texts.contains("2. Maximum 10% of trip fare(INR)  as AHA coins can be redeemed per booking"));
        assertTrue(texts.toString().contains("up to 500AHA Coins per round trip"));
        assertTrue(texts.toString().contains("5% of trip fare(INR) or 300 coins"));
        assertTrue(texts.toString().contains("earn 150 AHA Coins on each successful referral, whereas the new user referred also get 100"));
    }

    @Test
    public void notificationsListTheServersEntriesAndOpenTheBlogOrTheOfferZone() {
        Home home = openApp();
        drawer(home).performIdentifierAction(R.id.notification, 0);
        NotificationActivity screen = next(home, NotificationActivity.class);
        ListView list = screen.findViewById(R.id.notification_recycler);
        // The adapter is set only once the notification list reply arrives, so a null adapter
        // means that reply is still pending.
        waitUntil("the list from getNotification", () -> list.getAdapter() != null);
        View blog = null, offer = null;
        int blogAt = -1, offerAt = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built straight from the adapter with no recycled view, so rows are
            // checked even when the ListView has not laid them out. The first text is the heading,
            // the second the detail and the third the time.
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = visibleTexts(row);
            if (texts.get(0).equals("Five weekend getaways by road")) {
                blog = row;
                blogAt = i;
                assertEquals("Short drives for a long weekend", texts.get(1));
                assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
            } else if (texts.get(0).equals("Monsoon getaway")) {
                offer = row;
                offerAt = i;
                assertEquals("Flat \u20b9 250 off weekend trips", texts.get(1));
                // The blog entry has no picture and hides its image view. The offer entry has one
                // and shows it.
                assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
            }
            // Every row, not only the two checked above, must show a time as a two-digit day, a
            // capitalised three-letter month, a four-digit year and a 12-hour time with AM or PM.
            assertTrue(texts.get(2).matches("\\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d [AP]M"));
        }

        // The clicked view, position and id are the blog row found above. The click opens an
        // in-app web page whose WebView loads the entry's link.
        list.performItemClick(blog, blogAt, blogAt);
        CheckInterstitialTagActivity page = next(screen, CheckInterstitialTagActivity.class);
        assertEquals("https://blog.example/weekend-getaways",
                shadowOf((WebView) page.findViewById(R.id.webview_epaylater)).getLastLoadedUrl());
        // Back on that page finishes it, returning to the list for the next click.
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // The offer row opens the offers screen as a new activity, started from the notification
        // screen.
        list.performItemClick(offer, offerAt, offerAt);
        next(screen, FragmentOffers.class);
    }

    @Test
    public void helpShowsACategorysQuestionsAndAnAnswerAndAboutClosesToHome() {
        Home home = openApp();
        drawer(home).performIdentifierAction(R.id.faq, 0);
        FragmentFAQ faq = next(home, FragmentFAQ.class);
        // Choosing the pricing category replaces the question list. The idle gives the
        // RecyclerView time to lay out its four rows before their texts are read.
        faq.findViewById(R.id.pricing).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView questions = faq.findViewById(R.id.questions);
        assertEquals(List.of("How is the total fare/price calculated for an intercity car rental service?",
                "Are there any cancellation charges?", "Are the price/km same for one-way and return-trip booking?",
                "What are the fares for booking of non-AC taxis?"), visibleTexts(questions));

        // Tapping the second row fills the question and answer views. The answer must match the
        // cancellation_charges string resource.
        tap(questions, 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Are there any cancellation charges?", ((TextView) faq.findViewById(R.id.question)).getText().toString());
        assertEquals(faq.getString(R.string.cancellation_charges), ((TextView) faq.findViewById(R.id.answer)).getText().toString());

        // The close button inside the container removes the answer panel, so the answer view is no
        // longer found. The question list still holds its four items.
        faq.findViewById(R.id.container).findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(null, faq.findViewById(R.id.answer));
        assertEquals(4, ((RecyclerView) faq.findViewById(R.id.questions)).getAdapter().getItemCount());

        drawer(home).performIdentifierAction(R.id.about, 0);
        FragmentAbout about = next(home, FragmentAbout.class);
        assertTrue(visibleTexts(about.getWindow().getDecorView()).contains("Cab Rides"));
        about.findViewById(R.id.close).performClick();
        // Closing about starts Home again as a new activity instead of only finishing.
        next(about, Home.class);
    }

    @Test
    public void aPushPostsANotificationWhoseTapOpensTheScreenItsTypeNames() {
        // The manifest must register each service for its Firebase action. service takes the first
        // match in the app's own package.
        assertEquals(MyFirebaseMessagingService.class.getName(), service("com.google.firebase.MESSAGING_EVENT"));
        assertEquals(FirebaseIDService.class.getName(), service("com.google.firebase.INSTANCE_ID_EVENT"));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // A BLOG push opens the in-app web page with the message as its "url" extra. imageUrl is
        // the literal text "null", so the notification is posted without a picture.
        Intent tap = push(service, "{\"notificationType\":\"BLOG\",\"heading\":\"Weekend trips\",\"detail\":\"Five drives\","
                + "\"message\":\"https://blog.example/weekend\",\"imageUrl\":\"null\"}", "Weekend trips", "Five drives");
        assertEquals(CheckInterstitialTagActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://blog.example/weekend", tap.getStringExtra("url"));

        // An OFFERS push opens the offers screen. Its message "undefined" is not used as a link.
        tap = push(service, "{\"notificationType\":\"OFFERS\",\"heading\":\"Monsoon offer\",\"detail\":\"10% off\","
                + "\"message\":\"undefined\"}", "Monsoon offer", "10% off");
        assertEquals(FragmentOffers.class.getName(), tap.getComponent().getClassName());

        // untyped messages open Home, which shows the text; the driver's location request goes on to the bookings
        String request = "Your driver has requested you to share your location.";
        // The notification's saved intent is used as Home's starting intent, so Home starts as it
        // would from a tap and shows the message in a dialog.
        Home home = Robolectric.buildActivity(Home.class, push(service, "{\"message\":\"" + request + "\"}", "Cab Rides", request))
                .setup().get();
        // Pressing OK on the location-request dialog starts the booking history screen.
        assertEquals(request, okOnTheDialog());
        assertEquals(FragmentBookingHistory.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home = Robolectric.buildActivity(Home.class, push(service, "{\"message\":\"Your cab is on its way\"}", "Cab Rides",
                "Your cab is on its way")).setup().get();
        ShadowDialog.getLatestDialog().onBackPressed(); // only OK closes it, and the booking form follows
        // Back leaves the dialog showing, so OK is still pressed afterwards. Only after OK does
        // the container hold the booking form.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your cab is on its way", okOnTheDialog());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentBook);
    }

    @Test
    public void aNewTokenIsStoredAsTheDeviceIdAndTheNextLoginSendsIt() {
        // onNewToken stores the token. The login below must then send it as the device id, which
        // the test server records per number.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-18");
        Home home = openApp();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.iv_profilepic).performClick();
        LoginRegisterActivity login = next(home, LoginRegisterActivity.class);
        ((EditText) login.findViewById(R.id.mobileNumber)).setText("9876513003");
        login.findViewById(R.id.submitLogin).performClick();
        // The OTP screen is started only after the send-OTP reply, so the test waits for a started
        // activity.
        waitUntil("the OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        OtpActivity otp = next(login, OtpActivity.class);
        ((EditText) otp.findViewById(R.id.otpNumber)).setText(server.lastOtp("9876513003"));
        otp.findViewById(R.id.submitOtp).performClick();
        // A non-empty stored token marks the end of the login call, and only then has the server
        // seen the device id.
        waitUntil("the login", () -> !SPreferences.getinstance().getToken(app).isEmpty());
        assertEquals("fcm-token-18", server.deviceId("9876513003"));
    }

    /** Delivers a data message and returns what tapping the one notification it posted starts. */
    private Intent push(MyFirebaseMessagingService service, String data, String title, String text) {
        // Every earlier notification is cancelled first, so the single notification checked below
        // is the one this message posted.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // The service reads the whole payload from one "data" entry holding a JSON string. Title
        // and text are checked from the posted notification's extras.
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.example").addData("data", data).build());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(title, posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent. Its shadow returns the Intent it wraps without
        // firing it, so no screen is started here.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    /**
     * Reads the latest AlertDialog's message and then presses OK. The text is read first because
     * OK closes the dialog, and idling the looper afterwards runs whatever OK posts, such as
     * starting the next screen.
     */
    private static String okOnTheDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private String service(String action) {
        // Asks the package manager which services in this package answer the action. get(0) throws
        // when none does, which fails the calling test.
        return app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0)
                .get(0).serviceInfo.name;
    }

    private static Menu drawer(Home home) {
        // The drawer menu's performIdentifierAction runs the same handler as tapping that item.
        return ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
    }

    /**
     * Sends a down and an up event at the centre of the visible child at the given index.
     * getChildAt counts only laid-out rows, so index 1 means the second row on screen. The row's
     * left and top are relative to the list, matching the coordinates the list expects, and the 50
     * ms gap keeps the touch a tap rather than a long press.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
