/*
 * Robolectric tests of the change-password screen, which open reaches through menu item 1 of the
 * main screen. submit types all three fields and presses the button. One test changes a password
 * twice and then signs in with the last one. The other walks each refusal toast in turn.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.ChangePasswordActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTestSupport {

    private static ChangePasswordActivity open(String code, String password) {
        MainActivity main = signIn(code, password);
        // The menu click only starts the activity; startNext hands back the instance it started.
        shadowOf(main).clickMenuItem(1);
        return startNext(main, ChangePasswordActivity.class);
    }

    private static void submit(ChangePasswordActivity screen, String current, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.edtCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.edtNewPassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void theNewPasswordIsKeptAndSignsIn() {
        // Using E1003 leaves EMP's PASSWORD as it was for the other test in this class.
        MainActivity main = signIn("E1003", "meena@123");
        String current = "meena@123";
        // Each pass starts from the password the previous pass set. The first changes the seeded
        // password to the first new one, the second changes that to the second.
        for (String fresh : new String[] {"meena@456", "meena@789"}) {
            shadowOf(main).clickMenuItem(1);
            ChangePasswordActivity screen = startNext(main, ChangePasswordActivity.class);
            // the stored password is not filled in: the current one has to be typed
            assertEquals("", text(screen.getWindow().getDecorView(), R.id.edtCurrentPassword));
            submit(screen, current, fresh, fresh);
            waitFor(() -> sweetAlertText().equals("Success! Password Changed."));
            // Confirming the success alert is what finishes the screen.
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            assertTrue(screen.isFinishing());
            current = fresh;
        }
        // Signing in with the second new password only works if the change was stored.
        signIn("E1003", "meena@789");
    }

    @Test
    public void theChecksRefuseWithTheirToasts() {
        ChangePasswordActivity screen = open(EMP, PASSWORD);
        // Each submit sets all three fields, and the checks apply in this order: empty fields,
        // length under six, wrong current password, mismatch. So every case passes the checks
        // before it.
        submit(screen, PASSWORD, "", "");
        assertEquals("All fields are mandatory...", ShadowToast.getTextOfLatestToast());
        submit(screen, PASSWORD, "abc", "abc");
        assertEquals("Password must contain atleast 6 digits...", ShadowToast.getTextOfLatestToast());
        submit(screen, "wrong-one", "abcdef", "abcdef");
        assertEquals("Incorrect Password...", ShadowToast.getTextOfLatestToast());
        submit(screen, PASSWORD, "abcdef", "abcdeg");
        assertEquals("passwords do not match", ShadowToast.getTextOfLatestToast());
    }
}
