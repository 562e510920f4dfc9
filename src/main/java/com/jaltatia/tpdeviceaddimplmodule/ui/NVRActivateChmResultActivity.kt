/*
 * Shows the outcome of activating a chosen set of NVR channels, split into a failed tab and a
 * succeeded tab, and lets the user pick failed channels and retry them. start packs the device id,
 * list type, channel id, the chosen channel beans (inside a nested Bundle) and the password into
 * the Intent, and initData2 copies them into NvrActivateViewModel and starts activation. Two
 * LiveData values drive the screen: resultState picks which list the adapter shows and which tab
 * is highlighted, and pageState mirrors the select-all checkbox and the retry button. The adapter
 * keeps selection flags on the beans themselves and reports the overall selection back through
 * setPageState, while the title-bar action refreshes the device list and opens a live preview.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import binding.DeviceSettingHelper
import app.common.HomeTab
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.deviceadd.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRActivateChmBean
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import device.add.NvrActivateViewModel
import androidx.core.content.ContextCompat

class NVRActivateChmResultActivity : BaseVMActivity<NvrActivateViewModel, DeviceSettingHelper>(false) {

    companion object {
        /**
         * The channel list travels inside its own Bundle under a separate key, so the key names
         * here must match the ones initData2 reads back with getBundleExtra and
         * getParcelableArrayList.
         */
        fun start(
            activity: Activity, deviceId: Long, listType: Int, channelId: Int,
            selectedChmList: ArrayList<NVRActivateChmBean>, activatePwd: String
        ) {
            val intent = Intent(activity, NVRActivateChmResultActivity::class.java)

            val bundle = Bundle()
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            bundle.putParcelableArrayList("extra_nvr_activate_chm_list", selectedChmList)
            intent.putExtra("extra_nvr_activate_chm_list_bundle", bundle)
            intent.putExtra("extra_nvr_activate_chm_pwd", activatePwd)
            activity.startActivity(intent)
        }
    }

    /**
     * Created in initData2. The RecyclerView gets whatever this holds when initRecyclerView runs,
     * and every other use goes through a null-safe call.
     */
    private var adapter: SelectableChmAdapter? = null

    // Set when creation was intercepted, so destruction can be handled the same way
    private var recreateIntercepted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When creation is intercepted, super.onCreate is skipped, and the flag is handed to
        // restoreActivityState so teardown matches.
        recreateIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (recreateIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Gets the flag recorded in onCreate, and when restoreActivityState returns true,
     * super.onDestroy is skipped just as super.onCreate was.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recreateIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecyclerView()
        setClickListeners()
    }

    override fun createBinding() = DeviceSettingHelper.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this)[NvrActivateViewModel::class.java]

    override fun initData2(savedInstanceState: Bundle?) {
        // Missing extras fall back to -1 for the device id, 0 for the list type and -1 for the
        // channel id.
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1L)
        // The list type is kept in channelNo and the channel id in state, and startPlayback reads
        // them back under those names.
        viewModel.channelNo = intent.getIntExtra("extra_list_type", 0)
        viewModel.state = intent.getIntExtra("extra_channel_id", -1)

        // A missing bundle or list becomes an empty list rather than null.
        viewModel.setChannelList(intent.getBundleExtra("extra_nvr_activate_chm_list_bundle")?.getParcelableArrayList<NVRActivateChmBean>("extra_nvr_activate_chm_list") ?: ArrayList())
        viewModel.tip = intent.getStringExtra("extra_nvr_activate_chm_pwd") ?: ""
        // Activation starts at once with the ids of every channel passed in, plus the stored
        // password, but only if channelList already holds a value at this point.
        viewModel.channelList.value?.let { viewModel.activateChannels(viewModel.toChannelIdArray(it), viewModel.tip) }

        adapter = SelectableChmAdapter(this, LayoutRes.listitem_nvr_activate_chm_result)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // A resultState of 0 shows the failed tab and 1 shows the succeeded tab. The adapter is
        // redrawn because its data may have been swapped.
        viewModel.resultState.observe(this) {
            updateTabState(it)
            adapter?.notifyDataSetChanged()
        }
        viewModel.pageState.observe(this) {
            // A pageState of 1 means every failed channel is selected. Retry is disabled only when
            // pageState is exactly 0, so a null state leaves it enabled.
            binding.selectAllCb.setChecked(it == 1)
            binding.retryBtn.setEnabled(it == null || it != 0)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            binding.failTabTv -> viewModel.setResultState(0)
            binding.successTabTv -> viewModel.setResultState(1)
            binding.selectAllLayout -> {
                // The fail list is rebuilt through buildChannelList first, then pageState flips:
                // any value other than 1 becomes 1, and 1 becomes 0. For example, a partial
                // selection (2) goes to 1, and a second tap goes to 0.
                viewModel.setFailList(viewModel.buildChannelList(viewModel.failList.value ?: ArrayList()))
                viewModel.setPageState(if (viewModel.pageState.value != 1) 1 else 0)
            }
            binding.retryBtn -> {
                // pageState is set to 0 before retrying, which disables the retry button through
                // the observer. Then only the current fail list's ids are sent for activation
                // again.
                viewModel.setPageState(0)
                viewModel.failList.value?.let { viewModel.activateChannels(viewModel.toChannelIdArray(it), viewModel.tip) }
            }
        }
    }

    private fun initTitleBar() {
        binding.titleBar.run {
            updateLeftImage(0,null)

            updateCenterText(getString(StringRes.nvr_activate_chm_result_title), true, 0, null)

            // The right-hand title action leaves this screen by opening the live preview.
            updateRightText(getString(StringRes.nvr_activate_chm_result_action), ContextCompat.getColor(this@NVRActivateChmResultActivity, ColorRes.text_title_bar_action)) {
                startPlayback()
            }
            updateDividerVisibility(View.GONE)
        }
    }

    private fun initRecyclerView() {
        binding.channelRv.apply {
            layoutManager = LinearLayoutManager(this@NVRActivateChmResultActivity)
            adapter = this@NVRActivateChmResultActivity.adapter
        }
    }

    private fun setClickListeners() {
        binding.run { TPViewUtils.setOnClickListenerTo(this@NVRActivateChmResultActivity, failTabTv, successTabTv, selectAllLayout, retryBtn) }
    }

    private fun startPlayback() {
        // Refreshes the Home tab's device list for this list type before the preview opens.
        ServiceLocator.getDeviceListService().refreshDeviceListByTab(viewModel.channelNo,
            HomeTab.Home
        )
        val videoConfigureBean = VideoConfigureBean()
        val deviceForList = viewModel.device
        // A list type of 1 turns sharing off in the video config and passes an empty list id.
        // Every other list type passes "0".
        val defaultListID = if (viewModel.channelNo == 1) {
            videoConfigureBean.setSupportShare(false)
            ""
        } else "0"
        // Opens a preview for this single device, using the channel id kept in viewModel.state and
        // the same list type.
        ServiceLocator.getPlayService().startPreviewActivityClearTop(
            this, arrayOf(deviceForList.devID), intArrayOf(viewModel.state),
            arrayOf(defaultListID), viewModel.channelNo , videoConfigureBean, false
        )
    }

    /**
     * Only states 0 and 1 load data. Any other value leaves the adapter's data and the tab
     * selection untouched, but hides the list and shows the empty view, because data is empty.
     */
    private fun updateTabState(state: Int) {
        val data: List<NVRActivateChmBean> = when (state) {
            0 -> {
                binding.failTabTv.isSelected = true
                binding.successTabTv.isSelected = false
                // The adapter may receive null, while the local list uses an empty list instead so
                // the visibility checks below stay valid.
                adapter?.setData(viewModel.failList.value)
                val list = viewModel.failList.value ?: mutableListOf()
                binding.listTitleTv.text = getString(StringRes.nvr_activate_chm_fail_list_title)
                list
            }
            1 -> {
                binding.failTabTv.isSelected = false
                binding.successTabTv.isSelected = true
                adapter?.setData(viewModel.successChannels.value)
                val list = viewModel.successChannels.value ?: mutableListOf()
                binding.listTitleTv.text = getString(StringRes.nvr_activate_chm_success_list_title)
                list
            }
            else -> mutableListOf()
        }

        // Select-all and retry appear only on the failed tab, and only when it has entries. The
        // list and the empty view always show opposite to each other.
        TPViewUtils.setVisibility(if (state == 0 && data.isNotEmpty()) View.VISIBLE else View.GONE, binding.selectAllLayout, binding.retryBtn)
        TPViewUtils.setVisibility(if (data.isNotEmpty())  View.VISIBLE else View.GONE, binding.channelRv)
        TPViewUtils.setVisibility(if (data.isNotEmpty()) View.GONE else View.VISIBLE, binding.emptyView)
    }

    /**
     * Binds one failed or succeeded channel per row, with a checkbox for selecting it and a status
     * label.
     */
    inner class SelectableChmAdapter(context: Context, layoutId: Int)
        : BaseRecyclerAdapter<NVRActivateChmBean>(context, layoutId) {

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val item = items[position]
            // Alias and IP come from the view model's channel lookup by id. If no bean is found,
            // both show as blank.
            val channelBean = viewModel.getChannelBean(item.channelId)

            val cb = holder.getView(IdRes.nvr_chm_selected_cb) as CheckBox
            val tvName = holder.getView(IdRes.nvr_chm_title_tv) as TextView
            val tvId = holder.getView(IdRes.nvr_chm_sub_title_tv) as TextView
            val tvState = holder.getView(IdRes.nvr_chm_status_tv) as TextView

            cb.isChecked = item.isSelected
            // Channels that succeeded (status 1) hide the checkbox, so they can only be toggled by
            // tapping the row.
            cb.visibility = if (item.status==1) View.GONE else View.VISIBLE
            tvName.text = channelBean?.getAlias() ?: ""
            tvId.text = channelBean?.getIp() ?: ""

            bindStatus(item.status, tvState)
            holder.itemView.setOnClickListener { onItemClicked(item, this@SelectableChmAdapter, this@NVRActivateChmResultActivity, it) }
        }

        /**
         * Flips the item's flag first, then recomputes the aggregate selection so pageState
         * matches the new state. For example, with 3 failed channels and 2 selected, tapping the
         * third gives a count of 3, which equals the size, so pageState becomes 1.
         */
        private fun onItemClicked(item: NVRActivateChmBean, adapter: SelectableChmAdapter, activity: NVRActivateChmResultActivity, v: View) {
            if (!item.isSelected) {
                item.isSelected = true
                if (adapter.getSelectionState() == 1) {
                    activity.viewModel.setPageState(1)
                } else {
                    activity.viewModel.setPageState(2)
                }

            } else {
                item.isSelected = false
                if (adapter.getSelectionState() == 0) {
                    activity.viewModel.setPageState(0)
                } else {
                    activity.viewModel.setPageState(2)
                }
            }
            // Redraws every row so the checkboxes follow the changed flag.
            adapter.notifyDataSetChanged()
        }

        /**
         * Status 0 hides the label, 1 shows the success text in the success colour, and 2 to 4
         * each show their own error text in the error colour. Any other value leaves the recycled
         * label as it was.
         */
        private fun bindStatus(status: Int, tvState: TextView) {
            val context: Context = this@NVRActivateChmResultActivity
            when (status) {
                0 -> tvState.visibility = View.GONE
                1 -> {
                    tvState.visibility = View.VISIBLE
                    tvState.text = getString(StringRes.nvr_chm_status_success)
                    tvState.setTextColor(ContextCompat.getColor(context, ColorRes.text_status_success))
                }
                2 -> {
                    tvState.visibility = View.VISIBLE
                    tvState.text = getString(StringRes.nvr_chm_status_code2_text)
                    tvState.setTextColor(ContextCompat.getColor(context, ColorRes.text_status_error))
                }
                3 -> {
                    tvState.visibility = View.VISIBLE
                    tvState.text = getString(StringRes.nvr_chm_status_code3_text)
                    tvState.setTextColor(ContextCompat.getColor(context, ColorRes.text_status_error))
                }
                4 -> {
                    tvState.visibility = View.VISIBLE
                    tvState.text = getString(StringRes.nvr_chm_status_code4_text)
                    tvState.setTextColor(ContextCompat.getColor(context, ColorRes.text_status_error))
                }
            }
        }

        fun getSelectedCount(): Int {
            // Selected items are counted over the failed channel list, and a null list counts as 0.
            val list = this@NVRActivateChmResultActivity.viewModel.failList.value ?: return 0
            // Counts beans whose isSelected flag is set. These are the same objects that
            // onItemClicked flips when they appear in the fail list.
            var count = 0
            for (item in list) { if (item.isSelected) count++ }
            return count
        }

        // 0: nothing selected, 1: every failed channel selected, 2: partly selected
        fun getSelectionState(): Int {
            val selected = getSelectedCount()
            return when {
                selected == 0 -> 0
                // When the selected count equals the fail list size, the state is 1. An empty fail
                // list returns 0 at the first branch, because its count is 0.
                selected == (this@NVRActivateChmResultActivity.viewModel.failList.value?.size ?: 0) -> 1
                else -> 2
            }
        }
    }
}
