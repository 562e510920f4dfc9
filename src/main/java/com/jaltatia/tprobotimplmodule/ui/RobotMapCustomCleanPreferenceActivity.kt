/*
 * Lets the user edit per-area or per-floor-attribute cleaning preferences for one robot map, then
 * save them through the view model. Each resume runs a chain of requests. downloadMap sends a
 * frame to the map fragment, which triggers loadAreaCleaningInfos, which triggers loadMapAreas,
 * which sets up tappable area markers; when attribute mode is supported, loadAttributeCleaning
 * also fills the list adapter. The beans in areaInfos and attributeCleanings are edited in place
 * by the popups, while copied snapshots serve the unsaved-change check on exit. cleanMode decides
 * which list the screen shows, saves and checks. A successful save ends the screen with result 1.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotGlobalCleaningConfigBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAttributeCleaningBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import databinding.ActivityRobotMapCustomCleanPreferenceBinding
import robot.map.MapAreaMarker
import app.map.manage.RobotMapCleanPopupWindow
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import app.robot.RobotMapCustomCleanViewModel
import androidx.core.content.ContextCompat

class RobotMapCustomCleanPreferenceActivity :
    RobotBaseVMActivity<RobotMapCustomCleanViewModel, ActivityRobotMapCustomCleanPreferenceBinding>() {
    // 1: area mode, 2: attribute (material) mode
    private var cleanMode = 1
    /**
     * Created with the activity and attached once in addMapFragment; it receives each map frame
     * and the area markers whose taps open the area popup.
     */
    private val mapFragment: RobotMapFragment = RobotMapFragment.newInstance()
    private var mapId = 0
    private var redirect = false
    /**
     * Working list of area beans: it is the list delivered by the view model, grown by
     * getOrCreateAreaInfo and mutated by the area popup, and it is what save sends.
     */
    private var areaInfos = arrayListOf<RobotMapAreaCleaningInfoBean>()
    /**
     * Snapshot taken when area data arrives, filled with each bean's copy(), so that edits to
     * areaInfos can be detected by hasCleaningConfigChanged.
     */
    private var originalAreaInfos = arrayListOf<RobotMapAreaCleaningInfoBean>()
    private var attributeCleanings = arrayListOf<RobotMapAttributeCleaningBean>()
    private var originalAttributeCleanings = arrayListOf<RobotMapAttributeCleaningBean>()
    /**
     * Assigned in the init block at construction, so it is already set when getNavigationBarColor,
     * initViews and onResume read it.
     */
    private val supportsAttributeMode: Boolean

    /**
     * Holds pixels converted from 16 dp; it is used as the left and right padding of each
     * attribute row's icon container.
     */
    private val itemPaddingDp: Int = TPScreenUtils.dp2px(16)
    private var adapter: CleaningAdapter? = null
    /**
     * Kept in a field so the area popup's listener can push each new value back into the popup it
     * belongs to.
     */
    private var configPopup: RobotMapCleanPopupWindow? = null

    override fun createBinding(): ActivityRobotMapCustomCleanPreferenceBinding =
        ActivityRobotMapCustomCleanPreferenceBinding.inflate(layoutInflater)

    override fun createViewModel(): RobotMapCustomCleanViewModel =
        ViewModelProvider(this)[RobotMapCustomCleanViewModel::class.java]

    override fun getNavigationBarColor(): Int =
        if (supportsAttributeMode) super.getNavigationBarColor() else ColorRes.robot_map_navigation_bar_bg

    override fun initData2(savedInstanceState: Bundle?) {
        // Missing extras fall back to map 0 and area mode 1.
        mapId = intent.getIntExtra("extra_robot_map_id", 0)
        cleanMode = intent.getIntExtra("extra_robot_clean_param_custom_prefernce_mode", 1)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initListener()
        initViews()
    }

    private fun initViews() {
        binding.let { binding ->
            if (supportsAttributeMode) {
                binding.robotMapCleanPreferenceTitleBar.setBackgroundColor(
                    ContextCompat.getColor(this, ColorRes.robot_map_clean_preference_title_bar_bg)
                )
                initRecyclerView()
            } else {
                binding.robotMapCleanPreferenceModeSelectLayout.visibility = View.GONE
                binding.robotMapCleanPreferenceModeDescriptionTv.visibility = View.GONE
            }
            addMapFragment()
            // cleanMode comes from the start extra and defaults to area mode when it is absent.
            setCleaningMode(cleanMode)
        }
    }

    private fun initListener() {
        binding.let { binding ->
            TPViewUtils.setOnClickListenerTo(
                this,
                binding.robotMapCleanPreferenceTitleBackIv,
                binding.robotMapCleanPreferenceSaveTv,
                binding.robotMapCleanPreferenceModeAreaTab,
                binding.robotMapCleanPreferenceModeMaterialTab
            )
        }
    }

    private fun addMapFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(ViewIds.robot_map_fragment_container, mapFragment, RobotMapFragment.getTag())
        transaction.commit()
    }

    private fun initRecyclerView() {
        adapter = CleaningAdapter(this, LayoutIds.item_robot_map_clean_preference_material)
        binding.robotMapCleanPreferenceModeMaterialRv.let { rv ->
            val layoutManager = LinearLayoutManager(rv.context)
            rv.layoutManager = layoutManager
            rv.adapter = adapter
        }
    }

    /**
     * Reloads on every resume, so returning to the screen refetches the map and discards unsaved
     * edits when the observers replace the lists.
     */
    override fun onResume() {
        super.onResume()
        viewModel.let {
            it.downloadMap(mapId)
            if (supportsAttributeMode) {
                it.loadAttributeCleaning(mapId)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.let { vm ->
            vm.getMapFrameLiveData().observe(this) {
                // Area selection is turned off and custom order selection is turned on before
                // markers are attached further down the chain.
                mapFragment.let { fragment ->
                    fragment.setAllowAreaSelect(false)
                    fragment.updateMapFrame(it, true)
                    fragment.setSelectCustomCleanOrder(true)
                }
                // Area cleaning infos are requested only after a frame arrives; this keeps the
                // chain of requests in order.
                viewModel.loadAreaCleaningInfos(mapId)
            }
            vm.getAreaCleaningInfoLiveData().observe(this) {
                areaInfos = it
                // Snapshot is rebuilt on every delivery, so the change check always compares
                // against the latest loaded data.
                originalAreaInfos =
                    ArrayList<RobotMapAreaCleaningInfoBean>(it.size).apply {
                        for (info in it) {
                            add(info.copy())
                        }
                    }
                // Map areas are requested only after the cleaning infos are stored, so
                // ensureAreaInfos can match against them.
                viewModel.loadMapAreas(mapId)
            }
            vm.getAttributeCleaningLiveData().observe(this) {
                attributeCleanings = it
                // Same snapshot scheme as for areas, used when cleanMode is 2.
                originalAttributeCleanings =
                    ArrayList<RobotMapAttributeCleaningBean>(it.size).apply {
                        for (info in it) {
                            add(info.copy())
                        }
                    }
                adapter?.setData(it)
            }
            vm.getMapAreaInfoLiveData().observe(this) { mapAreaInfoList ->
                ensureAreaInfos(mapAreaInfoList)
                mapFragment.startCustomCleaningInfo(
                    object : MapAreaMarker.AreaCustomListener {
                        override fun onCustomAreaChanged(mapAreaMarker: MapAreaMarker?) {
                            // Looks up the bean by the tapped marker's area ID and creates one if
                            // needed; the popup then edits that shared bean directly.
                            val cleanInfo = getOrCreateAreaInfo(mapAreaMarker!!.areaInfoBean.areaID)
                            showAreaConfigPopup(mapAreaMarker, cleanInfo)
                        }
                    }, areaInfos, mapAreaInfoList
                )
            }
            vm.getCleaningSuccessLiveData().observe(this) {
                if (it) {
                    // A false value is ignored; only a successful save sets result 1 and closes
                    // the screen.
                    setResult(1)
                    finish()
                }
            }
        }
    }

    private fun ensureAreaInfos(mapAreaInfoList: ArrayList<RobotMapAreaInfoBean>) {
        mapAreaInfoList.forEach { mapAreaInfo ->
            getOrCreateAreaInfo(mapAreaInfo.areaID)
        }
    }

    private fun getOrCreateAreaInfo(areaId: Int): RobotMapAreaCleaningInfoBean {
        // Linear search by areaID. For example, area 5 with no bean gets suction 2, water yield 2,
        // one pass, clean method 2 and mopping mode 0, and the new bean is appended to areaInfos,
        // so later lookups return it.
        var cleanInfo = areaInfos.firstOrNull { it.areaID == areaId }
        if (cleanInfo == null) {
            cleanInfo = RobotMapAreaCleaningInfoBean().apply {
                this.areaID = areaId
                suction = 2
                waterYield = 2
                cleanTimes = 1
                cleanMethod = 2
                moppingMode = 0
            }
            areaInfos.add(cleanInfo)
        }
        return cleanInfo
    }

    private fun showAreaConfigPopup(
        mapAreaMarker: MapAreaMarker,
        cleanInfo: RobotMapAreaCleaningInfoBean
    ) {
        // The popup starts from the area's current values through the
        // RobotGlobalCleaningConfigBean built from cleanInfo.
        val globalCleaningConfigBean = RobotGlobalCleaningConfigBean(cleanInfo)
        configPopup =
            createConfigPopup(
                globalCleaningConfigBean,
                viewModel.queryCapability(),
                object : RobotMapCleanPopupWindow.CleanConfigListener {
                    override fun onWaterYieldChanged(waterYield: Int) {
                        configPopup?.updateWaterYieldState(waterYield)
                        // Each change goes to three places: the popup state, the bean later saved,
                        // and the marker tag on the map. updateTagLayoutView then redraws the
                        // tags.
                        cleanInfo.waterYield = waterYield
                        mapAreaMarker.setWaterYield(waterYield)
                        mapFragment.updateTagLayoutView()
                    }

                    override fun onCleanMethodChanged(cleanMethod: Int) {
                        configPopup?.updateCleanMethodState(cleanMethod)
                        cleanInfo.cleanMethod = cleanMethod
                        mapAreaMarker.setCleanMode(cleanMethod)
                        mapFragment.updateTagLayoutView()
                    }

                    override fun onSuctionChanged(suction: Int) {
                        configPopup?.updateSuctionState(suction)
                        cleanInfo.suction = suction
                        mapAreaMarker.setSuction(suction)
                        mapFragment.updateTagLayoutView()
                    }

                    // Mopping mode updates only the popup and the bean; no marker or tag is
                    // refreshed.
                    override fun onMoppingModeChanged(moppingMode: Int) {
                        configPopup?.updateMoppingModeState(moppingMode)
                        cleanInfo.moppingMode = moppingMode
                    }

                    override fun onCleanTimesChanged(cleanTimes: Int) {
                        configPopup?.updateCleanTimesState(cleanTimes)
                        cleanInfo.cleanTimes = cleanTimes
                        mapAreaMarker.setCleanTimes(cleanTimes)
                        mapFragment.updateTagLayoutView()
                    }
                })
        configPopup?.showAtLocation(binding.robotMapCleanPreferenceSaveTv, Gravity.BOTTOM, 0, 0)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        super.onClick(view)
        when (view.id) {
            ViewIds.robot_map_clean_preference_title_back_iv -> {
                // Back arrow and system back share the same rule: ask before leaving with edits,
                // otherwise finish.
                if (hasCleaningConfigChanged()) {
                    showExitConfirmDialog()
                } else {
                    finish()
                }
            }

            ViewIds.robot_map_clean_preference_save_tv -> save()

            // A tab that is already selected ignores taps, so the mode is not reapplied.
            ViewIds.robot_map_clean_preference_mode_area_tab -> if (!view.isSelected)
                setCleaningMode(1)

            ViewIds.robot_map_clean_preference_mode_material_tab -> if (!view.isSelected) setCleaningMode(2)
        }
    }

    override fun onBackPressed() {
        if (hasCleaningConfigChanged()) {
            showExitConfirmDialog()
        } else {
            finish()
        }
    }

    private fun showExitConfirmDialog() {
        val dialog = TipsDialog.newInstance(getString(ResourceIds.clean_preference_exit_tip), "", false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // button 1 leaves without saving, button 2 saves
        dialog.addButton(1, getString(ResourceIds.exit))
            .addButton(2, getString(ResourceIds.save))
            .setOnClickListener { which, tipsDialog ->
                tipsDialog.dismiss()
                when (which) {
                    1 -> {
                        finish()
                    }

                    2 -> {
                        save()
                    }
                }
            }
        // Choosing save in the dialog does not finish directly; the screen closes only when the
        // cleaning success data reports true.
        dialog.show(supportFragmentManager, className)
    }

    /**
     * Uses the beans' equals through containsAll, in the direction shown for each mode. In area
     * mode, a bean added by getOrCreateAreaInfo that has no counterpart in the snapshot makes the
     * area check report a change.
     */
    private fun hasCleaningConfigChanged() =
        if (cleanMode == 2) {
            !attributeCleanings.containsAll(originalAttributeCleanings)
        } else {
            !originalAreaInfos.containsAll(areaInfos)
        }

    private fun save() {
        if (cleanMode == 2) {
            viewModel.saveAttributeCleaning(mapId, attributeCleanings)
        } else {
            areaInfos.forEach {
                it.isPreferenceEnabled = true
            }
            // Every area bean is marked as preference-enabled before sending. The map is selected
            // first only when there is something to save and getCleaningSetting is not 1; then the
            // whole list is saved.
            if (areaInfos.isNotEmpty() && viewModel.getCleaningSetting() != 1) {
                viewModel.selectMap(mapId)
            }
            viewModel.saveAreaCleaningInfos(mapId, areaInfos)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, creation stops here, and the flag is kept for onDestroy to pass
        // to restoreActivityState.
        redirect = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirect) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, the rest of the destroy path is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirect)) {
            return
        }
        super.onDestroy()
    }

    private fun getCleanMethodText(cleanMethod: Int, isCarpet: Boolean): String {
        val cleanMethodTxt = when (cleanMethod) {
            1 -> getString(ResourceIds.clean_method_sweep)
            2 -> getString(ResourceIds.clean_method_mop)
            else -> getString(ResourceIds.clean_method_sweep_and_mop)
        }
        return if (isCarpet) {
            "${getString(ResourceIds.attribute_carpet_prefix)}\u3001$cleanMethodTxt"
        } else {
            cleanMethodTxt
        }
    }

    private fun getAttributeTitle(type: Int): String =
        when (type) {
            1 -> getString(ResourceIds.attribute_carpet)
            2 -> getString(ResourceIds.attribute_stair)
            3 -> getString(ResourceIds.attribute_obstacle)
            else -> getString(ResourceIds.attribute_normal)
        }

    private inner class CleaningAdapter(context: Context, layoutResId: Int) :
        BaseRecyclerAdapter<RobotMapAttributeCleaningBean>(context, layoutResId) {

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            // The attribute ID selects both the title and the icon. IDs 1 to 3 pick the carpet,
            // stair and obstacle icons from cleanMethodValues; 0 or an ID outside the array, such
            // as 4, passes 0.
            val info = items[position]
            holder.getView<SettingItemView>(ViewIds.robot_map_clean_preference_mode_material_item).apply {
                setBackgroundResource(DrawableRes.bg_setting_item)
                updateTitleTv(getAttributeTitle(info.attributeID))
                updateLeftIv(cleanMethodValues.getOrNull(info.attributeID) ?: 0)
                findViewById<View>(ViewIds.setting_item_left_iv_container_layout).setPadding(
                    itemPaddingDp,
                    0,
                    itemPaddingDp,
                    0
                )
                updateRightTv(getCleanMethodText(info.cleanMethod, info.attributeID == 1))
                // The row view itself is handed to the popup so a clean-method change can rewrite
                // its right-hand text.
                setOnClickListener {
                    showAttributeConfigPopup(this, info)
                }
            }
        }
    }

    private fun showAttributeConfigPopup(
        settingItemView: SettingItemView,
        config: RobotMapAttributeCleaningBean
    ) {
        val globalCleaningConfigBean = RobotGlobalCleaningConfigBean(config)
        // The popup is local here, unlike the area popup, and its listener writes only into the
        // bean that save sends.
        val configPopup = createConfigPopup(
            globalCleaningConfigBean,
            viewModel.queryCapability(),
            object : RobotMapCleanPopupWindow.CleanConfigListener {
                override fun onWaterYieldChanged(waterYield: Int) {
                    config.waterYield = waterYield
                }

                override fun onCleanMethodChanged(cleanMethod: Int) {
                    config.cleanMethod = cleanMethod
                    // Only the clean method is shown on the row, so only this change refreshes it;
                    // the carpet prefix depends on attributeID 1.
                    settingItemView.updateRightTv(
                        getCleanMethodText(cleanMethod, config.attributeID == 1)
                    )
                }

                override fun onSuctionChanged(suction: Int) {
                    config.suction = suction
                }

                override fun onMoppingModeChanged(moppingMode: Int) {
                    config.moppingMode = moppingMode
                }

                override fun onCleanTimesChanged(cleanTimes: Int) {
                    config.cleanTimes = cleanTimes
                }
            })
        configPopup.showAtLocation(binding.robotMapCleanPreferenceSaveTv, Gravity.BOTTOM, 0, 0)
    }

    private fun createConfigPopup(
        globalCleaningConfigBean: RobotGlobalCleaningConfigBean,
        capability: RobotControlCapability,
        cleanConfigListener: RobotMapCleanPopupWindow.CleanConfigListener
    ) = RobotMapCleanPopupWindow(
        this,
        cleanConfigListener,
        null,
        globalCleaningConfigBean,
        capability,
        true
    )

    private fun setCleaningMode(cleanMode: Int) {
        // Stored before the views change, because save and hasCleaningConfigChanged read this
        // field to decide which list to use.
        this.cleanMode = cleanMode
        binding.let { binding ->
            if (cleanMode == 2) {
                binding.robotMapCleanPreferenceModeDescriptionTv.text =
                    getString(ResourceIds.attribute_mode_description)
                binding.robotMapCleanPreferenceModeMaterialTab.isSelected = true
                binding.robotMapCleanPreferenceModeAreaTab.isSelected = false
                binding.robotMapCleanPreferenceModeMaterialRv.visibility = View.VISIBLE
                binding.robotMapCustomCleanModeManageViewContainer.visibility = View.GONE
            } else {
                binding.robotMapCleanPreferenceModeDescriptionTv.text =
                    getString(ResourceIds.area_mode_description)
                binding.robotMapCleanPreferenceModeMaterialTab.isSelected = false
                binding.robotMapCleanPreferenceModeAreaTab.isSelected = true
                binding.robotMapCleanPreferenceModeMaterialRv.visibility = View.GONE
                binding.robotMapCustomCleanModeManageViewContainer.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Indexed by attribute ID, with index 0 standing for no icon.
         */
        private val cleanMethodValues = intArrayOf(
            0,
            DrawableRes.ic_attribute_carpet,
            DrawableRes.ic_attribute_stair,
            DrawableRes.ic_attribute_obstacle
        )

        /**
         * The second parameter is passed as the request code of startActivityForResult; the mode
         * defaults to area mode 1.
         */
        fun start(activity: Activity, resultCode: Int, mapId: Int, cleanMethodMode: Int = 1) {
            val intent = Intent(activity, RobotMapCustomCleanPreferenceActivity::class.java).apply {
                putExtra("extra_robot_map_id", mapId)
                putExtra("extra_robot_clean_param_custom_prefernce_mode", cleanMethodMode)
            }
            activity.startActivityForResult(intent, resultCode)
        }
    }

    init {
        val code = RobotMapCustomCleanViewModel.getCapability()
        // Capability is read once, at construction. An empty list or a list of exactly [0] means
        // no attribute mode, while [1, 2] enables it.
        supportsAttributeMode = code.attribute.isNotEmpty() && code.attribute != arrayListOf(0)
    }
}
