/*
 * Runs HttpCall end to end against a JDK HttpServer bound to loopback, which is rebuilt before
 * each test and stopped after it. Each test builds a ClientConfig, wraps a Request in an HttpCall,
 * and checks the Response or the exception that execute() gives. /moved answers 303 with a cookie
 * and points at /echo, and /loop redirects to itself. The server handlers and the assertions share
 * only the hits counter.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls against a server on 127.0.0.1. /echo answers chunked with the method, the Cookie header
 * and the body; /counted answers with a length and counts its hits.
 */
public class HttpCallTest {

    private HttpServer server;
    /**
     * Counts requests to /counted. JUnit 4 makes a new instance for each test, so the count
     * restarts at zero and "hit1" always means the first request of that test.
     */
    private int hits;

    /**
     * The length follows HttpExchange.sendResponseHeaders: 0 streams a chunked body of any size,
     * -1 sends no body, and a positive value must equal the byte count written. Closing the
     * exchange ends the response.
     */
    private static void answer(HttpExchange exchange, int code, long length, String body) throws IOException {
        exchange.sendResponseHeaders(code, length);
        exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
        exchange.close();
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which request() reads back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers "METHOD cookie body". A missing Cookie header is concatenated as the text null,
        // so a POST of "paint" with no cookie jar gives "POST null paint".
        server.createContext("/echo", exchange -> answer(exchange, 200, 0,
                exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Cookie") + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        server.createContext("/counted", exchange -> {
            exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
            // hits is raised before the concatenation. The fixed length 4 fits "hit" plus one
            // digit, so it holds for the first nine hits of a test.
            answer(exchange, 200, 4, "hit" + ++hits);
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/echo");
            // A client with a cookie jar stores this cookie and sends it on to /echo.
            exchange.getResponseHeaders().add("Set-Cookie", "seen=yes");
            answer(exchange, 303, -1, "");
        });
        server.createContext("/loop", exchange -> {
            exchange.getResponseHeaders().add("Location", "/loop");
            answer(exchange, 302, -1, "");
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Request request(String method, String path) throws IOException {
        // Map.of() supplies no extra headers, so any Host or Cookie header comes from the call
        // itself.
        return new Request(method, new URL("http://127.0.0.1:" + server.getAddress().getPort() + path), Map.of());
    }

    private static String text(Response response) {
        return new String(response.body, StandardCharsets.UTF_8);
    }

    @Test
    public void getAndPostWithABody() throws IOException {
        final ClientConfig client = new ClientConfig();
        final Response got = new HttpCall(client, request("GET", "/counted")).execute();
        assertEquals(200, got.code);
        assertEquals("OK", got.message);
        assertEquals("hit1", text(got));

        final HttpCall post = new HttpCall(client, request("POST", "/echo"));
        post.requestBody = new RequestBody("paint".getBytes(StandardCharsets.UTF_8), "text/plain");
        assertEquals("POST null paint", text(post.execute()));
    }

    @Test
    public void interceptorsSeeTheRequestInTheirOrder() throws IOException {
        final ClientConfig client = new ClientConfig();
        final List<String> seen = new ArrayList<>();
        client.interceptors.add(chain -> {
            seen.add("client " + chain.request.header("Host") + " " + chain.socket);
            return chain.proceed(chain.request);
        });
        client.networkInterceptors.add(chain -> {
            seen.add("network " + chain.request.header("Host").startsWith("127.0.0.1:")
                    + " " + chain.socket.isConnected());
            return chain.proceed(chain.request);
        });
        new HttpCall(client, request("GET", "/counted")).execute();
        assertEquals(List.of("client null null", "network true true"), seen);
    }

    @Test
    public void redirectIsFollowedAsGetWithTheCookieItSet() throws IOException {
        final ClientConfig client = new ClientConfig();
        client.cookieJar = new CookieManager();
        final HttpCall call = new HttpCall(client, request("POST", "/moved"));
        call.requestBody = new RequestBody(new byte[]{1, 2}, "application/octet-stream");
        final Response response = call.execute();
        // The 303 turns the POST into a GET and drops the two-byte body, so /echo ends with an
        // empty body after the cookie.
        assertEquals("GET seen=yes ", text(response));
        // response.request is the request that was sent last, after the redirect.
        assertEquals("/echo", response.request.url.getPath());
    }

    @Test
    public void endlessRedirectsStop() throws IOException {
        final HttpCall call = new HttpCall(new ClientConfig(), request("GET", "/loop"));
        // /loop never stops redirecting, so execute() must give up with a ProtocolException rather
        // than loop forever.
        assertThrows(ProtocolException.class, call::execute);
    }

    @Test
    public void cachedResponseDoesNotReachTheServerAgain() throws IOException {
        final ClientConfig client = new ClientConfig();
        client.cache = new CacheHandle();
        assertEquals("hit1", text(new HttpCall(client, request("GET", "/counted")).execute()));
        // The second call is served from the cache and still reads hit1. The third call uses a
        // client without a cache and gets hit2, which shows the server saw only two requests.
        assertEquals("hit1", text(new HttpCall(client, request("GET", "/counted")).execute()));
        assertEquals("hit2", text(new HttpCall(new ClientConfig(), request("GET", "/counted")).execute()));
    }

    @Test
    public void cloneRunsOnItsOwnWithTheClientsBody() throws IOException {
        final ClientConfig client = new ClientConfig();
        client.bodyHolder.value = new RequestBody("held".getBytes(StandardCharsets.UTF_8), "text/plain");
        final HttpCall call = new HttpCall(client, request("PUT", "/echo"));
        // The clone takes the body from client.bodyHolder, while the original call's requestBody
        // stays null.
        final HttpCall copy = (HttpCall) call.clone();
        assertNull(call.requestBody);
        assertEquals("PUT null held", text(copy.execute()));
    }

    @Test
    public void closedPortGivesAnIOException() throws IOException {
        final int port;
        // Nothing listens on the port once the try block has closed the socket, so connecting
        // fails with an IOException.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Request request = new Request("GET", new URL("http://127.0.0.1:" + port + "/"), Map.of());
        assertThrows(IOException.class, () -> new HttpCall(new ClientConfig(), request).execute());
    }
}
