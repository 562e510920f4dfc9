/*
 * Lets the user add, remove, clear and save forbidden zones and virtual walls on one robot map.
 * The map id and device id come from the launching intent, and the view model downloads the map.
 * When the download arrives, the observer sets up the map fragment and asks for the map frame,
 * forbid info and wall info, which come back through LiveData into the fragment. Saving collects
 * the fragment's areas, checks them with the view model and then shows a stop-cleaning dialog.
 * That dialog either asks for a cleaning mode change or starts a sync, and the sync-state LiveData
 * then drives the loading dialog, the activity result and a reload.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView
import com.jaltatia.util.TPViewUtils
import databinding.ServiceUrls
import app.robot.manager.RobotDialogs
import app.utils.AppRecoveryUtils
import res.R
import app.track.TrackProxy
import app.robot.RobotMapEditViewModel

class RobotMapEditSetForbidAndWallActivity : RobotBaseVMActivity<RobotMapEditViewModel, ServiceUrls>(false) {

    /**
     * Read from the intent in initData2, with 0 when the extra is missing, and passed to every
     * view model load.
     */
    private var mapId = 0
    /**
     * Ensures setResult(1) runs once, even after several successful syncs.
     */
    private var resultSet = false
    /**
     * Set when the stop-cleaning dialog is confirmed, and cleared by onBasicStateChanged once the
     * device reaches main state 1, 3 or 5.
     */
    private var isPendingCleaning = false
    /**
     * Created with the activity and attached to the container in addMapFragment. All map edits go
     * through it.
     */
    private val mapFragment = RobotMapFragment.newInstance()
    private var devID = ""
    /**
     * Records whether AppRecoveryUtils took over onCreate, so onDestroy can pass the same decision
     * to restoreActivityState.
     */
    private var isInterceptByRecovery = false
    /**
     * Runs the delayed dismiss and reload after a successful sync. onDestroy clears it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        // Puts the device id and map id in the extras under the keys initData2 reads. A successful
        // sync later sets result code 1 for this request.
        fun start(activity: Activity, devID: String, mapId: Int) {
            val intent = Intent(activity, RobotMapEditSetForbidAndWallActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_robot_map_id", mapId)
            activity.startActivityForResult(intent, 3210)
        }
    }

    /**
     * Binds title and add-button clicks to onClick, attaches the map fragment, shows the first-run
     * guide and raises the center line's elevation to 30.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        bindTitleClicks()
        addMapFragment()
        setClickListeners()
        showGuideIfFirstTime()
        TPViewUtils.setElevation(30, binding.viewMapCenterLine)
    }

    /**
     * A missing map id becomes 0 and a missing device id becomes an empty string. The download
     * result is handled in observeViewModel.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        mapId = intent.getIntExtra("extra_robot_map_id", 0)
        devID = intent.getStringExtra("extra_device_id").orEmpty()
        viewModel.downloadRobotMap(mapId, false)
    }

    override fun createViewModel(): RobotMapEditViewModel =
        ViewModelProvider(this).get(RobotMapEditViewModel::class.java)

    override fun createBinding(): ServiceUrls = ServiceUrls.inflate(layoutInflater)

    override fun getNavigationBarColor(): Int = R.color.robot_map_edit_navigation_bar

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getMapDownloadLiveData().observe(this) {
            // True for any id of 0 or more, including the default 0, so only a negative id skips
            // loadMapFrame.
            var isSaveState = mapId > -1
            mapFragment.setAreaEditable(true)
            // The second element of the emitted value is cast to MapFrameBean.
            mapFragment.updateMapFrame(it?.second as MapFrameBean, true)
            mapFragment.setAllowWallSelect(true)
            mapFragment.setAllowForbidEdit(true)
            mapFragment.setAllowWallEdit(true)
            mapFragment.setAllowAreaSelect(true)
            mapFragment.updateMapInfo(mapId = mapId)
            if (isSaveState) {
                viewModel.loadMapFrame(mapId)
            }
            // Forbid and wall info are requested after each download, and their LiveData observers
            // below pass the results to the fragment.
            viewModel.loadForbidInfo(mapId)
            viewModel.loadWallInfo(mapId)
        }
        viewModel.getMapAreas().observe(this) {
            // Null emissions are ignored, so the fragment keeps its previous areas.
            mapFragment.setAreaInfo(it ?: return@observe)
        }
        viewModel.getForbidInfoLiveData().observe(this) {
            mapFragment.setForbidInfo(it ?: return@observe, true)
        }
        viewModel.getWallInfoLiveData().observe(this) {
            mapFragment.setWallInfo(it ?: return@observe, true)
        }
        viewModel.getSyncStateLiveData().observe(this) {
            // State 0 shows the start message, 1 shows success, sets the result and reloads, and 2
            // only dismisses. Any other value does nothing.
            if (it == 0) {
                showLoading(getString(R.string.robot_map_edit_sync_forbidden_wall_start_info))
            } else if (it == 1) {
                showLoading(
                    getString(R.string.robot_map_edit_sync_forbidden_wall_success),
                    R.drawable.loading_success
                )
                if (!resultSet) {
                    resultSet = true
                    setResult(1)
                }
                // The success message stays up for 1000 ms. Then forbid and wall info are reloaded
                // so the fragment shows the synced data.
                mainHandler.postDelayed({
                    dismissLoading()
                    viewModel.loadForbidInfo(mapId)
                    viewModel.loadWallInfo(mapId)
                }, 1000L)
            } else if (it == 2) {
                dismissLoading()
            }
        }
    }

    private fun addMapFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.robot_map_fragment_container, mapFragment, RobotMapFragment.getTag())
        fragmentTransaction.commit()
    }

    private fun setClickListeners() {
        binding.tvAddForbidden.setOnClickListener(this)
        binding.tvAddWall.setOnClickListener(this)
    }

    private fun bindTitleClicks() {
        with(binding) {
            TPViewUtils.setOnClickListenerTo(
                this@RobotMapEditSetForbidAndWallActivity,
                ivBack,
                tvClear,
                btnHelp,
                tvSave
            )
        }
    }

    // Shows the guide dialog only on the first visit.
    private fun showGuideIfFirstTime() {
        // Reads a stored flag that defaults to false. The flag is written as true right after the
        // dialog is shown, so the next visit skips it.
        if (!SPUtils.getBoolean(
                BaseApplication.getInstance(),
                String.format("robot_map_edit_set_forbid_wall_guide"),
                false
            )
        ) {
            showGuideDialog()
            SPUtils.putBoolean(
                BaseApplication.getInstance(),
                String.format("robot_map_edit_set_forbid_wall_guide"),
                true
            )
        }
    }

    private fun showGuideDialog() {
        val guideDialog = RobotMapEditGuideDialog.newInstance()
        guideDialog.show(supportFragmentManager, className)
    }

    private fun showDeviceDialog() {
        RobotDialogs.showNeedStopCleaningDialog(
            this,
            supportFragmentManager,
            R.string.robot_map_edit_stop_cleaning_dialog_title,
            R.string.robot_map_edit_stop_cleaning_dialog_content
        ) {
            isPendingCleaning = true
            // Uses the device id field from the intent. If the robot is cleaning, a mode change is
            // requested instead of syncing straight away.
            val basicStates = viewModel.getBasicState(devID)
            if (basicStates.isMainStateCleaning()) {
                viewModel.requestCleaningMode()
            } else {
                viewModel.syncForbidAndWallInfo()
            }
        }
    }

    /**
     * The parameter shadows the field, so the state checked is that of the device named in the
     * callback.
     */
    override fun onBasicStateChanged(devID: String) {
        if (isPendingCleaning) {
            val basicStates = viewModel.getBasicState(devID)
            when (basicStates.mainState) {
                // Main state 1, 3 or 5 ends the pending wait with a toast. Other states leave
                // isPendingCleaning set.
                1, 3, 5 -> {
                    isPendingCleaning = false
                    showToast(getString(R.string.robot_map_edit_stop_cleaning_toast))
                }
            }
        }
    }

    private fun addForbidArea() {
        // All four corners start at (0, 0). addForbidOrWall takes either a forbid bean or a wall
        // bean, with the other null.
        val newForbidInfo = RobotMapForbidInfoBean(
            pointUpperLeft = floatArrayOf(0f, 0f),
            pointLowerLeft = floatArrayOf(0f, 0f),
            pointUpperRight = floatArrayOf(0f, 0f),
            pointLowerRight = floatArrayOf(0f, 0f)
        )
        mapFragment.addForbidOrWall(newForbidInfo, null)
    }

    private fun addWallArea() {
        // Both wall endpoints start at (0, 0), and the forbid argument is null.
        val wallInfo = RobotMapWallInfoBean(wallPointOne = floatArrayOf(0f, 0f), wallPointTwo = floatArrayOf(0f, 0f))
        mapFragment.addForbidOrWall(null, wallInfo)
    }

    private fun clearMap() {
        mapFragment.clearForbidAndWall()
    }

    override fun onResume() {
        super.onResume()
        // Registered again on each resume. A remaining count of zero or less hides the clear
        // button, and any other count shows it.
        mapFragment.setForbidAndWallRemoveListener(object :
            RobotMapManageView.ForbidAndWallRemoveListener {
            override fun onRemove(restAreaNum: Int) {
                binding.tvClear.visibility = if (restAreaNum <= 0) View.GONE else View.VISIBLE
            }
        })
    }

    private fun requestSave() {
        // The fragment hands back the current forbid areas and walls. Only if checkMapEditable
        // accepts them does the stop-cleaning dialog appear.
        mapFragment.confirmForbidAndWall { forbidAreas, visualWalls ->
            if (viewModel.checkMapEditable(mapId, devID, forbidAreas, visualWalls)) {
                showDeviceDialog()
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        with(binding) {
            // Views are matched by identity. A click on any other view is only tracked and passed
            // to super.
            when (v) {
                ivBack -> {
                    finish()
                }
                tvClear -> {
                    clearMap()
                }
                btnHelp -> {
                    showGuideDialog()
                }
                tvSave -> {
                    requestSave()
                }
                tvAddForbidden -> {
                    addForbidArea()
                }
                tvAddWall -> {
                    addWallArea()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts, super.onCreate is skipped, so none of the base setup runs.
        isInterceptByRecovery = AppRecoveryUtils.tryRecoverActivity(this)
        if (isInterceptByRecovery) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Pending delayed reloads are dropped before the recovery check, so they are cancelled
        // even when super.onDestroy is skipped.
        mainHandler.removeCallbacksAndMessages(null)
        if (AppRecoveryUtils.restoreActivityState(this, isInterceptByRecovery)) {
            return
        }
        super.onDestroy()
    }
}
