/*
 * Lets an employee request an advance salary. On creation it rebuilds the stored profile JSON into
 * userInfo, fills the header fields and asks the server for the amount, which is stored in both
 * tvAmount and advanceSalAmount. Submitting with a non-empty purpose first sends the eligibility
 * check. Only when that check succeeds does it send the advance request with today's date, the
 * employee code, the purpose, the stored amount and status P, then show a success dialog whose
 * confirm button closes the screen. Any request error cancels the progress indicator and shows the
 * shared error alert.
 */
package com.talvolin.ess.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.AdSalBindAmtRequest;
import com.talvolin.ess.network_operations.requests.AdSalRequest;
import com.talvolin.ess.network_operations.requests.ChkAdvanceSalaryElegibilityRequest;
import com.talvolin.ess.network_operations.response_models.AdSalBindAmtResponse;
import com.talvolin.ess.network_operations.response_models.ChkAdSalElgResponse;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.utils.EatFoodyTextView;
import com.talvolin.ess.utils.Utilities;
import com.google.gson.Gson;
import com.fenrovio.ess.R;

public class AdvanceSalaryActivity extends BaseActivity {
    private Toolbar toolbar;
    private EatFoodyTextView tvAmount, tvEmpCode, tvEmpName, tvDesig, tvDiv, tvUnit;
    private Button btnSubmit;
    private EditText edtPurpose;
    /**
     * Set once in onCreate, before setUserInfo reads its name, designation, division and unit.
     */
    private UserDetailResponse.UserInfo userInfo;

    /**
     * advanceSalAmount keeps its empty default until the bind-amount reply sets it, and
     * requestForAdvanceSalary sends whatever value it holds at that moment; purpose is overwritten
     * on each accepted submit.
     */
    private String advanceSalAmount = "", purpose = "";
    /**
     * Kept as a field so the confirm listener can cancel the same dialog it is attached to.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_salary_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Advance Salary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back_arrow_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        // The profile JSON is parsed back with Gson, and setUserInfo needs the resulting response
        // object to be non-null.
        String employeeInfoString = Utilities.getEmployeeInfoString(AdvanceSalaryActivity.this);
        UserDetailResponse userDetailResponse = new Gson().fromJson(employeeInfoString, UserDetailResponse.class);
        userInfo = userDetailResponse.response;


        // setUserInfo must run before the bind-amount request, because that reply writes into
        // tvAmount, which setUserInfo looks up.
        setUserInfo();
        requestForAdvanceSalaryBindAmount();
    }

    private void setUserInfo() {
        btnSubmit = findViewById(R.id.btnSubmit);
        edtPurpose = findViewById(R.id.edtPurpose);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty purpose only marks the field with an error; whitespace-only text is not
                // equal to the empty string, so it passes this check.
                if (edtPurpose.getText().toString().equalsIgnoreCase("")) {
                    edtPurpose.setError("Enter this field...");
                } else {
                    // The purpose is kept in a field because requestForAdvanceSalary reads it
                    // later, after the eligibility reply arrives.
                    purpose = edtPurpose.getText().toString();
                    chkAdSalEligibility();
                }
            }
        });
        tvAmount = findViewById(R.id.tvAmount);
        tvEmpCode = findViewById(R.id.tvEmpCode);
        tvEmpName = findViewById(R.id.tvEmpName);
        tvDesig = findViewById(R.id.tvDesig);
        tvDiv = findViewById(R.id.tvDiv);
        tvUnit = findViewById(R.id.tvUnit);

        // The employee code comes from Utilities rather than from userInfo, which has no code
        // field.
        tvEmpCode.setText(Utilities.getEmpCode(AdvanceSalaryActivity.this));
        tvEmpName.setText(userInfo.emp_name);
        tvDesig.setText(userInfo.des_name);
        tvDiv.setText(userInfo.div_name);
        tvUnit.setText(userInfo.unit_name);
    }


    /**
     * Sends the eligibility request for the stored employee code. Any successful reply moves on to
     * requestForAdvanceSalary whatever its chkstatus holds, while an error ends the flow with the
     * error alert.
     */
    private void chkAdSalEligibility() {
        showProgress();
        Response.Listener<ChkAdSalElgResponse> listener = new Response.Listener<ChkAdSalElgResponse>() {
            @Override
            public void onResponse(ChkAdSalElgResponse chkAdSalElgResponse) {
                // cancelProgress runs before requestForAdvanceSalary, which calls showProgress
                // again for the next request.
                cancelProgress();
                requestForAdvanceSalary();
                Log.e("eligibility ", "true");

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                cancelProgress();
                Utilities.showErrorSweetAlert(AdvanceSalaryActivity.this);

            }
        };

        String empCode = Utilities.getEmpCode(AdvanceSalaryActivity.this);
        ChkAdvanceSalaryElegibilityRequest.ChkAdSalReqParams chkAdSalReqParams =
                new ChkAdvanceSalaryElegibilityRequest.ChkAdSalReqParams
                        (empCode);

        ChkAdvanceSalaryElegibilityRequest request =
                new ChkAdvanceSalaryElegibilityRequest(AdvanceSalaryActivity.this,
                        chkAdSalReqParams, listener, errorListener);

        // Each call builds a new Volley queue just for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(AdvanceSalaryActivity.this);
        requestQueue.add(request);
    }

