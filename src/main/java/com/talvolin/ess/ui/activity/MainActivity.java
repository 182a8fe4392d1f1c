/*
 * Hosts the signed-in screen: a toolbar, an employee search field with suggestions, a container
 * holding one fragment at a time, and a grid whose taps swap that fragment. Creating the activity
 * loads Home only on a fresh start, then fires two Volley requests: one fetches employee names to
 * fill the suggestions, and one fetches the latest app version. Picking a suggestion fetches that
 * employee's details and opens SearchedEmployeeDetail with them. Back first closes an open panel
 * in the current fragment, then returns to Home.
 */
package com.talvolin.ess.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenrovio.ess.BuildConfig;
import com.fenrovio.ess.R;
import com.talvolin.ess.fragment.AddQueryFragment;
import com.talvolin.ess.fragment.AttendanceFragment;
import com.talvolin.ess.fragment.HomeFragment;
import com.talvolin.ess.fragment.LeaveFragment;
import com.talvolin.ess.fragment.SalarySlipSaganFragment;
import com.talvolin.ess.network_operations.requests.GetAppVesrionRequest;
import com.talvolin.ess.network_operations.requests.GetEmployeeNamesRequest;
import com.talvolin.ess.network_operations.requests.UserDetailRequest;
import com.talvolin.ess.network_operations.response_models.AppVesrsionResponse;
import com.talvolin.ess.network_operations.response_models.EmployeeNamesResponse;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.ui.adapter.GridViewAdapter;
import com.talvolin.ess.ui.adapter.SuggestionAdapter;

import java.util.Arrays;

/**
 * The screen after sign-in: a search field, the current fragment and the grid that switches it.
 */
