/*
 * Drives Home's booking search end to end against the local server. Each test opens the app and
 * picks cities in the location search fragment. It then sets dates or time on their own screens
 * and checks what the form, the taxi list and its cards show. Replacing the default time zone
 * before each test fixes the clock, whatever the machine's time, and the saved zone is put back
 * after. A shadowed Geocoder puts every position in Mysuru, and the fragment's static picks are
 * cleared, so no test sees another's choices.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.BO.Route;
import com.pelnetia.Controller.Fragment.Book.CheckInterstitialTagActivity;
import com.pelnetia.Controller.Fragment.Book.FeaturedOfferTncActivity;
import com.pelnetia.Controller.Fragment.Book.GetSearchLocationFragment;
import com.pelnetia.Controller.Fragment.Book.SelectDateActivity;
import com.pelnetia.Controller.Fragment.Book.SelectReturnDate;
import com.pelnetia.Controller.Fragment.Book.SelectTimeActivity;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FareBreakupDeatilsActivity;
import com.pelnetia.Controller.Fragment.ConfirmBooking.FragmentConfirmBooking;
import com.pelnetia.Controller.Fragment.Taxis.ListTaxiActivity;
import com.pelnetia.Controller.Home.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Booking search from the form: cities, dates, time, the taxi list and the offers on it. The clock
 * reads 10:00 local, so the earliest pickup (now + 3 h) is 01:15 PM today.
 */
@Config(shadows = BookingSearchTest.DeviceGeocoder.class)
public class BookingSearchTest extends AppTestCase {
    /**
     * The machine's zone, saved for restoreClock; setClock replaces the default for the whole JVM,
     * not only this test.
     */
    private TimeZone zone;

    /** The device's geocoder: every position lies in Mysuru. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Ignores the coordinates and maxResults and gives one address with locality Mysuru; the
         * current-location test expects that name in the search field.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Mysuru");
            return List.of(address);
        }
    }

    @Before
    public void tenInTheMorning() {
        zone = TimeZone.getDefault();
        // 600 minutes is 10:00; setClock finds the zone offset that makes the local clock read it.
        setClock(10 * 60);
        // A fresh process: no pick from an earlier run.
        GetSearchLocationFragment.fromAdd = GetSearchLocationFragment.toAdd = GetSearchLocationFragment.firstCity = null;
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock to the given minute of the day, on the same date as 10:00. */
    private void setClock(int minuteOfDay) {
        // Minutes since UTC midnight, e.g. 840 at 14:00 UTC.
        long utc = System.currentTimeMillis() / 60000 % (24 * 60);
        // The first part is the offset that makes local time 10:00, folded into -720..719 so the
        // date moves by at most half a day. With utc 840: (600 - 840) % 1440 = -240, plus 2160 is
        // 1920, % 1440 is 480, minus 720 is -240. minuteOfDay - 600 is then added: for 685 the
        // shift is -155, and 14:00 UTC less 2 h 35 reads 11:25.
        long shift = ((10 * 60 - utc) % 1440 + 1440 + 720) % 1440 - 720 + minuteOfDay - 10 * 60;
        // Offset in milliseconds, the shift times 60000; Calendar.getInstance and
        // SimpleDateFormat, as used by day() and choose(DatePicker), read this default zone.
        TimeZone.setDefault(new SimpleTimeZone((int) shift * 60000, "Local"));
    }

    @Test
    public void oneWaySearchListsTheTaxisWithFaresAndEditKeepsTheSearch() {
        Home home = openApp();
        // The offer text must show before the picks start, so the form's replies at start don't
        // land in the middle of them.
        waitUntil("the featured offers", () -> visibleTexts(form(home)).contains("Flat ₹ 100 off"));
        pick(home, R.id.from_layout, "Beng", "Bengaluru, Karnataka, India");
        home.findViewById(R.id.bt_search).performClick();
        // With only the pickup set, search stops at the form's check and shows this toast.
        assertEquals("Please select the drop city", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.to_layout).performClick();
        openSearch(home).autoCompView.setText("Oot");
        openSearch(home).autoCompView.setText("Mysuru"); // typed over within the second: the latest text is searched
        choose(home, "Mysuru, Karnataka, India");
        // No date or time was chosen, so these are the form's defaults under the 10:00 clock.
        assertTrue(visibleTexts(form(home)).containsAll(List.of("Bengaluru, Karnataka, India", "Mysuru, Karnataka, India",
                day(0), "01:15 PM")));

        ListTaxiActivity list = search(home);
        List<String> shown = visibleTexts(list.getWindow().getDecorView());
        // substring(0, 6) keeps the "dd MMM" part of day(0), as the list header shows it; the
        // distance, name and fare come from the first Route in the list's intent.
        assertTrue(shown.containsAll(List.of("Bengaluru", "Mysuru", day(0).substring(0, 6), "| 01:15 PM",
                "| " + route(list).getApproxDistance() + " Kms", route(list).getDisplayName(), "₹ " + route(list).getBaseFare())));

        list.findViewById(R.id.back).performClick();
        // Back from the list starts a new Home, and that form must still hold the same search.
        Home again = next(list, Home.class);
        assertTrue(visibleTexts(form(again)).containsAll(List.of("Bengaluru, Karnataka, India", "Mysuru, Karnataka, India",
                day(0), "01:15 PM")));
        ListTaxiActivity second = search(again);
        second.onBackPressed(); // Back away from the list's own key handling leaves the screen, not an empty one
        assertTrue(second.isFinishing());
    }

