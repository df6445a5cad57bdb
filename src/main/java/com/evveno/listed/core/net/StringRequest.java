package com.evveno.listed.core.net;

import com.a.a.a.n;
import com.a.a.aa;
import com.a.a.f;
import com.a.a.p;
import com.a.a.x;
import com.a.a.y;

/**
 * Forces the same f(5000, 1, 1.0F) on every instance as JsonObjectRequest does, whatever the
 * caller passes.
 */
public class StringRequest extends n {

    public StringRequest(int method, String url, y<String> listener, x errorListener) {
        super(method, url, listener, errorListener);
    }

    // The given policy is ignored; a fixed timeout and retry count is always used
    @Override
    public p<?> a(aa policy) {
        return super.a(new f(5000, 1, 1.0F));
    }
}
