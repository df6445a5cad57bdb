/*
 * Parses each response body as one JSON object and fixes the retry policy for every instance;
 * Volley's Request constructor itself calls setRetryPolicy, so the fixed policy is in place from
 * construction on.
 */
package com.evveno.listed.core.net;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
    public JsonObjectRequest(int method, String url, String requestBody, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    // The given policy is ignored; a fixed timeout and retry count is always used
    @Override
    public Request<?> setRetryPolicy(RetryPolicy policy) {
        // Under Volley's DefaultRetryPolicy the first attempt gets 5000 ms, and there is one retry
        // whose timeout grows by 1.0 times itself to 10000 ms.
        return super.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Decodes the body with the charset named in the Content-Type header, or with UTF-8
            // when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Text that is not a JSON object, such as a JSON array, throws JSONException and
            // reaches the error listener as a ParseError.
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }
}
