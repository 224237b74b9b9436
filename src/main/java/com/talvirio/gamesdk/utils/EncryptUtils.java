/*
 * Hashing for request signatures: MD5 as lowercase hex, and the parameter sign (entries sorted by
 * key, "sign" left out, joined as k=v with &, the key appended, then MD5).
 */
package com.talvirio.gamesdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * Hashes the UTF-8 bytes of text, with null treated as empty, into 32 lowercase hex digits;
     * masking with 0xff makes a byte of -1 print as ff.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getParamsSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // The TreeMap sorts keys so the sign does not depend on map order: {money=6, cid=2}
            // with key K hashes "cid=2&money=6K". A null value counts as empty, and any existing
            // sign entry is skipped.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if ("sign".equals(entry.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        sb.append(key == null ? "" : key);
        return md5(sb.toString());
    }
}
