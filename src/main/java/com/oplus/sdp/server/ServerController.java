/*
 * Sends connect and disconnect requests to a server by dispatching a task with fixed id -1001 and
 * priority 0 through InvokeDispatcher, with an action code and optional register id carried in a
 * Bundle. The dispatch result comes back through a lambda: the private result handler passes it to
 * the caller's callback first and then records the result time and code. The other methods pass a
 * value to GlobalConfig and report OK to the callback at once. The class keeps no state of its
 * own, and every method is static.
 */
package com.oplus.sdp.server;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oplus.globalconfig.GlobalConfig;
import com.oplus.globalconfig.Tracking;
import com.oplus.sdp.bundle.BundleConfig;
import com.oplus.sdp.invoke.InvokeCallback;
import com.oplus.sdp.invoke.InvokeDispatcher;
import com.oplus.sdp.task.TaskInfo;
import com.oplus.services.consumer.def.InvokeResult;

/**
 * 服务器连接控制器
 */
public class ServerController {
    /**
     * The caller's callback is not called here; it runs only when the dispatcher delivers a result
     * to onConnectResult.
     */
    public static void connectServer(Context context, String registerId, boolean isPush, InvokeCallback callback) {
        Tracking.i(context);
        // isPush is only recorded here and does not change the request that is sent.
        Tracking.k("start_connect", "is_push", String.valueOf(isPush));

        // 设置调用时间戳
        Tracking.k("connect_server", "call_t", String.valueOf(System.currentTimeMillis()));
        Tracking.k("connect_server", "config_env", String.valueOf(GlobalConfig.f()));
        Tracking.k("connect_server", "nop_disconnect_timer", String.valueOf(GlobalConfig.e()));

        Log.i(ServerController.class.getTypeName(), "connect server.");
        // This call comes before the dispatch, so it happens even if the dispatch later reports a
        // failure.
        GlobalConfig.n(true);

        TaskInfo.Builder taskInfoBuilder = TaskInfo.builder();
        // 指定taskId为-1001
        taskInfoBuilder.setId(-1001L).setPriority(0);
        TaskInfo taskInfo = taskInfoBuilder.build();

        Bundle aBundle = new Bundle();
        // -2001 marks a connect request; disconnectServer sends -2002 under the same key.
        aBundle.putInt("action", -2001);
        aBundle.putString("register_id", registerId);

        // The lambda puts onConnectResult between the dispatcher and the caller, so the result is
        // recorded after the callback returns.
        InvokeDispatcher.dispatch(context, taskInfo, new BundleConfig(aBundle), invokeResult -> {onConnectResult(callback, invokeResult);});
    }

    /**
     * Mirrors connectServer, but it sends no register id and does not call Tracking.i.
     */
    public static void disconnectServer(Context context, InvokeCallback callback) {
        // 设置调用时间戳
        Tracking.k("disconnect_server", "call_t", String.valueOf(System.currentTimeMillis()));
        Tracking.k("disconnect_server", "config_env", String.valueOf(GlobalConfig.f()));
        Tracking.k("disconnect_server", "nop_disconnect_timer", String.valueOf(GlobalConfig.e()));

        Log.i(ServerController.class.getTypeName(), "disconnect server.");
        GlobalConfig.n(false);

        TaskInfo.Builder taskInfoBuilder = TaskInfo.builder();
        // 指定taskId为-1001
        taskInfoBuilder.setId(-1001L).setPriority(0);
        TaskInfo taskInfo = taskInfoBuilder.build();

        Bundle aBundle = new Bundle();
        aBundle.putInt("action", -2002);

        InvokeDispatcher.dispatch(context, taskInfo, new BundleConfig(aBundle), invokeResult -> {onDisconnectResult(callback, invokeResult);});
    }

    private static void onConnectResult(InvokeCallback callback, InvokeResult result) {
        // The callback runs before the timestamp is taken, so result_t also includes the time the
        // callback spent.
        callback.onResult(result);

        Tracking.k("connect_server", "result_t", String.valueOf(System.currentTimeMillis()));
        Tracking.g("connect_server", "result", String.valueOf(result.getCode()));
    }

    private static void onDisconnectResult(InvokeCallback callback, InvokeResult result) {
        callback.onResult(result);

        Tracking.k("disconnect_server", "result_t", String.valueOf(System.currentTimeMillis()));
        Tracking.g("disconnect_server", "result", String.valueOf(result.getCode()));
    }

    /**
     * The value is passed on without any check, and OK is reported at once. A null value is
     * printed as "null" in the log, in the message and in the recorded value.
     */
    public static void setDisconnectTimer(Context context, Long nop_disconnect_timer, InvokeCallback callback) {
        Log.i(ServerController.class.getTypeName(), "set disconnect time." + nop_disconnect_timer);
        GlobalConfig.m(nop_disconnect_timer);
        // For example, a value of 30000 gives the message "disConnectTimer in 30000 ok".
        callback.onResult(new InvokeResult(null, "disConnectTimer in " + nop_disconnect_timer + " ok", InvokeResult.ResultCodeE.OK));

        // 统计
        Tracking.k("state_change", "nop_disconnect_timer", String.valueOf(nop_disconnect_timer));
        Tracking.e("state_change", "update_nop_t", String.valueOf(System.currentTimeMillis()));
    }

    public static void useTestConfig(Context context, InvokeCallback callback) {
        Log.i(ServerController.class.getTypeName(), "test config.");
        // Selects the environment by passing an ENV constant. Success is reported synchronously,
        // without waiting on any server call.
        GlobalConfig.a(GlobalConfig.ENV.TEST);
        callback.onResult(new InvokeResult(null, "test env ok", InvokeResult.ResultCodeE.OK));
    }

    public static void useReleaseConfig(Context context, InvokeCallback callback) {
        Log.i(ServerController.class.getTypeName(), "release config.");
        GlobalConfig.a(GlobalConfig.ENV.RELEASE);
        callback.onResult(new InvokeResult(null, "release env ok", InvokeResult.ResultCodeE.OK));
    }

    public static void usePreReleaseConfig(Context context, InvokeCallback callback) {
        Log.i(ServerController.class.getTypeName(), "pre release config.");
        GlobalConfig.a(GlobalConfig.ENV.PRE_RELEASE);
        callback.onResult(new InvokeResult(null, "test env ok", InvokeResult.ResultCodeE.OK));
    }
}
