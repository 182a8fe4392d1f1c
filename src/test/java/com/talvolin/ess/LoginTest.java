/*
 * Robolectric tests of the login screen. An empty field and a wrong password each leave no next
 * activity started, while a correct sign-in opens the main screen. Remember-me refills both fields
 * on a new login screen, and a failed details request after sign-in shows the error alert. The
 * last test sends a GenericObjectRequest straight through a Volley queue and reads the parsed
 * LoginResponse.
 */
package com.talvolin.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.fenrovio.ess.R;
import com.talvolin.ess.network_operations.GenericObjectRequest;
import com.talvolin.ess.network_operations.requests.LoginRequest;
import com.talvolin.ess.network_operations.response_models.LoginResponse;
import com.talvolin.ess.ui.activity.LoginActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void anEmptyFieldIsRefusedWithAToast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, EMP, "");
        assertEquals("Please enter all fields...", ShadowToast.getTextOfLatestToast());
        // The empty password is caught before any request, so nothing is started.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void signInOpensTheMainScreen() {
        MainActivity main = signIn(EMP, PASSWORD);
        assertFalse(main.isFinishing());
        // EMP signs in with biomtrc "false", unlike E1002 in HomeTest.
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

        // A new activity instance has fresh views, so both values must come from stored state.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMP, text(again.getWindow().getDecorView(), R.id.edtEmpCode));
        assertEquals(PASSWORD, text(again.getWindow().getDecorView(), R.id.edtpassword));
    }

    @Test
    public void aFailedDetailsRequestAfterSignInShowsTheErrorAlert() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, EMP, PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        // the sign-in reply waits on the main looper; the details request that it starts finds no server
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(2);
        }
        stopStub();
        try {
            waitFor(() -> sweetAlertText().startsWith("Oops"));
        } finally {
            // Restarted in finally, so later tests get the server back even if the wait fails.
            startStub();
        }
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void theSharedRequestClassPostsItsInputAsJson() {
        // A one-element array lets both lambdas store their result. It holds either the response
        // or the error, so on an error the cast below throws ClassCastException.
        Object[] reply = {null};
        GenericObjectRequest<LoginResponse, LoginRequest.Login> request = new GenericObjectRequest<>(
                "https://ess-portal.example/portal/service.svc/login", LoginResponse.class,
                r -> reply[0] = r, e -> reply[0] = e);
        // The input set here becomes the request body. The reply's username shows the server read
        // the code and password from it.
        request.setInput(new LoginRequest.Login(new LoginRequest.LoginRequestParams(EMP, PASSWORD)));
        Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(request);
        waitFor(() -> reply[0] != null);
        assertEquals("Asha Verma", ((LoginResponse) reply[0]).response.username);
    }
}
