/*
 * Shows a read-only list of the devices passed in as a parcelable intent extra. The screen has
 * only a back button and a fixed title. The adapter reuses a selectable device-row layout but
 * hides its checkbox and cover views, and disables each row. Each row shows the device name and an
 * icon, which is looked up from the device list manager for non-channel entries. All setup runs in
 * onCreate after the recovery check, since initView is emptied.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources2.DrawableIds
import com.melsaro.ipc.R.id as ViewIds
import com.melsaro.ipc.R.layout as LayoutIds
import app.resources2.ResourceIds
import app.utils.AppRecoveryUtils
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.devmanager.ui.common.BatchModifyPwdDeviceCover
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import devicelist.getDeviceListManager
import databinding.ActivityBatchModifyPwdNotSupportVerificationBinding

class BatchModifyPwdNotSupportVerificationActivity :
    CommonBaseActivity<ActivityBatchModifyPwdNotSupportVerificationBinding>() {
    /**
     * This is built when the activity is constructed, so the adapter exists before onCreate fills
     * it via loadDeviceList.
     */
    private val adapter = NotSupportAdapter(this, LayoutIds.batch_modify_pwd_device_item)
    private var isRedirected: Boolean = false

    override fun createBinding(): ActivityBatchModifyPwdNotSupportVerificationBinding {
        return ActivityBatchModifyPwdNotSupportVerificationBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, none of the layout, data or views below are set up.
        if (AppRecoveryUtils.tryRecoverActivity(this).also { isRedirected = it }) return

        super.onCreate(savedInstanceState)
        // initView is overridden to do nothing, so the layout is set here, before the list
        // and views use the binding.
        setContentView(binding.root)
        loadDeviceList()
        initViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this,isRedirected)) return
        super.onDestroy()
    }

    private fun loadDeviceList() {
        val deviceList =
            intent.getParcelableArrayListExtra<ModifyPwdDeviceBean>("extra_batch_modify_pwd_device_list")
                ?: arrayListOf()
        // A missing extra gives an empty list, so the screen shows no rows.
        adapter.setData(deviceList)
    }

    override fun initView() = Unit

    private fun initViews() {
        setupTitleBar()
        setupRecyclerView()
    }

    private fun setupTitleBar() = with(binding.titleBar) {
        updateLeftImage { finish() }
        updateCenterText(getString(ResourceIds.notSupportVerificationTitle))
        updateDividerVisibility(View.GONE)
    }

    private fun setupRecyclerView() = with(binding.recyclerView) {
        layoutManager = LinearLayoutManager(this@BatchModifyPwdNotSupportVerificationActivity)
        // The qualified receiver is needed: inside with(recyclerView), a bare adapter would refer
        // to the RecyclerView's own property.
        adapter = this@BatchModifyPwdNotSupportVerificationActivity.adapter
    }

    inner class NotSupportAdapter(context: Context, layoutRes: Int) :
        BaseRecyclerAdapter<ModifyPwdDeviceBean>(
            context,
            layoutRes
        ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseRecyclerViewHolder {
            return BaseRecyclerViewHolder(
                LayoutInflater.from(context).inflate(layoutRes, parent, false)
            )
        }

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            // Guards against a position past the current data; such a row is left unbound.
            if (position >= itemCount) return
            val item = items[position]
            val selectCb = holder.getView(ViewIds.batch_modify_pwd_device_selector_cb) as CheckBox
            val cloudDeviceCover =
                holder.getView(ViewIds.batch_modify_pwd_device_cover) as BatchModifyPwdDeviceCover
            val cloudChannelCover =
                holder.getView(ViewIds.batch_modify_pwd_channel_cover) as ChannelCover
            val leftIllustrationIv =
                holder.getView(ViewIds.batch_modify_pwd_device_left_illustration_iv) as ImageView
            val deviceNameTv = holder.getView(ViewIds.batch_modify_pwd_device_name_tv) as TextView
            val deviceLayout = holder.getView<View>(ViewIds.batch_modify_pwd_device_layout)

            // Only the name and left icon are shown. The checkbox and both cover views are hidden,
            // so a reused row never shows selection state.
            TPViewUtils.setVisibility(View.VISIBLE, deviceNameTv, leftIllustrationIv)
            TPViewUtils.setVisibility(
                View.GONE,
                selectCb,
                cloudDeviceCover,
                cloudChannelCover
            )
            TPViewUtils.setText(deviceNameTv, item.deviceName)
            // Long names wrap to at most two lines.
            deviceNameTv.maxLines = 2
            // Disabling the row layout keeps these entries non-interactive.
            deviceLayout.isEnabled = false
            setDeviceIcon(item, leftIllustrationIv)
        }

        private fun setDeviceIcon(deviceBean: ModifyPwdDeviceBean, icon: ImageView) {
            // Channel entries always get the default icon, without a lookup.
            if (deviceBean.isChannel) {
                icon.setImageResource(DrawableIds.deviceIconDefault)
            } else {
                // The device is found by its cloud ID, channel ID and list type from the bean.
                val deviceForList = getDeviceListManager().getDeviceByChannel(
                    deviceBean.cloudDeviceID,
                    deviceBean.channelID,
                    deviceBean.listType,
                )
                // Checks run in order, and the first match wins. A device that is both a robot and
                // a doorbell gets the robot icon. Only devices matching none of the five checks
                // get the default icon.
                when {
                    deviceForList.isRobot() -> {
                        icon.setImageResource(DrawableIds.deviceIconRobot)
                    }

                    deviceForList.isCameraDisplay -> {
                        icon.setImageResource(DrawableIds.deviceIconCameraDisplay)
                    }

                    deviceForList.isStrictNVRDevice -> {
                        icon.setImageResource(DrawableIds.deviceIconNvr)
                    }

                    deviceForList.getSubType() == 4 -> {
                        icon.setImageResource(DrawableIds.deviceIconSubType4)
                    }

                    deviceForList.isDoorbellDevice -> {
                        icon.setImageResource(DrawableIds.deviceIconDoorbell)
                    }

                    else -> {
                        icon.setImageResource(DrawableIds.deviceIconDefault)
                    }
                }
            }
        }
    }

    companion object {
        fun start(activity: Activity, deviceList: ArrayList<ModifyPwdDeviceBean>) {
            activity.startActivity(
                Intent(
                    activity,
                    BatchModifyPwdNotSupportVerificationActivity::class.java
                ).apply {
                    putExtra(
                        "extra_batch_modify_pwd_device_list",
                        deviceList
                    )
                })
        }
    }
}
