package com.ixlavik.lingdo.lib.http;

import com.ixlavik.lingdo.lib.net.RequestClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * OAuth 1.0 HMAC-SHA1 helpers: timestamp, nonce, signature and the Authorization header.
 */
public final class OAuthUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private OAuthUtil() {
    }

    /** Seconds since the epoch. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static String getNonce() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /**
     * The Base64 HMAC-SHA1 of "METHOD&amp;url&amp;sorted params", keyed with the consumer secret
     * and the token secret (empty when null). The query of url is not signed from the url: the
     * caller puts its parameters into params.
     */
    public static String getSignature(String method, String url, HashMap<String, String> params,
            String consumerSecret, String tokenSecret) {
        int query = url.indexOf('?');
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sorted.put(encode(e.getKey()), encode(e.getValue()));
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(e.getKey()).append('=').append(e.getValue());
        }
        String base = method.toUpperCase() + "&" + encode(query < 0 ? url : url.substring(0, query))
                + "&" + encode(normalized.toString());
        return RequestClient.sign(base, encode(consumerSecret) + "&" + encode(tokenSecret));
    }

    /**
     * "OAuth k1="v1", k2="v2"" from alternating names and values; the values are percent-encoded.
     */
    public static String buildAuthorizationHeader(String[] keyValues) {
        StringBuilder header = new StringBuilder("OAuth ");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (i > 0) {
                header.append(", ");
            }
            header.append(keyValues[i]).append("=\"").append(encode(keyValues[i + 1])).append('"');
        }
        return header.toString();
    }

    /** RFC 3986 percent-encoding; null encodes as the empty string. */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
