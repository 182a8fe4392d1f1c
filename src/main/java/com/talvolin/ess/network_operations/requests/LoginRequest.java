/*
 * Sends a user id and password as a JSON POST to the fixed login endpoint and returns the reply as
 * a LoginResponse. getBody builds the body from the Login wrapper each time Volley asks for it.
 * parseNetworkResponse nests the raw reply under a response key before Gson binds it, and
 * deliverResponse forwards the result to the listener.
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
import com.talvolin.ess.network_operations.response_models.LoginResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class LoginRequest extends NetworkRequest<LoginResponse> {
    private Response.Listener<LoginResponse> listener;
    private LoginRequestParams params;

    public LoginRequest(Context context, LoginRequestParams params, Response.Listener<LoginResponse> responseListener,
                        Response.ErrorListener errorListener) {

        super(context, Method.POST, "https://ess-portal.example/portal/service.svc/login", errorListener);
        this.listener = responseListener;
        this.params = params;
    }


    /**
     * Gson output has the shape {"login":{"userid":"u","password":"p"}}. Fields left null are
     * dropped, because Gson omits nulls by default.
     */
    private String getJsonData() {
        // The body carries the password, so it is not logged
        return new Gson().toJson(new Login(params));
    }

    @Override
    public String getUrl() {
        Log.e("Booking Url", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // getBytes with no charset uses the platform default, which is UTF-8 on Android.
        return getJsonData().getBytes();
    }

    @Override
    protected void deliverResponse(LoginResponse response) {

        listener.onResponse(response);

    }

    @Override
    protected Response<LoginResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // A reply {"ok":1} becomes {response:{"ok":1}}. Gson's fromJson on a String is
            // lenient, so the unquoted key parses, and the charset comes from the header or
            // defaults to ISO-8859-1.
            String jsonString = "{" +
                    "response:" +
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers))
                    + "}";

            Log.e("Response", jsonString.toString());

            return Response.success(new Gson().fromJson(jsonString, LoginResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    public static class Login {
        /**
         * The field name login is the outer key the server sees, so renaming it changes the body.
         */
        LoginRequestParams login;

        public Login(LoginRequestParams login) {
            this.login = login;
        }
    }
    /**
     * The public field names userid and password become the inner JSON keys exactly as spelled.
     */
    public static class LoginRequestParams {
        public String userid;
        public String password;

        public LoginRequestParams(String userid, String password) {
            this.userid = userid;
            this.password = password;

        }
    }
}
