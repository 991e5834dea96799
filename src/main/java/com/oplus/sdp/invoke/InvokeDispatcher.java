/*
 * Builds a request from a task, bundle config and context, and hands it to MessengerDispatcher for
 * asynchronous delivery.
 */
package com.oplus.sdp.invoke;

import android.content.Context;

import com.oplus.sdp.bundle.BundleConfig;
import com.oplus.sdp.messenger.MessengerDispatcher;
import com.oplus.sdp.request.CallbackAdapter;
import com.oplus.sdp.request.RequestFactory;
import com.oplus.sdp.task.TaskInfo;

public class InvokeDispatcher {

    public static void dispatch(Context context, TaskInfo taskInfo, BundleConfig bundleConfig, InvokeCallback callback) {
        // A null context or task makes the call a silent no-op, and the callback is then never
        // invoked.
        if (context != null && taskInfo != null) {

            MessengerDispatcher.dispatchAsync(RequestFactory.create(taskInfo, bundleConfig, context), context,
                    new CallbackAdapter(callback));

        }
    }
}
