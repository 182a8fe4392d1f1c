/*
 * Posts an employee code, month and year as JSON to a fixed bindreport endpoint and hands the
 * server's reply back as a plain String. On the send path Volley calls getBody, which serialises
 * the params inside the SalSlipReqParam wrapper. Volley then calls parseNetworkResponse on a
 * worker thread, and the result reaches the caller's listener through deliverResponse.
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

public class GetSalarySlipUrlRequest extends NetworkRequest<String> {
    private Response.Listener<String> listener;
    private SalarySlipUrlReqParams params;

    public GetSalarySlipUrlRequest(Context context, SalarySlipUrlReqParams params, Response.Listener<String> responseListener,
                                   Response.ErrorListener errorListener) {

        super(context, Method.POST, "https://ess-portal.example/portal/service.svc/bindreport", errorListener);
        this.listener = responseListener;
        this.params = params;
    }


    /**
     * Gson names keys after the fields, so params ("E1","m","y") become
     * {"obj":{"EmpCode":"E1","month":"m","year":"y"}}. Renaming a field in either class changes
     * the keys the server receives.
     */
    private String getJsonData() {
        String jsonString = new Gson().toJson(new SalSlipReqParam(params));
        Log.e("Post data", jsonString);
        return jsonString;
    }

    @Override
    public String getUrl() {
        Log.e("salaryslip Url", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // getBytes with no argument encodes in the platform default charset, which is UTF-8 on
        // Android, matching the JSON content type declared below.
        return getJsonData().getBytes();
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // ISO-8859-1 when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("Response", jsonString);

            // Gson reads the whole body as one JSON string value, so a body of "abc" in quotes
            // yields abc without the quotes.
            return Response.success(new Gson().fromJson(jsonString, String.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    public static class SalSlipReqParam {
        /**
         * The field name obj becomes the outer key of the posted JSON.
         */
        SalarySlipUrlReqParams obj;

        public SalSlipReqParam(SalarySlipUrlReqParams obj) {
            this.obj = obj;
        }
    }

    public static class SalarySlipUrlReqParams {
        public String EmpCode;
        public String month;
        public String year;

        public SalarySlipUrlReqParams(String empCode, String month, String year) {
            EmpCode = empCode;
            this.month = month;
            this.year = year;
        }
    }
}
