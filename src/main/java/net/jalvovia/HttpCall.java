package net.jalvovia;

import cache.Pool;
import interceptor.BridgeInterceptor;
import interceptor.Interceptor;
import interceptor.RealChain;
import interceptor.RetryInterceptor;
import pipeline.IndexedInterceptor;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An HTTP call that runs its request through the client's interceptor chain.
 */
public final class HttpCall implements Cloneable {
    /**
     * forWebSocket is always false here, so every call built by this constructor adds the network
     * interceptors.
     */
    public final ClientConfig client;
    public final Request request;
    public final RetryInterceptor retryInterceptor;
    public final boolean forWebSocket;
    public boolean executed;
    public RequestBody requestBody;

    /**
     * Creates a new HTTP call instance.
     *
     * @param client  The HTTP client configuration to use.
     * @param request The HTTP request details.
     */
    public HttpCall(ClientConfig client, Request request) {
        this.client = client;
        this.request = request;
        this.forWebSocket = false;
        this.retryInterceptor = new RetryInterceptor(client);
    }

    /**
     * Executes the HTTP call synchronously.
     *
     * @return The response from the server.
     * @throws IOException If a communication error occurs.
     */
    public final Response execute() throws IOException {
        // The list goes to the chain in exactly this order, starting at index 0. Client
        // interceptors come first and the bridge comes last.
        ArrayList<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(client.interceptors);
        interceptors.add(retryInterceptor);
        // The second argument is a fixed index: cookie jar 2, pool 0, client 1. Keep each number
        // with its object when reordering.
        interceptors.add(new IndexedInterceptor(client.cookieJar, 2));
        CacheHandle cache = client.cache;
        // A client without a cache passes a null pool.
        Pool pool = (cache != null) ? cache.pool : null;
        interceptors.add(new IndexedInterceptor(pool, 0));
        interceptors.add(new IndexedInterceptor(client, 1));

        if (!forWebSocket) {
            interceptors.addAll(client.networkInterceptors);
        }
        interceptors.add(new BridgeInterceptor(forWebSocket));
        RealChain chain = new RealChain(
            interceptors,
            null,
            null,
            null,
            0,
            request,
            this,
            requestBody,
            client.connectTimeout,
            client.readTimeout,
            client.writeTimeout
        );
        return chain.proceed(request);
    }

    /**
     * Clones the HTTP call, allowing it to be executed independently.
     *
     * @return A new {@code HttpCall} instance with the same configurations.
     */
    @Override
    public final Object clone() {
        // The copy gets its own retry interceptor and is not executed. Its body comes from
        // client.bodyHolder, not from this call's requestBody.
        HttpCall result = new HttpCall(client, request);
        RequestBody body = client.bodyHolder.value;
        result.requestBody = body;
        return result;
    }

}
