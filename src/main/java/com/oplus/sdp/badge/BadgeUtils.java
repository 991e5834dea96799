/*
 * Static helpers that compute badge rectangles and attach a BadgeDrawable to an anchor or detach
 * it. prepareBadge seeds the bounds and calls attachTo. attachBadge then installs the badge either
 * as the custom parent's foreground or in the anchor's overlay, and detachBadge undoes whichever
 * of the two was used.
 */
package com.oplus.sdp.badge;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BadgeUtils {
    // 为 true 时徽标总是绘制在包装容器的前景上
    public static final boolean useForegroundMode = false;

    /**
     * 按中心点与半宽、半高计算徽标本体区域边界，供绘制 Drawable 使用
     *
     * @param badgeBounds 徽标边界
     * @param centerX     徽标中心 X
     * @param centerY     徽标中心 Y
     * @param halfWidth   徽标宽度的一半
     * @param halfHeight  徽标高度的一半
     */
    public static void setRectFromCenter(
            Rect badgeBounds, float centerX, float centerY, float halfWidth, float halfHeight) {
        // For example, centre (50,20) with halves 10 and 6 gives (40,14,60,26); the int casts
        // truncate toward zero.
        badgeBounds.set(
                (int) (centerX - halfWidth),
                (int) (centerY - halfHeight),
                (int) (centerX + halfWidth),
                (int) (centerY + halfHeight));
    }

    /**
     * 1. 计算基础边界的 Rect 并绑定锚点 View
     * 2. 将徽标添加到自定义父容器的前景或锚点的浮层
     */
    public static void attachBadge(
            @NonNull BadgeDrawable badge, @NonNull View anchor, @Nullable FrameLayout customParent) {
        // Preparing first matters because attachTo is what records the custom parent read next.
        BadgeUtils.prepareBadge(badge, anchor, customParent);
        if (badge.getCustomBadgeParent() != null) {
            badge.getCustomBadgeParent().setForeground(badge);
        } else {
            if (useForegroundMode) {
                throw new IllegalArgumentException("Trying to reference null customBadgeParent");
            }

            anchor.getOverlay().add(badge);
        }
    }

    public static void detachBadge(@Nullable BadgeDrawable badge, @NonNull View anchor) {
        if (badge == null) {
            return;
        }

        // A null badge is ignored; otherwise detachment mirrors attachBadge's choice between
        // overlay and foreground.
        if (!useForegroundMode && badge.getCustomBadgeParent() == null) {
            anchor.getOverlay().remove(badge);
        } else {
            badge.getCustomBadgeParent().setForeground(null);
        }
    }

    public static void prepareBadge(
            @NonNull BadgeDrawable badge, @NonNull View anchor, @Nullable FrameLayout customParent) {
        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        // The anchor's drawing rect serves as the initial bounds until attachTo recomputes them.
        badge.setBounds(anchorRect);
        badge.attachTo(anchor, customParent);
    }
}
