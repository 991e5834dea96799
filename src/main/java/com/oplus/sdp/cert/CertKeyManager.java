package com.oplus.sdp.cert;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Key manager of the LAN HTTPS server: it holds the one generated server key and certificate chain
 * and offers them to TLS handshakes that ask for its key type; it has no client keys. Each choice
 * is told to the listener.
 */
public class CertKeyManager extends X509ExtendedKeyManager {
    private static final String ALIAS = "server";

    private final LogListener listener;
    private final PrivateKey privateKey;
    private final X509Certificate[] chain;

    public CertKeyManager(LogListener listener, PrivateKey privateKey, X509Certificate[] chain) {
        this.listener = listener;
        this.privateKey = privateKey;
        this.chain = chain;
    }

    /** The server alias when the key suits the key type the handshake asks for. */
    private String choose(String keyType) {
        boolean suits = keyType != null && keyType.startsWith(privateKey.getAlgorithm());
        if (listener != null) {
            listener.log("server key " + (suits ? "chosen" : "not usable") + " for " + keyType);
        }
        return suits ? ALIAS : null;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return new String[] {ALIAS};
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return choose(keyType);
    }

    @Override
    public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
        return choose(keyType);
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return ALIAS.equals(alias) ? chain.clone() : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return ALIAS.equals(alias) ? privateKey : null;
    }
}
