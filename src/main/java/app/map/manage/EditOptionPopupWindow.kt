/*
 * Shows a full-screen action sheet of map edit options, with constructor flags deciding which rows
 * appear. showForbidAndOptionArea controls both the forbid-and-wall row and the set-area row, and
 * optionManageVisible controls the manage row. Each row tap is tracked, forwarded to the matching
 * action listener method, and followed by dismiss(). A tap on the mask only dismisses. Because the
 * window is its own dismiss listener, every dismissal then reaches the optional dismiss listener.
 */
package app.map.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow

class EditOptionPopupWindow(
    context: Context,
    private val showForbidAndOptionArea: Boolean,
    private val optionManageVisible: Boolean,
    private val dismissListener: EditOptionDismissListener?,
    private val actionListener: EditOptionActionListener?
) : BaseActionSheetPopupWindow(
    LayoutInflater.from(context).inflate(LayoutIds.map_edit_option_popup_window, null), ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT
), PopupWindow.OnDismissListener, View.OnClickListener {

    init {
        this.setOnDismissListener(this)

        // This lookup is not null-checked, so the mask view must exist in the layout. The three
        // rows below are skipped quietly when absent.
        contentView.findViewById<View>(ViewIds.map_edit_option_mask_view).setOnClickListener(this)
        // The flags are read only here at construction. Hidden rows are GONE and take no space,
        // and changing visibility later needs new code.
        contentView.findViewById<LinearLayout>(ViewIds.map_edit_option_forbid_and_wall_layout)?.also {
            it.setOnClickListener(this)
            it.visibility = if (showForbidAndOptionArea) View.VISIBLE else View.GONE
        }
        contentView.findViewById<LinearLayout>(ViewIds.map_edit_option_set_area_layout)?.also {
            it.setOnClickListener(this)
            // It uses the same flag as the forbid row, so these two rows always show or hide
            // together.
            it.visibility = if (showForbidAndOptionArea) View.VISIBLE else View.GONE
        }
        contentView.findViewById<LinearLayout>(ViewIds.map_edit_option_manage_layout)?.also {
            it.setOnClickListener(this)
            it.visibility = if (optionManageVisible) View.VISIBLE else View.GONE
        }
    }

    override fun getMaskView(): View {
        return contentView.findViewById(ViewIds.map_edit_option_mask_view)
    }

    override fun getMenuView(): View {
        return contentView.findViewById(ViewIds.map_edit_option_content_layout)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)

        when (view.id) {
            ViewIds.map_edit_option_forbid_and_wall_layout -> {
                // The action callback runs before dismiss, so the dismiss listener's onDismiss
                // always follows it.
                actionListener?.onForbidAndWallClicked()
                dismiss()
            }
            ViewIds.map_edit_option_set_area_layout -> {
                actionListener?.onOptionSetClicked()
                dismiss()
            }
            ViewIds.map_edit_option_manage_layout -> {
                actionListener?.onOptionManageClicked()
                dismiss()
            }
            // A tap on the mask closes the sheet without calling any action listener method. Ids
            // not listed here fall through and do nothing.
            ViewIds.map_edit_option_mask_view -> {
                dismiss()
            }
        }
    }

    override fun onDismiss() {
        dismissListener?.onDismiss()
    }

    interface EditOptionDismissListener {
        fun onDismiss()
    }

    interface EditOptionActionListener {
        fun onOptionSetClicked()

        fun onForbidAndWallClicked()

        fun onOptionManageClicked()
    }
}
