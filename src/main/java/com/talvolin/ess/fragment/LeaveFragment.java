/*
 * Runs an employee leave screen with three panels: an options panel, a leave-balance panel and an
 * apply-leave form. Leave types are fetched when the view is built, and picking one sets up the
 * duration spinner and the to-date row; for O/D it also fetches reason codes. On submit, the form
 * is checked locally, the server is asked whether leave is available on the from date, and only a
 * "true" reply sends the apply request and shows a success alert. Spinner and date callbacks write
 * shared fields such as leaveTypeCode and fromDateStr, which the submit path reads.
 */
package com.talvolin.ess.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.ApplyLeaveRequest;
import com.talvolin.ess.network_operations.requests.CheckLeaveAvailabilityRequest;
import com.talvolin.ess.network_operations.requests.GetEmployeeLeavesRequest;
import com.talvolin.ess.network_operations.requests.GetLeaveTypeRequest;
import com.talvolin.ess.network_operations.requests.GetODLeaveTypeRequest;
import com.talvolin.ess.network_operations.response_models.ApplyLeaveResponse;
import com.talvolin.ess.network_operations.response_models.EmpLeaveResponse;
import com.talvolin.ess.network_operations.response_models.LeaveTypeResponse;
import com.talvolin.ess.network_operations.response_models.ODLeaveTypeResponse;
import com.talvolin.ess.utils.ConnectionDetector;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The host activity must implement AttendanceFragment.OnFragmentInteractionListener, because
 * onActivityCreated casts it and the panel click handlers report breadcrumb titles through it.
 */
public class LeaveFragment extends BaseFragment {

    /**
     * Set in onActivityCreated and cleared in onDetach, so it is non-null only between those two
     * calls.
     */
    private AttendanceFragment.OnFragmentInteractionListener mListener;

    /**
     * At most one of these three panels is made visible by the click handlers and
     * handleViewAccordingly; the fields are public so code outside the fragment can reach them.
     */
    public RelativeLayout rlApplyLeave, rlBalanceLeaves, rlOptions;
    private TextView tvApplyLeaves, tvBalanceLeaves;
    /**
     * Used only to check that the to date is not before the from date; both are built the same way
     * from the picked year, month + 1 and day.
     */
    private Date fromDate = null, toDate = null;
    /**
     * Maps each leave type's display name to its server code; getLeaveType fills it, and if two
     * names repeat, the later code wins.
     */
    private HashMap<String, String> leaveTypeInfo = new HashMap<>();
    /**
     * Maps each O/D reason text, as shown in the reason spinner, to the reason type code sent with
     * the apply request.
     */
    private HashMap<String, String> ODleaveTypeInfo = new HashMap<>();
    /**
     * An empty string means "not chosen"; isDataValidated rejects an empty leaveTypeCode, and also
     * an empty odLeaveTypeCode when isOD is true.
     */
    private String leaveTypeCode = "", odLeaveTypeCode = "", leaveDurationCode = "";
    /**
     * Held as year/month/day with no zero padding, so a pick in the third month on the fifth day
     * ends in "/3/5"; these exact strings are what the requests send.
     */
    private String fromDateStr = "", toDateStr = "";
    /**
     * True only while the selected leave type is O/D; it makes validation require an O/D reason
     * code.
     */
    private boolean isOD;
    private Spinner spinnerLeaveType, spinnerHalfFullDay, spinnerReasonForOD;
    private TextView tvLblToDate, tvLblFromDate;
    /**
     * isFromDateSelected decides where the next picked date goes: false writes the from date, true
     * writes the to date.
     */
    private boolean isFromDateSelected, isFullOrHalfBoth;
    private boolean isFullDay;
    private Button btnSubmit;
    /**
     * Seeds the date picker with the last picked date; it is created in onActivityCreated, and
     * showPopup reads it.
     */
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private View rootView;
    /**
     * Kept in a field so the confirm listener can cancel the same dialog that was shown.
     */
    private SweetAlertDialog dialog;
    private ConnectionDetector connectionDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onCreateView checks connectivity right after inflating, and the
        // submit and O/D handlers check it again later.
        connectionDetector = new ConnectionDetector(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
     rootView = inflater.inflate(R.layout.leave_fragment, container, false);
        // Inflate the layout for this fragment
        setListeners();
        // Leave types are requested only if the device is online when the view is built; offline,
        // the leave type spinner gets no adapter, leaveTypeCode stays empty and every submit fails
        // validation until the view is rebuilt.
        if (!connectionDetector.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
        }
        else {
            getLeaveType();
        }
        return rootView;
    }

