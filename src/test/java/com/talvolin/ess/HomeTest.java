/*
 * Robolectric tests of the home screen shown after sign-in. One reads the employee's details, the
 * reporting officer and the birthday list. The other leaves and reopens screens before the replies
 * arrive. nearest works out, from a fixed copy of the three seeded birthdays, which entry the list
 * should put first for today's date.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.LoginActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import java.time.LocalDate;
import java.time.MonthDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    @Test
    public void homeShowsTheEmployeeAndTheUpcomingBirthdays() {
        MainActivity main = signIn("E1002", "ravi@123");
        View home = main.findViewById(R.id.container);
        ListView birthdays = main.findViewById(R.id.listView);
        // Waits until the birthday adapter has been set, which marks the reply as applied.
        waitFor(() -> birthdays.getAdapter() != null);

        assertEquals("Welcome Ravi Kumar !", text(home, R.id.tvUserName));
        assertEquals("E1002", text(home, R.id.tv_emp_code));
        assertEquals("Manager", text(home, R.id.tv_emp_designation));
        assertEquals("Neha Shah", text(home, R.id.tvRoName));
        assertEquals("neha.shah@talvolin.example", text(home, R.id.tv_emp_RO_email));
        // biomtrc is a static string field. E1002 gives "true", while LoginTest expects "false"
        // for EMP.
        assertEquals("true", MainActivity.biomtrc);

        // every employee, the nearest birthday first, as dd/MMM
        assertEquals(3, birthdays.getAdapter().getCount());
        View first = birthdays.getAdapter().getView(0, null, birthdays);
        // The expected first row is computed from today, so the assertion holds on any run date.
        String expected = nearest(LocalDate.now());
        assertEquals(expected, text(first, R.id.tvEmpName) + " " + text(first, R.id.tvDate));
    }

    @Test
    public void leavingHomeBeforeItsRepliesArriveIsSafe() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, EMP, PASSWORD);
        MainActivity main = nextStarted(login, MainActivity.class).setup().get();
        // Opening attendance and backing out before the details reply lands must not stop that
        // reply from filling Home.
        MainActivityTest.openCell(main, 1); // before the details arrive
        main.onBackPressed();
        // The welcome text appearing shows the details reply was applied to the Home view after
        // the screen came back.
        waitFor(() -> {
            TextView welcome = main.findViewById(R.id.tvUserName);
            return welcome != null && welcome.getText().toString().startsWith("Welcome");
        });
        MainActivityTest.openCell(main, 1); // before the birthdays arrive
        assertEquals("Ess -> Attendance", MainActivityTest.title(main));
    }

    /**
     * Each month-day is put in today's year and moved on a year if already passed, so a birthday
     * today counts as 0 days. On 15 December, for example, the 20 Dec entry is 5 days away against
     * 21 and about 208, so it wins. Only a strictly smaller gap replaces the best, so a tie keeps
     * the earlier entry.
     */
    private static String nearest(LocalDate today) {
        String[][] seeded = {{"Asha Verma", "12-20", "20/Dec"}, {"Ravi Kumar", "01-05", "05/Jan"}, {"Meena Iyer", "07-11", "11/Jul"}};
        String best = null;
        long bestDays = Long.MAX_VALUE;
        for (String[] e : seeded) {
            // Prefixing "--" gives the ISO month-day form that MonthDay.parse reads.
            LocalDate next = MonthDay.parse("--" + e[1]).atYear(today.getYear());
            if (next.isBefore(today)) {
                next = next.plusYears(1);
            }
            long days = next.toEpochDay() - today.toEpochDay();
            if (days < bestDays) {
                bestDays = days;
                best = e[0] + " " + e[2];
            }
        }
        return best;
    }
}
