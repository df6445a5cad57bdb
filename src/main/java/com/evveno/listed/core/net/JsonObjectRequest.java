package com.evveno.listed.core.net;

import com.a.a.a.h;
import com.a.a.a.l;
import com.a.a.aa;
import com.a.a.f;
import com.a.a.m;
import com.a.a.o;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;
import com.a.a.y;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends l<JSONObject> {
    public JsonObjectRequest(int method, String url, String requestBody, y<JSONObject> listener, x errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    // The given policy is ignored; a fixed timeout and retry count is always used
    @Override
    public p<?> a(aa policy) {
        return super.a(new f(5000, 1, 1.0F));
    }

    @Override
    protected w<JSONObject> a(m response) {
        w<JSONObject> result;
        // Both failures become an error result holding the exception, so parsing never throws out
        // of this method.
        try {
            // A body that decodes but isn't a JSON object, such as an array or empty text, ends in
            // the JSONException branch.
            String jsonString = new String(response.b, h.a(response.c, "utf-8"));
            result = w.a(new JSONObject(jsonString), h.a(response));
        } catch (UnsupportedEncodingException e) {
            result = w.a(new o(e));
        } catch (JSONException je) {
            result = w.a(new o(je));
        }

        return result;
    }
}
