/*
 * Dialog that lists the given channels, each with a switch for its LED state. When the view is
 * created, it builds one status entry per channel ID from SettingManagerContext and the device's
 * tab names, and passes the list to the adapter. Tapping a row only reports the requested new
 * state to the listener. The list itself changes when the caller calls toggleChannel, which flips
 * that entry and resets the adapter data. Show, hide and visibility changes are reported to
 * TrackProxy.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.ChannelLedStatusInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.track.TrackProxy

/**
 * channelIdList sets the row order, so row position i stands for channel channelIdList[i].
 */
class SettingDeviceConcerningLEDSwitchDialog(private val deviceBean: DeviceForSetting, private val channelIdList: ArrayList<Int>) : CustomLayoutDialog() {

    private var channelRecyclerView: RecyclerView? = null

    private var cancelButton: TextView? = null

    private var adapter: LedChannelAdapter? = null

    private var listener: LedSwitchListener? = null

    private var channelStatusList: List<ChannelLedStatusInfo> = ArrayList()

    override fun intLayoutId(): Int {
        return LayoutRes.dialog_led_switch
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Uses the application's base context when the dialog has no context yet.
        adapter = LedChannelAdapter(context ?: BaseApplication.BASEINSTANCE.baseContext, LayoutRes.item_led_channel)
        channelStatusList = buildChannelStatusList()
        adapter?.setData(channelStatusList)

        channelRecyclerView = view?.findViewById(IdRes.led_channel_recycler_view)
        channelRecyclerView?.adapter = adapter
        channelRecyclerView?.layoutManager = LinearLayoutManager(channelRecyclerView?.context)

        cancelButton = view?.findViewById(IdRes.led_cancel_tv)
        cancelButton?.setOnClickListener { this.dismiss() }

        return view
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

    private fun buildChannelStatusList(): List<ChannelLedStatusInfo> {
        return channelIdList.map {
            // Each channel ID indexes channelTabStringList; an ID past the end of that list gets
            // an empty name.
            ChannelLedStatusInfo(SettingManagerContext.isChannelLedEnabled(it), deviceBean.channelTabStringList.getOrNull(it) ?: "")
        }
    }

    fun toggleChannel(position: Int) {
        // Positions outside the list are ignored. Otherwise the entry's enable flag is flipped and
        // the whole list is handed back to the adapter to redraw.
        if (position in channelStatusList.indices) {
            channelStatusList[position].apply {
                enable = !enable
            }
            adapter?.setData(channelStatusList)
        }
    }

    private inner class LedChannelAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<ChannelLedStatusInfo>(context, layoutId) {

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            holder.getView<TextView>(IdRes.led_channel_name_tv).text = items[position].channelName
            val animationSwitch: AnimationSwitch = holder.getView(IdRes.led_status_switch)
            val isEnabled = items[position].enable
            // Each bind animates the switch to the stored state.
            animationSwitch.startSwitchAnimation(isEnabled)
            holder.itemView.setOnClickListener {
                // isEnabled is captured at bind time, so the listener receives the opposite of the
                // state shown when the row was bound. With no listener set, a tap does nothing.
                listener?.onChannelSwitchChanged(position, !isEnabled)
            }
        }
    }

    /**
     * A listener must be set before row taps have any effect.
     */
    fun setListener(listener: LedSwitchListener) {
        this.listener = listener
    }

    interface LedSwitchListener {
        fun onChannelSwitchChanged(channelPosition: Int, checked: Boolean)
    }

}
