/*
 * Holds one static helper that turns a response's bytes into a String without letting an unknown
 * charset name throw.
 */
package com.prirara.common.util;

import java.io.UnsupportedEncodingException;

public class HttpHelper {

    /**
     * Decodes a response body in the given charset, or in the platform default when the charset
     * is not supported.
     */
    public static String decode(byte[] data, String charset) {
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
