/*
 * Shows the device's OSD custom labels as a list in which each label can be switched on or off and
 * opened for editing. It reads label strings and enabled flags from OsdInfoViewModel and pairs
 * them by index. It then drops the first pair, which is the channel name, and hands the rest to
 * LabelAdapter. Each row's switch toggles its label through the view model, and its text row opens
 * an editor activity. The list is rebuilt when the view model reports loading or saving as
 * finished, and when the editor returns.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import app.utils.showConfirmDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.LabelItemInfo
import app.binding5.OsdLabelListBinding
import app.bundle.createBundle
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.SettingItemView
import devicesetting.viewmodel.OsdInfoViewModel

class SettingOsdCustomLabelListFragment : BaseDeviceDetailSettingVMFragment<OsdInfoViewModel, OsdLabelListBinding>(false) {

    /**
     * Stays null until initView runs, so a refreshList call before that updates the view model
     * state but shows nothing.
     */
    private var labelAdapter: LabelAdapter?=null
    override fun initVB(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): OsdLabelListBinding = OsdLabelListBinding.inflate(layoutInflater, container, false)

    override fun createViewModel(): OsdInfoViewModel = ViewModelProvider(this).get(OsdInfoViewModel::class.java)

    override fun initData() {
        viewModel.refreshState()
    }

    override fun initView() {
        titleBar.updateLeftImage {
            settingActivity.finish()
        }
            .updateCenterText(getString(StringRes.osd_custom_label_list_title))
            .updateDividerVisibility(View.VISIBLE)
        labelAdapter=LabelAdapter(settingActivity)
        binding?.recyclerView?.let {
            it.layoutManager= LinearLayoutManager(settingActivity,LinearLayoutManager.VERTICAL,false)
            it.adapter=labelAdapter
        }
        // Runs after the adapter is attached, so the first built list reaches the RecyclerView.
        refreshList()
    }

    private fun refreshList(){
        // The state is refreshed before buildLabelItems reads the view model's label lists.
        viewModel.refreshState()
        labelAdapter?.setData(buildLabelItems())
    }


    /**
     * Adapter position 0 is view model entry 1, because the channel name entry is removed; tapping
     * the first row sends index 1. onActivityResult handles the result of request code 5002.
     */
    private fun openLabelEditor(index: Int) {
        val bundle = createBundle(
            "extra_osd_label_index" to (index + 1)
        )
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(),
            this,
            deviceForSetting.deviceID,
            channelId,
            listType,
            5002,
            bundle)
    }

    private fun toggleLabelEnabled(index: Int) {
        // Uses the same +1 offset as openLabelEditor, so the toggled entry matches the tapped row.
        viewModel.toggleCustomLabelLayout(index + 1)
    }

    /**
     * Pairs strings and statuses up to the shorter list. For example, 4 strings and 3 statuses
     * give 3 items; removing the channel name then leaves 2 rows.
     */
    private fun buildLabelItems(): List<LabelItemInfo> {
        val items = ArrayList<LabelItemInfo>()
        val labels = ArrayList<String>()
        val labelStatus = ArrayList<VideoOSDLabelInfo>()
        labels.addAll(viewModel.osdCustomLabelStrList)
        labelStatus.addAll(viewModel.osdCustomLabelInfoList)
        for (index in labels.indices) {
            if (index < labelStatus.size) {
                items.add(
                    LabelItemInfo(
                        enabled = labelStatus[index].enabled,
                        labelStr = labels[index]
                    )
                )
            }
        }
        // The first entry is the channel name, which is not listed as a custom label
        if (items.isNotEmpty()) {
            items.removeAt(0)
        }
        return items
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rebuilds on every result, whatever the request or result code.
        refreshList()
    }
    override fun startObserve() {
        super.startObserve()
        viewModel.loadingStatus.observe(viewLifecycleOwner) {
            // A false value leaves the list as it is; only a finished load or save rebuilds it.
            if (it) {
                refreshList()
            }
        }
        viewModel.saveStatus.observe(viewLifecycleOwner) {
            if (it) {
                refreshList()
            }
        }
        viewModel.multiSensorFailed.observe(viewLifecycleOwner) {
            if (it) {
                // The multi-sensor failure is shown as a confirm dialog, and the list is not
                // refreshed.
                showConfirmDialog(
                    childFragmentManager,
                    "SettingOsdCustomLabelListFragment_dialog"
                )
            }
        }
    }

    override fun needsTitleBar(): Boolean = false
    /**
     * Binds each LabelItemInfo to a switch row and a text row of listitem_osd_custom_label.
     */
    private inner class LabelAdapter(context: Context) : BaseRecyclerAdapter<LabelItemInfo>(context, LayoutRes.listitem_osd_custom_label) {
        override fun convert(viewHolder: BaseRecyclerViewHolder?, position: Int) {
            val item = items[position]
            val switchItem = viewHolder?.getView<SettingItemView>(IdRes.osd_label_switch_item)

            val rightTextItem = viewHolder?.getView<SettingItemView>(IdRes.osd_label_content_item)

            switchItem?.let {
                it.setSingleLineWithSwitchStyle(
                    getString(StringRes.osd_custom_label_item_format, position + 1),
                    item.enabled
                )
                // Any listener from an earlier bind of this recycled view is cleared before this
                // position's listener is set.
                it.clearOnItemViewClickListener()
                it.setOnItemViewClickListener(object : SettingItemView.OnItemViewClickListener {
                    override fun onItemViewClicked(item: SettingItemView) {}
                    override fun onItemSwitchClicked(item: SettingItemView) {
                        // Captures the position at bind time, so the toggle targets the row as it
                        // was bound.
                        toggleLabelEnabled(position)
                    }
                })
            }

            rightTextItem?.let {
                it.setSingleLineWithRightTextStyle(item.labelStr)
                // The content row is hidden while the label is disabled, so a label's text can
                // only be edited while it is enabled.
                it.visibility = if (item.enabled) View.VISIBLE else View.GONE
                it.setOnClickListener {
                    openLabelEditor(position)
                }
            }
        }
    }
}
