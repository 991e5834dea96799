/*
 * Draws a badge body and optional count text at a position taken from an anchor view. attachTo
 * stores the anchor and context as weak references and records a custom parent. In foreground mode
 * with no parent given, it first wraps the anchor in a FrameLayout. It then turns off clipping,
 * and updateBadgeLayout maps the anchor's drawing rect into parent coordinates and rebuilds
 * badgeBounds around centerX and centerY. draw paints shapeDrawable first and the text on top.
 * Because context, anchor and parent are held weakly, layout quietly stops once any of them is
 * collected.
 */
package com.oplus.sdp.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.internal.TextDrawableHelper;
import com.oplus.sdp.a6.g;
import com.oplus.sdp.attr.f;
import com.oplus.sdp.attr.j;

import java.lang.ref.WeakReference;

public class BadgeDrawable extends Drawable implements TextDrawableHelper.TextDrawableDelegate {

    private static final int DEFAULT_STYLE = j.p;
    private static final int DEFAULT_THEME_ATTR = com.oplus.sdp.d5.b.c;

    /**
     * Set by attachTo; updateBadgeLayout dereferences it without a null check, so layout must only
     * run after attachTo.
     */
    private WeakReference<Context> contextRef;
    /**
     * Paints the badge body; updateBadgeLayout passes it badgeRadius through X and pushes
     * badgeBounds into it.
     */
    private g shapeDrawable;
    /**
     * Its text paint both measures and draws the badge text in drawBadgeText.
     */
    private TextDrawableHelper textHelper;

    /**
     * getBadgeText compares the badge count against this limit.
     */
    private int maxCharacterCount;
    @NonNull
    private Rect badgeBounds = new Rect();

    /**
     * The value -1 means the radius on shapeDrawable is left unchanged.
     */
    private float badgeRadius;

    /**
     * Badge centre, read by updateBadgeLayout for the bounds and by drawBadgeText as the text
     * anchor.
     */
    private float centerX;

    private float centerY;

    /**
     * Passed to setRectFromCenter as half-width and half-height, so the badge spans twice each
     * offset. For example, centerX 100 with horizontalOffset 8 gives left 92 and right 108.
     */
    private float horizontalOffset;
    private float verticalOffset;

    @Nullable
    private WeakReference<View> anchorViewRef;
    @Nullable
    private WeakReference<FrameLayout> customBadgeParentRef;

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Skips all drawing for empty bounds, fully transparent alpha, or a hidden drawable.
        if (getBounds().isEmpty() || getAlpha() == 0 || !isVisible()) {
            return;
        }

