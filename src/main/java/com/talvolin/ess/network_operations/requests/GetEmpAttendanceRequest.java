/*
 * Issues a GET to the caller's url and delivers the body as an EmpAttendanceResponse. getUrl logs
 * and returns the stored url, so the fixed superclass address is not used as the target. Unlike
 * the other parse steps here, the response body is not logged before Gson maps the wrapped text.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.EmpAttendanceResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GetEmpAttendanceRequest extends NetworkRequest<EmpAttendanceResponse> {
    private Response.Listener<EmpAttendanceResponse> listener;

    /**
     * Full address of the request, supplied by the caller and returned unchanged by getUrl.
     */
    private String url;
    public GetEmpAttendanceRequest(Context context, String url, Response.Listener<EmpAttendanceResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess.example/myportal/myPortal.svc/GetEmpAttendance", errorListener);
        this.listener = listener;
        this.url = url;
    }
    @Override
    public String getUrl() {
        Log.e("getattendance Url", url );

        return url;



    }

    @Override
    protected void deliverResponse(EmpAttendanceResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<EmpAttendanceResponse> parseNetworkResponse(NetworkResponse response) {
        String data = null;

        try {
            // The raw body is nested under a response key, so a top-level array such as [] becomes
            // {response:[]} and can be mapped to an object; an empty body gives {response:}, which
            // Gson rejects.
            data = "{response:" + new String(response.data, HttpHeaderParser.parseCharset(response.headers)) + "}";
            return Response.success(new Gson().fromJson(data,EmpAttendanceResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
