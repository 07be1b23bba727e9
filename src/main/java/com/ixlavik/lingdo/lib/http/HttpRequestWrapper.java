/*
 * Holds one Apache request whose single timeout serves as both connect and socket timeout, and
 * runs it so that I/O failures come back inside an HttpResult instead of as exceptions. execute
 * sends once, then sends again while the retry policy both allows and asks for it; only the last
 * result is returned. Each attempt reads the whole body into memory.
 */
package com.ixlavik.lingdo.lib.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * One built HTTP request: it owns the Apache request and runs it, again while its retry policy
 * asks for it.
 */
public class HttpRequestWrapper {
    private final HttpRequestBase httpRequest;
    private final RetryPolicy retryPolicy;

    protected HttpRequestWrapper(HttpRequestBase httpRequest, long timeout, RetryPolicy retryPolicy) {
        this.httpRequest = httpRequest;
        this.retryPolicy = retryPolicy;
        // The long timeout is cast to int milliseconds, so a value above Integer.MAX_VALUE is
        // truncated.
        httpRequest.setConfig(RequestConfig.custom().setConnectTimeout((int) timeout)
                .setSocketTimeout((int) timeout).build());
    }

    public final HttpRequestBase getHttpRequest() {
        return httpRequest;
    }

    public final String getUrl() {
        return httpRequest.getURI().toString();
    }

    /**
     * Sends the request and reads the whole body; a timeout or an I/O error is set on the result.
     */
    public final HttpResult execute(HttpClient client) {
        HttpResult result = executeOnce(client);
        // Example: with getMaxRetries() 2 and shouldRetry true every time, the request goes out 3
        // times. With a null policy it goes out once.
        for (int i = 0; retryPolicy != null && i < retryPolicy.getMaxRetries()
                && retryPolicy.shouldRetry(result); i++) {
            result = executeOnce(client);
        }
        return result;
    }

    private HttpResult executeOnce(HttpClient client) {
        HttpResult result = new HttpResult();
        result.request = this;
        try {
            HttpResponse response = client.execute(httpRequest);
            result.statusCode = response.getStatusLine().getStatusCode();
            result.headers = response.getAllHeaders();
            HttpEntity entity = response.getEntity();
            // A response with no entity gives an empty stream, so content is never null when the
            // exchange succeeds.
            result.content = new ByteArrayInputStream(
                    entity == null ? new byte[0] : EntityUtils.toByteArray(entity));
        } catch (InterruptedIOException e) {
            result.timedOut = true;
            result.exception = e;
        } catch (IOException e) {
            result.failed = true;
            result.exception = e;
        }
        return result;
    }
}
