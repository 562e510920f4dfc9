/*
 * Does the same slot rewriting and progress counting as FirmwareUpgradeCallback, but for the entry
 * handled last. It writes its description into items[index], hands the list to _firmwareItems and
 * increments progressIndex on success or failure.
 */
package devicesetting.viewmodel

import app.devicesetting.WeatherForecastCallback
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import app.filter.codes.StringRes

/**
 * @Funciton   最后一个"固件升级版本号"优化回调
 */
class FirmwareUpgradeFinalCallback(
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
        // Fires only when progressIndex equals the full size, one past the threshold
        // FirmwareUpgradeCallback uses. With 3 items, the callback that raises it to 3 calls
        // optimizeFirmware, so a count that stops at 2 never triggers it.
        if (viewModel.progressIndex == items.size) {
            viewModel.optimizeFirmware()
        }
    }

    override fun onFail(code:Int) {
        val desc = viewModel.context.getString(StringRes.firmware_upgrade_fail)
        items[index] = ItemWithDesc(name, desc)
        viewModel._firmwareItems.n(items)
        viewModel.progressIndex += 1
        if (viewModel.progressIndex == items.size) {
            viewModel.optimizeFirmware()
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
        // Besides setting the loading text, this passes OptimizeStatus.OPTIMIZING to
        // _firmwareOptimize.
        viewModel._firmwareOptimize.n(OptimizeStatus.OPTIMIZING)
    }

    override fun onLoadingFinish() {
    }
}
