/*
 * Fetches conveyance details with a GET and hands the parsed EmpConvenceResponse to a listener.
 * Nothing is posted, because there is no getBody override, so only the caller's address varies
 * between requests. parseNetworkResponse decodes the reply with the charset from its headers, logs
 * it, wraps it under a response key and lets Gson map it. deliverResponse then forwards the
 * result.
 */
package com.talvolin.ess.network_operations.requests;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.EmpConvenceResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class ConvenceDetailRequest extends NetworkRequest<EmpConvenceResponse> {
    private String url;
    private Response.Listener<EmpConvenceResponse> listener;
    /**
     * Holds the same Activity that NetworkRequest also keeps and returns from getContext.
     */
    private Context context;

    /**
     * url is the full URL that is actually fetched; the address passed to super is replaced by
     * getUrl.
     */
    public ConvenceDetailRequest(Activity context, String url, Response.Listener<EmpConvenceResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess.example/portal/EssService.svc/GetUserConveyanceDetails", errorListener);
        this.listener = listener;
        this.url = url;
        this.context = context;
    }


    @Override
    public String getUrl() {

        Log.e("Booking Url", url);
        return url;

    }
    @Override
    protected void deliverResponse(EmpConvenceResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<EmpConvenceResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            // When Content-Type names no charset, HttpHeaderParser.parseCharset falls back to
            // Volley's default of ISO-8859-1.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("HelloJSON" , ""+json);
            // The reply is wrapped as {response:...}, the shape that Gson parses.
            json = "{response:"+json+ "}";
            return Response.success(new Gson().fromJson(json, EmpConvenceResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        // Consulted only when a body is written, and this GET sends none.
        return "application/json";
    }
}
