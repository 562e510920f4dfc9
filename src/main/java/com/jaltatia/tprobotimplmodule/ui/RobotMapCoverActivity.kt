/*
 * Lists the device's maps, each with a map preview and a cover button, and lets the user replace a
 * map after confirmation. initData2 stores the device id and asks MapManageViewModel for the
 * current map and the basic robot state. Observers then fill the list, patch downloaded map frames
 * into single rows and react to the cover result. Covering is attempted only when the current map
 * id is 0 and the robot has finished cleaning and is not moving. A success sets result code 1 with
 * a flag and closes the screen for the caller that used request code 3205.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import databinding.RobotMapCoverBinding
import app.utils.AppRecoveryUtils
import app.robot.MapManageViewModel

class RobotMapCoverActivity : RobotBaseVMActivity<MapManageViewModel, RobotMapCoverBinding>() {

    companion object {

        /**
         * Opened for a result; the caller gets the cover-success extra set in setSuccessResult.
         */
        fun start(activity: Activity, devID: String) {
            val intent = Intent(activity, RobotMapCoverActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            activity.startActivityForResult(intent, 3205)
        }
    }

    /**
     * Set when AppRecoveryUtils takes over creation; onDestroy passes it back so both lifecycle
     * methods skip the superclass together.
     */
    private var skipLifecycle = false
    private val itemAdapter = MapItemAdapter(this, R.layout.robot_map_cover_item)

    override fun createViewModel(): MapManageViewModel {
        return ViewModelProvider(this).get(MapManageViewModel::class.java)
    }

    override fun createBinding(): RobotMapCoverBinding {
        return RobotMapCoverBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.loadCurrentMap()
        viewModel.loadBasicState(viewModel.deviceId)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.selectedMap.observe(this) { updateMapDownload(it) }
        viewModel.mapList.observe(this) { updateMapList(it) }
        viewModel.cleanState.observe(this) { onMapDeleteResult(it) }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, super.onCreate is skipped, so none of the base class
        // setup runs.
        skipLifecycle = AppRecoveryUtils.tryRecoverActivity(this)
        if (skipLifecycle) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Returns before super.onDestroy when the recovery helper reports that it restored the
        // state.
        if (AppRecoveryUtils.restoreActivityState(this, skipLifecycle)) {
            return
        }
        super.onDestroy()
    }

    private fun initTitleBar() {
        binding.titleBar.run {
            updateLeftImage(0, null)
            updateLeftText(getString(R.string.common_cancel)) { onBackClicked() }
            updateCenterText(getString(R.string.robot_map_cover), true, ContextCompat.getColor(context, R.color.common_red_primary), null)
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.run {
            layoutManager = object : LinearLayoutManager(context) {}
            adapter = itemAdapter
        }
    }

    private fun onBackClicked() {
        finish()
    }

    /**
     * The adapter is reset only when the item count changes, so a new list of the same size leaves
     * the rows as they are. Per-map changes arrive through updateMapDownload instead.
     */
    private fun updateMapList(mapList: ArrayList<RobotMapManageBean>) {
        if (itemAdapter.items.size != mapList.size) {
            itemAdapter.setData(mapList)
        }
    }

    /**
     * Finds the shown item with the same map id, copies only its mapDownload frame and rebinds
     * that row; a map not in the list is ignored.
     */
    private fun updateMapDownload(mapBean: RobotMapManageBean) {
        val mapIndex = itemAdapter.items.indexOfFirst { it.mapID == mapBean.mapID }
        if (mapIndex > -1) {
            itemAdapter.items[mapIndex].mapDownload = mapBean.mapDownload
            itemAdapter.notifyItemChanged(mapIndex)
        }
    }

    /**
     * Button 1 confirms and starts the cover; button 2 only closes the dialog.
     */
    private fun showMapDialog(mapId: Int, mapName: String) {
        TipsDialog.newInstance(
            getString(R.string.device_robot_map_cover_title, mapName),
            null, false, false
        ).setTitleTextStyle(Typeface.DEFAULT)
            .addButton(1, getString(R.string.common_confirm), R.color.colorPureWhite)
            .addButton(2, getString(R.string.common_cancel), R.color.common_red_primary)
            .setOnClickListener { which, tipsDialog ->
                tipsDialog.dismiss()
                if (which == 1) {
                    coverMap(mapId)
                }
            }
            .show(supportFragmentManager, className)
    }

    /**
     * The checks run in order: the current map id must be 0, cleaning must be finished (the toast
     * text depends on isFastMap), and the robot must not be moving. Only then does applyCleanState
     * start the cover for the chosen map.
     */
    private fun coverMap(mapId: Int) {
        if (viewModel.currentMap.mapID == 0) {
            val basicState = viewModel.basicState
            if (!basicState.isCleanFinish) {
                showToast(getString(if (basicState.isFastMap) R.string.ROBOT_MAP_ADD___v3 else R.string.ROBOT_MAP_ADD___v3___v18))
                return
            }
            if (basicState.isMoveState) {
                showToast(getString(R.string.device_robot_cannot_edit))
                return
            }

            viewModel.applyCleanState(mapId)
        } else {
            showToast(getString(R.string.device_map_cover_tips_v2))
        }
    }

    /**
     * 0 shows a loading text while the cover runs and 1 completes it successfully; null and any
     * other value are ignored.
     */
    private fun onMapDeleteResult(integer: Int?) {
        when (integer) {
            0 -> showLoadingText(getString(R.string.device_audio_need_voucher_tip))
            1 -> {
                dismissLoading()
                showToast(getString(R.string.device_map_cover_succeed_tips_v2))
                setSuccessResult()
                finish()
            }
        }

    }

    private fun setSuccessResult() {
        val intent = Intent()
        intent.putExtra("extra_robot_map_cover_success", true)
        // The caller reads the boolean extra together with result code 1.
        setResult(1, intent)
    }

    override fun onBasicStateChanged(devID: String) {
        viewModel.loadBasicState(devID)
    }

    override fun onCurrentMapChanged(devID: String) {
        viewModel.loadCurrentMap()
    }

    private inner class MapItemAdapter(
        context: Context, layoutId: Int
    ) : BaseRecyclerAdapter<RobotMapManageBean>(context, layoutId) {

        /**
         * A row's preview is refreshed only when the item has a downloaded frame and its container
         * holds exactly one ConstraintLayout. The fragment whose root view is that child is found
         * among the activity's fragments, taking the last match. If it is a RobotMapFragment, it
         * is set up as a fixed map with no area selection.
         */
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val itemBean = items[position]
            val mMapName = holder.getView<TextView>(R.id.robot_map_cover_item_name_tv)
            itemBean.mapDownload?.let { frameBean ->
                val activityRef = this@RobotMapCoverActivity
                val flMap = holder.getView<FrameLayout>(R.id.robot_map_cover_item_manage_view_container)
                if (flMap.childCount == 1) {
                    val child = flMap.getChildAt(0)
                    if (child is ConstraintLayout) {
                        val fragment =
                            activityRef.supportFragmentManager.fragments.findLast { it.view === child }
                        if (fragment is RobotMapFragment) {
                            fragment.run {
                                setAllowAreaSelect(false)
                                updateMapFrame(frameBean, canDragAndScale = false)
                                updateMapInfo(mapId = itemBean.mapID)
                                updateMapInfo(mapId = itemBean.mapID)
                                updateTagLayoutView()
                            }
                        }
                    }
                }
            }

            val coverView = holder.getView<TextView>(R.id.robot_map_cover_item_cover_tv)
            mMapName.text = itemBean.mapName

            val activityRef = this@RobotMapCoverActivity
            // Captures this row's map id and name, so the confirm dialog names the map being
            // covered.
            coverView.setOnClickListener { activityRef.showMapDialog(itemBean.mapID, itemBean.mapName) }
        }
    }
}
