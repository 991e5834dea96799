package com.oplus.services.common.broadcast;

/**
 * 连接状态码
 */
public enum ConnectStatus {
    /**
     * 运行中, 前端未连接
     */
    RUNNING_WEB_DISCONNECTED(1 << 2),
    /**
     * 运行中, 前端已连接
     */
    RUNNING_WEB_CONNECTED(1 << 1),
    /**
     * 运行中
     */
    RUNNING(1 << 0),
    /**
     * 已停止
     */
    STOPPED(0),
    /**
     * 连接错误, 连接失败
     **/
    ERROR_CONNECT_FAIL(-(1 << 0)),
    /**
     * 连接错误, Wifi 未连接
     **/
    ERROR_WIFI_DISCONNECT(-(1 << 1)),
    /**
     * 连接错误, 无网络
     **/
    ERROR_NO_NETWORK(-(1 << 2)),
    /**
     * 连接错误, 非法参数
     **/
    ERROR_INVALID_ARGUMENT(-(1 << 3)),
    /**
     * 服务无操作停机状态
     */
    STOPPED_NO_OPERATION(-(1 << 4));

    private int code;

    ConnectStatus(int code) {
        this.code = code;
    }

    /**
     * Running states use positive single-bit codes, STOPPED is 0 and every error is negative, so
     * the sign alone tells running, stopped and failed apart.
     */
    public int getCode() {
        return code;
    }
}
