/*
 * The one contract for every step; the chain passed in already points at the following step.
 */
package interceptor;

import net.jalvovia.Response;

import java.io.IOException;

/**
 * One step of a call: it may change the chain's request, answer it, or proceed down the chain.
 */
public interface Interceptor {
    Response intercept(RealChain chain) throws IOException;
}
