/*
 * Packs three pipeline steps into one class: kind picks the method that intercept calls, and
 * target is cast to the type that method expects, so a mismatched pair fails with
 * ClassCastException on the first call. The cache step can answer without going further. The
 * connection step opens the socket that later steps read and write through the chain's slots. The
 * bridge step fills in headers and exchanges cookies around the rest of the chain.
 */
package pipeline;

import cache.Pool;
import interceptor.Interceptor;
import interceptor.RealChain;
import net.jalvovia.ClientConfig;
import net.jalvovia.Request;
import net.jalvovia.RequestBody;
import net.jalvovia.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * kind selects the step and the type of target: 0 the cache (a Pool, or null), 1 the connection (the
 * ClientConfig), any other value the bridge of headers and cookies (a CookieHandler, or null).
 */
public final class IndexedInterceptor implements Interceptor {

    public final Object target;
    public final int kind;

    public IndexedInterceptor(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Response intercept(RealChain chain) throws IOException {
        switch (kind) {
            case 0:
                return interceptCache(chain);
            case 1:
                return interceptConnection(chain);
            default:
                return interceptBridge(chain);
        }
    }

    /**
     * A fresh stored answer stands in for the network; what the server lets the pool keep is
     * kept.
     */
    private Response interceptCache(RealChain chain) throws IOException {
        final Pool pool = (Pool) target;
        if (pool == null) {
            return chain.proceed(chain.request);
        }
        final Response cached = pool.get(chain.request);
        // A hit returns at once, so no later step runs and no socket is opened.
        if (cached != null) {
            return cached;
        }
        final Response response = chain.proceed(chain.request);
        // Every network response is offered here; Pool keeps only 200 answers to GET that carry a
        // positive max-age.
        pool.put(response);
        return response;
    }

    /**
     * Opens a socket to the URL's host and port with the client's timeouts, hands it on in the
     * chain's slots and closes it once the response is read.
     */
    private Response interceptConnection(RealChain chain) throws IOException {
        final ClientConfig client = (ClientConfig) target;
        final URL url = chain.request.url;
        if (!"http".equals(url.getProtocol())) {
            throw new ProtocolException("Only http URLs are supported: " + url);
        }
        // Try-with-resources closes the socket once proceed returns; the Response holds its body
        // as a byte array, so it stays usable after the close.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(url.getHost(),
                    url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), client.connectTimeout);
            socket.setSoTimeout(client.readTimeout);
            return chain.proceed(chain.request, socket,
                    new BufferedInputStream(socket.getInputStream()),
                    new BufferedOutputStream(socket.getOutputStream()));
        }
    }

    /**
     * Adds Host, the body's Content-Type and Content-Length, Connection and the jar's cookies
     * where the request has none of its own, and saves the cookies that the response sets.
     */
    private Response interceptBridge(RealChain chain) throws IOException {
        final Request request = chain.request;
        final URL url = request.url;
        final Request bridged = new Request(request.method, url, request.headers);
        bridged.headers.putIfAbsent("Host",
                List.of(url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort()));
        final RequestBody body = chain.body();
        if (body != null) {
            if (body.contentType != null) {
                bridged.headers.putIfAbsent("Content-Type", List.of(body.contentType));
            }
            // put rather than putIfAbsent, so Content-Length always matches the bytes sent: a
            // 12-byte body gives "12" whatever the caller set.
            bridged.headers.put("Content-Length", List.of(String.valueOf(body.bytes.length)));
        }
        // Closing the connection after each response lets a reader with no length read to the end
        // of the stream.
        bridged.headers.putIfAbsent("Connection", List.of("close"));

        final CookieHandler cookieJar = (CookieHandler) target;
        if (cookieJar == null) {
            return chain.proceed(bridged);
        }
        final URI uri;
        try {
            uri = url.toURI();
        } catch (URISyntaxException e) {
            throw new IOException("Not a valid URI: " + url, e);
        }
        // Each header the jar returns, such as Cookie, replaces any header of the same name, with
        // its values joined by "; "; an empty list adds nothing.
        for (Map.Entry<String, List<String>> cookies : cookieJar.get(uri, bridged.headers).entrySet()) {
            if (!cookies.getValue().isEmpty()) {
                bridged.headers.put(cookies.getKey(), List.of(String.join("; ", cookies.getValue())));
            }
        }
        final Response response = chain.proceed(bridged);
        // All the response headers go to the jar, which takes the cookie-setting ones from them.
        cookieJar.put(uri, response.headers);
        return response;
    }
}
