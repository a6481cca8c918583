/*
 * Holds the given array itself, not a copy; Content-Length is later taken from its length.
 */
package net.jalvovia;

/**
 * The bytes that a request sends, and their content type.
 */
public final class RequestBody {
    public final byte[] bytes;
    public final String contentType;

    public RequestBody(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }
}
