package com.oplus.sdp.anim;

/**
 * 运动过渡建议工具类
 * 包含回弹位移与滚动渐隐的计算方法
 */
public class MotionCalculator {

    /**
     * 回弹/固定帧位移计算
     * 核心公式：起始值 + tanh(速度 / 1.5 * 2.5 / (最大回弹位移 * 0.9)) * 最大回弹位移，
     * 其中最大回弹位移 = 原始位移最大值 * 0.3731
     *
     * @param start     起始值
     * @param velocity  速度
     * @param travelDis XY方向原始位移最大值（单位：px 或 dp）
     * @return 最终回弹位移值
     */
    public static int computeOvershoot(int start, int velocity, int travelDis) {
        // 动画回弹/固定帧最大位移
        float maxBackAnimDis = travelDis * 0.3731f;

        // tanh 输入：映射后的速度除以最大回弹位移的 90%
        float remapResult = velocity / 1.5f * 2.5f / (maxBackAnimDis * 0.9f);

        // 最终位移计算
        return start + (int) (maxBackAnimDis * Math.tanh(remapResult));
    }


    /**
     * 计算滚动延伸渐隐透明度
     * 计算规则：
     * 控件可见透明度 * (1 - min(|当前滚动距离| / 最大滚动距离, 1)) / 5 * 2
     *
     * @param widgetAlpha      控件原始可见透明度
     * @param scrollDis        当前滚动距离（px 或 dp）
     * @param totalScrollCount 最大可滚动距离（px 或 dp）
     * @return 渐隐后的透明度
     */
    public static int computeFade(int widgetAlpha, int scrollDis, int totalScrollCount) {
        // ========== Step 1 ：计算滚动比例 ==========
        float scrollRatio = Math.abs(scrollDis) * 1.0f / totalScrollCount;

        // ========== Step 2 ：限制 scrollRatio 上限为 1 ==========
        scrollRatio = Math.min(scrollRatio, 1.0f);

        // ========== Step 3 ：结合原始透明度进行转换 ==========
        return (int) (widgetAlpha * (1.0f - scrollRatio) / 5.0f * 2.0f);
    }

}
