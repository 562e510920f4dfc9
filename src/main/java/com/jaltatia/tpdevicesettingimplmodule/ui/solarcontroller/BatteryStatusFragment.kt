/*
 * Displays a battery's charge either as a row of four or five grid cells or as a progress bar,
 * driven by BatteryStatusViewModel. initView chooses the display mode once, fills gridViews and
 * starts the first refresh, and startObserve connects four view-model streams to handlers that
 * redraw the views. The field activeGridCount is shared state: updateBatteryLevel computes it from
 * resultCode and updateGridColors reads it, so the cells stay unfilled until a level arrives. A
 * pull-to-refresh asks the view model to refresh and re-applies the static views, and the spinner
 * stops when a result event reports that refreshing has ended.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.util.TPViewUtils

import app.solar.BatteryStatusUiModel
import app.solar.BatteryStatusViewModel

import com.melsaro.ipc.R

import com.scwang.smart.refresh.layout.api.RefreshLayout

import androidx.core.content.res.ResourcesCompat

import app.binding5.RefreshPageBinding

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class BatteryStatusFragment : BaseBatteryStatusFragment<BatteryStatusViewModel, RefreshPageBinding>() {
    /**
     * Cell views in display order, left to right; it stays empty unless initView runs in by-cell
     * mode, and then updateGridColors does nothing.
     */
    private var gridViews: Array<ImageView> = emptyArray()

    // Number of active grids
    private var activeGridCount = 0

    // Handles refresh gesture
    private fun onRefresh(event: RefreshLayout) {
        // Re-applies listeners and labels only; the grid list built in initView is not rebuilt.
        viewModel.refresh()
        setupViews()
    }

    // Handles the refresh state of the refresh layout
    private fun handleRefreshState(state: BatteryStatusUiModel) {
        // A state that is still refreshing leaves the spinner running until a later event clears
        // it.
        if (!state.refreshing) {
            binding?.refreshLayout?.finishRefresh()
        }
    }

    // Notifies the details activity when the switch flag is set
    private fun onDetailsRequested(show: Boolean) {
        if (show) {
            openStatisticsDetails()
        }
    }

    // Shows or hides the hint header
    private fun updateChargingHint(charging: Boolean) {
        if (charging) {
            // The hint depends on the last level: 0 picks the zero-progress text, and any other
            // value, null included, picks the general one.
            val resultCode = viewModel.resultCode.value
            val desc = if (resultCode == 0) {
                getString(R.string.zero_progress_hint)
            } else {
                getString(R.string.progress_hint)
            }
            TPViewUtils.setText(binding?.titleText, desc)
            TPViewUtils.setVisibility(View.VISIBLE, binding?.headerBlock)
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.headerBlock)
        }
        // The filled-cell drawable depends on the chart flag this observer just received, so the
        // cells are recolored here too.
        if (viewModel.isDisplayByCell()) {
            updateGridColors()
        }
    }

    // Shows the battery level as grid cells or as a progress bar
    private fun updateBatteryLevel(batteryLevel: Int?) {
        // powerPerCell is the level each cell covers; a value of zero falls back to the progress
        // bar, so the division below never divides by zero.
        val powerPerCell = viewModel.getBatteryPowerPerCell()
        if (viewModel.isDisplayByCell() && powerPerCell != 0) {
            if (viewModel.isStatusAbnormal() || batteryLevel == 0) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.includedState?.loadingContent)
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.includedState?.loadingContent)
                // Rounds up so a partly charged cell counts as filled: a level of 45 with 20 per
                // cell gives ceil(2.25) = 3 cells.
                activeGridCount = ceil(batteryLevel!!.toFloat() / powerPerCell).toInt()
                updateGridColors()
            }
        } else {
            // Clamps to the range 0..100, so 130 shows as 100 and -5 shows as 0.
            binding?.progressBar?.progress = max(0, min(batteryLevel!!, 100))

            // Update the progress bar style based on the battery level
            binding?.progressBar?.progressDrawable = if (batteryLevel!! > 10) {
                // Levels above 10 use the normal drawable; 10 and below, negatives included, use
                // the low one.
                ResourcesCompat.getDrawable(resources, R.drawable.battery_progress_normal, null)
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.battery_progress_low, null)
            }

            // Show the detail text for a non-negative level unless the input text is the placeholder
            val visibility = if (batteryLevel!! >= 0 && viewModel.inputText.get() != BaseApplication.getInstance().getString(
                    R.string.placeholder_value)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            TPViewUtils.setVisibility(visibility, binding?.detailText)
        }
    }

    // Handle help click
    private fun onHelpClick(view: View) {
        activity?.let { BatteryHelpActivity.start(it) }
    }

    // Handle help detail click
    private fun onHelpDetailClick(view: View) {
        // Unlike onHelpClick, this passes viewModel.getStatusMode() through startWithExtra.
        activity?.let { BatteryHelpActivity.startWithExtra(it, viewModel.getStatusMode()) }
    }

    fun openStatisticsDetails() {
        activity?.let {
            // Acts only when the host is BatteryStatisticsDetailsActivity, switching it to tab
            // index 1; under any other host the call does nothing.
            if (it is BatteryStatisticsDetailsActivity) {
                it.switchTab(1)
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, parent: ViewGroup?): RefreshPageBinding =
        RefreshPageBinding.inflate(inflater, parent, false)

    override fun initVM(): BatteryStatusViewModel = ViewModelProvider(this)[BatteryStatusViewModel::class.java]

    fun updateGridColors() {
        for (i in gridViews.indices) {
            // Index i is filled when i < activeGridCount: with 5 cells and a count of 3, indices
            // 0–2 take the filled drawable (cell3 when the chart flag is true, else cell1) and 3–4
            // take cell4.
            if (i <= activeGridCount - 1) {
                gridViews[i].setBackgroundResource(if (viewModel.getChartEnabled().value == true) {
                    R.drawable.battery_progress_bg_cell3
                } else {
                    R.drawable.battery_progress_bg_cell1
                })
            } else {
                gridViews[i].setBackgroundResource(R.drawable.battery_progress_bg_cell4)
            }
        }
    }

    fun setupViews() {
        // Both icons open the help page
        binding?.backIcon?.setOnClickListener(::onHelpClick)
        binding?.avatarIcon?.setOnClickListener(::onHelpDetailClick)

        // Set the label texts
        binding?.leftText?.text = getString(R.string.left_label)
        binding?.messageText?.text = getString(R.string.message_label)

        // Without input watt support, hide the toolbar and stretch the content across the info block
        if (!viewModel.isSupportInputWatt()) {
            binding?.toolbar?.visibility = View.GONE
            val set = ConstraintSet()
            set.clone(binding?.infoBlock)
            // clear drops every earlier constraint of info_content, so the width of 0 below means
            // it stretches between the parent edges connected next.
            set.clear(R.id.info_content)
            set.constrainWidth(R.id.info_content, 0)
            set.constrainHeight(R.id.info_content, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // Left (1), right (2) and top (3) sides attached to the parent (0)
            set.connect(R.id.info_content, 1, 0, 1)
            set.connect(R.id.info_content, 2, 0, 2)
            set.connect(R.id.info_content, 3, 0, 3)
            set.applyTo(binding?.infoBlock)

            // Reset the name text to wrap content without a right margin
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // These new params replace the old ones entirely, so nameText also loses any
            // constraints it had before.
            params.rightMargin = 0
            binding?.nameText?.let {
                it.layoutParams = params
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.setViewModel(viewModel)
        binding?.let { binding ->
            binding.refreshLayout?.let {
                statusActivity?.let { context ->
                    it.setRefreshHeader(CommonRefreshHeader(context))
                }
                // The first refresh runs only when refreshLayout exists, and the listener is
                // attached before it.
                it.setOnRefreshListener(::onRefresh)

                viewModel.refresh()
            }
        }
        setupViews()

        viewModel.let {
            // The spacers are only shown when the battery is not displayed by cell
            TPViewUtils.setVisibility((if (it.isDisplayByCell()) View.GONE else View.VISIBLE),
                binding?.spaceOne, binding?.spaceTwo, binding?.spaceThree)

            // The cell view is only shown when the battery is displayed by cell
            TPViewUtils.setVisibility((if (it.isDisplayByCell()) View.VISIBLE else View.GONE),
                binding?.includedState?.root)
            // In by-cell mode the info block gets a 40dp top margin; the cast assumes its parent
            // is a LinearLayout.
            if (it.isDisplayByCell()) {
                binding?.infoBlock?.let { frame ->
                    val params = (frame.layoutParams as LinearLayout.LayoutParams).apply {
                        topMargin = TPScreenUtils.dp2px(40)
                    }
                    frame.layoutParams = params
                }
                binding?.includedState?.let { state ->
                    state.run {
                        // A four-cell battery uses grids 1–4; any other type also shows grid 5 and
                        // includes it in the array.
                        gridViews = if (viewModel.isFourCellBattery()) {
                            arrayOf(batteryGrid1, batteryGrid2, batteryGrid3, batteryGrid4)
                        } else {
                            TPViewUtils.setVisibility(View.VISIBLE, batteryGrid5)
                            arrayOf(
                                batteryGrid1, batteryGrid2, batteryGrid3, batteryGrid4,
                                batteryGrid5
                            )
                        }
                    }
                }
                // In four-cell mode each cell is set to 19dp wide, and the cast assumes each cell
                // sits in a ConstraintLayout.
                if (viewModel.isFourCellBattery()) {
                    for (grid in gridViews) {
                        val layoutParams = grid.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.width = TPScreenUtils.dp2px(19)
                        grid.layoutParams = layoutParams
                    }
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // The four observers are tied to the view lifecycle; resultCode drives updateBatteryLevel
        // directly and is also read by updateChargingHint.
        viewModel.resultEvent.observe(viewLifecycleOwner, ::handleRefreshState)
        viewModel.getSwitchEnabled().observe(viewLifecycleOwner, ::onDetailsRequested)
        viewModel.getChartEnabled().observe(viewLifecycleOwner, ::updateChargingHint)
        viewModel.resultCode.observe(viewLifecycleOwner, ::updateBatteryLevel)
    }

    companion object {
        /**
         * The tag is the simple class name, "BatteryStatusFragment".
         */
        val TAG: String = BatteryStatusFragment::class.java.simpleName
    }
}
