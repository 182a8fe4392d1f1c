/*
 * Posts an HR query to the HRqueryInsert service and delivers the parsed AddQueryResponse to a
 * listener. The eight values live in AddQueryRequestParams and are nested in AddQuery. getJsonData
 * turns them into JSON whenever Volley calls getBody. parseNetworkResponse wraps and parses the
 * reply, and deliverResponse then hands it over.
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
import com.talvolin.ess.network_operations.response_models.AddQueryResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class AddQueryRequest extends NetworkRequest<AddQueryResponse> {
    private AddQueryRequestParams params;
    private Response.Listener<AddQueryResponse> listener;

    public AddQueryRequest(Context context, AddQueryRequestParams params, Response.Listener<AddQueryResponse> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, "https://ess.example/portal/EssService.svc/HRqueryInsert", errorListener);
        this.listener = listener;
        this.params = params;

    }

    private String getJsonData() {
        Gson gson = new Gson();
        // The wrapper's field name becomes the outer key, giving
        // {"obj":{"DocDate":...,"EmpCode":...}}. Gson also writes private fields, and any field
        // left null is dropped from the JSON entirely.
        String jsonString = gson.toJson(new AddQuery(params));
        Log.e("Post data",jsonString);
        return jsonString;
    }


    @Override
    public String getUrl() {

        Log.e("AddQuery Url", super.getUrl());
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return getJsonData().getBytes();
    }
    @Override
    protected void deliverResponse(AddQueryResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<AddQueryResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            // Wrapping gives AddQueryResponse a field named response to receive the reply, so a
            // body of {"x":1} is parsed as {response:{"x":1}}, with Gson accepting the unquoted
            // key. Only an unsupported charset becomes a ParseError here; a JsonSyntaxException
            // from malformed JSON is unchecked and leaves this method.
            String json = "{response:"+new String(response.data, HttpHeaderParser.parseCharset(response.headers))+ "}";

            Log.e("Response", json.toString());
            return Response.success(new Gson().fromJson(json, AddQueryResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }


    public static class AddQueryRequestParams {
        private String DocDate;
        private String EmpCode;
        private String Depid;
        private String ModId;
        private String SubModId;
        private String ProbId;
        private String Remark;
        private String Mobno;

        /**
         * Arguments are stored in the same order the fields are declared, which is also their
         * order in the JSON.
         */
        public AddQueryRequestParams(String docDate, String empCode, String depid, String modId, String subModId, String probId, String remark, String mobno) {
            DocDate = docDate;
            EmpCode = empCode;
            Depid = depid;
            ModId = modId;
            SubModId = subModId;
            ProbId = probId;
            Remark = remark;
            Mobno = mobno;
        }
    }

    public static class AddQuery  {
        AddQueryRequestParams obj;

        public AddQuery(AddQueryRequestParams objs) {
            this.obj = objs;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
