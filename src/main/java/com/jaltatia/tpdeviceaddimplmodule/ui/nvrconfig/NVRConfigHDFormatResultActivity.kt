/*
 * Shows the outcome of a disk format on an NVR as one of two lists: disks that failed, which can
 * be selected and sent to format again, and disks shown under success, taken from disabledHdInfos.
 * The activity copies the view model's LiveData into two local lists and a resultState, and the
 * adapter reads resultState to choose which list it renders and how each row looks. The left and
 * right buttons call viewModel.setResult, and the result observer swaps the visible panels and
 * redraws the adapter. Selection lives on each HDFormatInfo.isSelected; row clicks report the
 * overall state to the view model, whose selectStatus observer then updates the select-all
 * checkbox.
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

import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes

import app.binding.SelectListBinding

import app.fenrovia.HDFormatInfo
import app.fenrovia.HDFormatViewModel
import app.fenrovia.ResultType
import app.fenrovia.SelectStatus

import androidx.core.content.ContextCompat

import app.utils.AppRecoveryUtils

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.view.TitleBar

class NVRConfigHDFormatResultActivity : BaseVMActivity<HDFormatViewModel, SelectListBinding>(false) {
    /**
     * Set when AppRecoveryUtils handles onCreate; onDestroy passes it to restoreActivityState, and
     * a true return skips the normal teardown and job cancelling.
     */
    private var skipCreate = false

    /**
     * Local copy of hdInfoList whose items also carry the selection flags; in fail mode adapter
     * positions index straight into it.
     */
    private val hdList = mutableListOf<HDFormatInfo>()
    /**
     * Local copy of disabledHdInfos; the adapter renders it only in success mode.
     */
    private val successList = mutableListOf<HDFormatInfo>()
    /**
     * Read by getItemCount and onBindViewHolder to pick the list; it starts as ResultFail, and
     * onCreate pushes this value to the view model so the first emitted result matches.
     */
    private var resultState = ResultType.ResultFail
    private val adapter = SelectionAdapter()

    private fun initRecyclerView() {
        binding.listView.apply {
            layoutManager = LinearLayoutManager(this@NVRConfigHDFormatResultActivity)
            adapter = this@NVRConfigHDFormatResultActivity.adapter
        }
    }

    /**
     * The left button means ResultFail and the right means ResultSuccess; the buttons only report
     * the choice, and the panel switch happens in the result observer. The initial selection
     * matches the ResultFail default.
     */
    private fun initResultSelector() {
        binding.apply {
            leftButton.setOnClickListener {
                leftButton.isSelected = true
                rightButton.isSelected = false

                viewModel.setResult(ResultType.ResultFail)
            }
            rightButton.setOnClickListener {
                leftButton.isSelected = false
                rightButton.isSelected = true

                viewModel.setResult(ResultType.ResultSuccess)
            }
            leftButton.isSelected = true
            rightButton.isSelected = false
        }
    }

    private fun initTitleBar() {
        binding.apply {
            titleBar.updateCenterText(getString(StringRes.nvr_hd_format_result_title))
            titleBar.updateLeftImage {
                onBackPressed()
            }
            titleBar.updateDividerVisibility(View.GONE)
        }
    }

    override fun createBinding() = SelectListBinding.inflate(layoutInflater)

    override fun createViewModel() =
        ViewModelProvider(this)[HDFormatViewModel::class.java]

    /**
     * Fail panel: with no disks it shows rightContainer and hides the list, the select-all row and
     * the format action; the hint text is set either way.
     */
    private fun updateHdListView() {
        binding.apply {
            if (hdList.isEmpty()) {
                listView.visibility = View.GONE
                rightContainer.visibility = View.VISIBLE
                contentLayout.visibility = View.GONE
                secondaryText.visibility = View.GONE
            } else {
                listView.visibility = View.VISIBLE
                rightContainer.visibility = View.GONE
                contentLayout.visibility = View.VISIBLE
                secondaryText.visibility = View.VISIBLE
            }
            emptyText.text = getString(StringRes.nvr_hd_format_fail_hint)
        }
    }

    /**
     * The success panel never shows the select-all row or the format action, only the list or
     * rightContainer.
     */
    private fun updateSuccessListView() {
        binding.apply {
            if (successList.isEmpty()) {
                rightContainer.visibility = View.VISIBLE
                listView.visibility = View.GONE
            } else {
                rightContainer.visibility = View.GONE
                listView.visibility = View.VISIBLE
            }
            contentLayout.visibility = View.GONE
            secondaryText.visibility = View.GONE
            emptyText.text = getString(StringRes.nvr_hd_format_success_hint)
        }
    }

    /**
     * onDestroy passes stringList to DeviceAddRepository.cancelJobs, so this tag is included
     * there.
     */
    override fun initView() {
        stringList.add(BATCH_FORMAT_REQ_TAG)
    }

    /**
     * Reads the extras written by start; either value is -1 when missing. Both are set before
     * refreshLiveData runs.
     */
    override fun initData2(bundle: Bundle?) {
        viewModel.apply {
            devId = intent.getLongExtra("extra_device_id", -1)
            channelIndex = intent.getIntExtra("extra_list_type", -1)
            refreshLiveData()
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // The local hdList shadows the field, hence this.hdList; it collects the hdInfo of
        // selected rows in list order, and with nothing selected formatHd still gets an empty
        // list.
        binding.secondaryText.setOnClickListener {
            val hdList = arrayListOf<DeviceStorageInfo>()
            this.hdList.forEach {
                if (it.isSelected) {
                    hdList.add(it.hdInfo)
                }
            }
            viewModel.formatHd(hdList)
        }
        // Only asks the view model to toggle; the flags and checkbox change when selectStatus
        // comes back through its observer.
        binding.contentLayout.setOnClickListener {
            viewModel.toggleSelectAll()
        }
        initTitleBar()
        initResultSelector()
        initRecyclerView()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            result.observe(this@NVRConfigHDFormatResultActivity) {
                when (it) {
                    ResultType.ResultFail -> updateHdListView()
                    ResultType.ResultSuccess -> updateSuccessListView()
                }
                // Must be assigned before notifyDataSetChanged, because getItemCount and
                // onBindViewHolder read resultState to pick the list.
                resultState = it
                adapter.notifyDataSetChanged()
            }
            selectStatus.observe(this@NVRConfigHDFormatResultActivity) {
                when (it) {
                    SelectStatus.SELECTED_ALL -> {
                        binding.selectCheckBox.isChecked = true
                        hdList.forEach { hdInfo -> hdInfo.isSelected = true }
                        adapter.notifyDataSetChanged()
                    }
                    SelectStatus.SELECTED_NONE -> {
                        binding.selectCheckBox.isChecked = false
                        hdList.forEach { hdInfo -> hdInfo.isSelected = false }
                        adapter.notifyDataSetChanged()
                    }
                    SelectStatus.SELECTED_PARTIAL -> {
                        // Only the checkbox changes here; the row click that produced this status
                        // has already set the flags.
                        binding.selectCheckBox.isChecked = false
                    }
                    // Set only by the cameras' page; no disk is ever offline here.
                    SelectStatus.SELECTED_NONE_BECAUSE_ALL_OFFLINE -> {}
                }
            }
            // The list is replaced whole, so selection comes from the new items; the fail panel is
            // only redrawn in fail mode, so the success panel is not overwritten.
            hdInfoList.observe(this@NVRConfigHDFormatResultActivity) {
                hdList.clear()
                hdList.addAll(it)

                adapter.notifyDataSetChanged()
                if (resultState == ResultType.ResultFail) {
                    updateHdListView()
                }
            }
            // Mirrors the hdInfoList observer for the success list and redraws only in success
            // mode.
            disabledHdInfos.observe(this@NVRConfigHDFormatResultActivity) {
                successList.clear()
                successList.addAll(it)

                adapter.notifyDataSetChanged()
                if (resultState == ResultType.ResultSuccess) {
                    updateSuccessListView()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, super.onCreate is never called and nothing below
        // runs.
        skipCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (skipCreate) {
            return
        }

        super.onCreate(savedInstanceState)
        // Pushes the initial ResultFail so the result observer draws the fail panel at start.
        viewModel.setResult(resultState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, skipCreate)) {
            return
        }
        super.onDestroy()
        // Runs after super.onDestroy and hands over every tag added in initView.
        DeviceAddRepository.cancelJobs(stringList)
    }

    private inner class SelectionAdapter : RecyclerView.Adapter<SelectionAdapter.ItemViewHolder>() {
        /**
         * Recounted from hdList on each read, so it always reflects the current flags.
         */
        val selectedCount: Int
            get() {
                var count = 0
                hdList.forEach {
                    if (it.isSelected) {
                        count++
                    }
                }
                return count
            }

        /**
         * 0 is tested before hdList.size, so an empty list gives SELECTED_NONE rather than
         * SELECTED_ALL. With 3 disks: 0 selected gives NONE, 3 gives ALL, 1 or 2 give PARTIAL.
         */
        fun getSelectionState(): SelectStatus {
            val selectedCount = this.selectedCount
            return when (selectedCount) {
                0 -> SelectStatus.SELECTED_NONE
                hdList.size -> SelectStatus.SELECTED_ALL
                else -> SelectStatus.SELECTED_PARTIAL
            }
        }

        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val selectorCheckBox: CheckBox = view.findViewById(IdRes.nvr_hd_selector_cb)
            val nameView: TextView = view.findViewById(IdRes.nvr_hd_name_tv)
            val capabilityView: TextView = view.findViewById(IdRes.nvr_hd_capability_tv)
            val noFormatTipView: TextView = view.findViewById(IdRes.nvr_hd_no_format_tip_tv)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view =
                LayoutInflater.from(this@NVRConfigHDFormatResultActivity)
                    .inflate(LayoutRes.listitem_nvr_hd, parent, false)
            return ItemViewHolder(view)
        }

        /**
         * The when picks the item for the shared text binding below: fail mode binds the checkbox
         * and click handler from hdList, success mode hides the checkbox and reads successList.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val itemId = when (resultState) {
                ResultType.ResultFail -> {
                    holder.apply {
                        noFormatTipView.visibility = View.VISIBLE
                        selectorCheckBox.visibility = View.VISIBLE
                        noFormatTipView.text = getString(StringRes.nvr_hd_format_fail_tip)
                        noFormatTipView.setTextColor(ContextCompat.getColor(this@NVRConfigHDFormatResultActivity, ColorRes.fail_tip_color))
                        selectorCheckBox.isChecked = hdList[position].isSelected
                        // The handler reads adapterPosition at click time rather than the bound
                        // position, since holders are recycled. Example with 2 disks and none
                        // selected: clicking the first gives count 1 of 2, so PARTIAL is reported;
                        // clicking the second gives 2 of 2, so ALL is reported and the
                        // selectStatus observer sets every flag true.
                        itemView.setOnClickListener {
                            // Selection is only possible on the failed list and for a bound item
                            if (resultState == ResultType.ResultSuccess) {
                                return@setOnClickListener
                            }
                            val pos = adapterPosition
                            if (pos == RecyclerView.NO_POSITION) {
                                return@setOnClickListener
                            }
                            if (!hdList[pos].isSelected) {
                                hdList[pos].isSelected = true
                                val selectState = getSelectionState()
                                if (selectState == SelectStatus.SELECTED_ALL) {
                                    viewModel.setSelectStatus(SelectStatus.SELECTED_ALL)
                                } else {
                                    viewModel.setSelectStatus(SelectStatus.SELECTED_PARTIAL)
                                }
                            } else if (hdList[pos].isSelected) {
                                hdList[pos].isSelected = false
                                val selectState = getSelectionState()
                                if (selectState == SelectStatus.SELECTED_NONE) {
                                    viewModel.setSelectStatus(SelectStatus.SELECTED_NONE)
                                } else {
                                    viewModel.setSelectStatus(SelectStatus.SELECTED_PARTIAL)
                                }
                            }
                            // Redraws every row so the checkboxes match the changed flags.
                            notifyDataSetChanged()
                        }
                    }
                    hdList[position]
                }
                ResultType.ResultSuccess -> {
                    holder.apply {
                        selectorCheckBox.visibility = View.GONE
                        noFormatTipView.visibility = View.VISIBLE
                        noFormatTipView.text = getString(StringRes.nvr_hd_format_success_tip)
                        noFormatTipView.setTextColor(ContextCompat.getColor(this@NVRConfigHDFormatResultActivity, ColorRes.success_tip_color))
                    }
                    successList[position]
                }
            }

            holder.apply {
                // Free space comes first and total space second in the capacity string; both are
                // formatted through DeviceAddRepository.getDeviceAlias.
                val total = DeviceAddRepository.getDeviceAlias(itemId.hdInfo.avaliableTotalSpace)
                val frees = DeviceAddRepository.getDeviceAlias(itemId.hdInfo.freeSpace)
                nameView.text = getString(StringRes.nvr_hd_name_format, itemId.hdInfo.diskName)
                capabilityView.text = getString(StringRes.nvr_hd_capacity_format, frees, total)
            }
        }

        /**
         * Must pick the same list that onBindViewHolder indexes, or positions would run past the
         * list.
         */
        override fun getItemCount() = when (resultState) {
            ResultType.ResultFail -> hdList.size
            ResultType.ResultSuccess -> successList.size
        }
    }

    companion object {
        private val TAG = NVRConfigHDFormatResultActivity::class.java.simpleName
        /**
         * Built from the class simple name, giving
         * "NVRConfigHDFormatResultActivity_reqBatchFormatHD".
         */
        private val BATCH_FORMAT_REQ_TAG = "${TAG}_reqBatchFormatHD"

        fun getBatchFormatReqTag(): String = BATCH_FORMAT_REQ_TAG

        /**
         * The extra keys must match the ones read in initData2; listType arrives there as
         * channelIndex.
         */
        fun start(activity: Activity, devId: Long, listType: Int) {
            Intent(activity, NVRConfigHDFormatResultActivity::class.java)
                .apply {
                    putExtra("extra_list_type", listType)
                    putExtra("extra_device_id", devId)
                    activity.startActivity(this)
                }
        }
    }
}
