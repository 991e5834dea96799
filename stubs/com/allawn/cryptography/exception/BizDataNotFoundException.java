// Stand-in for the crypto SDK's exception: no data (keys, certificate) is held for the app id.
package com.allawn.cryptography.exception;

public class BizDataNotFoundException extends Exception {
    public BizDataNotFoundException(String message) {
        super(message);
    }
}
