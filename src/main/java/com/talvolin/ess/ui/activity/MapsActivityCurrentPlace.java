/*
 * Runs the attendance punch screen. It gets location permission, takes a last known fix and then
 * follows GPS and network updates. Once the map is ready, it marks the device's spot under its
 * geocoded address and fetches the employee's assigned place as a second marker. The fields
 * location, address and map are shared: the location listener, showHere and punch read and write
 * them, and punch posts the current fix, address and device id. Subclasses change the layout,
 * title, map setup and punch through the protected hooks.
 */
package com.talvolin.ess.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenrovio.ess.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talvolin.ess.network_operations.requests.GetLatLongRequest;
import com.talvolin.ess.network_operations.requests.PunchAttendanceRequest;
import com.talvolin.ess.network_operations.response_models.LatLongResponse;
import com.talvolin.ess.network_operations.response_models.PunchAttendanceResponse;
import com.talvolin.ess.utils.Utilities;

import java.util.List;
import java.util.Locale;

/**
 * Punches the day's attendance at the device's location, shown on the map with its address and
 * with the employee's assigned place. The location is followed while the screen is open.
 */
public class MapsActivityCurrentPlace extends BaseActivity implements OnMapReadyCallback {

    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's own
     * permission request.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Null until a last known fix or the first update arrives; the Punch button refuses to send
     * while it is null.
     */
    protected Location location;
    /**
     * Last address found by geocoding. It stays "" until a lookup succeeds and keeps the previous
     * value when a later lookup fails or finds nothing.
     */
    protected String address = "";
    /**
     * The device's ANDROID_ID, sent with each punch in both of its device fields.
     */
    protected String deviceId;
    private Geocoder geocoder;
    private LocationManager locationManager;
    /**
     * Set by showHere. It is null until the map is ready, so fixes arriving before then only
     * update location.
     */
    private GoogleMap map;

    /** Each new fix becomes the location, with its address and marker. */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            // Every fix from either provider replaces the location, including a network fix that
            // arrives after a GPS one.
            location = fix;
            if (map != null) {
                showHere(map);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and title come from overridable methods, so the visit screen reuses this onCreate
        // with its own layout and title.
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getScreenTitle());
        toolbar.setNavigationIcon(R.mipmap.back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        geocoder = new Geocoder(this, Locale.getDefault());
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // With permission already granted, tracking starts now; otherwise it starts from
        // onRequestPermissionsResult once permission is granted. A denial leaves location null, so
        // Punch only shows the toast.
        if (hasLocationPermission()) {
            findLocation();
        } else {
            // Android 12 and later ignore a request for the fine location without the coarse one.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        MapView mapView = findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before getMapAsync; onMapReady then runs
        // later on the main thread.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        Button btnPunch = findViewById(R.id.btnPunch);
        btnPunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards punch, which reads the location's coordinates.
                if (location == null) {
                    Utilities.showToast(MapsActivityCurrentPlace.this, "Location not available");
                } else {
                    punch();
                }
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.activity_maps_current_place;
    }

    protected String getScreenTitle() {
        return "Punch Attendance";
    }

    private boolean hasLocationPermission() {
        // Only the fine permission is checked, so a grant of coarse location alone counts as no
        // permission and tracking never starts.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes and denials fall through without starting tracking.
        if (requestCode == REQUEST_LOCATION && hasLocationPermission()) {
            findLocation();
        }
    }

    /**
     * The last known location of the GPS or, failing it, the network provider; then the fixes of
     * both until the screen closes.
     */
    private void findLocation() {
        // getLastKnownLocation and requestLocationUpdates throw SecurityException without
        // permission; the exception is caught and logged, and location keeps its previous value.
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // A minimum time and distance of 0 ask for every fix a provider gives. Providers the
            // device lacks are skipped, because requesting an unknown provider throws.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                }
            }
        } catch (SecurityException e) {
            Log.e("location ", e.toString());
        }
        // If the map became ready before permission arrived, this draws the fix now.
        if (map != null) {
            showHere(map);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the updates so the listener, which refers to this activity, is not called after
        // the activity is destroyed.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Draws the current fix, or only stores the map if there is no fix yet, then asks the
        // server for the assigned place.
        showHere(googleMap);
        getAssignedPlace(googleMap);
    }

    /**
     * Shows the device's address on the screen and marks its location on the map, which the next
     * fixes use too.
     */
    protected void showHere(GoogleMap googleMap) {
        // Stored first, so later fixes redraw on this map even while location is still null.
        map = googleMap;
        if (location == null) {
            return;
        }
        try {
            // Asks for at most one result and uses the first address line of that result.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // Covers IOException when no geocoding backend answers and IllegalArgumentException
            // for out-of-range coordinates; the marker is still drawn with the previous address.
            Log.e("geocoder ", e.toString());
        }
        ((TextView) findViewById(R.id.tvAddress)).setText(address);
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(here).title(address));
        // moveCamera without a zoom level keeps the current zoom.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(here));
    }

    private void getAssignedPlace(final GoogleMap googleMap) {
        Response.Listener<LatLongResponse> listener = new Response.Listener<LatLongResponse>() {
            @Override
            public void onResponse(LatLongResponse response) {
                // Lat and Long arrive as strings, for example "12.97" parses to 12.97. The camera
                // stays on the device rather than moving to this marker.
                LatLng place = new LatLng(Double.parseDouble(response.response.Lat), Double.parseDouble(response.response.Long));
                googleMap.addMarker(new MarkerOptions().position(place).title("Assigned place"));
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response ", error.toString());
            }
        };
        // The employee code comes from preferences and is "" if none has been saved.
        String url = "https://ess.example/myportal/myPortal.svc/GetLatLong/" + Utilities.getEmpCode(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new GetLatLongRequest(this, url, listener, errorListener));
    }

    /**
     * Requires a non-null location, which the Punch button checks. Coordinates are sent as decimal
     * strings, for example 12.9716 becomes "12.9716", together with the last address (which may be
     * ""), an empty field and deviceId twice.
     */
    protected void punch() {
        showProgress();
        Response.Listener<PunchAttendanceResponse> listener = new Response.Listener<PunchAttendanceResponse>() {
            @Override
            public void onResponse(PunchAttendanceResponse response) {
                cancelProgress();
                // A punchresult of 1 means success; any other value shows the generic error.
                if (response.response.punchresult == 1) {
                    showSuccess("Attendance Punched");
                } else {
                    Utilities.showErrorSweetAlert(MapsActivityCurrentPlace.this);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Utilities.showErrorSweetAlert(MapsActivityCurrentPlace.this);
            }
        };
        PunchAttendanceRequest.PunchAttendanceReqParam params = new PunchAttendanceRequest.PunchAttendanceReqParam(
                Utilities.getEmpCode(this), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                address, "", deviceId, deviceId);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new PunchAttendanceRequest(this, params, listener, errorListener));
    }

    /**
     * Protected so the visit screen can show its server text in the same dialog.
     */
    protected void showSuccess(String message) {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText(message)
                .show();
    }
}
