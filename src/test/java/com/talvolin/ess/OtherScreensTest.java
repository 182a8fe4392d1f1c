package com.talvolin.ess;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.AddQuery;
import com.talvolin.ess.ui.activity.ApplyLeaveActivity;
import com.talvolin.ess.ui.activity.BalanceLeaveActivity;
import com.talvolin.ess.ui.activity.DownloadActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestSupport {

    @Test
    public void theScreensNothingOpensDoWhatTheirCodeDoes() {
        signIn(EMP, PASSWORD);

        ApplyLeaveActivity apply = Robolectric.buildActivity(ApplyLeaveActivity.class).setup().get();
        settle();
        assertEquals("Apply Leave", apply.getSupportActionBar().getTitle());
        assertEquals(8, LeaveTest.items(apply.findViewById(R.id.spinnerLeaveType)).size());
        apply.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please submit all fields", ShadowToast.getTextOfLatestToast());

        BalanceLeaveActivity balance = Robolectric.buildActivity(BalanceLeaveActivity.class).setup().get();
        View figures = balance.getWindow().getDecorView();
        waitFor(() -> !text(figures, R.id.tvTotalDays).isEmpty());
        assertEquals("25.0", text(figures, R.id.tvTotalDays));

        AddQuery query = Robolectric.buildActivity(AddQuery.class).setup().get();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(query.getWindow().getDecorView(), R.id.tvDate));
        assertEquals(4, LeaveTest.items(query.findViewById(R.id.spinnerDepartment)).size());

        Robolectric.buildActivity(DownloadActivity.class).setup();
    }
}
