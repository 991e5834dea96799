/*
 * Supplies a new unbound ServerSocket on each create call, for code that takes a factory whose
 * creation may throw IOException.
 */
package com.oplus.sdp.socket;

import com.oplus.sdp.function.ThrowingFactory;

import java.io.IOException;
import java.net.ServerSocket;

public class ServerSocketProvider implements ThrowingFactory<ServerSocket, IOException> {
    @Override // com.oplus.sdp.function.ThrowingFactory
    public ServerSocket create() throws IOException {
        return new ServerSocket();
    }
}