    /**
     * Returns false when a leave type or either date string is missing, or when O/D is selected
     * with no reason code; the submit handler then shows "Please submit all fields".
     */
    private boolean isDataValidated() {
        Log.e("Values >> ",leaveTypeCode+" ** "+toDateStr+" ** "+fromDateStr);

        // A leave type and both date strings are required; where the to-date row is hidden, the
        // leave takes the from date alone. The O/D type also needs a reason code.
        // leaveDurationCode is not checked here.
        if (rootView.findViewById(R.id.ll_to_date).getVisibility() != View.VISIBLE) {
            // The assignment stays in the field after validation, so the apply request that
            // follows also sends the from date as the to date.
            toDateStr = fromDateStr;
        }
        // Example: with a leave type chosen but no date picked, fromDateStr is "" and the method
        // returns false before the O/D branch is reached.
        if (leaveTypeCode.equalsIgnoreCase("") ||toDateStr.equalsIgnoreCase("") || fromDateStr.equalsIgnoreCase("") ) {
         return false;
        }
        else if(isOD){
            if(odLeaveTypeCode.equalsIgnoreCase("")){
                return false;
            }
        }
        return true;
    }

    /**
     * Reached only from checkLeaveAvailability after the server replied "true"; it sends the
     * current form fields and shows a progress dialog, which both listeners cancel.
     */
    private void applyLeave() {
        showProgress(getActivity());

        Response.Listener<ApplyLeaveResponse> successListener = new Response.Listener<ApplyLeaveResponse>() {
            @Override
            public void onResponse(ApplyLeaveResponse response) {
                Log.e("response ",response.response.toString());
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply

                showSweetAlert();

            }
        };

        Response.ErrorListener failureListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                Log.e("response ",error.toString());

                // A failure is only logged; the user sees the progress dialog close with no
                // message.
                cancelProgress();
            }
        };

        String empCode =  Utilities.getEmpCode(getActivity());
        // The free-text reason is read at send time and is not checked by validation, so it may be
        // empty.
        String reason = ((EditText) rootView.findViewById(R.id.edtLeaveReason)).getText().toString();

        // The arguments are positional and must follow the ApplyLeaveRequestParams constructor
        // order; the literal "O/D" and the empty strings go in their fixed slots for every leave
        // type, and odLeaveTypeCode is "" for other types.
        ApplyLeaveRequest.ApplyLeaveRequestParams params = new ApplyLeaveRequest.ApplyLeaveRequestParams(
                empCode,
                leaveTypeCode,
                fromDateStr,
                toDateStr,
                "",
                "",
                "",
                "",
                odLeaveTypeCode,
                "O/D",
                leaveDurationCode,
                reason,
                ""

        );

        ApplyLeaveRequest applyLeaveRequest = new ApplyLeaveRequest(getActivity(), params, successListener,
                failureListener);

        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Each call builds a new Volley queue through Volley.newRequestQueue rather than sharing
        // one across requests.
        queue.add(applyLeaveRequest);

    }

    /**
     * The dialog is assigned to the field before show(), so the confirm click cancels the dialog
     * it belongs to.
     */
    private void showSweetAlert() {
        dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText("Leave Applied.")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * Returns to the options panel if either sub-panel is open and does nothing when the options
     * panel is already showing; it only changes visibility and leaves the form fields as they are.
     */
    public void handleViewAccordingly() {
        if (rlBalanceLeaves.getVisibility() == View.VISIBLE || rlApplyLeave.getVisibility() == View.VISIBLE) {
            rlOptions.setVisibility(View.VISIBLE);
            rlBalanceLeaves.setVisibility(View.GONE);
            rlApplyLeave.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the panel, label and button views and wires their clicks; onCreateView runs it before
     * any network call, so the views exist when responses arrive.
     */
    private void setListeners() {

        rlApplyLeave = rootView.findViewById(R.id.rlApplyLeaves);
        rlBalanceLeaves = rootView.findViewById(R.id.rlBalanceLeaves);
        rlOptions = rootView.findViewById(R.id.rlOptions);
        tvBalanceLeaves = rootView.findViewById(R.id.tvBalanceLeaves);
        tvApplyLeaves = rootView.findViewById(R.id.tvApplyLeave);
        tvApplyLeaves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlApplyLeave.setVisibility(View.VISIBLE);
                rlBalanceLeaves.setVisibility(View.GONE);
                rlOptions.setVisibility(View.GONE);
                // The breadcrumb uses mListener, so this click depends on onActivityCreated having
                // already run.
                mListener.onFragmentInteraction("Ess ->Apply Leave");
            }
        });

        tvBalanceLeaves.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   rlApplyLeave.setVisibility(View.GONE);
                                                   rlBalanceLeaves.setVisibility(View.VISIBLE);
                                                   rlOptions.setVisibility(View.GONE);

                                                   mListener.onFragmentInteraction("Ess ->Balance Leaves");
                                                   // Balances are fetched again on each tap, with no
                                                   // cache, and setLeaves writes them into the balance
                                                   // panel.
                                                   getEmployeeLeaves();
                                               }
                                           }

        );

        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Order on submit: local validation first, then a connectivity check, then the
                // server availability check; applyLeave runs only from that check's success path.
                if (isDataValidated()) {
                   if(!connectionDetector.isConnectingToInternet()) {
                       Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
                    }
                    else {
                        checkLeaveAvailability();
                    }
                } else {
                    Utilities.showToast(getActivity(), "Please submit all fields");
                }
            }
        });

        // Puts in duration list 4 before any leave type is chosen, the same list the fallback
        // branch of the leave type listener uses.
        setSpinnerLeaveDurationType(4);
        tvLblFromDate = rootView.findViewById(R.id.tvLblFromDate);
        tvLblToDate = rootView.findViewById(R.id.tvLblToDate);

        tvLblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the flag sends the next picked date to the from date; the to date
                // already chosen is kept.
                isFromDateSelected = false;
                showPopup();
            }
        });

        tvLblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The to-date picker opens only after a from date has been picked in this view.
                if (isFromDateSelected)
                    showPopup();
                else
                    Utilities.showToast(getActivity(), "Please select 'to Date' first");

            }
        });

    }


    /**
     * Requests the employee's leave balances, with the employee code as the last path segment, and
     * passes the reply to setLeaves; a failure is only logged.
     */
    private void getEmployeeLeaves() {
        showProgress(getActivity());

        Response.Listener<EmpLeaveResponse> successListener = new Response.Listener<EmpLeaveResponse>() {

            @Override
            public void onResponse(EmpLeaveResponse response) {
                cancelProgress();
                setLeaves(response.response);


            }
        };

        Response.ErrorListener failureListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                Log.e("response ", error.toString());
                cancelProgress();
            }
        };

        String empCode = Utilities.getEmpCode(getActivity());
        String url = "https://hr-portal.example/ess/ess.svc/getEmpLeaves/" + empCode;

        GetEmployeeLeavesRequest employeeLeavesRequest = new GetEmployeeLeavesRequest(getActivity(), url, successListener,
                failureListener);

        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(employeeLeavesRequest);


    }

    /**
     * Copies six balance values from the server into the balance panel exactly as received, with
     * no formatting or totals worked out on the device.
     */
    private void setLeaves(EmpLeaveResponse.Leaves response){

        TextView tvCasLeave = rootView.findViewById(R.id.tvCasLeave);
        TextView tvPrevLeave= rootView.findViewById(R.id.tvPrevLeave);
        TextView tvRestricedLeave = rootView.findViewById(R.id.tvRestrictedLeave);
        TextView tvCompLeave = rootView.findViewById(R.id.tvCompLeave);
        TextView tvSickLeave= rootView.findViewById(R.id.tvSickLeave);
        TextView tvTotalLeaves= rootView.findViewById(R.id.tvTotalDays);

        tvCasLeave.setText(response.cl);
        tvPrevLeave.setText(response.pl);
        tvCompLeave.setText(response.cm);
        tvRestricedLeave.setText(response.rl);
        tvSickLeave.setText(response.Si);
        tvTotalLeaves.setText(response.Totdays);

    }

    /**
     * Asks the server whether leave can be taken on the from date; a case-insensitive "true" body
     * goes on to applyLeave, and any other body, including "false", shows "Not permitted !".
     */
    private void checkLeaveAvailability() {
        showProgress(getActivity());

        Response.Listener<String> successListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response ", response);
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply

                // Example: a body of "TRUE" also passes, because the comparison ignores case.
                if (response.equalsIgnoreCase("true")) {
                    applyLeave();
                } else {
                    Utilities.showToast(getActivity(), "Not permitted !");

                }

            }
        };

        Response.ErrorListener failureListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                Log.e("response ", error.toString());

                cancelProgress();
            }
        };

        String empCode = Utilities.getEmpCode(getActivity());
        // The check is asked for the from date chosen in the form.
        CheckLeaveAvailabilityRequest.LeaveAvailabilityRequestParams params = new CheckLeaveAvailabilityRequest.LeaveAvailabilityRequestParams(
                fromDateStr,
                empCode,
                "1"
        );

        CheckLeaveAvailabilityRequest checkLeaveAvailabilityRequest = new CheckLeaveAvailabilityRequest(getActivity(), params, successListener,
                failureListener);

        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(checkLeaveAvailabilityRequest);
    }


    /**
     * Builds the leave type spinner from the names in server order; leaveTypeCode is set only
     * inside the listener below, so until it runs the code stays empty and validation fails.
     */
    private void setSpinnerLeaveType(final ArrayList<String> list) {

        spinnerLeaveType = rootView.findViewById(R.id.spinnerLeaveType);
        setSpinnerAdapter(spinnerLeaveType, list);
        spinnerLeaveType.setSelection(0, false);
        spinnerLeaveType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("selected ", spinnerLeaveType.getSelectedItem().toString() + " >> " + i);
                LinearLayout llODReasonContainer = rootView.findViewById(R.id.ll_reason_for_od);
                LinearLayout llToDate = rootView.findViewById(R.id.ll_to_date);


                String leaveType = spinnerLeaveType.getSelectedItem().toString();
                // The code is looked up by display name; a name missing from leaveTypeInfo gives
                // null, which the check below catches.
                leaveTypeCode = leaveTypeInfo.get(leaveType);

                // When no code is found, only a toast is shown: isOD, the O/D reason row and the
                // to-date row keep whatever the previous selection set.
                if (leaveTypeCode == null || leaveTypeCode.equalsIgnoreCase("")) {
                    Utilities.showToast(getActivity(), "Leave not found");
                } else {
                    // Leave types are branched on display text, not code, so these literals must
                    // match the server's names apart from letter case.
                    if (leaveType.equalsIgnoreCase("O/D")) {
                        isOD = true;
                        // show the O/D reason spinner

                        llODReasonContainer.setVisibility(View.VISIBLE);
                        // O/D reasons are fetched every time O/D is chosen, and each reply
                        // replaces the reason spinner's adapter.
                        if(!connectionDetector.isConnectingToInternet()) {
                            Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            getODLeaveType();
                        }


                    } else {
                        isOD = false;
                        // Cleared so a reason picked for an earlier O/D selection is not sent with
                        // a different leave type.
                        odLeaveTypeCode = "";
                        llODReasonContainer.setVisibility(View.GONE);

                        // Multi-day types get duration list 0 and a visible to-date row, so the
                        // user picks both dates.
                        if (leaveType.equalsIgnoreCase("Casual Leave(Full)")
                                || leaveType.equalsIgnoreCase("Restricted Leave")
                                ||leaveType.equalsIgnoreCase("Privilege Leave")) {
                            llToDate.setVisibility(View.VISIBLE);
                            setSpinnerLeaveDurationType(0);
                        } else if (leaveType.equalsIgnoreCase("Casual Leave(Half)")) {
                            // Half-day types get duration list 3 and hide the to-date row, so
                            // isDataValidated copies the from date into the to date.
                            setSpinnerLeaveDurationType(3);
                            llToDate.setVisibility(View.GONE);
                        }else if (leaveType.equalsIgnoreCase("Short Leave")) {
                            setSpinnerLeaveDurationType(3);
                            llToDate.setVisibility(View.GONE);
                        }
                        else {
                            // Any leave type name not matched above falls back to list 4 with the
                            // to-date row shown.
                            setSpinnerLeaveDurationType(4);
                            llToDate.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Replaces the duration spinner's adapter with the list Utilities.getLeaveDuration returns for
     * priorityType; every leave type change rebuilds it and resets leaveDurationCode.
     */
    private void setSpinnerLeaveDurationType(int priorityType) {
        spinnerHalfFullDay = rootView.findViewById(R.id.spinnerHalfDay);
        ArrayList<String> list = Utilities.getLeaveDuration(priorityType);
        setSpinnerAdapter(spinnerHalfFullDay, list);
        // Selection is set before the listener is attached, so the first entry is never reported:
        // its code is set here, and leaveDurationCode then changes only when onItemSelected runs.
        spinnerHalfFullDay.setSelection(0, false);
        // Example: if the list starts with "First Half" the code becomes "1"; any other first
        // entry, even "Second Half", gives "0" until the user picks again.
        leaveDurationCode = list.get(0).equalsIgnoreCase("First Half") ? "1" : "0";
        spinnerHalfFullDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("selected ", spinnerHalfFullDay.getSelectedItem().toString());
                String durationType = spinnerHalfFullDay.getSelectedItem().toString();

                // "Full Day" maps to 0, "First Half" to 1 and "Second Half" to 2; any other label
                // leaves the code unchanged.
                if (durationType.equalsIgnoreCase("Full Day")) {
                    leaveDurationCode = String.valueOf(0);
                } else if (durationType.equalsIgnoreCase("First Half")) {
                    leaveDurationCode = String.valueOf(1);
                } else if (durationType.equalsIgnoreCase("Second Half")) {
                    leaveDurationCode = String.valueOf(2);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("No selected ", String.valueOf(spinnerHalfFullDay.getSelectedItem()));

            }
        });
    }


    /**
     * Builds the O/D reason spinner from the fetched reason texts; odLeaveTypeCode is set only
     * when the listener reports a selection.
     */
    private void setSpinnerODReasonType(final ArrayList<String> list) {

        spinnerReasonForOD = rootView.findViewById(R.id.spinnerReasonForOD);
        setSpinnerAdapter(spinnerReasonForOD, list);
        spinnerReasonForOD.setSelection(0, false);
        spinnerReasonForOD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("selected ", spinnerReasonForOD.getSelectedItem().toString());
                String reasonType = spinnerReasonForOD.getSelectedItem().toString();

                // A blank entry is skipped, leaving the previously stored reason code in place.
                if (reasonType.equalsIgnoreCase("")) {
                    return;
                }
                odLeaveTypeCode = ODleaveTypeInfo.get(reasonType);
                Log.e("code >>", odLeaveTypeCode);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("No selected ", String.valueOf(spinnerReasonForOD.getSelectedItem()));

            }
        });
    }


    /**
     * Wraps the list in an ArrayAdapter with the platform's simple spinner layouts; the adapter
     * uses the list instance passed in.
     */
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> list) {

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }


    /**
     * Opens a date picker that starts on myCalendar's date; the chosen date is handled by
     * onDateSetListener, which is set up in onActivityCreated.
     */
    private void showPopup() {

        new DatePickerDialog(getActivity(), onDateSetListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.calendar_view, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView, 600, 600);
        popupWindow.setContentView(popupView);

        popupWindow.setHeight(1000);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        CalendarView calendarView = popupView.findViewById(R.id.calendarView1);
        calendarView.setBackgroundColor(Color.CYAN);


        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                popupWindow.dismiss();

                int modifiedMonth = month + 1;
                String selectedDate = year + "/" + modifiedMonth + "/" + dayOfMonth;

                Date now = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

                try {
                    Date date = sdf.parse(selectedDate + " " + "23:59:59");
                    if (date.before(now)) {
                        Log.e("date >>", date + " *PREVIOUS* ");
                    }
                } catch (ParseException ex) {
                    Log.e("exception >>", ex.toString() + " ** ");
                    ex.printStackTrace();
                }

                if (!isFromDateSelected) {
                    tvLblFromDate.setText(selectedDate);
                    isFromDateSelected = true;
                    fromDate = new Date(year, modifiedMonth, dayOfMonth);
                    fromDateStr = selectedDate;
                } else {
                    toDate = new Date(year, modifiedMonth, dayOfMonth);
                    if (toDate.before(fromDate)) {
                        Utilities.showToast(getActivity(), "Please select a valid date");
                    } else {
                        tvLblToDate.setText(selectedDate);
                        toDateStr = selectedDate;
                    }
                }


                Log.d("date selected", "date selected " + year + " " + modifiedMonth + " " + dayOfMonth);

            }
        });
    }

    /**
     * Fetches leave types, fills leaveTypeInfo and the spinner list in server order, then builds
     * the leave type spinner; a failure leaves the spinner empty.
     */
    private void getLeaveType() {
        showProgress(getActivity());

        Response.Listener<LeaveTypeResponse> successListener = new Response.Listener<LeaveTypeResponse>() {

            @Override
            public void onResponse(LeaveTypeResponse response) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply

                final ArrayList<String> list = new ArrayList<String>();
                // Duplicate names are both added to the list, but the map keeps only the last
                // code, so both entries submit that code.
                for (LeaveTypeResponse.LeaveType leaveType : response.response) {

                    list.add(leaveType.leave_name);
                    leaveTypeInfo.put(leaveType.leave_name, leaveType.leave_code);

                }
                setSpinnerLeaveType(list);

            }
        };

        Response.ErrorListener failureListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                Log.e("response ", error.toString());
                cancelProgress();
            }
        };

        GetLeaveTypeRequest getLeaveTypeRequest = new GetLeaveTypeRequest(getActivity(), successListener,
                failureListener);

        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(getLeaveTypeRequest);
    }


    /**
     * Fetches O/D reasons and rebuilds the reason spinner; the map is not cleared between fetches,
     * so reasons from earlier replies stay looked up by text.
     */
    private void getODLeaveType() {
        showProgress(getActivity());

        Response.Listener<ODLeaveTypeResponse> successListener = new Response.Listener<ODLeaveTypeResponse>() {

            @Override
            public void onResponse(ODLeaveTypeResponse response) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply

                final ArrayList<String> list = new ArrayList<String>();
                for (ODLeaveTypeResponse.ODLeaveType leaveType : response.response) {

                    list.add(leaveType.od_reason);
                    // The reason text shown in the spinner is the key, and od_reason_type is the
                    // code sent as odLeaveTypeCode.
                    ODleaveTypeInfo.put(leaveType.od_reason, leaveType.od_reason_type);

                }
                setSpinnerODReasonType(list);

            }
        };

        Response.ErrorListener failureListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                Log.e("response ", error.toString());
                cancelProgress();
            }
        };

        GetODLeaveTypeRequest getODLeaveTypeRequest = new GetODLeaveTypeRequest(getActivity(), successListener,
                failureListener);

        // Adding request to request queue
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(getODLeaveTypeRequest);
    }

    /**
     * Does no extra work here; the listener is bound later, in onActivityCreated.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement the listener
        // interface.
        mListener = (AttendanceFragment.OnFragmentInteractionListener) getActivity();

        mListener.onFragmentInteraction("Ess -> Leaves");

        // Starts at the current date, so the first picker opens on today.
        myCalendar = Calendar.getInstance();

        // Shared by every date picker that showPopup opens; each pick goes into the from date or
        // the to date depending on isFromDateSelected.
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Stores the pick so the next picker opens on the date last chosen.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // DatePicker months start at 0, so one is added for the text; monthOfYear 2
                // becomes "3".
                int modifiedMonth = monthOfYear + 1;

                String selectedDate = year + "/" + modifiedMonth + "/" + dayOfMonth;

                Date now = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

                try {
                    // The day is parsed with an end-of-day time and compared with now; a past day
                    // is only logged, and the pick is still accepted.
                    Date date = sdf.parse(selectedDate + " " + "23:59:59");
                    if (date.before(now)) {
                        Log.e("date >>", date + " *PREVIOUS* ");
                    }
                } catch (ParseException ex) {
                    Log.e("exception >>", ex.toString() + " ** ");
                    ex.printStackTrace();
                }

                // The first pick after a reset fills the from label and string and sets the flag;
                // later picks go to the to date until the from label is tapped again.
                if (!isFromDateSelected) {
                    tvLblFromDate.setText(selectedDate);
                    isFromDateSelected = true;
                    // fromDate and toDate are built the same way from year, month + 1 and day, so
                    // comparing them orders picks by year, then month, then day.
                    fromDate = new Date(year, modifiedMonth, dayOfMonth);
                    fromDateStr = selectedDate;
                } else {
                    toDate = new Date(year, modifiedMonth, dayOfMonth);
                    // Example: from date on the 10th, to date picked on the 8th of the same month:
                    // a toast is shown and toDateStr keeps its earlier value.
                    if (toDate.before(fromDate)) {
                        Utilities.showToast(getActivity(), "Please select a valid date");
                    } else {
                        tvLblToDate.setText(selectedDate);
                        toDateStr = selectedDate;
                    }

                }

                Log.d("date selected", "date selected " + year + " " + modifiedMonth + " " + dayOfMonth);
            }

        };


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means the fragment no longer holds the activity once it has
        // detached.
        mListener = null;
    }

}
