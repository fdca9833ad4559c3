/*
 * Parses the game's key=value&key=value params into a Bundle, and reads values with a fallback for
 * missing or empty ones.
 */
package com.kx.androidsdk;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommonUtil {

    /**
     * Turns the game's params "key=value&key=value" (values URL-encoded) into a Bundle.
     */
    public static Bundle strings2Bundle(String params) {
        Bundle bundle = new Bundle();
        if (params == null || params.isEmpty()) {
            return bundle;
        }
        for (String pair : params.split("&")) {
            int index = pair.indexOf('=');
            // Pairs with no '=' or with an empty key are skipped. An empty value is kept as an
            // empty string, and a repeated key keeps its last value.
            if (index <= 0) {
                continue;
            }
            try {
                bundle.putString(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return bundle;
    }

    /**
     * The value under key, or defaultValue when it is missing or empty.
     */
    public static String getValueWithDefaultValue(Bundle bundle, String key, String defaultValue) {
        String value = bundle.getString(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return value;
    }
}
