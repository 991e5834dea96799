/*
 * Runs on the given looper and checks each incoming message for a reply target, a what of 1, 2 or
 * 3, and a data bundle. A valid message goes to RequestDispatcher with the context and the reply
 * target. An invalid one gets an error GwResponse sent to its replyTo, under the reply code
 * MessageCodes maps from what.
 */
package com.oplus.sdp.gateway;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oplus.sdp.dispatch2.RequestDispatcher;
import com.oplus.sdp.message.MessageCodes;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.ResultCodeE;

public class GatewayHandler extends Handler {
    private final Context context;

    GatewayHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("GatewayHandler", "handleMessage: msg.what=" + msg.what);
        // With no replyTo there is nowhere to send a response, so the message is only logged and
        // dropped.
        if (msg.replyTo == null) {
            Log.e("GatewayHandler", "handleMessage: replyto is null!");
            return;
        }

        String message = "";

        ResultCodeE resultCode = ResultCodeE.OK;

        if (!(msg.what == 1 || msg.what == 2 || msg.what == 3)) {
            resultCode = ResultCodeE.NOT_SUPPORTED_MESSAGE_TYPE;
            message = "message type is not supported, type=" + msg.what;
        }

        // 检测入参
        Bundle record = msg.getData();
        // Both checks can fail at once; this one runs second, so INVALID_ARGUMENT and its message
        // replace the type error.
        if (record == null) {
            resultCode = ResultCodeE.INVALID_ARGUMENT;
            message = "Input parameter is null";
        }

        if (resultCode.error()) {
            new GwResponse(resultCode, message, null).replyTo(msg.replyTo, MessageCodes.getReplyCode(msg.what));
            Log.e("GatewayHandler", "handleMessage: code=" + resultCode.toString() + ", msg=" + message);
            return;
        }
        RequestDispatcher.dispatch(this.context, msg.what, record, msg.replyTo);
    }
}
