/*
 * Holds a response whose body is already a complete byte array.
 */
package net.jalvovia;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP response: status code and message, headers, the whole body, and the request it
 * answers. Header names are matched without case.
 */
public final class Response {
    public final Request request;
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final byte[] body;

    public Response(Request request, int code, String message,
                    Map<String, List<String>> headers, byte[] body) {
        this.request = request;
        this.code = code;
        this.message = message;
        // The headers are copied into a case-insensitive map, so header("content-length") finds a
        // "Content-Length" sent by the server; a repeated name keeps all its values and header
        // returns the first.
        this.headers.putAll(headers);
        this.body = body;
    }

    /**
     * The first value of a header, or null.
     */
    public String header(String name) {
        final List<String> values = headers.get(name);
        return (values == null || values.isEmpty()) ? null : values.get(0);
    }
}
