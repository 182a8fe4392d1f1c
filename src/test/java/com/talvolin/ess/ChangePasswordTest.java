package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.ChangePasswordActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTestSupport {

    private static ChangePasswordActivity open(String code, String password) {
        MainActivity main = signIn(code, password);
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
    public void theNewPasswordSignsIn() {
        ChangePasswordActivity screen = open("E1003", "meena@123");
        assertEquals("meena@123", text(screen.getWindow().getDecorView(), R.id.edtCurrentPassword));
        submit(screen, "meena@123", "meena@456", "meena@456");
        waitFor(() -> sweetAlertText().equals("Success! Password Changed."));
        signIn("E1003", "meena@456");
    }

    @Test
    public void theChecksRefuseWithTheirToasts() {
        ChangePasswordActivity screen = open(EMP, PASSWORD);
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
