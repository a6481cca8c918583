/*
 * Speaks HTTP/1.1 over the streams of the chain it receives and never calls proceed, so it has to
 * be the last step. The request head is the method, then the URL's file (path plus query, or "/"
 * when empty), then every header value on its own line, all encoded as ISO-8859-1 and closed by a
 * blank line; the body follows only when the chain provides one. The response is parsed into a
 * status, case-insensitive headers and a body read whole into memory.
 */
package interceptor;

import net.jalvovia.Request;
import net.jalvovia.RequestBody;
import net.jalvovia.Response;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The last interceptor: writes the request on the chain's connection and reads the response,
 * HTTP/1.1.
 */
public final class BridgeInterceptor implements Interceptor {

    public final boolean forWebSocket;

    public BridgeInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(RealChain chain) throws IOException {
        final Request request = chain.request;
        final String path = request.url.getFile();
        final StringBuilder requestHead = new StringBuilder(request.method).append(' ')
                .append(path.isEmpty() ? "/" : path).append(" HTTP/1.1\r\n");
        for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
            for (String value : header.getValue()) {
                requestHead.append(header.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        final OutputStream out = chain.out;
        // The connection step wraps the socket in buffered streams, so this flush is what sends
        // the request before the response is read.
        out.write(requestHead.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        final RequestBody body = chain.body();
        if (body != null) {
            out.write(body.bytes);
        }
        out.flush();

        final InputStream in = chain.in;
        // The limit of 3 keeps the spaces in the reason: "HTTP/1.1 404 Not Found" gives HTTP/1.1,
        // 404 and Not Found, while "HTTP/1.1 204" gives two parts and an empty message.
        final String[] status = readLine(in).split(" ", 3);
        if (status.length < 2 || !status[0].startsWith("HTTP/")) {
            throw new ProtocolException("Unexpected status line: " + String.join(" ", status));
        }
        final int code = Integer.parseInt(status[1]);
        final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // The headers end at the first empty line; a repeated name adds one more value to the same
        // list.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            final int colon = line.indexOf(':');
            headers.computeIfAbsent(line.substring(0, colon).trim(), name -> new ArrayList<>())
                    .add(line.substring(colon + 1).trim());
        }
        // This response without a body only carries the method, code and headers into readBody;
        // the returned response repeats it with the body filled in.
        final Response head = new Response(request, code, status.length > 2 ? status[2] : "",
                headers, new byte[0]);
        return new Response(request, code, head.message, headers, readBody(in, head));
    }

    /**
     * The body: none for HEAD, 1xx, 204 and 304; else chunked, by Content-Length, or up to the
     * end of the stream.
     */
    private static byte[] readBody(InputStream in, Response head) throws IOException {
        if ("HEAD".equals(head.request.method) || head.code < 200 || head.code == 204 || head.code == 304) {
            return new byte[0];
        }
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final String length = head.header("Content-Length");
        if ("chunked".equalsIgnoreCase(head.header("Transfer-Encoding"))) {
            // Each size line is hex, with optional extensions after a semicolon, so "1a;x=1" reads
            // 26 bytes; the readLine after the data consumes the CRLF that ends the chunk, and a
            // size of 0 ends the loop.
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // Trailers are read and dropped.
            }
        } else if (length != null) {
            body.write(readFully(in, Integer.parseInt(length.trim())));
        } else {
            // With neither chunking nor a length, the body runs until the server closes the
            // connection.
            in.transferTo(body);
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        // readNBytes returns fewer bytes than requested only when the stream ends first.
        final byte[] bytes = in.readNBytes(size);
        if (bytes.length < size) {
            throw new EOFException("Body ended after " + bytes.length + " of " + size + " bytes");
        }
        return bytes;
    }

    /**
     * One line without its CR LF.
     */
    private static String readLine(InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Bytes are read up to LF and one trailing CR is stripped, so lines ending in a bare LF
        // are accepted; the end of the stream throws, even before the first byte.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new EOFException("Connection closed in the middle of a line");
            }
            line.write(b);
        }
        final String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}
