/*
 * Lists the logged-in employee's conveyance entries for one date that the caller passes as
 * "SelectDate". onCreate sets up the toolbar and then calls getConvenceDetail with the stored
 * employee code. That call shows a progress dialog and queues a Volley request. Its listener
 * closes the dialog, then either binds the returned array to a ConvenceAdapter or hides the main
 * layout when the array is empty. showProgress and cancelProgress share the single mProgressDialog
 * field, so only the most recent dialog is tracked.
 */
package com.talvolin.ess.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.ConvenceDetailRequest;
import com.talvolin.ess.network_operations.response_models.EmpConvenceResponse;
import com.talvolin.ess.ui.adapter.ConvenceAdapter;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

public class ConvenceListActivity extends BaseActivity {

    ListView listView;
    /**
     * Holds the dialog from the last showProgress call. It is never reset to null, so
     * cancelProgress may dismiss the same dialog more than once.
     */
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.convence_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Tour Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setNavigationIcon(R.drawable.ic_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView=findViewById(R.id.listView);
        Intent intent = getIntent();
        // The date string is placed into the request URL path exactly as received, with no parsing
        // or encoding.
        String selectDate=intent.getStringExtra("SelectDate");
        getConvenceDetail(Utilities.getEmpCode(this),selectDate);
    }
    /**
     * Any earlier dialog is dismissed before a new one replaces the reference, so it is not left
     * on screen unreachable. The dialog cannot be cancelled, so the user waits for the listener or
     * the error listener to close it. An exception from show is swallowed, so the request is still
     * sent even if no dialog appears.
     */
    public void showProgress() {
        cancelProgress();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please Wait...");
        mProgressDialog.setCancelable(false);
        try {
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call before any dialog exists, because of the null check.
     */
    public void cancelProgress() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    private void getConvenceDetail(String EmpCode, String SelectDate) {
        showProgress();
        Response.Listener<EmpConvenceResponse> listener = new Response.Listener<EmpConvenceResponse>() {
            @Override
            public void onResponse(EmpConvenceResponse response) {
                cancelProgress();
                // response.response must be non-null, because its length is read directly. A
                // non-empty array fills the list, and an empty one hides mainLinear.
                if (response.response.length>0) {
                    EmpConvenceResponse.Convence[] convences=response.response;

                    ConvenceAdapter empConvenceAdapter = new ConvenceAdapter(ConvenceListActivity.this,convences);
                    listView.setAdapter(empConvenceAdapter);
                    // The Relative view is only hidden after data arrives, so it stays visible
                    // while the request is pending and after an error.
                    RelativeLayout myRelative=findViewById(R.id.Relative);

                    myRelative.setVisibility(View.GONE);
                }
                else
                {

                    LinearLayout mainLinear=findViewById(R.id.mainLinear);
                    mainLinear.setVisibility(View.GONE);

                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged and the dialog closed. No message is shown
                // and the list stays empty.
                Log.e("ConvenceResponse ",error.toString());
                cancelProgress();

            }
        };


        // Code and date are joined into the path without encoding. For example, code 1001 and date
        // d give ".../GetUserConveyanceDetails/1001/d".
        String url = "https://ess.example/service.svc/GetUserConveyanceDetails/" + EmpCode+"/"+SelectDate;

        ConvenceDetailRequest convenceDetailRequest = new ConvenceDetailRequest(this, url, listener, errorListener);

        // Sending a request
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(convenceDetailRequest);
    }

}
