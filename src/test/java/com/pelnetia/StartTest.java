/*
 * Drives the app's launch path under Robolectric: the screen Home shows first, the splash screen's
 * permission request, the drawer for a logged-in user, and the back key on the booking form. The
 * tests rely on helpers of the AppTestCase base (openApp, waitUntil, loggedIn, next, visibleTexts)
 * and on state kept in the static URL.API_KEY and in SPreferences. Each test clears such a value
 * before opening the app, so a later wait can tell a freshly fetched value from a leftover one.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import com.pelnetia.Controller.BookingHistory.FragmentBookingHistory;
import com.pelnetia.Controller.Fragment.About.FragmentAbout;
import com.pelnetia.Controller.Fragment.AhaCoin.FragmentAhaCoin;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrime;
import com.pelnetia.Controller.Fragment.Book.FragmentBook;
import com.pelnetia.Controller.Fragment.Faq.FragmentFAQ;
import com.pelnetia.Controller.Fragment.Offers.FragmentOffers;
import com.pelnetia.Controller.Fragment.SplashActivity;
import com.pelnetia.Controller.Fragment.notifications.NotificationActivity;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Utils.SPreferences;
import com.pelnetia.Utils.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * The start: SplashActivity goes on to Home, which shows the booking form; the drawer and the back key.
 */
public class StartTest extends AppTestCase {

    @Test
    public void theAppOpensOnTheBookingFormAndFetchesItsSettings() {
        // Emptying the key first means the wait below passes only if it is filled in during this
        // run.
        URL.API_KEY = "";
        Home home = openApp();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FragmentBook);
        waitUntil("the Places key from initCustomerApp", () -> !URL.API_KEY.isEmpty());
        // Printed for inspection only; nothing is asserted about these texts.
        System.out.println("Start screen: " + visibleTexts(home.getWindow().getDecorView()));
    }

    @Test
    public void aPermissionDeniedInTheSystemDialogIsAskedForAgain() {
        // Denying CALL_PHONE makes the splash screen request permissions, so there is a request to
        // read back.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permissions exactly as the splash screen asked for them; the results array below is
        // built to the same length and order.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE); // all allowed but storage
        int[] results = new int[asked.length];
        // Only the last requested permission is reported denied; every other entry stays 0, which
        // is PERMISSION_GRANTED.
        results[asked.length - 1] = PackageManager.PERMISSION_DENIED;
        // The callback is called directly with the results built above, as the system would after
        // its dialog.
        splash.onRequestPermissionsResult(2748, asked, results);
        assertEquals("The app can not work properly without having all these permissions.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aLoggedInUsersCoinsAreFetchedAndTheDrawerOpensEachScreenAndLogsOut() throws Exception {
        loggedIn("9876500001");
        SPreferences.getinstance().setUser(app, "Asha");
        // Clearing the stored coins lets the wait below prove that they were fetched after start.
        SPreferences.getinstance().setLoyaltyPoint(app, "");

        Home home = openApp();
        waitUntil("the coins from getLoyaltyInfo", () -> !SPreferences.getinstance().getLoyaltyPoint(app).isEmpty());

        NavigationView drawer = home.findViewById(R.id.navigation_view);
        Menu menu = drawer.getMenu();
        assertTrue(menu.findItem(R.id.logout).isVisible());
        // items and screens are parallel arrays: the i-th menu item is expected to start an
        // activity of the i-th class, Fragment-named classes included.
        int[] items = {R.id.Tripdetails, R.id.ahaCoins, R.id.aha_prime, R.id.about, R.id.faq, R.id.notification, R.id.offerzone};
        Class<?>[] screens = {FragmentBookingHistory.class, FragmentAhaCoin.class, FragmentAhaPrime.class, FragmentAbout.class,
                FragmentFAQ.class, NotificationActivity.class, FragmentOffers.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            // Each action is checked against the next started activity, so every item must start
            // exactly one activity.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }

        // Logout shows a confirmation dialog, and only its yes button clears the session.
        menu.performIdentifierAction(R.id.logout, 0);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes)).performClick();
        assertEquals("", SPreferences.getinstance().getToken(app));
        // The test expects logout to start Home again; in that new instance the logout item is
        // hidden.
        Home again = next(home, Home.class);
        assertFalse(((NavigationView) again.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.logout).isVisible());
    }

    @Test
    public void backOnTheBookingFormAsksToTouchAgainToExit() {
        Home home = openApp();
        // Lets pending main-thread work finish first, so that the back press reaches the settled
        // booking form.
        ShadowLooper.idleMainLooper();
        home.onBackPressed();
        assertEquals("Touch again to exit", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and does not finish the activity.
        assertFalse(home.isFinishing());
    }
}
