/*
 * Shows a full-screen action sheet that offers a create option and a decline option, built from a
 * layout that is inflated and handed to the base class. Taps on either option are tracked and then
 * handled in onClick. The create option calls the action listener and then dismisses, and the
 * decline option only dismisses. The window registers itself as its own dismiss listener, so each
 * dismissal reaches onDismiss, which forwards it to the optional dismiss listener.
 */
package app.map.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow

class CreatePromptPopupWindow(
    context: Context,
    private val dismissListener: CreatePromptDismissListener?,
    private val createListener: CreatePromptActionListener?
) : BaseActionSheetPopupWindow(
    LayoutInflater.from(context).inflate(LayoutIds.create_popup_window, null), ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT
), PopupWindow.OnDismissListener, View.OnClickListener {

    init {
        // Without this registration, onDismiss would never run and the dismiss listener would not
        // hear about dismiss() calls.
        this.setOnDismissListener(this)
        // The nullable lookup means a layout without either option leaves it unwired instead of
        // throwing.
        contentView.findViewById<TextView?>(ViewIds.create_popup_window_to_create_tv)?.setOnClickListener(this)
        contentView.findViewById<TextView?>(ViewIds.create_popup_window_not_create_tv)?.setOnClickListener(this)
    }

    override fun getMaskView(): View {
        return contentView.findViewById(ViewIds.create_popup_window_mask_view)
    }

    override fun getMenuView(): View {
        return contentView.findViewById(ViewIds.create_popup_window_content_layout)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)

        when (view.id) {
            ViewIds.create_popup_window_to_create_tv -> {
                // Both listeners are optional, so with a null create listener this tap only closes
                // the sheet. The create callback runs before dismiss, so it always comes before
                // the dismiss callback.
                createListener?.onCreateClicked()
                dismiss()
            }
            ViewIds.create_popup_window_not_create_tv -> {
                dismiss()
            }
            else -> {}
        }
    }

    override fun onDismiss() {
        dismissListener?.onDismiss()
    }

    interface CreatePromptDismissListener {
        fun onDismiss()
    }

    interface CreatePromptActionListener {
        fun onCreateClicked()
    }
}
