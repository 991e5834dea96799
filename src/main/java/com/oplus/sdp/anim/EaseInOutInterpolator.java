package com.oplus.sdp.anim;

import android.view.animation.PathInterpolator;

/**
 * 缓入缓出插值器
 * 继承自PathInterpolator，初始化时指定动画缓入缓出的贝塞尔曲线控制点参数
 */
public class EaseInOutInterpolator extends PathInterpolator {

    /**
     * 构造方法
     * 初始化缓入缓出插值器的贝塞尔路径参数
     */
    public EaseInOutInterpolator() {
        // 调用父类构造方法，传入贝塞尔曲线的4个控制点参数
        super(0.33f, 0f, 0.67f, 1f);
    }
}
