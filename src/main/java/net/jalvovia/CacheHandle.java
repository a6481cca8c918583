/*
 * Wraps one Pool, created with the handle and never replaced.
 */
package net.jalvovia;

import cache.Pool;

/**
 * A client's response cache.
 */
public final class CacheHandle {
    public final Pool pool = new Pool();
}
