/*
 * Feeds a RecyclerView with guide pages. Each page shows the title, description and drawable at
 * its position, taken from two string arrays and a fixed list of four images. The item count
 * follows the titles array, so the other two sources must have at least as many entries.
 * useLargeLayout is fixed at construction and acts in two places: onCreateViewHolder chooses the
 * item layout with it, and onBindViewHolder also moves the image down by a dimension resource when
 * it is set.
 */
package com.oplus.sdp.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.owork.R
import com.oplus.sdp.util.ResourceUtils
import com.oplus.sdp.widget.TextViewUtils

class GuideAdapter(private val useLargeLayout: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both arrays are read once when the adapter is constructed; later resource changes are not
     * picked up by this instance.
     */
    private val titles: Array<String> =
        ResourceUtils.getStringArray(R.array.newbie_guide_title)

    private val descriptions: Array<String> =
        ResourceUtils.getStringArray(R.array.newbie_guide_desc)

    /**
     * Indexed by position like the arrays, so a fifth title would make images[4] throw
     * IndexOutOfBoundsException.
     */
    private var images: List<Int> =
        listOf(
            R.drawable.guide_access_file,
            R.drawable.guide_doc,
            R.drawable.guide_file_search,
            R.drawable.guide_cross_device_transfer
        )

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GuideViewHolder
        if (position < titles.size) {
            viewHolder.titleView.text = titles[position]
            viewHolder.summaryView.text = descriptions[position]
            viewHolder.imageView.setImageResource(images[position])
        }
        // The margin is reapplied on every bind; in the small layout the image keeps whatever
        // margin its layout file gives.
        if (useLargeLayout) {
            viewHolder.imageView.apply {
                val offset = context.resources.getDimensionPixelOffset(
                    R.dimen.function_guide_image_margin_top
                )
                // The cast requires the image's layout params to be MarginLayoutParams, and
                // assigning them back makes the view request a new layout.
                val margin = layoutParams as ViewGroup.MarginLayoutParams
                margin.topMargin = offset
                layoutParams = margin
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (useLargeLayout) R.layout.guide_item_layout else R.layout.guide_item_small_layout,
            parent,
            false
        )
        return GuideViewHolder(view)
    }

    /**
     * Both item layouts must define page_title, summary and image, or the !! fails when a holder
     * is created.
     */
    private inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.page_title)!!
        val summaryView: TextView = itemView.findViewById(R.id.summary)!!
        val imageView: ImageView = itemView.findViewById(R.id.image)!!

        init {
            itemView.apply {
                // Applied once per holder at creation, not on each bind, so recycled holders keep
                // the adjusted size.
                TextViewUtils.adjustTextSize(titleView, 4)
                TextViewUtils.adjustTextSize(summaryView, 4)
            }
        }
    }
}
