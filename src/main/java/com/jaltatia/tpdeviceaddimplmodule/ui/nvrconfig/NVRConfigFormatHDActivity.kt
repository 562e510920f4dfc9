/*
 * Shows the NVR's hard disks in a swipe-to-refresh list and lets the user tick the ones to format.
 * Tapping the status button either asks for confirmation or goes straight on to NVRConfigActivity.
 * Disk data flows from the ViewModel's diskItemsLiveData into the local diskItems list, which
 * DiskAdapter reads. Row taps change the selection through the ViewModel and then redraw the list.
 * The device id and list type arrive as intent extras from start and are copied into the ViewModel
 * in initData2, and uiStateLiveData drives the refresh spinner.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.SwipeListBinding2
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.fenrovia.HDFormatInfo
import app.fenrovia.HDInfoGetState
import app.utils.AppRecoveryUtils

/**
 * Lists the NVR's hard disks so the user can select the ones to format.
 */
class NVRConfigFormatHDActivity : BaseVMActivity<NVRConfigFormatHDViewModel, SwipeListBinding2>(false),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Reads diskItems of the outer activity, so it must be notified after every change to that
     * list.
     */
    private val adapter = DiskAdapter()
    /**
     * Holds the same HDFormatInfo objects as the ViewModel's list, because onDiskListChanged
     * copies references, so a selection set through the ViewModel is also visible here.
     */
    private val diskItems = mutableListOf<HDFormatInfo>()

    companion object {
        private fun onTitleBackClick(activity: NVRConfigFormatHDActivity, view: View) {
            activity.onBackPressed()
        }

        // The position is the one captured when the row was bound, and the new state is the
        // inverse of the current one. notifyDataSetChanged then rebinds every row so the checkbox
        // shows the change.
        private fun onItemClick(activity: NVRConfigFormatHDActivity, position: Int, adapter: NVRConfigFormatHDActivity.DiskAdapter, view: View) {
            activity.viewModel.setDiskChecked(position, !activity.diskItems[position].isSelected)
            adapter.notifyDataSetChanged()
        }

        // With at least one disk ticked, the user must confirm first. With none ticked, the empty
        // selection is saved and the flow goes straight on to NVRConfigActivity.
        private fun onFormatButtonClick(activity: NVRConfigFormatHDActivity, it: View) {
            if (activity.diskItems.count { it.isSelected }  > 0) {
                activity.showFormatConfirmDialog();
            } else {
                activity.viewModel.saveSelectedDisks()
                NVRConfigActivity.start(activity, activity.viewModel.deviceId, activity.viewModel.listType)
            }
        }

        // Every button dismisses the dialog. Only id 2, the confirm button added in
        // showFormatConfirmDialog, saves the selection and moves on; cancel (id 1) leaves the user
        // on this list.
        private fun onFormatDialogClick(activity: NVRConfigFormatHDActivity, id: Int, tipsDialog: TipsDialog) {
            tipsDialog.dismiss();
            if(id == 2){
                activity.viewModel.saveSelectedDisks()
                NVRConfigActivity.start(activity, activity.viewModel.deviceId, activity.viewModel.listType)
            }
        }

        // Replaces the whole list instead of merging into it, then picks the hint by emptiness:
        // nvr_hd_list_empty_tip for zero disks, nvr_hd_list_tip otherwise.
        private fun onDiskListChanged(activity: NVRConfigFormatHDActivity, it: ArrayList<HDFormatInfo>) {
            activity.diskItems.clear()
            it.forEach {disk ->
                activity.diskItems.add(disk)
            }
            activity.adapter.notifyDataSetChanged()
            if(activity.diskItems.isEmpty()){
                activity.binding.listContainer.visibility = View.VISIBLE
                activity.binding.hintText.text = activity.getString(StringRes.nvr_hd_list_empty_tip)
            }else{
                activity.binding.listContainer.visibility = View.GONE
                activity.binding.hintText.text = activity.getString(StringRes.nvr_hd_list_tip)
            }
        }

        // The spinner follows isLoading alone. Because postUiState defaults the other flags to
        // false, posting a success or error state turns the spinner off.
        private fun onLoadingChanged(activity: NVRConfigFormatHDActivity, it: HDInfoGetState) {
            activity.binding.swipeRefresh.isRefreshing = it.isLoading
        }

        /**
         * Starts this activity for the given device and list type.
         */
        fun start(activity: Activity, deviceId: Long, listType: Int) {

            // These extra keys must match the ones read in initData2.
            val intent = Intent(activity, NVRConfigFormatHDActivity::class.java)
            intent.putExtra("extra_list_type",listType)
            intent.putExtra("extra_device_id",deviceId)
            activity.startActivity(intent)
        }
    }

    override fun createBinding() = SwipeListBinding2.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this).get(NVRConfigFormatHDViewModel::class.java)

    override fun initData2(b: Bundle?) {
        // Missing extras fall back to -1 for the device id and 0 for the list type.
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1)
        viewModel.listType = intent.getIntExtra("extra_list_type", 0)
    }


    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecyclerView()
        // Fills the list at once from what refreshDiskItems reads now. loadDiskItems below then
        // reloads from the device and rebuilds the list again on success.
        viewModel.refreshDiskItems()
        binding.swipeRefresh.setColorSchemeResources(ColorRes.swipe_refresh_color)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.statusText.setOnClickListener { onFormatButtonClick(this, it) }

        viewModel.loadDiskItems()
    }

    /**
     * LiveData delivers its latest value to a new observer once the owner is started, so a list
     * set before this call still reaches onDiskListChanged.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.diskItemsLiveData.observe(this) { onDiskListChanged(this, it) }
        viewModel.uiStateLiveData.observe(this) { onLoadingChanged(this, it) }
    }

    /**
     * Pull-to-refresh runs the same load as screen start.
     */
    override fun onRefresh() {
        viewModel.loadDiskItems()
    }

    /**
     *  Should be executed after [binding] initialization.
     */
    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    private fun initTitleBar() {
        binding.titleBar.updateDividerVisibility(View.GONE)
        binding.titleBar.updateLeftImage { onTitleBackClick(this, it) }
    }

    // Set when the recovery helper took over this instance in onCreate.
    private var handledByPlugin = false

    /**
     * When tryRecoverActivity returns true, super.onCreate is skipped for this instance. The flag
     * is kept so that onDestroy can hand it back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        handledByPlugin = AppRecoveryUtils.tryRecoverActivity(this)
        if (handledByPlugin) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The flag from onCreate is passed back here; when restoreActivityState returns true,
     * super.onDestroy is not called.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, handledByPlugin)) {
            return
        }

        super.onDestroy()
    }





    inner class DiskAdapter : RecyclerView.Adapter<DiskAdapter.DiskViewHolder>() {

        /**
         * Both size strings come from DeviceAddRepository.getDeviceAlias, and the capacity string
         * takes free space first, then total. The no-format tip shows only when hdInfo.status is
         * 1, and the click listener captures this row's position.
         */
        override fun onBindViewHolder(holder: DiskViewHolder, position: Int) {
            val disk = diskItems[position]
            holder.nameText.text = getString(StringRes.nvr_hd_name_format, disk.hdInfo.diskName)

            val totalSize = DeviceAddRepository.getDeviceAlias(disk.hdInfo.avaliableTotalSpace)

            val freeSize = DeviceAddRepository.getDeviceAlias(disk.hdInfo.freeSpace)
            holder.capabilityText.text = getString(StringRes.nvr_hd_capacity_format, freeSize, totalSize)
            holder.checkBox.visibility = View.VISIBLE
            holder.noFormatTipText.visibility = if (disk.hdInfo.status == 1) View.VISIBLE else View.GONE

            holder.checkBox.isChecked = disk.isSelected
            holder.itemView.setOnClickListener { onItemClick(this@NVRConfigFormatHDActivity, position, this, it) }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DiskViewHolder {
            val root = LayoutInflater.from(this@NVRConfigFormatHDActivity)
                .inflate(LayoutRes.listitem_nvr_hd, parent, false)
            return DiskViewHolder(root)
        }

        override fun getItemCount() = diskItems.size

        /**
         * Looks up the row views once for each item view inflated from listitem_nvr_hd.
         */
        inner class DiskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val checkBox: CheckBox = itemView.findViewById(IdRes.nvr_hd_selector_cb)
            val nameText: TextView = itemView.findViewById(IdRes.nvr_hd_name_tv)
            val capabilityText: TextView = itemView.findViewById(IdRes.nvr_hd_capability_tv)
            val noFormatTipText: TextView = itemView.findViewById(IdRes.nvr_hd_no_format_tip_tv)
        }

    }


    /**
     * The dialog has a title and an empty message, and onFormatDialogClick tests button ids 1 and
     * 2. className is used as the fragment tag.
     */
    private fun showFormatConfirmDialog() {
        TipsDialog.newInstance(
            this.getString(StringRes.nvr_hd_format_confirm_title),
            "",
            false,
            false
        )
            .addButton(1, this.getString(StringRes.common_cancel))
            .addButton(2, this.getString(StringRes.common_confirm))
            .setOnClickListener { id, tipsDialog -> onFormatDialogClick(this, id, tipsDialog) }
            .show(supportFragmentManager, className)
    }

}
