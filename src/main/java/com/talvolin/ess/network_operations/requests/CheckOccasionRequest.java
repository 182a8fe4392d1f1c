/*
 * Checks an occasion for an employee on a date against the CheckOccasion service and hands the
 * parsed ChechOccasionResponse to a listener. The constructor keeps the parameters and the
 * listener. getBody serializes CheckOcassion, a cls wrapper around the three fields.
 * parseNetworkResponse wraps the raw reply under a response key before Gson maps it onto
 * ChechOccasionResponse.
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
import com.talvolin.ess.network_operations.response_models.ChechOccasionResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class CheckOccasionRequest extends NetworkRequest<ChechOccasionResponse> {
    private CheckOcassionRequestParams params;
    private Response.Listener<ChechOccasionResponse> listener;

    public CheckOccasionRequest(Context context, CheckOcassionRequestParams params, Response.Listener<ChechOccasionResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess.example/portal/EssService.svc/CheckOccasion", errorListener);
        this.listener = listener;
        this.params = params;
    }
    private String getJsonData() {
        Gson gson = new Gson();
        // With emp_code E1, occasion_id 3 and occasiondate d, the body is
        // {"cls":{"emp_code":"E1","occasion_id":"3","occasiondate":"d"}}; because all three fields
        // are strings, numbers are sent quoted.
        String jsonString = gson.toJson(new CheckOcassion(params));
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
        return getJsonData().getBytes();
    }
    @Override
    protected void deliverResponse(ChechOccasionResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<ChechOccasionResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            // A body of {"ok":1} is parsed as {response:{"ok":1}}, so ChechOccasionResponse needs
            // a field named response, and Gson's lenient parsing allows the bare key. Malformed
            // JSON throws an unchecked JsonSyntaxException that this catch block does not handle.
            String json = "{response:"+new String(response.data, HttpHeaderParser.parseCharset(response.headers))+ "}";
            Log.e("Response", json.toString());
            return Response.success(new Gson().fromJson(json, ChechOccasionResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The public field names are sent as the JSON keys, so renaming one changes what the service
     * receives.
     */
    public static class CheckOcassionRequestParams {
        public String emp_code;
        public String occasion_id;
        public String occasiondate;

        public CheckOcassionRequestParams(String emp_code, String occasion_id, String occasiondate) {
            this.emp_code = emp_code;
            this.occasion_id = occasion_id;
            this.occasiondate = occasiondate;
        }
    }

    public static class CheckOcassion {
        CheckOcassionRequestParams cls;

        public CheckOcassion(CheckOcassionRequestParams cls) {
            this.cls = cls;
        }
    }
    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
