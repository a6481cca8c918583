/*
 * A plain value built once; only its header map can change after construction.
 */
package net.jalvovia;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP request: its method, URL and headers. Header names are matched without case.
 */
public final class Request {
    public final String method;
    public final URL url;
    public final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Request(String method, URL url, Map<String, List<String>> headers) {
        this.method = method;
        this.url = url;
        // putAll copies the entries into the new case-insensitive map, but not the value lists,
        // which stay shared with the given map.
        this.headers.putAll(headers);
    }

    /**
     * The first value of a header, or null.
     */
    public String header(String name) {
        final List<String> values = headers.get(name);
        return (values == null || values.isEmpty()) ? null : values.get(0);
    }
}
