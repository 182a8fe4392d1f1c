/*
 * Base class for the app's Volley requests. It keeps the Context for subclasses and gives every
 * request a retry policy of one attempt with a 120000 ms (two-minute) timeout, so a slow or failed
 * call reaches the error listener once and is not resent.
 */
package com.talvolin.ess.network_operations;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class NetworkRequest<T> extends Request<T> {
    private Context mContext;
    private String authToken;

    public NetworkRequest(Context context, String url, Response.ErrorListener errorListener){
        super(Method.DEPRECATED_GET_OR_POST, url, errorListener);
        mContext = context;
        setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public NetworkRequest(Context context, int method, String url, Response.ErrorListener errorListener){
        super(method, url, errorListener);
        mContext = context;
        setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public Context getContext() {
        return mContext;
    }
}
