package com.talvolin.ess.network_operations;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a JSON body and parses the reply into responseType. T is the type handed to the listener; R
 * is only the type of the value set through setInput.
 */
public class GenericObjectRequest<T,R> extends Request<T> {

        private final Gson gson ;
        private Response.Listener<T> listener;
        private Class<T> responseType;
        private R input;
        private static final String PROTOCOL_CHARSET = "utf-8";

        public GenericObjectRequest(String url,Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super( Method.POST, url, errorListener);
        gson=new Gson();
        this.listener = listener;
        this.responseType = responseType;
    }

    /**
     * getBody serializes whatever is stored here, so call this before the request is queued.
     */
    public void setInput(R input) {
        this.input = input;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept","application/json");
        headers.put("Content-Type","application/json");
        return headers;


    }

    private String getJsonData() {
        String jsonString = gson.toJson(this.input);

        Log.e("Post data",jsonString);
        return jsonString;
    }

    @Override
    public byte[] getBody() {
        try {
            return getJsonData().getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            // The body is rebuilt here only to put it in the log message. Returning null makes
            // Volley send the request with no body.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", getJsonData(), PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected void deliverResponse(T output) {
         this.listener.onResponse(output);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The raw body is wrapped under a "response" key before parsing
            String json = "{response:"+new String(response.data, HttpHeaderParser.parseCharset(response.headers)) + "}";
            // responseType needs a field named response to receive the wrapped reply. A reply that is
            // not valid JSON becomes a ParseError instead of a success.
            return Response.success(gson.fromJson(json,responseType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    }
