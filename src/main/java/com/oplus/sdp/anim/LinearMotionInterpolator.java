package com.oplus.sdp.anim;

import android.view.animation.LinearInterpolator;

/**
 * 线性运动插值器
 * 继承自Android原生线性插值器，用于实现匀速的动画效果
 * 无需额外重写方法，直接使用父类的线性插值逻辑
 */
public class LinearMotionInterpolator extends LinearInterpolator {
    // 无需重写方法，父类已实现匀速动画核心功能
}
