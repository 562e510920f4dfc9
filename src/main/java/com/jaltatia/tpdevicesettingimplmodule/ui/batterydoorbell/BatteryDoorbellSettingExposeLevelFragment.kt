/*
 * Lets the user pick an exposure level on a seek bar backed by LevelSettingViewModel. The view
 * model is seeded with the stored smart-face expose level, and the seek bar is filled from its
 * level strings and checked at its current index. A touch requests the touched level, and each
 * level change sets activity result 1 and checks the seek bar again.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.FragmentBatteryDoorbellExposeLevelBinding
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.ringtone.LevelSettingViewModel
import app.utils.showPirDetectTips
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar

class BatteryDoorbellSettingExposeLevelFragment : BaseDeviceDetailSettingVMFragment<LevelSettingViewModel, FragmentBatteryDoorbellExposeLevelBinding>(false), CustomSeekBar.ResponseOnTouch {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) = FragmentBatteryDoorbellExposeLevelBinding.inflate(inflater, container, false)

    override fun createViewModel() = ViewModelProvider(this).get(LevelSettingViewModel::class.java)

    override fun initData() {
        viewModel.setLevelValue(SettingManagerContext.getSmartFaceExposeLevel())
    }

    override fun initView() {
        titleBar?.let { titleBar ->
            titleBar.updateCenterText(getString(StringRes.battery_doorbell_expose_level))
            titleBar.updateLeftImage(ResourceIds.titlebar_back) {
                settingActivity?.finish()
            }
        }
        binding?.exposeLevelSeekBar?.let {
            it.initData(viewModel.getLevels())
            it.setResponseOnTouch(this)
            it.setChecked(viewModel.getLevelIndex())
        }
    }

    /**
     * The touched label is sent only if it is one of the view model's level strings, after
     * conversion with toIntSafe. A null label does nothing.
     */
    override fun onTouchResponse(index: Int, info: String?) {
        info?.let {
            if (viewModel.getLevels().contains(it)) {
                viewModel.requestLevel(it.toIntSafe())
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Reads getLevelIndex again on each emission, so the seek bar shows the level the view
        // model holds rather than only the one last touched.
        viewModel.getLevelLiveData().observe(viewLifecycleOwner) {
            activity?.setResult(1)
            binding?.exposeLevelSeekBar?.setChecked(viewModel.getLevelIndex())
        }
        viewModel.getOnlineLiveData().observe(viewLifecycleOwner) {
            if (it) {
                showPirDetectTips(requireFragmentManager(), "_work_next_time_dialog")
            }
        }
    }
}
