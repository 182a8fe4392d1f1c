/*
 * Posts a tour point as JSON to the AddTourLatLong endpoint and returns the reply as a String. The
 * point holds an employee code, coordinates, address, distance, device id, entry type, travel mode
 * code and purpose. getBody serialises the params inside a PunchTourReq wrapper.
 * parseNetworkResponse decodes the body without any wrapping and reads it as one JSON string
 * value, and deliverResponse hands it to the listener.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class PunchTourRequest extends NetworkRequest<String> {
    private Response.Listener<String> listener;
    private PunchTourReqParam params;

    public PunchTourRequest(Context context, PunchTourReqParam params, Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {

        super(context, Method.POST, "https://ess-portal.example/portal/service.svc/AddTourLatLong", errorListener);
        this.listener = responseListener;
        this.params = params;
    }


    /**
     * The result has the shape {"obj":{"EmpCode":...,"Lat":...,"Long":...,...,"Purpose":...}}.
     * Gson leaves out any field that is null.
     */
    private String getJsonData() {
        String jsonString = new Gson().toJson(new PunchTourReq(params));
        Log.e("punchAttendance data", jsonString);
        return jsonString;
    }

    @Override
    public String getUrl() {
        Log.e("punchAttendance Url", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // Uses the platform default charset, which is UTF-8 on Android.
        return getJsonData().getBytes();
    }

    @Override
    protected void deliverResponse(String response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Unlike the requests that return model objects, this one does not nest the body under
            // a response key, because the target type is String.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Log.e("Response Json", jsonString);

            // A reply of "done" in quotes yields done. Gson unescapes the JSON string before it
            // reaches the listener.
            return Response.success(new Gson().fromJson(jsonString, String.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    public static class PunchTourReqParam {
        public String EmpCode;
        public String Lat;
        /**
         * A field named Long is legal Java, and Gson writes it as the key Long.
         */
        public String Long;
        public String Address;
        public String Distance;
        public String IMEI;
        public String EType;
        public String ModeCode;
        public String Purpose;

        /**
         * The nine positional Strings follow the field order. Because all share one type, swapping
         * two of them, such as lat and longitude, still compiles and silently moves the values.
         */
        public PunchTourReqParam(String empCode, String lat, String longitude, String address, String distance, String imeiNum, String type, String modeCode, String purpose) {
            EmpCode = empCode;
            Lat = lat;
            Long = longitude;
            Address = address;
            Distance = distance;
            IMEI = imeiNum;
            EType = type;
            ModeCode = modeCode;
            Purpose = purpose;
        }
    }

    public static class PunchTourReq {
        /**
         * obj is the outer JSON key.
         */
        PunchTourReqParam obj;

        public PunchTourReq(PunchTourReqParam obj) {
            this.obj = obj;
        }
    }
}
