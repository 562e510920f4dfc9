/*
 * Builds a tips dialog with a cancel button (id 1) and a reset-confirm button (id 2), shows it
 * under this helper's simple class name as the fragment tag, and runs the caller's action only for
 * button 2.
 */
package robot

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R

/**
 * Asks before the base station's clean-sink reminder is reset; onConfirm runs on Reset.
 */
object ResetConfirmDialogHelper {

    fun showConfirmDialog(context: Context, fragmentManager: FragmentManager, onConfirm: () -> Unit) {
        TipsDialog.newInstance(context.getString(R.string.robot_base_station_reset_confirm_title), null, true, false)
            .addButton(1, context.getString(R.string.general_cancel))
            .addButton(2, context.getString(R.string.robot_base_station_reset_confirm_button))
            .setOnClickListener { button, dialog ->
                dialog.dismiss()
                // Either button dismisses the dialog; button 1 (cancel) falls through and does
                // nothing more.
                if (button == 2) {
                    onConfirm()
                }
            }
            .show(fragmentManager, ResetConfirmDialogHelper::class.java.simpleName)
    }
}
