/*
 * Runs one request/reply exchange with another app's service over Android Messenger IPC and
 * reports the outcome through the shared MessengerRequest. invoke() binds the target component and
 * then blocks the calling thread on lock for up to the configured timeout. Once connected,
 * ServiceBinding sends the request, and ReplyHandler stores the reply's code, text and extras in
 * the request and wakes the waiter. setStatus runs the request's callback once, the first time the
 * status reaches REPLIED or FINISH. When a result is required, the binding stays open and is
 * recorded in a static map keyed by caller and service package, until the service sends a message
 * with what 2.
 */
package com.oplus.services.common.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.sdp.messenger.MessengerRequest;
import com.oplus.services.common.api.gateway.ResultCodeE;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessengerInvoke {

    // service connection
    class ServiceBinding implements ServiceConnection {

        /**
         * Called on the main thread; the request is sent right away from this callback, so SENDING
         * always follows CONNECTED.
         */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(getLogTag(), "onServiceConnected: !!!");
            remoteBinder = service;
            setStatus(StatusE.CONNECTED);
            sendMessage();
        }

        /**
         * Signals with received=true so invoke sees an ended exchange and does not replace
         * SERVICE_DISCONNECTED with TIME_OUT.
         */
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d(getLogTag(), "onServiceDisconnected: !!!");
            config.setResultCode(ResultCodeE.SERVICE_DISCONNECTED);
            config.setMethod("Service disconnected");
            setStatus(StatusE.FINISH);
            signalWait(true);
        }
    }

    // message handler
    class ReplyHandler extends Handler {
        /**
         * Bound to the main looper, so replies are always handled on the main thread; an invoke()
         * called on the main thread would keep replies from being handled until its wait ends.
         */
        public ReplyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

            Log.d(getLogTag(), "handleMessage " + msg.sendingUid + " what " + msg.what + " context what " + config.getRequestCode() + " context keep binding:" + config.getResultRequired());

            // what 2: the service asks to unbind all kept connections
            if (msg.what == 2 && config.getResultRequired()) {
                // Records that this instance no longer holds a binding; setStatus never unbinds in
                // keep-binding mode anyway.
                synchronized (lock) {
                    Log.d(getLogTag(), "unbind msg arrived. is service bound:" + bound);
                    bound = false;
                }

                // The callbacks are copied and removed while the map is locked, then unbound
                // outside the lock. Because the map is static, this unbinds every kept connection
                // with the same key, including those opened by other MessengerInvoke instances.
                List<ServiceBinding> callbacks = new ArrayList<>();

                synchronized (bindCallbacksByKey) {
                    if (bindCallbacksByKey.containsKey(connectionKey)) {
                        callbacks.addAll(bindCallbacksByKey.get(connectionKey));
                        Log.d(getLogTag(), String.format("unbind service! key:%s msg:%d", connectionKey, msg.sendingUid));
                        bindCallbacksByKey.remove(connectionKey);
                    } else {
                        Log.d(getLogTag(), "unbind callbacks not found. key:" + connectionKey + " binding map size:" + bindCallbacksByKey.size());
                    }
                }

                Log.d(getLogTag(), "unbind callbacks size:" + callbacks.size());

                // unbind
                for (ServiceBinding callback : callbacks) {
                    context.unbindService(callback);
                }

            } else {
                // Every other message counts as the reply, including a what-2 message when no
                // result is required.
                config.setResultCode(ResultCodeE.OK);
                config.setMethod("success");
                config.setResultExtras(msg.getData());
                setStatus(StatusE.REPLIED);
                signalWait(true);
            }
        }
    }

    // message status
    enum StatusE {
        /**
         * Normal order is IDLE, CONNECTING, CONNECTED, SENDING, then REPLIED or FINISH; setStatus
         * ignores any change once either of the last two is reached.
         */
        IDLE,
        CONNECTING,
        CONNECTED,
        SENDING,
        REPLIED,
        FINISH
    }

    // params
    private final MessengerRequest config;
    /**
     * Used to bind and unbind; the caller supplies it and it is not released here.
     */
    private final Context context;
    /**
     * Caller and service package joined by a slash, for example caller "a.b" and service "a.b.Svc"
     * give "a.b/a.b.Svc".
     */
    private final String connectionKey;

    // status
    private volatile StatusE status = StatusE.IDLE;

    // lock
    private final Object lock = new Object();
    /**
     * Written only by signalWait while holding lock, so a reply that arrives before invoke starts
     * waiting is still seen.
     */
    private volatile boolean resultReceived = false;
    /**
     * True between a successful bindService call and the first unbind, so this instance unbinds at
     * most once.
     */
    private volatile boolean bound = false;

    // binder
    private final ServiceBinding connection = new ServiceBinding();
    /**
     * Set by onServiceConnected; sendMessage reads it on the same main-thread callback.
     */
    private IBinder remoteBinder = null;
    private final ReplyHandler replyHandler = new ReplyHandler();

    // bind callbacks
    private static final ConcurrentHashMap<String, ConcurrentLinkedQueue<ServiceBinding>> bindCallbacksByKey = new ConcurrentHashMap<>();

    /**
     * Null flags default to false here because later code unboxes getResultRequired() directly,
     * which would throw on null.
     */
    public MessengerInvoke(Context context, MessengerRequest config) {
        this.context = context;
        this.config = config;

        if (config.getResultRequired() == null) {
            config.setResultRequired(false);
        }

        if (config.getRetryable() == null) {
            config.setRetryable(false);
        }

        connectionKey = config.getCallerPackage() + "/" + config.getServicePackage();
    }

    /**
     * Each instance handles a single exchange: a second call finds the status is no longer IDLE
     * and reports ERROR.
     */
    public void invoke() {
        if (status != StatusE.IDLE) {
            Log.e(getLogTag(), "invoke: conflict!!!");
            config.setResultCode(ResultCodeE.ERROR);
            config.setMethod("Internal error");
            setStatus(StatusE.FINISH);
            return;
        }

        // bindService has already written the error code and finished the status.
        if (!bindService()) {
            return;
        }

        boolean result = false;
        synchronized (lock) {
            try {
                // Skips the wait if the signal came first, because a notify with no waiter is
                // lost.
                if (!resultReceived) {
                    // A timeout of 0 makes Object.wait wait without limit.
                    lock.wait(config.getTimeoutMillis());
                }
                // Also true on the null-binder, send-error and disconnect paths, which signal
                // without a reply, so their error codes are not replaced by TIME_OUT.
                result = resultReceived;
            } catch (InterruptedException e) {
                e.printStackTrace();
                config.setResultCode(ResultCodeE.ERROR);
                config.setMethod("Internal error");
                setStatus(StatusE.FINISH);
                return;
            }
        }

        // Reached when the wait ended without any signal; setStatus(FINISH) does nothing if a
        // reply has set REPLIED in the meantime.
        if (!result) {
            config.setResultCode(ResultCodeE.TIME_OUT);
            config.setMethod("Timeout");
            Log.d(getLogTag(), "wait time out");
            setStatus(StatusE.FINISH);
        }
    }

    /**
     * notify is enough because only the thread inside invoke waits on lock.
     */
    private void signalWait(boolean received) {
        synchronized (lock) {
            resultReceived = received;
            lock.notify();
        }
    }

    /**
     * Builds the target intent, binds with BIND_AUTO_CREATE and, in keep-binding mode, records the
     * connection; returns false after reporting a failure.
     */
    private boolean bindService() {
        final Intent target = new Intent(Intent.ACTION_MAIN);

        // is intent filter defined
        if (config.getServiceClass() != null) {
            // The service class value replaces ACTION_MAIN as the intent action.
            target.setAction(config.getServiceClass());
        }

        // with params
        if (config.getExtras() != null) {
            target.putExtras(config.getExtras());
        }

        if (config.getRetryable() != null && config.getRetryable()) {
            // A type made from the caller package and the current time, for example "a.b" at 1000
            // ms gives "a_b1000". This makes the intent unequal under Intent.filterEquals, so the
            // system treats it as a new binding and does not reuse an existing one.
            target.setType(config.getCallerPackage().replace('.', '_') + System.currentTimeMillis());
        }

        // ComponentName takes a package and a class name, so the servicePackage value is used here
        // as the class name.
        target.setComponent(new ComponentName(config.getCallerPackage(), config.getServicePackage()));

        try {
            setStatus(StatusE.CONNECTING);

            boolean ret;
            // Returns false when the system cannot find or bind the component; in that case no
            // connection callback will come.
            ret = context.bindService(target, connection, Context.BIND_AUTO_CREATE);

            Log.d(getLogTag(), "bind service: ret=" + ret + " key:" + connectionKey);

            synchronized (lock) {
                this.bound = ret;
            }

            if (!ret) {
                config.setResultCode(ResultCodeE.BIND_SERVICE_ERROR);
                config.setMethod("Unable to bind service " + config.getServicePackage());
                setStatus(StatusE.FINISH);
                return false;
            }

            // Locked on the map so the contains-then-put here cannot interleave with the
            // read-and-remove in ReplyHandler.
            synchronized (bindCallbacksByKey) {
                if (config.getResultRequired()) {
                    Log.d(getLogTag(), "keep binding key:" + connectionKey);
                    if (!bindCallbacksByKey.containsKey(connectionKey)) {
                        bindCallbacksByKey.put(connectionKey, new ConcurrentLinkedQueue<>());
                    } else {
                        Log.d(getLogTag(), "keep binding key:" + connectionKey + " has bound.");
                    }

                    bindCallbacksByKey.get(connectionKey).add(connection);
                    Log.d(getLogTag(), "keep binding map size:" + bindCallbacksByKey.size() + "callbacks size:" + bindCallbacksByKey.get(connectionKey).size());
                }
            }

        } catch (Exception e) {
            // For example, a SecurityException from bindService ends up here.
            e.printStackTrace();
            config.setResultCode(ResultCodeE.BIND_SERVICE_EXCEPTION);
            config.setMethod("Unable to bind service " + config.getServicePackage());
            setStatus(StatusE.FINISH);
            return false;
        }

        return true;
    }

    /**
     * Runs on the main thread from onServiceConnected, right after the binder is stored.
     */
    private void sendMessage() {
        if (remoteBinder == null) {
            Log.e(getLogTag(), "binder is null");
            config.setResultCode(ResultCodeE.BIND_SERVICE_ERROR);
            config.setMethod("Unable to bind service " + config.getServicePackage());
            // Signals without setting FINISH, so invoke returns with BIND_SERVICE_ERROR in place
            // of TIME_OUT.
            signalWait(true);
            return;
        }

        setStatus(StatusE.SENDING);

        Messenger remoteMessenger = new Messenger(remoteBinder);
        Message msg = Message.obtain();
        msg.what = config.getRequestCode();
        msg.setData(config.getExtras());
        // The service answers through this Messenger, which leads to ReplyHandler.handleMessage.
        msg.replyTo = new Messenger(replyHandler);

        try {
            // A one-way send: success only means delivery, and the reply arrives later through
            // replyHandler.
            remoteMessenger.send(msg);
            Log.d(getLogTag(), String.format("_sendMessage %d: what=%d, replyTo=%s", msg.sendingUid, msg.what, msg.replyTo));
        } catch (RemoteException e) {
            e.printStackTrace();
            config.setResultCode(ResultCodeE.SEND_MSG_REMOTE_ERROR);
            config.setMethod("Send message error " + msg.sendingUid);
            setStatus(StatusE.FINISH);
            signalWait(true);
        }
    }

    /**
     * Callback work is deferred to finally, so onResult runs after lock is released and also runs
     * if unbinding throws.
     */
    private void setStatus(StatusE action) {

        Log.d(getLogTag(), "_setStatus: " + action.toString());

        boolean callback = false;
        try {
            synchronized (lock) {
                // Once REPLIED or FINISH is set, every later call returns here, so the callback
                // fires at most once per instance.
                if (status == StatusE.FINISH || status == StatusE.REPLIED) {
                    return;
                }

                if (action != this.status) {
                    this.status = action;
                }

                if (this.status == StatusE.FINISH || this.status == StatusE.REPLIED) {
                    // the result callback runs even if unbinding fails
                    callback = true;
                    // Keep-binding connections are left bound here and are released only by a
                    // what-2 message.
                    if (!config.getResultRequired() && bound) {
                        Log.d(getLogTag(), "_setStatus: unbind service!");
                        bound = false;
                        context.unbindService(connection);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback && config.getCallback() != null) {
                config.getCallback().onResult(config);
            }
        }
    }

    /**
     * Tags every log line with the request id, so the logs of concurrent invocations can be told
     * apart.
     */
    private String getLogTag() {
        return "MessengerInvoke[" + config.getRequestId() + "]";
    }

    // message
    private static final Bundle emptyBundle = new Bundle();
}
