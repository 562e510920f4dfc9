/*
 * Shows devices found by an ONVIF discovery in a selectable list and sends the chosen ones on to
 * batch activation. The view model drives the screen through three LiveData streams. A page state
 * switches between the searching, found, not-found and redraw layouts. A select-all state uses 0
 * for none, 1 for all and 2 for some. The discovered-device stream is copied into deviceList.
 * DeviceAdapter draws deviceList plus one trailing footer row and keeps each bean's selectedStatus
 * in step with the select-all state. Pull-to-refresh resets the selection and restarts discovery.
 * On destroy, the tags gathered in stringList are handed to DeviceAddRepository.cancelJobs.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.DeviceListActivateBinding
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.bean.BeanFromOnvifDiscover
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import device.add.OnvifDiscoverViewModel
import androidx.core.content.ContextCompat

/** Activity for listing and managing discovered devices (ONVIF) during the activation flow */
class DeviceListActivateActivity :
    BaseVMActivity<OnvifDiscoverViewModel, DeviceListActivateBinding>(false),
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * TAG is the simple class name, so DISCOVER_REQUEST_TAG becomes
         * "DeviceListActivateActivity_reqDiscoverDevice".
         */
        private val TAG = DeviceListActivateActivity::class.java.simpleName
        private val DISCOVER_REQUEST_TAG = "${TAG}_reqDiscoverDevice"

        /**
         * Returns the same tag that initView adds to stringList, which onDestroy passes to
         * DeviceAddRepository.cancelJobs.
         */
        fun getDiscoverRequestTag(): String {
            return DISCOVER_REQUEST_TAG
        }

        fun start(activity: Activity) {
            val intent = Intent(activity, DeviceListActivateActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Created in initData2 and attached in initRecyclerView; it is nullable, so the observers'
     * notify calls do nothing while it is unset.
     */
    private var adapter: DeviceAdapter? = null
    /**
     * Shared by the discovered-devices observer, DeviceAdapter and startBatchActivate; selection
     * is kept on each bean's selectedStatus rather than in the adapter.
     */
    private val deviceList = mutableListOf<BeanFromOnvifDiscover>()

    override fun createViewModel(): OnvifDiscoverViewModel {
        return ViewModelProvider(this)[OnvifDiscoverViewModel::class.java]
    }

    override fun createBinding(): DeviceListActivateBinding {
        return DeviceListActivateBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Registers the discovery tag so that onDestroy hands it to DeviceAddRepository.cancelJobs
        // along with any other entries in stringList.
        stringList.add(DISCOVER_REQUEST_TAG)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        adapter = DeviceAdapter()
        // The selected type set here is read back by startBatchActivate and passed to the password
        // page.
        viewModel.setSelectedType(1)
        viewModel.startOnvifDiscovery()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecyclerView()
        initSwipeRefresh()
        TPViewUtils.setOnClickListenerTo(this, binding.selectAllLayout, binding.activateButton, binding.helpView)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Page state 0 shows only the help view with the spinner running; 1 shows the select-all
        // row, list and activate button and redraws rows; 2 shows the empty layout with help; 3
        // only redraws rows. Any other value changes nothing.
        viewModel.getPageState().observe(this) { state ->
            when (state){
                0 -> {
                    TPViewUtils.setVisibility(View.VISIBLE, binding.helpView)
                    TPViewUtils.setVisibility(View.GONE,binding.selectAllLayout,binding.recyclerView,
                        binding.activateButton,binding.emptyLayout)
                    binding.swipeRefresh.isRefreshing = true
                    TPViewUtils.setText(binding.statusText, getString(StringRes.device_searching))
                }

                1 -> {
                    TPViewUtils.setVisibility(View.VISIBLE,binding.selectAllLayout,
                        binding.recyclerView,binding.activateButton)
                    TPViewUtils.setVisibility(View.GONE,binding.emptyLayout,binding.helpView)
                    binding.swipeRefresh.isRefreshing = false
                    TPViewUtils.setText(binding.statusText, getString(StringRes.device_found))
                    adapter?.notifyDataSetChanged()
                }

                2 -> {
                    TPViewUtils.setVisibility(View.VISIBLE, binding.emptyLayout, binding.helpView)
                    TPViewUtils.setVisibility(View.GONE,binding.selectAllLayout,binding.recyclerView,
                        binding.activateButton)
                    binding.swipeRefresh.isRefreshing = false
                    TPViewUtils.setText(binding.statusText, getString(StringRes.device_not_found))
                }

                3 -> {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // The checkbox is ticked only for state 1. The same value enables the activate button
        // whenever it is not 0, so a partial selection (2) still allows activation.
        viewModel.getSelectAllState().observe(this) {selectionState ->
            binding.selectAllCheckBox.isChecked = selectionState == 1
            updateActivateButton(selectionState)
        }

        viewModel.getDiscoveredDevices().observe(this) {
            // Clearing before copying makes deviceList mirror the latest emission; a null emission
            // leaves it empty, and only the footer row remains.
            deviceList.clear()
            it?.let { devices -> deviceList.addAll(devices) }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)

        binding.apply {
            when(v){
                // Rows that are already bound pick up the new select-all value only when the
                // adapter rebinds, because DeviceAdapter reads it during onBindViewHolder.
                binding.selectAllLayout -> viewModel.toggleSelectAll()
                binding.activateButton -> startBatchActivate()
                binding.helpView -> DeviceListActivateHelpActivity.start(this@DeviceListActivateActivity)
            }
        }
    }

    fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    fun initSwipeRefresh() {
        binding.swipeRefresh.setColorSchemeResources(ColorRes.refresh_scheme)
        binding.swipeRefresh.setOnRefreshListener(this)
    }

    fun initTitleBar() {
        binding.titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage {
                finish()
            }
        }
    }

    /**
     * Collects the selected devices and opens the batch activation page
     */
    fun startBatchActivate() {
        // Only beans whose selectedStatus is true are sent, in list order, together with the type
        // set in initData2.
        val deviceBeanFromOnvifList = ArrayList<DeviceBeanFromOnvif>()
        deviceBeanFromOnvifList.clear()
        deviceList.forEach { device ->
            if (device.selectedStatus)
                deviceBeanFromOnvifList.add(device.deviceBeanFromOnvif)
        }
        DeviceBatchActivatePwdActivity.start(this, deviceBeanFromOnvifList, viewModel.getSelectedType())
    }

    fun updateActivateButton(numberOfSelectedDevices: Int) {
        // Receives the select-all state (0, 1 or 2) rather than a count; any non-zero value
        // enables the button.
        binding.activateButton.isEnabled = numberOfSelectedDevices != 0
    }

    override fun onDestroy() {
        // When the recovery helper reports the destroy as handled, both the base teardown and the
        // job cancellation are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isSecurityBlocked)) {
            return
        }

        super.onDestroy()
        DeviceAddRepository.cancelJobs(stringList)
    }

    /**
     * Set in onCreate and read in onDestroy, so both ends of the lifecycle agree on whether the
     * activity was blocked.
     */
    private var isSecurityBlocked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery blocks the activity, super.onCreate is never called, so none of the base
        // class setup runs for this instance.
        isSecurityBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (isSecurityBlocked) return

        super.onCreate(savedInstanceState)
    }

    override fun onRefresh() {
        // State 0 makes the next bind clear every bean's selectedStatus, so a fresh search starts
        // with nothing selected.
        viewModel.setSelectAllState(0)
        viewModel.startOnvifDiscovery()
    }

    inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Device rows take positions 0 to deviceList.size - 1, and the footer sits at position
         * deviceList.size.
         */
        private val deviceViewType = 0
        private val footerViewType = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Both view types inflate the same row layout; they differ only in which views
            // onBindViewHolder shows and what a click does.
            return if (viewType == footerViewType) {
                val view = LayoutInflater.from(this@DeviceListActivateActivity).inflate(
                    LayoutRes.activate_ipc_item, parent, false
                )
                FooterViewHolder(view)
            } else {
                val view = LayoutInflater.from(this@DeviceListActivateActivity).inflate(
                    LayoutRes.activate_ipc_item, parent, false
                )
                DeviceItemViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is DeviceItemViewHolder -> {
                    holder.apply {
                        selectorCheckBox.visibility = View.VISIBLE
                        leftImage.visibility = View.VISIBLE
                        nameText.visibility = View.VISIBLE
                        ipText.visibility = View.VISIBLE
                        ipText.text = deviceList[position].deviceBeanFromOnvif.ip
                        notFoundText.visibility = View.GONE
                        constraintLayout.background = ContextCompat.getDrawable(this@DeviceListActivateActivity, DrawableRes.item_background)
                        // While select-all is 1 or 0, binding overwrites the bean's flag to match.
                        // For 2 or a null value, the stored flag decides the checkbox. Example:
                        // with state 1 and three devices, all three bind as selected even if a
                        // bean was false.
                        when (this@DeviceListActivateActivity.viewModel.getSelectAllState().value) {
                            1 -> {
                                selectorCheckBox.isChecked = true
                                (deviceList[position]).selectedStatus = true
                            }
                            0 -> {
                                selectorCheckBox.isChecked = false
                                (deviceList[position]).selectedStatus = false
                            }
                            else -> {
                                if (!(this@DeviceListActivateActivity.deviceList[position]).selectedStatus) {
                                    selectorCheckBox.isChecked = false
                                } else if ((this@DeviceListActivateActivity.deviceList[position]).selectedStatus) {
                                    selectorCheckBox.isChecked = true
                                }
                            }
                        }

                        constraintLayout.setOnClickListener {
                            // Reads the live adapter position instead of the bound one, since rows
                            // can shift after binding; NO_POSITION means the holder no longer maps
                            // to an item.
                            val adapterPosition = holder.adapterPosition
                            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                            if ((this@DeviceListActivateActivity.deviceList[adapterPosition]).selectedStatus == false) {
                                this@DeviceListActivateActivity.deviceList[adapterPosition].selectedStatus = true
                                // The selection state is recomputed after the flag flips. With
                                // three devices, selecting the first gives a count of 1 and so
                                // state 2; selecting the third gives 3 and so state 1.
                                if (getSelectionState() == 1) {
                                    this@DeviceListActivateActivity.viewModel.setSelectAllState(1)
                                } else {
                                    this@DeviceListActivateActivity.viewModel.setSelectAllState(2)
                                }
                            } else if ((this@DeviceListActivateActivity.deviceList[adapterPosition]).selectedStatus) {
                                this@DeviceListActivateActivity.deviceList[adapterPosition].selectedStatus = false
                                // Deselecting the last selected device gives a count of 0 and so
                                // state 0, which the next bind applies to every row.
                                if (getSelectionState() == 0) {
                                    this@DeviceListActivateActivity.viewModel.setSelectAllState(0)
                                } else {
                                    this@DeviceListActivateActivity.viewModel.setSelectAllState(2)
                                }
                            }
                            // Rebinds every row so each checkbox matches its flag and the new
                            // select-all state.
                            this@DeviceAdapter.notifyDataSetChanged()
                        }
                    }
                }
                is FooterViewHolder -> {
                    holder.apply {
                        selectorCheckBox.visibility = View.GONE
                        leftImage.visibility = View.GONE
                        nameText.visibility = View.GONE
                        ipText.visibility = View.GONE
                        notFoundText.visibility = View.VISIBLE
                        constraintLayout.setBackgroundColor(ContextCompat.getColor(this@DeviceListActivateActivity, ColorRes.footer_background))

                        // The footer row opens the same help page as helpView.
                        constraintLayout.setOnClickListener {
                            DeviceListActivateHelpActivity.start(this@DeviceListActivateActivity)
                        }
                    }
                }
            }
        }

        /** 0: none selected, 1: all selected, 2: some selected */
        fun getSelectionState(): Int {
            // An empty list returns 0, because the zero check comes before the size comparison.
            val selectedCount = getSelectedCount()
            return when {
                selectedCount == 0 -> 0
                selectedCount == deviceList.size -> 1
                else -> 2
            }
        }

        /**
         * The extra item is the footer, so the adapter shows one row even when no devices were
         * found.
         */
        override fun getItemCount() = deviceList.size + 1

        override fun getItemViewType(position: Int): Int {
            return if (position == deviceList.size) {
                footerViewType
            } else {
                deviceViewType
            }
        }

        fun getSelectedCount() = deviceList.count { it.selectedStatus }
    }

    inner class DeviceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view ids are the same as in FooterViewHolder because both holders inflate
         * activate_ipc_item.
         */
        val selectorCheckBox: CheckBox = itemView.findViewById(IdRes.avtivate_ipc_selector_cb)
        val leftImage: ImageView = itemView.findViewById(IdRes.avtivate_ipc_left_iv)
        val nameText: TextView = itemView.findViewById(IdRes.avtivate_ipc_name_tv)
        val ipText: TextView = itemView.findViewById(IdRes.avtivate_ipc_ip_tv)
        val notFoundText: TextView = itemView.findViewById(IdRes.avtivate_ipc_not_found_tv)
        val constraintLayout: View = itemView.findViewById(IdRes.activate_ipc_container)
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectorCheckBox: CheckBox = itemView.findViewById(IdRes.avtivate_ipc_selector_cb)
        val leftImage: ImageView = itemView.findViewById(IdRes.avtivate_ipc_left_iv)
        val nameText: TextView = itemView.findViewById(IdRes.avtivate_ipc_name_tv)
        val ipText: TextView = itemView.findViewById(IdRes.avtivate_ipc_ip_tv)
        val notFoundText: TextView = itemView.findViewById(IdRes.avtivate_ipc_not_found_tv)
        val constraintLayout: View = itemView.findViewById(IdRes.activate_ipc_container)
    }
}
