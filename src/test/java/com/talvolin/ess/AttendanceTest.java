/*
 * Robolectric tests of the attendance screens under grid cell 1, each starting from a fresh
 * sign-in. attendanceRow sets the month and year spinners, submits, waits for the list to show,
 * checks its row count and returns one day's row, whose text and colour the tests then assert.
 * enterTime always checks the in-time radio before typing the hour and minute and pressing submit.
 * The self-correction tests check either the saved time in that day's attendance row or the toast
 * that each refused entry shows.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.MainActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTestSupport {

    /** View Attendance for the month of the given day; returns that day's row. */
    static View attendanceRow(MainActivity main, LocalDate day) {
        main.findViewById(R.id.tvViewAttendance).performClick();
        ((Spinner) main.findViewById(R.id.spinnerMonth)).setSelection(day.getMonthValue() - 1);
        ((Spinner) main.findViewById(R.id.spinnerYear)).setSelection(day.getYear() == LocalDate.now().getYear() ? 1 : 0);
        waitFor(() -> true);
        main.findViewById(R.id.btnSubmit).performClick();
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> main.findViewById(R.id.rlList).getVisibility() == View.VISIBLE);
        LocalDate last = day.withDayOfMonth(day.lengthOfMonth());
        // The list holds one row per day up to the month's end, cut at today for the current
        // month: on the 14th of a 31-day current month it expects 14 rows, and for a past month
        // all 31.
        assertEquals((last.isAfter(LocalDate.now()) ? LocalDate.now() : last).getDayOfMonth(), list.getAdapter().getCount());
        // Rows are matched by their date text, the day as two digits, an English month
        // abbreviation and the year after a comma. Locale.ENGLISH keeps the month name independent
        // of the device locale.
        String date = day.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tvDate).equals(date)) {
                return row;
            }
        }
        // Reached only when the row count is right but no row carries the asked date.
        throw new AssertionError("no row for " + date);
    }

    @Test
    public void viewAttendanceShowsADayByDayMonth() {
        MainActivity main = signIn(EMP, PASSWORD);
        MainActivityTest.openCell(main, 1);
        View today = attendanceRow(main, LocalDate.now());
        // Today's row for EMP, before any correction, shows the mark A in red.
        assertEquals("A", text(today, R.id.tvPresent));
        assertEquals(0xFFF44336, ((TextView) today.findViewById(R.id.tvPresent)).getCurrentTextColor());
    }

    /**
     * Hour and minute are passed as given, so an empty string reaches the form's own check.
     */
    private static void enterTime(MainActivity main, String hour, String min) {
        ((RadioGroup) main.findViewById(R.id.radioGroup)).check(R.id.rdInTime);
        ((EditText) main.findViewById(R.id.edtHour)).setText(hour);
        ((EditText) main.findViewById(R.id.edtMin)).setText(min);
        main.findViewById(R.id.btnSubmitSelfCorrection).performClick();
    }

    @Test
    public void selfCorrectionShowsInTheDaysRow() {
        MainActivity main = signIn(EMP, PASSWORD);
        MainActivityTest.openCell(main, 1);
        main.findViewById(R.id.tvSelfCorrection).performClick();
        assertEquals("Ess -> Self Correction", MainActivityTest.title(main));
        // Yesterday is picked because the form refuses today and later dates, as
        // selfCorrectionRefusals shows.
        LocalDate day = LocalDate.now().minusDays(1);
        pickDate(main.findViewById(R.id.tvDateSelfCorrection), day);
        enterTime(main, "9", "5");
        waitFor(() -> sweetAlertText().equals("Success! Self Correction Saved"));

        main.onBackPressed();
        View row = attendanceRow(main, day);
        // Hour 9 and minute 5 come back zero-padded with seconds added, and the present mark turns
        // green.
        assertEquals("09:05:00", text(row, R.id.tvIntime));
        assertEquals(0xFF00FF00, ((TextView) row.findViewById(R.id.tvPresent)).getCurrentTextColor());
    }

    @Test
    public void selfCorrectionRefusals() {
        // E1002 is the account HomeTest finds with biomtrc true. For it the self-correction panel
        // stays hidden and a toast refuses.
        MainActivity biometric = signIn("E1002", "ravi@123");
        MainActivityTest.openCell(biometric, 1);
        biometric.findViewById(R.id.tvSelfCorrection).performClick();
        assertEquals("You're not authorized to do this...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, biometric.findViewById(R.id.rl_self_correction).getVisibility());

        MainActivity main = signIn(EMP, PASSWORD);
        MainActivityTest.openCell(main, 1);
        main.findViewById(R.id.tvSelfCorrection).performClick();
        // The checks run in order: the time first, then the date. Each later case therefore
        // supplies whatever the earlier checks need.
        enterTime(main, "", "30");
        assertEquals("Please enter time...", ShadowToast.getTextOfLatestToast());
        enterTime(main, "9", "30");
        assertEquals("Please select date...", ShadowToast.getTextOfLatestToast());
        // A future date is refused as soon as it is picked and is not kept, so the next submit
        // asks for a date again.
        pickDate(main.findViewById(R.id.tvDateSelfCorrection), LocalDate.now().plusDays(1));
        assertEquals("You can't do self-correction for today date or later", ShadowToast.getTextOfLatestToast());
        enterTime(main, "9", "30");
        assertEquals("Please select date...", ShadowToast.getTextOfLatestToast());
    }
}
