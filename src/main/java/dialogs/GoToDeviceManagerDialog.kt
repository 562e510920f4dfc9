package dialogs

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R

/**
 * Asks before a batch password change is left: leaving goes back to the device manager (the
 * screens of the change above it are closed), cancel stays on the page.
 */
fun showGoToDeviceManagerDialog(activity: Activity, fragmentManager: FragmentManager, tag: String) {
    TipsDialog.newInstance(activity.getString(R.string.batch_modify_pwd_leave_tip), null, false, false)
        .setButtonStyle(1)
        .addButton(2, activity.getString(R.string.batch_modify_pwd_leave), R.color.dialog_highlight_text)
        .addButton(1, activity.getString(R.string.cancel))
        .setOnClickListener { id, dialog ->
            dialog.dismiss()
            if (id == 2) {
                ARouter.getInstance().build("/ModuleMine/MineDeviceManagerActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(activity)
            }
        }
        .show(fragmentManager, tag)
}
