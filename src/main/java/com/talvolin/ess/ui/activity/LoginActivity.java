/*
 * Signs an employee in and loads their profile before opening MainActivity. Submit checks that
 * both fields are filled, stores the code, password and remember flag through Utilities, and then
 * calls login. A login response with a non-null username triggers getUserDetail. That call fetches
 * the profile by the stored code, saves name, email, picture and the biometric flag, and moves on
 * only when an email is present. On start the fields are pre-filled when the remember flag is set.
 */
package com.talvolin.ess.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.LoginRequest;
import com.talvolin.ess.network_operations.requests.UserDetailRequest;
import com.talvolin.ess.network_operations.response_models.LoginResponse;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

public class LoginActivity extends BaseActivity {
    private EditText edtEmpCode, edtPassword;
    private Button btnSubmit;
    private TextView tvForgetPassword;
    private CheckBox chkBoxRememberMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        btnSubmit = findViewById(R.id.btnSubmit);
        edtEmpCode = findViewById(R.id.edtEmpCode);
        edtPassword = findViewById(R.id.edtpassword);
        tvForgetPassword = findViewById(R.id.tvForgetPassword);
        chkBoxRememberMe = findViewById(R.id.chkBoxRememberMe);

        // Pre-fills from the values saved at the last submit. This works because the code and
        // password are stored whether or not the box was ticked.
        if (Utilities.getRememberPassword(this)) {
            edtEmpCode.setText(Utilities.getEmpCode(this));
            edtPassword.setText(Utilities.getEssPassword(this));
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = chkBoxRememberMe.isChecked();
                String empCode = edtEmpCode.getText().toString();
                String password = edtPassword.getText().toString();

                // Comparing to "" ignoring case is the same as an emptiness test, so input made
                // only of spaces passes through.
                if ((!empCode.equalsIgnoreCase("") && (!password.equalsIgnoreCase("")))) {
                    // Every later request reads the stored code; the tick only decides whether
                    // the fields are filled in on the next start.
                    Utilities.saveEmpCode(LoginActivity.this, empCode);
                    Utilities.saveEssPassword(LoginActivity.this, password);
                    Utilities.saveRememberPassword(LoginActivity.this, checked);
                    login(empCode, password);
                } else {
                    Utilities.showToast(LoginActivity.this, "Please enter all fields...");
                }
            }
        });
    }

    private void login(String empCode, String password) {
        showProgress();

        final Response.Listener<LoginResponse> listener = new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                cancelProgress();
                // A null username means the server rejected the credentials. Both this path and a
                // network failure show the same error alert.
                if (response.response.username != null) {
                    // getUserDetail only queues its request, so the login state below is saved
                    // before the profile arrives. It stays saved even if that fetch later fails.
                    getUserDetail();
                    // Login Sucessful
                    Utilities.saveLoginState(LoginActivity.this, true);
                } else {
                    Utilities.showErrorSweetAlert(LoginActivity.this);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Utilities.showErrorSweetAlert(LoginActivity.this);
            }
        };

        LoginRequest.LoginRequestParams loginRequestParams = new LoginRequest.LoginRequestParams(empCode, password);
        LoginRequest loginRequest = new LoginRequest(this, loginRequestParams, listener, errorListener);

        // Sending a request
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(loginRequest);

    }

    /**
     * Reads the employee code from Utilities rather than taking it as a parameter. It therefore
     * depends on the submit handler having saved the code before login was called.
     */
    private void getUserDetail() {
        showProgress();
        Response.Listener<UserDetailResponse> listener = new Response.Listener<UserDetailResponse>() {
            @Override
            public void onResponse(UserDetailResponse response) {
                cancelProgress();
                // Profile data is stored before the email check. When EMPEmailID is null, the data
                // is still saved but the user stays on this screen without any alert.
                setUserData(response.response);

                if (response.response.EMPEmailID!= null) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Utilities.showErrorSweetAlert(LoginActivity.this);
            }
        };


        String url = "https://ess.example/service.svc/getEmpDetail/" + Utilities.getEmpCode(this);

        UserDetailRequest userDetailRequest = new UserDetailRequest(this, url, listener, errorListener);

        // Sending a request
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(userDetailRequest);
    }

    /**
     * Name, email and picture go to Utilities storage. The biometric value is instead set on a
     * static MainActivity field, so it lives only in process memory.
     */
    private void setUserData(UserDetailResponse.UserInfo info) {
        Utilities.saveEmpName(this,info.emp_name);
        Utilities.saveEmpEmail(this, info.EMPEmailID);
        Utilities.saveEmpPic(this, info.profile_pic);
        MainActivity.biomtrc = info.biomtrc;

    }
}
