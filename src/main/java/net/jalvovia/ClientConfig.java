/*
 * Plain mutable settings: the interceptor lists start empty, cookieJar and cache start null, and
 * all three timeouts default to 10,000 ms, ten seconds.
 */
package net.jalvovia;

import interceptor.Interceptor;

import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * What every call of a client shares: its interceptors, cookie jar, cache, timeouts in
 * milliseconds, and the body that a cloned call sends.
 */
public final class ClientConfig {

    /**
     * Holds the RequestBody that a clone gets.
     */
    public static final class BodyHolder {
        public RequestBody value;
    }

    /** Run first, before redirects are followed and before the cache. */
    public final List<Interceptor> interceptors = new ArrayList<>();
    /** Run once the connection is open, just before the request is written. */
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    /** Loads and saves cookies; null sends and keeps none. */
    public CookieHandler cookieJar;
    /** Null when responses are not cached. */
    public CacheHandle cache;
    /**
     * The connection step passes connectTimeout to Socket.connect and readTimeout to setSoTimeout,
     * where a value of 0 would mean waiting without limit.
     */
    public int connectTimeout = 10_000;
    public int readTimeout = 10_000;
    public int writeTimeout = 10_000;
    public final BodyHolder bodyHolder = new BodyHolder();
}
