/*
 * Fetches a JSON document with GET and turns it into a SubModuleResponse for the caller's
 * listener. The address actually requested is the appUrl given to the constructor and returned by
 * getUrl; the fixed address goes only to the NetworkRequest constructor. parseNetworkResponse
 * nests the raw body under a response key before Gson maps it.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.talvolin.ess.network_operations.response_models.SubModuleResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GetSubModuleRequest extends NetworkRequest<SubModuleResponse> {
    private Response.Listener<SubModuleResponse> listener;
    private String url;

    public GetSubModuleRequest(Context context, String appUrl, Response.Listener<SubModuleResponse> responseListener, Response.ErrorListener errorListener) {
        super(context, Method.GET, "https://ess-portal.example/portal/service.svc/GetDepartment", errorListener);
        this.listener = responseListener;
        this.url = appUrl;
    }

    /**
     * Volley reads the address to contact from getUrl, so this override, not the constructor's
     * fixed URL, decides where the GET goes.
     */
    @Override
    public String getUrl() {
        Log.e("SubModule Url", url);
        return url;
    }

    @Override
    protected void deliverResponse(SubModuleResponse response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<SubModuleResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Wrapping lets a top-level array or object fit one model type: a body [1,2] becomes
            // {response:[1,2]}. Gson's String-based fromJson parses leniently, so it accepts the
            // unquoted key.
            String jsonString = "{" +
                    "response:" +
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers))
                    + "}";

            Log.e("Response", jsonString.toString());

            return Response.success(new Gson().fromJson(jsonString, SubModuleResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
