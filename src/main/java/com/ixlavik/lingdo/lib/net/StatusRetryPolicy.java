/*
 * Retry rule for the request-token call. sendRequestToken creates one with itself as the machine,
 * and the request layer reads getMaxRetries, which returns 2, and shouldRetry.
 */
package com.ixlavik.lingdo.lib.net;

import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.http.RetryPolicy;

/**
 * 重试策略
 */
final class StatusRetryPolicy implements RetryPolicy {

    /**
     * 引用在外的 {@link com.ixlavik.lingdo.lib.net.OAuthFactory.OAuthRequestMachine}
     */
    final OAuthFactory.OAuthRequestMachine machine;

    StatusRetryPolicy(OAuthFactory.OAuthRequestMachine machine) {
        this.machine = machine;
    }
    /**
     * 重试次数
     * @see com.ixlavik.lingdo.lib.http.RetryPolicy#getMaxRetries
     */
    @Override
    public final int getMaxRetries() {
        return 2;
    }
    /**
     * 当状态为非200的时候重新连接
     * 更多的内容，请查阅 {@link com.ixlavik.lingdo.lib.http.RetryPolicy}
     */
    @Override
    public final boolean shouldRetry(HttpResult response) {
        final int status = response.statusCode;
        // Only status 200 counts as success. Any other 2xx code, such as 204, and any redirect,
        // such as 302, also cause a retry.
        return status != 200;
    }
}
