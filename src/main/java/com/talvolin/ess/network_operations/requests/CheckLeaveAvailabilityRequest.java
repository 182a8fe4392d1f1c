/*
 * Asks the CheckLastThreeDays service about a start date for an employee and passes the reply text
 * to a listener. The three values in LeaveAvailabilityRequestParams are nested under a cls key and
 * posted as JSON, built afresh on each getBody call. parseNetworkResponse reads the reply as a
 * single JSON string, which deliverResponse forwards.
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

public class CheckLeaveAvailabilityRequest extends NetworkRequest<String> {
    private LeaveAvailabilityRequestParams params;
    private Response.Listener<String> listener;

    public CheckLeaveAvailabilityRequest(Context context, LeaveAvailabilityRequestParams params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess.example/portal/EssService.svc/CheckLastThreeDays", errorListener);
        this.listener = listener;
        this.params = params;
    }
    private String getJsonData() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(new CheckLeave(params));
        Log.e("Post data",jsonString);
        return jsonString;
    }

    @Override
    public String getUrl() {

        Log.e("Booking Url", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encoded with the platform default charset, as in the sibling requests.
        return getJsonData().getBytes();
    }
    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("Response", json);
            // Unlike the object-returning requests, nothing is wrapped here, so the body must
            // itself be a JSON string. A reply of "Yes" with its quotes arrives as Yes, and an
            // empty body yields null.
            return Response.success(new Gson().fromJson(json, String.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    public static class LeaveAvailabilityRequestParams {

        /**
         * Arguments go in the order date_from, emp, chkdays. The JSON keys are written in field
         * declaration order, which here matches:
         * {"cls":{"date_from":...,"Emp":...,"chkdays":...}}.
         */
        public LeaveAvailabilityRequestParams(String date_from, String emp, String chkdays) {
            this.date_from = date_from;
            Emp = emp;
            this.chkdays = chkdays;
        }

        public String date_from;
        public String Emp;
        public String chkdays;
    }

    public static class CheckLeave {
        LeaveAvailabilityRequestParams cls;

        public CheckLeave(LeaveAvailabilityRequestParams cls) {
            this.cls = cls;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

}
