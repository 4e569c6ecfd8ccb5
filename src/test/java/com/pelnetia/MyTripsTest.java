/*
 * Drives the My Bookings screens end to end under Robolectric. Each test creates trips through the
 * server API with book(), which signs in on first use and keeps the session token in a field. It
 * then opens the bookings screen from the navigation drawer with myBookings() and inspects or taps
 * rows in the upcoming and past tabs. tab() finds a tab's fragment view, list() finds its
 * RecyclerView and lays it out so rows exist, and tapRow() sends a real touch to a row and returns
 * the activity it started. Tests that book after opening the screen call myBookings() again to see
 * the new bookings.
 */
package com.pelnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.Controller.BookingHistory.FragmentBookingHistory;
import com.pelnetia.Controller.BookingHistory.FragmentHistory;
import com.pelnetia.Controller.BookingHistory.FragmentUpcoming;
import com.pelnetia.Controller.BookingHistory.HistoryBookingActivity;
import com.pelnetia.Controller.Fragment.CreatedBooking.CreatedBooking;
import com.pelnetia.Controller.Fragment.Feedback.FeedbackActivity;
import com.pelnetia.Controller.Fragment.Feedback.FeedbackThankYouActivity;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Controller.RaiseIssue.SelectIssueActivity;
import com.pelnetia.Controller.RaiseIssue.SuggestedIssuesActivity;
import com.pelnetia.Controller.RaiseIssue.ViewIssueActivity;
import com.pelnetia.Utils.SPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

/**
 * My trips: the bookings list, an upcoming booking and what can be done with it, a past booking, issues and feedback.
 */
public class MyTripsTest extends AppTestCase {
    /**
     * Session token set by signIn(). It stays null until the first sign-in of the test, which is
     * how book() knows to sign in.
     */
    private String token;

    /**
     * Logs the test mobile number in through loggedIn and keeps the token for later booking calls.
     * It also stores a user name in SPreferences, which the feedback screen later uses in its
     * greeting.
     */
    private void signIn() throws Exception {
        token = loggedIn("9876510010").getString("token");
        SPreferences.getinstance().setUser(app, "Asha");
    }

    /** Logs a user in if needed and books a Bengaluru to Mysuru trip that starts hours from now (negative: in the past). */
    private JSONObject book(int hours) throws Exception {
        // Tests that call signIn() themselves first skip this step; otherwise the first booking
        // signs in.
        if (token == null) {
            signIn();
        }
        // Device-local time shifted by the offset. For example, hours = -72 gives a pickup three
        // days ago, which lands in the past tab, and hours = 3 gives one three hours ahead.
        LocalDateTime at = LocalDateTime.now(ZoneId.systemDefault()).plusHours(hours);
        // The body is built by hand, so the moment is split into a yyyy-MM-dd date and an HH:mm
        // time. Only the nested booking object of the reply is returned; tests read its id,
        // bookingCode, totalCost, tripStartOtp and its trips object of driver details.
        return call("/travel/startBooking", "{\"token\":\"" + token + "\",\"tripType\":\"oneWay\",\"fromCity\":\"Bengaluru\","
                + "\"toCity\":\"Mysuru\",\"taxiType\":\"AHAComfort\",\"travellerName\":\"Asha\",\"tripDate\":\""
                + at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + "\",\"pickupTime\":\""
                + at.format(DateTimeFormatter.ofPattern("HH:mm")) + "\"}").getJSONObject("booking");
    }

