/*
 * Reuses the attendance screen's location tracking, map and address, but with its own layout and
 * title and a travel-mode spinner filled from the server. A punch takes two requests. The first
 * fetches the employee's last tour point: if that point's status is Start, this punch is an End
 * carrying the distance from that point; otherwise it is a Start with distance "0". The second
 * request posts the fix, address, distance, device id, punch type, chosen mode code and purpose
 * text.
 */
package com.talvolin.ess.ui.activity;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenrovio.ess.R;
import com.google.android.gms.maps.GoogleMap;
import com.talvolin.ess.network_operations.requests.GetTourLatLongRequest;
import com.talvolin.ess.network_operations.requests.GetTravelModeRequest;
import com.talvolin.ess.network_operations.requests.PunchTourRequest;
import com.talvolin.ess.network_operations.response_models.GetTravelmodeResponse;
import com.talvolin.ess.network_operations.response_models.TourLatLongResponse;
import com.talvolin.ess.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Punches the start or the end of a visit at the device's location. A visit is open while the
 * employee's last tour point is a start; its end carries the kilometres from that point.
 */
public class MapsActivityVistiPunch extends MapsActivityCurrentPlace {

    /**
     * Codes kept in the same order as the names in the spinner, so the selected position indexes
     * both lists. The list stays empty until the reply arrives.
     */
    private final List<String> modeCodes = new ArrayList<>();
    private Spinner spinnerTravelMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinnerTravelMode = findViewById(R.id.spinnerTravelMode);
        getTravelModes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maps_visit_punch;
    }

    @Override
    protected String getScreenTitle() {
        return "Punch Visit";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only marks the device; unlike the parent screen, it does not fetch the assigned place.
        showHere(googleMap);
    }

    private void getTravelModes() {
        Response.Listener<GetTravelmodeResponse> listener = new Response.Listener<GetTravelmodeResponse>() {
            @Override
            public void onResponse(GetTravelmodeResponse response) {
                List<String> names = new ArrayList<>();
                for (GetTravelmodeResponse.TravelMode mode : response.response) {
                    names.add(mode.ModeName);
                    modeCodes.add(mode.ModeCode);
                }
                // The spinner shows the names, while punchTour sends the code at the same
                // position.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MapsActivityVistiPunch.this,
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTravelMode.setAdapter(adapter);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new GetTravelModeRequest(this, "https://ess-portal.example/portal/service.svc/GetTravelMode", listener, errorListener));
    }

    /**
     * Asks for the last tour point first, to know whether this punch starts or ends a visit.
     */
    @Override
    protected void punch() {
        // The progress dialog stays up through both requests; only this error listener and
        // punchTour's listeners cancel it.
        showProgress();
        Response.Listener<TourLatLongResponse> listener = new Response.Listener<TourLatLongResponse>() {
            @Override
            public void onResponse(TourLatLongResponse response) {
                TourLatLongResponse.LatLongData last = response.response;
                // The match ignores case, so "start" and "START" both count. A null point or any
                // other status, such as "End", begins a new visit.
                if (last != null && "Start".equalsIgnoreCase(last.Status)) {
                    float[] metres = new float[1];
                    // distanceBetween writes the distance between the two points, in metres, into
                    // metres[0].
                    Location.distanceBetween(Double.parseDouble(last.Lat), Double.parseDouble(last.Long),
                            location.getLatitude(), location.getLongitude(), metres);
                    // Converts metres to kilometres with two decimals in the US locale, so the
                    // separator is a dot: 2345.6 m becomes "2.35".
                    punchTour("End", String.format(Locale.US, "%.2f", metres[0] / 1000));
                } else {
                    punchTour("Start", "0");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Utilities.showErrorSweetAlert(MapsActivityVistiPunch.this);
            }
        };
        String url = "https://ess-portal.example/portal/service.svc/GetTourLatLong/" + Utilities.getEmpCode(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new GetTourLatLongRequest(this, url, listener, errorListener));
    }

    private void punchTour(String type, String distance) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                cancelProgress();
                // The server's reply string becomes the success text.
                showSuccess(result);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Utilities.showErrorSweetAlert(MapsActivityVistiPunch.this);
            }
        };
        // The position is negative when nothing is selected and past the end while the codes are
        // still loading; both cases send an empty code.
        int mode = spinnerTravelMode.getSelectedItemPosition();
        String modeCode = mode < 0 || mode >= modeCodes.size() ? "" : modeCodes.get(mode);
        // The purpose is sent as typed and may be empty.
        String purpose = ((EditText) findViewById(R.id.edtPurpose)).getText().toString();
        PunchTourRequest.PunchTourReqParam params = new PunchTourRequest.PunchTourReqParam(Utilities.getEmpCode(this),
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), address, distance,
                deviceId, type, modeCode, purpose);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new PunchTourRequest(this, params, listener, errorListener));
    }
}
