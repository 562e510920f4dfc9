package app.mine

import android.app.Activity
import com.jaltatia.tpmineimplmodule.mine.MineBatchUpgradeDeviceSelectActivity
import com.jaltatia.tpmineimplmodule.mine.MineBatchUpgradeFirmwareActivity
import com.jaltatia.tpmineimplmodule.tool.MiraRioManagerActivity
import mine.manager.DeviceBatchUpgradeManager
import mine.manager.UpgradeState

/**
 * Opens the batch firmware upgrade as the Me tab's device manager does (the home tab's batch
 * upgrade entry).
 */
object MineUpgradeNavigator {

    /** A batch upgrade is running (the account page asks before signing out then). */
    fun isUpgrading(): Boolean = DeviceBatchUpgradeManager.state == UpgradeState.RUNNING

    fun openBatchUpgrade(activity: Activity) {
        val state = DeviceBatchUpgradeManager.state
        // INVALID and READY start at device selection; every other state is an upgrade under way.
        if (state == UpgradeState.INVALID || state == UpgradeState.READY) {
            MineBatchUpgradeDeviceSelectActivity.launch(activity)
        } else {
            MineBatchUpgradeFirmwareActivity.launch(activity)
        }
    }

    /** Opens the Me tab's tool manager at its time zone sync tool (tool type 7). */
    fun openToolManager(activity: Activity) {
        MiraRioManagerActivity.launch(activity, 7)
    }
}
