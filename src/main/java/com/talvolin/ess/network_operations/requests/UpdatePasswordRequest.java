/*
 * Sends a GET to the given url through the NetworkRequest base and hands the reply to the listener
 * as a String. The body is decoded in the charset its headers name and then read by Gson as a JSON
 * string value, so a quoted reply such as "Done" in quotes reaches the listener as Done.
 */
package com.talvolin.ess.network_operations.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvolin.ess.network_operations.NetworkRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * GET of the change-password url; the reply, a JSON string, reaches the listener.
 */
public class UpdatePasswordRequest extends NetworkRequest<String> {
    private Response.Listener<String> listener;

    public UpdatePasswordRequest(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and HttpHeaderParser falls back to
            // its default charset when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("Response", json);
            return Response.success(new Gson().fromJson(json, String.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes a ParseError, which Volley passes to the error
            // listener instead of the listener.
            return Response.error(new ParseError(e));
        }
    }
}
