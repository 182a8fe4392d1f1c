/*
 * Submits an advance-salary application to the InsertAdvSalary service and passes the reply text
 * to a listener. The five form values sit in AdSalReqParam. Each time getBody runs, getJsonData
 * nests them under an obj key and the result is posted as JSON. Volley then runs
 * parseNetworkResponse off the main thread and calls deliverResponse with the string it produced.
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

public class AdSalRequest extends NetworkRequest<String> {

    private AdSalReqParam params;
    private Response.Listener<String> listener;

    public AdSalRequest(Context context, AdSalReqParam params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess.example/portal/EssService.svc/InsertAdvSalary", errorListener);
        this.listener = listener;
        this.params = params;
    }
    private String getJsonData() {
        Gson gson = new Gson();
        // Keys come out in field declaration order, giving
        // {"obj":{"EmpCode":...,"Date":...,"purpose":...,"amount":...,"chkstatus":...}}, and any
        // null field is omitted.
        String jsonString = gson.toJson(new AdSalReq(params));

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
            // The body is read as a JSON string value rather than an object. A reply of "OK" with
            // its quotes reaches the listener as OK, and an empty body yields null.
            return Response.success(new Gson().fromJson(json, String.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    public static class AdSalReqParam {
        public String EmpCode;
        public String Date;
        public String purpose;
        public String amount;
        public String chkstatus;

        /**
         * The first argument is the date, not the employee code, and the value named
         * checkedTermsCond is stored in chkstatus, so callers must pass values in exactly this
         * order.
         */
        public AdSalReqParam(String date, String empCode, String purpose, String amount, String checkedTermsCond) {
            EmpCode = empCode;
            Date = date;
            this.purpose = purpose;
            this.amount = amount;
            this.chkstatus = checkedTermsCond;
        }
    }

    public static class AdSalReq {
        AdSalReqParam obj;

        public AdSalReq(AdSalReqParam obj) {
            this.obj = obj;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
