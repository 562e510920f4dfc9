/*
 * Lets the user choose a single-floor or multi-floor house type for one robot and applies that
 * choice through MapManageViewModel. initData2 reads the device id and loads the current map, the
 * feature flag and the basic state, then copies the flag into tempMultiFloors. initView5 marks the
 * matching row. Tapping a row changes only tempMultiFloors and the check mark. Nothing is sent
 * until Confirm, which passes through checkCleanFinishThen into confirmHouseType and may open a
 * map chooser popup. The settingState observer then shows loading and, on completion, returns
 * result 1 and closes the screen.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.binding.device.RobotMapManageSetHouseTypeBinding
import app.map.manage.ManageRetainPopupWindow
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.MapManageViewModel
import app.utils.AppRecoveryUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.view.SettingItemView
import androidx.core.content.ContextCompat

class RobotMapManageSetHouseTypeActivity :
    RobotBaseVMActivity<MapManageViewModel, RobotMapManageSetHouseTypeBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * The pending, unconfirmed choice, where true means multi-floor. It is set from
     * featureEnabled, from row taps and from onMultiFloorsChanged, and confirmHouseType reads it.
     */
    private var tempMultiFloors = false
    /**
     * True when AppRecoveryUtils took over onCreate. onDestroy passes it back so the recovery
     * helper can decide whether super.onDestroy runs.
     */
    private var onCreateIntercepted = false

    /**
     * Keeps exactly one of the two rows marked. The selected row gets check_mark and is disabled.
     * The other row's icon is cleared with 0 and it is re-enabled.
     */
    private fun updateItemSelection(selectedItem: SettingItemView) {
        listOf(
            binding.robotMapManageSetHouseTypeSingleItem,
            binding.robotMapManageSetHouseTypeMultiItem
        ).forEach { item ->
            if (item == selectedItem) {
                item.updateRightNextIv(DrawableRes.check_mark)
                    .setEnabled(false)
            } else {
                item.updateRightNextIv(0)
                    .setEnabled(true)
            }
        }
    }

    private fun bindItemClicks() {
        // Both rows start with no right icon, and updateItemSelection adds the mark afterwards.
        // Clicks on either row go to onItemViewClicked.
        binding.robotMapManageSetHouseTypeSingleItem.updateRightNextIv(0)
            .setOnItemViewClickListener(this)

        binding.robotMapManageSetHouseTypeMultiItem.updateRightNextIv(0)
            .setOnItemViewClickListener(this)
    }

    private fun bindDescription() {
        // Builds the tip text with the houseTypeTipBold part shown in bold inside houseTypeTip.
        binding.robotMapManageSetHouseTypeTipTv.text =
            StringUtils.setBoldString(ResourceIds.houseTypeTip, ResourceIds.houseTypeTipBold, this)
    }

    private fun initTitleBar() {
        val titleBar = binding.robotMapManageSetHouseTypeTitleBar

        // The left image is cleared so the left side shows only the Cancel text, which closes the
        // screen without applying anything.
        titleBar.updateLeftImage(0, null)
        titleBar.updateLeftText(getString(ResourceIds.cancel)) {
            finish()
        }
        titleBar.updateCenterText(getString(ResourceIds.houseTypeTitle), true, ContextCompat.getColor(
            titleBar.context,
            ColorRes.titleTextColor
        ), null)
        titleBar.updateRightText(
            getString(ResourceIds.confirm),
            ContextCompat.getColor(titleBar.context, ColorRes.rightTextColor)
        ) {
            // Confirm is gated by robot state, so a busy robot gets a tip instead of a setting
            // change.
            checkCleanFinishThen { confirmHouseType() }
        }
        titleBar.updateDividerVisibility(View.VISIBLE)
    }

    /**
     * Shows the stored maps in a popup anchored at the bottom, using the single-floor row as the
     * anchor view. Picking index i applies the single-floor setting with maps[i].mapID, checked
     * again through checkCleanFinishThen.
     */
    private fun showMapChooser(maps: ArrayList<RobotMapManageBean>) {
        ManageRetainPopupWindow(
            this,
            maps,
            PopupDismissListener(),
            object : ManageRetainPopupWindow.ItemClickListener {
                override fun onMapSelected(index: Int) {
                    checkCleanFinishThen {
                        viewModel.applyCleaningSetting(false, maps[index].mapID)
                    }
                }
            })
            .showAtLocation(binding.robotMapManageSetHouseTypeSingleItem, Gravity.BOTTOM, 0, 0)
    }

    // Runs the action only while the robot is idle, otherwise shows a tip.
    private fun checkCleanFinishThen(action: () -> Unit) {
        val state = viewModel.basicState
        // The unfinished-clean check comes first, so a robot that is both cleaning and moving gets
        // the cleaning tip. During a fast map it gets fastMapInProgressTip instead.
        if (!state.isCleanFinish) {
            showToast2(getString(if (state.isFastMap) ResourceIds.fastMapInProgressTip else ResourceIds.cleanNotFinishedTip))
        } else if (state.isMoveState) {
            showToast2(getString(ResourceIds.robotMovingTip))
        } else {
            action()
        }
    }

    /**
     * Multi-floor sends no map id. For single-floor, the map depends on the loaded list: an empty
     * list uses currentMap.mapID, a list of one uses that map, and two or more (for example 3)
     * open the chooser.
     */
    private fun confirmHouseType() {
        if (tempMultiFloors) {
            viewModel.applyCleaningSetting(true, null)
        } else {
            val maps = viewModel.mapList.value
            // If the map list has no value yet, Confirm does nothing and shows no message.
            if (maps != null) {
                if (maps.isEmpty()) {
                    viewModel.applyCleaningSetting(false, viewModel.currentMap.mapID)
                } else if (maps.size == 1) {
                    viewModel.applyCleaningSetting(false, maps.first().mapID)
                } else {
                    showMapChooser(maps)
                }
            }
        }
    }

    override fun createBinding(): RobotMapManageSetHouseTypeBinding =
        RobotMapManageSetHouseTypeBinding.inflate(layoutInflater)

    override fun createViewModel(): MapManageViewModel =
        ViewModelProvider(this).get(MapManageViewModel::class.java)

    override fun initData2(bundle: Bundle?) {
        // A missing extra becomes an empty device id.
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.loadCurrentMap()
        viewModel.loadFeatureFlag()
        // Reads featureEnabled right after loadFeatureFlag returns, so the starting row reflects
        // the value the view model holds at that moment.
        tempMultiFloors = viewModel.featureEnabled
        viewModel.loadBasicState(viewModel.deviceId)
    }

    override fun initView5(bundle: Bundle?) {
        initTitleBar()
        bindItemClicks()
        bindDescription()

        val target = if (tempMultiFloors) binding.robotMapManageSetHouseTypeMultiItem else binding.robotMapManageSetHouseTypeSingleItem
        updateItemSelection(target)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // 0 shows the loading text. 1 hides it, sets result 1 and finishes. Null and any other
        // value are ignored.
        viewModel.settingState.observe(this, Observer { state ->
            if (state != null) {
                if (state == 0) {
                    showLoadingText(getString(ResourceIds.loading))
                } else if (state == 1) {
                    dismissLoading()
                    setResult(1)
                    finish()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper handles creation, super.onCreate is skipped entirely.
        onCreateIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (onCreateIntercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, onCreateIntercepted)) return
        super.onDestroy()
    }

    /**
     * Switch clicks are not used on this screen.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView) {}

    override fun onItemViewClicked(itemView: SettingItemView) {
        // Compares the clicked view with the two bound rows. A tap only changes the pending choice
        // and does not apply it.
        when (itemView) {
            binding.robotMapManageSetHouseTypeSingleItem -> {
                tempMultiFloors = false
                updateItemSelection(binding.robotMapManageSetHouseTypeSingleItem)
            }
            binding.robotMapManageSetHouseTypeMultiItem -> {
                tempMultiFloors = true
                updateItemSelection(binding.robotMapManageSetHouseTypeMultiItem)
            }
        }
    }

    override fun onBasicStateChanged(deviceId: String) {
        viewModel.loadBasicState(deviceId)
    }

    override fun onCurrentMapChanged(deviceId: String) {
        // Refreshes currentMap, whose mapID is the fallback when the map list is empty.
        viewModel.loadCurrentMap(false)
    }

    /**
     * Re-reads the flag and overwrites any row the user had picked but not confirmed.
     */
    override fun onMultiFloorsChanged(deviceId: String) {
        viewModel.loadFeatureFlag()
        tempMultiFloors = viewModel.featureEnabled
        val target = if (tempMultiFloors) binding.robotMapManageSetHouseTypeMultiItem else binding.robotMapManageSetHouseTypeSingleItem
        updateItemSelection(target)
    }

    companion object {

        /**
         * Opens the screen for one device with request code 3202. The caller receives result 1
         * after a successful apply.
         */
        fun start(activity: Activity, devID: String) {
            Intent(activity, RobotMapManageSetHouseTypeActivity::class.java).apply {
                putExtra("extra_device_id", devID)
                activity.startActivityForResult(this, 3202)
            }
        }
    }
}
