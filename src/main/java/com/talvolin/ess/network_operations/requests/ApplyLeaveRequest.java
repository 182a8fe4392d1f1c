/*
 * Sends a leave application to the LeaveInsert service as a JSON POST and passes the parsed
 * ApplyLeaveResponse to a listener. ApplyLeave nests the thirteen values of
 * ApplyLeaveRequestParams under a cls key, and they are serialized each time getBody is called.
 * parseNetworkResponse wraps the raw reply so it fits ApplyLeaveResponse, and deliverResponse
 * forwards the result.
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
import com.talvolin.ess.network_operations.response_models.ApplyLeaveResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class ApplyLeaveRequest extends NetworkRequest<ApplyLeaveResponse> {
    private ApplyLeaveRequestParams params;
    private Response.Listener<ApplyLeaveResponse> listener;

    public ApplyLeaveRequest(Context context, ApplyLeaveRequestParams params, Response.Listener<ApplyLeaveResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess.example/portal/EssService.svc/LeaveInsert", errorListener);
        this.listener = listener;
        this.params = params;
    }
    private String getJsonData() {
        Gson gson = new Gson();
        // Unlike the requests keyed obj, this wrapper is keyed cls, giving
        // {"cls":{"Emp":...,"leave_code":...}}. The service sees exactly these key names and
        // cases, and Gson omits null fields.
        String jsonString = gson.toJson(new ApplyLeave(params));
        Log.e("Post data",jsonString);
        return jsonString;
    }


    @Override
    public String getUrl() {

        Log.e("APPLYLeave Url", super.getUrl());
        return super.getUrl();

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encodes in the platform default charset, and the Content-Type from getBodyContentType
        // names no charset.
        return getJsonData().getBytes();
    }
    @Override
    protected void deliverResponse(ApplyLeaveResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<ApplyLeaveResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            // The reply is placed under a response key, matching a response field in
            // ApplyLeaveResponse. For example, a body of "Saved" becomes {response:"Saved"}. A
            // JsonSyntaxException from a malformed reply is unchecked and is not turned into a
            // ParseError here.
            String json = "{response:"+new String(response.data, HttpHeaderParser.parseCharset(response.headers))+ "}";

            Log.e("Response", json.toString());
            return Response.success(new Gson().fromJson(json, ApplyLeaveResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }


        public static class ApplyLeaveRequestParams {
            public String Emp;
            public String leave_code;
            public String date_from;
            public String date_to;
            public String l_address1;
            public String l_address2;
            public String l_address3;
            public String l_pin;
            public String odresn;
            public String leave_name;
            public String halfday;
            public String msg;
            public String LeaveFromCode;

            /**
             * The thirteen arguments are copied one to one into same-named fields, with emp going
             * to Emp and leaveFromCode to LeaveFromCode, so argument order must match this list.
             */
            public ApplyLeaveRequestParams(String emp, String leave_code, String date_from, String date_to, String l_address1, String l_address2, String l_address3, String l_pin, String odresn, String leave_name, String halfday, String msg, String leaveFromCode) {
                Emp = emp;
                this.leave_code = leave_code;
                this.date_from = date_from;
                this.date_to = date_to;
                this.l_address1 = l_address1;
                this.l_address2 = l_address2;
                this.l_address3 = l_address3;
                this.l_pin = l_pin;
                this.odresn = odresn;
                this.leave_name = leave_name;
                this.halfday = halfday;
                this.msg = msg;
                LeaveFromCode = leaveFromCode;
            }
        }

    public static class ApplyLeave {
        ApplyLeaveRequestParams cls;

        public ApplyLeave(ApplyLeaveRequestParams cls) {
            this.cls = cls;
        }
    }
    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
