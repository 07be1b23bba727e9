package com.zennenex.plugin.download;

/**
 * One entry per range a request is split into; TaskSequence uses only the count, and every range
 * fetches the request's own URL.
 */
public final class MirrorHosts {
    public static String[] hosts = new String[3];

    private MirrorHosts() {
    }
}
