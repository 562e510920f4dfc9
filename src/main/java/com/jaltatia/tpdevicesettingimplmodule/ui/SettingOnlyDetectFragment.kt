/*
 * Shows and edits the smart-detection enhancement options (people, vehicle, non-vehicle) for one
 * detection type, either as a single item or as one item per detection region. initData reads the
 * fragment arguments, works out the support flags and loads per-region enhance state into sparse
 * arrays keyed by region id (0 for the single item). addRegionViews and bindRegionItem render
 * those arrays. Clicks send new settings through the view model, and its LiveData results update
 * the arrays before initView re-renders the same cached item layouts. Mutex syncing with linked
 * detections runs after loading, after each enhance result and on pause.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils

import app.binding5.FragmentSettingOnlyDetectBinding

import res.R


import devicesetting.viewmodel.SettingDetectionViewModel

/**
 * The false passed to the base class is kept as is. Every screen refresh goes back through
 * initView, so any new state must be written into the sparse arrays before initView runs, or the
 * redraw will miss it.
 */
class SettingOnlyDetectFragment : BaseDeviceDetailSettingVMFragment<SettingDetectionViewModel, FragmentSettingOnlyDetectBinding>(false) {

    /**
     * The three support flags are fixed once in initData. updateEnhanceStatus uses them as masks,
     * and bindRegionItem uses them to decide which enhance rows appear.
     */
    private var hasPeopleSupport = false
    private var hasVehicleSupport = false
    private var hasNonvehicleSupport = false
    /**
     * Set only for detection type 18 on devices that report vehicle detection-type support. In
     * that mode the vehicle and non-vehicle ticks follow vehicleChecked and nonvehicleChecked
     * instead of the enhance arrays.
     */
    private var isVehicleDetectionType = false
    private var vehicleChecked = false
    private var nonvehicleChecked = false

    /**
     * When false, the screen uses the single built-in item under key 0 instead of inflating one
     * item per region.
     */
    private var hasRegions = false

    /**
     * Each array is keyed by region id, or by 0 for the single item. SparseBooleanArray.get
     * returns false for a missing key, so a region with no loaded data reads as off.
     */
    private var checkedStates = SparseBooleanArray()
    private var peopleEnhanceStatus = SparseBooleanArray()
    private var vehicleEnhanceStatus = SparseBooleanArray()
    private var nonvehicleEnhanceStatus = SparseBooleanArray()

    /**
     * Taken from the arguments first, then overwritten by boxDisplayEnabled and vehicleEnabled. A
     * false value makes updateEnhanceStatus store false for that category, whatever the device
     * reports.
     */
    private var peopleMutex = true
    private var vehicleMutex = true

    // 检测类型
    private var detectionType = -1

    /**
     * Filled only when detectionType is 4; its string ids are parsed with toIntOrNull, and any
     * entry that fails to parse is skipped everywhere.
     */
    private var lineCrossingRegions = arrayListOf<LineCrossingDetectRegionInfo>()

    /**
     * Filled for type 0, and for other types the view model supports. Entries with a null id are
     * skipped.
     */
    private var regionList = arrayListOf<RegionInfo>()

    // 检测区域
    private var itemLayouts = SparseArray<LinearLayout>()

    companion object {}

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingOnlyDetectBinding {
        return FragmentSettingOnlyDetectBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        // Missing arguments fall back to -1 for the type and true for both mutex flags, so the
        // enhance values are not masked by default.
        detectionType = arguments?.getInt("setting_detection_type", -1) ?: -1
        peopleMutex = arguments?.getBoolean("setting_detection_mutex_people", true) ?: true
        vehicleMutex = arguments?.getBoolean("setting_detection_mutex_vehicle", true) ?: true

        // People enhance is never offered in vehicle-type mode, while vehicle and non-vehicle are
        // always offered there, whatever the per-channel queries return.
        isVehicleDetectionType = detectionType == 18 && deviceForSetting.isSupportVehicleDetectionType
        hasPeopleSupport =
            !isVehicleDetectionType && settingMsgDetection.isDetectionSupportPeopleEnhance(viewModel.channelIndex, detectionType, false)
        hasVehicleSupport =
            isVehicleDetectionType || settingMsgDetection.isSupportVehicleEnhance(viewModel.channelIndex, detectionType, false)
        hasNonvehicleSupport =
            isVehicleDetectionType || settingMsgDetection.isDetectionSupportNonvehicleEnhance(viewModel.channelIndex, detectionType, false)
        hasRegions = SettingUtil.isEventPtzRegionSupported(channelId, detectionType)
        // The true argument lets the first mutex sync show its failure reminder; later syncs pass
        // false.
        loadDetectionConfig(true)
    }

