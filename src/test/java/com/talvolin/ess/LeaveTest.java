/*
 * Robolectric tests of the leave screens under grid cell 2: applying a leave, the balance panel,
 * and the apply form's checks. items and select read and pick spinner entries by their text.
 * openApplyLeave signs in and opens the form, and fill sets the type, both dates and a reason.
 * openBalance goes back and waits for the balance panel's total. The apply test checks that
 * applied days come off the casual and total figures.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.MainActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends AppTestSupport {

    /**
     * Gives an empty list when the spinner has no adapter yet, and reads each entry through
     * toString.
     */
    static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).toString());
        }
        return out;
    }

    static void select(Spinner spinner, String item) {
        // A text the spinner lacks gives index -1, which is passed to setSelection unchanged.
        spinner.setSelection(items(spinner).indexOf(item));
        settle();
    }

    private static MainActivity openApplyLeave(String code, String password) {
        MainActivity main = signIn(code, password);
        MainActivityTest.openCell(main, 2);
        main.findViewById(R.id.tvApplyLeave).performClick();
        return main;
    }

    private static void fill(MainActivity main, String type, LocalDate from, LocalDate to) {
        select(main.findViewById(R.id.spinnerLeaveType), type);
        // The from date is picked first because the form refuses a to date until one is set.
        pickDate(main.findViewById(R.id.tvLblFromDate), from);
        pickDate(main.findViewById(R.id.tvLblToDate), to);
        ((EditText) main.findViewById(R.id.edtLeaveReason)).setText("Family function");
    }

    private static void openBalance(MainActivity main) {
        main.onBackPressed();
        main.findViewById(R.id.tvBalanceLeaves).performClick();
        // A non-empty total marks the balance reply as shown.
        waitFor(() -> !text(main.findViewById(R.id.rlBalanceLeaves), R.id.tvTotalDays).isEmpty());
    }

    @Test
    public void anAppliedLeaveIsDeductedFromTheBalance() {
        // a spinner reports a pick as on a device: the entry it shows first is never reported
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            MainActivity main = openApplyLeave(EMP, PASSWORD);
            assertEquals("Ess ->Apply Leave", MainActivityTest.title(main));
            LocalDate from = LocalDate.now().plusDays(10);
            // A two-day full casual leave starting ten days ahead. For EMP the balance then reads
            // 4.0 casual and 23.0 total.
            fill(main, "Casual Leave(Full)", from, from.plusDays(1));
            // A full-day type offers only Full Day in the half-day spinner.
            assertEquals(Arrays.asList("Full Day"), items(main.findViewById(R.id.spinnerHalfDay)));
            main.findViewById(R.id.btnSubmit).performClick();
            waitFor(() -> sweetAlertText().equals("Success! Leave Applied."));

            openBalance(main);
            View balance = main.findViewById(R.id.rlBalanceLeaves);
            assertEquals("4.0", text(balance, R.id.tvCasLeave));
            assertEquals("23.0", text(balance, R.id.tvTotalDays));

            // a half day: its first half, on the from date alone
            main.onBackPressed();
            main.findViewById(R.id.tvApplyLeave).performClick();
            // No to date is set, because half-day types hide the to-date row, as
            // theFormsChecksAndTheServersRefusal asserts.
            select(main.findViewById(R.id.spinnerLeaveType), "Casual Leave(Half)");
            pickDate(main.findViewById(R.id.tvLblFromDate), from.plusDays(10));
            main.findViewById(R.id.btnSubmit).performClick();
            waitFor(() -> sweetAlertText().equals("Success! Leave Applied."));
            openBalance(main);
            // A wait rather than an assertion, since the panel may still show the previous 4.0
            // until the new reply arrives. 4.0 less half a day gives 3.5.
            waitFor(() -> text(balance, R.id.tvCasLeave).equals("3.5"));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void balanceLeavesShowsTheSixFigures() {
        MainActivity main = signIn("E1002", "ravi@123");
        MainActivityTest.openCell(main, 2);
        main.findViewById(R.id.tvBalanceLeaves).performClick();
        assertEquals("Ess ->Balance Leaves", MainActivityTest.title(main));
        View balance = main.findViewById(R.id.rlBalanceLeaves);
        waitFor(() -> !text(balance, R.id.tvTotalDays).isEmpty());
        // The six figures are read in the order casual, previous, restricted, compensatory, sick
        // and total. For E1002, 4 + 20 + 2 + 0 + 6 = 32 matches the total.
        assertEquals("4.0 20.0 2.0 0.0 6.0 32.0", String.join(" ", text(balance, R.id.tvCasLeave),
                text(balance, R.id.tvPrevLeave), text(balance, R.id.tvRestrictedLeave), text(balance, R.id.tvCompLeave),
                text(balance, R.id.tvSickLeave), text(balance, R.id.tvTotalDays)));
    }

    @Test
    public void theFormsChecksAndTheServersRefusal() {
        MainActivity main = openApplyLeave(EMP, PASSWORD);
        // Asking for the to date before any from date is refused with a toast.
        main.findViewById(R.id.tvLblToDate).performClick();
        assertEquals("Please select 'to Date' first", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please submit all fields", ShadowToast.getTextOfLatestToast());

        LocalDate from = LocalDate.now().plusDays(5);
        pickDate(main.findViewById(R.id.tvLblFromDate), from);
        // A to date one day before the from date is refused.
        pickDate(main.findViewById(R.id.tvLblToDate), from.minusDays(1));
        assertEquals("Please select a valid date", ShadowToast.getTextOfLatestToast());

        // Picking the placeholder entry is itself refused with a toast.
        select(main.findViewById(R.id.spinnerLeaveType), "Select");
        assertEquals("Leave not found", ShadowToast.getTextOfLatestToast());

        // the half-day types offer the halves only, O/D its reasons
        select(main.findViewById(R.id.spinnerLeaveType), "Casual Leave(Half)");
        assertEquals(Arrays.asList("First Half", "Second Half"), items(main.findViewById(R.id.spinnerHalfDay)));
        assertEquals(View.GONE, main.findViewById(R.id.ll_to_date).getVisibility());
        select(main.findViewById(R.id.spinnerLeaveType), "O/D");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_reason_for_od).getVisibility());
        // The O/D reasons spinner starts with an empty entry before the three reasons.
        assertEquals(Arrays.asList("", "Client Visit", "Training", "Site Work"), items(main.findViewById(R.id.spinnerReasonForOD)));

        // CheckLastThreeDays is asked for the from date: a leave the day after another is refused
        MainActivity refused = openApplyLeave("E1003", "meena@123");
        // E1003 gets its own sign-in, so the leaves applied here do not touch EMP's balance. The
        // first sick day, five days ahead, is accepted, and the next day's is refused.
        fill(refused, "Sick Leave", from, from);
        refused.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> sweetAlertText().equals("Success! Leave Applied."));
        fill(refused, "Sick Leave", from.plusDays(1), from.plusDays(1));
        refused.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Not permitted !".equals(ShadowToast.getTextOfLatestToast()));
    }
}
