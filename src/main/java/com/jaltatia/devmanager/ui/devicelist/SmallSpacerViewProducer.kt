/*
 * Supplies a smaller blank spacer row using the same layout and holder type as
 * LargeSpacerViewProducer. Binding hides the view and sets its height from the 2x spacing
 * dimension.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.devmanager.R
import com.jaltatia.uifoundation.list.viewholder.ViewProducer

internal class SmallSpacerViewProducer : ViewProducer {
    override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
        with(holder.itemView) {
            visibility = View.INVISIBLE
            // The existing layout params are edited in place, so the view needs params already
            // present from inflation.
            layoutParams.height =
                context.resources.getDimensionPixelOffset(R.dimen.dimen_space_2x)
        }
    }

    override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflating against the parent without attaching it gives the view params from the parent,
        // while RecyclerView adds the view itself.
        return DefaultHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_view_only,
                parent,
                false
            )
        )
    }
}
