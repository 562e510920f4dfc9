/*
 * Lets the user pick one of three preview alert modes, each shown as a row with an icon. Tapping a
 * row only sends the mode to RobotControlViewModel. The selection is drawn when resultData reports
 * the mode back, and the page starts by fetching the current mode.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.binding.device.SettingsListBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotControlViewModel
import androidx.core.content.ContextCompat

/**
 * setting page of switching preview of alert mode
 *
 */
class RobotSettingPreviewAlertFragment :
    RobotSettingBaseVMFragment<RobotControlViewModel, SettingsListBinding>(false) {

    private fun updateTitle() {
        titleBar?.let { bar ->
            bar.updateCenterText(
                getString(ResourceIds.previewAlertTitle),
                true,
                ContextCompat.getColor(bar.context, ColorRes.titleText),
                null
            )
        }
    }

    /**
     * Disables the selected row so it cannot be tapped again and shows only its icon. The other
     * icons use INVISIBLE, which keeps their space in the layout.
     */
    private fun selectAlertLevel(currentLayout: ConstraintLayout, currentIcon: ImageView) {
        binding?.run {
            listOf(thirdItem, firstItem, secondItem).forEach { item ->
                item.setEnabled(item != currentLayout)
            }
            listOf(thirdIcon, firstIcon, secondIcon).forEach { icon ->
                if (icon == currentIcon) {
                    icon.visibility = View.VISIBLE
                } else {
                    icon.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun bindItemClicks() {
        binding?.run {
            // Mode values are 0 for thirdItem, 1 for firstItem and 2 for secondItem, the same
            // mapping the observer uses in startObserve.
            thirdItem.setOnClickListener {
                viewModel.applyMode(0)
            }
            firstItem.setOnClickListener {
                viewModel.applyMode(1)
            }
            secondItem.setOnClickListener {
                viewModel.applyMode(2)
            }
        }
    }

    override fun initData() {
        // Fetches the current mode, which reaches the screen through the resultData observer
        // rather than a return value.
        viewModel.fetchMode()
    }

    override fun initView() {
        updateTitle()
        bindItemClicks()
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingsListBinding =
        SettingsListBinding.inflate(inflater, container, false)

    override fun createViewModel(): RobotControlViewModel =
        ViewModelProvider(this).get(RobotControlViewModel::class.java)

    override fun startObserve() {
        super.startObserve()
        // A mode other than 0, 1 or 2 leaves the current selection as it was.
        viewModel.resultData.observe(viewLifecycleOwner) { mode ->
            binding?.run {
                when (mode) {
                    0 -> selectAlertLevel(thirdItem, thirdIcon)
                    1 -> selectAlertLevel(firstItem, firstIcon)
                    2 -> selectAlertLevel(secondItem, secondIcon)
                }
            }
        }
    }
}
