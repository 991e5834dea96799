package com.oplus.sdp.function;

/**
 * Turns a request into its response.
 */
public interface RequestHandler<I, O> {
    O handle(I input);
}
