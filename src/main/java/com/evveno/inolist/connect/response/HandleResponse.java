package com.evveno.inolist.connect.response;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class HandleResponse {
    /**
     * Returns null for a null or empty response, or when there is no third line with an "=";
     * otherwise returns the second "="-separated field of the third line.
     */
    public static String inoAuthResponse(String res) {
        String authCode = null;
        if (!TextUtils.isEmpty(res)) {
            BufferedReader bufReader = new BufferedReader(new StringReader(res));
            try {
                // the auth value sits on the third line as "key=value"
                bufReader.readLine();
                bufReader.readLine();
                String line = bufReader.readLine();
                String[] fields = line == null ? new String[0] : line.split("=");
                if (fields.length > 1) {
                    authCode = fields[1];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return authCode;
    }
}
