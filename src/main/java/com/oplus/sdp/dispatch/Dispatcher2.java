/*
 * Forwards each request, with its context, straight to the Router singleton; the dispatcher keeps
 * no state itself.
 */
package com.oplus.sdp.dispatch;

import android.content.Context;

import com.oplus.sdp.request.Request2;
import com.oplus.sdp.router.Router;

/**
 * 调度器定义
 */
public class Dispatcher2 extends BaseDispatcher {

    public static void dispatch(Context context, Request2 request2){
        Router.getInstance().route(context, request2);
    }
}
