/*
 * Listener for the firmware tips dialog: confirm only dismisses it, while cancel first runs the
 * supplied action and then dismisses, so a null dialog still runs the action.
 */
package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.tplibcomm.ui.dialog.FirmwareUpgradeTipsDialog

class FirmwareUpgradeTipsCallback(
    private val action: () -> Unit
) : FirmwareUpgradeTipsDialog.TipsClickListener {

    override fun onConfirm(dialog: FirmwareUpgradeTipsDialog?) {
        dialog?.dismiss()
    }

    override fun onCancel(dialog: FirmwareUpgradeTipsDialog?) {
        action()
        dialog?.dismiss()
    }
}
