/*
 * Lets the user set the order in which a robot map's areas are cleaned, then saves that order
 * through the view model. Each resume downloads the map. Each new frame resets the fragment's
 * selection and order and then loads the areas. The loaded areas start ordering mode, seeded with
 * the order the view model held at startup. currentSelectedIds is refreshed from the fragment on
 * back, save and exit checks, and saveCleanOrder sends whatever it holds at that moment; a true
 * save result returns RESULT_ACTIVITY and closes the screen.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import databinding.ActivityRobotMapCustomCleanOrderBinding
import res.R
import app.robot.RobotMapCustomCleanViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView
import com.jaltatia.uifoundation.dialog.TipsDialog

class RobotMapCustomCleanOrderActivity : RobotBaseVMActivity<RobotMapCustomCleanViewModel, ActivityRobotMapCustomCleanOrderBinding>(){

    private val mapFragment = RobotMapFragment.newInstance()
    /**
     * Reassigned from the fragment by hasUnsavedChanges and isSelectionValid(true), and emptied by
     * the clear button.
     */
    private var currentSelectedIds = ArrayList<Int>()
    /**
     * Snapshot of the stored order taken in initData2. hasUnsavedChanges compares against it with
     * list equality, so the same IDs in a different order count as a change.
     */
    private val originalIds = ArrayList<Int>()
    /**
     * Empty until onAreaListLoaded runs. While it is empty, isSelectionValid returns true for any
     * order.
     */
    private var allAreaIds = ArrayList<Int>()

    override fun initData2(savedInstanceState: Bundle?) {
        originalIds.addAll(viewModel.getCleanOrder())
        mapId = intent.getIntExtra(MAP_ID_KEY,0)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        bindClickListeners()
        addMapFragment()
        // At startup the clear button depends on the stored order; afterwards
        // updateClearButtonVisibility bases it on the fragment's selected IDs.
        binding.robotMapCustomCleanOrderClearTv.visibility =
            if (originalIds.isNotEmpty()) View.VISIBLE else View.GONE
        binding.robotMapCustomCleanOrderClearTv.setOnClickListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getMapFrameLiveData().observe(this) { onMapFrameChanged(it) }
        viewModel.getMapAreaInfoLiveData().observe(this) { onAreaListLoaded(it) }
        viewModel.getCleaningSuccessLiveData().observe(this) { onResultSaved(it) }
    }


    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            showExitConfirmDialog()
        } else {
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen reloads the map and, through
        // onMapFrameChanged, wipes the fragment's unsaved ordering.
        viewModel.downloadMap(mapId)
    }


    override fun createViewModel(): RobotMapCustomCleanViewModel {
       return ViewModelProvider(this).get(RobotMapCustomCleanViewModel::class.java)
    }

    override fun createBinding(): ActivityRobotMapCustomCleanOrderBinding {
        return  ActivityRobotMapCustomCleanOrderBinding.inflate(layoutInflater)
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener(this)
        binding.saveButton.setOnClickListener(this)
    }
    private fun addMapFragment() {
        supportFragmentManager.beginTransaction().add(
            R.id.createPlanFragmentLayout, mapFragment, RobotMapFragment.getTag()
        ).commit()
    }

    private fun onMapFrameChanged(bitmap: MapFrameBean) {
        mapFragment.apply {
            // Selection and order are cleared before loadMapAreas, so the area list that arrives
            // next starts ordering from the seeded IDs only.
            setAllowAreaSelect(false)
            updateMapFrame(bitmap,true)
            clearAreaSelection()
            clearCleanOrder()
        }
        viewModel.loadMapAreas(mapId)
    }

    private fun onAreaListLoaded(list: ArrayList<RobotMapAreaInfoBean>) {
        mapFragment.startCustomCleanOrder(object : RobotMapManageView.SelectListener {
            override fun onSelect(select: (Int) -> Unit) {
                // Each select event from the fragment calls the callback with Int.MAX_VALUE and
                // then rechecks whether the clear button should show.
                select(Int.MAX_VALUE)
                updateClearButtonVisibility()
            }
        }, list,originalIds)
        // For example, areas with IDs 3, 5 and 7 give [3, 5, 7], the set a complete order must
        // contain.
        allAreaIds = ArrayList(list.map { it.areaID })
    }

    private fun onResultSaved(node: Boolean) {
        // A false result leaves the screen open with nothing shown.
        if (node) {
            setResult(RESULT_ACTIVITY)
            finish()
        }
    }

    private fun updateClearButtonVisibility() {
        binding.robotMapCustomCleanOrderClearTv.visibility =
            if (mapFragment.getSelectMapAreaIDs().isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            binding.backButton -> {
                if (hasUnsavedChanges()) {
                    showExitConfirmDialog()
                } else {
                    finish()
                }
            }
            binding.saveButton -> {
                // isSelectionValid(true) first pulls the fragment's current order. With areas [3,
                // 5, 7] and order [5, 3], the order is incomplete, so the user must confirm; a
                // complete order saves directly.
                if (!isSelectionValid(true)) {
                    showSaveConfirmDialog()
                } else {
                    saveCleanOrder()
                }
            }
            binding.robotMapCustomCleanOrderClearTv->{
                // originalIds is left untouched, so pressing back after clearing a stored order
                // still counts as a change.
                currentSelectedIds.clear()
                mapFragment.clearCleanOrder()
                updateClearButtonVisibility()
            }
        }
    }

    private fun isSelectionValid(calledBySave: Boolean = false): Boolean {
        if ( calledBySave) {
            // Only the save path pulls a fresh order. The exit dialog relies on the list
            // hasUnsavedChanges stored just before the dialog opened.
            currentSelectedIds = mapFragment.getCleanOrder()
        }
        return currentSelectedIds.containsAll(allAreaIds)
    }

    private fun hasUnsavedChanges(): Boolean {
        currentSelectedIds = mapFragment.getCleanOrder()
        // For example, original [3, 5] against current [5, 3] reports unsaved changes.
        return currentSelectedIds != originalIds
    }

    private fun showSaveConfirmDialog() {
        TipsDialog.newInstance(
            getString(R.string.custom_clean_order_save_tips),
            "",
            false,
            false
        ).apply {
            setTitleTextStyle(Typeface.DEFAULT)
            addButton(1, getString(R.string.cancel))
                .addButton(2, getString(R.string.confirm))
                .setOnClickListener { index, dialog -> onSaveConfirmClick(index, dialog) }
            show(supportFragmentManager, className)
        }
    }

    private var mapId = 0
    private var hookHandled = false
    companion object {
        const val MAP_ID_KEY = "extra_robot_map_id"
        const val RESULT_ACTIVITY = 0x01
        fun start(activity: Activity, requestCode: Int , mapId: Int) {
            val intent = Intent(activity, RobotMapCustomCleanOrderActivity::class.java)
            intent.putExtra(MAP_ID_KEY, mapId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery utility handles the activity, super.onCreate is skipped and the flag
        // is kept for onDestroy.
        hookHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (hookHandled) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The same flag is passed back; a true return skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, hookHandled)) return
        super.onDestroy()
    }


    private fun onSaveConfirmClick(button: Int, dialog: TipsDialog) {
        dialog.dismiss()
        when (button) {
            // Only button 2 saves; button 1 just dismisses the dialog.
            2 -> saveCleanOrder()
        }
    }




    private fun showExitConfirmDialog() {
        TipsDialog.newInstance(
            getString(R.string.custom_clean_order_save_changes_tips),
            "",
            false,
            false
        ).apply {
            setTitleTextStyle(Typeface.DEFAULT)
            addButton(1, getString(R.string.discard))
                .addButton(2, getString(R.string.save))
                .setOnClickListener { index, dialog -> onExitConfirmClick(index, dialog) }
            show(supportFragmentManager, className)
        }
    }

    private fun onExitConfirmClick(button: Int, dialog: TipsDialog) {
        dialog.dismiss()
        when (button) {
            1 -> finish()
            2 -> {
                // The check uses the list stored by hasUnsavedChanges, without refreshing it from
                // the fragment.
                if (isSelectionValid()) {
                    saveCleanOrder()
                } else {
                    showSaveConfirmDialog()
                }
            }
        }
    }
    private fun saveCleanOrder() {
        // selectMap runs only for a non-empty order when the cleaning setting is not 1.
        // saveCleaningOrder always runs, even with an empty list.
        if (currentSelectedIds.isNotEmpty() && viewModel.getCleaningSetting() != 1 ) {
            viewModel.selectMap(mapId)
        }
        viewModel.saveCleaningOrder(mapId, currentSelectedIds)
    }

}
