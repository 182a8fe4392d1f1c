/*
 * Signs in through the real login screen and prints each screen's title and visible text. The
 * employee code and password come from the emp and password system properties, falling back to EMP
 * and PASSWORD. launch stops at the login screen if an alert appears instead of the screen
 * finishing. Otherwise it opens the main screen, waits for its list to fill, and prints that
 * screen and any update dialog's message. print hands the window's view tree to collect, which
 * walks it depth first.
 */
package com.talvolin.ess;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.ess.R;
import com.talvolin.ess.ui.activity.LoginActivity;
import com.talvolin.ess.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a person would, against the stand-in server, and prints what each screen
 * shows. Plain `mvn test` skips it (its name matches no test pattern); run it with
 * `mvn -q test -Dtest=LaunchApp [-Demp=E1001 -Dpassword=asha@123]`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppTestSupport {

    @Test
    public void launch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print("Login", login);
        submitLogin(login, System.getProperty("emp", EMP), System.getProperty("password", PASSWORD));
        // The wait ends either way: a finishing login screen means success, and alert text means
        // refusal.
        waitFor(() -> login.isFinishing() || !sweetAlertText().isEmpty());
        if (!login.isFinishing()) {
            System.out.println("[Login] alert: " + sweetAlertText());
            return;
        }
        MainActivity main = startNext(login, MainActivity.class);
        waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.listView)).getCount() > 0);
        print("Main", main);
        AlertDialog update = shownAlert("Update available");
        if (update != null) {
            System.out.println("[Main] dialog: " + shadowOf(update).getMessage());
        }
    }

    private static void print(String screen, AppCompatActivity activity) {
        // The support action bar's title is preferred, and the plain activity title is used when
        // there is no action bar.
        CharSequence title = activity.getSupportActionBar() == null ? activity.getTitle()
                : activity.getSupportActionBar().getTitle();
        System.out.println("[" + screen + "] title: " + title);
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void collect(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // Adapter views are read through their adapters, building a fresh row view for each item,
        // rather than through their laid-out children. Because an AdapterView is also a ViewGroup,
        // the else keeps its children from being read a second time.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
