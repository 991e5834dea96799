/*
 * A single yes-or-no check made against a Context; RouteManager supplies a default implementation.
 */
package com.oplus.sdp.transfer2;

import android.content.Context;

/**
 * 初始化检查接口
 */
public interface InitChecker {
    boolean check(Context context);
}
