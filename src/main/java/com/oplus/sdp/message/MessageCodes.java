package com.oplus.sdp.message;

/**
 * Message.what codes of the gateway: a request of type 1 (invoke), 2 (intent invoke) or 3 (query)
 * is answered with its type plus 100 (never 2, which tells a client to unbind).
 */
public final class MessageCodes {
    private static final int REPLY_OFFSET = 100;

    private MessageCodes() {
    }

    /** The what of the reply to a request of the given type. */
    public static int replyCodeOf(int requestType) {
        return requestType + REPLY_OFFSET;
    }

    /** The what of the reply to a request message with the given what. */
    public static int getReplyCode(int what) {
        return replyCodeOf(what);
    }
}
