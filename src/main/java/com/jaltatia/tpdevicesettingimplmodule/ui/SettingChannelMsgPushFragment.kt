/*
 * Lists the device's channels, one row each, for setting up message push: a switch, plus rows for
 * the push plan, the notification way and the push interval, which show only while push is on for
 * that channel. The channels come from the setting activity's refreshed device and are stored in
 * the view model. initData fills channelIndexes and asks the view model to sync the switches, and
 * startObserve rebinds the whole list once successLiveData reports true. Each row reads its state
 * from SettingManagerContext whenever it is bound. After a toggle or an interval save, the view
 * model posts a row position, and only that row is redrawn, with payload 1 or 2. The plan and way
 * rows open DeviceSettingModifyActivity, and onActivityResult reloads the channels when the user
 * comes back.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import com.jaltatia.util.TPViewUtils

import app.binding5.FragmentSettingApplyToOtherChannelsBinding

import app.devicesetting.DeviceSettingHelper

import devicesetting.viewmodel.CloudChannelSettingViewModel

class SettingChannelMsgPushFragment : BaseDeviceDetailSettingVMFragment<CloudChannelSettingViewModel, FragmentSettingApplyToOtherChannelsBinding>(false) {
    companion object

    /**
     * Stays null until initData runs. initView attaches whatever value it holds at that moment,
     * and the ?. calls elsewhere do nothing while it is null.
     */
    private var channelAdapter: ChannelAdapter? = null
    /**
     * The host's pull-to-refresh: the channels' sync of initData again, with the refresh
     * indicator instead of the loading dialog.
     */
    override fun refreshData() {
        super.refreshData()
        viewModel.syncChannelSwitches(false)
    }

    fun initTitleBar() {
        titleBar.updateCenterText(getString(R.string.device_setting_channel_msg_push))
        titleBar.updateLeftImage(R.drawable.common_ic_titlebar_back_dark) {
            // Back closes the whole hosting activity; it does not just pop this fragment.
            settingActivity.finish()
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingApplyToOtherChannelsBinding {
        return FragmentSettingApplyToOtherChannelsBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): CloudChannelSettingViewModel =
        ViewModelProvider(this).get(CloudChannelSettingViewModel::class.java)

    override fun initData() {
        viewModel.channels = settingActivity.refreshDeviceForSetting().channelList
        channelAdapter = ChannelAdapter(settingActivity, R.layout.setting_fragment_channel_msg_push_item)
        // Appends each channel ID in the same order as channels; the list is not cleared first.
        viewModel.channels.forEach {
            viewModel.channelIndexes.add(it.getChannelID())
        }
        // The first sync passes true, unlike the false that refreshData passes.
        viewModel.syncChannelSwitches(true)
    }

    override fun initView() {
        initTitleBar()
        binding?.let {
            it.recyclerView?.apply {
                adapter = channelAdapter
                layoutManager = LinearLayoutManager(settingActivity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request and result code, so coming back from either the plan page (201)
        // or the way page (207) reloads every row.
        viewModel.channels = settingActivity.refreshDeviceForSetting().channelList
        channelAdapter?.setData(viewModel.channels)
    }

    override fun startObserve() {
        super.startObserve()
        // A false value leaves the list as it is; rows are replaced only after a successful sync.
        viewModel.successLiveData.observe(viewLifecycleOwner) {
            if (it) {
                channelAdapter?.setData(viewModel.channels)
            }
        }
        viewModel.toggleLiveData.observe(viewLifecycleOwner) {
            // The emitted value is an adapter position. Payload 1 sends it to the partial bind,
            // which redraws only the switch and the detail rows' visibility.
            channelAdapter?.notifyItemChanged(it, 1)
        }
        viewModel.limitLiveData.observe(viewLifecycleOwner) {
            // Payload 2 makes the partial bind refresh only the interval text and its subtitle.
            channelAdapter?.notifyItemChanged(it, 2)
        }
    }

    /**
     * Declared inner so the rows can reach the fragment's viewModel, settingActivity and
     * getString.
     */
    inner class ChannelAdapter(context: Context, @LayoutRes itemLayoutResId: Int) :
        BaseRecyclerAdapter<ChannelForSetting>(context, itemLayoutResId) {
        override fun convert(holder: BaseRecyclerViewHolder, i: Int) {
            if (i >= itemCount) {
                return
            }
            val channelId = items[i].getChannelID()
            // The switch state comes from SettingManagerContext and not from the channel bean, so
            // a rebind picks up changes that were saved elsewhere.
            val isSwitchChecked = SettingManagerContext.isMsgPushOn(channelId)
            val itemVisibility = if (isSwitchChecked) View.VISIBLE else View.GONE
            val title = holder.getView(R.id.item_channel_name_tv) as TextView
            val subTitle = holder.getView(R.id.sub_title) as TextView
            val switch = holder.getView(R.id.item_switch) as AnimationSwitch
            val subTitleLayout = holder.getView(R.id.sub_title_layout) as RelativeLayout
            val pushTypeItem = holder.getView(R.id.way_item) as SettingItemView
            val pushStrategyItem = holder.getView(R.id.interval_item) as SettingItemView
            TPViewUtils.setText(title, items[i].getAlias())
            switch.initAnimationSwitch(isSwitchChecked)
            switch.setOnClickListener {
                // The position is read when the click happens instead of using the bound i,
                // because the row may have moved since it was bound. NO_POSITION shows up while
                // the row is being removed or changed.
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION && position < itemCount) {
                    viewModel.toggleChannelSwitch(position, items[position].getChannelID())
                }
            }
            TPViewUtils.setVisibility(itemVisibility, subTitleLayout)
            // If the plan exists and isPlanEnable is true, the text is built from its start time,
            // end time and weekdays. A disabled plan or a null plan both fall through to the
            // no-alert text.
            TPViewUtils.setText(subTitle,
                when(SettingManagerContext.getChannelMsgPushPlan(channelId)?.isPlanEnable){
                    true -> getString(
                        R.string.common_period_week_desc,
                        SettingManagerContext.getChannelMsgPushPlan(channelId)?.getStartTimeString(settingActivity),
                        SettingManagerContext.getChannelMsgPushPlan(channelId)?.getEndTimeString(settingActivity),
                        SettingManagerContext.getChannelMsgPushPlan(channelId)?.getWeekdaysString(settingActivity)
                    )
                    else -> getString(R.string.common_push_time_interval_no_alert)
                }
            )
            subTitleLayout.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION && position < itemCount) {
                    val pushBundle = Bundle()
                    // The selected channel travels in the bundle, while the slot argument stays
                    // the fragment's channelId. The way page (207) instead passes the row's
                    // channel ID as the slot.
                    pushBundle.putInt("setting_channel_msg_push_selected_channel", items[position].getChannelID())
                    pushBundle.putInt("setting_page_type", 0)
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this@SettingChannelMsgPushFragment, deviceForSetting.deviceID, this@SettingChannelMsgPushFragment.channelId, listType, 201, pushBundle)
                }
            }
            TPViewUtils.setVisibility(itemVisibility, pushTypeItem)
            pushTypeItem.updateRightTv(buildNotificationWayText(channelId))
            pushTypeItem.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION && position < itemCount) {
                    val pushBundle = Bundle()
                    pushBundle.putInt("setting_notification_way_flag", 5)
                    // Unlike the plan row, this call passes the clicked row's channel ID as the
                    // channel argument, with request code 207.
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity,
                        this@SettingChannelMsgPushFragment, deviceForSetting.deviceID,
                        items[position].getChannelID(), listType,
                        207, pushBundle)
                }
            }
            TPViewUtils.setVisibility(itemVisibility, pushStrategyItem)
            updateIntervalText(pushStrategyItem, channelId)
            pushStrategyItem.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION && position < itemCount) {
                    showIntervalPicker(position, items[position].getChannelID())
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseRecyclerViewHolder {
            return BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
        }

        /**
         * Partial rebind used for notifyItemChanged payloads. With an empty payload list, this
         * overload changes nothing.
         */
        override fun convert(holder: BaseRecyclerViewHolder, i: Int, payloads: MutableList<Any>) {
            if (i >= itemCount) {
                return
            }
            if (payloads.isNotEmpty()) {
                val channelId = items[i].getChannelID()
                val isSwitchChecked = SettingManagerContext.isMsgPushOn(channelId)
                val itemVisibility = if (isSwitchChecked) View.VISIBLE else View.GONE
                with(holder) {
                    val itemSwitch = getView(R.id.item_switch) as AnimationSwitch
                    val subTitleLayout = getView(R.id.sub_title_layout) as RelativeLayout
                    val notificationWayTypeItem = getView(R.id.way_item) as SettingItemView
                    val pushStrategyItem = getView(R.id.interval_item) as SettingItemView
                    // Payload 1: push switch changed; payload 2: push interval changed
                    payloads.forEach {
                        if (it is Int) {
                            if (it == 1) {
                                itemSwitch.initAnimationSwitch(isSwitchChecked)
                                // Applies the same visibility rule as the full bind to all three
                                // detail rows, so switching push off hides them at once.
                                TPViewUtils.setVisibility(itemVisibility, subTitleLayout, notificationWayTypeItem, pushStrategyItem)
                            } else if (it == 2) {
                                updateIntervalText(pushStrategyItem, channelId)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Joins the enabled ways in a fixed order. With sound and notification both on, the result
         * is the sound label, the separator, then the notification label. With only notification
         * on, there is no separator. With neither on, the result is the no-alert label.
         */
        fun buildNotificationWayText(channelId: Int): String {
            val notificationWaysLabel: StringBuilder = StringBuilder()
            val playSound = SettingManagerContext.isPlaySoundEnabled(channelId)
            if (playSound) {
                notificationWaysLabel.append(getString(R.string.setting_notification_way_play_sound))
            }
            val showNotification = SettingManagerContext.isShowNotificationEnabled(channelId)
            if (showNotification) {
                if (notificationWaysLabel.isNotEmpty()) {
                    notificationWaysLabel.append(getString(R.string.common_separator))
                }
                notificationWaysLabel.append(getString(R.string.setting_common_show_notification))
            }
            if (notificationWaysLabel.isEmpty()) {
                notificationWaysLabel.append(getString(R.string.setting_common_no_alert))
            }
            return notificationWaysLabel.toString()
        }

        fun updateIntervalText(pushStrategyItem: SettingItemView, channelId: Int) {
            val currentValueText = DeviceSettingHelper.getMsgPushLimitText(SettingManagerContext.getMsgPushLimitConfig(channelId))
            pushStrategyItem.updateRightTv(currentValueText)
            // Compares against the localized no-limit string returned by getString. When they
            // match, the subtitle is hidden instead of repeating that text.
            if (TextUtils.equals(currentValueText, getString(R.string.common_no_limit_for_time))) {
                pushStrategyItem.setSubTitleTvVisible(false)
            } else {
                pushStrategyItem.setSubTitleTvVisible(true)
                pushStrategyItem.updateSubTitleTv(getString(R.string.setting_common_alert_interval_summary, currentValueText))
            }
        }

        fun showIntervalPicker(position: Int, channelId: Int) {
            // The wheel opens at the position of the current limit text among the default options.
            // If that text is not among the options, indexOf returns -1.
            val knownValues = SettingUtil.getDefaultDurationOptions()
            TPSingleWheelDialog.Builder(settingActivity)
                .add(knownValues, false, knownValues.indexOf(DeviceSettingHelper.getMsgPushLimitText(SettingManagerContext.getMsgPushLimitConfig(channelId)))
                )
                .setOnTitleClickListener(IntervalPickerListener(position, channelId))
                .build()
                .showFromBottom()
        }

        inner class IntervalPickerListener(private val position: Int, private val channelId: Int) :
            TPSingleWheelDialog.OnTitleClickListener {
            override fun onCancelClicked() {}

            override fun onConfirmClicked(label: String) {
                // Starts from the config built with 0 and nulls. A no-limit label, or a label that
                // does not parse to a positive number, keeps this value.
                var limitConfig = CloudMsgPushLimitConfig(0, null, null)
                if (!TextUtils.equals(label, getString(R.string.common_no_limit_for_time))) {
                    // Removes the unit suffix before parsing. For example, a label of 10 followed
                    // by the unit becomes 10, which builds the config with 1, 10, 1.
                    val value = label.replace("分钟", "").toIntSafe()
                    if (value > 0) {
                        limitConfig = CloudMsgPushLimitConfig(1, value, 1)
                    }
                }
                viewModel.saveCloudPushLimit(position, channelId, limitConfig)
            }
        }
    }
}
