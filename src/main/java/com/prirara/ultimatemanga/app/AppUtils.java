/*
 * Static helpers: an MD5 hex digest of a string and a check of the two-pane layout flag.
 */
package com.prirara.ultimatemanga.app;

import android.content.res.Resources;

import com.prirara.ultimatemanga.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {
    public static void setup() {

    }

    /**
     * Mengembalikan nilai md5 dari string.
     *
     * @param src string
     * @return md5 hasil hash.
     */
    public static String md5(final String src) {
        String hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] hashedPass = messageDigest.digest(src.getBytes());
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < hashedPass.length; i++) {
                // OR-ing with 0x100 forces three hex digits, so substring keeps the last two with
                // zero padding: byte 0x0A gives "10a", then "0a". Sixteen bytes give 32 lowercase
                // characters.
                buf.append(Integer.toHexString((hashedPass[i] & 0xFF) | 0x100).substring(1, 3));
            }
            hash = buf.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }

    public static boolean hasTwoPanes(Resources resources) {
        // Read from a boolean resource, so the answer can differ between resource configurations.
        return resources.getBoolean(R.bool.has_two_panes);
    }
}
