package com.oplus.sdp.anim;

import android.view.animation.PathInterpolator;

/**
 * 缓出（减速）插值器
 * 继承自PathInterpolator，通过自定义贝塞尔路径实现「先快后慢」的动画效果
 */
public class EaseOutInterpolator extends PathInterpolator {

    /**
     * 构造方法（无参）
     * 初始化缓出效果的贝塞尔路径，参数为：控制点(0,0)-控制点(0.1,1)-结束点(1,1)
     * 核心逻辑：起始位置的控制点无偏移，末尾控制点向上调整，实现减速效果
     */
    public EaseOutInterpolator() {
        // 调用父类构造：传入贝塞尔的四个参数(x1, y1, x2, y2)
        // 参数说明：
        // x1=0f,y1=0f：第一个控制点坐标（贝塞尔起始段），x/y均为0，无偏移
        // x2=0.1f,y2=1f：第二个控制点坐标（贝塞尔末尾段），y=1偏移，生成减速曲线
        super(0f, 0f, 0.10f, 1f);
    }
}
