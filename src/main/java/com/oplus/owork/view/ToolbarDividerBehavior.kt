/*
 * Drives a toolbar divider from the vertical scroll position of the list under an AppBarLayout.
 * Both the nested-scroll start and the state restore capture the scrolling target and the divider
 * view, then register this behavior as the target's scroll-change listener, so each scroll calls
 * updateDivider. updateDivider measures how far the first item has moved past the list's top
 * padding and turns that into the divider's alpha and side margins. The target's id is saved with
 * the app bar state, so the link can be rebuilt after recreation.
 */
package com.oplus.owork.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oplus.owork.OWorkApplication
import com.oplus.owork.R
import com.oplus.owork.compat.FeatureCompat
import kotlin.math.min

class ToolbarDividerBehavior(context: Context, attrs: AttributeSet?) :
    AppBarLayout.Behavior(context, attrs), View.OnScrollChangeListener {

    private val tagLazy: Lazy<String> = lazy {
        this@ToolbarDividerBehavior::class.java.simpleName
    }
    /**
     * The scroll target and divider are cached here and replaced at each vertical nested-scroll
     * start or restore.
     */
    private var targetView: View? = null
    private var dividerView: View? = null
    private var targetViewId = -1
    /**
     * A reused screen-position buffer, so scroll callbacks allocate no arrays; each
     * getLocationOnScreen call overwrites it.
     */
    private val location = IntArray(2)

    override fun onRestoreInstanceState(
        parent: CoordinatorLayout,
        appBarLayout: AppBarLayout,
        state: Parcelable
    ) {
        // Any other state type skips the relinking and is passed to super unchanged.
        if (state is com.oplus.owork.view.SavedState) {
            targetView = parent.findViewById(state.targetViewId)
            targetViewId = state.targetViewId
            dividerView = parent.findViewById(R.id.divider_line)
            targetView?.setOnScrollChangeListener(this)
            // Restored views may not be laid out yet, so the divider waits for the target's next
            // layout before measuring positions.
            targetView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so this recomputation happens once; later
                    // updates come only from scroll changes.
                    v.removeOnLayoutChangeListener(this)
                    updateDivider()
                }
            })
        }
        // super only sees the AppBarLayout's own state, which is unwrapped here, with EMPTY_STATE
        // used when none was saved.
        super.onRestoreInstanceState(
            parent,
            appBarLayout,
            if (state is com.oplus.owork.view.SavedState) state.superState ?: AbsSavedState.EMPTY_STATE else state
        )
    }

    /**
     * super may return null, and EMPTY_STATE replaces it so the wrapper always holds a parent
     * state; the behavior is passed in, and restore later reads targetViewId back from the state.
     */
    override fun onSaveInstanceState(parent: CoordinatorLayout, abl: AppBarLayout): Parcelable {
        return com.oplus.owork.view.SavedState(
            super.onSaveInstanceState(parent, abl) ?: AbsSavedState.EMPTY_STATE,
            this
        )
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Only vertical scrolls relink the divider; a horizontal-only nested scroll leaves the
        // previous target in place.
        if (nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL != 0) {
            targetView = target
            targetViewId = targetView?.id ?: -1
            dividerView = child.findViewById(R.id.divider_line)
            targetView?.setOnScrollChangeListener(this)
        }
        // Returning false declines the nested scroll, so this behavior gets no further
        // nested-scroll callbacks for the gesture; it relies on the scroll listener installed
        // above.
        return false
    }

    /**
     * Scroll distance over which the divider fades from 0 to 1, larger on tablets.
     */
    private fun getFadeDistance(): Int {
        return if (FeatureCompat.sIsTablet) {
            OWorkApplication.helper.getAppContext().resources.getDimensionPixelOffset(R.dimen.dp15)
        } else {
            OWorkApplication.helper.getAppContext().resources.getDimensionPixelOffset(R.dimen.dp10)
        }
    }

    /**
     * Scroll distance over which the divider margins shrink from the toolbar height to 0, larger
     * on tablets.
     */
    private fun getCollapseDistance(): Int {
        return if (FeatureCompat.sIsTablet) {
            OWorkApplication.helper.getAppContext().resources.getDimensionPixelOffset(R.dimen.dp30)
        } else {
            OWorkApplication.helper.getAppContext().resources.getDimensionPixelOffset(R.dimen.dp25)
        }
    }

    /**
     * Side margin the divider has when the list is at its top.
     */
    private fun getToolbarHeight(): Int {
        return OWorkApplication.helper.getAppContext().resources.getDimensionPixelOffset(R.dimen.toolbar_height)
    }

    // Fades the divider in and narrows its side margins as the first item scrolls under the toolbar.
    private fun updateDivider() {
        val divider = dividerView ?: return
        // A target that is not a ViewGroup has no items to measure, so the divider is hidden.
        val recyclerView = targetView as? ViewGroup ?: run {
            divider.alpha = 0f
            return
        }
        if (recyclerView.childCount <= 0) {
            divider.alpha = 0f
            return
        }
        // For a RecyclerView only the holder really bound to adapter item 0 counts; if item 0 is
        // not laid out, the result is null.
        val firstItemView: View? = if (recyclerView is RecyclerView) {
            recyclerView.findViewHolderForLayoutPosition(0)
                ?.let {
                    if (it.bindingAdapterPosition == 0) it else null
                }?.itemView
        } else {
            if (recyclerView.childCount <= 0) {
                null
            } else {
                // Other ViewGroups use their first visible child as the first item.
                var firstVisibleChild: View? = null
                for (i in 0 until recyclerView.childCount) {
                    if (recyclerView.getChildAt(i).visibility == View.VISIBLE) {
                        firstVisibleChild = recyclerView.getChildAt(i)
                        break
                    }
                }
                firstVisibleChild
            }
        }
        val visibleTopDistance: Int
        // With no first item, the list counts as scrolled far enough: alpha becomes 1 and margins
        // 0.
        if (firstItemView == null) {
            visibleTopDistance = getCollapseDistance()
        } else {
            firstItemView.getLocationOnScreen(location)
            // itemTop includes the item's top margin, so an unscrolled item sits exactly at the
            // list's padded top.
            val itemTop = location[1] - ((firstItemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            recyclerView.getLocationOnScreen(location)
            // Distance the first item has moved up past the list's padded top; 0 at rest, growing
            // as the list scrolls up.
            visibleTopDistance = location[1] + recyclerView.paddingTop - itemTop
        }
        // Example: with a fade distance of 30px and visibleTopDistance 15, alpha is 15/30 = 0.5;
        // from 30 up it stays 1.
        divider.alpha =
            min(visibleTopDistance, getFadeDistance()) * 1F / getFadeDistance()

        val validVisibleTopDistance = min(visibleTopDistance, getCollapseDistance())
        // Example: toolbar 168px, collapse 75px, distance 15 gives (168 * (1 - 15/75)).toInt() =
        // 134; at 75 or more the margin is 0.
        val marginDivider = (getToolbarHeight() * (1 - 1f * validVisibleTopDistance / getCollapseDistance())).toInt()
        val dividerLayoutParams = divider.layoutParams as ViewGroup.MarginLayoutParams
        dividerLayoutParams.rightMargin = marginDivider
        dividerLayoutParams.leftMargin = marginDivider
        // Reassigning layoutParams makes the divider lay out again with the new margins.
        divider.layoutParams = dividerLayoutParams
    }

    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        updateDivider()
    }

    fun getTargetViewId(): Int {
        return targetViewId
    }
}
