package com.oplus.sdp.dispatch;

/**
 * 调度器基类定义
 */
public class BaseDispatcher {
}