public class MainActivity extends BaseActivity implements AttendanceFragment.OnFragmentInteractionListener,
        GridViewAdapter.onGridItemClickListener {

    /**
     * Item id of the single menu entry; onCreateOptionsMenu adds it and onOptionsItemSelected
     * matches on it.
     */
    private static final int MENU_CHANGE_PASSWORD = 1;

    /**
     * "true" when the employee punches on a biometric device; set by LoginActivity and HomeFragment.
     */
    public static String biomtrc;
    public String completeAddress = "";

    private Toolbar toolbar;
    /**
     * Stays empty until the names reply sets its data; the search field's click listener reads the
     * picked item back from it.
     */
    private SuggestionAdapter<EmployeeNamesResponse.EmployeeData> suggestionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new GridViewAdapter(this));

        // Final because the anonymous click listener writes the picked name back into this field.
        final AutoCompleteTextView edtSearch = findViewById(R.id.edtSearch);
        suggestionAdapter = new SuggestionAdapter<>(this, R.layout.employee_suggestion);
        edtSearch.setAdapter(suggestionAdapter);
        edtSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmployeeNamesResponse.EmployeeData employee = suggestionAdapter.getItem(position);
                // The picked row's name replaces the typed text, and its code drives the detail
                // lookup.
                edtSearch.setText(employee.emp_name);
                getSearchedEmployee(employee.emp_code);
            }
        });

        // On recreation the fragment manager restores the previous fragment itself, so adding Home
        // again would replace the restored one.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
        // Both requests run on every creation, recreation included.
        getEmployeeNames();
        checkAppVersion();
    }

    private void showFragment(Fragment fragment) {
        // Replace removes whatever fragment sits in the container. No back-stack entry is added,
        // so the Back key is handled in onBackPressed rather than by the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(String type) {
        // A fragment reports its title through this callback, and the title goes straight into the
        // toolbar.
        getSupportActionBar().setTitle(type);
    }

    @Override
    public void onGridItemClick(int position) {
        // Positions follow the grid adapter's item order: 0 query, 1 attendance, 2 leave, 3 salary
        // slip. Any other position leaves the current fragment in place.
        switch (position) {
            case 0:
                showFragment(new AddQueryFragment());
                break;
            case 1:
                showFragment(new AttendanceFragment());
                break;
            case 2:
                showFragment(new LeaveFragment());
                break;
            case 3:
                showFragment(new SalarySlipSaganFragment());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Home gets the key outright; the other three fragments first get a chance to close an
        // open panel. For example, in LeaveFragment with its options hidden, Back calls
        // handleViewAccordingly; a second Back, with the options visible again, falls through to
        // Home. super.onBackPressed is never called here.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof HomeFragment) {
            ((HomeFragment) current).onBackPressed();
        } else if (current instanceof AttendanceFragment && isOpen(((AttendanceFragment) current).rlOptions)) {
            ((AttendanceFragment) current).handleViewAccordingly();
        } else if (current instanceof LeaveFragment && isOpen(((LeaveFragment) current).rlOptions)) {
            ((LeaveFragment) current).handleViewAccordingly();
        } else if (current instanceof SalarySlipSaganFragment && isOpen(((SalarySlipSaganFragment) current).rlOptions)) {
            ((SalarySlipSaganFragment) current).handleViewAccordingly();
        } else {
            // Reached by AddQueryFragment, by any other fragment, and by the three option
            // fragments while their options are visible.
            showFragment(new HomeFragment());
        }
    }

    /**
     * A fragment has a panel open while its options are hidden.
     */
    private boolean isOpen(RelativeLayout options) {
        // True for both GONE and INVISIBLE.
        return options.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu show.
        menu.add(Menu.NONE, MENU_CHANGE_PASSWORD, Menu.NONE, "Change Password");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CHANGE_PASSWORD) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
            return true;
        }
        // Any other item, such as the home button, gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once per creation. On reply, the returned array becomes the adapter's data; on failure,
     * only a log line is written and the suggestions stay empty.
     */
    private void getEmployeeNames() {
        Response.Listener<EmployeeNamesResponse> listener = new Response.Listener<EmployeeNamesResponse>() {
            @Override
            public void onResponse(EmployeeNamesResponse response) {
                suggestionAdapter.setData(Arrays.asList(response.response));
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
            }
        };
        String url = "https://ess.example/myportal/myPortal.svc/SearchEmployeeusebyMobApp";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new GetEmployeeNamesRequest(this, url, listener, errorListener));
    }

    /**
     * The progress dialog stays up until one of the two listeners runs, and each of them cancels
     * it. empCode is final because the listener puts it into the Intent.
     */
    private void getSearchedEmployee(final String empCode) {
        showProgress();
        Response.Listener<UserDetailResponse> listener = new Response.Listener<UserDetailResponse>() {
            @Override
            public void onResponse(UserDetailResponse response) {
                cancelProgress();
                Intent intent = new Intent(MainActivity.this, SearchedEmployeeDetail.class);
                intent.putExtra("empCode", empCode);
                // The receiving activity must read these same extra keys: the code under "empCode"
                // and the details under "i".
                intent.putExtra("i", response.response);
                startActivity(intent);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.e("response ", error.toString());
            }
        };
        String url = "https://ess.example/service.svc/getEmpDetail/" + empCode;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new UserDetailRequest(this, url, listener, errorListener));
    }

    /**
     * Compares the server's first version entry with this build's version name by exact string
     * match, so any difference, older or newer, shows the dialog. For example, build 1.4 with
     * server 1.5 shows it, while server 1.4 shows nothing. A failed request is only logged.
     */
    private void checkAppVersion() {
        Response.Listener<AppVesrsionResponse> listener = new Response.Listener<AppVesrsionResponse>() {
            @Override
            public void onResponse(AppVesrsionResponse response) {
                String latest = response.response[0].AppVersion;
                if (!BuildConfig.VERSION_NAME.equals(latest)) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Update available")
                            .setMessage("A newer version (" + latest + ") of this app is available.")
                            .setPositiveButton("OK", null)
                            .show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new GetAppVesrionRequest(this, listener, errorListener));
    }
}
