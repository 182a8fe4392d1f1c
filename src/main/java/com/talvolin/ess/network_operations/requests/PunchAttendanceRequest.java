/*
 * Posts a punch record as JSON to the punchattendance endpoint and returns a
 * PunchAttendanceResponse. The record holds an employee value, location, address, image data and
 * device identifiers. Volley calls getBody, which serialises the params inside a
 * PunchAttendanceReq wrapper. The reply is parsed on a worker thread by nesting it under a
 * response key and binding it with Gson, and deliverResponse then passes the result to the
 * listener.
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
import com.talvolin.ess.network_operations.response_models.PunchAttendanceResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class PunchAttendanceRequest extends NetworkRequest<PunchAttendanceResponse> {
    private Response.Listener<PunchAttendanceResponse> listener;
    private PunchAttendanceReqParam params;

    public PunchAttendanceRequest(Context context, PunchAttendanceReqParam params, Response.Listener<PunchAttendanceResponse> responseListener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess-portal.example/portal/service.svc/punchattendance", errorListener);
        this.listener = responseListener;
        this.params = params;

    }

    /**
     * Produces {"cls":{"Emp":...,"latitude":...,...,"deviceid":...}}. Keys match the field
     * spellings, and Gson's default settings leave out any null argument.
     */
    private String getJsonData() {
        String jsonString = new Gson().toJson(new PunchAttendanceReq(params));
        Log.e("Post data", jsonString);
        return jsonString;
    }

    @Override
    public String getUrl() {
        Log.e("punchAttendance Url", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // Encodes in the platform default charset, which is UTF-8 on Android. The body is rebuilt
        // from params on every call.
        return getJsonData().getBytes();
    }

    @Override
    protected void deliverResponse(PunchAttendanceResponse response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<PunchAttendanceResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The raw reply is decoded with the header charset or ISO-8859-1, then nested, so
            // {"s":1} becomes {response:{"s":1}}. Gson's lenient String parsing accepts this form.
            String jsonString = "{" +
                    "response:" +
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers))
                    + "}";

            Log.e("Response", jsonString.toString());

            return Response.success(new Gson().fromJson(jsonString, PunchAttendanceResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    public static class PunchAttendanceReq {
        /**
         * The field name cls is the outer key of the posted JSON.
         */
        PunchAttendanceReqParam cls;

        public PunchAttendanceReq(PunchAttendanceReqParam cls) {
            this.cls = cls;
        }
    }

    public static class PunchAttendanceReqParam {
        /**
         * All seven values are Strings, so Gson writes coordinates as quoted text, for example
         * latitude "12.5" rather than 12.5.
         */
        public String Emp,latitude,longitude,trackaddress,imgdata,imeino,deviceid;
        public PunchAttendanceReqParam(String Emp,String latitude,String longitude,String trackaddress,String imgdata,String imeino,String deviceid) {

            this.Emp = Emp;
            this.latitude = latitude;
            this.longitude = longitude;


            this.trackaddress = trackaddress;
            this.imgdata = imgdata;
            this.imeino = imeino;
            this.deviceid = deviceid;
        }
    }
}
