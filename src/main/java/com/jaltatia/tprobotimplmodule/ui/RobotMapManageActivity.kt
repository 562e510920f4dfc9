/*
 * Shows a robot's saved maps as a list where each row previews the map, and lets the user rename,
 * delete, edit, switch to, create or import maps. The device-change callbacks and onResume ask
 * MapManageViewModel to reload the current map, basic state, feature flag and cleaning mode.
 * Observed results flow into updateMapList, which sorts and diffs the list, and into partial row
 * refreshes keyed by the integer payloads 1 to 4. Actions that change the robot first pass through
 * checkStateAndRun, which blocks them with a toast while the robot's basic state does not allow
 * them.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.SettingItemView
import databinding.ActivityRobotMapManageBinding
import app.robot.manager.RobotDialogs
import app.map.manage.EditOptionPopupWindow
import app.map.manage.ManageCreatePopupWindow
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import app.robot.MapManageViewModel

/**
 * The activity is also the click listener of the house-type setting item, and MapAdapter is an
 * inner class, so row code reads viewModel and supportFragmentManager of this same instance.
 */
class RobotMapManageActivity : RobotBaseVMActivity<MapManageViewModel, ActivityRobotMapManageBinding>(),
    SettingItemView.OnItemViewClickListener {

    /**
     * Holds the rows; its items list is replaced by updateMapList, and its beans are changed in
     * place by the download observers and the row bind code.
     */
    private val mapAdapter = MapAdapter(this, LayoutIds.robot_map_manage_list_item)
    /**
     * Set to the id of the map whose Edit button was last tapped; starts at -1.
     */
    private var selectedMapId = -1
    /**
     * Result of the recovery check in onCreate; onDestroy passes it back to AppRecoveryUtils.
     */
    private var isRecovered = false
    /**
     * Id of the current map as last seen by the list diff, starting at -3; when
     * viewModel.currentMap differs, updateMapList refreshes the old and new current rows so their
     * set-current labels swap, then stores the new id.
     */
    private var currentMapId = -3

    companion object {
        /**
         * Starts this screen for a result with request code 3212, passing the device id under
         * "extra_device_id", which initData2 reads back.
         */
        fun startActivity(
            activity: Activity, devID: String
        ) {
            val intent = Intent(activity, RobotMapManageActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            activity.startActivityForResult(intent, 3212)
        }
    }

    /**
     * Reloads the current map with the same false argument that refreshMapState uses; the device
     * id is not used.
     */
    override fun onCurrentMapChanged(devID: String) {
        viewModel.loadCurrentMap(false)
    }

    override fun onCleaningModeChanged(devID: String) {
        viewModel.loadCleaningMode()
    }

    /**
     * Reloads the feature flag and redraws the house-type text at once, so the text shows whatever
     * featureEnabled holds when refreshRightText runs.
     */
    override fun onMultiFloorsChanged(devID: String) {
        viewModel.loadFeatureFlag()
        refreshRightText()

    }

    /**
     * The only one of these callbacks that forwards its device id to the view model.
     */
    override fun onBasicStateChanged(devID: String) {
        viewModel.loadBasicState(devID)
    }

    /**
     * Picks the on or off string from viewModel.featureEnabled; called from initView5, after the
     * multi-floor callback, and after result code 1 for request code 3202.
     */
    private fun refreshRightText() {
        if (viewModel.featureEnabled) {
            binding.houseTypeItem.updateRightTv(
                getString(
                    ResourceIds.map_manage_feature_on
                )
            )
        } else {
            binding.houseTypeItem.updateRightTv(
                getString(
                    ResourceIds.map_manage_feature_off
                )
            )
        }
    }

    private fun initRecyclerView() {
        binding.mapListRecyclerView.apply {
            // An anonymous LinearLayoutManager subclass with no overrides, so rows are laid out as
            // a plain vertical list.
            layoutManager = object : LinearLayoutManager(context) {}
            adapter = mapAdapter
        }
    }

    private fun initSettingItem() {
        binding.houseTypeItem.apply {
            // Starts with empty right text; refreshRightText fills it in.
            setSingleLineWithRightTextStyle("")
            setOnItemViewClickListener(this@RobotMapManageActivity)
            updateBackground(ContextCompat.getDrawable(context, DrawableRes.setting_item_background))
        }
    }

    private fun initTitleBar() {
        binding.titleBar.apply {
            // The back arrow closes the screen, and the right text opens the help screen with
            // argument 1.
            updateLeftImage {
                finish()
            }
            updateCenterText(
                getString(
                    ResourceIds.map_manage_title
                ),
                true, ContextCompat.getColor(context, ColorRes.title_text_color), null
            )
            updateRightText(
                getString(ResourceIds.map_manage_help),
                ContextCompat.getColor(context, ColorRes.title_right_text_color)
            ) {
                RobotMapHelpActivity.start(this@RobotMapManageActivity, 1)
            }
            updateDividerVisibility(VISIBLE)
        }
    }

    override fun createBinding(): ActivityRobotMapManageBinding {
        return ActivityRobotMapManageBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): MapManageViewModel {
        return ViewModelProvider(this)[MapManageViewModel::class.java]
    }

    /**
     * Delete is checked twice, here before the confirm dialog appears and again when the delete
     * button is pressed, so a state change while the dialog is open still blocks it.
     */
    private fun checkAndConfirmDelete(mapId: Int) {
        checkStateAndRun {
            showDeleteDialog(mapId)
        }
    }

    private fun startEditMap(mapId: Int) {
        showEditMapOptions(mapId)
    }

    /**
     * Choosing the map that is already current only shows a toast; otherwise the view model
     * switches, and a mapSwitchResult of 1 then closes the screen.
     */
    private fun switchToMap(mapId: Int) {
        checkStateAndRun {
            if (mapId == viewModel.currentMap.mapID) {
                showToast2(
                    getString(
                        ResourceIds.map_manage_current_map
                    )
                )
            } else {
                viewModel.switchMap(mapId)
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            // The add-map button is allowed while recharging but is blocked during dust collection
            // or mop washing, in remote-control or assign-location states, and before cleaning
            // finishes.
            binding.addMapButton -> checkStateAndRun(blockWhenDustOrMop = true, blockWhenRecharge = false) {
                showAddMapPopup()
            }

            else -> {}
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra leaves the device id as an empty string; the state is then loaded here
        // and loaded again in onResume.
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        refreshMapState()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            // Copies the download data and failure flag from the emitted map into the row with the
            // same id, then redraws that row with payload 3 so it shows the preview or the loading
            // or failed state; maps not in the list are ignored.
            selectedMap.observe(this@RobotMapManageActivity) { map ->
                mapAdapter.items.indexOfFirst { map.mapID == it.mapID }.apply {
                    if (this > -1) {
                        mapAdapter.items[this].let {
                            it.mapDownload = map.mapDownload
                            it.reqMapFailed = map.reqMapFailed
                        }
                        mapAdapter.notifyItemChanged(this, 3)
                    }
                }
            }
            mapList.observe(this@RobotMapManageActivity) {
                updateMapList(it)
            }
            // A delete or switch result of 1 closes the screen; any other value keeps it open.
            mapDeleteResult.observe(this@RobotMapManageActivity, {
                if (it == 1) {
                    finish()
                }
            })
            mapSwitchResult.observe(this@RobotMapManageActivity, {
                if (it == 1) {
                    finish()
                }
            })
            mapDownloadStatus.observe(this@RobotMapManageActivity, { mapWithUpdateFlag ->
                // 必须判空
                if (mapWithUpdateFlag == null)
                    return@observe
                // Each entry maps a map id to a bit flag, both converted with toInt. Bit 1
                // requests a fresh download and skips the other bits; otherwise bit 2 sends
                // payload 2 (forbidden zones) and bit 4 sends payload 1 (areas). For example, flag
                // 6 sends both payloads, while flag 5 only requests a download. Ids not in the
                // list are skipped.
                mapWithUpdateFlag.forEach { (k, v) ->
                    val mapID = k.toInt()
                    val flag = v.toInt()
                    mapAdapter.items.indexOfFirst { it.mapID == mapID }.let {
                        if (it < 0)
                            return@let
                        if ((flag and 1) == 1) {
                            viewModel.requestDownloadMap(mapID, true)
                        } else {
                            if ((flag and 2) == 2)
                                mapAdapter.notifyItemChanged(it, 2)
                            if ((flag and 4) == 4)
                                mapAdapter.notifyItemChanged(it, 1)
                        }
                    }
                }
                // Resets the status to 0 once all entries of a non-null map have been handled.
                viewModel.updateDownloadStatus(0)
            })
        }
    }

    private fun showAddMapPopup() {
        // The primary action opens the create dialog and the secondary action opens the import
        // dialog; the popup is anchored at the bottom of the list.
        ManageCreatePopupWindow(
            this,
            object : ManageCreatePopupWindow.CreateActionListener {
                override fun onPrimaryAction() {
                    showMapCreateDialog()
                }

                override fun onSecondaryAction() {
                    showMapImportDialog()
                }
            }).showAtLocation(binding.mapListRecyclerView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Binds one row per RobotMapManageBean. The two-argument convert does a full bind; the
     * three-argument convert handles partial refreshes, where payload 1 updates areas, 2 forbidden
     * zones, 3 the whole preview, and 4 the text fields.
     */
    private inner class MapAdapter(context: Context, @LayoutRes layoutId: Int) :
        BaseRecyclerAdapter<RobotMapManageBean>(
            context, layoutId
        ) {
        override fun convert(
            holder: BaseRecyclerViewHolder,
            position: Int
        ) {
            items[position].let { map ->
                val mapTime =
                    holder.getView<TextView>(ViewIds.robot_map_manage_item_time_tv)
                val reqMapFail =
                    holder.getView<View>(ViewIds.robot_map_control_load_fail_layout)
                val reqMapLoading =
                    holder.getView<View>(ViewIds.robot_map_control_loading_layout)
                val clContainer =
                    holder.getView<FrameLayout>(ViewIds.robot_map_item_manage_view_container)

                // If the holder's time text differs from the bean's, as on a fresh holder or one
                // recycled from another map, a new download is requested and the old data and
                // failure flag are cleared, so the row falls through to the loading spinner below.
                if (mapTime.text != map.mapTime) {
                    viewModel.requestDownloadMap(map.mapID)
                    map.mapDownload = null
                    map.reqMapFailed = false
                }
                // With download data and a map fragment in the container, the preview is drawn
                // read-only, with area selection and wall selection mode off, and the loading
                // views are hidden; without either, showLoadingOrFailed chooses between the
                // spinner and the retry view.
                map.mapDownload?.let { mapDownloadBean ->

                    val mapFragment = findMapFragment(clContainer)
                    mapFragment?.also {
                        it.setAllowAreaSelect(false)
                        it.updateMapFrame(mapDownloadBean, false)
                        it.setAreaInfo(latestMapId = map.mapID)
                        it.setForbidInfo(latestMapId = map.mapID)
                        it.setWallInfo(selectMode = false, latestMapId = map.mapID)

                        clContainer.visibility = VISIBLE
                        reqMapFail.visibility = GONE
                        reqMapLoading.visibility = GONE

                        val ivLoading = holder.getView<View>(ViewIds.robot_map_control_loading_iv) as ImageView
                        applyLoadingAnimation(ivLoading, false)
                    }
                    if (mapFragment == null) {
                        showLoadingOrFailed(holder, map)
                    }
                } ?: showLoadingOrFailed(holder, map)

                // 绑定数据
                bindItemInfo(holder, map)
            }
        }

        /**
         * Returns the RobotMapFragment whose root view is the container's single ConstraintLayout
         * child, searching the activity's fragments from the end and matching by identity; any
         * other container contents give null.
         */
        private fun findMapFragment(clContainer: FrameLayout): RobotMapFragment? {
            if (clContainer.childCount == 1) {
                val view = clContainer.getChildAt(0)
                if (view is ConstraintLayout) {
                    val fragmentList = supportFragmentManager.fragments
                    val fragment = fragmentList.findLast { child ->
                        child?.view === view
                    }
                    if (fragment is RobotMapFragment) {
                        return fragment
                    }
                }
            }
            return null
        }

        /**
         * Hides the preview container as INVISIBLE, so it keeps its space, and shows either the
         * retry layout or the spinning loading icon depending on reqMapFailed.
         */
        private fun showLoadingOrFailed(
            holder: BaseRecyclerViewHolder,
            map: RobotMapManageBean
        ) {
            val clContainer =
                holder.getView<FrameLayout>(ViewIds.robot_map_item_manage_view_container)
            val reqMapFail =
                holder.getView<View>(ViewIds.robot_map_control_load_fail_layout)
            val reqMapLoading =
                holder.getView<View>(ViewIds.robot_map_control_loading_layout)
            clContainer.visibility = INVISIBLE
            val ivLoading =
                holder.getView<View>(ViewIds.robot_map_control_loading_iv) as ImageView
            map.let {
                if (it.reqMapFailed) {
                    reqMapLoading.visibility = GONE
                    reqMapFail.visibility = VISIBLE
                    ivLoading.visibility = GONE
                    applyLoadingAnimation(ivLoading, false)
                    // Retry clears the bean's download data and failure flag, requests the map
                    // again and redraws the row with payload 3, which shows the spinner. The
                    // position is looked up by id at click time because the row may have moved
                    // since it was bound.
                    reqMapFail.setOnClickListener {
                        items.indexOfFirst { item -> item.mapID == map.mapID }.apply {
                            if (-1 < this) {
                                map.mapDownload = null
                                map.reqMapFailed = false
                                viewModel.requestDownloadMap(map.mapID)
                                notifyItemChanged(this, 3)
                            }
                        }
                    }
                } else {
                    reqMapLoading.visibility = VISIBLE
                    reqMapFail.visibility = GONE
                    ivLoading.visibility = VISIBLE
                    applyLoadingAnimation(ivLoading, true)
                }
            }
        }

        /**
         * Fills the name and time and wires the four buttons to this bean's id; after the current
         * map changes, a rebind with payload 4 is what updates the set-current label.
         */
        private fun bindItemInfo(holder: BaseRecyclerViewHolder, map: RobotMapManageBean) {
            val mapName =
                holder.getView<TextView>(ViewIds.robot_map_manage_item_name_tv)
            val mapTime =
                holder.getView<TextView>(ViewIds.robot_map_manage_item_time_tv)
            val mapEdit =
                holder.getView<TextView>(ViewIds.robot_map_manage_item_edit_tv)
            val mapRename =
                holder.getView<TextView>(ViewIds.robot_map_manage_item_rename_tv)
            val mapDel =
                holder.getView<TextView>(ViewIds.robot_map_manage_item_delete_tv)
            val mapSetCurrent =
                holder.getView<TextView>(ViewIds.robot_map_manage_item_set_current_tv)

            mapName.text = map.mapName
            mapTime.text= map.mapTime

            mapEdit.text = getString(ResourceIds.common_edit)
            // The current map's button shows the current-map label; tapping it still goes through
            // switchToMap, which then only shows a toast.
            mapSetCurrent.text = if (map.mapID == viewModel.currentMap.mapID) getString(
                ResourceIds.map_manage_current_map
            ) else getString(
                ResourceIds.map_manage_set_current
            )
            mapEdit.setOnClickListener {
                selectedMapId = map.mapID
                startEditMap(map.mapID)
            }
            mapRename.setOnClickListener {
                showRenameDialog(map.mapID, map.mapName)
            }
            mapDel.setOnClickListener {
                checkAndConfirmDelete(map.mapID)
            }
            mapSetCurrent.setOnClickListener {
                switchToMap(map.mapID)
            }
        }

        /**
         * With an empty payload list this overload returns without binding anything. Otherwise the
         * fragment is looked up once, each Int payload is applied in order, and non-Int payloads
         * are skipped.
         */
        override fun convert(
            holder: BaseRecyclerViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // 局部刷新
            if (payloads.isEmpty()) {
                return
            }
            items[position].let { map ->
                val mapTime =
                    holder.getView<TextView>(ViewIds.robot_map_manage_item_time_tv)
                val reqMapFail =
                    holder.getView<View>(ViewIds.robot_map_control_load_fail_layout)
                val reqMapLoading =
                    holder.getView<View>(ViewIds.robot_map_control_loading_layout)
                val clContainer =
                    holder.getView<FrameLayout>(ViewIds.robot_map_item_manage_view_container)
                val mapFragment = findMapFragment(clContainer)
                payloads.forEach { payload ->
                    if (payload !is Int) {
                        return@forEach
                    }
                    if (1 == payload) {
                        mapFragment?.setAreaInfo(latestMapId = map.mapID)
                    } else if (2 == payload) {
                        mapFragment?.setForbidInfo(latestMapId = map.mapID)
                    } else if (3 == payload) {
                        // Payload 3 draws the preview only when both download data and a fragment
                        // exist; return@forEach then moves on to the next payload, while every
                        // other case falls through to showLoadingOrFailed.
                        map.mapDownload?.also { mapDownloadBean ->
                            if (mapFragment != null) {
                                mapFragment.setAllowAreaSelect(false)
                                mapFragment.updateMapFrame(mapDownloadBean, false)
                                mapFragment.setAreaInfo(latestMapId = map.mapID)
                                mapFragment.setForbidInfo(latestMapId = map.mapID)
                                mapFragment.setWallInfo(selectMode = false, latestMapId = map.mapID)

                                clContainer.visibility = VISIBLE
                                reqMapFail.visibility = GONE
                                reqMapLoading.visibility = GONE
                                val ivLoading =
                                    holder.getView<View>(ViewIds.robot_map_control_loading_iv) as ImageView
                                applyLoadingAnimation(ivLoading, false)
                                return@forEach
                            }
                        }

                        showLoadingOrFailed(holder, map)
                    } else if (4 == payload) {
                        // Payload 4 repeats the full bind's time check, so a changed time restarts
                        // the download, but this branch leaves the preview and loading views as
                        // they are.
                        if (mapTime.text != map.mapTime) {
                            viewModel.requestDownloadMap(map.mapID)
                            map.mapDownload = null
                            map.reqMapFailed = false
                        }

                        // 绑定数据
                        bindItemInfo(holder, map)
                    }
                }
            }
        }
    }

    /**
     * Runs onChecked only when the robot state allows it, otherwise shows one toast. The checks
     * run in order: unfinished cleaning always blocks (with the fast-mapping text if isFastMap),
     * then dust or mop activity if blockWhenDustOrMop, remote control or assign location if
     * blockWhenRemote, and recharge if blockWhenRecharge. With the defaults, a finished,
     * non-remote robot that is recharging while collecting dust is stopped by the recharge check,
     * because the dust check is off.
     */
    private fun checkStateAndRun(
        blockWhenRemote: Boolean = true,
        blockWhenDustOrMop: Boolean = false,
        blockWhenRecharge: Boolean = true,
        onChecked: () -> Unit
    ) {
        val basicState = viewModel.basicState
        // Any nonzero dust-collection or mop-washing state counts.
        val isDust =
            basicState.collectDustState != 0 || basicState.washMopState != 0
        val isRemote = basicState.isMainStateRemoteControl() || basicState.isMainStateAssignLocation()

        when {
            !basicState.isCleanFinish -> showToast2(
                getString(
                    if (basicState.isFastMap) ResourceIds.robot_fast_mapping_not_finished
                    else ResourceIds.robot_cleaning_not_finished
                )
            )
            blockWhenDustOrMop && isDust -> showToast2(getString(ResourceIds.map_manage_state_not_allowed))
            blockWhenRemote && isRemote -> showToast2(getString(ResourceIds.map_manage_state_not_allowed))
            blockWhenRecharge && basicState.isMainStateRecharge() -> showToast2(getString(ResourceIds.map_manage_state_not_allowed))
            else -> onChecked()
        }
    }


    /**
     * Shows the edit options popup for the given map.
     */
    private fun showEditMapOptions(mapId: Int) {
        // Opens the edit popup with a dismiss listener that does nothing; the set-area and
        // forbid/wall actions open their editors, and the manage action does nothing.
        EditOptionPopupWindow(
            this,
            true,
            false,
            object : EditOptionPopupWindow.EditOptionDismissListener {
                override fun onDismiss() {
                }
            },
            object : EditOptionPopupWindow.EditOptionActionListener {
                override fun onOptionSetClicked() {
                    // A map that is not current opens the area editor with no state check; the
                    // current map is checked with only dust or mop blocking, plus the
                    // unfinished-cleaning rule.
                    if (mapId != viewModel.currentMap.mapID) {
                        RobotMapEditSetAreaActivity.start(
                            this@RobotMapManageActivity,
                            viewModel.deviceId,
                            mapId
                        )
                    } else {
                        checkStateAndRun(blockWhenRemote = false, blockWhenDustOrMop = true, blockWhenRecharge = false) {
                            RobotMapEditSetAreaActivity.start(
                                this@RobotMapManageActivity,
                                viewModel.deviceId,
                                mapId
                            )
                        }
                    }
                }

                override fun onForbidAndWallClicked() {
                    with(viewModel) {
                        // Only the current map depends on the main state: 6 or 8 stop with a
                        // toast; 2 requests map info first; 0 stops when the cleaning mode is 3
                        // and otherwise saves cleaning mode 5 first. Every other state, and every
                        // non-current map, opens the editor directly.
                        if (currentMap.mapID == mapId) {
                            when (basicState.mainState) {
                                6,
                                8 -> {
                                    showToast2(getString(ResourceIds.map_manage_state_not_allowed))
                                    return
                                }

                                2 -> {
                                    requestMapInfo()
                                }

                                0 -> {
                                    if (cleaningMode.mode == 3) {
                                        showToast2(getString(ResourceIds.map_manage_state_not_allowed))
                                        return
                                    } else {
                                        saveCleaningMode(
                                            RobotCleaningModeBean(
                                                5
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    RobotMapEditSetForbidAndWallActivity.start(
                        this@RobotMapManageActivity,
                        viewModel.deviceId,
                        mapId
                    )
                }

                override fun onOptionManageClicked() {}
            }).showAtLocation(binding.mapListRecyclerView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 地图导入dialog
     */
    private fun showMapImportDialog() {
        // Both dialog callbacks end in finishWithMapResult: import with block type 0 and create
        // with 4.
        RobotDialogs.showHomeCleanDialog(this, supportFragmentManager) {
            finishWithMapResult(0)
        }
    }

    /**
     * 新建地图dialog
     */
    private fun showMapCreateDialog() {
        RobotDialogs.showFastMapDialog(this, supportFragmentManager) {
            finishWithMapResult(4)
        }
    }

    /**
     * The cleaning mode and result are set only when cleaning has finished, but the screen closes
     * either way, so the caller sees result code 1 with the about-to-create extra only in that
     * case.
     */
    private fun finishWithMapResult(blockType: Int) {
        if (viewModel.basicState.isCleanFinish) {
            viewModel.saveCleaningMode(RobotCleaningModeBean(blockType, newMap = true))
            setResult(1, Intent().apply {
                putExtra("extra_robot_map_manage_about_to_create_map", true)
            })
        }
        finish()
    }

    /**
     * A two-button confirm dialog: button id 1 cancels and id 2 deletes, and either press
     * dismisses it first.
     */
    private fun showDeleteDialog(mapId: Int) {
        val dialog = TipsDialog.newInstance(
            getString(
                ResourceIds.map_manage_delete_title
            ),
            getString(
                ResourceIds.map_manage_delete_content
            ),
            false,
            false
        )
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(
            1,
            getString(ResourceIds.common_cancel)
        )
            .addButton(
                2,
                getString(ResourceIds.common_delete),
                ColorRes.delete_button_color
            )
            .setOnClickListener { buttonId, tipsDialog ->
                tipsDialog.dismiss()
                if (buttonId == 2) {
                    checkStateAndRun {
                        viewModel.deleteMap(mapId)
                    }
                }
            }
        dialog.show(supportFragmentManager, this@RobotMapManageActivity.className)
    }

    /**
     * The edit dialog starts with the old name, and on confirm the typed text is sent unchanged to
     * renameMap.
     */
    private fun showRenameDialog(mapId: Int, oldName: String?) {
        val dialog = CommonWithPicEditTextDialog.newWithEditContent(
            getString(
                ResourceIds.map_manage_rename_title
            ), false, false, 6, oldName
        )
        dialog.setOnConfirmClickListener { picEditTextDialog ->
            picEditTextDialog.dismiss()
            viewModel.renameMap(mapId, picEditTextDialog.editText.clearEditText.text.toString())
        }
        dialog.show(supportFragmentManager, className)
    }

    /**
     * Each return to the screen reloads the four parts of state and then calls clearMapListener on
     * the view model.
     */
    override fun onResume() {
        super.onResume()
        refreshMapState()
        viewModel.clearMapListener()
    }

    /**
     * checkStateAndRun and the edit actions read basicState, currentMap and cleaningMode directly,
     * so they act on whatever these loads last produced.
     */
    private fun refreshMapState() {
        viewModel.loadCurrentMap(false)
        viewModel.loadBasicState(viewModel.deviceId)
        viewModel.loadFeatureFlag()
        viewModel.loadCleaningMode()
    }

    /**
     * Builds the title bar, setting item and list, then sets the house-type text; the add button
     * is routed to this activity's onClick.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initSettingItem()
        initRecyclerView()
        refreshRightText()
        binding.addMapButton.setOnClickListener(this)
    }


    /**
     * Only the house-type item reacts; after the default state checks it opens the house-type
     * screen for this device.
     */
    override fun onItemViewClicked(settingItemView: SettingItemView?) {
        settingItemView?.let {
            if (it === binding.houseTypeItem) {
                checkStateAndRun {
                    RobotMapManageSetHouseTypeActivity.start(this, viewModel.deviceId)
                }
            }
        }
    }

    override fun onItemSwitchClicked(settingItemView: SettingItemView?) {}

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 处理activity异常
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery is reported, this returns before super.onCreate, and isRecovered is kept
        // for onDestroy.
        if (isRecovered) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Starting loads a fresh rotate_loading animation onto the icon. Stopping cancels and detaches
     * only an animation that is already attached, so stopping an idle icon does nothing, and a
     * null view is ignored.
     */
    private fun applyLoadingAnimation(view: ImageView?, start: Boolean) {
        view?.also {
            if (start) {
                val rotate = AnimationUtils.loadAnimation(this, AnimRes.rotate_loading)
                it.animation = rotate
                rotate.start()
            } else {
                it.animation?.also { anim ->
                    anim.cancel()
                    it.animation = null
                }
            }
        }
    }

    /**
     * 更新地图列表
     */
    private fun updateMapList(resultList: ArrayList<RobotMapManageBean>) {
        // The sort works on a copy, so the view model's list keeps its own order.
        val fixedList = ArrayList(resultList)
        // 地图id排序
        if (fixedList.size > 1)
            fixedList.sortWith(
                object : Comparator<RobotMapManageBean> {
                    override fun compare(o1: RobotMapManageBean, o2: RobotMapManageBean): Int {
                        return compareValues(o1.mapID, o2.mapID)
                    }
                })

        // When both the old and new lists are non-empty, rows are diffed with equalsWithoutMap
        // instead of replaced: old rows with no match go into indexes, and new rows with no match
        // go into insertIndex.
        mapAdapter.let { adapter ->
            if (!adapter.items.isNullOrEmpty() && fixedList.isNotEmpty()) {
                val indexes = ArrayList<Int>()
                val oldList = adapter.items
                adapter.items = fixedList
                oldList.forEachIndexed { index, robotMapManageBean ->
                    if (fixedList.none { robotMapManageBean.equalsWithoutMap(it) }) {
                        indexes.add(index)
                    }
                }

                val insertIndex = ArrayList<Int>()
                fixedList.forEachIndexed { index, robotMapManageBean ->
                    if (oldList.none { robotMapManageBean.equalsWithoutMap(it) }) {
                        insertIndex.add(index)
                    }
                }

                // If the size is unchanged, every collected position gets payload 4. For example,
                // old [1, 2] and new [1, 2 renamed] puts index 1 in both lists, so row 1 is
                // rebound twice.
                if (oldList.size == fixedList.size) {
                    indexes.addAll(insertIndex)
                    indexes.sort()
                    indexes.forEach {
                        adapter.notifyItemChanged(it, 4)
                    }
                } else {
                    // Removals are sent from the highest index down so that each notification
                    // leaves the positions still to be sent valid. For example, old [1, 2, 3] and
                    // new [1, 3] removes index 1 and inserts nothing.
                    indexes.reversed().forEach {
                        adapter.notifyItemRemoved(it)
                    }
                    insertIndex.forEach {
                        adapter.notifyItemInserted(it)
                    }
                }
                // This also runs on the first diff after a full load, because currentMapId is
                // still -3 at that point.
                if (currentMapId != viewModel.currentMap.mapID) {
                    val oldIndex = fixedList.indexOfFirst { it.mapID == currentMapId }
                    val newIndex = fixedList.indexOfFirst { it.mapID == viewModel.currentMap.mapID }
                    if (oldIndex >= 0) {
                        adapter.notifyItemChanged(oldIndex, 4)
                    }
                    if (newIndex >= 0) {
                        adapter.notifyItemChanged(newIndex, 4)
                    }
                    currentMapId = viewModel.currentMap.mapID
                }
                return
            }
            // An empty adapter or an empty result replaces the data wholesale through setData,
            // which leaves currentMapId unchanged.
            adapter.setData(fixedList)
        }
    }

    /**
     * Only result code 1 for request code 3202 reloads the feature flag and the house-type text;
     * every other result goes only to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1
            && requestCode == 3202
        ) {
            viewModel.loadFeatureFlag()
            refreshRightText()
        }
    }
}
