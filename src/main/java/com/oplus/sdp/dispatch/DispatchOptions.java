package com.oplus.sdp.dispatch;

/**
 * 调度选项
 */
public class DispatchOptions {

}
