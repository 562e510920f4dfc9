/*
 * A clickable text span that runs the given callback when tapped and draws its text without an
 * underline.
 */
package app.map.manage

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class PrivacyClickSpan(private val previewPrivacyClickEvent: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        previewPrivacyClickEvent.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
