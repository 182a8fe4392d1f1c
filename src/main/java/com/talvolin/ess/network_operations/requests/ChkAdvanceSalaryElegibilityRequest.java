/*
 * Posts an employee code to the checkAdvanceSalaryEligibility service and delivers the parsed
 * ChkAdSalElgResponse to a listener. The code is nested as {"obj":{"EmpCode":...}} and posted as
 * JSON, built on each getBody call. The reply then goes through parseNetworkResponse and
 * deliverResponse.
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
import com.talvolin.ess.network_operations.response_models.ChkAdSalElgResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class ChkAdvanceSalaryElegibilityRequest extends NetworkRequest<ChkAdSalElgResponse> {
    private ChkAdSalReqParams params;
    private Response.Listener<ChkAdSalElgResponse> listener;

    public ChkAdvanceSalaryElegibilityRequest(Context context, ChkAdSalReqParams params, Response.Listener<ChkAdSalElgResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess.example/portal/EssService.svc/checkAdvanceSalaryEligibility", errorListener);
        this.listener = listener;
        this.params = params;
    }
    private String getJsonData() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(new ChkAdSal(params));
        Log.e("Post data",jsonString);
        return jsonString;
    }

    @Override
    public String getUrl() {

        Log.e("ChkAdSalUrl", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The bytes come from the platform default charset.
        return getJsonData().getBytes();
    }
    @Override
    protected void deliverResponse(ChkAdSalElgResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<ChkAdSalElgResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            // Wrapping the body as {response:...} lets Gson fill a field named response in
            // ChkAdSalElgResponse, so a reply of [] becomes {response:[]}. Only an unsupported
            // charset is mapped to a ParseError here.
            String json = "{response:"+new String(response.data, HttpHeaderParser.parseCharset(response.headers))+ "}";
            Log.e("Response", json.toString());
            return Response.success(new Gson().fromJson(json, ChkAdSalElgResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    public static class ChkAdSalReqParams {
        /**
         * Serialized under the key EmpCode exactly as spelled; a null code leaves the key out and
         * sends {"obj":{}}.
         */
        public String EmpCode;

        public ChkAdSalReqParams(String empCode) {
            EmpCode = empCode;
        }
    }

    /**
     * The service sees the wrapper's field name obj, not the class name, as the outer key.
     */
    public static class ChkAdSal {
        ChkAdSalReqParams obj;

        public ChkAdSal(ChkAdSalReqParams obj) {
            this.obj = obj;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
