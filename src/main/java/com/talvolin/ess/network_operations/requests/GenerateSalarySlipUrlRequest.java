/*
 * Sends a GET through NetworkRequest and passes the body, read as a JSON string value, to the
 * caller's listener. The address requested is the url given to the constructor, because getUrl
 * returns that field; the fixed address passed to the superclass is only logged. Volley parses the
 * response first, then calls deliverResponse with the result.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GenerateSalarySlipUrlRequest extends NetworkRequest<String> {

    private Response.Listener<String> listener;
    private String url;

    public GenerateSalarySlipUrlRequest(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "http://erp.example:8001/sap/zremstmt?EMP=", errorListener);
        this.listener = listener;
        this.url = url;
    }
    @Override
    public String getUrl() {
        // super.getUrl() is logged only, so editing the superclass address changes the log line,
        // not the target.
        Log.e("Booking Url", super.getUrl() );

        return url;



    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String data = null;

        try {
            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("Response", data.toString());
            // A quoted body such as "abc" yields abc; a JSON object or array cannot map to String
            // and makes Gson throw JsonSyntaxException, which this catch does not cover.
            return Response.success(new Gson().fromJson(data,String.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
