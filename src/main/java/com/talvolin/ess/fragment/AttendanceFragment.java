/*
 * Shows an attendance screen with three panels that share one view and are switched by visibility:
 * an options menu, a month and year form that fetches and lists the employee's attendance, and a
 * self-correction form that posts a corrected in-time or out-time. The options menu also opens the
 * two map punch screens and a date picker that launches ConvenceListActivity. Spinner callbacks
 * keep selectedMonth and selectedyear current for the fetch. The date listeners and time fields
 * fill date, strHour and strMin for the correction request. Both requests go through Volley with
 * the base class's progress dialog, and each success reply returns early if the fragment has lost
 * its activity.
 */
package com.talvolin.ess.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.GetEmpAttendanceRequest;
import com.talvolin.ess.network_operations.requests.SelfCorrectionRequest;
import com.talvolin.ess.network_operations.response_models.EmpAttendanceResponse;
import com.talvolin.ess.network_operations.response_models.SelfAttendanceCorrectionResponse;
import com.talvolin.ess.ui.activity.ConvenceListActivity;
import com.talvolin.ess.ui.activity.MainActivity;
import com.talvolin.ess.ui.activity.MapsActivityCurrentPlace;
import com.talvolin.ess.ui.activity.MapsActivityVistiPunch;
import com.talvolin.ess.ui.adapter.AttendanceAdapter;
import com.talvolin.ess.utils.ConnectionDetector;
import com.talvolin.ess.utils.EatFoodyTextView;
import com.talvolin.ess.utils.Utilities;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenrovio.ess.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The host activity must implement OnFragmentInteractionListener and also be a MainActivity,
 * because onActivityCreated casts it to both.
 */
public class AttendanceFragment extends BaseFragment implements OnMapReadyCallback {

    private MapView mapView;
    private GoogleMap mMap;
    private OnFragmentInteractionListener onFragmentInteractionListener;
    private ConnectionDetector connectionDetector;
    private Button btnSubmit,btnSubmitSelfCorrection;
    private EatFoodyTextView tvSelfCorrection,tvDateSelfCorrection;
    private EatFoodyTextView tvPunchAttendance;
    public RelativeLayout rootLayout,rlList,rlOptions,rl_self_correction;
    private ListView listView;
    /**
     * Holds the array from the last successful fetch, and each later success replaces it.
     */
    private EmpAttendanceResponse.Attendance[] attendanceArray;
    /**
     * The month as 1 to 12, taken from the spinner position plus one, and sent as the month path
     * segment.
     */
    private int selectedMonth;
    /**
     * Holds the year spinner's text, and stays empty until the spinner first reports a selection.
     */
    private String selectedyear="";
    private SwipeRefreshLayout swipeRefreshLayout;
    private EatFoodyTextView tvPunchVisit;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private Calendar myCalendar;
    /**
     * The correction date as year/month/day with no padding. An empty value means no valid date is
     * chosen, and the submit button checks for that before sending.
     */
    private String date="";
    private PopupWindow popupWindow;
    private RadioGroup rdRadioGroup;
    private EditText edtHour,edtMin;
    /**
     * Holds the raw text read from the time fields at submit time. Only emptiness is checked, not
     * whether the text is numeric.
     */
    private String strHour = "",strMin = "";
    /**
     * Holds the checked radio id read at submit time. It is -1 when nothing is checked, and then
     * neither time is sent.
     */
    private int radioButtonID;
    private SweetAlertDialog dialog;

    /**
     * These fields hold the start date for the ConvenceListActivity picker, and each click resets
     * them to today.
     */
    int mYear, mMonth, mDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists and used by the submit button to check connectivity
        // before fetching.
        connectionDetector = new ConnectionDetector(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_attendance, container, false);
        rootLayout = v.findViewById(R.id.rootLayout);
        rlList = v.findViewById(R.id.rlList);
        rlOptions = v.findViewById(R.id.rlOptions);
        rl_self_correction = v.findViewById(R.id.rl_self_correction);
        listView = v.findViewById(R.id.listView);
        edtHour = v.findViewById(R.id.edtHour);
        edtMin = v.findViewById(R.id.edtMin);

        setListeners(v);

