/*
 * Base for one named unit of work that runs with an Android Context. run delegates to the
 * subclass's exec and returns its ResponseObj.
 */
package com.oplus.sdp.callservice;

import android.content.Context;

import com.oplus.services.httpserver.def.ResponseObj;

public abstract class BaseSession {
    protected String sessionName;
    protected Context context;

    public BaseSession(Context context, String sessionName) {
        this.context = context;
        this.sessionName = sessionName;
    }

    public ResponseObj<?> run() {
        return exec();
    }

    abstract ResponseObj<?> exec();
}