        shapeDrawable.draw(canvas);
        if (hasText()) {
            drawBadgeText(canvas);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * 设置透明度
     *
     * @param alpha 0 为全透明，255 为不透明
     */
    @Override
    public void setAlpha(int alpha) {
        throw null;
    }

    @Override
    public int getAlpha() {
        throw null;
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT tells the host that pixels behind the badge may show through, so content
        // beneath must still be drawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return badgeBounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return badgeBounds.height();
    }

    /**
     * 标记 Drawable 是否为“有状态的”（stateful）。
     * 场景：
     *    当 Drawable 内部的绘制逻辑需要根据宿主 View 的状态变化（如 pressed/focused 等）动态调整时，
     *    返回 true 会让系统在状态变化后调用 onStateChange()。
     *    但我们这里是纯静态徽标文本/形状，不需要跟随状态变化重绘，因此返回 false。
     */
    @Override
    public boolean isStateful() {
        return false;
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    /**
     * TextAppearance 更新或字号变化时回调 invalidateSelf()。
     */
    @Override
    public void onTextSizeChange() {
        invalidateSelf();
    }

    public boolean hasText() {
        throw null;
    }

    /**
     * 返回最大显示的徽标数量。
     */
    public int getBadgeMaxCount() {
        throw null;
    }

    public int getBadgeCount() {
        if (hasText()) {
            throw null;
        }
        // With no text, the badge reports a count of 0.
        return 0;
    }

    @Nullable
    public FrameLayout getCustomBadgeParent() {
        // Returns null if attachTo was never called, if attachTo received a null parent, or if the
        // wrapper has been collected.
        return customBadgeParentRef != null ? customBadgeParentRef.get() : null;
    }

    /**
     * 返回徽标无障碍应该使用的内容描述
     */
    @Nullable
    public CharSequence getContentDescription() {
        // A hidden badge gives accessibility no description at all.
        if (!isVisible()) {
            return null;
        }
        if (hasText()) {
            throw null;
        }
        throw null;
    }


    /**
     * 标准化锚点布局（确保 CLIP_CHILDREN=false & CLIP_TO_PADDING=false）
     * 关闭父容器对“徽标超出父容器边界部分”的裁剪
     */
    private static void disableParentClipping(View anchorView) {
        // The anchor must already sit in a ViewGroup; a null parent makes the following calls
        // fail.
        ViewGroup p = (ViewGroup) anchorView.getParent();
        p.setClipChildren(false);
        p.setClipToPadding(false);
    }

    /**
     * Replaces the anchor in its parent with a FrameLayout at the same index, with the anchor
     * filling it. The two guards stop a second wrap: a parent carrying the id f.y, or a parent
     * already recorded as the wrapper.
     */
    private void wrapAnchorInFrame(View anchor) {
        ViewGroup oldParent = (ViewGroup) anchor.getParent();
        // 此处锚点已经是我们包的，直接 return
        if (oldParent != null && oldParent.getId() == f.y) {
            return;
        }
        // 已经包装过父容器，直接 return
        if (customBadgeParentRef != null && customBadgeParentRef.get() == oldParent) {
            return;
        }

        disableParentClipping(anchor);

        // 为 BadgeDrawable 创建最小锚包装容器
        FrameLayout frameLayout = new FrameLayout(anchor.getContext());

        // 标记为徽标包装容器
        frameLayout.setId(f.y);

        // 关闭包装容器的裁剪，并沿用锚点的布局参数与尺寸
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        // The wrapper takes over the anchor's layout params and current size, so it keeps the
        // anchor's slot in the layout.
        frameLayout.setLayoutParams(anchor.getLayoutParams());
        frameLayout.setMinimumWidth(anchor.getWidth());
        frameLayout.setMinimumHeight(anchor.getHeight());

        // The index is read before removal so the wrapper goes back at the same position. The
        // anchor must leave its old parent before frameLayout.addView, because a view with a
        // parent cannot be added again.
        int index = oldParent.indexOfChild(anchor);
        oldParent.removeViewAt(index);
        anchor.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(anchor);
        oldParent.addView(frameLayout, index);

        // Recording the wrapper makes a later call with the same parent return at the second
        // guard.
        this.customBadgeParentRef = new WeakReference<>(frameLayout);

        // 包装容器布局后重新绑定锚点
        frameLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        attachTo(anchor, frameLayout);
                    }
                });
    }

    /**
     * 绑定锚点并计算首次布局
     */
    public void attachTo(@NonNull View anchor, @Nullable FrameLayout customBadgeParent) {
        anchorViewRef = new WeakReference<>(anchor);
        contextRef = new WeakReference<>(anchor.getContext());
        // With BadgeUtils.useForegroundMode declared false, this always takes the else branch and
        // stores the given parent, which may be null.
        if (BadgeUtils.useForegroundMode && customBadgeParent == null) {
            wrapAnchorInFrame(anchor);
        } else {
            customBadgeParentRef = new WeakReference<>(customBadgeParent);
        }

        if (!BadgeUtils.useForegroundMode) {
            // Outside foreground mode the badge can extend past the anchor, so the parent must not
            // clip it.
            disableParentClipping(anchor);
        }

        updateBadgeLayout();

        invalidateSelf();
    }

    /**
     * 根据锚点位置更新徽标边界
     */
    private void updateBadgeLayout() {
        Context context = contextRef.get();
        View anchor = anchorViewRef != null ? anchorViewRef.get() : null;
        // Returns early once the context or anchor has been collected, leaving the old bounds in
        // place.
        if (context == null || anchor == null) {
            return;
        }

        // A copy of the old bounds is kept so shapeDrawable only receives new bounds when they
        // actually change.
        Rect oldBounds = new Rect();
        oldBounds.set(badgeBounds);

        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        ViewGroup customBadgeParent =
                customBadgeParentRef != null ? customBadgeParentRef.get() : null;

        // 将锚点绘制区域换算到父容器坐标系
        if (customBadgeParent != null || BadgeUtils.useForegroundMode) {
            // In foreground mode without a recorded parent, the anchor's direct parent is used as
            // the coordinate space.
            customBadgeParent = customBadgeParent == null ? (ViewGroup) anchor.getParent() : customBadgeParent;
            customBadgeParent.offsetDescendantRectToMyCoords(anchor, anchorRect);
        }

        adjustBounds(anchorRect, anchor);

        BadgeUtils.setRectFromCenter(
                badgeBounds, centerX, centerY, horizontalOffset, verticalOffset);

        if (badgeRadius != -1.0f) {
            shapeDrawable.X(badgeRadius);
        }
        if (!oldBounds.equals(badgeBounds)) {
            shapeDrawable.setBounds(badgeBounds);
        }
    }

    private void adjustBounds(@NonNull Rect rect, @NonNull View view) {
        hasText();
        throw null;
    }

    private void drawBadgeText(@NonNull Canvas canvas) {
        Rect bounds = new Rect();
        String badgeText = getBadgeText();
        textHelper.getTextPaint().getTextBounds(badgeText, 0, badgeText.length(), bounds);
        // The baseline sits half the measured text height below centerY, which centres the glyphs
        // vertically. Integer division truncates, so a height of 11 adds 5. Horizontal alignment
        // depends on the paint's text align.
        canvas.drawText(badgeText, centerX,
                centerY + bounds.height() /2, textHelper.getTextPaint()
        );
    }

    @NonNull
    private String getBadgeText() {
        int number = getBadgeCount();
        if (number <= this.maxCharacterCount) {
            throw null;
        }

        // When the count exceeds maxCharacterCount and the context is gone, the result is an empty
        // string.
        if (contextRef.get() != null) {
            throw null;
        }
        return "";
    }

}
