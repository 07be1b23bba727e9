package com.ixlavik.lingdo.lib.net;

import android.os.Handler;
import android.os.Looper;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.http.HttpRequestWrapper;
import com.ixlavik.lingdo.lib.http.OAuthUtil;
import com.ixlavik.lingdo.lib.http.RequestEntity;
import com.ixlavik.lingdo.lib.http.RetryPolicy;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's HTTP client. The static side sends requests on its executor and answers the
 * callback; a built instance is one request that runs synchronously.
 * <p>
 * Flags: 0x1 signs the request with the user's OAuth token (unless the caller set an
 * Authorization header); the host of a relative path is payUrl for 0x100000, secureUrl for 0x10,
 * feedUrl for 0x1000, serviceUrl for 0x100, and feedUrl otherwise. An absolute URL is kept.
 */
public final class RequestClient extends HttpRequestWrapper {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 8, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new RequestRejectHandler());

    /** Requests signed with the user's token wait here until the token is ready. */
    static final RequestQueue QUEUE = new RequestQueue();

    private static HttpClient client;

    private RequestClient(HttpRequestBase request, long timeout, RetryPolicy retryPolicy) {
        super(request, timeout, retryPolicy);
    }

    /** The shared connection, with its https scheme on TrustAllSocketFactory. */
    public static synchronized HttpClient getClient() {
        if (client == null) {
            try {
                Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", new TrustAllSocketFactory((KeyStore) null)).build();
                PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(schemes);
                manager.setMaxTotal(20);
                manager.setDefaultMaxPerRoute(10);
                // a kept-alive connection the server has closed is found before it is used again
                manager.setValidateAfterInactivity(1);
                client = HttpClientBuilder.create().setConnectionManager(manager).build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return client;
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /**
     * Sends the request on the executor; the result, parsed into resultType (the raw body when
     * null), or a ResponseError reaches the callback on the main thread.
     */
    public static void request(String method, String path, Map<String, ?> params, int flags,
            Class<?> resultType, ResponseCallback callback) {
        QUEUE.submit(new PostedRequestTask(method, path, flags, null, copy(params), resultType,
                callback), flags);
    }

    /** Sends the request on the executor; the raw body reaches the callback on that thread. */
    public static void requestRaw(String method, String path, Map<String, ?> params, int flags,
            ResponseCallback callback) {
        QUEUE.submit(new UserAgentRequestTask(method, path, flags, null, copy(params), null,
                callback), flags);
    }

    private static HashMap<String, Object> copy(Map<String, ?> params) {
        return params == null ? null : new HashMap<String, Object>(params);
    }

    /** Base64 of the HMAC-SHA1 of data under key. */
    public static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeBase64String(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String buildAuthorization(int nonce, String signature) {
        return "IDSLINGDO_Nonce=" + nonce + "|IDSLINGDO_Signature=" + signature;
    }

    /**
     * Builds one request; the URL may be a path relative to the host its flags choose.
     */
    public static final class Builder {
        private String method = "GET";
        private String url;
        private Map<String, ?> params;
        private int flags;
        private long timeout = 20000L;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private RetryPolicy retryPolicy;
        private RequestEntity body;

        /** The full URL of a path, read from SdkConfig's current addresses. */
        public static String buildUrl(String path, int flags) {
            if (path.startsWith("http")) {
                return path;
            }
            String host;
            if ((flags & 0x100000) != 0) {
                host = SdkConfig.payUrl;
            } else if ((flags & 0x10) != 0) {
                host = SdkConfig.secureUrl;
            } else if ((flags & 0x1000) != 0) {
                host = SdkConfig.feedUrl;
            } else if ((flags & 0x100) != 0) {
                host = SdkConfig.serviceUrl;
            } else {
                host = SdkConfig.feedUrl;
            }
            return host + path;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** Null values are left out. */
        public void setParams(Map<String, ?> params) {
            this.params = params;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }

        public void setRetryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
        }

        /** A raw POST body sent in place of the form parameters. */
        public void body(RequestEntity body) {
            this.body = body;
        }

        /** A bad URL throws IllegalArgumentException. */
        public RequestClient build() {
            String fullUrl = buildUrl(url, flags);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
                    }
                }
            }
            HttpRequestBase request;
            if ("POST".equals(method)) {
                HttpPost post = new HttpPost(fullUrl);
                post.setEntity(body != null ? body.toHttpEntity() : new UrlEncodedFormEntity(pairs, Consts.UTF_8));
                request = post;
            } else {
                if (!pairs.isEmpty()) {
                    fullUrl += (fullUrl.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, Consts.UTF_8);
                }
                request = new HttpGet(fullUrl);
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.addHeader(h.getKey(), h.getValue());
            }
            if ((flags & 0x1) != 0 && !headers.containsKey("Authorization")) {
                HashMap<String, String> signed = new HashMap<String, String>();
                for (NameValuePair p : URLEncodedUtils.parse(URI.create(fullUrl), Consts.UTF_8)) {
                    signed.put(p.getName(), p.getValue());
                }
                if (request instanceof HttpPost && body == null) {
                    for (NameValuePair p : pairs) {
                        signed.put(p.getName(), p.getValue());
                    }
                }
                request.addHeader("Authorization", authorization(method, fullUrl, signed));
            }
            return new RequestClient(request, timeout, retryPolicy);
        }

        /** OAuth 1.0 header with the consumer and the user's access token from the session. */
        private static String authorization(String method, String url, HashMap<String, String> signed) {
            SessionConfig session = SessionConfig.getInstance();
            String consumerKey = session.getConsumerKey();
            String token = session.getString("access_token");
            String stamp = OAuthUtil.getTimestamp();
            String nonce = OAuthUtil.getNonce();
            String[] oauth = new String[]{"oauth_consumer_key", consumerKey, "oauth_token", token,
                    "oauth_signature_method", "HMAC-SHA1", "oauth_timestamp", stamp,
                    "oauth_nonce", nonce, "oauth_version", "1.0"};
            for (int i = 0; i < oauth.length; i += 2) {
                signed.put(oauth[i], oauth[i + 1]);
            }
            String signature = OAuthUtil.getSignature(method, url, signed, session.getConsumerSecret(),
                    session.getString("token_secret"));
            return OAuthUtil.buildAuthorizationHeader(new String[]{"oauth_consumer_key", consumerKey,
                    "oauth_token", token, "oauth_signature_method", "HMAC-SHA1",
                    "oauth_signature", signature, "oauth_timestamp", stamp, "oauth_nonce", nonce,
                    "oauth_version", "1.0"});
        }
    }
}
