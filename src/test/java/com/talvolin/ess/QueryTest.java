/*
 * Robolectric tests of the HR query form on the main screen's grid cell 0. They cover the default
 * department and problem, the module, sub-module and problem chain, the checks before sending, and
 * leaving the form while its lists are still loading. Each test signs in afresh.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryTest extends AppTestSupport {

    private static MainActivity openQuery() {
        MainActivity main = signIn(EMP, PASSWORD);
        MainActivityTest.openCell(main, 0);
        return main;
    }

    /**
     * Fills only mobile and problem. The department, module and problem are sent as the spinners
     * currently stand.
     */
    private static void submit(MainActivity main, String mobile, String problem) {
        ((EditText) main.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) main.findViewById(R.id.edtProblem)).setText(problem);
        main.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void aQueryIsSavedAndTheFieldsClear() {
        MainActivity main = openQuery();
        // The first department and the first problem are selected by default.
        assertEquals("HR", text(main.findViewById(R.id.container), R.id.tvlblDepartment));
        assertEquals("Salary not credited", text(main.findViewById(R.id.container), R.id.tvLblComplainType));
        submit(main, "9800000001", "November salary missing");
        waitFor(() -> sweetAlertText().equals("Success! Query saved"));
        // After a query is saved, both text fields are empty again.
        assertEquals("", text(main.findViewById(R.id.container), R.id.edtMobile));
        assertEquals("", text(main.findViewById(R.id.container), R.id.edtProblem));
    }

    @Test
    public void theChainFollowsTheModuleAndEmptyFieldsAreRefused() {
        MainActivity main = openQuery();
        LeaveTest.select(main.findViewById(R.id.spinnerModule), "Attendance");
        // Choosing a module reloads the sub-modules, which in turn reload the problems. Here each
        // list has a single entry.
        assertEquals(Arrays.asList("Biometric"), LeaveTest.items(main.findViewById(R.id.spinnerSubModule)));
        assertEquals(Arrays.asList("Punch not recorded"), LeaveTest.items(main.findViewById(R.id.spinnerComplainType)));
        submit(main, "", "Punch missing");
        // An empty mobile number is refused with this toast.
        assertEquals("Please enter all fields...", ShadowToast.getTextOfLatestToast());

        // a module with no sub-modules keeps no ids of the one before: the server refuses the query
        LeaveTest.select(main.findViewById(R.id.spinnerModule), "Travel");
        assertEquals(Arrays.asList(), LeaveTest.items(main.findViewById(R.id.spinnerSubModule)));
        submit(main, "9800000001", "Travel claim pending");
        waitFor(() -> sweetAlertText().startsWith("Oops"));
    }

    @Test
    public void leavingBeforeTheListsArriveIsSafe() {
        MainActivity main = signIn(EMP, PASSWORD);
        GridView grid = main.findViewById(R.id.gridView);
        // Opens cell 0 by clicking the view the grid adapter gives for it, then runs the fragment
        // transaction at once.
        grid.getAdapter().getView(0, null, grid).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The test waits only for the departments, so the later lists may still be loading when it
        // switches to Attendance.
        waitFor(() -> ((Spinner) main.findViewById(R.id.spinnerDepartment)).getAdapter() != null);
        MainActivityTest.openCell(main, 1);
        // The title shows that the switch went through.
        assertEquals("Ess -> Attendance", MainActivityTest.title(main));
    }
}
