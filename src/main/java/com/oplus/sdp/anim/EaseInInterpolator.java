package com.oplus.sdp.anim;

import android.view.animation.PathInterpolator;

/**
 * 缓入（加速）插值器
 * 继承自PathInterpolator，通过自定义贝塞尔路径实现「先慢后快」的动画效果
 */
public class EaseInInterpolator extends PathInterpolator {

    /**
     * 构造方法（无参）
     * 初始化缓入效果的贝塞尔路径，参数为：起始点(0,0)-控制点(0.3,0)-结束点(1,1)
     */
    public EaseInInterpolator() {
        // 调用父类构造：传入贝塞尔的四个参数(x1, y1, x2, y2)
        // 参数说明：
        // x1=0.3f,y1=0f：第一个控制点坐标，生成加速曲线
        // x2=1f,y2=1f：第二个控制点坐标（与动画终点重合）
        super(0.3f, 0f, 1f, 1f);
    }
}
