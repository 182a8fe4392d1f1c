/*
 * Runs the screen where an employee files a query: they pick a department, module, sub-module and
 * complaint type from chained spinners, then type a mobile number and a problem text. Each
 * spinner's listener looks up the chosen name's id in a name-to-id map and starts a Volley request
 * for the next level. That request's success handler fills the next spinner, so one department
 * load can ripple down the whole chain. When the submit button passes the empty-field and
 * connection checks, saveQuery sends the ids the fields hold at that moment. The host activity
 * must implement AttendanceFragment.OnFragmentInteractionListener, because onActivityCreated casts
 * it to that type.
 */
package com.talvolin.ess.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.AddQueryRequest;
import com.talvolin.ess.network_operations.requests.GetComplainTypeRequest;
import com.talvolin.ess.network_operations.requests.GetDepartmentRequest;
import com.talvolin.ess.network_operations.requests.GetModuleRequest;
import com.talvolin.ess.network_operations.requests.GetSubModuleRequest;
import com.talvolin.ess.network_operations.response_models.AddQueryResponse;
import com.talvolin.ess.network_operations.response_models.ComplainTypeResponse;
import com.talvolin.ess.network_operations.response_models.DepartmentResponse;
import com.talvolin.ess.network_operations.response_models.ModuleResponse;
import com.talvolin.ess.network_operations.response_models.SubModuleResponse;
import com.talvolin.ess.utils.ConnectionDetector;
import com.talvolin.ess.utils.EatFoodyTextView;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddQueryFragment extends BaseFragment {
    private Button btnSubmit;
    private ConnectionDetector connectionDetector;
    private SweetAlertDialog dialog;
    private EditText edtMobile, edtProblem;
    private AttendanceFragment.OnFragmentInteractionListener mListener;
    /**
     * Maps each module name shown in spinnerModule to its id. getModules fills it and the module
     * listener reads it. A name returned twice keeps the id of its last occurrence: two "Leave"
     * rows with ids "3" then "7" leave "Leave" mapped to "7". Entries are only ever added here, so
     * names from earlier lists stay in the map.
     */
    private HashMap<String, String> moduleType = new HashMap<String, String>();
    /**
     * Same name-to-id role for sub-modules. getSubModules fills it and the sub-module listener
     * reads it to set strSubModId.
     */
    private HashMap<String, String> subModuleType = new HashMap<String, String>();
    /**
     * Same name-to-id role for complaint types. getComplainTypes fills it and the complaint-type
     * listener reads it to set strProbId.
     */
    private HashMap<String, String> problemType = new HashMap<String, String>();
    private View rootView;
    private Spinner spinnerComplainType, spinnerDepartment, spinnerModule, spinnerSubModule;
    /**
     * The ids start as empty strings and stay empty until their spinner reports a selection; a new
     * list for a spinner empties its id first. saveQuery sends whatever they hold at that moment.
     */
    private String strMobile, strRemark, strModId ="",strProbId="",strSubModId="";
    private TextView tvDate;


    public AddQueryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view must exist before setListeners runs, because every widget lookup there goes
        // through rootView.
        rootView = inflater.inflate(R.layout.add_query, container, false);
        setListeners();
        // It is created after setListeners, which works because the listeners read it only when
        // they fire later. Without a connection no request starts and every spinner stays empty.
        connectionDetector = new ConnectionDetector(getActivity());
        if (!connectionDetector.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
        } else {
            // Starts the chain: the department list leads to the module list, then sub-modules,
            // then complaint types. The previous spinner's selection triggers each step.
            getDepartMent();
        }
        return rootView;
    }

    private void setListeners() {
        tvDate = rootView.findViewById(R.id.tvDate);
        spinnerDepartment = rootView.findViewById(R.id.spinnerDepartment);
        spinnerModule = rootView.findViewById(R.id.spinnerModule);
        spinnerSubModule = rootView.findViewById(R.id.spinnerSubModule);
        spinnerComplainType = rootView.findViewById(R.id.spinnerComplainType);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        // checkEmptyFields runs first and also copies the typed text into strMobile and strRemark.
        // It binds edtMobile and edtProblem as well, which saveQuery's success handler clears
        // later. Only these two text fields are checked; the spinner ids go out as they stand.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEmptyFields()) {
                    Utilities.showToast(getActivity(), "Please enter all fields...");
                } else {
                    if (!connectionDetector.isConnectingToInternet()) {
                        Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
                    } else {
                        saveQuery();
                    }
                }
            }
        });

        // Uses the same Utilities.getTodayDate call that saveQuery uses for the request date, so
        // the shown date matches the sent one on the same day.
        tvDate.setText(Utilities.getTodayDate());
        // Tapping each label opens its spinner's dropdown through performClick. Each selection
        // listener below also writes the chosen text into the matching label.
        final EatFoodyTextView tvlblDepartment = rootView.findViewById(R.id.tvlblDepartment);
        tvlblDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDepartment.performClick();
            }
        });
        final EatFoodyTextView tvLblSubModule = rootView.findViewById(R.id.tvLblSubModule);
        tvLblSubModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSubModule.performClick();
            }
        });
        final EatFoodyTextView tvLblComplainType = rootView.findViewById(R.id.tvLblComplainType);
        tvLblComplainType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerComplainType.performClick();
            }
        });
        final EatFoodyTextView tvLblModule = rootView.findViewById(R.id.tvLblModule);
        tvLblModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerModule.performClick();
            }
        });

        // This fires once the department adapter is set, since the spinner selects its first item,
        // and again whenever the user picks another entry. The department name is only displayed;
        // getModules does not take it as input.
        spinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strDeptName = spinnerDepartment.getSelectedItem().toString();
                tvlblDepartment.setText(strDeptName);
                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
                } else {
                    getModules();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Example: picking "Payroll" when moduleType holds "Payroll" -> "12" sets strModId to "12"
        // and requests sub-modules for "12". When offline, strModId still changes but the
        // sub-module spinner keeps its old list.
        spinnerModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strModName = spinnerModule.getSelectedItem().toString();
                tvLblModule.setText(strModName);
                strModId = moduleType.get(strModName);
                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
                } else {
                    getSubModules(strModId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Works like the module listener one level down. The looked-up id becomes strSubModId and
        // drives the complaint-type request.
        spinnerSubModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strSubModName = spinnerSubModule.getSelectedItem().toString();
                Log.e("submodule ", strSubModName);
                tvLblSubModule.setText(strSubModName);
                strSubModId = subModuleType.get(strSubModName);
                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
                } else {
                    getComplainTypes(strSubModId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Last level of the chain, so it starts no request. It only records the problem id and
        // echoes the name into its label.
        spinnerComplainType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strComplainType = spinnerComplainType.getSelectedItem().toString();
                strProbId = problemType.get(strComplainType);
                tvLblComplainType.setText(strComplainType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The progress indicator shown here stays up until one of the two listeners cancels it. The
     * request is built from fields that checkEmptyFields and the spinner listeners filled earlier.
     */
    private void saveQuery() {

        showProgress(getActivity());
        Response.Listener<AddQueryResponse> onSuccess = new Response.Listener<AddQueryResponse>() {
            @Override
            public void onResponse(AddQueryResponse addQueryResponse) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                showSweetAlert();
                // Both text boxes are cleared after a save so the next query starts blank. The
                // spinner selections and their ids are kept.
                edtProblem.setText("");
                edtMobile.setText("");

            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                Utilities.showErrorSweetAlert(getActivity());

            }
        };

        String date = Utilities.getTodayDate();
        String empCode = Utilities.getEmpCode(getActivity());

        // The argument order must match the AddQueryRequestParams constructor: date, employee
        // code, the fixed "9", module, sub-module and problem ids, then remark and mobile.
        // strRemark holds the edtProblem text.
        AddQueryRequest.AddQueryRequestParams addQueryRequestParams = new AddQueryRequest.AddQueryRequestParams(date, empCode, "9", strModId, strSubModId, strProbId, strRemark, strMobile);

        AddQueryRequest addQueryRequest = new AddQueryRequest(getActivity(), addQueryRequestParams, onSuccess,
                onError);

        // Every request method in this class builds a fresh queue for its single request.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        mRequestQueue.add(addQueryRequest);

    }

    /**
     * Returns true when either field is exactly empty. For example, a filled mobile and an empty
     * problem give true, so the submit click shows the toast. A field holding only spaces counts
     * as filled, because the text is not trimmed.
     */
    private boolean checkEmptyFields() {
        edtMobile = rootView.findViewById(R.id.edtMobile);
        edtProblem = rootView.findViewById(R.id.edtProblem);
        strMobile = edtMobile.getText().toString();
        strRemark = edtProblem.getText().toString();
        return strMobile.equalsIgnoreCase("") || strRemark.equalsIgnoreCase("");
    }

    private void getDepartMent() {
        showProgress(getActivity());
        Response.Listener<DepartmentResponse> onSuccess = new Response.Listener<DepartmentResponse>() {
            @Override
            public void onResponse(DepartmentResponse departmentResponse) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                // The response body is not read. The spinner always gets the single entry "HR",
                // which becomes selected and starts getModules through the department listener.
                List<String> deptName = new ArrayList<String>();
                deptName.add("HR");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, deptName);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerDepartment.setAdapter(dataAdapter);
            }
        };

        // On error no adapter is set, so no department is selected and the module request never
        // starts; the error alert tells the user.
        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                Utilities.showErrorSweetAlert(getActivity());
            }
        };

        GetDepartmentRequest getDepartmentRequest = new GetDepartmentRequest(getActivity(), "https://api.example/portal/service.svc/GetDepartment/" + "9", onSuccess, onError);

        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        mRequestQueue.add(getDepartmentRequest);
    }

    /**
     * The module path always ends in "9", whichever department is selected.
     */
    private void getModules() {

        showProgress(getActivity());
        Response.Listener<ModuleResponse> onSuccess = new Response.Listener<ModuleResponse>() {
            @Override
            public void onResponse(ModuleResponse moduleResponse) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                ModuleResponse.ModuleData data[] = moduleResponse.response;
                List<String> modNames = new ArrayList<String>();
                // Names keep the server's order. The first one becomes selected once the adapter
                // is set, which starts the sub-module request.
                for (ModuleResponse.ModuleData d : data) {
                    modNames.add(d.Modname);
                    moduleType.put(d.Modname, d.ModId);
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, modNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerModule.setAdapter(dataAdapter);
            }
        };

        // Errors here only cancel the progress indicator and show no alert. spinnerModule keeps
        // its previous list, and the ids downstream keep their values.
        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
                cancelProgress();
            }
        };

        GetModuleRequest getModuleRequest = new GetModuleRequest(getActivity(), "https://api.example/portal/service.svc/GetModule/" + "9", onSuccess, onError);

        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        mRequestQueue.add(getModuleRequest);
    }

    /**
     * The parameter hides the field of the same name. The URL uses the parameter, which the module
     * listener passes from the field it has just set.
     */
    private void getSubModules(final String strModId) {
        showProgress(getActivity());
        Response.Listener<SubModuleResponse> onSuccess = new Response.Listener<SubModuleResponse>() {
            @Override
            public void onResponse(SubModuleResponse subModuleResponse) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                // The ids of the previous sub-module and problem go; an empty list reports no selection.
                strSubModId = "";
                strProbId = "";
                SubModuleResponse.SubModuleData data[] = subModuleResponse.response;
                List<String> subModNames = new ArrayList<String>();
                for (SubModuleResponse.SubModuleData d : data) {
                    subModNames.add(d.SubModName);
                    subModuleType.put(d.SubModName, d.SubModId);
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, subModNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSubModule.setAdapter(dataAdapter);
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
                cancelProgress();
            }
        };

        // The id is appended as the last path segment, so id "12" gives a path ending in
        // "GetSubModule/12".
        String strUrl = "https://api.example/portal/service.svc/GetSubModule/" + strModId;

        GetSubModuleRequest getSubModuleRequest = new GetSubModuleRequest(getActivity(), strUrl, onSuccess, onError);

        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        mRequestQueue.add(getSubModuleRequest);
    }

    private void getComplainTypes(final String strSubModId) {
        showProgress(getActivity());
        Response.Listener<ComplainTypeResponse> onSuccess = new Response.Listener<ComplainTypeResponse>() {
            @Override
            public void onResponse(ComplainTypeResponse complainTypeResponse) {
                cancelProgress();
                if (getActivity() == null) return; // the screen was left before the reply
                // Drops the previous problem id so an id from another sub-module's list does not
                // linger. If the new list is not empty, the spinner's first selection fills it
                // again through the complaint-type listener.
                strProbId = "";
                ComplainTypeResponse.ComplainTypeData data[] = complainTypeResponse.response;
                List<String> probNames = new ArrayList<String>();
                for (ComplainTypeResponse.ComplainTypeData d : data) {
                    probNames.add(d.ProbName);
                    problemType.put(d.ProbName, d.ProbId);
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, probNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerComplainType.setAdapter(dataAdapter);
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
                cancelProgress();
            }
        };

        // As with sub-modules, the sub-module id becomes the last path segment of the GetProblem
        // path.
        String strUrl = "https://api.example/portal/service.svc/GetProblem/" + strSubModId;

        GetComplainTypeRequest getComplainTypeRequest = new GetComplainTypeRequest(getActivity(), strUrl, onSuccess, onError);

        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        mRequestQueue.add(getComplainTypeRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference taken in onActivityCreated once the fragment leaves it.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement the listener
        // interface. The string passed is this screen's label for the host.
        mListener = (AttendanceFragment.OnFragmentInteractionListener) getActivity();
        mListener.onFragmentInteraction("Ess -> Add Query");
    }

    /**
     * The dialog is kept in a field so the confirm listener can cancel it. The field is assigned
     * before show, so it is set by the time the button can be pressed.
     */
    private void showSweetAlert() {
        dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText("Query saved")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // This reads the field at click time. If a second success replaced the
                        // dialog, the most recent one is the one cancelled.
                        dialog.cancel();
                    }
                });
        dialog.show();
    }
}
