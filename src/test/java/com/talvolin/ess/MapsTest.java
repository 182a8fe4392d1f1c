/*
 * Robolectric tests of the app's map screens: punching attendance, and starting and ending visits
 * from the device's location. Helpers fake the device's place in two steps. They set the shadow
 * LocationManager's last fix and grant fine location. They also make the screen's private geocoder
 * answer with a chosen address, which has to happen after the activity is created and before it
 * starts. openVisit and punch chain these steps into one visit punch that returns the alert text.
 * The tests then read the attendance list and the day's visit list to see the punches come back.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.Convaynce_detail;
import com.talvolin.ess.ui.activity.ConvenceListActivity;
import com.talvolin.ess.ui.activity.MainActivity;
import com.talvolin.ess.ui.activity.MapsActivityCurrentPlace;
import com.talvolin.ess.ui.activity.MapsActivityVistiPunch;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest extends AppTestSupport {

    /**
     * This is the only permission these tests grant or look for, and the first test checks that
     * the map screen asks for it.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Builds a GPS fix at the given degrees, stamped with the current time. The shadow
     * LocationManager hands it out either as the last known fix or as an update pushed to
     * listeners.
     */
    private static Location at(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /**
     * Returns the shadow of the application's own LocationManager, so fixes set here are what the
     * app's screens read. Every helper and test goes through this one shadow.
     */
    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Puts the device at a place, which the app may read. */
    static void placeDevice(double lat, double lng) {
        // Callers run this before opening a map screen, so both the fix and the permission are in
        // place when the screen first looks for them.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(lat, lng));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
    }

    /** Makes the map screen's geocoder name any place with this address. */
    private static void nameThePlace(MapsActivityCurrentPlace screen, String address) {
        try {
            // The geocoder is a private field declared on MapsActivityCurrentPlace, so it is read
            // by reflection. Looking it up on that class also works for a MapsActivityVistiPunch,
            // which openMap and the visit test pass in as a subclass.
            Field field = MapsActivityCurrentPlace.class.getDeclaredField("geocoder");
            field.setAccessible(true);
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, address);
            // The shadow Geocoder now answers every reverse lookup with this one address, whatever
            // the coordinates. Calling this again, as the visit test does, replaces the answer.
            shadowOf((Geocoder) field.get(screen)).setFromLocation(Collections.singletonList(a));
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test as an assertion, instead of a checked
            // exception that every caller would have to declare.
            throw new AssertionError(e);
        }
    }

    /** Opens the map screen that the given one starts, with its geocoder naming the device's place. */
    static <T extends MapsActivityCurrentPlace> T openMap(Activity from, Class<T> type, String address) {
        // nextStarted comes from the shared test support and takes the activity that `from`
        // started. create() runs onCreate only, so nameThePlace works on the created screen before
        // start(), resume() and visible() bring it up.
        ActivityController<T> controller = nextStarted(from, type).create();
        nameThePlace(controller.get(), address);
        return controller.start().resume().visible().get();
    }

    /** Opens Punch Visit from the Attendance screen and picks a travel mode. */
    static MapsActivityVistiPunch openVisit(MainActivity main, double lat, double lng, String address, String mode, String purpose) {
        // The fix and the permission go in before the click, so the visit screen opened below
        // finds them from its first lifecycle steps.
        placeDevice(lat, lng);
        main.findViewById(R.id.tvPunchVisit).performClick();
        MapsActivityVistiPunch visit = openMap(main, MapsActivityVistiPunch.class, address);
        // The shown address proves that the fix reached the screen and was looked up through the
        // named geocoder.
        assertEquals(address, text(visit.getWindow().getDecorView(), R.id.tvAddress));
        Spinner modes = visit.findViewById(R.id.spinnerTravelMode);
        // The travel modes arrive after the screen is up, so the test waits for the adapter before
        // searching it.
        waitFor(() -> modes.getAdapter() != null);
        // Matches by label. A mode that is not in the list leaves the selection as it was, and if
        // a label repeats, the last match wins.
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            if (modes.getAdapter().getItem(i).equals(mode)) {
                modes.setSelection(i);
            }
        }
        ((EditText) visit.findViewById(R.id.edtPurpose)).setText(purpose);
        return visit;
    }

    /** Presses Punch and returns what the alert says. */
    static String punch(MapsActivityVistiPunch visit) {
        visit.findViewById(R.id.btnPunch).performClick();
        // The alert text is polled until it is not empty, whatever its wording, so this returns
        // failures as well as successes.
        waitFor(() -> !sweetAlertText().isEmpty());
        return sweetAlertText();
    }

    /**
     * Starts or ends a visit in one call. The returned message tells which, for example "Visit
     * started at ..." or "Visit ended at ... after ... km".
     */
    static String punchVisit(MainActivity main, double lat, double lng, String address, String mode, String purpose) {
        return punch(openVisit(main, lat, lng, address, mode, purpose));
    }

    /**
     * Without a fix or the permission, the screen asks for fine location and turns a punch away
     * with a toast. Once the permission is granted, the screen picks up a fix pushed afterwards
     * and names its place.
     */
    @Test
    public void theLocationIsAskedForThenFollowed() {
        MainActivity main = signIn(EMP, PASSWORD);
        MainActivityTest.openCell(main, 1);
        main.findViewById(R.id.tvPunchAttendance).performClick();
        MapsActivityCurrentPlace punch = openMap(main, MapsActivityCurrentPlace.class, "Bandra Kurla Complex, Mumbai");
        // placeDevice is not called in this test, so nothing is granted yet and the screen's last
        // permission request must include fine location.
        ShadowActivity.PermissionsRequest asked = shadowOf(punch).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(FINE));
        punch.findViewById(R.id.btnPunch).performClick();
        // A punch made before any grant or fix gives this toast.
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());

        // The grant is recorded on the application first, so permission checks the screen makes
        // after the callback succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // Hands the screen the answer to its own request under its own request code, with both
        // results granted.
        punch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // This fix is pushed to the location listeners rather than set as a last known fix. The
        // address appearing afterwards shows that the screen subscribed to updates after the
        // grant.
        locations().simulateLocation(at(19.07, 72.87));
        waitFor(() -> text(punch.getWindow().getDecorView(), R.id.tvAddress).equals("Bandra Kurla Complex, Mumbai"));
    }

    @Test
    public void punchAttendanceShowsTheAddressAndLandsInTodaysRow() {
        // Set before sign-in, so the map screen opened later finds a fix and a granted permission
        // without asking.
        placeDevice(19.07, 72.87);
        MainActivity main = signIn(EMP, PASSWORD);
        MainActivityTest.openCell(main, 1);
        View row = AttendanceTest.attendanceRow(main, LocalDate.now());
        // Today's row has no in time before the punch.
        assertEquals("", text(row, R.id.tvIntime));

        main.findViewById(R.id.tvPunchAttendance).performClick();
        MapsActivityCurrentPlace punch = openMap(main, MapsActivityCurrentPlace.class, "Bandra Kurla Complex, Mumbai");
        assertEquals("Bandra Kurla Complex, Mumbai", text(punch.getWindow().getDecorView(), R.id.tvAddress));
        punch.findViewById(R.id.btnPunch).performClick();
        waitFor(() -> sweetAlertText().equals("Success! Attendance Punched"));

        // swipe-to-refresh asks again
        ListView list = main.findViewById(R.id.listView);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        // setRefreshing(true) only shows the spinner and does not call the listener. The test
        // therefore sets the state and then calls the listener itself, as a swipe would.
        swipe.setRefreshing(true);
        refreshListener(swipe).onRefresh();
        // The list has been reloaded once the app turns the spinner off again.
        waitFor(() -> !swipe.isRefreshing());
        // The attendance list holds one row per day starting at the 1st, so today's row sits at
        // dayOfMonth - 1. On the 15th, for example, that is position 14.
        View today = list.getAdapter().getView(LocalDate.now().getDayOfMonth() - 1, null, list);
        // A single punch gives the day an in time, which marks it present.
        assertEquals("P", text(today, R.id.tvPresent));
    }

    /**
     * SwipeRefreshLayout has no getter for its refresh listener, so the private mListener field is
     * read by reflection. A failure becomes an AssertionError.
     */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aVisitLeftOpenEndsWithTheDistanceTravelled() {
        MainActivity main = signIn(EMP, PASSWORD);
        MainActivityTest.openCell(main, 1);
        MapsActivityVistiPunch visit = openVisit(main, 19.0760, 72.8777, "Head Office, Mumbai", "Taxi", "Client meeting");
        assertEquals("Success! Visit started at Head Office, Mumbai", punch(visit));
        // The geocoder is renamed before the device moves, so the lookup for the new fix gives the
        // end address.
        nameThePlace(visit, "Client Site, Mumbai");
        // This fix is 0.1 degrees of latitude north of the start, about 11 km along the meridian,
        // which the ended message reports as 11.07 km.
        locations().simulateLocation(at(19.1760, 72.8777));
        waitFor(() -> text(visit.getWindow().getDecorView(), R.id.tvAddress).equals("Client Site, Mumbai"));
        assertEquals("Success! Visit ended at Client Site, Mumbai after 11.07 km", punch(visit));
    }

    @Test
    public void aDaysVisitsListAndOpenTheirDetails() {
        // Signs in as a second employee, so the day's visits are hers alone.
        MainActivity main = signIn("E1003", "meena@123");
        MainActivityTest.openCell(main, 1);
        punchVisit(main, 12.9716, 77.5946, "MG Road, Bengaluru", "Two Wheeler", "Vendor audit");
        // The first punch starts a visit, and this one, made while that visit is open, ends it.
        // The day therefore holds one visit, from MG Road to Koramangala, reported below as 5.17
        // km.
        punchVisit(main, 12.9352, 77.6245, "Koramangala, Bengaluru", "Two Wheeler", "Vendor audit");

        // The day is picked on the convence label, and the visit list started for it is then taken
        // with startNext.
        pickDate(main.findViewById(R.id.convence), LocalDate.now());
        ConvenceListActivity visits = startNext(main, ConvenceListActivity.class);
        ListView list = visits.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // The list has one row per visit, with its start and end together.
        assertEquals(1, list.getAdapter().getCount());
        // The empty-day panel stays hidden while the day has visits.
        assertEquals(View.GONE, visits.findViewById(R.id.Relative).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Vendor audit", text(row, R.id.Purpose));

        // A tap on the row opens the detail screen, which shows that visit's start, end, distance
        // and mode.
        row.findViewById(R.id.row_linear).performClick();
        Convaynce_detail detail = startNext(visits, Convaynce_detail.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("MG Road, Bengaluru", text(screen, R.id.tvLocation));
        assertEquals("Koramangala, Bengaluru", text(screen, R.id.EndLocation));
        assertEquals("5.17 K.M.", text(screen, R.id.distance_km));
        assertEquals("Two Wheeler", text(screen, R.id.tv_tarvel_mode));

        // a day with no visits shows the empty panel
        pickDate(main.findViewById(R.id.convence), LocalDate.now().minusDays(1));
        ConvenceListActivity none = startNext(main, ConvenceListActivity.class);
        // Once the empty reply is handled, the list area goes away and the empty panel shows.
        waitFor(() -> none.findViewById(R.id.mainLinear).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.Relative).getVisibility());

        // the employee's own details are still there for the salary screen
        MainActivityTest.openCell(main, 3);
        assertEquals("Meena Iyer", text(main.findViewById(R.id.container), R.id.tv_sagan_EmpName));
    }
}
