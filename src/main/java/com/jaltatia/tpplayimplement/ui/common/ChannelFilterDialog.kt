/*
 * Shows channelDataList in a vertical RecyclerView, one row per item labelled with its name.
 * Tapping a row hands the item and the dialog itself to onItemClickListener, which decides whether
 * to dismiss, while the cancel text view dismisses directly. Each visibility-related lifecycle
 * callback reports to TrackProxy before calling super.
 */
package com.jaltatia.tpplayimplement.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter

import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds

import app.track.TrackProxy

import feature.NamedValue

class ChannelFilterDialog<T : NamedValue>(
    val channelDataList: ArrayList<T>,
    val onItemClickListener: (data: T, dialog: ChannelFilterDialog<T>) -> Unit
) : CustomLayoutDialog() {

    //通道列表适配器
    inner class ChannelAdapter : BaseRecyclerViewAdapter<ChannelViewHolder>() {

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(LayoutIds.listitem_channel_filter, parent, false)
            return ChannelViewHolder(view)
        }

        /**
         * 子单元布局类型,有几种子单元布局类型,就得复写几次
         */
        override fun getViewType(position: Int): Int {
            return 0
        }

        /**
         * 子单元布局的个数
         */
        override fun getCount(): Int {
            return channelDataList.size
        }

        /**
         * 子单元布局绑定方法, 通过recyclerView的方式来实现
         */
        override fun onBindCustomizeViewHolder(holder: ChannelViewHolder, position: Int) {
            // A position outside the list returns early and leaves the holder with whatever text
            // and click listener it had before.
            val data: T = channelDataList.getOrNull(position) ?: return
            holder.apply {
                textView?.text = data.name
                // The listener is set again on every bind, so a recycled row reports its current
                // item rather than the one it first showed.
                itemView.setOnClickListener {
                    onItemClick(data, it)
                }
            }
        }

        private fun onItemClick(data: T, v: View) {
            // The dialog is passed along so the callback can dismiss it after acting on the
            // choice.
            onItemClickListener(data, this@ChannelFilterDialog)
        }
    }

    //通道列表条目ViewHolder
    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays null if the row layout lacks this id; binding then skips the text but still wires
         * the click.
         */
        private val itemTextView: TextView? = itemView.findViewById(ViewIds.channel_filter_item_tv)
        val textView: TextView?
            get() = itemTextView
    }

    override fun intLayoutId(): Int {
        return LayoutIds.dialog_channel_filter
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // When the fragment is detached, the list gets no adapter and the cancel button gets no
        // listener.
        context ?: return

        view.findViewById<RecyclerView>(ViewIds.channel_filter_recycler_view).let {
            it.adapter = ChannelAdapter()
            it.layoutManager = LinearLayoutManager(it.context)

            view.findViewById<TextView>(ViewIds.channel_filter_cancel_tv)
                .setOnClickListener { v -> dismissDialog(v) }
        }
    }

    private fun dismissDialog(v: View) {
        this.dismiss()
    }
}
