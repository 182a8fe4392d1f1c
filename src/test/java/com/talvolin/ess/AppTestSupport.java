package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.ess.R;
import com.talvolin.ess.stub.EssStubServer;
import com.talvolin.ess.ui.activity.LoginActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in ESS server for a test class, and drives the app as a person would.
 */
public abstract class AppTestSupport {
    protected static final String EMP = "E1001";
    protected static final String PASSWORD = "asha@123";
    protected static EssStubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = EssStubServer.start();
    }

    @AfterClass
    public static void stopStub() throws Exception {
        stub.close();
    }

    /** Runs the main looper until the condition holds; the app's replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no "Please Wait..." dialog has shown for a while: the requests in flight have answered. */
    public static void settle() {
        int[] quiet = {0};
        waitFor(() -> {
            boolean busy = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                busy |= d instanceof ProgressDialog && d.isShowing();
            }
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] > 30;
        });
    }

    /** The shown AlertDialog with this title, or null. */
    public static AlertDialog shownAlert(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Opens a date picker from its label and sets the day, as a person would. */
    public static void pickDate(View opener, LocalDate day) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    /** Types into the login screen and presses Submit. */
    public static void submitLogin(LoginActivity login, String code, String password) {
        ((EditText) login.findViewById(R.id.edtEmpCode)).setText(code);
        ((EditText) login.findViewById(R.id.edtpassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
    }

    /** Signs in from the launcher and opens the screen that sign-in starts, with Home loaded. */
    public static MainActivity signIn(String code, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, code, password);
        MainActivity main = startNext(login, MainActivity.class);
        settle();
        return main;
    }

    /** Builds the activity that the given one has started, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return nextStarted(from, type).setup().get();
    }

    /** The activity that the given one has started, not yet created. */
    public static <T extends Activity> ActivityController<T> nextStarted(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a shown SweetAlertDialog, or "" while none shows. */
    public static String sweetAlertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(cn.pedant.SweetAlert.R.id.content_text) == null) {
            return "";
        }
        return text(d.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text) + " "
                + text(d.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text);
    }
}
