/*
 * Robolectric test of screens that are built directly with Robolectric.buildActivity rather than
 * opened from another screen: applying leave, the leave balance, adding a query and downloads.
 * Leaves applied here are checked later through the same signed-in main screen's attendance list.
 * The order of the steps therefore matters.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.AddQuery;
import com.talvolin.ess.ui.activity.ApplyLeaveActivity;
import com.talvolin.ess.ui.activity.BalanceLeaveActivity;
import com.talvolin.ess.ui.activity.DownloadActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestSupport {

    /** Opens ApplyLeaveActivity's calendar from its label and picks the day, as a tap on it would. */
    private static void pickOnCalendar(View opener, LocalDate day) {
        // The click opens a PopupWindow holding the calendar, and the newest popup recorded by the
        // shadow application is taken.
        opener.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CalendarView calendar = popup.getContentView().findViewById(R.id.calendarView1);
        // CalendarView keeps its date listener inside a delegate with no public getter. Both
        // fields are therefore read by reflection, and the listener is called as a tap would call
        // it.
        CalendarView.OnDateChangeListener listener =
                ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months count from 0, so 5 March 2026 is passed as (2026, 2, 5).
        listener.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Picking a day must close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void theScreensNothingOpensDoWhatTheirCodeDoes() {
        MainActivity main = signIn(EMP, PASSWORD);

        ApplyLeaveActivity apply = Robolectric.buildActivity(ApplyLeaveActivity.class).setup().get();
        settle();
        assertEquals("Apply Leave", apply.getSupportActionBar().getTitle());
        assertTrue(apply.findViewById(R.id.spinnerLeaveType).isShown());
        assertTrue(apply.findViewById(R.id.btnSubmit).isShown());
        // The leave type spinner holds nine entries.
        assertEquals(9, LeaveTest.items(apply.findViewById(R.id.spinnerLeaveType)).size());
        apply.findViewById(R.id.btnSubmit).performClick();
        // An empty form is refused with a toast.
        assertEquals("Please submit all fields", ShadowToast.getTextOfLatestToast());
        // an O/D for today reaches the server: today's attendance row shows it
        LeaveTest.select(apply.findViewById(R.id.spinnerLeaveType), "O/D");
        LeaveTest.select(apply.findViewById(R.id.spinnerReasonForOD), "Client Visit");
        pickOnCalendar(apply.findViewById(R.id.tvLblFromDate), LocalDate.now());
        pickOnCalendar(apply.findViewById(R.id.tvLblToDate), LocalDate.now());
        apply.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> sweetAlertText().equals("Success! Leave Applied."));
        // a half day, with no O/D reason and no to date, on a fresh form
        ApplyLeaveActivity half = Robolectric.buildActivity(ApplyLeaveActivity.class).setup().get();
        settle();
        LeaveTest.select(half.findViewById(R.id.spinnerLeaveType), "Casual Leave(Half)");
        // Three days ahead, so this half day does not touch today's row, which is checked below.
        pickOnCalendar(half.findViewById(R.id.tvLblFromDate), LocalDate.now().plusDays(3));
        half.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> sweetAlertText().equals("Success! Leave Applied."));
        MainActivityTest.openCell(main, 1);
        // Today's row names the O/D applied for today.
        assertEquals("O/D", text(AttendanceTest.attendanceRow(main, LocalDate.now()), R.id.tvLeaveType));

        BalanceLeaveActivity balance = Robolectric.buildActivity(BalanceLeaveActivity.class).setup().get();
        View figures = balance.getWindow().getDecorView();
        // The figures fill in only after the balance request returns, so the test waits for the
        // total.
        waitFor(() -> !text(figures, R.id.tvTotalDays).isEmpty());
        assertEquals("24.5", text(figures, R.id.tvTotalDays));

        AddQuery query = Robolectric.buildActivity(AddQuery.class).setup().get();
        // The query form dates itself today, in the form dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(query.getWindow().getDecorView(), R.id.tvDate));
        assertEquals(4, LeaveTest.items(query.findViewById(R.id.spinnerDepartment)).size());

        // Only checks that the download screen starts up without throwing.
        Robolectric.buildActivity(DownloadActivity.class).setup();
    }
}