    @Test
    public void aCardOpensItsFareBreakupItsOfferTermsAndTheConfirmScreen() {
        Home home = openApp();
        pick(home, R.id.from_layout, "Beng", "Bengaluru, Karnataka, India");
        pick(home, R.id.to_layout, "Mys", "Mysuru, Karnataka, India");
        ListTaxiActivity list = search(home);
        ListView cards = list.findViewById(R.id.taxi_list);
        // The adapter builds the first card directly, so its click targets can be tapped without
        // laying out the list.
        View card = cards.getAdapter().getView(0, null, cards);

        card.findViewById(R.id.fare_deatils_layout).performClick();
        FareBreakupDeatilsActivity breakup = next(list, FareBreakupDeatilsActivity.class);
        // The breakup screen writes the distance with "Km", while the list writes "Kms".
        assertTrue(visibleTexts(breakup.getWindow().getDecorView()).contains(route(list).getApproxDistance() + " Km"));

        card.findViewById(R.id.offer_image).performClick();
        FeaturedOfferTncActivity terms = next(list, FeaturedOfferTncActivity.class);
        // Idling lets work the terms screen posted at start run before its rows are read.
        ShadowLooper.idleMainLooper();
        assertTrue(visibleTexts(terms.findViewById(R.id.detail_recycler)).containsAll(List.of("Valid on one-way and round trips",
                "Maximum discount ₹ 300", "One code per booking")));

        // A tap on the row itself, not on a control in it, opens the confirm step as a fragment in
        // the list's own container.
        cards.performItemClick(card, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentConfirmBooking);
    }

