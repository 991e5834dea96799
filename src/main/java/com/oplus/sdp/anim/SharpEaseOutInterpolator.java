package com.oplus.sdp.anim;

import android.view.animation.PathInterpolator;

/**
 * 快速释放插值器
 * 继承自PathInterpolator，用于实现快速释放的动画效果
 */
public class SharpEaseOutInterpolator extends PathInterpolator {

    /**
     * 构造方法
     * 初始化快速释放动画的贝塞尔曲线控制点参数
     */
    public SharpEaseOutInterpolator() {
        // 调用父类构造方法，传入贝塞尔曲线的4个控制点参数
        super(0.3f, 0f, 0.1f, 1f);
    }
}
