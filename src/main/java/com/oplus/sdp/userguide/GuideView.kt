/*
 * A LinearLayout that inflates func_guide_view into itself and finds a ViewPager2 and a page
 * indicator. It attaches a GuideAdapter and a page-change callback that forwards page selection,
 * scroll state and scroll offsets to the indicator. It sizes the indicator's dots to the adapter's
 * item count. adjustHeight lets a caller shrink the pager after layout.
 */
package com.oplus.sdp.userguide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.coui.appcompat.indicator.COUIPageIndicator
import com.oplus.owork.R
import com.oplus.sdp.guide.GuideAdapter

class GuideView(context: Context) :
    LinearLayout(context) {
    var guideViewPager: ViewPager2? = null
    var guideIndicator: COUIPageIndicator? = null

    /**
     * The views must be bound before setupPager reads them.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.func_guide_view, this)
        bindViews(view)
        setupPager()
    }

    fun adjustHeight(bottomIndicatorRemainHeight: Int) {
        guideViewPager?.let { pager ->
            val layoutParams = (pager.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Subtracts from the current height, so each call shrinks the pager further. For
                // example, a height of 600 with an argument of 120 gives 480; a negative argument
                // makes it taller.
                height -= bottomIndicatorRemainHeight
            }
            pager.layoutParams = layoutParams
        }
    }

    fun bindViews(rootView: View) {
        guideViewPager = rootView.findViewById(R.id.view_pager)
        guideIndicator = rootView.findViewById(R.id.cpi)
    }

    fun setupPager() {
        guideViewPager?.let { pager ->
            val adapter = GuideAdapter(false)
            pager.run {
                this.adapter = adapter
                // Keeps one page on each side of the current one built.
                offscreenPageLimit = 1
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    private var lastSelectedPage = -1
                    private var firstSelection = true

                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        guideIndicator?.k0(position)
                        lastSelectedPage = position
                        if (firstSelection) {
                            firstSelection = false
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        guideIndicator?.i0(state)
                        val currentItem = pager.currentItem
                        // Once scrolling settles on the page that was last selected, the marker
                        // resets to -1.
                        if (state == ViewPager2.SCROLL_STATE_IDLE && this.lastSelectedPage == currentItem) {
                            lastSelectedPage = -1
                        }
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                        guideIndicator?.j0(position, positionOffset, positionOffsetPixels)
                    }
                })
            }
        }

        // The dot count comes from the adapter set above, so the pager must be bound and its
        // adapter assigned before this line.
        guideIndicator?.setDotsCount(guideViewPager?.adapter!!.itemCount)
    }
}
