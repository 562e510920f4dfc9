/*
 * Supplies a blank spacer row for the device list. Creating a holder inflates a plain view layout
 * into a DefaultHeaderViewHolder, and binding hides that view and sets its height from the 3x
 * spacing dimension.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.devmanager.R
import com.jaltatia.uifoundation.list.viewholder.ViewProducer

internal class LargeSpacerViewProducer : ViewProducer {
    override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
        with(holder.itemView) {
            // INVISIBLE rather than GONE, so the row still takes up its height as empty space.
            visibility = View.INVISIBLE
            layoutParams.height =
                context.resources.getDimensionPixelOffset(R.dimen.dimen_space_3x)
        }
    }

    override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DefaultHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_view_only,
                parent,
                false
            )
        )
    }
}
