/*
 * Signs request parameter maps with an MD5 digest and encrypts passwords, using keys kept
 * Base64-encoded in constants. sign adds a "sign" entry to the caller's map through
 * computeSignature, which drops empty values, sorts the rest by name, joins them as name=value
 * pairs, appends the secret and hashes the result. buildQueryString then turns the signed map into
 * a query string.
 */
package com.telrodex.shankephone.component.fengmai.secure.signature;

import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.secure.crypto.AesCipher;
import com.telrodex.shankephone.component.fengmai.secure.crypto.AesHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;

public class RequestSigner {
    private static final String TAG = RequestSigner.class.getSimpleName();

    public static final String SIGN_KEY = "sign";
    //签名密钥 (Base64 编码)
    private static final String SIGN_SECRET = "";
    //密码加密密钥 (Base64 编码)
    private static final String PASSWORD_KEY = "";

    /**
     * Returns null instead of throwing when encryption fails, and only the exception message is
     * logged.
     */
    public static String encryptPassword(String password) {
        String encStr = null;
        try {
            encStr = AesCipher.encryptToHex(password, decodeBase64Ascii(PASSWORD_KEY));
        } catch (Exception exp) {
            LogFacade.error(TAG, "encrypt password error:" + exp.getMessage());
        }
        return encStr;
    }

    /**
     * Decodes the Base64 text and reads the bytes as US-ASCII; if that encoding is unavailable,
     * the empty string is returned.
     */
    public static String decodeBase64Ascii(String data) {
        String secret = "";
        try {
            secret = new String(AesHelper.decodeBase64(data), "US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return secret;
    }

    /**
     * A null map becomes an immutable empty map and is returned unsigned. A map that already holds
     * "sign" is returned untouched, so a second call does not sign again. Any other map is changed
     * in place, so it must be mutable.
     */
    public static Map<String, String> sign(Map<String, String> parameters) {
        if (parameters == null) {
            LogFacade.warn(TAG, "To sign parameters is null");
            parameters = Collections.emptyMap();
        } else if (!parameters.containsKey(SIGN_KEY)) {
            String stringToSign = computeSignature(parameters, decodeBase64Ascii(SIGN_SECRET));
            if (stringToSign == null) {
                stringToSign = "";
            }
            parameters.put(SIGN_KEY, stringToSign);
        }
        return parameters;
    }

    public static String buildQueryString(Map<String, String> parameters) {
        Map<String, String> signedParams = sign(parameters);
        StringBuilder sb = new StringBuilder();
        // Each pair is written in the map's own key order, without encoding and followed by '&',
        // so the result ends in '&' unless the map is empty.
        for (String key : signedParams.keySet()) {
            sb.append(key + "=" + signedParams.get(key) + "&");
        }
        return sb.toString();
    }

    public static String computeSignature(Map<String, String> map, String secretKey) {
        Map<String, String> sortedMap = new TreeMap<String, String>();
        sortedMap.putAll(map);
        List<Parameter> params = new ArrayList<Parameter>();
        if (map != null) {
            for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
                String value = entry.getValue();
                // Null or empty values are left out of the signed string entirely.
                if (value != null && value.length() != 0) {
                    Parameter param = new Parameter();
                    param.setName(entry.getKey());
                    param.setValue(value);
                    params.add(param);
                }
            }
        }
        Collections.sort(params);
        StringBuilder sb = new StringBuilder();
        for (Parameter p : params) {
            sb.append(p.getName() + "=" + p.getValue() + "&");
        }
        String paramStr = sb.toString();
        // For {b=2, a=1, c=""} the hashed text is "a=1&b=2&key=" followed by the secret, and the
        // digest is 32 lowercase hex characters.
        sb.append("key=" + secretKey);
        String allStr = sb.toString();
        // paramStr was taken before the key was appended, so the log shows the parameters and
        // hides the secret.
        LogFacade.debug(TAG, "To sign: " + paramStr + "key=***");

        String signature = new String(Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.md5(allStr)));
        return signature;
    }
}