    @Test
    public void aPickupTimeTooEarlyForTheTaxisShowsTheChangeTimeDialog() {
        Home home = openApp();
        pick(home, R.id.from_layout, "Beng", "Bengaluru, Karnataka, India");
        pick(home, R.id.to_layout, "Mys", "Mysuru, Karnataka, India");
        // 685 minutes is 11:25 local on the same date; the form still holds the 01:15 PM it got at
        // 10:00.
        setClock(11 * 60 + 25); // the form waited: 01:15 PM is now within the taxis' 2 h 15 min
        ListTaxiActivity list = search(home);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.change_time_text);
        assertEquals("Listing cabs for 01:45 PM, since cabs for pickup time 01:15 PM are not available.", text.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.strt_ok).performClick();
        // OK takes the later time the dialog offered into the list's pickup header.
        assertEquals("| 01:45 PM", ((TextView) list.findViewById(R.id.pickup_time)).getText().toString());
    }

    @Test
    public void timeDateAndReturnDateComeBackToTheForm() {
        Home home = openApp();
        home.findViewById(R.id.time_layout).performClick();
        SelectTimeActivity time = next(home, SelectTimeActivity.class);
        LinearLayout extra = time.findViewById(R.id.extra_data);
        // The first row is the 13:15 default under the 10:00 clock; the second row, tapped next,
        // comes back as 01:30 PM, 15 minutes later.
        assertEquals("13:15", ((TextView) extra.getChildAt(0)).getText().toString());
        extra.getChildAt(1).performClick();
        time.findViewById(R.id.strt_ok).performClick();
        home = next(time, Home.class);
        assertTrue(visibleTexts(form(home)).containsAll(List.of(day(0), "01:30 PM")));

        home.findViewById(R.id.date_layout).performClick();
        SelectDateActivity date = next(home, SelectDateActivity.class);
        date.findViewById(R.id.round_text).performClick(); // a look at the return screen, then back: still one way
        next(date, SelectReturnDate.class).finish();
        // Two days ahead, then OK starts a new Home, which keeps the 01:30 PM picked before.
        choose(date.findViewById(R.id.datepicker), 2);
        date.findViewById(R.id.strt_ok).performClick();
        home = next(date, Home.class);
        assertTrue(visibleTexts(form(home)).containsAll(List.of(day(2), "01:30 PM")));

        home.findViewById(R.id.date_layout).performClick();
        date = next(home, SelectDateActivity.class);
        // This time the return screen is used: its date, five days ahead, comes back with the
        // earlier departure and a Return label.
        date.findViewById(R.id.round_text).performClick();
        SelectReturnDate back = next(date, SelectReturnDate.class);
        choose(back.findViewById(R.id.datepicker), 5);
        back.findViewById(R.id.strt_ok).performClick();
        home = next(back, Home.class);
        assertTrue(visibleTexts(form(home)).containsAll(List.of("Return", day(2), day(5), "01:30 PM")));
    }

    @Test
    public void multiCityListsItsCitiesAndKeepsItsReturnDateAndViaCities() {
        Home home = openApp();
        // Multi-city mode shows two via fields; the pickup and both vias are picked before any
        // date is set.
        home.findViewById(R.id.tv_multi_city).performClick();
        pick(home, R.id.from_layout, "Beng", "Bengaluru, Karnataka, India");
        pick(home, R.id.via_layout1, "Mys", "Mysuru, Karnataka, India");
        pick(home, R.id.via_layout2, "Oot", "Ooty, Tamil Nadu, India");

        // Return date, then the departure row of the return screen, then back: the form keeps both.
        home.findViewById(R.id.return_layout).performClick();
        SelectReturnDate back = next(home, SelectReturnDate.class);
        choose(back.findViewById(R.id.datepicker), 3);
        back.findViewById(R.id.depart_layout).performClick();
        SelectDateActivity date = next(back, SelectDateActivity.class);
        date.findViewById(R.id.back).performClick();
        home = next(date, Home.class);
        assertTrue(visibleTexts(form(home)).containsAll(List.of("Mysuru, Karnataka, India", "Ooty, Tamil Nadu, India",
                day(0), day(3))));

        ListTaxiActivity list = search(home);
        RecyclerView strip = list.findViewById(R.id.multicity_Name);
        // The strip lists the cities in travel order and ends back at the pickup, each as a bare
        // city name led by two spaces; visibleTexts keeps view order, so the order is checked too.
        assertEquals(List.of("  Bengaluru", "  Mysuru", "  Ooty", "  Bengaluru"), visibleTexts(strip));

        // A full down and up of the back key goes through the list's own key handling, which
        // starts Home again with the multi-city form.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        home = next(list, Home.class);
        assertTrue(visibleTexts(form(home)).containsAll(List.of("Mysuru, Karnataka, India", "Ooty, Tamil Nadu, India", day(0), day(3))));
    }

    @Test
    public void airportTransferSearchesAirportsAndHourlyRentalItsCities() {
        Home home = openApp();
        home.findViewById(R.id.tv_airport).performClick();
        // Airport mode searches airports for the pickup; the list names the pickup by its city and
        // shows the trip type.
        pick(home, R.id.from_layout, "Kemp", "Kempegowda International Airport, Bengaluru, Karnataka, India");
        pick(home, R.id.to_layout, "Mys", "Mysuru, Karnataka, India");
        ListTaxiActivity list = search(home);
        assertTrue(visibleTexts(list.getWindow().getDecorView()).containsAll(List.of("Bengaluru", "Mysuru", "| airportTransfer")));

        list.findViewById(R.id.back).performClick();
        home = next(list, Home.class);
        home.findViewById(R.id.tv_hourly).performClick();
        home.findViewById(R.id.from_layout).performClick();
        GetSearchLocationFragment hourly = openSearch(home);
        // Hourly rental filters a city list held in the fragment's pj field; typing before
        // resultList is set would find nothing, so the test waits for it.
        waitUntil("the city cache", () -> cityCache(hourly) != null);
        hourly.autoCompView.setText("Chen");
        choose(home, "Chennai");
        list = search(home);
        assertTrue(visibleTexts(list.getWindow().getDecorView()).containsAll(List.of("Chennai", "| hourlyRental")));
    }

    @Test
    public void currentLocationSuggestsTheDevicesCityOnceGpsIsOn() {
        Home home = openApp();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the current-location row shows a toast and closes the search
        // without a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.from_layout).performClick();
        openSearch(home).getView().findViewById(R.id.current_location).performClick();
        assertEquals("First Enable Your GPS.", ShadowToast.getTextOfLatestToast());
        waitUntil("the search closed", () -> openSearch(home) == null);

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.30);
        fix.setLongitude(76.64);
        // A last known fix is enough; the shadowed Geocoder turns any coordinates into Mysuru.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        home.findViewById(R.id.from_layout).performClick();
        openSearch(home).getView().findViewById(R.id.current_location).performClick();
        assertEquals("Mysuru", openSearch(home).autoCompView.getText().toString());
        choose(home, "Mysuru, Karnataka, India");
        assertEquals("Mysuru, Karnataka, India", ((TextView) form(home).findViewById(R.id.tv_from)).getText().toString());
    }

    @Test
    public void anInterstitialLinkOpensInItsWebView() {
        Intent link = new Intent(app, CheckInterstitialTagActivity.class).putExtra("url", "https://blog.example/weekend-getaways");
        CheckInterstitialTagActivity page = Robolectric.buildActivity(CheckInterstitialTagActivity.class, link).setup().get();
        // The url extra is loaded into the WebView as given, and Back from the page starts Home.
        assertEquals("https://blog.example/weekend-getaways", shadowOf((WebView) page.findViewById(R.id.webview_epaylater)).getLastLoadedUrl());
        page.onBackPressed();
        next(page, Home.class);
    }

    // ------------------------------------------------------------------ helpers

    private View form(Home home) {
        // Idling first lets pending fragment transactions commit, so the container holds the form
        // now shown.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private GetSearchLocationFragment openSearch(Home home) {
        ShadowLooper.idleMainLooper();
        // Looked up by tag; null once a pick has closed the search, which choose and the GPS test
        // wait for.
        return (GetSearchLocationFragment) home.getSupportFragmentManager().findFragmentByTag("GetSearchLocationFragment");
    }

    /** The cities that hourly rental filters, once getCityCache has answered. */
    private static Object cityCache(GetSearchLocationFragment search) {
        // Read by reflection with setAccessible; a null resultList means the city list has not
        // arrived yet.
        try {
            java.lang.reflect.Field pj = GetSearchLocationFragment.class.getDeclaredField("pj");
            pj.setAccessible(true);
            return ((com.pelnetia.BO.ParseCity) pj.get(search)).resultList;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the city search of a field, types, and taps the suggestion. */
    private void pick(Home home, int field, String typed, String suggestion) {
        home.findViewById(field).performClick();
        openSearch(home).autoCompView.setText(typed);
        choose(home, suggestion);
    }

    private void choose(Home home, String suggestion) {
        GetSearchLocationFragment search = openSearch(home);
        // Running the looper a second ahead lets any delayed search that the typing scheduled
        // fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil("the suggestion " + suggestion, () -> {
            if (search.autoCompView.getAdapter() == null || search.autoCompView.getAdapter().getCount() == 0) {
                // Setting the same text acts as one more keystroke, so a search that came back
                // empty is retried on each pass until suggestions appear.
                search.autoCompView.setText(search.autoCompView.getText()); // typing again
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return false;
            }
            return true;
        });
        search.autoCompView.showDropDown();
        // The popup's list, where the shown suggestions live, is reached through the mPopup field
        // by reflection.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(search.autoCompView, "mPopup")).getListView();
        int position = -1;
        // If a suggestion appears twice the last row wins; no match leaves -1 and fails the assert
        // below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (suggestion.equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue("not suggested: " + suggestion, position >= 0);
        // performItemClick with a freshly built row runs the item click as a tap would; the wait
        // below lasts until the fragment closes.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitUntil("the pick of " + suggestion, () -> openSearch(home) == null);
    }

    private ListTaxiActivity search(Home home) {
        home.findViewById(R.id.bt_search).performClick();
        // The list starts only once the fare reply is handled, so the wait is for a started
        // activity, not a fixed time.
        waitUntil("the fares", () -> shadowOf(home).peekNextStartedActivity() != null);
        ListTaxiActivity list = next(home, ListTaxiActivity.class);
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static Route route(ListTaxiActivity list) {
        // The routes extra the form sent to the list; its first entry gives the values the tests
        // compare with the first card.
        return list.getIntent().<Route>getParcelableArrayListExtra("routes").get(0);
    }

    /** Sets the date picker to today plus the given days. */
    private static void choose(DatePicker picker, int days) {
        Calendar c = Calendar.getInstance();
        // getInstance uses the zone setClock installed, so day zero is the date the 10:00 clock
        // falls on.
        c.add(Calendar.DATE, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Today plus the given days as the form shows it. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Locale.US keeps month names in English, as the form shows them, whatever the machine's
        // locale.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(c.getTime());
    }
}
