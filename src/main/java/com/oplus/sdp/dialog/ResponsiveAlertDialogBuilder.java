/*
 * Builds an AlertDialog whose layout adapts to the screen and to the parts the caller supplied.
 * Constructors read styled defaults, and the overridden setters record which parts exist (title,
 * message, adapter, custom view, buttons). create() applies the custom title and choice adapter
 * before super.create(), then sets up position, gravity, width, the outside-touch handler and
 * configuration callbacks. show() runs super.show() and only then the layout steps, which look up
 * views by id, so those steps need a created dialog. A configuration change either reapplies
 * gravity or dismisses the dialog and shows a new one.
 */
package com.oplus.sdp.dialog;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.coui.appcompat.buttonBar.COUIButtonBarLayout;
import com.coui.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;
import com.coui.appcompat.dialog.widget.COUIAlertDialogMaxScrollView;
import com.coui.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;
import com.coui.appcompat.imageview.COUIRoundImageView;
import com.coui.appcompat.statement.COUIMaxHeightScrollView;
import com.oplus.sdp.attrs.DrawableIds;
import com.oplus.sdp.attrs.ResourceIds;
import com.oplus.sdp.attrs.StyleRes;
import com.oplus.sdp.attrs.ViewIds;
import com.oplus.sdp.choice.ChoiceAdapter;
import com.oplus.sdp.choice.ChoiceHelper;
import com.oplus.sdp.choice.ChoiceListAdapter;
import com.oplus.sdp.device.DeviceUtils;
import com.oplus.sdp.screen.ScreenSizeUtils;
import com.oplus.sdp.res2.ResAttrs;

