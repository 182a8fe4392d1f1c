/*
 * Submits an attendance correction as a JSON POST to the SelfAttendanceCorrection endpoint and
 * returns a SelfAttendanceCorrectionResponse. The correction holds a date, employee, type and in
 * and out times. Volley pulls the body from getBody, which serialises the params inside a
 * SelfCorrection wrapper. The reply is decoded on a worker thread, nested under a response key and
 * bound by Gson, then passed to the listener by deliverResponse.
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
import com.talvolin.ess.network_operations.response_models.SelfAttendanceCorrectionResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class SelfCorrectionRequest extends NetworkRequest<SelfAttendanceCorrectionResponse> {
    private Response.Listener<SelfAttendanceCorrectionResponse> listener;
    private SelfCorrectionRequestParams params;

    public SelfCorrectionRequest(Context context, SelfCorrectionRequestParams params, Response.Listener<SelfAttendanceCorrectionResponse> responseListener,
                                 Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess-portal.example/portal/service.svc/SelfAttendanceCorrection", errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    /**
     * For example, ("d","E1","t","i","o") serialises to
     * {"cls":{"date":"d","Emp":"E1","type":"t","incomtime":"i","Outgoingtime":"o"}}. A null
     * argument drops its key.
     */
    private String getJsonData() {
        String jsonString = new Gson().toJson(new SelfCorrection(params));
        Log.e("Post data", jsonString);
        return jsonString;
    }

    @Override
    public String getUrl() {
        Log.e("Booking Url", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // Encodes in the default platform charset, which is UTF-8 on Android.
        return getJsonData().getBytes();
    }

    @Override
    protected void deliverResponse(SelfAttendanceCorrectionResponse response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<SelfAttendanceCorrectionResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Nesting lets one model class take the reply whatever its top-level shape, so {"r":1}
            // becomes {response:{"r":1}}. Gson's String fromJson is lenient, so it reads the bare
            // key.
            String jsonString = "{" +
                    "response:" +
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers))
                    + "}";

            Log.e("Response", jsonString.toString());

            return Response.success(new Gson().fromJson(jsonString, SelfAttendanceCorrectionResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // This branch is reached only when Java does not know the declared charset, and Volley
            // then reports a ParseError instead of a result.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }


    public static class SelfCorrection {
        /**
         * cls is the outer key of the posted JSON.
         */
        SelfCorrectionRequestParams cls;

        public SelfCorrection(SelfCorrectionRequestParams cls) {
            this.cls = cls;
        }
    }

    /**
     * Key case follows the field names exactly: Emp and Outgoingtime are capitalised, while date,
     * type and incomtime are not.
     */
    public static class SelfCorrectionRequestParams {
        public String date;
        public String Emp;
        public String type;
        public String incomtime;
        public String Outgoingtime;

        public SelfCorrectionRequestParams(String date, String emp, String type, String incomtime, String outgoingtime) {
            this.date = date;
            Emp = emp;
            this.type = type;
            this.incomtime = incomtime;
            Outgoingtime = outgoingtime;
        }
    }
}
