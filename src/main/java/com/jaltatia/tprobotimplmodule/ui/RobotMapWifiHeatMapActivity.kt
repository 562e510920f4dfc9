/*
 * Shows a robot's saved map with a Wi-Fi signal heat map over it, plus a bottom panel that sums up
 * signal grade, SSID, band and last update time. Intent extras fill in the view model's map key,
 * index and type and start the map download. After that, three LiveData streams drive the screen:
 * map frames go to the map fragment, status 3 builds the heat map bitmap and installs a tap
 * listener, and Wi-Fi map info chooses between the empty-map dialog and a request to create a heat
 * map. Tapping a point highlights its area and opens a detail popup, and the isShowingPopup flag
 * blocks more taps until a dismiss path clears it.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapInfoBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView
import com.jaltatia.util.TPViewUtils

import androidx.lifecycle.Lifecycle
import app.binding.device.RobotMapWifiHeatMapBinding
import app.robot.manager.RobotDialogs
import app.robot.manager.RobotManagerImpl
import app.map.manage.HeatMapAreaDetailPopupWindow
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.robot.RobotMapWifiHeatMapViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

class RobotMapWifiHeatMapActivity : RobotBaseVMActivity<RobotMapWifiHeatMapViewModel, RobotMapWifiHeatMapBinding>() {

    /**
     * Found or created once in initMapFragment and null before that, so every use goes through a
     * safe call.
     */
    private var mapFragment: RobotMapFragment? = null
    /**
     * Set to true at the end of showWifiInfoPopup and back to false when the popup's area
     * highlight is removed; while it is true, taps on the heat map are ignored.
     */
    private var isShowingPopup = false
    /**
     * Comes from extra_robot_map_id and defaults to 0; it is used for the map download, the Wi-Fi
     * info refresh, the create command and the fragment's map id.
     */
    private var robotMapId: Int = 0
    /**
     * Starts as an empty bean and is replaced only when the intent carries one, so
     * refreshSignalInfo always has an object to read.
     */
    private var robotWifiInfo: RobotWifiMapInfoBean = RobotWifiMapInfoBean()
    /**
     * Holds the result of AppRecoveryUtils.tryRecoverActivity from onCreate and is passed back to
     * restoreActivityState in onDestroy.
     */
    private var br: Boolean = false

    override fun createBinding(): RobotMapWifiHeatMapBinding {
        return RobotMapWifiHeatMapBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotMapWifiHeatMapViewModel {
        return ViewModelProvider(this)[RobotMapWifiHeatMapViewModel::class.java]
    }

    override fun getNavigationBarColor(): Int = R.color.robot_wifi_heat_map_navigation_bar

    /**
     * Reads the extras that start writes. A missing device id becomes an empty key, and missing
     * channel or list type values fall back to -1.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.mapKey = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.mapIndex = intent.getIntExtra("extra_channel_id", -1)
        viewModel.mapType = intent.getIntExtra("extra_list_type", -1)
        robotMapId = intent.getIntExtra("extra_robot_map_id", 0)
        val wifiInfo = intent.getParcelableExtra<RobotWifiMapInfoBean>("extra_robot_wifi_info_with_map_id")
        if (wifiInfo != null) {
            robotWifiInfo = wifiInfo
        }
        // Starts the map download for robotMapId; frames are consumed through mapFrameData in
        // observeViewModel.
        viewModel.reqDownloadRobotMap(robotMapId)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // Both buttons are routed to onClick below.
        TPViewUtils.setOnClickListenerTo(this, binding.closeBtn, binding.refreshBtn)
        initMapFragment()
        refreshSignalInfo()
        TPViewUtils.setElevation(30, binding.bottomPanel)
    }

    /**
     * Maps grade 1 to the general texts and colour, grade 2 to the bad ones, and any other value,
     * including 0, to the good ones. It then formats signal strength, SSID, band and update time
     * into one summary string.
     */
    private fun refreshSignalInfo() {
        val grade = robotWifiInfo.grade
        val gradeText: String
        val gradeColor: Int
        val descText: String
        when (grade) {
            1 -> {
                gradeText = getString(R.string.robot_wifi_heat_map_signal_description_title_general)
                gradeColor = ContextCompat.getColor(this, R.color.robot_wifi_heat_map_signal_general)
                descText = getString(R.string.robot_wifi_heat_map_signal_description_general)
            }
            2 -> {
                gradeText = getString(R.string.robot_wifi_heat_map_signal_description_title_bad)
                gradeColor = ContextCompat.getColor(this, R.color.robot_wifi_heat_map_signal_bad)
                descText = getString(R.string.robot_wifi_heat_map_signal_description_bad)
            }
            else -> {
                gradeText = getString(R.string.robot_wifi_heat_map_signal_description_title_good)
                gradeColor = ContextCompat.getColor(this, R.color.robot_wifi_heat_map_signal_good)
                descText = getString(R.string.robot_wifi_heat_map_signal_description_good)
            }
        }
        // time is in seconds, and multiplying by 1000 gives the milliseconds Date expects, e.g. 90
        // becomes 90000. Converting to Long before multiplying keeps large second counts from
        // overflowing.
        val lastUpdateDate = Date(robotWifiInfo.time.toLong() * 1000)
        // Band 1, 2 and 3 become 2.4 GHz, 5 GHz and both; any other value, including 0, shows a
        // dash.
        val freq = when (robotWifiInfo.band) {
            1 -> "2.4 GHz"
            2 -> "5 GHz"
            3 -> "2.4/5 GHZ"
            else -> "-"
        }
        // With band 0 the SSID is not decoded from UTF-8 at all, and a dash is shown in its place.
        val connectSSID = if (robotWifiInfo.band != 0) robotWifiInfo.ssid.decodeToUTF8() else "-"
        // The summary gets the full date and time, while updateTimeTv below gets a date-only
        // pattern built from the same Date.
        val updateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(lastUpdateDate)
        val signalInfo = getString(
            R.string.robot_wifi_heat_map_signal_info,
            robotWifiInfo.aveSignalIntensity, connectSSID, freq, updateTime
        )
        binding.titleTv.text = gradeText
        binding.titleTv.setTextColor(gradeColor)
        binding.updateTimeTv.text = SimpleDateFormat("yyyy年MM月dd日更新", Locale.getDefault()).format(lastUpdateDate)
        binding.descriptionTv.text = descText
        binding.robotMapWifiHeatMapBottomSignalDescriptionTagNameTv.visibility = View.VISIBLE
        binding.signalSummaryTv.text = signalInfo
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each new frame is pushed to the fragment. wifiStateChange later reads the latest value
        // back from this same LiveData as the heat map data.
        viewModel.mapFrameData.observe(this) { mapLoadSuccess(it) }
        viewModel.statusLiveData.observe(this) { wifiStateChange(it) }
        viewModel.wifiMapInfoLiveData.observe(this) {
            // Status 1 shows the empty-heat-map dialog. Any other status, or a null value, goes on
            // to requestMapTask.
            if (it?.status == 1) {
                showWifiMapDialog()
            } else {
                requestMapTask()
            }
        }
    }

    private fun initMapFragment() {
        // mapFragment 只在创建阶段获取并设置一次
        mapFragment = supportFragmentManager.findFragmentByTag(RobotMapFragment.getTag()) as? RobotMapFragment
        if (mapFragment == null) {
            mapFragment = RobotMapFragment.newInstance().also { mapFragment ->
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.map_fragment, mapFragment, RobotMapFragment.getTag())
                    .commit()
            }
        }
    }

    /**
     * Passes each downloaded frame straight to the fragment with flags false and true.
     */
    private fun mapLoadSuccess(mapFrameBean: MapFrameBean) {
        mapFragment?.updateMapFrame(mapFrameBean, false, true)
    }

    /**
     * Only status 3 does anything, and only when both the base map frame and a heat map frame
     * exist. The heat map offset is taken relative to the base map, e.g. heat offsetX 10 and map
     * offsetX 4 give 6. The colours become a bitmap only when the array holds exactly xSize ×
     * ySize entries, e.g. 40 × 30 needs 1200.
     */
    private fun wifiStateChange(status: Int?) {
        if (status == 3) {
            val mapFrame = viewModel.mapFrame?: return
            val heatMap = viewModel.mapFrameData.value
            if (null != heatMap) {
                val  compute = viewModel.computeHeatMap(
                    mapFrame, heatMap,
                    heatMap.offsetX - mapFrame.offsetX, heatMap.offsetY - mapFrame.offsetY
                )
                val xSize = compute.first.first
                // A null height counts as 0, which fails the size check below and skips drawing.
                val ySize = compute.first.second ?: 0
                val heatMapColors = compute.third
                if (xSize != 0 && ySize != 0 && heatMapColors.size == xSize * ySize) {
                    val heatMap = Bitmap.createBitmap(heatMapColors, xSize, ySize, Bitmap.Config.ARGB_8888)
                    mapFragment?.apply {
                        updateMapInfo(mapId = robotMapId)
                        setHeatMapBitmap(heatMap)
                        // Clearing the map bitmap leaves only the heat map visible until a point
                        // is tapped.
                        setMapBitmap(null)
                        setWifiHeatMapPointListener(object : RobotMapManageView.WifiHeatMapPointListener {
                            override fun onPointSelected(xPos: Float, yPos: Float) {
                                // Ignoring taps while a popup is open keeps at most one detail
                                // popup on screen.
                                if (isShowingPopup) {
                                    return
                                }
                                // Tap coordinates are rounded to whole cells, e.g. 3.6 and 7.2
                                // become 4 and 7. They are looked up in the same xSize × ySize
                                // grid the bitmap was built from, and a null result means nothing
                                // is shown.
                                val wifiPoint = this@RobotMapWifiHeatMapActivity.viewModel.getWifiPointAt(
                                    xSize, ySize,
                                    xPos.roundToInt(),
                                    yPos.roundToInt()
                                )
                                if (null != wifiPoint) {
                                    // The point's mask array is drawn as an overlay the same size
                                    // as the heat map, and its peak position becomes the
                                    // destination marker.
                                    val pointMapBitmap = Bitmap.createBitmap(wifiPoint.mapMaskData, xSize, ySize, Bitmap.Config.ARGB_8888)
                                    setMapMarkVisible(true)
                                    setDestinationPoint(floatArrayOf(wifiPoint.peakPointX, wifiPoint.peakPointY))
                                    setMapBitmap(pointMapBitmap)
                                    showWifiInfoPopup(wifiPoint.level, wifiPoint.peakValue.toInt())
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Level 2 opens the popup at once. Any other level first slides the bottom panel down out of
     * view over 200 ms and shows the popup when that ends; on dismiss it slides the panel back
     * before clearing the highlight. In both branches the highlight and isShowingPopup are reset
     * only once the popup has been dismissed or the screen has stopped.
     */
    private fun showWifiInfoPopup(level: Int, peakValue: Int) {
        val popup = HeatMapAreaDetailPopupWindow(this, level, peakValue)
        if (level != 2) {
            // The Y delta goes from 0 to 1 of the panel's own height, so the panel moves fully
            // down below its resting place.
            val animation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f
            ).apply {
                duration = 200
                interpolator = AccelerateDecelerateInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        // The popup is shown only while isStarted holds, so an animation
                        // finishing after the screen has stopped opens nothing.
                        if (isStarted) {
                            popup.showAtLocation(binding.bottomPanel, Gravity.BOTTOM, 0, 0)
                        } else {
                            binding.bottomPanel.visibility = View.VISIBLE
                            mapFragment?.apply {
                                setMapBitmap(null)
                                setDestinationPoint(null)
                            }
                            isShowingPopup = false
                        }
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
            // Dismissal plays the reverse slide, from one panel height below back to 0, but only
            // while the screen is started.
            popup.setOnDismissListener {
                if (isStarted) {
                    // Slide the bottom panel back in once the popup is gone
                    val showAnimation = TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f
                    ).apply {
                        duration = 200
                        interpolator = AccelerateDecelerateInterpolator()
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {}
                            override fun onAnimationEnd(animation: Animation?) {
                                if (isStarted) {
                                    binding.bottomPanel.visibility = View.VISIBLE
                                    mapFragment?.apply {
                                        setMapBitmap(null)
                                        setDestinationPoint(null)
                                    }
                                    isShowingPopup = false
                                }
                            }
                            override fun onAnimationRepeat(animation: Animation?) {}
                        })
                    }
                    binding.bottomPanel.startAnimation(showAnimation)
                }
            }
            // The panel stays hidden while the popup is up; the end of the show animation, or the
            // stopped-screen branch above, makes it visible again.
            binding.bottomPanel.visibility = View.INVISIBLE
            binding.bottomPanel.startAnimation(animation)
        } else {
            popup.setOnDismissListener {
                isShowingPopup = false
                mapFragment?.apply {
                    setMapBitmap(null)
                    setDestinationPoint(null)
                }
            }
            popup.showAtLocation(binding.bottomPanel, Gravity.BOTTOM, 0, 0)
        }
        // This is set right after the popup is shown or the slide is started, so taps are blocked
        // even while the slide is still running.
        isShowingPopup = true
    }

    /**
     * Refuses with a toast while a cleaning task runs or one must be waited for. Otherwise the
     * creating dialog appears only when the main state permission holds, and its callback sends
     * the control command for robotMapId and then opens the map home screen. Without that
     * permission nothing is shown.
     */
    private fun requestMapTask() {
        val basicState = RobotManagerImpl.getBasicStateOf(viewModel.mapKey)
        if (basicState.hasCleanTask || basicState.shouldWaitTask) {
            showToast(getString(R.string.robot_map_tip_has_task_running))
        } else {
            if (basicState.isMainStatePermission) {
                RobotDialogs.showWifiHeatMapCreatingDialog(this, supportFragmentManager, true) {
                    viewModel.sendControlCommand(robotMapId)
                    openMapHome()
                }
            }
        }
    }

    private fun showWifiMapDialog() {
        RobotDialogs.showWifiHeatMapEmptyDialog(this, supportFragmentManager)
    }

    private fun openMapHome() {
        // Passes the same key, index and type this screen received to the map home screen.
        RobotMapHomeActivity.start(this, viewModel.mapKey, viewModel.mapIndex, viewModel.mapType)
    }

    override fun onClick(v: View) {
        // Every click is tracked before it is dispatched.
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.close_btn -> finish()
            R.id.refresh_btn -> {
                // Asks the view model for fresh Wi-Fi map info for the same robotMapId.
                viewModel.requestWifiMapInfo(robotMapId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When tryRecoverActivity returns true, super.onCreate is skipped entirely; the result is
        // kept in br for onDestroy.
        br = AppRecoveryUtils.tryRecoverActivity(this)
        if(br){
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true return from restoreActivityState skips both super.onDestroy and the animation
        // clear.
        if(AppRecoveryUtils.restoreActivityState(this, br)){
            return
        }
        super.onDestroy()
        // Cancels any slide still running on the bottom panel.
        binding.bottomPanel.clearAnimation()
    }

    companion object {
        /**
         * Packs exactly the extras that initData2 reads, and starts this screen for a result. The
         * bean travels as a Parcelable, matching getParcelableExtra on the reading side.
         */
        fun start(activity: Activity, devID: String, mapIndex: Int, mapType: Int, robotMapId: Int, wifiMapInfoBean: RobotWifiMapInfoBean) {
            val intent = Intent(activity, RobotMapWifiHeatMapActivity::class.java).apply {
                putExtra("extra_device_id", devID)
                putExtra("extra_channel_id", mapIndex)
                putExtra("extra_list_type", mapType)
                putExtra("extra_robot_map_id", robotMapId)
                putExtra("extra_robot_wifi_info_with_map_id", wifiMapInfoBean)
            }
            activity.startActivityForResult(intent, 3219)
        }
    }
}
