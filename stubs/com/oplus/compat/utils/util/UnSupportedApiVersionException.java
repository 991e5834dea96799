// Stand-in for the vendor compat library's exception: the API is not there on this OS version.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException() {
        super();
    }

    public UnSupportedApiVersionException(String message) {
        super(message);
    }
}
