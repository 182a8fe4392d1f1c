/*
 * Posts an employee code to the bindamount service and hands the parsed reply to a listener. The
 * constructor stores the parameters and the listener. Volley then calls getUrl and getBody to send
 * the request, parseNetworkResponse off the main thread to build the result, and deliverResponse
 * to pass it on. The body is built anew on each getBody call, so later changes to the stored
 * params object show up in the JSON that is sent.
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
import com.talvolin.ess.network_operations.response_models.AdSalBindAmtResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class AdSalBindAmtRequest extends NetworkRequest<AdSalBindAmtResponse> {
    private AdSalBindAmtReqParam params;
    private Response.Listener<AdSalBindAmtResponse> listener;

    public AdSalBindAmtRequest(Context context, AdSalBindAmtReqParam params, Response.Listener<AdSalBindAmtResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess.example/portal/EssService.svc/bindamount", errorListener);
        this.listener = listener;
        this.params = params;
    }
    private String getJsonData() {
        Gson gson = new Gson();
        // Gson nests the parameters under the wrapper's field name, so an EmpCode of E1 is sent as
        // {"obj":{"EmpCode":"E1"}}.
        String jsonString = gson.toJson(new AdSalBindAmtReq(params));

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
        // String.getBytes() with no argument encodes in the platform default charset.
        return getJsonData().getBytes();
    }
    @Override
    protected void deliverResponse(AdSalBindAmtResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<AdSalBindAmtResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            // The reply is wrapped under a response key so AdSalBindAmtResponse can take it in a
            // field named response. For example, a body of [1] becomes {response:[1]}, and Gson's
            // lenient reading accepts the unquoted key.
            String json = "{response:"+new String(response.data, HttpHeaderParser.parseCharset(response.headers))+ "}";
            Log.e("Response", json.toString());
            return Response.success(new Gson().fromJson(json, AdSalBindAmtResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Log.e("Exception ", e.getMessage().toString());
            return Response.error(new ParseError(e));
        }
    }

    public static class AdSalBindAmtReqParam {
        public String EmpCode;

        public AdSalBindAmtReqParam(String empCode) {
            EmpCode = empCode;
        }
    }

    public static class AdSalBindAmtReq {
        AdSalBindAmtReqParam obj;

        public AdSalBindAmtReq(AdSalBindAmtReqParam obj) {
            this.obj = obj;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
