/*
 * Issues a GET to the url given by the caller and delivers the body as a DepartmentResponse. The
 * constructor's fixed superclass address is ignored by getUrl, which logs and returns the stored
 * url instead. parseNetworkResponse decodes the bytes, wraps them as {response: ...}, lets Gson
 * build the model, and deliverResponse hands it to the listener.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.DepartmentResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GetDepartmentRequest extends NetworkRequest<DepartmentResponse> {
    private Response.Listener<DepartmentResponse> listener;

    /**
     * Returned verbatim by getUrl; Volley also uses getUrl for the cache key, so two requests with
     * the same url share a cache entry.
     */
    private String url;
    public GetDepartmentRequest(Context context, String url, Response.Listener<DepartmentResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess.example/myportal/myPortal.svc/GetDepartment", errorListener);
        this.listener = listener;
        this.url = url;
    }
    @Override
    public String getUrl() {
        Log.e("Booking Url", url );

        return url;



    }

    @Override
    protected void deliverResponse(DepartmentResponse response) {
        // With Volley's default delivery this runs after parsing succeeds and is skipped if the
        // request was cancelled first, so the listener may never fire.
        listener.onResponse(response);
    }

    @Override
    protected Response<DepartmentResponse> parseNetworkResponse(NetworkResponse response) {
        String data = null;

        try {
            data = "{response:" + new String(response.data, HttpHeaderParser.parseCharset(response.headers)) + "}";
            Log.e("Response", data.toString());
            return Response.success(new Gson().fromJson(data,DepartmentResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
