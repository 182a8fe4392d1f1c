/*
 * Performs a GET against the caller-supplied appUrl and maps the reply into a TourLatLongResponse.
 * getUrl supplies that address to Volley in place of the fixed URL handed to NetworkRequest.
 * parseNetworkResponse nests the raw body under a response key before Gson binds it, and
 * deliverResponse then forwards the object to the listener.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.TourLatLongResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GetTourLatLongRequest extends NetworkRequest<TourLatLongResponse> {
    private Response.Listener<TourLatLongResponse> listener;
    private String url;

    /**
     * The fixed URL here is passed only to NetworkRequest; requests still go to appUrl through
     * getUrl.
     */
    public GetTourLatLongRequest(Context context, String appUrl, Response.Listener<TourLatLongResponse> responseListener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess-portal.example/portal/service.svc/GetDepartment", errorListener);
        this.listener = responseListener;
        this.url = appUrl;
    }

    @Override
    public String getUrl() {
        Log.e("Booking Url", url);
        return url;
    }

    @Override
    protected void deliverResponse(TourLatLongResponse response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<TourLatLongResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // A body {"a":1} becomes {response:{"a":1}}. The key is unquoted, which Gson accepts
            // because fromJson on a String reads leniently.
            String jsonString = "{" +
                    "response:" +
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers))
                    + "}";

            Log.e("Response", jsonString.toString());

            // parseCacheHeaders builds Volley's cache entry from the response headers, so caching
            // follows whatever the server sends.
            return Response.success(new Gson().fromJson(jsonString, TourLatLongResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
