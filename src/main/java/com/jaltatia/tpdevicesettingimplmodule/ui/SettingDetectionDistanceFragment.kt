/*
 * Shows and edits a smart detection distance setting through a three-step seek bar. initData
 * copies the detection type from the arguments into the view model. initView wires seek bar
 * touches to setPercentage and draws any cached value. startObserve redraws the screen on every
 * percentage update and asks for a result refresh on the first update only. onFirstShow resends a
 * pending retry value if the view model holds one.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.util.TPViewUtils
import app.binding5.DetectionDistanceBinding
import com.melsaro.ipc.R.string as StringRes
import app.audio.SmartDetectionViewModel

class SettingDetectionDistanceFragment :
    BaseDeviceDetailSettingVMFragment<SmartDetectionViewModel, DetectionDistanceBinding>(false) {

    companion object

    private var hasLoaded = false
    /**
     * Ordered near, middle, far so that they match seek bar levels 0, 1 and 2.
     */
    private val distanceLabels = arrayListOf(
        BaseApplication.BASEINSTANCE.getString(StringRes.detection_distance_near_label),
        BaseApplication.BASEINSTANCE.getString(StringRes.detection_distance_middle_label),
        BaseApplication.BASEINSTANCE.getString(StringRes.detection_distance_far_label)
    )

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DetectionDistanceBinding {
        return DetectionDistanceBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): SmartDetectionViewModel {
        return ViewModelProvider(this).get(SmartDetectionViewModel::class.java)
    }

    /**
     * SettingUtil turns the raw value into a level and a level text, and both the seek bar and the
     * two text views are set from them.
     */
    fun updateDistanceUi(rawValue: Int) {
        val level = SettingUtil.getDistanceLevel(rawValue)
        binding?.seekBar?.setChecked(level)
        TPViewUtils.setText(
            binding?.levelText,
            getString(StringRes.detection_distance_level_format, SettingUtil.getDistanceText(rawValue))
        )

        val rawList = deviceForSetting?.peopleDetectDistanceValueList ?: intArrayOf()
        // With at least three device-supplied distances, the level picks one of them; for example,
        // level 1 shows rawList[1], and any level other than 0 or 1 shows the third entry. With
        // fewer values, a fixed near, middle or far string is shown instead.
        if (rawList.size >= 3) {
            val displayValue = when (level) {
                0 -> rawList[0]
                1 -> rawList[1]
                else -> rawList[2]
            }
            TPViewUtils.setText(binding?.distanceText, getString(StringRes.detection_distance_value_format, displayValue))
        } else {
            val fallback = when (level) {
                0 -> getString(StringRes.detection_distance_near)
                1 -> getString(StringRes.detection_distance_middle)
                else -> getString(StringRes.detection_distance_far)
            }
            TPViewUtils.setText(binding?.distanceText, fallback)
        }
    }

    override fun initData() {
        arguments?.let { bundle ->
            viewModel.detectionType = bundle.getInt("setting_detection_type", 3)
        }
    }

    override fun initView() {
        titleBar.updateLeftImage {
            settingActivity.finish()
        }.updateCenterText(getString(StringRes.detection_distance_title))

        binding?.seekBar?.apply {
            initData(distanceLabels)
            setResponseOnTouch { progress, _ ->
                viewModel.setPercentage(progress)
            }
        }

        // Draws a value the view model already has, so the screen is filled before any live update
        // arrives.
        viewModel.lookupPercentage()?.let {
            updateDistanceUi(it.toInt())
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getPercentageLiveData().observe(viewLifecycleOwner) {
            updateDistanceUi(it!!)
            // hasLoaded makes setNeedRefreshResult run once per fragment instance, on the first
            // value that arrives.
            if (!hasLoaded) {
                hasLoaded = true
                setNeedRefreshResult()
            }
        }
    }

    override fun onFirstShow() {
        viewModel.retryPercentage?.let {
            viewModel.setPercentage(it.toInt())
        }
    }

    override fun needsTitleBar() = false
}
