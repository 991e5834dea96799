/*
 * Holds the Context that subclasses use to start components and query providers.
 */
package com.oplus.sdp.adapter;

import android.content.Context;

public abstract class BaseAdapter implements RequestHandler {

    protected Context context;

    public BaseAdapter(Context context) {
        this.context = context;
    }

}
