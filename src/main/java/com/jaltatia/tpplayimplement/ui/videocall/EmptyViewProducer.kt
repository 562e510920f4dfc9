/*
 * Supplies the history list's empty-state row by inflating the empty-history layout into a plain
 * holder.
 */
package com.jaltatia.tpplayimplement.ui.videocall

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.layout as LayoutIds
import com.jaltatia.uifoundation.list.viewholder.ViewProducer

internal class EmptyViewProducer : ViewProducer {
    override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewProducer.DefaultFootViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(LayoutIds.layout_video_call_history_empty, parent, false)
        )
    }

    /**
     * Binding does nothing, so the row shows the layout exactly as inflated.
     */
    override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
    }
}
