package com.bralevo.lib.util;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and encoding for requests to the backend.
 */
public class EncryptionUtil {

    /**
     * md5 of the UTF-8 text, as 32 lower-case hex digits.
     */
    public static String md5Encode(String text) {
        try {
            // A null text is hashed as the string "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            // Padded to 32 digits because BigInteger drops leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes an account name for requests and links: URL-safe Base64 of its UTF-8 bytes, without
     * padding, so it fits in a URL path segment.
     */
    public static String bralevoEncode(String account) {
        // A null account is encoded as "null".
        return Base64.encodeToString(String.valueOf(account).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Signature of request params: md5 of "k1=v1&k2=v2&...&key=appKey" over the params sorted by
     * name (a null value counts as empty), with the app key of {@link AppInfoUtil}.
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Sorted by name. A null key or a null map throws. E.g. {b=2, a=1} hashes "a=1&b=2&key="
        // plus the app key.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        sb.append("key=").append(AppInfoUtil.getInstance().getAppKey());
        return md5Encode(sb.toString());
    }
}
