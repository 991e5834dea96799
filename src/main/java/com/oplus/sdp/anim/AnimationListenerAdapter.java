package com.oplus.sdp.anim;

import android.view.animation.Animation;

/**
 * 动画监听器适配器
 * 结束与重复回调为空实现，供子类选择性覆写
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    /**
     * 动画结束时的回调方法
     * @param animation 动画对象
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // 默认空实现，子类按需覆写
    }

    /**
     * 动画重复时的回调方法（动画重复执行时触发）
     * @param animation 动画对象
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        // 默认空实现，子类按需覆写
    }
}
