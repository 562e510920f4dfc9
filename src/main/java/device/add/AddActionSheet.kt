/*
 * Shows a full-screen action sheet (width and height -1, match parent) with two add options, a
 * cancel entry and a dimming mask, and turns a choice into a router launch. The init block wires
 * each view in the inflated layout to a handler. Both option handlers build fresh setup
 * parameters, pass them with the host activity to PluginLauncher.openRouterIndex, then dismiss;
 * cancel and the mask only dismiss. The constructor's type changes only the flag sent by the
 * second option.
 */
package device.add

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow

class AddActionSheet(val activity: Activity, val type: Int) :
    BaseActionSheetPopupWindow(LayoutInflater.from(activity).inflate(LayoutRes.popup_add_select, null), -1, -1) {
    init {
        with (contentView) {
            findViewById<TextView>(IdRes.add_select_primary_tv).setOnClickListener { onFirstOptionClick(it) }
            findViewById<TextView>(IdRes.add_select_secondary_tv).setOnClickListener { onSecondOptionClick(it) }
            findViewById<TextView>(IdRes.add_select_cancel_tv).setOnClickListener { onThirdOptionClick(it) }
            findViewById<View>(IdRes.add_select_mask).setOnClickListener { onMaskClick(it) }
        }
    }

    override fun getMaskView(): View? = contentView.findViewById(IdRes.add_select_mask)
    override fun getMenuView(): View = contentView.findViewById(IdRes.add_select_container)

    private fun onFirstOptionClick(view: View) {
        val params = DeviceSetupParams()
        params.setEnterInfo(false, "", 1)
        PluginLauncher.openRouterIndex(activity, params)
        // Dismissal comes after the launch call, so the sheet stays up until the request has been
        // handed off.
        dismiss()
    }

    private fun onSecondOptionClick(view: View) {
        val params = DeviceSetupParams()
        // Account binding is only requested when the sheet was opened with type 0
        params.setEnterInfo(type == 0, "", 8)
        PluginLauncher.openRouterIndex(activity, params)
        dismiss()
    }

    private fun onThirdOptionClick(view: View) {
        dismiss()
    }

    private fun onMaskClick(view: View) {
        dismiss()
    }
}
