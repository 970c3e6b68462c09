package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.signature;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs wallet requests: MD5 (upper-case hex) of the non-empty parameters sorted by name as
 * name=value joined by '&', followed by "&key=" and the key.
 */
public class SignatureUtil {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0 && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
