/*
 * Runs an employee screen with three options: downloading a salary slip for a chosen month and
 * year, opening the advance salary screen, and checking an occasion ("Sagan") against a picked
 * date. onCreateView calls setListeners, which wires every view. The option labels switch which of
 * the rlOptions, rlDateYear and rl_sagan panels is visible, and handleViewAccordingly goes back to
 * the options. Spinner callbacks keep selectedMonth and selectedyear, which generateSalarySlip
 * reads before starting a DownloadManager download. The Sagan path loads occasions into
 * spinner_occasion and the occasionType map, and choosing one sends a check with the date held in
 * myCalendar.
 */
package com.talvolin.ess.fragment;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.CheckOccasionRequest;
import com.talvolin.ess.network_operations.requests.GenerateSalarySlipUrlRequest;
import com.talvolin.ess.network_operations.requests.GetOccasionRequest;
import com.talvolin.ess.network_operations.requests.GetSalarySlipUrlRequest;
import com.talvolin.ess.network_operations.response_models.ChechOccasionResponse;
import com.talvolin.ess.network_operations.response_models.GetOccasionResponse;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.ui.activity.AdvanceSalaryActivity;
import com.talvolin.ess.utils.ConnectionDetector;
import com.talvolin.ess.utils.EatFoodyTextView;
import com.talvolin.ess.utils.Utilities;
import com.google.gson.Gson;
import com.fenrovio.ess.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SalarySlipSaganFragment extends BaseFragment {

    /**
     * Taken from the host activity in onActivityCreated and set to null again in onDetach.
     */
    private AttendanceFragment.OnFragmentInteractionListener mListener;
    public RelativeLayout rlDateYear, rlOptions;
    /**
     * Parsed in onCreate and read by setListeners to fill the Sagan labels, so onCreate has to run
     * before onCreateView, as the fragment lifecycle ensures.
     */
    private UserDetailResponse.UserInfo userInfo;
    private View rootView;
    /**
     * One-based month number as text, such as "1" for January; the month spinner callback sets it.
     */
    private String selectedMonth;
    private String selectedyear = "";
    private EatFoodyTextView tvSagan, tvSalarySlip, tvAdvanceSalary;
    private Button btnSubmitSalSlip;
    private RelativeLayout rl_sagan;
    private Spinner spinner_occasion;
    private TextView tv_occasion_date, tv_sagan_EmpName, tv_Sagan_emp_code, tv_sagan_emp_band,
            tv_sagan_emp_division, tv_sagan_emp_designation, tv_sagan_amount;
    /**
     * Holds the current time until a date is picked; updateLabel shows it and CheckOccasion sends
     * it, each in its own format.
     */
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    /**
     * Created only when the Sagan option is clicked. The occasion spinner callback can still rely
     * on it, because the spinner has no items until getoccasion runs, and getoccasion runs only
     * after that click.
     */
    private ConnectionDetector connectionDetector;
    /**
     * Maps each occasion description shown in the spinner to its id. getoccasion fills it and
     * CheckOccasion looks up the selected description. It is never cleared, so a later load with a
     * repeated description replaces that description's id.
     */
    private HashMap<String, String> occasionType = new HashMap<String, String>();
    /**
     * Id returned by DownloadManager.enqueue for the latest slip download.
     */
    private long downloadReference;
    private DownloadManager downloadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // Reads the stored employee JSON as a UserDetailResponse and keeps only its response part.
        userInfo = gson.fromJson(Utilities.getEmployeeInfoString(getActivity()), UserDetailResponse.class).response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.salary_slip_sagan, container, false);
        setListeners();
        return rootView;
    }

    private void setListeners() {
        // Wires the salary slip panel (submit button and month/year spinners) before the rest of
        // the views are looked up.
        setMonthYearSpinners();
        rlDateYear = rootView.findViewById(R.id.rlDateYear);
        rlOptions = rootView.findViewById(R.id.rlOptions);
        rl_sagan = rootView.findViewById(R.id.rl_sagan);

        tvSalarySlip = rootView.findViewById(R.id.tvSalarySlip);
        tvAdvanceSalary = rootView.findViewById(R.id.tvAdvanceSalary);
        tvSagan = rootView.findViewById(R.id.tvSagan);

        tvAdvanceSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent advanceSalary = new Intent(getActivity(), AdvanceSalaryActivity.class);
                startActivity(advanceSalary);
            }
        });
        tvSagan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the Sagan panel before the connection check, so offline the panel still
                // appears with an empty occasion spinner.
                rl_sagan.setVisibility(View.VISIBLE);
                rlOptions.setVisibility(View.GONE);
                connectionDetector = new ConnectionDetector(getActivity());
                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "Internet Connection not available.",
                            Toast.LENGTH_LONG).show();
                } else {
                    getoccasion();
                }

            }
        });
        tvSalarySlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the month/year panel stays visible; the options and Sagan panels are
                // hidden.
                rlDateYear.setVisibility(View.VISIBLE);
                rlOptions.setVisibility(View.GONE);
                rl_sagan.setVisibility(View.GONE);
            }
        });
        myCalendar = Calendar.getInstance();
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the picked values are
                // copied without conversion.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        spinner_occasion = rootView.findViewById(R.id.spinner_occasion);
        tv_Sagan_emp_code = rootView.findViewById(R.id.tv_Sagan_emp_code);
        tv_sagan_EmpName = rootView.findViewById(R.id.tv_sagan_EmpName);
        tv_sagan_emp_designation = rootView.findViewById(R.id.tv_sagan_emp_designation);
        tv_sagan_emp_division = rootView.findViewById(R.id.tv_sagan_emp_division);
        tv_sagan_emp_band = rootView.findViewById(R.id.tv_sagan_emp_band);
        tv_Sagan_emp_code.setText(Utilities.getEmpCode(getActivity()));
        tv_sagan_EmpName.setText(userInfo.emp_name);
        // The band label always shows this fixed text; userInfo is not used for it.
        tv_sagan_emp_band.setText("no data");
        tv_sagan_emp_division.setText(userInfo.div_name);
        tv_sagan_emp_designation.setText(userInfo.des_name);

        tv_sagan_amount = rootView.findViewById(R.id.tv_sagan_amount);
        tv_occasion_date = rootView.findViewById(R.id.tv_occasion_date);
        // This label is what the user sees for the occasion choice; clicking it opens the
        // spinner's own dropdown.
        final EatFoodyTextView tv_occasion = rootView.findViewById(R.id.tv_occasion);
        tv_occasion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_occasion.performClick();
            }
        });

        spinner_occasion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports a selection when getoccasion sets its adapter. Position
                // 0 is then "Select", so loading the list sends no check.
                String occasion_selected = spinner_occasion.getSelectedItem().toString();
                tv_occasion.setText(occasion_selected);
                // "Select" is the placeholder and has no id in occasionType, so it is skipped.
                if (!occasion_selected.equals("Select")) {
                    if (!connectionDetector.isConnectingToInternet()) {
                        Toast.makeText(getActivity(), "Internet Connection not available.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        CheckOccasion();
                    }

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_occasion_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker at whatever date myCalendar holds: the last picked date, or the
                // time setListeners ran if none was picked.
                new DatePickerDialog(getActivity(), onDateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Returns the screen to the option list and hides both form panels.
     */
    public void handleViewAccordingly() {
        rlOptions.setVisibility(View.VISIBLE);
        rl_sagan.setVisibility(View.GONE);
        rlDateYear.setVisibility(View.GONE);
    }

    /**
     * Sends the employee code, the selected occasion's id and the picked date, then shows the
     * reply's text in a toast. A null reply or a network error shows the shared error alert
     * instead.
     */
    private void CheckOccasion() {
        showProgress(getActivity());
        Response.Listener<ChechOccasionResponse> successListener =
                new Response.Listener<ChechOccasionResponse>() {

                    @Override
                    public void onResponse(ChechOccasionResponse responseData) {
                        cancelProgress();
                        if (getActivity() == null) return; // the screen was left before the reply
                        if (responseData != null) {
                            Toast.makeText(getActivity(), responseData.toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Utilities.showErrorSweetAlert(getActivity());
                        }
                    }
                };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Error", volleyError.toString());
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                Utilities.showErrorSweetAlert(getActivity());
            }
        };
        String empCode = Utilities.getEmpCode(getActivity());
        // The request uses day/month/four-digit year, while the label from updateLabel shows
        // month/day/two-digit year; both come from the same myCalendar value.
        String check_date = new SimpleDateFormat("dd/MM/yyyy").format(myCalendar.getTime());
        CheckOccasionRequest.CheckOcassionRequestParams params = new CheckOccasionRequest.CheckOcassionRequestParams(
                empCode, occasionType.get(spinner_occasion.getSelectedItem().toString()), check_date);
        CheckOccasionRequest request = new CheckOccasionRequest(getActivity(), params, successListener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);


    }

    private void setMonthYearSpinners() {
        // The submit button starts generateSalarySlip with the month and year currently stored.
        btnSubmitSalSlip = rootView.findViewById(R.id.btnSubmitSalSlip);
        btnSubmitSalSlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateSalarySlip();
            }
        });

        final Spinner spinnerMonth = rootView.findViewById(R.id.spinnerMonth);
        final Spinner spinnerYear = rootView.findViewById(R.id.spinnerYear);
        final TextView tvMonth = rootView.findViewById(R.id.tvMonth);
        final TextView tvYear = rootView.findViewById(R.id.tvYear);

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // trim removes the padding spaces that monthList puts before each name.
                tvMonth.setText(spinnerMonth.getSelectedItem().toString().trim());
                // Position is zero-based, so January at 0 becomes "1" and December at 11 becomes
                // "12", with no leading zero.
                selectedMonth = String.valueOf(spinnerMonth.getSelectedItemPosition() + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tvYear.setText(spinnerYear.getSelectedItem().toString().trim());
                // The year is read back from the label that was just set, so it is the trimmed
                // spinner text.
                selectedyear = tvYear.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ArrayList<String> monthList = new ArrayList<String>();
        // Every month name has seven leading spaces of padding; the selection callback removes
        // them before displaying.
        monthList.add("       " + "January");
        monthList.add("       " + "February");
        monthList.add("       " + "March");
        monthList.add("       " + "April");
        monthList.add("       " + "May");
        monthList.add("       " + "June");
        monthList.add("       " + "July");
        monthList.add("       " + "August");
        monthList.add("       " + "September");
        monthList.add("       " + "October");
        monthList.add("       " + "November");
        monthList.add("       " + "December");
        setSpinnerAdapter(spinnerMonth, monthList);


        ArrayList<String> yearList = new ArrayList<String>();
        yearList.add("2010");
        yearList.add("2011");
        yearList.add("2012");
        yearList.add("2013");
        yearList.add("2014");
        yearList.add("2015");
        yearList.add("2016");
        yearList.add("2017");
        // Runs on to the current year, which is selected below; a year missing here selects -1.
        for (int year = 2018; year <= Calendar.getInstance().get(Calendar.YEAR); year++) {
            yearList.add(String.valueOf(year));
        }
        setSpinnerAdapter(spinnerYear, yearList);


        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches the month positions in monthList, so the
        // current month is preselected. The spinner callback then fills selectedMonth.
        spinnerMonth.setSelection(cal.get(Calendar.MONTH));
        spinnerYear.setSelection(yearList.indexOf(String.valueOf(cal.get(Calendar.YEAR))));

        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Asks for the slip file name for the stored month and year. Only a non-null reply containing
     * ".pdf" is passed to downloadSalarySlip as the file name; errors are only logged.
     */
    private void getSalarySlipUrl() {
        showProgress(getActivity());

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseData) {
                cancelProgress();
                Log.e("SalSlip Url", responseData);


                if (responseData != null && responseData.contains(".pdf")) {
                    downloadSalarySlip(responseData);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Error", volleyError.toString());
                cancelProgress();
            }
        };

        String empCode = Utilities.getEmpCode(getActivity());

        GetSalarySlipUrlRequest.SalarySlipUrlReqParams params =
                new GetSalarySlipUrlRequest.SalarySlipUrlReqParams(empCode, this.selectedMonth, this.selectedyear);
        GetSalarySlipUrlRequest request = new GetSalarySlipUrlRequest(getActivity(), params, successListener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);


    }

    /**
     * Sends the employee code, month and year as query parameters. The reply body is only logged:
     * on success the file name is built locally and downloaded, and on error the shared alert is
     * shown.
     */
    private void generateSalarySlip() {
        showProgress(getActivity());

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseData) {
                cancelProgress();
                Log.e("SalSlip Url", responseData);
                if (getActivity() == null) return; // the screen was left before the reply

                // For example, employee code "123", month "3" and year "2020" give
                // "000123_3_2020".
                String filename = "000" + Utilities.getEmpCode(getActivity()) + "_" + selectedMonth + "_" + selectedyear;
                downloadSalarySlip(filename);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Error", volleyError.toString());
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                Utilities.showErrorSweetAlert(getActivity());
            }
        };


        // Month and year are added as stored, so a month is sent as "3" rather than "03".
        String url = "https://sap.example:8001/sap/zremstmt?EMP=" + Utilities.getEmpCode(getActivity()) + "&MON=" + this.selectedMonth + "&YR=" + this.selectedyear;
        GenerateSalarySlipUrlRequest request = new GenerateSalarySlipUrlRequest(getActivity(), url, successListener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);

    }

    /**
     * Uses the platform's simple spinner layouts for both the closed view and the dropdown rows.
     */
    private void setSpinnerAdapter(Spinner spinner, ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * The given name is added to a fixed base path and also used as the saved file name in the
     * app's external-files Downloads folder. Wi-Fi or mobile data is allowed but roaming is not.
     * getActivity must be non-null when this is called.
     */
    public void downloadSalarySlip(String responseData) {
        String url = "https://203.0.113.10/myportal/Salarysilpfile/" + responseData;
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle("Downloading Salary slip...");
        request.setDescription("Android Data download using DownloadManager.");
        // Saving into the app-specific external directory means no separate storage permission is
        // requested here.
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, responseData);
        downloadReference = downloadManager.enqueue(request);

    }

    /**
     * Loads the occasion list. The spinner entries are "Select" followed by each description in
     * reply order, and each description is also mapped to its id in occasionType. Errors are only
     * logged and the spinner is left unchanged.
     */
    private void getoccasion() {
        showProgress(getActivity());
        Response.Listener<GetOccasionResponse> successListener = new Response.Listener<GetOccasionResponse>() {

            @Override
            public void onResponse(GetOccasionResponse responseData) {
                Log.e("response ", responseData.response.toString());
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                ArrayList<String> occasionList = new ArrayList<String>();
                occasionList.add("Select");
                for (GetOccasionResponse.Occasion occasion : responseData.response) {
                    occasionList.add(occasion.occasion_desc);
                    occasionType.put(occasion.occasion_desc, occasion.occasion_id);
                }


                ArrayAdapter<String> occasionAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_dropdown_item, occasionList);
                occasionAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter selects position 0 ("Select"), which fires the selection
                // callback without sending a check.
                spinner_occasion.setAdapter(occasionAdapter);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("response ", volleyError.toString());
                cancelProgress();

            }
        };
        GetOccasionRequest request =
                new GetOccasionRequest(getActivity(), "https://portal.example/myportal/myPortal.svc/GetOccasion",
                        successListener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);

    }

    /**
     * Shows the picked date as month/day/two-digit year using US locale formatting.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_occasion_date.setText(sdf.format(myCalendar.getTime()));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement OnFragmentInteractionListener, otherwise this cast
        // throws ClassCastException. The string passed on is this screen's title text.
        mListener = (AttendanceFragment.OnFragmentInteractionListener) getActivity();
        mListener.onFragmentInteraction("Ess -> Salary & Sagan");
    }
}