        return v;
    }

    private void setListeners(View v) {

        swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.green, R.color.orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("refresh", "onRefresh called from SwipeRefreshLayout");
                // Refetches with the current month, year and employee code without the
                // connectivity check the submit button makes. Both reply listeners clear the
                // refresh indicator.
                getAttendance(selectedMonth, selectedyear, Utilities.getEmpCode(getActivity()));
            }
        });

        EatFoodyTextView tvConvence= v.findViewById(R.id.convence);

        tvConvence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click restarts the picker from today, so the date stored after the last
                // pick is not used as the start date.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, year);
                                cal.set(Calendar.MONTH, monthOfYear);
                                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // Calendar months are 0-based and "MM"/"dd" pad to two digits, so
                                // month index 0 and day 7 format as "-01-07" after the year.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                Intent mainIntent = new Intent(getActivity(), ConvenceListActivity.class);
                                mainIntent.putExtra("SelectDate", df.format(cal.getTime()));
                                startActivity(mainIntent);
                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        EatFoodyTextView tvViewAttendance= v.findViewById(R.id.tvViewAttendance);
        tvViewAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the options menu for the month and year form.
                rlOptions.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
            }
        });

        tvSelfCorrection = v.findViewById(R.id.tvSelfCorrection);
        tvPunchAttendance = v.findViewById(R.id.tvPunchAttendance);

        tvPunchAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapsActivityCurrentPlace.class);
                startActivity(intent);
            }
        });

        tvPunchVisit= v.findViewById(R.id.tvPunchVisit);
        tvPunchVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapsActivityVistiPunch.class);
                startActivity(intent);
            }
        });

        tvSelfCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The correction form opens for any value of MainActivity.biomtrc except "true",
                // compared case-insensitively, so "TRUE" also shows the toast instead.
                if(!MainActivity.biomtrc.equalsIgnoreCase("true")) {
                    rootLayout.setVisibility(View.GONE);
                    rlOptions.setVisibility(View.GONE);
                    rl_self_correction.setVisibility(View.VISIBLE);
                    // Relies on the listener set in onActivityCreated and cleared in onDetach.
                    onFragmentInteractionListener.onFragmentInteraction("Ess -> Self Correction");
                }else{
                    Utilities.showToast(getActivity(), "You're not authorized to do this...");
                }
            }
        });
        tvDateSelfCorrection = v.findViewById(R.id.tvDateSelfCorrection);
        tvDateSelfCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        btnSubmit = v.findViewById(R.id.btnSubmit);
        btnSubmitSelfCorrection = v.findViewById(R.id.btnSubmitSelfCorrection);
        rdRadioGroup = v.findViewById(R.id.radioGroup);
        rdRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching between in-time and out-time clears both fields, so a time typed for
                // one side is not submitted for the other.
                edtMin.setText("");
                edtHour.setText("");
                edtMin.setHint("mm");
                edtHour.setHint("hh");
            }
        });

        btnSubmitSelfCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reads the radio and the time text at click time, so saveSelfCorrection
                    // always sends what is on screen.
                    radioButtonID = rdRadioGroup.getCheckedRadioButtonId();
                    strHour = edtHour.getText().toString();
                    strMin = edtMin.getText().toString();
                // Time is checked before date. With hour "9" and minutes blank, the user sees
                // "Please enter time..." even if no date was picked.
                if(!strHour.equalsIgnoreCase("") && !strMin.equalsIgnoreCase("")){
                    if(date.equalsIgnoreCase("")){
                        Utilities.showToast(getActivity(), "Please select date...");
                    }else {
                        saveSelfCorrection();
                    }
                }else{
                    Utilities.showToast(getActivity(), "Please enter time...");
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendance fetch runs only when the connection check passes. Otherwise a
                // long toast is shown.
                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "Internet Connection not available.",
                            Toast.LENGTH_LONG).show();
                } else {
                    getAttendance(selectedMonth, selectedyear, Utilities.getEmpCode(getActivity()));
                }
            }
        });

        final Spinner spinnerMonth = v.findViewById(R.id.spinnerMonth);
        final Spinner spinnerYear = v.findViewById(R.id.spinnerYear);

        final TextView tvMonth = v.findViewById(R.id.tvMonth);
        final TextView tvYear = v.findViewById(R.id.tvYear);

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tvMonth.setText(spinnerMonth.getSelectedItem().toString());
                // Adds one to the 0-based position, so January at position 0 becomes month 1.
                selectedMonth = spinnerMonth.getSelectedItemPosition() + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tvYear.setText(spinnerYear.getSelectedItem().toString());
                // The year is read back from tvYear, which was just set to the selected item's
                // text.
                selectedyear = tvYear.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<String> monthSpinnerArray = new ArrayList<>();

        monthSpinnerArray.add("January");
        monthSpinnerArray.add("February");
        monthSpinnerArray.add("March");
        monthSpinnerArray.add("April");
        monthSpinnerArray.add("May");
        monthSpinnerArray.add("June");
        monthSpinnerArray.add("July");
        monthSpinnerArray.add("August");
        monthSpinnerArray.add("September");
        monthSpinnerArray.add("October");
        monthSpinnerArray.add("November");
        monthSpinnerArray.add("December");

        setSpinnerAdapter(spinnerMonth, monthSpinnerArray);


        ArrayList<String> yearSpinnerArray = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        // Offers only the previous and the current year, with the previous year at index 0.
        String last = String.valueOf(cal.get(Calendar.YEAR) - 1);
        String current = String.valueOf(cal.get(Calendar.YEAR));

        yearSpinnerArray.add(last);
        yearSpinnerArray.add(current);

        setSpinnerAdapter(spinnerYear, yearSpinnerArray);

        // Calendar.MONTH is 0-based, the same as the spinner positions, so the current month is
        // preselected. The selection callbacks then fill selectedMonth and selectedyear before the
        // user touches anything.
        spinnerMonth.setSelection(cal.get(Calendar.MONTH));
        // The current year is always the second entry, so indexOf returns 1.
        spinnerYear.setSelection(yearSpinnerArray.indexOf(String.valueOf(cal.get(Calendar.YEAR))));

        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view stands in for the spinner and opens its dropdown when tapped.
                spinnerMonth.performClick();
            }
        });

        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerYear.performClick();
            }
        });

    }

    private void saveSelfCorrection() {
        // Shows the progress dialog before queueing the request. Both reply listeners cancel it.
        showProgress(getActivity());

        Response.Listener<SelfAttendanceCorrectionResponse> successListener = new Response.Listener<SelfAttendanceCorrectionResponse>() {
            @Override
            public void onResponse(SelfAttendanceCorrectionResponse selfAttendanceCorrectionResponse) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                // A punchresult of 1 shows the success dialog. Any other value shows the error
                // alert.
                if(selfAttendanceCorrectionResponse.response.punchresult == 1){
                    showSweetAlert();
                }else {
                    Utilities.showErrorSweetAlert(getActivity());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                Utilities.showErrorSweetAlert(getActivity());

            }
        };
        // Both times start empty. The checked radio fills at most one of them, and neither is
        // filled when no radio is checked.
        String intime="",outtime="";
        String empcode =Utilities.getEmpCode(getActivity());
        if(radioButtonID  == R.id.rdInTime){
             // Hour and minutes are joined as typed, so "9" and "5" give "9:5" with no zero
             // padding.
             intime = strHour+":"+strMin;
        }else if(radioButtonID  == R.id.rdOutTime){
             outtime = strHour+":"+strMin;
        }

        // Sends the date in its unpadded year/month/day form together with the constant "F".
        SelfCorrectionRequest.SelfCorrectionRequestParams params = new SelfCorrectionRequest.SelfCorrectionRequestParams(date,empcode,"F",intime,outtime);
        SelfCorrectionRequest selfCorrectionRequest = new SelfCorrectionRequest(getActivity(),params,successListener,errorListener);

        // Builds a new request queue on every call rather than reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(selfCorrectionRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns to the options menu and hides the form, the list and the correction panel. It is the
     * only method here that makes rlOptions visible.
     */
    public void handleViewAccordingly(){
        Log.e("got ","CallBack");
        rootLayout.setVisibility(View.GONE);
        rlList.setVisibility(View.GONE);
        rlOptions.setVisibility(View.VISIBLE);
        rl_self_correction.setVisibility(View.GONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement the listener.
        onFragmentInteractionListener = (OnFragmentInteractionListener) getActivity();
        onFragmentInteractionListener.onFragmentInteraction("Ess -> Attendance");
        // The cast throws if the host activity is not a MainActivity.
        final MainActivity mainActivity = (MainActivity) getActivity();

        Log.e("completedaddress",mainActivity.completeAddress);

        // showPopup reads myCalendar for the picker's start date, so showPopup must not run before
        // this line. The date listener below updates myCalendar, so the next picker opens on the
        // last chosen day.
        myCalendar = Calendar.getInstance();

        // Builds date as year/month/day with a 1-based month and no padding. Month index 2, day 5
        // gives ".../3/5". The date is parsed at the end of that day. It is kept only if that
        // moment is earlier than now, so today is refused too.
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                monthOfYear = monthOfYear+1;

                date = year+"/"+ monthOfYear +"/" +dayOfMonth;


                Date present = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
                try {
                    Date forvalidation = simpleDateFormat.parse(date+" 23:59:59");
                    if(forvalidation.before(present)){
                        tvDateSelfCorrection.setText(date);
                    }else{
                        Log.e("date >>", forvalidation + " *PREVIOUS* ");
                        date = "";
                        Utilities.showToast(getActivity(),"You can't do self-correction for today date or later");
                    }
                } catch (ParseException e) {
                    Log.e("exception >>", e.toString() + " ** ");
                    e.printStackTrace();
                }

                Log.d("date selected","date selected "+year+" "+monthOfYear+" "+dayOfMonth);


            }

        };

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means the fragment no longer holds the activity after it
        // detaches.
        onFragmentInteractionListener = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map and places one fixed marker at hard-coded coordinates, then centres the
        // camera on it.
        mMap = googleMap;

        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String type);
    }

    /**
     * Fetches one month of attendance for the given employee code with a GET URL, then shows the
     * result in listView through AttendanceAdapter.
     */
    private void getAttendance(int month, String year, String code) {
        showProgress(getActivity());

        Response.Listener<EmpAttendanceResponse> successListener = new Response.Listener<EmpAttendanceResponse>() {
            @Override
            public void onResponse(EmpAttendanceResponse attendanceResponse) {
                // Stops the swipe indicator and the progress dialog before the activity check, so
                // both are cleared even if the screen was left.
                swipeRefreshLayout.setRefreshing(false);
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply

                // Replaces the stored array and builds a fresh adapter, so the list shows only the
                // newest reply.
                attendanceArray = attendanceResponse.response;
                AttendanceAdapter attendanceAdapter = new AttendanceAdapter(getActivity(), attendanceArray);
                listView.setAdapter(attendanceAdapter);

                // Hides the month and year form and shows the list panel.
                rootLayout.setVisibility(View.GONE);
                rlList.setVisibility(View.VISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
                // On error, only the indicators are stopped. The form stays visible and no message
                // is shown.
                swipeRefreshLayout.setRefreshing(false);
                cancelProgress();

            }
        };
        // The month, year and employee code are appended as path segments. For example, month 3
        // ends the URL with "/3/", then the year, then "/" and the code.
        String url = "https://attendance.example/portal/portal.svc/GetEmpAttendance/" + month + "/" + year + "/" + code;

        GetEmpAttendanceRequest empAttendanceRequest = new GetEmpAttendanceRequest(getActivity(), url, successListener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(empAttendanceRequest);

    }

    //setting month and year spinner adapter
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> arrayList) {
        // Uses the platform's simple spinner layouts, one for the closed view and one for the
        // dropdown rows.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, arrayList);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(stringArrayAdapter);
    }

    private void showPopup() {
        // Opens the date picker wired to onDateSetListener at the date held in myCalendar. Both
        // are created in onActivityCreated.
        DatePickerDialog d = new DatePickerDialog(getActivity(), onDateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        d.show();
        // We need to get the instance of the LayoutInflater
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.calendar_view,
                null, false);

        // The 600 by 600 size is set here, and the height is then changed to 1000 below.
        popupWindow = new PopupWindow(layout,600,600);

        // Set content view
        popupWindow.setContentView(layout);
        // Set other dependencies, i.e. focusable or not...
        popupWindow.setHeight(1000);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        CalendarView calendarView = layout.findViewById(R.id.calendarView1);
        calendarView.setBackgroundColor(Color.CYAN);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                // The popup is dismissed before the chosen day is turned into the date string.
                popupWindow.dismiss();
                month = month+1;
                date = year+"/"+ month +"/" +dayOfMonth;


                Date present = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
                try {
                    Date forvalidation = simpleDateFormat.parse(date+" 00:00:00");
                    if(forvalidation.before(present)){
                        Log.e("date >>", forvalidation + " *PREVIOUS* ");
                        date = "";
                        Utilities.showToast(getActivity(),"You can't do self-correction for today date");
                    }else{
                        tvDateSelfCorrection.setText(date);
                    }
                } catch (ParseException e) {
                    Log.e("exception >>", e.toString() + " ** ");
                    e.printStackTrace();
                }

                Log.d("date selected","date selected "+year+" "+month+" "+dayOfMonth);
            }
        });

    }

    private void showSweetAlert() {
        // Kept in a field so that the confirm listener can cancel the same dialog.
        dialog =  new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText("Self Correction Saved")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

}
