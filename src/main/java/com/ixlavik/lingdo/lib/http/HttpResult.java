package com.ixlavik.lingdo.lib.http;

import org.apache.http.Header;

import java.io.InputStream;

/**
 * The outcome of one HTTP exchange: the status, the headers and the buffered body, or how it
 * failed. I/O never throws out of a request; it is reported here instead.
 */
public final class HttpResult {
    public HttpRequestWrapper request;
    public int statusCode;
    public Header[] headers;
    public InputStream content;
    /** The connection or the read timed out. */
    public boolean timedOut;
    /** Any other I/O error; the cause is in {@link #exception}. */
    public boolean failed;
    public Exception exception;

    public String getUrl() {
        return request.getUrl();
    }
}
