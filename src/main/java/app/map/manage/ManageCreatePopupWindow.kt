/*
 * Shows a full-screen action sheet with two action buttons over a mask, all inflated from
 * popupwindow_manage_create (the -1 width and height are MATCH_PARENT). The init block sends
 * clicks on the mask and both buttons to this class's onClick. onClick tracks each tap and then
 * dismisses the sheet. For the primary and secondary buttons it then calls the matching
 * CreateActionListener method. getMaskView and getMenuView give the base sheet its backdrop and
 * menu panel.
 */
package app.map.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.res3.R
import app.track.TrackProxy
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow

class ManageCreatePopupWindow(context: Context, private val clickListener: CreateActionListener) :
    BaseActionSheetPopupWindow(LayoutInflater.from(context).inflate(R.layout.popupwindow_manage_create, null), -1, -1), View.OnClickListener {

    init {
        contentView.apply {
            findViewById<View>(R.id.popupwindow_manage_create_mask_view).setOnClickListener(this@ManageCreatePopupWindow)
            findViewById<View>(R.id.popupwindow_manage_create_secondary_tv).setOnClickListener(this@ManageCreatePopupWindow)
            findViewById<View>(R.id.popupwindow_manage_create_primary_tv).setOnClickListener(this@ManageCreatePopupWindow)
        }
    }

    override fun getMaskView(): View {
        return contentView.findViewById(R.id.popupwindow_manage_create_mask_view)
    }

    override fun getMenuView(): View {
        return contentView.findViewById(R.id.popupwindow_manage_create_menu_view)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.popupwindow_manage_create_mask_view -> dismiss()

            R.id.popupwindow_manage_create_secondary_tv -> {
                // Dismissing first means the sheet is already closing when the listener's handler
                // runs, so whatever the handler shows next does not sit beneath it.
                dismiss()
                clickListener.onSecondaryAction()
            }

            R.id.popupwindow_manage_create_primary_tv -> {
                dismiss()
                clickListener.onPrimaryAction()
            }
        }
    }

    /**
     * The caller implements this to react to the two buttons; the mask has no callback.
     */
    interface CreateActionListener {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }
}
