/*
 * Shows a guide sheet about opening preview, whose description text contains a clickable
 * privacy-policy link. StringUtils.setClickString builds that text from two string resources and
 * attaches a PrivacyClickSpan, which calls previewPrivacyClickEvent when tapped. The open button
 * only invokes openPreviewClickEvent and leaves the sheet showing. The close button and the mask
 * dismiss it.
 */
package app.map.manage

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.text.string.StringUtils
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow
import com.jaltatia.util.TPViewUtils

class PreviewGuidePopupWindow(
    context: Context,
    previewPrivacyClickEvent: () -> Unit,
    private val openPreviewClickEvent: () -> Unit
) : BaseActionSheetPopupWindow(
    LayoutInflater.from(context).inflate(LayoutIds.preview_guide_popup_window, null), ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT
), View.OnClickListener {
    init {
        // The span keeps this lambda and calls the constructor's callback on each link tap.
        val clickSpan = PrivacyClickSpan(previewPrivacyClickEvent = {
            previewPrivacyClickEvent()
        })
        contentView.findViewById<TextView>(ViewIds.preview_guide_description_tv).apply {
            text = StringUtils.setClickString(
                clickSpan,
                ResourceIds.preview_guide_description,
                ResourceIds.preview_guide_privacy_policy,
                context,
                ColorRes.privacy_link_text, null
            )
            // A TextView passes taps to a ClickableSpan only with LinkMovementMethod set. Without
            // it, the privacy link would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }
        TPViewUtils.setOnClickListenerTo(
            this,
            contentView.findViewById(ViewIds.preview_guide_open_btn),
            contentView.findViewById(ViewIds.preview_guide_close_btn),
            contentView.findViewById(ViewIds.preview_guide_mask_view)
        )
        // A clickable menu layout consumes taps that land on it, so they are not passed on to
        // views behind it.
        contentView.findViewById<ConstraintLayout>(ViewIds.preview_guide_menu_layout).isClickable = true
    }

    override fun getMaskView(): View {
        return contentView.findViewById(ViewIds.preview_guide_mask_view)
    }

    override fun getMenuView(): View {
        return contentView.findViewById(ViewIds.preview_guide_menu_layout)
    }


    override fun onClick(view: View) {
        TrackProxy.trackClick(view)

        when (view.id) {
            // This branch does not dismiss, so closing the sheet after opening is left to the
            // callback's owner.
            ViewIds.preview_guide_open_btn -> {
                openPreviewClickEvent.invoke()
            }
            ViewIds.preview_guide_close_btn, ViewIds.preview_guide_mask_view -> {
                dismiss()
            }
            else -> {
            }
        }
    }
}
