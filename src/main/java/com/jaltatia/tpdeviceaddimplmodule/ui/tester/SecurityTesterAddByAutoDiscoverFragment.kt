/*
 * Scans for devices, lists the ones whose subType is 6 in a RecyclerView, and logs in to one when
 * its row is tapped. onCreate creates the empty deviceList and sets deviceIndex. onViewCreated
 * builds the adapter around that same list object, so later clears and adds in the probe callbacks
 * change what the adapter shows once it is notified. resetToStartState clears the list, restores
 * the scanning layout and calls startDiscovery, whose listener fills the list and switches to
 * either the found-count layout or the start view. A row tap goes through onDeviceSelected to
 * loginDevice, and a successful login marks that row added and opens the success tip screen.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import device.add2.DeviceAddUtils.RotateAnimHelper
import binding.FragmentSecurityTesterAddByAutoDiscoverBinding
import binding.ItemSecurityTesterDeviceBinding
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPViewUtils
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceProbeListener
import com.melsaro.ipc.R.drawable as DrawableRes
import app.deviceadd.LoginCallback
import com.melsaro.ipc.R.string as StringRes

class SecurityTesterAddByAutoDiscoverFragment :
    BaseDeviceAddFragment<FragmentSecurityTesterAddByAutoDiscoverBinding>() {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSecurityTesterAddByAutoDiscoverBinding.inflate(inflater, container, false)

    /**
     * The adapter holds this same list: the fragment only clears it or appends to it and never
     * replaces it, so the adapter keeps seeing the current contents.
     */
    private var deviceList: ArrayList<DeviceBeanFromOnvif>? = null
    private var adapter: DeviceListAdapter? = null

    private var selectedIndex = 0
    private var selectedDevice: DeviceBeanFromOnvif? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Must run before initViews, because the adapter is built only when deviceList is non-null.
     */
    fun initData() {
        deviceIndex = 5
        deviceList = ArrayList()
    }

    fun initViews(rootView: View) {
        // let yields null while deviceList is null, which leaves the RecyclerView with no adapter.
        adapter = deviceList?.let { DeviceListAdapter(it) }
        binding?.m?.adapter = adapter
        binding?.m?.layoutManager = LinearLayoutManager(activity)

        //设置click
        binding?.f?.setOnClickListener {
            SecurityTesterHelpActivity.startForResult(this)
        }
        // Starts a new scan: j is shown, c and k are hidden, then resetToStartState clears the
        // list and probes again.
        binding?.c?.setOnClickListener {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.j)
            TPViewUtils.setVisibility(View.GONE, binding?.c)
            TPViewUtils.setVisibility(View.GONE, binding?.k)
            resetToStartState()
        }
        // Started once per view creation; resetToStartState does not start it again.
        binding?.i?.let { RotateAnimHelper.startRotateAnimation(it) }
        resetToStartState()
    }

    /**
     * Clearing first means a repeat scan starts from an empty list instead of adding to the
     * previous results.
     */
    private fun resetToStartState() {
        deviceList?.clear()
        binding?.j?.visibility = View.VISIBLE
        binding?.k?.visibility = View.GONE
        binding?.c?.visibility = View.GONE
        TPViewUtils.setVisibility(View.GONE, binding?.e)
        binding?.h?.setBackgroundResource(DrawableRes.securitytester_discovering_bg)
        startDiscovery()
    }

    @SuppressLint("NewApi")
    private fun startDiscovery() {
        DeviceAddRepository.probeDevices(deviceIndex,
            object : DeviceProbeListener {
                override fun onStart() {}

                override fun onFailed(error: Int) {
                    // The check is true when the activity is destroyed and also when activity is
                    // null, so the callback returns in both cases.
                    if (activity?.isDestroyed != false) return
                    showStartView()
                    TPViewUtils.setVisibility(View.VISIBLE, binding?.e)
                    binding?.h?.setBackgroundResource(DrawableRes.securitytester_discovered_bg)
                    showToast(TPNetworkContext.getErrorMessage(error))
                }

                override fun onDevicesFound(devices: ArrayList<DeviceBeanFromOnvif>) {
                    if (activity?.isDestroyed != false) return
                    // Only devices with subType 6 are kept. If the probe returns three devices and
                    // one of them has subType 6, the list grows by one and the count text shows 1.
                    devices.forEach { device ->
                        if (device.subType == 6) deviceList?.add(device)
                    }
                    binding?.j?.visibility = View.GONE
                    // If the filter keeps nothing, the start view is shown with c visible, so the
                    // user can scan again.
                    if (deviceList?.size == 0) {
                        showStartView()
                    } else {
                        binding?.j?.visibility = View.GONE
                        binding?.k?.visibility = View.VISIBLE
                        // The kept count is formatted into the found-count string resource.
                        TPViewUtils.setText(
                            binding?.l,
                            getString(StringRes.securitytester_found_device_count, deviceList?.size)
                        )
                    }
                    // A full refresh is used because the list may have gained any number of items.
                    adapter?.notifyDataSetChanged()
                    TPViewUtils.setVisibility(View.VISIBLE, binding?.e)
                    binding?.h?.setBackgroundResource(DrawableRes.securitytester_discovered_bg)
                }
            },
            SecurityTesterAddActivity.reqDiscoverDevice
        )
    }

    private fun showStartView() {
        binding?.j?.visibility = View.GONE
        binding?.k?.visibility = View.GONE
        binding?.c?.visibility = View.VISIBLE
    }

    /**
     * i is the position captured when the row was bound, and get throws IndexOutOfBoundsException
     * if i is past the end of the list.
     */
    fun onDeviceSelected(i: Int) {
        selectedIndex = i
        selectedDevice = deviceList?.get(i)
        selectedDevice?.let {
            loginDevice(it, i)
        }
    }

    /**
     * Uses the device's own ip, port, mac, type, subType and featureType with fixed account
     * arguments; index is the list position to mark once the login succeeds.
     */
    private fun loginDevice(device: DeviceBeanFromOnvif, index: Int) {
        DeviceAddRepository.connectCameraByIp(
            device.ip,
            device.port,
            "admin",
            "",
            device.mac,
            device.type,
            device.subType,
            5,
            device.featureType, //featureType from Onvif
            object : LoginCallback {
                override fun onLoginFailed() {
                    showLoading(null)
                }

                override fun onLoginResult(response: DevLoginResponse) {
                    // Error 0 counts as success: the row is marked added and rebound, which
                    // disables it in onBindViewHolder, and then the tip screen opens for that
                    // device id.
                    if (response.error == 0) {
                        dismissLoading()
                        deviceList?.get(index)?.isAdded = true
                        adapter?.notifyItemChanged(index)
                        device.let {
                            launchTipActivity(it.id)
                        }
                    } else {
                        // Any non-zero error is shown as a toast, and the row stays enabled so it
                        // can be tapped again.
                        dismissLoading()
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            },
            SecurityTesterAddActivity.reqAddDeviceToLocal
        )
    }

    /**
     * Passes the deviceIndex set in initData along with the new device id.
     */
    private fun launchTipActivity(deviceId: Long) {
        SecurityTesterDeviceAddSuccessTipActivity.startForResult(
            this,
            deviceId,
            deviceIndex
        )
    }

    /**
     * Declared inner so that row binding can call the fragment's getString and onDeviceSelected.
     */
    inner class DeviceListAdapter(private val mDeviceList: ArrayList<DeviceBeanFromOnvif>) :
        RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val binding = ItemSecurityTesterDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return DeviceViewHolder(binding)
        }

        override fun getItemCount() = mDeviceList.size

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val device = mDeviceList[position]
            holder.rowBinding.apply {
                // Every row shows the same title; only the IP line differs from row to row.
                TPViewUtils.setText(d, getString(StringRes.securitytester_item_title))
                TPViewUtils.setText(
                    c,
                    String.format(getString(StringRes.securitytester_ip_pre), device.ip)
                )
                e.setOnClickListener {
                    // adapterPosition is NO_POSITION when the holder is not bound to a position,
                    // and such taps are ignored.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                        this@SecurityTesterAddByAutoDiscoverFragment.onDeviceSelected(position)
                    }
                }
                // Rows for devices already added are disabled, so tapping them again cannot start
                // a second login.
                e.isEnabled = !device.isAdded
            }
        }

        inner class DeviceViewHolder(binding: ItemSecurityTesterDeviceBinding) :
            RecyclerView.ViewHolder(binding.root) {
            val rowBinding = binding
        }
    }
}
