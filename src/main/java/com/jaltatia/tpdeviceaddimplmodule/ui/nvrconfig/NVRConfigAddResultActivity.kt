/*
 * Shows the outcome of adding cameras on two tabs: a failure list held in discoverItems and a
 * success list held in successCameras, both filled from ResultViewModel LiveData. The device id
 * and list type arrive as intent extras, are copied onto the view model in initData2, and
 * refreshCameras then loads both lists. resultState mirrors viewModel.result and decides which
 * list ResultAdapter binds and counts, so it must be updated before any notifyDataSetChanged that
 * follows a tab change. Row taps and the select-all row push a SelectStatus into the view model,
 * and its observer updates the check box, the Next text and each camera's selectedStatus. Next
 * gathers the selected cameras and opens the password screen, and a returned result code of 1
 * sends those same cameras to reAddCameras.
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
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import androidx.core.content.ContextCompat
import app.binding.SelectListBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.fenrovia.CameraAddResult
import app.fenrovia.ResultType
import app.fenrovia.ResultViewModel
import app.fenrovia.SelectStatus
import app.utils.AppRecoveryUtils

class NVRConfigAddResultActivity : BaseVMActivity<ResultViewModel, SelectListBinding>(false) {
    /**
     * Starts on the failure tab; onCreate pushes this value into the view model, and the result
     * observer keeps it in step with the chosen tab afterwards.
     */
    private var resultState = ResultType.ResultFail
    /**
     * Rows of the failure tab; each pairs a camera with an error code, and that code decides
     * whether the row can be selected.
     */
    private val discoverItems = ArrayList<CameraAddResult>()
    /**
     * Rows of the success tab, bound and counted only while resultState is ResultSuccess.
     */
    private val successCameras = ArrayList<NVRDiscoverCameraBean>()
    /**
     * Rebuilt on every Next tap and kept, so that onActivityResult retries exactly the cameras
     * handed to the password screen.
     */
    private var selectedDevices = ArrayList<CameraDisplayProbeDeviceBean>()


    /**
     * Reads the activity's lists directly rather than holding its own copy, so every change to
     * those lists must be followed by notifyDataSetChanged.
     */
    private val adapter = ResultAdapter()

    override fun createBinding(): SelectListBinding {
        return SelectListBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): ResultViewModel {
        return ViewModelProvider(this).get(ResultViewModel::class.java)
    }

    /**
     * Set when tryRecoverActivity returns true; onDestroy passes it to restoreActivityState.
     */
    private var isRedirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, onCreate returns before super.onCreate, so no view setup or
        // view model seeding runs for this instance.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)

        viewModel.setResult(resultState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Clears every selection flag through the selectStatus observer before the screen closes.
        viewModel.setSelectStatus(SelectStatus.SELECTED_NONE)
        super.onBackPressed()
    }

    override fun initData2(bundle: Bundle?) {
        // Both values fall back to -1 when the extra is missing; the keys match the ones written
        // by start.
        viewModel.devId = intent.getLongExtra("extra_device_id", -1)
        viewModel.channelIndex = intent.getIntExtra("extra_list_type", -1)
        viewModel.refreshCameras()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initNextButton()
        initSelectAll()
        initTabs()
        initRecyclerView()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // resultState is assigned after the show*View call but before notifyDataSetChanged, so the
        // adapter recounts its rows against the newly chosen tab.
        viewModel.result.observe(this) {
            when(it) {
                ResultType.ResultFail -> showFailView()
                ResultType.ResultSuccess -> showSuccessView()
            }
            resultState = it
            adapter.notifyDataSetChanged()
        }
        viewModel.selectStatus.observe(this) {
            binding.run {
                when(it) {
                    // Select-all marks only the items with -71554, so only those go into
                    // selectedDevices on Next.
                    SelectStatus.SELECTED_ALL -> {
                        contentLayout.isEnabled = true
                        selectCheckBox.isEnabled = true
                        selectCheckBox.isChecked = true
                        // Example: three rows with errors -71554, 0 and -71554 end up selected,
                        // not selected and selected.
                        discoverItems.forEach { item -> item.camera.selectedStatus = item.error == -71554 }
                        secondaryText.isEnabled = true
                    }
                    SelectStatus.SELECTED_NONE -> {
                        contentLayout.isEnabled = true
                        selectCheckBox.isEnabled = true
                        selectCheckBox.isChecked = false
                        discoverItems.forEach {item -> item.camera.selectedStatus = false }
                        secondaryText.isEnabled = false
                    }
                    SelectStatus.SELECTED_PARTIAL -> {
                        contentLayout.isEnabled = true
                        selectCheckBox.isEnabled = true
                        selectCheckBox.isChecked = false
                        secondaryText.isEnabled = true
                    }
                    // The check box is disabled here, but its checked state is left as it was.
                    SelectStatus.SELECTED_NONE_BECAUSE_ALL_OFFLINE -> {
                        contentLayout.isEnabled = false
                        selectCheckBox.isEnabled = false
                        discoverItems.forEach { item -> item.camera.selectedStatus = false }
                        secondaryText.isEnabled = false
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
        // If some rows are already selected, the status is left alone. With none selected it is
        // derived from the rows: for example, two rows whose errors are both other than -71554
        // give a countOnlineItems of 2, equal to the size, which yields
        // SELECTED_NONE_BECAUSE_ALL_OFFLINE.
        viewModel.cameraAddResults.observe(this) {
            discoverItems.clear()
            discoverItems.addAll(it)
            adapter.notifyDataSetChanged()
            // Redrawn only while on the failure tab, because showFailView also selects the failure
            // tab button.
            if (resultState == ResultType.ResultFail) showFailView()
            if (adapter.getSelectedCount() == 0) {
                if (adapter.countOnlineItems() == discoverItems.size) {
                    viewModel.setSelectStatus(SelectStatus.SELECTED_NONE_BECAUSE_ALL_OFFLINE)
                } else {
                    viewModel.setSelectStatus(SelectStatus.SELECTED_NONE)
                }
            }
        }
        viewModel.discoveredCameras.observe(this) {
            successCameras.clear()
            successCameras.addAll(it)
            adapter.notifyDataSetChanged()
            // Redrawn only while on the success tab, for the same reason.
            if (resultState == ResultType.ResultSuccess) showSuccessView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 triggers the retry; any other code leaves the lists unchanged.
        if (resultCode == 1) {
            viewModel.reAddCameras(selectedDevices)
        }
    }

    fun initTitleBar() {
        binding.titleBar.run {
            updateCenterText(getString(StringRes.add_result_title))
            updateLeftImage { onBackPressed() }
            updateDividerVisibility(View.GONE)
        }
    }

    private fun initSelectAll() {
        binding.contentLayout.setOnClickListener {
            // The view model decides the new status, which comes back through the selectStatus
            // observer.
            viewModel.toggleSelectAll()
        }
    }

    fun initNextButton() {
        binding.secondaryText.setOnClickListener {
            // A fresh list on each tap, so the list handed to an earlier launch is not altered.
            selectedDevices = ArrayList()
            discoverItems.forEach {
                if (it.camera.selectedStatus) selectedDevices.add(it.camera.cameraDisplayProbeDeviceBean)
            }
            NVRConfigAddDevEnterPwdActivity.start(this, viewModel.devId, viewModel.channelIndex, selectedDevices)
        }
        // Reads discoverItems only once here; showFailView and showSuccessView set this visibility
        // again as the lists arrive.
        binding.secondaryText.visibility = if (discoverItems.isEmpty()) View.GONE else View.VISIBLE
    }

    fun initTabs() {
        binding.run {
            // The tabs only change the view model result; the result observer does the switching
            // and redrawing.
            leftButton.setOnClickListener { viewModel.setResult(ResultType.ResultFail) }
            rightButton.setOnClickListener { viewModel.setResult(ResultType.ResultSuccess) }
            leftButton.isSelected = true
            rightButton.isSelected = false
        }
    }

    fun initRecyclerView() {
        binding.listView.run {
            layoutManager = LinearLayoutManager(this@NVRConfigAddResultActivity)
            adapter = this@NVRConfigAddResultActivity.adapter
        }
    }

    fun showFailView() {
        binding.run {
            leftButton.isSelected = true
            rightButton.isSelected = false
            // An empty failure list hides the select row, Next and the list, and shows
            // rightContainer instead.
            if (discoverItems.isEmpty()) {
                contentLayout.visibility = View.GONE
                secondaryText.visibility = View.GONE
                listView.visibility = View.GONE
                rightContainer.visibility = View.VISIBLE
            } else {
                contentLayout.visibility = View.VISIBLE
                secondaryText.visibility = View.VISIBLE
                listView.visibility = View.VISIBLE
                rightContainer.visibility = View.GONE
            }
            emptyText.text = getString(StringRes.add_failed_hint)
        }
    }

    fun showSuccessView() {
        binding.run {
            leftButton.isSelected = false
            rightButton.isSelected = true
            if (successCameras.isEmpty()) {
                rightContainer.visibility = View.VISIBLE
                listView.visibility = View.GONE
            } else {
                rightContainer.visibility = View.GONE
                listView.visibility = View.VISIBLE
            }
            // The success tab never shows the select row or Next, whatever its list holds.
            contentLayout.visibility = View.GONE
            secondaryText.visibility = View.GONE
            emptyText.text = getString(StringRes.add_success_hint)
        }
    }

    inner class ResultAdapter : RecyclerView.Adapter<ResultAdapter.ResultViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
            val view = LayoutInflater.from(this@NVRConfigAddResultActivity)
                .inflate(LayoutRes.item_add_camera, parent, false)
            return ResultViewHolder(view)
        }

        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            val item: NVRDiscoverCameraBean
            // The when covers both ResultType values, so item is assigned on every path before it
            // is used below.
            when (resultState) {
                ResultType.ResultFail -> {
                    holder.checkBox.visibility = View.VISIBLE
                    holder.statusView.run {
                        visibility = View.VISIBLE
                        text = if (discoverItems[position].error == -71554) {
                            getString(StringRes.status_add_failed)
                        } else {
                            getString(StringRes.status_offline)
                        }
                        setTextColor(if (discoverItems[position].error == -71554) {
                            ContextCompat.getColor(context, ColorRes.add_failed_text)
                        } else {
                            ContextCompat.getColor(context, ColorRes.offline_text)
                        })
                    }
                    // only items with this error code can be selected again
                    holder.checkBox.isEnabled = discoverItems[position].error == -71554
                    holder.checkBox.isChecked = discoverItems[position].camera.selectedStatus
                    holder.itemView.isEnabled = discoverItems[position].error == -71554
                    holder.itemView.run {
                        setOnClickListener {
                            // Uses the holder's position at click time, not the position it was
                            // bound at, because rows can shift; NO_POSITION means the holder
                            // currently has no valid position.
                            val adapterPosition = holder.adapterPosition
                            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                            // The flag is flipped first and the status recomputed from all rows.
                            // For example, with four rows and two selected, deselecting one leaves
                            // one selected, giving PARTIAL; any state other than exactly
                            // SELECTED_NONE or SELECTED_ALL is reported as PARTIAL.
                            when(discoverItems[adapterPosition].camera.selectedStatus) {
                                true -> {
                                    discoverItems[adapterPosition].camera.selectedStatus = false
                                    if (getSelectionState() == SelectStatus.SELECTED_NONE) {
                                        viewModel.setSelectStatus(SelectStatus.SELECTED_NONE)
                                    } else {
                                        viewModel.setSelectStatus(SelectStatus.SELECTED_PARTIAL)
                                    }
                                }
                                false -> {
                                    discoverItems[adapterPosition].camera.selectedStatus = true
                                    // ALL needs every row in discoverItems selected, including
                                    // rows without -71554. For example, with three rows, two with
                                    // -71554 and both selected, the result is PARTIAL.
                                    if (getSelectionState() == SelectStatus.SELECTED_ALL) {
                                        viewModel.setSelectStatus(SelectStatus.SELECTED_ALL)
                                    } else {
                                        viewModel.setSelectStatus(SelectStatus.SELECTED_PARTIAL)
                                    }
                                }
                            }
                        }
                    }
                    item = discoverItems[position].camera
                }
                ResultType.ResultSuccess -> {
                    // Success rows are shown for information only: they are disabled and have no
                    // check box.
                    holder.itemView.isEnabled = false
                    holder.checkBox.visibility = View.GONE
                    holder.statusView.run {
                        visibility = View.VISIBLE
                        text = getString(StringRes.status_success)
                        setTextColor(ContextCompat.getColor(context, ColorRes.add_success_text))
                    }
                    item = successCameras[position]
                }
            }
            // Shared by both tabs: name and IP come from the camera's probe bean in either list.
            holder.nameView.text = item.cameraDisplayProbeDeviceBean.name
            holder.ipView.visibility = View.VISIBLE
            holder.ipView.text = item.cameraDisplayProbeDeviceBean.ip
        }

        override fun getItemCount(): Int {
            // Must pick the same list that onBindViewHolder indexes, or binding would read past
            // the end of the shorter list.
            return when (resultState) {
                ResultType.ResultFail -> discoverItems.size
                ResultType.ResultSuccess -> successCameras.size
            }
        }

        /**
         * Example with three rows: 0 selected goes to the countOnlineItems check, 3 selected gives
         * ALL, and 1 or 2 give PARTIAL. An empty list counts 0 selected and 0 from
         * countOnlineItems, which equals size 0, so it returns SELECTED_NONE_BECAUSE_ALL_OFFLINE.
         */
        fun getSelectionState(): SelectStatus {
            when(getSelectedCount()) {
                0 -> {
                    return if (countOnlineItems() == discoverItems.size) {
                        SelectStatus.SELECTED_NONE_BECAUSE_ALL_OFFLINE
                    } else {
                        SelectStatus.SELECTED_NONE
                    }
                }
                discoverItems.size -> {
                    return SelectStatus.SELECTED_ALL
                }
                else -> {
                    return SelectStatus.SELECTED_PARTIAL
                }
            }
        }

        /**
         * Counts rows whose error is any value other than -71554.
         */
        fun countOnlineItems(): Int {
            var count = 0
            discoverItems.forEach {
                if (it.error != -71554) count++
            }
            return count
        }

        /**
         * Counts rows whose camera is flagged selected, whatever their error code.
         */
        fun getSelectedCount(): Int {
            var count = 0
            discoverItems.forEach {
                if (it.camera.selectedStatus) count++
            }
            return count
        }

        inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val checkBox: CheckBox = itemView.findViewById(IdRes.nvr_camera_selector_cb)
            val nameView: TextView = itemView.findViewById(IdRes.nvr_camera_name_tv)
            val ipView: TextView = itemView.findViewById(IdRes.nvr_camera_ip_tv)
            val statusView: TextView = itemView.findViewById(IdRes.nvr_camera_status_tv)
        }
    }

    companion object LAUNCHER {
        /**
         * The extras written here are read back in initData2, where listType becomes
         * viewModel.channelIndex.
         */
        fun start(activity: Activity, deviceId: Long, listType: Int) {
            val intent = Intent(activity, NVRConfigAddResultActivity::class.java)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_device_id", deviceId)
            activity.startActivity(intent)
        }
    }
}
