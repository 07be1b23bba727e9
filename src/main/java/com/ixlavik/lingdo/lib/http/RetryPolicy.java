package com.ixlavik.lingdo.lib.http;

/**
 * Tells a request whether to send itself again after a result.
 */
public interface RetryPolicy {

    /** How many times the request may be sent again after the first attempt. */
    int getMaxRetries();

    /** True when the request should be sent again after this result. */
    boolean shouldRetry(HttpResult response);
}
