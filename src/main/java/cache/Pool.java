/*
 * Caches whole responses in memory, keyed by the full URL string, so different query strings make
 * different entries. put decides from the method, status and Cache-Control whether to keep a
 * response and for how long; get hands it back until that time passes. Both methods synchronize on
 * the pool, which guards the shared HashMap.
 */
package cache;

import net.jalvovia.Request;
import net.jalvovia.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Stored answers to GET requests, by URL, each kept for the max-age that its Cache-Control
 * gives.
 */
public final class Pool {

    private record Entry(Response response, long expires) {
    }

    private final Map<String, Entry> entries = new HashMap<>();

    /**
     * The stored answer to a GET of this URL while it is fresh, or null.
     */
    public synchronized Response get(Request request) {
        if (!"GET".equals(request.method)) {
            return null;
        }
        final String key = request.url.toString();
        final Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // Expiry is checked only here: a stale entry stays in the map until a lookup finds and
        // removes it, or a later put replaces it.
        if (System.currentTimeMillis() >= entry.expires()) {
            entries.remove(key);
            return null;
        }
        return entry.response();
    }

    /**
     * Keeps a 200 answer to a GET for its max-age; no-store and no-cache keep nothing.
     */
    public synchronized void put(Response response) {
        if (!"GET".equals(response.request.method) || response.code != 200) {
            return;
        }
        // For example "public, max-age=60" gives 60, so the entry expires 60,000 ms from now; with
        // no usable max-age the result is 0, nothing is stored and any older entry is left as it
        // was.
        final long maxAge = maxAgeSeconds(response.header("Cache-Control"));
        if (maxAge > 0) {
            entries.put(response.request.url.toString(),
                    new Entry(response, System.currentTimeMillis() + maxAge * 1000));
        }
    }

    private static long maxAgeSeconds(String cacheControl) {
        long maxAge = 0;
        if (cacheControl == null) {
            return maxAge;
        }
        for (String directive : cacheControl.split(",")) {
            final String name = directive.trim().toLowerCase();
            if (name.equals("no-store") || name.equals("no-cache")) {
                return 0;
            }
            if (name.startsWith("max-age=")) {
                try {
                    maxAge = Long.parseLong(name.substring("max-age=".length()));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return maxAge;
    }
}