    /**
     * Fetches the amount at start-up. The reply's chkamount is both displayed and kept in
     * advanceSalAmount for the later submission.
     */
    private void requestForAdvanceSalaryBindAmount() {
        showProgress();
        Response.Listener<AdSalBindAmtResponse> listener = new Response.Listener<AdSalBindAmtResponse>() {
            @Override
            public void onResponse(AdSalBindAmtResponse salBindAmtResponse) {
                cancelProgress();
                Log.e("response ", salBindAmtResponse.response.chkamount);

                tvAmount.setText(salBindAmtResponse.response.chkamount);
                advanceSalAmount = salBindAmtResponse.response.chkamount;


            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                cancelProgress();
                Utilities.showErrorSweetAlert(AdvanceSalaryActivity.this);

            }
        };
        String empCode = Utilities.getEmpCode(AdvanceSalaryActivity.this);

        AdSalBindAmtRequest.AdSalBindAmtReqParam adSalBindAmtReqParam =
                new AdSalBindAmtRequest.AdSalBindAmtReqParam
                        (empCode);

        AdSalBindAmtRequest request =
                new AdSalBindAmtRequest(AdvanceSalaryActivity.this, adSalBindAmtReqParam,
                        listener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(AdvanceSalaryActivity.this);
        requestQueue.add(request);
    }

    /**
     * Sends the advance salary request and expects a plain string reply. The body is only logged,
     * and any successful response shows the success dialog.
     */
    private void requestForAdvanceSalary() {
        showProgress();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                cancelProgress();
                Log.e("Success", result);
                showSweetAlert();

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                cancelProgress();
                Utilities.showErrorSweetAlert(AdvanceSalaryActivity.this);

            }
        };
        String empCode = Utilities.getEmpCode(AdvanceSalaryActivity.this);
        // The date is taken at submit time, not when the screen opened.
        String currentDate = Utilities.getTodayDate();

        // AdSalReqParam takes date, employee code, purpose, amount and the fixed status P by
        // position, so swapping two of these string arguments would still compile.
        AdSalRequest.AdSalReqParam adSalReqParam =
                new AdSalRequest.AdSalReqParam
                        (currentDate, empCode, purpose, advanceSalAmount, "P");

        AdSalRequest request =
                new AdSalRequest(AdvanceSalaryActivity.this, adSalReqParam, listener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(AdvanceSalaryActivity.this);
        requestQueue.add(request);
    }

    /**
     * The confirm button cancels the dialog and then finishes the activity, returning the user to
     * the previous screen.
     */
    private void showSweetAlert() {

        dialog = new SweetAlertDialog(AdvanceSalaryActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText("Request Saved")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.cancel();

                        finish();

                    }
                });
        dialog.show();
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it behaves like the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
