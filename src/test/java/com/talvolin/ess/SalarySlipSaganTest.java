/*
 * Robolectric tests of the salary screen in the main screen's grid cell 3. They cover a salary
 * slip request handed to the DownloadManager, the sagan form with its occasions and occasion
 * check, and advance salary requests for an eligible and an ineligible employee. openSalary signs
 * in and opens the cell. openAdvanceSalary goes on to the advance screen and waits until its
 * amount is filled in.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenrovio.ess.R;
import com.google.gson.JsonObject;
import com.talvolin.ess.ui.activity.AdvanceSalaryActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalarySlipSaganTest extends AppTestSupport {

    private static MainActivity openSalary(String code, String password) {
        MainActivity main = signIn(code, password);
        MainActivityTest.openCell(main, 3);
        return main;
    }

    @Test
    public void theSalarySlipIsHandedToTheDownloadManager() {
        MainActivity main = openSalary(EMP, PASSWORD);
        main.findViewById(R.id.tvSalarySlip).performClick();
        settle();
        main.findViewById(R.id.btnSubmitSalSlip).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download is queued only after the reply, so the count is polled until exactly one
        // request is there.
        waitFor(() -> downloads.getRequestCount() == 1);
        LocalDate today = LocalDate.now();
        // The slip name is "000", the employee code, the month without a leading zero and the
        // year. For E1003 in March 2026 it would be 000E1003_3_2026.
        String slip = "000" + EMP + "_" + today.getMonthValue() + "_" + today.getYear();
        long id = 0;
        // The shadow's request ids need not start at 0, so ids are tried upward until the queued
        // request is found. The wait above guarantees that there is one.
        while (downloads.getRequest(id) == null) {
            id++;
        }
        assertEquals(slip, shadowOf(downloads.getRequest(id)).getDestination().getLastPathSegment());
        // The slip is fetched over https.
        assertEquals("https", shadowOf(downloads.getRequest(id)).getUri().getScheme());
    }

    @Test
    public void saganShowsTheEmployeeOccasionsAndDate() {
        MainActivity main = openSalary(EMP, PASSWORD);
        main.findViewById(R.id.tvSagan).performClick();
        settle();
        View sagan = main.findViewById(R.id.rl_sagan);
        assertEquals("Asha Verma", text(sagan, R.id.tv_sagan_EmpName));
        assertEquals("Projects", text(sagan, R.id.tv_sagan_emp_division));
        Spinner occasions = main.findViewById(R.id.spinner_occasion);
        assertEquals(Arrays.asList("Select", "Marriage", "Child Birth"), LeaveTest.items(occasions));

        // The date picked is 5 March 2026, which the label below shows in month/day/year order as
        // 03/05/26.
        pickDate(main.findViewById(R.id.tv_occasion_date), LocalDate.of(2026, 3, 5));
        assertEquals("03/05/26", text(sagan, R.id.tv_occasion_date));

        // the check is asked for the occasion and the date picked
        int toasts = ShadowToast.shownToastCount();
        LeaveTest.select(occasions, "Child Birth");
        assertEquals("Child Birth", text(sagan, R.id.tv_occasion));
        // A toast follows the answer to the check, so a new toast means the check has been
        // received and can be read below.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        JsonObject check = stub.occasionChecks().get(stub.occasionChecks().size() - 1);
        // The check carries occasion id 2 for Child Birth. Its date is in day/month/year order,
        // 05/03/2026, unlike the label above.
        assertEquals("2 05/03/2026", check.get("occasion_id").getAsString() + " " + check.get("occasiondate").getAsString());

        // leaving before the occasions arrive
        main.findViewById(R.id.tvSagan).performClick();
        MainActivityTest.openCell(main, 1);
        assertEquals("Ess -> Attendance", MainActivityTest.title(main));
    }

    private static AdvanceSalaryActivity openAdvanceSalary(String code, String password) {
        MainActivity main = openSalary(code, password);
        main.findViewById(R.id.tvAdvanceSalary).performClick();
        AdvanceSalaryActivity screen = startNext(main, AdvanceSalaryActivity.class);
        // The advance screen counts as loaded once its amount is filled in.
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tvAmount).isEmpty());
        return screen;
    }

    @Test
    public void anAdvanceSalaryRequestIsSaved() {
        AdvanceSalaryActivity screen = openAdvanceSalary(EMP, PASSWORD);
        View root = screen.getWindow().getDecorView();
        assertEquals("Asha Verma", text(root, R.id.tvEmpName));
        // 15000 is the amount bound for this employee.
        assertEquals("15000", text(root, R.id.tvAmount));
        ((EditText) screen.findViewById(R.id.edtPurpose)).setText("Medical");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> sweetAlertText().equals("Success! Request Saved"));
    }

    @Test
    public void anEmptyPurposeOrAnIneligibleEmployeeIsRefused() {
        AdvanceSalaryActivity screen = openAdvanceSalary("E1003", "meena@123");
        EditText purpose = screen.findViewById(R.id.edtPurpose);
        screen.findViewById(R.id.btnSubmit).performClick();
        // An empty purpose is marked as an error on the field itself.
        assertEquals("Enter this field...", purpose.getError().toString());
        purpose.setText("Medical");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !sweetAlertText().isEmpty());
        // E1003 is refused even with the purpose filled in, and the alert starts with "Oops".
        assertTrue(sweetAlertText().startsWith("Oops"));
    }
}
