/*
 * Shows up to three channel tabs for a device and reports which channel the user picks. bindData
 * stores the device, the preselected channel and the allowed channel IDs, then calls refreshTabs
 * to rebuild the tabs. Tab i is shown only when the device's i-th channel is in the allowed list
 * and has a label. The whole view stays hidden unless more than one tab is shown. If the
 * preselected channel is not among the shown tabs, the first shown tab is selected and reported to
 * the listener, so set the listener before bindData.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.util.TPViewUtils

class SettingChannelTabSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val tabViews = mutableListOf<TextView>()
    private var device: DeviceForSetting? = null
    private var listener: OnChannelSelectListener? = null

    private var channelIds = arrayListOf<Int>()
    /**
     * Stays -1 until bindData sets it.
     */
    private var selectedChannelId = -1
    /**
     * Tells whether a tab is highlighted during the current refresh; refreshTabs resets it to
     * false at the start.
     */
    private var tabSelected = false

    interface OnChannelSelectListener {
        fun onChannelSelected(channelId: Int)
    }

    fun setListener(listener: OnChannelSelectListener) {
        this.listener = listener
    }

    private fun refreshTabs() {
        tabViews.clear()
        tabViews.add(findViewById(R.id.tab_1))
        tabViews.add(findViewById(R.id.tab_2))
        tabViews.add(findViewById(R.id.tab_3))
        tabSelected = false
        tabViews.forEach {
            it.isSelected = false
            it.typeface = Typeface.DEFAULT
            TPViewUtils.setVisibility(View.GONE, it)
        }
        var firstIndex: Int = 0
        var firstChannelId: Int = -1
        var availableCount = 0
        // Device channels past the third index get no tab.
        for ((index, channelId) in device?.channelIdList.orEmpty().withIndex()) {
            if (index < tabViews.size) {
                val tabView = tabViews[index]
                device?.channelTabStringList.orEmpty()?.let {
                    if (it.size > index && channelIds.contains(channelId)) {
                        TPViewUtils.setVisibility(View.VISIBLE, tabView)
                        tabView.text = it[index]
                        ++availableCount
                        if (firstChannelId == -1) {
                            firstIndex = index
                            firstChannelId = channelId
                        }
                        if (selectedChannelId == channelId && !tabSelected) {
                            tabView.isSelected = true
                            tabView.typeface = Typeface.DEFAULT_BOLD
                            tabSelected = true
                        }
                    }
                }
                // Hidden tabs also get a listener, but a GONE view cannot be clicked.
                tabView.setOnClickListener {
                    selectTab(index, channelId)
                }

            }
        }
        TPViewUtils.setVisibility (
            if (availableCount > 1) View.VISIBLE else View.GONE,
            this@SettingChannelTabSelectView
        )
        // Example: if only the channels at index 1 and 2 are shown and neither is preselected, tab
        // 1 is selected and its channel reported. If only one tab is shown, the view hides and
        // nothing is reported.
        if (availableCount > 1 && !tabSelected) {
            selectTab(firstIndex, firstChannelId)
        }
    }

    fun bindData(deviceBean: DeviceForSetting, selectedChannelId: Int, channelIdList: ArrayList<Int>) {
        this.device = deviceBean
        this.selectedChannelId = selectedChannelId
        this.channelIds = channelIdList
        refreshTabs()
    }

    private fun selectTab(index: Int, channelId: Int) {
        // Highlights by index across all three tabs and leaves the rest plain, then reports the
        // chosen channel ID.
        tabViews.forEachIndexed { currentIndex, tabView ->
            run {
                tabView.isSelected = index == currentIndex
                tabView.typeface = if (index == currentIndex) Typeface.DEFAULT_BOLD else
                    Typeface.DEFAULT
            }
        }
        tabSelected = true
        listener?.onChannelSelected(channelId)
    }

    init {
        // Attaches the layout to this view, so the findViewById calls in refreshTabs find the
        // three tabs as its children.
        LayoutInflater.from(context).inflate(R.layout.channel_select_view, this, true)
    }
}
