/*
 * Lets the user change the password. The submit handler checks the three fields on the device,
 * including comparing the current password with the one stored through Utilities, and only then
 * calls updatePassword. On success the new password is stored on the device and a success alert is
 * shown, and confirming it closes the screen. On failure the shared error alert shows and the
 * stored password is unchanged.
 */
package com.talvolin.ess.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.talvolin.ess.network_operations.requests.UpdatePasswordRequest;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

public class ChangePasswordActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText edtCurrentPassword ,edtNewPassword ,edtConfirmPassword;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back_arrow_white);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        edtCurrentPassword = findViewById(R.id.edtCurrentPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three inputs are trimmed, so leading and trailing spaces are neither checked
                // nor sent.
                String currentPassword = edtCurrentPassword.getText().toString().trim();
                String newPassword = edtNewPassword.getText().toString().trim();
                String confirmPassword = edtConfirmPassword.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure: an empty field, a new
                // password under 6 characters, a wrong current password, then a mismatch. E.g. a
                // 5-character new password together with a wrong current one reports only the
                // length.
                if(currentPassword.equalsIgnoreCase("") || newPassword.equalsIgnoreCase("") || confirmPassword.equalsIgnoreCase("")){

                    Utilities.showToast(ChangePasswordActivity.this,"All fields are mandatory...");

                }else if(newPassword.length() < 6){

                    Utilities.showToast(ChangePasswordActivity.this,"Password must contain atleast 6 digits...");

                }else if(currentPassword.equals(Utilities.getEssPassword(ChangePasswordActivity.this))){

                    // Both password comparisons are exact and case-sensitive.
                    if(newPassword.equals(confirmPassword)){

                        updatePassword(currentPassword,newPassword);

                    }else {

                        Utilities.showToast(ChangePasswordActivity.this,"passwords do not match");

                    }

                }else {

                    Utilities.showToast(ChangePasswordActivity.this,"Incorrect Password...");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button on this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the new password as a URL path segment after the employee code. Uri.encode keeps
     * characters such as / or spaces from changing the path. The stored copy is updated only after
     * the server answers successfully.
     */
    public void updatePassword(String current, final String passWd){
        showProgress();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                cancelProgress();

                // Saving before the alert means the new password is already stored even if the
                // user leaves without confirming.
                Utilities.saveEssPassword(ChangePasswordActivity.this, passWd);
                showSweetAlert();


            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                cancelProgress();
                Utilities.showErrorSweetAlert(ChangePasswordActivity.this);

            }
        };

        String url = "https://ess.example/api/service.svc/changepwd/" + Utilities.getEmpCode(ChangePasswordActivity.this) + "/" + Uri.encode(passWd);

        UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest(this, url, responseListener, errorListener);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(updatePasswordRequest);

    }

    private void showSweetAlert(){

        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText("Password Changed.")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // The screen closes only after the user confirms the success alert.
                        finish();
                    }
                })
                .show();
    }
}
