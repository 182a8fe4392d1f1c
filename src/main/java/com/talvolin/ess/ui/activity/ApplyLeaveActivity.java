/*
 * Lets the user fill in and send a leave application. On creation it fetches the leave types and
 * fills the leave-type spinner with them. Each leave-type choice reshapes the form: it shows or
 * hides the to-date and O/D reason rows, loads O/D reasons, and refills the duration spinner.
 * Spinner listeners and the calendar popup write the shared fields leaveTypeCode, odLeaveTypeCode,
 * leaveDurationCode, fromDateStr and toDateStr, which isDataValidated and applyLeave then read.
 * The from date must be picked before the to date, because one popup writes either date according
 * to isFromDateSelected.
 */
package com.talvolin.ess.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.ApplyLeaveRequest;
import com.talvolin.ess.network_operations.requests.GetLeaveTypeRequest;
import com.talvolin.ess.network_operations.requests.GetODLeaveTypeRequest;
import com.talvolin.ess.network_operations.response_models.ApplyLeaveResponse;
import com.talvolin.ess.network_operations.response_models.LeaveTypeResponse;
import com.talvolin.ess.network_operations.response_models.ODLeaveTypeResponse;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ApplyLeaveActivity extends BaseActivity {

    private Toolbar toolbar;
    private  Spinner spinnerLeaveType ,spinnerHalfFullDay ,spinnerReasonForOD;
    private TextView tvLblFromDate ,tvLblToDate;
    /**
     * isFromDateSelected decides which date the next calendar pick fills: false writes the from
     * date and true writes the to date. isOD is set while the chosen leave type is O/D, and it
     * makes an O/D reason code required in isDataValidated.
     */
    private boolean isFromDateSelected ,isFullOrHalfBoth ,isOD ,isFullDay;
    private Date fromDate = null ;
    private Button btnSubmit;
    private Date toDate = null ;
    /**
     * Maps each leave name shown in the spinner to the code sent to the server. getLeaveType fills
     * it and the leave-type listener reads it, so a name returned twice keeps the code stored
     * last.
     */
    private HashMap<String,String> leaveTypeInfo = new HashMap<>();
    /**
     * Maps each O/D reason label to its reason type code. getODLeaveType fills it and the reason
     * spinner listener reads it.
     */
    private HashMap<String,String> ODleaveTypeInfo = new HashMap<>();
    /**
     * An empty string means not chosen yet, and isDataValidated refuses to submit while
     * leaveTypeCode, or odLeaveTypeCode for O/D, is empty.
     */
    private String leaveTypeCode = "" ,odLeaveTypeCode = "", leaveDurationCode ="";
    /**
     * Dates are stored as year/month/day with a 1-based month and no zero padding, e.g. year Y,
     * month index 2, day 5 becomes Y/3/5.
     */
    private String fromDateStr ="", toDateStr ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_fragment);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Apply Leave");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back_arrow_white);
        // The layout holds both an options panel and the apply form, and only the form is shown on
        // this screen.
        findViewById(R.id.rlOptions).setVisibility(View.GONE);
        findViewById(R.id.rlApplyLeaves).setVisibility(View.VISIBLE);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request goes out only when every required field holds a value; otherwise
                // nothing is sent and the form stays as it is.
                if(isDataValidated()){

                    applyLeave();

                }else {

                    Utilities.showToast(ApplyLeaveActivity.this,"Please submit all fields");

                }

            }
        });

        // Fills the duration spinner with the list Utilities gives for type 4 before any leave
        // type is chosen, so leaveDurationCode has a value from the start. The leave-type listener
        // replaces this list later.
        setSpinnerLeaveDurationType(4);


        tvLblFromDate = findViewById(R.id.tvLblFromDate);
        tvLblToDate = findViewById(R.id.tvLblToDate);

        tvLblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag makes the next calendar pick write the from date. Any to date
                // already chosen is kept.
                isFromDateSelected = false;

                showPopup() ;

            }
        });

        tvLblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A to date can be picked only after a from date exists, because the popup
                // compares the picked to date against fromDate.
                if(isFromDateSelected) {
                    showPopup();
                }else{
                    Utilities.showToast(ApplyLeaveActivity.this,"Please select 'to Date' first");
                }
            }
        });

        // The leave-type spinner is built only when this fetch answers, so until then
        // leaveTypeCode stays empty and submission is refused.
        getLeaveType();
    }

    /**
     * Returns true only when the leave type code and both date strings are non-empty, plus a
     * reason code when the type is O/D. It can first rewrite toDateStr, so it must run before
     * applyLeave reads the dates.
     */
    private boolean isDataValidated(){
        boolean isValidate = false;

        // Where the to-date row is hidden, the leave takes the from date alone.
        if (findViewById(R.id.ll_to_date).getVisibility() != View.VISIBLE) {
            toDateStr = fromDateStr;
        }
       // The O/D clause always passes for other leave types, whatever odLeaveTypeCode holds.
       if(!leaveTypeCode.equalsIgnoreCase("") && (!isOD || !odLeaveTypeCode.equalsIgnoreCase(""))
        && !toDateStr.equalsIgnoreCase("") && !fromDateStr.equalsIgnoreCase("")){

           isValidate = true;

       }
       return isValidate;
    }

    /**
     * Sends the form while a progress dialog is shown. Both callbacks close the dialog, then show
     * either a success alert or the shared error alert, and the form stays filled in either case.
     */
    private void applyLeave(){
        showProgress();
        Response.Listener<ApplyLeaveResponse> responseListener = new Response.Listener<ApplyLeaveResponse>() {
            @Override
            public void onResponse(ApplyLeaveResponse response)  {

                cancelProgress();
                new SweetAlertDialog(ApplyLeaveActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Success!").setContentText("Leave Applied.").show();

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                cancelProgress();
                Utilities.showErrorSweetAlert(ApplyLeaveActivity.this);
            }
        };


        // Arguments follow the positional order of ApplyLeaveRequestParams. The literal values and
        // empty strings are passed unchanged, and the reason text is read from its field at submit
        // time.
        ApplyLeaveRequest.ApplyLeaveRequestParams params = new ApplyLeaveRequest.ApplyLeaveRequestParams(Utilities.getEmpCode(this),leaveTypeCode,fromDateStr
                ,toDateStr,"eastfield","sector a","","",odLeaveTypeCode,"O/D"
                ,leaveDurationCode,((EditText) findViewById(R.id.edtLeaveReason)).getText().toString(),"");

        ApplyLeaveRequest apiRequest = new ApplyLeaveRequest(this,params,responseListener,errorListener);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(apiRequest);

    }


    /**
     * Builds the leave-type spinner from the fetched names, in server order. It attaches the
     * listener that turns each selection into leaveTypeCode and reshapes the form.
     */
    private void setSpinnerLeaveType(ArrayList<String> spinnerLabels){

        spinnerLeaveType = findViewById(R.id.spinnerLeaveType);
        setSpinnerAdapter(spinnerLeaveType,spinnerLabels);

        spinnerLeaveType.setSelection(0,false);

        spinnerLeaveType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                LinearLayout llReasonForOD = findViewById(R.id.ll_reason_for_od);
                LinearLayout llToDate  = findViewById(R.id.ll_to_date);

                String selectedItem = spinnerLeaveType.getSelectedItem().toString();
                // The code is looked up by display name, so the spinner label is the only link
                // between the selection and the map.
                leaveTypeCode = leaveTypeInfo.get(selectedItem);

                if(leaveTypeCode !=null && (!leaveTypeCode.equalsIgnoreCase(""))){

                    // The O/D type shows the reason row and fetches the reasons again on every
                    // selection. The to-date row and duration spinner keep whatever state they
                    // already had.
                    if(selectedItem.equalsIgnoreCase("O/D")){

                            isOD = true;
                            llReasonForOD.setVisibility(View.VISIBLE);
                            getODLeaveType();

                    }else {

                        // Leaving O/D clears the reason code, so validation stops requiring it and
                        // applyLeave sends it empty.
                        isOD = false;
                        odLeaveTypeCode = "";
                        llReasonForOD.setVisibility(View.GONE);

                        // Names are matched exactly, ignoring case, so any other name falls to the
                        // last branch. These types show the to date with duration list 0; the next
                        // group hides it and uses list 3; all others show it with list 4.
                        if(selectedItem.equalsIgnoreCase("Casual Leave(Full)") || selectedItem.equalsIgnoreCase("Restricted Leave") || selectedItem.equalsIgnoreCase("Privilege Leave")) {
                            llToDate.setVisibility(View.VISIBLE);
                            setSpinnerLeaveDurationType(0);

                        }else if(selectedItem.equalsIgnoreCase("Casual Leave(Half)") || selectedItem.equalsIgnoreCase("Short Leave")) {
                            setSpinnerLeaveDurationType(3);
                            llToDate.setVisibility(View.GONE);
                        }else{

                            setSpinnerLeaveDurationType(4);
                            llToDate.setVisibility(View.VISIBLE);
                        }
                    }

                } else {

                    // Reached when the name has no code or an empty one; in that case the form is
                    // not reshaped.
                    Utilities.showToast(ApplyLeaveActivity.this,"Leave not found");
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Refills the duration spinner with the labels Utilities returns for durationType. The
     * listener maps Full Day to 0, First Half to 1 and Second Half to 2, and any other label
     * leaves the code unchanged.
     */
    private void setSpinnerLeaveDurationType(int durationType) {
        spinnerHalfFullDay = findViewById(R.id.spinnerHalfDay);

        ArrayList<String> fullHalfBothSpinnerLabels = Utilities.getLeaveDuration(durationType);

        setSpinnerAdapter(spinnerHalfFullDay, fullHalfBothSpinnerLabels);
        spinnerHalfFullDay.setSelection(0,false);
        // The entry shown first is not reported as a selection, so its code is set here.
        leaveDurationCode = fullHalfBothSpinnerLabels.get(0).equalsIgnoreCase("First Half") ? "1" : "0";

        spinnerHalfFullDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String item = spinnerHalfFullDay.getSelectedItem().toString();

                    if (item.equalsIgnoreCase("Full Day")) {
                        leaveDurationCode = String.valueOf(0);
                    } else if (item.equalsIgnoreCase("First Half")) {
                        leaveDurationCode = String.valueOf(1);
                    } else if (item.equalsIgnoreCase("Second Half")) {
                        leaveDurationCode = String.valueOf(2);
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Builds the reason spinner from the fetched O/D reasons. Each non-empty chosen reason is
     * mapped to odLeaveTypeCode through ODleaveTypeInfo.
     */
    private void setSpinnerODReasonType(ArrayList<String> spinnerODReason) {
        spinnerReasonForOD = findViewById(R.id.spinnerReasonForOD);
        setSpinnerAdapter(spinnerReasonForOD, spinnerODReason);
        spinnerReasonForOD.setSelection(0,false);

        spinnerReasonForOD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String reason = spinnerReasonForOD.getSelectedItem().toString();
                // An empty reason label is ignored, and the previous reason code stays in place.
                if(reason.equalsIgnoreCase("")){
                    return;
                }
                odLeaveTypeCode =  ODleaveTypeInfo.get(reason);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shared setup for all three spinners: it wraps the labels in a string ArrayAdapter that uses
     * the platform spinner item and dropdown layouts.
     */
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> spinnerLabels) {

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerLabels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }


    /**
     * Shows a calendar in a popup near the top of the screen. Picking a day closes the popup and
     * writes the from date or the to date, depending on isFromDateSelected.
     */
    private void showPopup() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.calendar_view, null,false);
        final PopupWindow popupWindow = new PopupWindow(
                popupView, 600, 600);
        popupWindow.setContentView(popupView);
        // The height is raised from the 600 given to the constructor to 1000 pixels, while the
        // width stays at 600.
        popupWindow.setHeight(1000);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        final CalendarView calendarView = popupView.findViewById(R.id.calendarView1);
        calendarView.setBackgroundColor(Color.CYAN);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                popupWindow.dismiss();

                // CalendarView months are zero-based, so one is added, e.g. month index 0, day 9
                // in year Y is shown as Y/1/9.
                month = month + 1;
                String date_selected = year + "/"+month+"/"+dayOfMonth;

                if(!isFromDateSelected){
                    tvLblFromDate.setText(date_selected);
                    isFromDateSelected = true;
                    // fromDate and toDate are both built the same way from the picked values, so
                    // here they are used only to order the two picks.
                    fromDate = new Date(year,month,dayOfMonth);
                    fromDateStr = date_selected;

                }else{

                    toDate = new Date(year,month,dayOfMonth);

                    // A to date equal to the from date is accepted. An earlier one is refused with
                    // a toast, and toDateStr keeps its previous value.
                    if(!(toDate.before(fromDate))){
                        tvLblToDate.setText(date_selected);
                        toDateStr = date_selected;
                    }else{
                        Utilities.showToast(ApplyLeaveActivity.this,"Please select a valid date");
                    }

                }

                Log.d("date selected","date selected "+year+" "+month+" "+dayOfMonth);

            }
        });

        popupWindow.showAtLocation(popupView, Gravity.TOP, 5,  170);
    }

    /**
     * The toolbar's up arrow closes this screen; all other items go to the superclass.
     */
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
     * Fetches leave types while a progress dialog is shown. On success each name-to-code pair goes
     * into leaveTypeInfo and the names, in server order, go to setSpinnerLeaveType. On failure the
     * error alert shows and no spinner is built, so submission stays refused.
     */
    private void getLeaveType(){
        showProgress();

        Response.Listener<LeaveTypeResponse> responseListener = new Response.Listener<LeaveTypeResponse>() {
            @Override
            public void onResponse(LeaveTypeResponse response){
               cancelProgress();
                ArrayList<String> leaveTypeList = new ArrayList<>();

                for(LeaveTypeResponse.LeaveType leaveType : response.response){

                    leaveTypeList.add(leaveType.leave_name);
                    leaveTypeInfo.put(leaveType.leave_name,leaveType.leave_code);

                }

                setSpinnerLeaveType(leaveTypeList);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                cancelProgress();
                Utilities.showErrorSweetAlert(ApplyLeaveActivity.this);
            }
        };


        GetLeaveTypeRequest getLeaveTypeRequest = new GetLeaveTypeRequest(this,responseListener,errorListener);
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(getLeaveTypeRequest);
    }

    /**
     * Fetches O/D reasons the same way and runs on every O/D selection, adding entries to
     * ODleaveTypeInfo without clearing it. Its error path only closes the dialog, with no alert,
     * and the reason spinner is not rebuilt.
     */
    private void getODLeaveType(){
        showProgress();

        Response.Listener<ODLeaveTypeResponse> responseListener = new Response.Listener<ODLeaveTypeResponse>() {
            @Override
            public void onResponse(ODLeaveTypeResponse response){
                cancelProgress();

                ArrayList<String> ODLeaveTypeList = new ArrayList<>();

                for(ODLeaveTypeResponse.ODLeaveType odLeaveType : response.response){

                    ODLeaveTypeList.add(odLeaveType.od_reason);
                    ODleaveTypeInfo.put(odLeaveType.od_reason,odLeaveType.od_reason_type);

                }
                setSpinnerODReasonType(ODLeaveTypeList);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
            }
        };


        GetODLeaveTypeRequest getODLeaveTypeRequest = new GetODLeaveTypeRequest(this,responseListener,errorListener);
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(getODLeaveTypeRequest);
    }

}