    /** Opens the app and My Bookings from the drawer; waits until both tabs have their lists. */
    private FragmentBookingHistory myBookings() {
        Home home = openApp();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Tripdetails, 0);
        // The drawer item starts the bookings activity, which next() returns as that type.
        FragmentBookingHistory bookings = next(home, FragmentBookingHistory.class);
        // A tab counts as loaded once it shows its empty label or its list has an adapter. The
        // tabs load independently, so waiting for only one could leave the other still blank.
        waitUntil("both lists", () -> loaded(tab(bookings, FragmentUpcoming.class)) && loaded(tab(bookings, FragmentHistory.class)));
        return bookings;
    }

    /**
     * Returns the root view of the first attached fragment of the given class. If there is none,
     * it fails the test rather than returning null.
     */
    private static View tab(FragmentBookingHistory bookings, Class<? extends Fragment> kind) {
        for (Fragment f : bookings.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    /**
     * Either outcome ends loading: an empty result shows the no-data label, and a non-empty one
     * sets an adapter.
     */
    private static boolean loaded(View tab) {
        return tab.findViewById(R.id.tv_NoDataLable).getVisibility() == View.VISIBLE || list(tab).getAdapter() != null;
    }

    /**
     * The upcoming and past tabs use different RecyclerView ids. The upcoming id is tried first,
     * the past id is used when it is absent, and the list is laid out either way so getChildAt can
     * find rows.
     */
    private static RecyclerView list(View tab) {
        RecyclerView upcoming = tab.findViewById(R.id.rv_upcomingtrips);
        return laidOut(upcoming != null ? upcoming : tab.findViewById(R.id.rv_previoustrips));
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Exact 1080 by 1920 specs force a measure and layout pass. A RecyclerView only creates
        // row views during layout, so without this getChildCount would be 0 and getChildAt null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps a row as a finger would, and returns the screen it opened. */
    private <T extends Activity> T tapRow(FragmentBookingHistory bookings, Class<? extends Fragment> kind, int row, Class<T> opens) {
        RecyclerView list = list(tab(bookings, kind));
        View child = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        // The touch lands 10 px inside the row's top-left corner, so it hits that row and not a
        // neighbour. Down and up 50 ms apart form a tap, not a long press, so the row's click
        // handler runs.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, child.getLeft() + 10, child.getTop() + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, child.getLeft() + 10, child.getTop() + 10, 0));
        return next(bookings, opens);
    }

    /**
     * Every visible text of the whole activity window, taken from its decor view.
     */
    private static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    /**
     * Only the most recent toast is compared, so the expected text must be the last toast shown
     * when the condition is checked.
     */
    private void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myBookingsListUpcomingCompletedAndCancelledTrips() throws Exception {
        // Signs in before the screen opens, so the lists fetched belong to this user, who has no
        // bookings yet and sees both empty labels.
        signIn();
        FragmentBookingHistory bookings = myBookings();
        assertTrue(visibleTexts(tab(bookings, FragmentUpcoming.class)).contains("No upcoming trips"));
        assertTrue(visibleTexts(tab(bookings, FragmentHistory.class)).contains("No past trips"));

        // Three bookings: one three days ahead stays upcoming, one four days ahead is cancelled
        // through the API, and one three days back becomes a past trip.
        book(72);
        JSONObject cancelled = book(96);
        call("/auth/userCancelBookingUserApp", "{\"token\":\"" + token + "\",\"bookingId\":\"" + cancelled.get("id") + "\"}");
        book(-72);
        // Reopened so both lists include the bookings just made.
        bookings = myBookings();
        // Only the three-day booking is upcoming: the cancelled one has left this tab.
        assertEquals(1, list(tab(bookings, FragmentUpcoming.class)).getChildCount());
        List<String> upcoming = visibleTexts(list(tab(bookings, FragmentUpcoming.class)));
        List<String> past = visibleTexts(list(tab(bookings, FragmentHistory.class)));
        // The fare checked belongs to the cancelled booking. This works because both forward
        // bookings share the route and cab and so cost the same.
        assertTrue(upcoming.containsAll(List.of("Bengaluru", "Mysuru", "oneWay", String.valueOf(cancelled.get("totalCost")))));
        // Keeping only texts that start with C picks out the status labels. The exact list shows
        // the completed trip placed before the cancelled one.
        assertEquals(List.of("Completed", "Cancelled"), past.stream().filter(t -> t.startsWith("C")).collect(Collectors.toList()));
    }

    @Test
    public void anUpcomingBookingShowsItsDetailsTheDriverOnceAssignedAndCalls() throws Exception {
        // later is three days ahead and soon three hours ahead. The list places soon at row 0 and
        // later at row 1, nearest pickup first.
        JSONObject later = book(72);
        JSONObject soon = book(3);
        FragmentBookingHistory bookings = myBookings();

        CreatedBooking waiting = tapRow(bookings, FragmentUpcoming.class, 1, CreatedBooking.class);
        assertTrue(texts(waiting).contains("PNR: " + later.getString("bookingCode")));
        // Three days out, the booking has no driver yet, so the placeholder text shows instead of
        // driver details.
        assertTrue(texts(waiting).contains("Driver not assigned yet. Driver details will be shared before the trip."));

        CreatedBooking detail = tapRow(bookings, FragmentUpcoming.class, 0, CreatedBooking.class);
        // The trip three hours ahead has a trips object carrying driver name, vehicle registration
        // and contact, all of which the detail screen shows.
        JSONObject trip = soon.getJSONObject("trips");
        assertTrue(texts(detail).containsAll(List.of("PNR: " + soon.getString("bookingCode"), "Bengaluru", "Mysuru",
                "One Way Trip", "AHA Comfort", trip.getString("driverName"), trip.getString("taxiRc"), soon.getString("tripStartOtp"))));
        // Robolectric records the intent instead of dialing. The driver button's data is tel:
        // followed by the driverContact from the booking reply.
        detail.findViewById(R.id.callDriver).performClick();
        assertEquals("tel:" + trip.getString("driverContact"), shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.aha_support).performClick();
        Intent support = shadowOf(detail).getNextStartedActivity();
        // The support button uses ACTION_CALL with a fixed number rather than one taken from the
        // booking.
        assertEquals(Intent.ACTION_CALL, support.getAction());
        assertEquals("tel:8000000000", support.getData().toString());
    }

    @Test
    public void cancellingABookingMovesItToThePastTabButATripUnderWayStays() throws Exception {
        // A trip that started an hour ago is under way and stays in the upcoming tab at row 0,
        // ahead of the trip three days out at row 1.
        book(-1);
        book(72);
        FragmentBookingHistory bookings = myBookings();
        CreatedBooking underWay = tapRow(bookings, FragmentUpcoming.class, 0, CreatedBooking.class);
        underWay.findViewById(R.id.cancel_booking).performClick();
        // Confirming in the dialog sends the cancel. The server refuses because the booking is
        // ONTRIP, and the screen shows its message as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast("A booking in status ONTRIP cannot be cancelled");

        CreatedBooking detail = tapRow(bookings, FragmentUpcoming.class, 1, CreatedBooking.class);
        detail.findViewById(R.id.cancel_booking).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast("Booking cancelled successfully.");
        // After a successful cancel the detail screen goes back to Home.
        next(detail, Home.class);

        bookings = myBookings();
        // Only the under-way trip is left in the upcoming tab, and the cancelled one now shows
        // under past trips.
        assertEquals(1, list(tab(bookings, FragmentUpcoming.class)).getChildCount());
        assertTrue(visibleTexts(list(tab(bookings, FragmentHistory.class))).contains("Cancelled"));
    }

    @Test
    public void myLocationIsSharedWithTheDriverAndTheDriversIsRequested() throws Exception {
        String driver = book(3).getJSONObject("trips").getString("driverName");
        CreatedBooking detail = tapRow(myBookings(), FragmentUpcoming.class, 0, CreatedBooking.class);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS switched off, tapping share shows a dialog asking to turn it on instead of
        // sending anything.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        detail.findViewById(R.id.shareLocation).performClick();
        assertEquals("Please turn on your GPS to get the Location.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        // A last known GPS fix lets sharing proceed straight away, without waiting for a location
        // update.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        detail.findViewById(R.id.shareLocation).performClick();
        // The toast names the driver from the booking reply, which shows the share went to that
        // trip's driver.
        waitForToast("Location shared with " + driver);
        detail.findViewById(R.id.req_location).performClick();
        waitForToast("We have asked " + driver + " to share the location");
    }

    @Test
    public void aPastBookingShowsItsFareAndItsInvoiceIsEmailed() throws Exception {
        // Three days back, so the booking appears in the past tab at row 0.
        JSONObject trip = book(-72);
        FragmentBookingHistory bookings = myBookings();
        // A long press on the past row asks for the invoice by email. Its only visible result is
        // the toast.
        list(tab(bookings, FragmentHistory.class)).getChildAt(0).performLongClick();
        waitForToast("Invoice Sent Successfully");

        HistoryBookingActivity past = tapRow(bookings, FragmentHistory.class, 0, HistoryBookingActivity.class);
        assertTrue(texts(past).containsAll(List.of("PNR: " + trip.getString("bookingCode"), "\u20b9" + trip.get("totalCost"),
                "AHA Comfort", "Your trip with " + trip.getJSONObject("trips").getString("driverName"), "Rate this trip")));
        // An unrated trip shows no stars; the rating test checks the opposite after a rating.
        assertFalse(past.findViewById(R.id.star_layout).isShown());
    }

    @Test
    public void anIssueIsRaisedOnATripThenListedAndCommentedOn() throws Exception {
        book(72);
        CreatedBooking detail = tapRow(myBookings(), FragmentUpcoming.class, 0, CreatedBooking.class);
        // On a booking without issues, Report issue opens the form for raising one.
        detail.findViewById(R.id.Report_issue).performClick();
        // The form starts only after an asynchronous step, so the started intent is awaited before
        // next() takes it.
        waitUntil("the issue screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        SuggestedIssuesActivity raise = next(detail, SuggestedIssuesActivity.class);
        // issue_type2 is the option that the issue list later shows as Driver behaviour.
        raise.findViewById(R.id.issue_type2).performClick();
        ((EditText) raise.findViewById(R.id.comment)).setText("The driver was rude");
        raise.findViewById(R.id.submit_issue).performClick();
        waitForToast("Your issue has been raised");
        // Raising the issue returns to Home, which in turn opens My Bookings; both screens are
        // taken here.
        next(next(raise, Home.class), FragmentBookingHistory.class);

        // The same detail screen now opens the list of the booking's issues instead of the form,
        // since one exists.
        detail.findViewById(R.id.Report_issue).performClick();
        waitUntil("the issue list", () -> shadowOf(detail).peekNextStartedActivity() != null);
        SelectIssueActivity issues = next(detail, SelectIssueActivity.class);
        ListView rows = issues.findViewById(R.id.issue_list);
        // Waits for the single issue to arrive. populateItems then makes the ListView build its
        // rows so their texts can be read.
        waitUntil("the issues", () -> rows.getCount() == 1);
        shadowOf(rows).populateItems();
        assertTrue(texts(issues).containsAll(List.of("Driver behaviour", "OPEN")));
        shadowOf(rows).performItemClick(0);

        ViewIssueActivity thread = next(issues, ViewIssueActivity.class);
        RecyclerView comments = thread.findViewById(R.id.commentRecycler);
        // The adapter is set once the comment thread has loaded.
        waitUntil("the comments", () -> comments.getAdapter() != null);
        assertTrue(texts(thread).contains("Driver behaviour"));
        // laidOut creates the rows. The first comment is the text typed when the issue was raised.
        assertTrue(visibleTexts(laidOut(comments)).contains("The driver was rude"));
        thread.findViewById(R.id.send_cmnt).performClick();
        // An empty comment is refused on the device with an immediate toast, so there is nothing
        // to wait for.
        assertEquals("Please add some comment", ShadowToast.getTextOfLatestToast());
        ((TextView) thread.findViewById(R.id.add_comment)).setText("Any news?");
        thread.findViewById(R.id.send_cmnt).performClick();
        // A count of 2 means the new comment was posted and the list refreshed. The next line
        // shows comments stay in posting order.
        waitUntil("the new comment", () -> comments.getAdapter().getItemCount() == 2);
        assertEquals(List.of("The driver was rude", "Any news?"), visibleTexts(laidOut(comments)));
    }

    @Test
    public void aFinishedTripIsRatedAndTheRatingShowsOnThePastBooking() throws Exception {
        book(-72);
        HistoryBookingActivity past = tapRow(myBookings(), FragmentHistory.class, 0, HistoryBookingActivity.class);
        past.findViewById(R.id.rate_trip).performClick();
        FeedbackActivity feedback = next(past, FeedbackActivity.class);
        // The greeting uses the name stored by signIn and the booking's route.
        assertTrue(texts(feedback).containsAll(List.of("Asha ,we would love to hear about your Bengaluru to Mysuru trip.", "100/- Off")));
        feedback.findViewById(R.id.submit).performClick();
        // Submitting with no star chosen is refused with a toast and nothing starts.
        assertEquals("Please enter your rating", ShadowToast.getTextOfLatestToast());
        // Chooses four stars.
        feedback.findViewById(R.id.rating4).performClick();
        feedback.findViewById(R.id.submit).performClick();
        waitUntil("the thank-you screen", () -> shadowOf(feedback).peekNextStartedActivity() != null);
        FeedbackThankYouActivity thanks = next(feedback, FeedbackThankYouActivity.class);
        // Only the coupon code's prefix is fixed, so only the prefix is checked.
        assertTrue(((TextView) thanks.findViewById(R.id.coupon_code)).getText().toString().startsWith("THANKS"));

        // Reopened so the past booking is fetched again with its rating. star4 shown and star5
        // hidden means four stars, and the rate button is gone.
        past = tapRow(myBookings(), FragmentHistory.class, 0, HistoryBookingActivity.class);
        assertTrue(past.findViewById(R.id.star4).isShown());
        assertFalse(past.findViewById(R.id.star5).isShown());
        assertFalse(past.findViewById(R.id.rate_trip).isShown());
    }
}