    override fun initView() {
        initTitleBar()
        // initView can run many times; addRegionViews inflates only layouts whose id is not cached
        // yet, and it rebinds all of them.
        addRegionViews()
        (view as? ScrollView)?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            setActivityTitleBarVisible(scrollY <= 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // When the screen leaves the foreground, it queries the state again and syncs the linked
        // detections quietly, with no failure reminder.
        viewModel.queryDetectionState(detectionType, false)
        applyMutexDetection(false)
    }

    override fun createViewModel(): SettingDetectionViewModel {
        return ViewModelProvider(this).get(SettingDetectionViewModel::class.java)
    }

    override fun startObserve() {
        super.startObserve()
        with(viewModel) {
            enhanceResult.observe(viewLifecycleOwner) {
                // A null channel is treated as 0, the single-item key.
                val channel = it.first ?: 0
                updateEnhanceStatus(channel, it.second)
                // Only the single-item result is copied back to the shared bean. Those values are
                // the masked ones from updateEnhanceStatus, not the raw ones from the result.
                if (channel == 0) {
                    SettingManagerContext.getSmartDetectionEnhanceBean()?.peopleEnhanceStatus = peopleEnhanceStatus[channel]
                    SettingManagerContext.getSmartDetectionEnhanceBean()?.vehicleEnhanceStatus = vehicleEnhanceStatus[channel]
                    SettingManagerContext.getSmartDetectionEnhanceBean()?.nonvehicleEnhanceStatus = nonvehicleEnhanceStatus[channel]
                }
                refreshCheckedStates()
                applyMutexDetection(false)
                initView()
            }
            regionDisplayEnabled.observe(viewLifecycleOwner) {
                loadDetectionConfig(false)
                initView()
            }
            boxDisplayEnabled.observe(viewLifecycleOwner) {
                // Each cached item gets its people mutex tip shown when the value is false, and
                // its people enhance row disabled. peopleMutex is then stored, but the enhance
                // arrays are only masked with it on the next updateEnhanceStatus.
                itemLayouts.let { itemLayouts ->
                    for (i in 0 until itemLayouts.size()) {
                        val itemLayout = itemLayouts.valueAt(i)
                        TPViewUtils.setVisibility(if (it) View.GONE else View.VISIBLE, itemLayout.findViewById<View>(R.id.people_mutex_tip))
                        TPViewUtils.setEnabled(it, itemLayout.findViewById<View>(R.id.people_enhance_layout))
                    }
                }
                peopleMutex = it
            }
            // Works the same way for the vehicle row and vehicleMutex.
            vehicleEnabled.observe(viewLifecycleOwner) {
                itemLayouts.let { itemLayouts ->
                    for (i in 0 until itemLayouts.size()) {
                        val itemLayout = itemLayouts.valueAt(i)
                        TPViewUtils.setVisibility(if (it) View.GONE else View.VISIBLE, itemLayout.findViewById<View>(R.id.vehicle_mutex_tip))
                        TPViewUtils.setEnabled(it, itemLayout.findViewById<View>(R.id.vehicle_enhance_layout))
                    }
                }
                vehicleMutex = it
            }
            selectedType.observe(viewLifecycleOwner) {
                // selectedType carries the strings mapped in applyCheckedType. The checked states
                // are recomputed before the redraw because vehicle-type mode reads them from the
                // view model.
                applyCheckedType(it)
                refreshCheckedStates()
                initView()
            }
        }
    }

    private fun initTitleBar() {
        // The shared activity title bar is reused; the back button closes the whole settings
        // activity, not only this fragment.
        titleBar = settingActivity.getTitleBar()
        titleBar.updateCenterText(getString(R.string.smart_detection_get_detail_policy))
        titleBar.updateLeftImage(R.drawable.title_bar_back) {
            settingActivity.finish()
        }
    }

    /**
     * The steps run in a fixed order. Region lists are reloaded first, then per-region enhance
     * state is rebuilt from them. Checked states are derived from that enhance state, and the
     * mutex sync depends on those checked states.
     */
    private fun loadDetectionConfig(refreshFailedRemind: Boolean) {
        loadRegionInfo()
        if (hasRegions) {
            // Type 4 keeps its regions in the line-crossing list and every other type keeps them
            // in regionList. The same split appears in addRegionViews and refreshCheckedStates.
            if (detectionType == 4) {
                lineCrossingRegions.forEach {
                    val id = it.id.toIntOrNull()
                    id?.let { rid ->
                        updateEnhanceStatus(
                            rid,
                            SmartDetectionEnhanceBean(
                                peopleEnhanceStatus = it.isPeopleEnhanceEnabled,
                                vehicleEnhanceStatus = it.isVehicleEnhanceEnabled,
                                nonvehicleEnhanceStatus = it.isNonVehicleEnhanceEnabled
                            )
                        )
                    }
                }
            } else {
                regionList.forEach {
                    val id = it.id
                    id?.let { rid ->
                        updateEnhanceStatus(
                            rid, SmartDetectionEnhanceBean(
                                peopleEnhanceStatus = it.peopleEnhanceEnabled,
                                vehicleEnhanceStatus = it.vehicleEnhanceEnabled,
                                nonvehicleEnhanceStatus = it.nonVehicleEnhanceEnabled
                            )
                        )
                    }
                }
            }
        } else {
            // With no regions, the single item's state comes from the shared bean under key 0. If
            // that bean is null, the arrays keep their earlier values.
            SettingManagerContext.getSmartDetectionEnhanceBean()?.let {
                updateEnhanceStatus(
                    0,
                    it
                )
            }
        }
        applyCheckedType(viewModel.detectionType)
        refreshCheckedStates()
        applyMutexDetection(refreshFailedRemind)
    }

    private fun loadRegionInfo() {
        // Type 0 and type 4 read from different sources. Any other type replaces regionList only
        // if the view model supports it; otherwise the previous list stays in place.
        when (detectionType) {
            0 -> {
                regionList = settingMsgDetection.getRegionInfos()
            }

            4 -> {
                lineCrossingRegions = settingMsgDetection.getLineCrossingRegions()
            }

            else -> {
                if (viewModel.isSupportedDetectionType(detectionType)) {
                    regionList = settingMsgDetection.getRegionInfoList()
                }
            }
        }
    }

    private fun addRegionViews() {
        if (hasRegions) {
            val inflater = LayoutInflater.from(context)
            val parent = view?.findViewById<LinearLayout>(R.id.region_container_layout)
            val regionIndexList = mutableListOf<Int>()
            if (detectionType == 4) {
                lineCrossingRegions.forEach {
                    val id = it.id.toIntOrNull()
                    id?.let { rid ->
                        regionIndexList.add(rid)
                    }
                }
            } else {
                regionList.forEach {
                    val id = it.id
                    id?.let { rid ->
                        regionIndexList.add(rid)
                    }
                }
            }
            // distinct keeps a repeated id from inflating two items. Because layouts are cached by
            // id, calling this again only rebinds them.
            regionIndexList.distinct().forEach {
                if (itemLayouts[it] == null) {
                    val itemLayout = inflater.inflate(R.layout.setting_split_detection_item, parent, false) as? LinearLayout
                    itemLayout?.let { il ->
                        parent?.addView(il)
                        itemLayouts.put(it, il)
                    }
                }
                bindRegionItem(it)
            }
        } else {
            // Without regions, the built-in layout is shown and cached under id 0, so the
            // observers can update it like any region item.
            view?.findViewById<LinearLayout>(R.id.single_detection_item_layout)?.let { itemLayout ->
                TPViewUtils.setVisibility(View.VISIBLE, itemLayout)
                itemLayouts.put(0, itemLayout)
                bindRegionItem(0)
            }
        }
    }

    private fun bindRegionItem(id: Int) {
        // Returns quietly if no layout has been cached for the id yet.
        val itemLayout = itemLayouts[id] ?: return
        val checked = checkedStates.get(id, false)
        val peopleEnhanceEnabled = peopleEnhanceStatus.get(id, false)
        val vehicleEnhanceEnabled = vehicleEnhanceStatus.get(id, false)
        val nonvehicleEnhanceEnabled = nonvehicleEnhanceStatus.get(id, false)
        //区域序号
        if (hasRegions && id != 0) {
            val detectionRegionTv = itemLayout.findViewById<TextView>(R.id.region_title_tv)
            TPViewUtils.setVisibility(View.VISIBLE, detectionRegionTv)
            TPViewUtils.setText(detectionRegionTv, getString(if (detectionType == 4) R.string.smart_detection_threshold_region else R.string.smart_event_region, id))
        }
        //区域开关
        itemLayout.findViewById<SettingItemView>(R.id.detection_switch_item)?.let { itemView ->
            itemView.setTwoLineWithSwitchStyle(checked)
                ?.updateBackgroundWithVerticalDivider()
                ?.updateSubTitleTv(getString(R.string.smart_detection_action, SettingUtil.getDetectionTypeName(detectionType)))
                ?.setOnItemViewClickListener(object : SettingItemView.OnItemViewClickListener {
                    override fun onItemViewClicked(clickedView: SettingItemView?) {}
                    // checkedStates still holds the value from before the click, and
                    // setDetectionEnabled inverts it to get the target state.
                    override fun onItemSwitchClicked(clickedView: SettingItemView?) {
                        setDetectionEnabled(id, checkedStates.get(id, false))
                    }
                })
        }
        //强化策略布局
        itemLayout.findViewById<RelativeLayout>(R.id.people_enhance_layout)?.let { enhanceParent ->
            enhanceParent.setVisibility(if (checked && hasPeopleSupport) View.VISIBLE else View.GONE)
            enhanceParent.setOnClickListener { togglePeopleEnhance(id) }
        }
        //强化策略
        TPViewUtils.setVisibility(if (peopleEnhanceEnabled) View.VISIBLE else View.GONE, itemLayout.findViewById<View>(R.id.people_enhance_check_iv))

        itemLayout.findViewById<RelativeLayout>(R.id.vehicle_enhance_layout)?.let { enhanceParent ->
            enhanceParent.setVisibility(if (checked && hasVehicleSupport) View.VISIBLE else View.GONE)
            enhanceParent.setOnClickListener { toggleVehicleEnhance(id) }
        }
        // In vehicle-type mode the tick reflects the selected type. Otherwise it reflects the
        // vehicle enhance flag for this region.
        TPViewUtils.setVisibility(if (if (isVehicleDetectionType) vehicleChecked else vehicleEnhanceEnabled) View.VISIBLE else View.GONE, itemLayout.findViewById<View>(R.id.vehicle_enhance_check_iv))

        itemLayout.findViewById<RelativeLayout>(R.id.nonvehicle_enhance_layout)?.let { enhanceParent ->
            enhanceParent.setVisibility(if (checked && hasNonvehicleSupport) View.VISIBLE else View.GONE)
            enhanceParent.setOnClickListener { toggleNonvehicleEnhance(id) }
        }
        TPViewUtils.setVisibility(if (if (isVehicleDetectionType) nonvehicleChecked else nonvehicleEnhanceEnabled) View.VISIBLE else View.GONE, itemLayout.findViewById<View>(R.id.nonvehicle_enhance_check_iv))
        // The whole options block is hidden while the item is off.
        TPViewUtils.setVisibility(if (checked) View.VISIBLE else View.GONE, itemLayout.findViewById<View>(R.id.enhance_options_layout))
    }

    private fun refreshCheckedStates() {
        // The ids match the ones addRegionViews collected, or just 0 when there are no regions.
        val regionIds = if (hasRegions) {
            val list = mutableListOf<Int>()
            if (detectionType == 4) {
                lineCrossingRegions.forEach {
                    val id = it.id.toIntOrNull()
                    id?.let { rid -> list.add(rid) }
                }
            } else {
                regionList.forEach {
                    val id = it.id
                    id?.let { rid -> list.add(rid) }
                }
            }
            list
        } else {
            intArrayOf(0).toList()
        }
        regionIds.forEach { updateCheckedState(it) }
    }

    private fun updateCheckedState(id: Int) {
        // Outside vehicle-type mode, an item counts as on when any of its three enhance flags is
        // set. For example, people=false, vehicle=true, non-vehicle=false gives true.
        val checked = if (isVehicleDetectionType) viewModel.isDetectionEnabled() else peopleEnhanceStatus.get(id) || vehicleEnhanceStatus.get(id) || nonvehicleEnhanceStatus.get(id)
        checkedStates.put(id, checked)
    }

    private fun updateEnhanceStatus(
        channel: Int,
        enhanceBean: SmartDetectionEnhanceBean
    ) {
        // Each stored flag is the device value ANDed with support and, for people and vehicle, the
        // mutex flag. For example, device true, support true and peopleMutex false gives false.
        // The non-vehicle flag is never masked by a mutex flag.
        peopleEnhanceStatus.put(channel, enhanceBean.peopleEnhanceStatus && hasPeopleSupport && peopleMutex)
        vehicleEnhanceStatus.put(channel, enhanceBean.vehicleEnhanceStatus && hasVehicleSupport && vehicleMutex)
        nonvehicleEnhanceStatus.put(channel, enhanceBean.nonvehicleEnhanceStatus && hasNonvehicleSupport)
    }

    private fun applyMutexDetection(refreshFailedRemind: Boolean) {
        when {
            !deviceForSetting.isSupportMutexDetection -> {}
            // indexOfValue(true) returns -1 when no item is on. In that case no sync is sent even
            // if the device supports mutex detection.
            checkedStates.indexOfValue(true) == -1 -> {
                //有互斥性,但无开启的区域,不进行状态同步
            }

            else -> {
                viewModel.syncLinkedDetections(true, hasPeopleSupport, hasVehicleSupport, refreshFailedRemind)
            }
        }
    }

    /**
     * For example, "all" ticks both, "vehicle" ticks only vehicle, and any other string, including
     * an empty one, clears both.
     */
    private fun applyCheckedType(type: String) {
        when (type) {
            "vehicle" -> {
                vehicleChecked = true
                nonvehicleChecked = false
            }

            "nonvehicle" -> {
                vehicleChecked = false
                nonvehicleChecked = true
            }

            "all" -> {
                vehicleChecked = true
                nonvehicleChecked = true
            }

            else -> {
                vehicleChecked = false
                nonvehicleChecked = false
            }
        }
    }

    private fun setDetectionEnabled(id: Int, enable: Boolean) {
        if (isVehicleDetectionType) {
            // In vehicle-type mode the switch toggles detection on the device itself. The enhance
            // flags are not involved.
            viewModel.setDetectionEnabledOnDevice(!enable)
        } else {
            // Turning the item on (enable false) sends three flags, each made of its support flag
            // and, for the first two, the mutex flag. Turning it off sends all three as false. Id
            // 0 is sent as a null state type.
            viewModel.sendDetectionConfig(
                vehicle = !enable && hasPeopleSupport && peopleMutex,
                nonVehicle = !enable && hasVehicleSupport && vehicleMutex,
                detectionEnabled = !enable && hasNonvehicleSupport,
                detectionType = detectionType,
                slowMode = lineCrossingRegions.isEmpty(),
                radarSwitchOn = regionList.isEmpty(),
                detectionStateType = if (id == 0) null else id
            )
        }
    }

    /**
     * This resends the region's three current flags with only the first one inverted. The last
     * three arguments are built the same way as in the other senders.
     */
    private fun togglePeopleEnhance(id: Int) {
        viewModel.sendDetectionConfig(
            vehicle = !peopleEnhanceStatus.get(id),
            nonVehicle = vehicleEnhanceStatus.get(id),
            detectionEnabled = nonvehicleEnhanceStatus.get(id),
            detectionType = detectionType,
            slowMode = lineCrossingRegions.isEmpty(),
            radarSwitchOn = regionList.isEmpty(),
            detectionStateType = if (id == 0) null else id
        )
    }

    private fun toggleVehicleEnhance(id: Int) {
        if (isVehicleDetectionType) {
            // In vehicle-type mode the vehicle tick is flipped while the non-vehicle choice is
            // kept. The result comes back through selectedType.
            viewModel.updateDetectionType(!vehicleChecked, nonvehicleChecked)
        } else {
            viewModel.sendDetectionConfig(
                vehicle = peopleEnhanceStatus.get(id),
                nonVehicle = !vehicleEnhanceStatus.get(id),
                detectionEnabled = nonvehicleEnhanceStatus.get(id),
                detectionType = detectionType,
                slowMode = lineCrossingRegions.isEmpty(),
                radarSwitchOn = regionList.isEmpty(),
                detectionStateType = if (id == 0) null else id
            )
        }
    }

    private fun toggleNonvehicleEnhance(id: Int) {
        if (isVehicleDetectionType) {
            // This mirrors toggleVehicleEnhance, but flips the non-vehicle choice or its flag
            // instead.
            viewModel.updateDetectionType(vehicleChecked, !nonvehicleChecked)
        } else {
            viewModel.sendDetectionConfig(
                vehicle = peopleEnhanceStatus.get(id),
                nonVehicle = vehicleEnhanceStatus.get(id),
                detectionEnabled = !nonvehicleEnhanceStatus.get(id),
                detectionType = detectionType,
                slowMode = lineCrossingRegions.isEmpty(),
                radarSwitchOn = regionList.isEmpty(),
                detectionStateType = if (id == 0) null else id
            )
        }
    }
}
