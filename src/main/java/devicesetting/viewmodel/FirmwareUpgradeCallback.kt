/*
 * Tracks the upgrade of one firmware entry that is not the last in the batch. It rewrites that
 * entry's slot in the shared items list with a loading, success or fail description and hands the
 * list to _firmwareItems. Success and failure both advance the view model's shared progressIndex,
 * so every callback in the batch counts toward the same total.
 */
package devicesetting.viewmodel

import app.devicesetting.WeatherForecastCallback
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import app.filter.codes.StringRes

/**
 * @Funciton   "固件升级版本号"优化回调
 */
class FirmwareUpgradeCallback(
    private val items: ArrayList<ItemWithDesc>,
    index: Int,
    name: String,
    private val viewModel: NVRDetectViewModel
) : WeatherForecastCallback {
    private val index = index
    private val name = name
    override fun onSuccess() {
        val desc = viewModel.context.getString(StringRes.firmware_upgrade_success)
        items[index] = ItemWithDesc(name, desc)
        viewModel._firmwareItems.n(items)
        viewModel.progressIndex += 1
        // The hand-off to upgradeFromList comes one step before the end. With 3 items, the
        // callback that lifts progressIndex to 2 starts upgradeFromList, while
        // FirmwareUpgradeFinalCallback's own check waits for 3.
        if (viewModel.progressIndex == items.size - 1) {
            viewModel.upgradeFromList(items)
        }
    }

    override fun onFail(code:Int) {
        val desc = viewModel.context.getString(StringRes.firmware_upgrade_fail)
        items[index] = ItemWithDesc(name, desc)
        viewModel._firmwareItems.n(items)
        viewModel.progressIndex += 1
        if (viewModel.progressIndex == items.size - 1) {
            viewModel.upgradeFromList(items)
        }
    }

    override fun onProgressChange(progress:Int,total:Int) {
        val desc = viewModel.context.getString(StringRes.firmware_upgrade_loading)
        items[index] = ItemWithDesc(name, desc)
        viewModel._firmwareItems.n(items)
    }

    override fun onLoading() {
        val desc = viewModel.context.getString(StringRes.firmware_upgrade_loading)
        items[index] = ItemWithDesc(name, desc)
        viewModel._firmwareItems.n(items)
        viewModel._firmwareOptimize.n(OptimizeStatus.OPTIMIZING)
    }

    override fun onLoadingFinish() {
    }
}
