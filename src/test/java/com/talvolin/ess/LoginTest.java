package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.LoginActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void anEmptyFieldIsRefusedWithAToast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, EMP, "");
        assertEquals("Please enter all fields...", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void signInOpensTheMainScreen() {
        MainActivity main = signIn(EMP, PASSWORD);
        assertFalse(main.isFinishing());
        assertEquals("false", MainActivity.biomtrc);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAlert() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, EMP, "not-it");
        waitFor(() -> sweetAlertText().startsWith("Oops"));
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void rememberMeFillsBothFieldsOnTheNextStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.chkBoxRememberMe)).setChecked(true);
        submitLogin(login, EMP, PASSWORD);
        startNext(login, MainActivity.class);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMP, text(again.getWindow().getDecorView(), R.id.edtEmpCode));
        assertEquals(PASSWORD, text(again.getWindow().getDecorView(), R.id.edtpassword));
    }
}
