/*
 * Shows the signed-in employee's profile and upcoming birthdays on the home screen. onCreateView
 * binds the text views and, when a connection is present, calls getUserDetail. The success
 * callback of that request fills the views through setUserData and then chains getBirthdays, which
 * loads the results into a list. Both requests go through a new Volley queue and share the
 * progress indicator from showProgress, which each callback closes with cancelProgress.
 * onActivityCreated casts the host activity to the attendance fragment's listener and passes it a
 * label string, and onBackPressed offers an exit confirmation.
 */
package com.talvolin.ess.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talvolin.ess.network_operations.requests.GetBirthdaysRequest;
import com.talvolin.ess.network_operations.requests.UserDetailRequest;
import com.talvolin.ess.network_operations.response_models.EmpBirthdaysResponse;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.ui.activity.MainActivity;
import com.talvolin.ess.ui.adapter.BirthdaysAdapter;
import com.talvolin.ess.utils.ConnectionDetector;
import com.talvolin.ess.utils.Utilities;
import com.fenrovio.ess.R;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment{
    /**
     * Bound in onCreateView and written only by setUserData, so they are null until the view has
     * been inflated.
     */
    private TextView tvUserName,tvRoName,tv_emp_code,
            tvEmpName,tv_emp_designation,tv_emp_division,
            tv_emp_band,tv_emp_unit,tv_emp_email,
            tv_emp_contact_no,tv_emp_RO_email,tvMobileNumber;

    private ConnectionDetector connectionDetector;
    /**
     * Set in onActivityCreated and cleared in onDetach, so it is non-null only while the fragment
     * is attached to its host.
     */
    private AttendanceFragment.OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.home_fragment,container,false);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvRoName = view.findViewById(R.id.tvRoName);
        tv_emp_code = view.findViewById(R.id.tv_emp_code);
        tvEmpName = view.findViewById(R.id.tvEmpName);
        tv_emp_designation = view.findViewById(R.id.tv_emp_designation);
        tv_emp_division = view.findViewById(R.id.tv_emp_division);
        tv_emp_band = view.findViewById(R.id.tv_emp_band);
        tv_emp_unit = view.findViewById(R.id.tv_emp_unit);
        tv_emp_email = view.findViewById(R.id.tv_emp_email);
        tv_emp_contact_no = view.findViewById(R.id.tv_emp_contact_no);
        tv_emp_RO_email = view.findViewById(R.id.tv_emp_RO_email);
        tvMobileNumber = view.findViewById(R.id.tvMobileNumber);
        TextView lblUpcomingBirthdays = view.findViewById(R.id.lblUpcomingBirthdays);

        // The font is loaded from assets each time the view is created, and only the welcome line
        // and the birthdays label use it.
        Typeface myfont = Typeface.createFromAsset(getActivity().getAssets(),"Caviar_Dreams_Bold.ttf");
        tvUserName.setTypeface(myfont);
        lblUpcomingBirthdays.setTypeface(myfont);
        connectionDetector = new ConnectionDetector(getActivity());
        // When offline, nothing is requested and there is no retry, so the views keep their layout
        // defaults until the view is created again.
        if (!connectionDetector.isConnectingToInternet()){
            Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
        } else{
            getUserDetail();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener =null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement the
        // attendance fragment's listener interface.
        mListener = (AttendanceFragment.OnFragmentInteractionListener)getActivity();
        mListener.onFragmentInteraction("Ess -> Home");
    }

    /*----GET USER DETAIL FROM SERVER----*/
    private void getUserDetail(){
        // Either callback closes this indicator, and on success getBirthdays opens a second one
        // for its own request.
        showProgress(getActivity());
        Response.Listener<UserDetailResponse> listener = new Response.Listener<UserDetailResponse>() {
            @Override
            public void onResponse(UserDetailResponse response)  {
                cancelProgress();
                // This check comes after cancelProgress so the indicator is still closed when the
                // fragment has gone before the reply arrives.
                if (getActivity() == null) return; // the screen was left before the reply
                setUserData(response.response);
                // The birthdays request runs only after the user detail request succeeds, and
                // connectivity is checked again before it is sent.
                if (!connectionDetector.isConnectingToInternet()){
                    Toast.makeText(getActivity(), "Internet Connection not available.", Toast.LENGTH_LONG).show();
                }
                else {
                    getBirthdays();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // On failure the error is only logged, so the profile views stay unfilled and
                // getBirthdays is never called.
                Log.e("response ",e.toString());
                cancelProgress();
            }
        };
        // The employee code read through Utilities is appended as the last path segment, and the
        // same value is shown in tv_emp_code.
        String url = "https://ess.example/myess/myEss.svc/getEmpDetail/"+Utilities.getEmpCode(getActivity());

        UserDetailRequest request = new UserDetailRequest(getActivity(),url,listener,errorListener);
        // A new request queue is created for every call rather than being shared between the two
        // requests.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(request);


    }

    /*----SET USER DATA FROM DETAIL RESPONSE----*/
    private void setUserData(UserDetailResponse.UserInfo userInfo){
        tvUserName.setText("Welcome " + userInfo.emp_name + " !");
        // The code shown here comes from Utilities, not from the server reply.
        tv_emp_code.setText(Utilities.getEmpCode(getActivity()));
        tv_emp_designation.setText(userInfo.des_name);
        tvEmpName.setText(userInfo.emp_name);
        tv_emp_division.setText(userInfo.div_name);
        tv_emp_band.setText(userInfo.Band);
        tv_emp_unit.setText(userInfo.unit_name);
        tv_emp_email.setText(userInfo.EMPEmailID);
        tv_emp_contact_no.setText(userInfo.mobileno);
        // The same mobile number fills both the contact field and tvMobileNumber.
        tvMobileNumber.setText(userInfo.mobileno);
        tv_emp_RO_email.setText(userInfo.ROEmailID);
        tvRoName.setText(userInfo.Roname);
        // Stored in a static field of MainActivity, so the value outlives this fragment.
        MainActivity.biomtrc = userInfo.biomtrc;

    }




    /**
     * Not an override, so it runs only if the host activity forwards the back press to it.
     */
    public void onBackPressed(){
        AskOption().show();

    }

    private AlertDialog AskOption(){
        return new AlertDialog.Builder(getActivity())
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                        dialog.dismiss();
                        // Finishing the host activity closes the whole screen, not just this
                        // fragment.
                        getActivity().finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                        dialog.dismiss();
                    }
                })
                .create();
    }



    /*----SET ADAPTER TO SPINNER----*/
    private void setSpinnerAdapter(Spinner spinner,ArrayList<String>data){
        // The built-in simple layouts are used for the closed row and for the dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }

    private void getBirthdays(){
        showProgress(getActivity());
        Response.Listener<EmpBirthdaysResponse> listener = new Response.Listener<EmpBirthdaysResponse>() {
            @Override
            public void onResponse(EmpBirthdaysResponse response) {
                // The log call runs before the view check, so it dereferences response.response
                // even if the screen is gone.
                Log.e("BirthDayResponce ", response.response.toString());
                cancelProgress();
                // getView is null once the fragment's view has been destroyed, and looking up the
                // list without it would throw.
                if (getView() == null) return; // the screen was left before the reply
                EmpBirthdaysResponse.BirthdayData birthdayData[] = response.response;
                // The list is looked up on each reply instead of being kept in a field, because
                // the view may have been recreated since the request was sent.
                ListView listView  = getView().findViewById(R.id.listView);
                listView.setAdapter(new BirthdaysAdapter(getActivity(),birthdayData));

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("response ",e.toString());
                cancelProgress();
            }
        };
        // No URL is passed here, so the request must build its own endpoint from the context.
        GetBirthdaysRequest request = new GetBirthdaysRequest(getActivity(),listener,errorListener);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(request);
    }
}
