/*
 * Fetches a list with a GET at the fixed address given to the superclass and delivers it as an
 * EmpBirthdaysResponse. getUrl only logs and returns that inherited address, so callers cannot
 * change the target. The body is wrapped as {response: ...} before Gson maps it, and the parsed
 * object reaches the caller through deliverResponse.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.EmpBirthdaysResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GetBirthdaysRequest extends NetworkRequest<EmpBirthdaysResponse> {
    private Response.Listener<EmpBirthdaysResponse> listener;
    public GetBirthdaysRequest(Context context, Response.Listener<EmpBirthdaysResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess.example/myportal/myPortal.svc/GetBrithdaylist", errorListener);
        this.listener = listener;
    }
    @Override
    public String getUrl() {
        Log.e("birthdays Url", super.getUrl() );

        return super.getUrl();



    }

    @Override
    protected void deliverResponse(EmpBirthdaysResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<EmpBirthdaysResponse> parseNetworkResponse(NetworkResponse response) {
        String data = null;

        try {
            data = "{response:" + new String(response.data, HttpHeaderParser.parseCharset(response.headers)) + "}";
            Log.e("Response", data.toString());
            // parseCacheHeaders builds Volley's cache entry from the server's caching headers, so
            // whether a repeat request is answered from cache depends on them. Only
            // UnsupportedEncodingException becomes a ParseError; Gson's unchecked
            // JsonSyntaxException on a malformed body leaves this method.
            return Response.success(new Gson().fromJson(data,EmpBirthdaysResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
