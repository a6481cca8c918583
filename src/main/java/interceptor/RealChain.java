/*
 * An immutable cursor over the interceptor list: each proceed builds a new chain one index further
 * on, so a step can change the request or the connection slots for the steps after it without
 * altering its own chain. The call, the timeouts and the body pass unchanged through every copy.
 */
package interceptor;

import net.jalvovia.HttpCall;
import net.jalvovia.Request;
import net.jalvovia.RequestBody;
import net.jalvovia.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

/**
 * The chain of interceptors at one index. The connection slots (socket, in, out) stay null until
 * the connection interceptor opens one.
 */
public final class RealChain {
    public final List<Interceptor> interceptors;
    public final Socket socket;
    public final InputStream in;
    public final OutputStream out;
    public final int index;
    public final Request request;
    public final HttpCall call;
    public final RequestBody requestBody;
    public final int connectTimeout, readTimeout, writeTimeout;

    public RealChain(List<Interceptor> interceptors, Socket socket, InputStream in, OutputStream out,
                     int index, Request request, HttpCall call, RequestBody requestBody,
                     int connectTimeout, int readTimeout, int writeTimeout) {
        this.interceptors = interceptors;
        this.socket = socket;
        this.in = in;
        this.out = out;
        this.index = index;
        this.request = request;
        this.call = call;
        this.requestBody = requestBody;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    /**
     * The body that goes with this chain's request: none for GET and HEAD.
     */
    public RequestBody body() {
        // Only the method of the request at this point counts, so once a 303 has turned a POST
        // into a GET, the body is no longer sent.
        return ("GET".equals(request.method) || "HEAD".equals(request.method)) ? null : requestBody;
    }

    /**
     * Passes the current socket and streams on unchanged; the connection step uses the other
     * overload to insert its own.
     */
    public Response proceed(Request request) throws IOException {
        return proceed(request, socket, in, out);
    }

    /**
     * Calls the interceptor at index with the chain for index + 1, which carries this request
     * and these connection slots.
     */
    public Response proceed(Request request, Socket socket, InputStream in, OutputStream out)
            throws IOException {
        // Reaching the end of the list means the last step tried to proceed instead of answering.
        if (index >= interceptors.size()) {
            throw new IllegalStateException("No interceptor left to answer " + request.url);
        }
        final RealChain next = new RealChain(interceptors, socket, in, out, index + 1, request,
                call, requestBody, connectTimeout, readTimeout, writeTimeout);
        final Interceptor interceptor = interceptors.get(index);
        final Response response = interceptor.intercept(next);
        // A null answer becomes an exception naming the step straight away, instead of failing
        // later in a caller.
        if (response == null) {
            throw new NullPointerException("Interceptor " + interceptor + " returned null");
        }
        return response;
    }
}
