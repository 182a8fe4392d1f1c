/*
 * Robolectric tests of the main screen, plus two helpers the other test classes share: openCell
 * taps a grid cell and applies the fragment change at once, and title reads the action bar title.
 * The tests walk the four grid screens and Back handling, narrow the colleague search and open a
 * colleague's details. They also check the update notice shown after sign-in.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.fenrovio.ess.R;
import com.talvolin.ess.network_operations.response_models.EmployeeNamesResponse;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.ui.activity.MainActivity;
import com.talvolin.ess.ui.activity.SearchedEmployeeDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    static void openCell(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gridView);
        // The cell view is built from the adapter and clicked directly, so its click handling must
        // be attached to the view getView returns.
        grid.getAdapter().getView(position, null, grid).performClick();
        // the screen changes before any reply in flight arrives, as a quick tap would
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void theGridSwitchesScreensAndBackReturnsHome() {
        MainActivity main = signIn(EMP, PASSWORD);
        assertEquals("Ess -> Home", title(main));
        // Cell i gives titles[i]: 0 query, 1 attendance, 2 leaves, 3 salary.
        String[] titles = {"Ess -> Add Query", "Ess -> Attendance", "Ess -> Leaves", "Ess -> Salary & Sagan"};
        for (int i = 0; i < titles.length; i++) {
            openCell(main, i);
            assertEquals(titles[i], title(main));
        }

        // an open panel closes first, then Back returns to Home
        openCell(main, 1);
        main.findViewById(R.id.tvViewAttendance).performClick();
        main.onBackPressed();
        waitFor(() -> true);
        // The first Back only closes the attendance panel and shows the options again. The second
        // returns to Home.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlOptions).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rootLayout).getVisibility());
        main.onBackPressed();
        settle();
        assertEquals("Ess -> Home", title(main));

        // on Home, Back asks before leaving
        main.onBackPressed();
        // On Home, Back shows the Exit dialog instead of finishing. Its positive button is what
        // finishes the activity.
        AlertDialog ask = shownAlert("Exit");
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void searchNarrowsByPartOfANameAndOpensTheColleague() throws Exception {
        MainActivity main = signIn(EMP, PASSWORD);
        AutoCompleteTextView search = main.findViewById(R.id.edtSearch);
        ListAdapter suggestions = search.getAdapter();
        // Before any typing the adapter lists all three employees.
        waitFor(() -> suggestions.getCount() == 3);

        // The match is on any part of a name regardless of case: "KUM" keeps one name, "zz" none,
        // and "a" all three.
        search.setText("KUM");
        waitFor(() -> suggestions.getCount() == 1);
        assertEquals("Ravi Kumar", ((EmployeeNamesResponse.EmployeeData) suggestions.getItem(0)).emp_name);
        search.setText("zz");
        waitFor(() -> suggestions.getCount() == 0);
        search.setText("a");
        waitFor(() -> suggestions.getCount() == 3);

        search.setText("meena");
        waitFor(() -> suggestions.getCount() == 1);
        // The listener is called with null views and id 0. Position 0 is the only remaining match.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        SearchedEmployeeDetail detail = startNext(main, SearchedEmployeeDetail.class);
        Intent opened = detail.getIntent();
        assertEquals("E1003", opened.getStringExtra("empCode"));
        // The intent carries the code under "empCode" and the serialized user info under "i",
        // which the screen shows along with the extension.
        assertEquals("Meena Iyer", ((UserDetailResponse.UserInfo) opened.getSerializableExtra("i")).emp_name);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Meena Iyer", text(screen, R.id.detail_tvEmpName));
        assertEquals("310", text(screen, R.id.tvExtesion));
        ImageView photo = detail.findViewById(R.id.detail_user_image);
        // The photo is set later than the text fields, hence the wait.
        waitFor(() -> photo.getDrawable() != null);

        detail.findViewById(R.id.detail_tv_emp_email).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, a mailto for the colleague's address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:meena.iyer@talvolin.example", mail.getDataString());

        // with no server, the screen's own details request fails and its wait ends
        stopStub();
        try {
            // Nothing is asserted: the test passes if setup and settle return without an
            // exception.
            Robolectric.buildActivity(SearchedEmployeeDetail.class, opened).setup();
            settle();
        } finally {
            startStub();
        }
    }

    @Test
    public void aDifferentServerVersionIsToldToTheUser() {
        signIn(EMP, PASSWORD);
        waitFor(() -> shownAlert("Update available") != null);
        // The message names the version 1.36 that the alert reports.
        assertEquals("A newer version (1.36) of this app is available.",
                shadowOf(shownAlert("Update available")).getMessage().toString());
    }

}
