/*
 * Shows the leave balances of the employee whose code Utilities.getEmpCode returns. onCreate sets
 * up the toolbar and starts one fetch, and the success callback writes each balance from the
 * response into its own text view. On failure the shared error alert shows and the views keep what
 * the layout defines.
 */
package com.talvolin.ess.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.GetEmployeeLeavesRequest;
import com.talvolin.ess.network_operations.response_models.EmpLeaveResponse;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

public class BalanceLeaveActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_leaves);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Balance Leaves");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back_arrow_white);

        // The fetch starts only after setContentView, because setLeaves looks up its views in that
        // layout.
        getEmployeeLeaves();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds the request URL with the employee code as its last path segment, then queues
     * GetEmployeeLeavesRequest. The progress dialog stays up until one of the callbacks closes it.
     */
    private void getEmployeeLeaves(){
        showProgress();
        Response.Listener<EmpLeaveResponse> responseListener = new Response.Listener<EmpLeaveResponse>() {
            @Override
            public void onResponse(EmpLeaveResponse response) {

                cancelProgress();

                setLeaves(response.response);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                cancelProgress();
                Utilities.showErrorSweetAlert(BalanceLeaveActivity.this);

            }
        };


        String url = "https://ess.example/api/service.svc/getEmpLeaves/" + Utilities.getEmpCode(this);

        GetEmployeeLeavesRequest employeeLeavesRequest = new GetEmployeeLeavesRequest(this, url, responseListener, errorListener);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(employeeLeavesRequest);

    }

    /**
     * Looks up the six balance views and sets each from one response field: cl, pl, cm, rl, Si and
     * Totdays go to the casual, prev, comp, restricted, sick and total views.
     */
    private void setLeaves(EmpLeaveResponse.Leaves leaves){
        TextView tvCasLeave,tvPrevLeave,tvRestrictedLeave,tvCompLeave, tvSickLeave, tvTotalDays;
        tvCasLeave =findViewById(R.id.tvCasLeave);
        tvPrevLeave =findViewById(R.id.tvPrevLeave);
        tvRestrictedLeave =findViewById(R.id.tvRestrictedLeave);
        tvCompLeave =findViewById(R.id.tvCompLeave);
        tvSickLeave =findViewById(R.id.tvSickLeave);
        tvTotalDays =findViewById(R.id.tvTotalDays);
        tvCasLeave.setText(leaves.cl);
        tvPrevLeave.setText(leaves.pl);
        tvCompLeave.setText(leaves.cm);
        tvRestrictedLeave.setText(leaves.rl);
        tvSickLeave.setText(leaves.Si);
        tvTotalDays.setText(leaves.Totdays);

    }
}
