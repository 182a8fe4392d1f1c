/*
 * Loads travel-mode data with a GET to the caller's appUrl and delivers it as a
 * GetTravelmodeResponse. Volley calls parseNetworkResponse on a worker thread, where the body is
 * decoded, wrapped under a response key and bound by Gson. deliverResponse then passes the result
 * to the listener, by default on the main thread.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.GetTravelmodeResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GetTravelModeRequest extends NetworkRequest<GetTravelmodeResponse> {
    private Response.Listener<GetTravelmodeResponse> listener;
    private String url;

    public GetTravelModeRequest(Context context, String appUrl, Response.Listener<GetTravelmodeResponse> responseListener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess-portal.example/portal/service.svc/GetTravelMode", errorListener);
        this.listener = responseListener;
        this.url = appUrl;
    }

    /**
     * Returns appUrl, so the GetTravelMode address given to super is not where Volley sends the
     * request.
     */
    @Override
    public String getUrl() {
        Log.e("Booking Url", url);
        return url;
    }

    @Override
    protected void deliverResponse(GetTravelmodeResponse response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<GetTravelmodeResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoding uses the Content-Type charset, or ISO-8859-1 when there is none. Wrapping
            // turns a body such as [...] into {response:[...]} so Gson can bind it as one object.
            String jsonString = "{" +
                    "response:" +
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers))
                    + "}";

            Log.e("Response", jsonString.toString());

            return Response.success(new Gson().fromJson(jsonString, GetTravelmodeResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Only a charset that Java cannot decode reaches this branch, and the request then
            // ends with a ParseError instead of a result.
            Log.e("Exception",e.toString());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
