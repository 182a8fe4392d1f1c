/*
 * Fetches employee details with a GET to the caller's appUrl, stores the reply text and returns it
 * as a UserDetailResponse. getUrl supplies appUrl to Volley in place of the fixed address given to
 * NetworkRequest. On a worker thread, parseNetworkResponse wraps the body under a response key and
 * hands that text to Utilities.saveEmployeeInfoString with the kept Context. It then binds the
 * text with Gson, and deliverResponse passes the result to the listener.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.UserDetailResponse;
import com.talvolin.ess.utils.Utilities;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class UserDetailRequest extends NetworkRequest<UserDetailResponse> {
    private Response.Listener<UserDetailResponse> listener;
    private String url;
    /**
     * Kept so that parseNetworkResponse, which gets no Context of its own, can pass one to
     * Utilities.
     */
    private Context context;

    public UserDetailRequest(Context context, String appUrl, Response.Listener<UserDetailResponse> responseListener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess-portal.example/portal/service.svc/getEmpDetail", errorListener);
        this.listener = responseListener;
        this.url = appUrl;
        this.context = context;
    }

    @Override
    public String getUrl() {
        Log.e("Booking Url", url);
        return url;
    }

    @Override
    protected void deliverResponse(UserDetailResponse response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<UserDetailResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = "{" +
                    "response:" +
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers))
                    + "}";

            Log.e("Response", jsonString.toString());
            // The stored value is the wrapped text, such as {response:{...}}. It is stored before
            // Gson runs, so it is kept even if binding then fails.
            Utilities.saveEmployeeInfoString(context, jsonString);

            return Response.success(new Gson().fromJson(jsonString, UserDetailResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
