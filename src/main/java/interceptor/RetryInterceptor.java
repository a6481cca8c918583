/*
 * Loops over chain.proceed, building a new request from each redirect, until a response that is
 * not a redirect comes back.
 */
package interceptor;

import net.jalvovia.ClientConfig;
import net.jalvovia.Request;
import net.jalvovia.Response;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Follows redirects: each 3xx with a Location goes on to that URL, a 303 as GET, at most
 * MAX_FOLLOW_UPS times.
 */
public final class RetryInterceptor implements Interceptor {

    public static final int MAX_FOLLOW_UPS = 20;

    public final ClientConfig client;

    public RetryInterceptor(ClientConfig client) {
        this.client = client;
    }

    @Override
    public Response intercept(RealChain chain) throws IOException {
        Request request = chain.request;
        for (int followUps = 0; ; followUps++) {
            final Response response = chain.proceed(request);
            final String location = response.header("Location");
            // Any code from 300 to 308 that has a Location counts as a redirect; one without a
            // Location is returned as it is.
            if (response.code < 300 || response.code > 308 || location == null) {
                return response;
            }
            // Trace: redirects 1 to 20 are followed, and the 21st redirect response throws with
            // the count 21.
            if (followUps == MAX_FOLLOW_UPS) {
                throw new ProtocolException("Too many redirects: " + (followUps + 1));
            }
            final String method = (response.code == 303) ? "GET" : request.method;
            request = new Request(method, new URL(request.url, location), request.headers);
        }
    }
}
