// Stand-in for the crypto SDK's exception: a signature or certificate check could not be done.
package com.allawn.cryptography;

public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
