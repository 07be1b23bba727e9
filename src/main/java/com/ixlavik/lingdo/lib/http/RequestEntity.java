package com.ixlavik.lingdo.lib.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

/**
 * A raw request body with its content type, sent in place of the form parameters.
 */
public final class RequestEntity {
    private final byte[] content;
    private final String contentType;

    public RequestEntity(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public HttpEntity toHttpEntity() {
        return new ByteArrayEntity(content, ContentType.parse(contentType));
    }
}