public class ResponsiveAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Theme attribute and style resource from which readStyleAttributes takes its defaults;
     * defStyleFallback also serves as the animation used for the centered layout.
     */
    private static final int defStyleAttr = ResAttrs.DialogStyleAttr;
    private static final int defStyleRes = StyleRes.DefStyleRes;
    private static final int defStyleFallback = StyleRes.DefStyleFallback;

    /**
     * Window gravity used whenever the centered layout is not chosen; comes from the style
     * (default CENTER) and can be replaced by setGravity2 before create().
     */
    private int gravity;
    private int animationStyle;
    /**
     * Pixel limits for the content layout; a value of 0 or less means the limit is not applied.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Layout resource used as the custom view only when the caller set none; 0 means no such
     * layout.
     */
    private int customTitleRes;
    private boolean expandContent;
    private boolean verticalButtons;
    private boolean fullWidthButtons = false;
    private boolean stackedButtons = false;
    /**
     * Kept so onConfigChanged can detach this view from the old custom panel before the dialog is
     * shown again.
     */
    private View customView;

    private int style;  // AlertDialog 样式
    /**
     * Each flag is true only for non-empty content: setTitle("") or a blank string resource leaves
     * hasTitle false.
     */
    private boolean hasTitle = false, hasMessage = false, hasAdapter = false;
    /**
     * items, itemValues and checkedItems feed the ChoiceListAdapter that applyAdapterSelection
     * builds when no adapter was set.
     */
    private CharSequence[] items;
    public int[] checkedItems;
    private CharSequence[] itemValues;
    private DialogInterface.OnClickListener itemListener;
    private ChoiceAdapter choiceAdapter = null;
    /**
     * customTitle is set by either setView overload; cancelable becomes true once any positive or
     * negative button is set; centered records the last gravity decision so onConfigChanged can
     * reapply it only when it changes.
     */
    private boolean customTitle = false, cancelable = false, centered;
    /**
     * Null until create() runs; the layout and configuration methods return early while it is
     * null.
     */
    private AlertDialog dialog;

    /**
     * Written into the window's layout params only when greater than 0.
     */
    private int windowType = 0;
    private ChoiceHelper choiceHelper = null;
    /**
     * Filled only on narrow screens by setViewWithOffsets; a non-null positionView or
     * positionPoint switches the window to custom positioning.
     */
    private View positionView = null;
    private Point positionPoint = null;
    private Point offsetPoint = null;
    private int defaultId = -1;
    /**
     * touchBlock gates the configuration callback; useCustomDeviceCheck makes isCenteredScreen ask
     * DeviceUtils instead of using the configuration sizes.
     */
    private boolean dynamicLayout = true, touchBlock = true,
            fullScreenMode = false, useCustomDeviceCheck = false;
    private int recommendButtonId = -1;
    /**
     * Last configuration delivered by the callback; applyWindowSetup prefers it over the
     * resources' current configuration.
     */
    private Configuration savedConfig;
    /**
     * When true, isNarrowScreen reports true on every screen, so positioning requests are always
     * kept.
     */
    private boolean forceSmallScreen;

    private Drawable icon;
    private String title,message;
    private boolean headerEnabled = false;

    public ResponsiveAlertDialogBuilder(Context context) {
        this(context, StyleRes.DefaultDialogStyle);
        readStyleAttributes();
    }

    /**
     * The theme wrapper makes both the parent builder and readStyleAttributes resolve attributes
     * against the given style.
     */
    public ResponsiveAlertDialogBuilder(Context context, int style) {
        super(new ContextThemeWrapper(context, style));
        this.style = style;
        readStyleAttributes();
    }

    public ResponsiveAlertDialogBuilder(Context context, int style, int defStyleFallback) {
        // The fallback style is applied on top of the first style's theme in a second wrapper.
        super(createWrappedContext(context, style, defStyleFallback));
        readStyleAttributes();
    }

    public static Context createWrappedContext(Context context, int style, int defStyleFallback) {
        ContextThemeWrapper themeWrapper1 = new ContextThemeWrapper(context, style);
        return new ContextThemeWrapper(themeWrapper1, defStyleFallback);
    }

    public AlertDialog setViewWithOffset(View positionView, int x, int y) {
        // No extra offset: dx and dy of 0 leave offsetPoint unset.
        return setViewWithOffsets(positionView, x, y, 0, 0);
    }

    public AlertDialog setViewWithPoint(View positionView, Point point) {
        return setViewWithOffset(positionView, point.x, point.y);
    }

    public AlertDialog setViewWithOffsets(View positionView, int x, int y, int dx, int dy) {
        Configuration config = getContext().getResources().getConfiguration();
        // On wide screens the position arguments are dropped and the dialog is built with normal
        // gravity.
        if (isNarrowScreen(config)) {
            this.positionView = positionView;
            // A (0, 0) pair counts as no point, so positioning then depends on positionView alone.
            if (x != 0 || y != 0) {
                positionPoint = new Point();
                positionPoint.set(x, y);
            }
            if (dx != 0 || dy != 0) {
                offsetPoint = new Point();
                offsetPoint.set(dx, dy);
            }
        }
        // Calls create() immediately, so builder options set after this call are not seen by its
        // applyCustomTitle and applyAdapterSelection steps.
        return create();
    }

    /**
     * 读取弹窗布局的自定义属性
     */
    private void readStyleAttributes() {
        // With a null attribute set, every value comes from the theme's defStyleAttr or, failing
        // that, defStyleRes.
        TypedArray t = getContext().obtainStyledAttributes(null, ResourceIds.Styleable, defStyleAttr, defStyleRes);

        // 初始化 Dialog 相关属性
        gravity = t.getInt(ResourceIds.Gravity, Gravity.CENTER);// 设置 Dialog 无尺寸限制或小屏时的显示位置
        animationStyle = t.getResourceId(ResourceIds.AnimationStyle, defStyleFallback);// 设置 Dialog 动画样式

        maxWidth = t.getDimensionPixelOffset(ResourceIds.MaxWidth, 0); // 设置弹窗的最大宽度
        maxHeight = t.getDimensionPixelOffset(ResourceIds.MaxHeight, 0);  // 设置弹窗的最大高度
        customTitleRes = t.getResourceId(ResourceIds.CustomTitleRes, 0); // 设置弹窗自定义标题的布局

        expandContent = t.getBoolean(ResourceIds.ExpandContent, false); // 内容区域是否可纵向扩展
        verticalButtons = t.getBoolean(ResourceIds.VerticalButtons, false); // 布局里的按钮区域是否纵向排列
        fullWidthButtons = t.getBoolean(ResourceIds.FullWidthButtons, false); // 按钮是否全宽度显示
        stackedButtons = t.getBoolean(ResourceIds.StackedButtons, false); // 按钮是否纵向排列
        fullScreenMode = t.getBoolean(ResourceIds.FullScreenMode, false); // 大屏下是否居中显示
        headerEnabled = t.getBoolean(ResourceIds.HeaderEnabled, false); // 控制header开关

        // Recycled only after every value has been read; the TypedArray must not be used
        // afterwards.
        t.recycle();
    }

    /**
     * 让控件在其父布局中拉伸到全高
     */
    private void matchParentHeight(View v) {
        // The view's layout params must already exist; only null views are skipped.
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
    }

    /**
     * 应用设置的最大高度
     */
    private void applyMaxHeight(Window window) {
        // maxHeight 非法
        if (maxHeight <= 0) {
            return;
        }

        // 实际的内容容器控件
        View contentLayout = window.findViewById(ViewIds.contentLayout);
        // Only these two container types accept a max height; any other content layout is left
        // unchanged.
        if (contentLayout instanceof COUIAlertDialogMaxLinearLayout) {
            ((COUIAlertDialogMaxLinearLayout) contentLayout).setMaxHeight(maxHeight);
        } else if (contentLayout instanceof COUIAlertDialogMaxScrollView) {
            ((COUIAlertDialogMaxScrollView) contentLayout).setMaxHeight(maxHeight);
        }
    }

    /**
     * 应用设置的最大宽度
     */
    private void applyMaxWidth(Window window) {
        // maxWidth 非法
        if (maxWidth <= 0) {
            return;
        }

        // 实际的内容容器控件
        View contentLayout = window.findViewById(ViewIds.contentLayout);
        if (contentLayout instanceof COUIAlertDialogMaxLinearLayout) {
            ((COUIAlertDialogMaxLinearLayout) contentLayout).setMaxWidth(maxWidth);
        } else if (contentLayout instanceof COUIAlertDialogMaxScrollView) {
            ((COUIAlertDialogMaxScrollView) contentLayout).setMaxWidth(maxWidth);
        }
    }

    /**
     * 应用自定义的标题布局
     */
    private void applyCustomTitle() {
        // The styled title layout is used only when neither setView(int) nor setView(View) supplied one; applying it
        // through setView(int) then sets customTitle as well.
        if (!customTitle && customTitleRes != 0) {
            setView(customTitleRes);
        }
    }

    /**
     * 应用自定义布局区域的 padding
     */
    private void applyMessagePadding(Window window) {
        // Top and custom panels are made visible only when a custom view was set.
        if (!customTitle) { // 无自定义标题
            return;
        }

        // 显示顶部面板
        ViewGroup topPanel = window.findViewById(ViewIds.topPanel);
        if (topPanel != null) {
            topPanel.setVisibility(View.VISIBLE);
        }
        // 显示中间面板
        ViewGroup customPanel = window.findViewById(ViewIds.customPanel);
        if (customPanel != null) {
            customPanel.setVisibility(View.VISIBLE);
        }

        // 满宽按钮或有消息时不调整 customPanel 的 padding
        if (fullWidthButtons || hasMessage) {
            return;
        }

        int paddingTop, paddingBottom;
        // Padding rules for the custom panel: no title gives a top padding plus a bottom padding
        // only for stacked buttons; a title with side-by-side buttons gives the with-title top
        // padding and no bottom; a title with stacked buttons gives only the bottom padding.
        if (!hasTitle) { // 无标题
            paddingTop = getContext().getResources().getDimensionPixelOffset(DrawableIds.CustomPanelPaddingTop);
            paddingBottom = stackedButtons ? getContext().getResources().getDimensionPixelOffset(DrawableIds.CustomPanelPaddingBottom) : 0;
        } else if (!stackedButtons) {  // 有标题，但按钮水平排列
            paddingTop = getContext().getResources().getDimensionPixelOffset(DrawableIds.CustomPanelPaddingTopWithTitle);
            paddingBottom = 0;
        } else { // 有标题，且按钮竖向排列
            paddingTop = 0;
            paddingBottom = getContext().getResources().getDimensionPixelOffset(DrawableIds.CustomPanelPaddingBottom);
        }

        // Start and end padding are kept; only top and bottom change.
        customPanel.setPaddingRelative(customPanel.getPaddingStart(), paddingTop, customPanel.getPaddingEnd(), paddingBottom);
    }

    /**
     * 应用消息区域的 padding
     */
    private void applyButtonBarPadding() {
        if (dialog == null) {
            return;
        }

        View messageView = dialog.findViewById(ViewIds.messageScroll);
        // Applies only to side-by-side, non-full-width buttons with a non-empty message that has
        // its scroll view in the layout.
        if (verticalButtons || fullWidthButtons || !this.hasMessage || messageView == null) {
            return;
        }

        // With a title and stacked buttons the message loses its top padding and gets
        // MessagePaddingBottom below it.
        if (hasTitle && stackedButtons) {
            int paddingTop = 0;
            int paddingBottom = getContext().getResources().getDimensionPixelOffset(DrawableIds.MessagePaddingBottom);
            int paddingLeft = messageView.getPaddingLeft();
            int paddingRight = messageView.getPaddingRight();
            messageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // Stacked buttons return after their padding, so only side-by-side buttons configure the
        // content layout.
        COUIAlertDialogMaxLinearLayout contentLayout = dialog.getWindow().findViewById(ViewIds.contentLayout);
        if (verticalButtons || stackedButtons) {
            return;
        }
        // Passes the message scroll id and the MinHeightResetPadding dimension to the content
        // layout.
        contentLayout.setNeedSetPaddingLayoutId(ViewIds.messageScroll);
        contentLayout.setNeedMinHeightResetPadding(dialog.getWindow().getContext().getResources().getDimensionPixelOffset(DrawableIds.MinHeightResetPadding));
    }

    /**
     * 调整消息区域和列表的滚动及高度
     */
    private void adjustScrollContent(Window window) {
        ViewGroup listPanel = window.findViewById(ViewIds.listPanel);
        ListView listView = dialog != null ? dialog.getListView() : null;
        if (listView != null) {
            // Scroll indicators are turned off on both the list and the message scroll.
            listView.setScrollIndicators(0);
        }

        // 有消息时把列表移入列表面板
        boolean listInPanel = hasMessage && listPanel != null && listView != null;
        // The list is detached from its current parent first, because a view with a parent cannot
        // be added to another ViewGroup.
        if (listInPanel) {
            if (listView.getParent() != null && listView.getParent() instanceof ViewGroup) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
            listPanel.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ViewGroup messageScroll = window.findViewById(ViewIds.messageScroll);
        if (messageScroll == null) {
            return;
        }
        messageScroll.setScrollIndicators(0);
        // Giving both views height 0 and weight 1 splits the remaining height equally between
        // message and list.
        if (expandContent && listInPanel) {
            setWeightedHeight(messageScroll, 1);
            setWeightedHeight(listPanel, 1);
        }
        if (messageScroll instanceof COUIMaxHeightNestedScrollView) {
            boolean ignoreMaxHeight = DialogUtils.ignoresMaxHeight(getContext());
            // The message scroll is capped only when an adapter is present and
            // DialogUtils.ignoresMaxHeight does not report true for this context.
            if (hasAdapter && !ignoreMaxHeight) {
                ((COUIMaxHeightNestedScrollView) messageScroll).setMaxHeight(getContext().getResources().getDimensionPixelOffset(DrawableIds.MessageScrollMaxHeight));
            }
            // The listener is registered only for bottom-gravity windows with a message and
            // full-width or vertical buttons; its callback resets the message scroll's side
            // padding to 0 and applies the top and bottom dimensions.
            if (window.getAttributes().gravity == Gravity.BOTTOM && hasMessage && (fullWidthButtons || verticalButtons)) {
                ((COUIMaxHeightNestedScrollView) messageScroll).setConfigChangeListener(new COUIMaxHeightNestedScrollView.b() {
                    @Override
                    public void a() {
                        messageScroll.setPadding(0, getContext().getResources().getDimensionPixelOffset(DrawableIds.MessageScrollPaddingTop),
                                0, getContext().getResources().getDimensionPixelOffset(DrawableIds.MessageScrollPaddingBottom));
                    }
                });
            }
        }
    }

    /**
     * 应用按钮栏的布局
     */
    private void applyButtonBarLayout(Window window) {
        View buttonBar = window.findViewById(ViewIds.buttonBar);
        boolean hasItems = items != null && items.length > 0;
        // Content counts as present if any of title, message, custom view, adapter or non-empty
        // items exists.
        boolean hasContent = hasTitle || hasMessage || customTitle || hasAdapter || hasItems;

        // Vertical buttons take only the top padding (when nothing else is shown) and skip the
        // rest of this method.
        if (verticalButtons) {
            // 无其他内容时给按钮栏留出顶部间距
            if (buttonBar != null && !hasContent) {
                buttonBar.setPadding(buttonBar.getPaddingLeft(), getContext().getResources().getDimensionPixelOffset(DrawableIds.ButtonBarPaddingTop),
                        buttonBar.getPaddingRight(), buttonBar.getPaddingBottom());
            }
            return;
        }

        // Continues only for a visible COUIButtonBarLayout.
        if (!(buttonBar instanceof COUIButtonBarLayout) || buttonBar.getVisibility() == View.GONE) {
            return;
        }
        int windowGravity = window.getAttributes().gravity;
        COUIButtonBarLayout buttonBarLayout = (COUIButtonBarLayout) buttonBar;
        int buttonCount = buttonBarLayout.getButtonCount();
        buttonBarLayout.setRecommendButtonId(recommendButtonId);
        boolean singleButton = buttonCount == 1;

        ViewGroup listPanel = window.findViewById(ViewIds.listPanel);
        ListView listView = dialog != null ? dialog.getListView() : null;
        boolean hasListPanel = listPanel != null && listView != null;

        // The minimum height is applied only when the bar sits in a NestedScrollView and holds at
        // least one button.
        if (buttonBar.getParent() instanceof NestedScrollView && buttonCount >= 1) {
            NestedScrollView buttonScroll = (NestedScrollView) buttonBar.getParent();
            if (!verticalButtons && !fullWidthButtons) {
                int minHeight = getContext().getResources().getDimensionPixelOffset(DrawableIds.ButtonBarMinHeight);
                buttonScroll.setMinimumHeight(minHeight);
                buttonBar.setMinimumHeight(minHeight);
            } else {
                buttonScroll.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(DrawableIds.ButtonBarScrollMinHeight));
            }
            // 有列表面板时按钮栏不再按权重占用高度
            if (hasListPanel && buttonScroll.getLayoutParams() instanceof LinearLayoutCompat.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayoutCompat.LayoutParams) buttonScroll.getLayoutParams();
                lp.weight = 0.0F;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                buttonScroll.setLayoutParams(lp);
                buttonScroll.requestLayout();
            }
        }

        if (singleButton && !hasContent && (verticalButtons || fullWidthButtons)) {
            buttonBarLayout.setVerButVerPadding(getContext().getResources().getDimensionPixelOffset(DrawableIds.VerticalButtonPadding));
            buttonBarLayout.setVerButPaddingOffset(0);
        }
        buttonBarLayout.setDynamicLayout(dynamicLayout);
    }

    /**
     * 应用Header的View
     */
    private void applyHeaderViews() {
        // Called only from applyWindowLayout, which has already checked that dialog is not null.
        if (!headerEnabled) {
            return;
        }
        // Each non-null value is shown in its matching header view; a value without a view in the
        // layout is skipped.
        if (icon != null) {
            COUIRoundImageView iconView = dialog.findViewById(ViewIds.iconView);
            if (iconView != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            }
        }
        if (title != null) {
            TextView titleView = dialog.findViewById(ViewIds.titleView);
            if (titleView != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        if (message != null) {
            TextView messageView = dialog.findViewById(ViewIds.messageView);
            if (messageView != null) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置框架的高度
     */
    private void setWeightedHeight(View target, int weight) {
        // Height 0 with a weight lets the parent LinearLayout share its leftover space; params of
        // any other type are left as they were.
        if (target == null) {
            return;
        }
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (!(lp instanceof LinearLayout.LayoutParams)) {
            return;
        }
        lp.height = 0;
        ((LinearLayout.LayoutParams) lp).weight = weight;
        target.setLayoutParams(lp);
    }

    /**
     * 应用内容和按钮栏的 marginTop
     */
    private void applyContentMargins(Window window) {
        // Margins are set only for side-by-side, non-full-width buttons.
        if (verticalButtons || fullWidthButtons) {
            return;
        }

        View contentPanel = window.findViewById(ViewIds.contentPanel);
        if (contentPanel == null || !(contentPanel instanceof LinearLayout)) {
            return;
        }
        // 设置标题和内容区域的marginTop
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
        contentLp.topMargin = getContext().getResources().getDimensionPixelOffset(DrawableIds.ContentPanelMarginTop);
        contentLp.bottomMargin = getContext().getResources().getDimensionPixelOffset(DrawableIds.ContentPanelMarginBottom);
        contentPanel.setLayoutParams(contentLp);

        // 设置选项内容的高度
        View scrollview = window.findViewById(ViewIds.scrollView);
        // The option scroll's height and the button panel's full height are applied after the
        // margins they are computed against.
        applyScrollViewHeight(window, scrollview);

        // 设置水平按钮栏的高度
        View buttonPanel = window.findViewById(ViewIds.bottomPanel);
        matchParentHeight(buttonPanel);
    }

    /**
     * 应用选项列表的高度
     */
    private void applyScrollViewHeight(Window window, View scrollView) {
        if (scrollView == null || !(scrollView instanceof COUIMaxHeightScrollView)) {
            return;
        }
        // Minimum height is the scroll minimum less both content margins: dimensions of 200, 24
        // and 16 px give 160 px.
        int minHeight = window.getContext().getResources().getDimensionPixelOffset(DrawableIds.ScrollViewMinHeight)   // 最小的高度
                - getContext().getResources().getDimensionPixelOffset(DrawableIds.ContentPanelMarginTop)   // 内容区域的上边距
                - getContext().getResources().getDimensionPixelOffset(DrawableIds.ContentPanelMarginBottom);  // 内容区域的下边距

        COUIMaxHeightScrollView cScrollView = (COUIMaxHeightScrollView) scrollView;
        cScrollView.setMinHeight(minHeight);
        cScrollView.setFillViewport(true);

        View contentLayout = window.findViewById(ViewIds.contentLayout);
        if (!(contentLayout instanceof COUIAlertDialogMaxLinearLayout)) {
            return;
        }
        COUIAlertDialogMaxLinearLayout clayout = (COUIAlertDialogMaxLinearLayout) contentLayout;
        // A content-layout minimum height is set only when there is no message.
        if (!hasMessage) {
            clayout.setNeedMinHeight(window.getContext().getResources().getDimensionPixelOffset(DrawableIds.ContentLayoutMinHeight));
        }
        // The content layout gets the scroll view's id so it can measure that child again.
        clayout.setNeedReMeasureLayoutId(cScrollView.getId());
    }

    /**
     * 应用最外层窗口的属性
     */
    private void applyWindowSetup(Window window) {
        if (isCustomPositioned()) {
            // Custom positioning hands placement to DialogPositioner and sets the decor view
            // INVISIBLE here.
            DialogPositioner.positionWindow(window, positionView, positionPoint, offsetPoint);
            window.getDecorView().setVisibility(View.INVISIBLE);// 设置dialog框隐藏
        } else {
            // A configuration saved by the callback is used first, since it can be newer than the
            // resources' one.
            Configuration config = savedConfig;
            if (config == null) {
                config = window.getContext().getResources().getConfiguration();
            }
            applyWindowGravity(config);
        }
        // Configuration callbacks are registered each time the decor view is attached; on detach
        // this listener removes itself and the callbacks are unregistered.
        window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                registerConfigCallbacks();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                window.getDecorView().removeOnAttachStateChangeListener(this);
                unregisterConfigCallbacks();
            }
        });
        // Touches on the decor view go through DialogTouchListener, which separates taps inside
        // the content from taps outside it.
        window.getDecorView().setOnTouchListener(new DialogTouchListener(dialog));

        // 设置窗口 type
        WindowManager.LayoutParams params = window.getAttributes();
        if (windowType > 0) {
            params.type = windowType;
        }
        // Custom-positioned windows wrap their content; all others span the full width.
        params.width = isCustomPositioned() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    private boolean isCustomPositioned() {
        return positionView != null || positionPoint != null;
    }

    private boolean shouldUseCenteredLayout(Configuration configuration) {
        // The centered layout needs both a centered screen class and fullScreenMode from the
        // style.
        return isCenteredScreen(configuration) && fullScreenMode;
    }

    private boolean isCenteredScreen(Configuration configuration) {
        if (useCustomDeviceCheck) {
            return DeviceUtils.isLargeScreen(getContext());
        }
        final int screenWidthDp = configuration.screenWidthDp;
        final int screenHeightDp = configuration.screenHeightDp;

        // A screen counts as centered if it is large, or tall with a medium width.
        boolean largeScreen = ScreenSizeUtils.isLargeScreen(screenWidthDp, screenHeightDp);
        boolean tallMediumScreen = ScreenSizeUtils.isTallScreenHeight(screenHeightDp)
                && ScreenSizeUtils.isMediumScreenWidth(screenWidthDp);

        return largeScreen || tallMediumScreen;
    }

    private boolean isNarrowScreen(Configuration configuration) {
        if (forceSmallScreen) {
            return true;
        }
        return !ScreenSizeUtils.isLargeScreenWidth(configuration.screenWidthDp);
    }

    /**
     * Changes are handled only while touchBlock is true; the new configuration is saved before
     * onConfigChanged reads it.
     */
    private ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (touchBlock) {
                savedConfig = newConfig;
                onConfigChanged(newConfig);
            }
        }

        @Override
        public void onLowMemory() {

        }
    };

    private void registerConfigCallbacks() {
        getContext().registerComponentCallbacks(configCallbacks);
    }

    private void unregisterConfigCallbacks() {
        if (configCallbacks != null) {
            getContext().unregisterComponentCallbacks(configCallbacks);
        }
    }

    /**
     * 设置弹窗的Gravity
     */
    private void applyWindowGravity(Configuration newConfig) {
        // Centered layout uses CENTER gravity with the fallback animation; otherwise the styled or
        // setGravity2 gravity with the styled animation, and centered records which one was
        // chosen.
        if (shouldUseCenteredLayout(newConfig)) {
            centered = true;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(defStyleFallback);
        } else {
            centered = false;
            dialog.getWindow().setGravity(gravity);
            dialog.getWindow().setWindowAnimations(animationStyle);
        }
    }

    protected void applyAdapterSelection() {
        if (choiceAdapter != null) {
            // No top content means no title and no message; no bottom content means no custom view
            // and no positive or negative button.
            choiceAdapter.setNoTopContent(!hasTitle && !hasMessage);
            choiceAdapter.setNoBottomContent(!customTitle && !cancelable);
        }

        if (choiceHelper != null) {
            choiceHelper.setNoTopContent(!hasTitle && !hasMessage);
            choiceHelper.setNoBottomContent(!customTitle && !cancelable);
        }

        // Builds a list adapter from the items only when no adapter was set; setAdapter then sets
        // hasAdapter, so a later create() does not build another one.
        if (!hasAdapter && items != null && items.length > 0) {
            ChoiceListAdapter adapter = new ChoiceListAdapter(
                    getContext(), !hasTitle && !hasMessage, !customTitle && !cancelable,
                    items, itemValues, checkedItems);
            setAdapter(adapter, itemListener);
        }
    }

    @Override
    public AlertDialog create() {
        // Custom title and adapter are applied before super.create(), and window setup runs on the
        // dialog it returns.
        applyCustomTitle();
        applyAdapterSelection();
        dialog = super.create();
        Window window = dialog.getWindow();
        // Window setup needs the dialog returned by super.create(), so it comes last.
        applyWindowSetup(window);
        return dialog;
    }

    @Override
    public ResponsiveAlertDialogBuilder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        // hasAdapter records only whether the adapter is non-null; a ChoiceAdapter is also kept so
        // its top and bottom flags can be set in create().
        hasAdapter = (adapter != null);
        if (adapter instanceof ChoiceAdapter) {
            choiceAdapter = (ChoiceAdapter) adapter;
        }
        super.setAdapter(adapter, listener);
        return this;
    }

    public void setCancelFlag(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public ResponsiveAlertDialogBuilder setListItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        // Items and listener are kept so applyAdapterSelection can wrap them in a
        // ChoiceListAdapter.
        this.items = items;
        this.itemListener = onClickListener;
        super.setItems(items, onClickListener);
        return this;
    }

    public ResponsiveAlertDialogBuilder setTitleRes(int titleId) {
        // The string is resolved here only to decide hasTitle; the parent builder resolves the id
        // again.
        hasTitle = !TextUtils.isEmpty(getContext().getString(titleId));
        super.setTitle(titleId);
        return this;
    }

    public ResponsiveAlertDialogBuilder setMessageRes(int messageId) {
        hasMessage = !TextUtils.isEmpty(getContext().getString(messageId));
        super.setMessage(messageId);
        return this;
    }

    @Override
    public ResponsiveAlertDialogBuilder setMessage(CharSequence message) {
        hasMessage = !TextUtils.isEmpty(message);
        super.setMessage(message);
        return this;
    }

    @Override
    public ResponsiveAlertDialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        // Setting any button marks the dialog cancelable, which clears the no-bottom-content flag
        // in applyAdapterSelection.
        setCancelFlag(true);
        return this;
    }

    @Override
    public ResponsiveAlertDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        setCancelFlag(true);
        return this;
    }

    @Override
    public ResponsiveAlertDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        setCancelFlag(true);
        return this;
    }

    @Override
    public ResponsiveAlertDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        setCancelFlag(true);
        return this;
    }

    @Override
    public ResponsiveAlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        // Only hasAdapter is recorded here; a ChoiceAdapter given here is not kept for the top and
        // bottom flags.
        hasAdapter = (adapter != null);
        super.setSingleChoiceItems(adapter, checkedItem, onClickListener);
        return this;
    }

    public ResponsiveAlertDialogBuilder setTitle(int titleId) {
        hasTitle = !TextUtils.isEmpty(getContext().getString(titleId));
        super.setTitle(titleId);
        return this;
    }

    @Override
    public ResponsiveAlertDialogBuilder setTitle(CharSequence title) {
        hasTitle = !TextUtils.isEmpty(title);
        super.setTitle(title);
        return this;
    }

    /**
     * 设置弹窗的 Gravity
     *
     * @param gravity Gravity 值
     * @return Builder 实例
     */
    public ResponsiveAlertDialogBuilder setGravity2(int gravity) {
        // Read in applyWindowGravity, so it takes effect only for dialogs created afterwards and
        // only outside the centered layout.
        this.gravity = gravity;
        return this;
    }
    public void onConfigChanged(Configuration newConfig) {
        if (dialog == null) {
            return;
        }

        // Not positioned: gravity is reapplied only when the centered decision flips, e.g.
        // centered false and the new configuration now qualifies.
        if (!isCustomPositioned() && centered != shouldUseCenteredLayout(newConfig)) {
            applyWindowGravity(newConfig);
        } else if (isCustomPositioned() && !isCenteredScreen(newConfig)) {
            positionPoint = null;
            positionView = null;
            if (customView != null) {
                FrameLayout oCustomPanel = dialog.getWindow().findViewById(ViewIds.customPanel);
                // The same View is passed to the new dialog, so it must first leave the old panel,
                // or adding it again would fail.
                oCustomPanel.removeView(customView);
            }
            dialog.dismiss();
            show();
        }
    }

    /**
     * Every step below finds views by id in the shown dialog, so this runs only after a dialog
     * exists.
     */
    public void applyWindowLayout() {
        if(dialog == null){
            return;
        }
        // 应用 marginTop
        applyContentMargins(dialog.getWindow());

        // 应用消息区域的 padding
        applyButtonBarPadding();

        // 应用自定义布局区域的 padding
        applyMessagePadding(dialog.getWindow());

        // 调整 content 区域和 listview 的滚动状态
        adjustScrollContent(dialog.getWindow());

        // 应用最大宽度
        applyMaxWidth(dialog.getWindow());

        // 应用最大高度
        applyMaxHeight(dialog.getWindow());

        // 应用按钮栏布局
        applyButtonBarLayout(dialog.getWindow());

        // 应用Header的View
        applyHeaderViews();
    }

    /**
     * Treats touches outside the content area as outside touches for the dialog and lets touches
     * inside reach the content views.
     */
    static class DialogTouchListener implements View.OnTouchListener {

        private final Dialog dialog;
        // 点击时，手指不能移动的滑动距离
        private final int touchSlop;

        public DialogTouchListener(Dialog dialog) {
            this.dialog = dialog;
            ViewConfiguration vc = ViewConfiguration.get(dialog.getContext());
            this.touchSlop = vc.getScaledWindowTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 光标的位置在 content 内则不关闭弹窗
            View content = v.findViewById(ViewIds.contentLayout);
            if (content == null) {
                return dialog.onTouchEvent(event);
            }

            int[] contentLoc = new int[2];
            int[] decorLoc = new int[2];
            content.getLocationInWindow(contentLoc);
            v.getLocationInWindow(decorLoc);
            // Content offset relative to the decor view: content at window (40, 300) with decor at
            // (0, 0) gives left 40 and top 300, then padding is added inside that rectangle.
            int left = contentLoc[0] - decorLoc[0];
            int top = contentLoc[1] - decorLoc[1];
            RectF dialogContentRectF = new RectF(
                    left + content.getPaddingLeft(),
                    top + content.getPaddingTop(),
                    left + content.getWidth() - content.getPaddingRight(),
                    top + content.getHeight() - content.getPaddingBottom()
            );
            // Returning false leaves touches inside the content to the normal view dispatch.
            if (dialogContentRectF.contains(event.getX(), event.getY())) {
                return false;
            }

            // 光标位置在content外则通过OUTSIDE事件关闭弹窗
            MotionEvent copy = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                copy.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            v.performClick();
            boolean handled = dialog.onTouchEvent(copy);
            copy.recycle();
            return handled;
        }
    }

    @Override
    public AlertDialog.Builder setView(int customTitleLayoutId) {
        // Both setView overloads set customTitle, which applyCustomTitle, applyMessagePadding and
        // applyAdapterSelection read.
        customTitle = true;
        return super.setView(customTitleLayoutId);
    }

    @Override
    public AlertDialog.Builder setView(View customView) {
        customTitle = true;
        this.customView = customView;
        return super.setView(customView);
    }

    @Override
    public AlertDialog show() {
        // Touch blocking and the layout steps run only after super.show() returns.
        AlertDialog dialog = super.show();
        blockTouchWhenFitting(dialog);
        applyWindowLayout();
        return dialog;
    }

    private void blockTouchWhenFitting(AlertDialog dialog) {
        COUIMaxHeightScrollView scrollView = dialog.findViewById(ViewIds.scrollView);
        if (scrollView == null) {
            return;
        }
        // Posted so the check runs after layout, when the scroll view's height has been measured.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView.getHeight() < scrollView.getMaxHeight()) {
                    // While the content is shorter than its max height, the listener consumes
                    // every touch, so the scroll view's own touch handling never runs.
                    scrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        });
    }

}
