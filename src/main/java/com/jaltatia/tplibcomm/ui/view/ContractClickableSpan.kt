/*
 * Span that collapses the given VoiceMessageContentLayout when tapped and draws its text in the
 * contract text colour.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.jaltatia.tplibcomm.R

class ContractClickableSpan(
    private val layout : VoiceMessageContentLayout,
    private val context: Context
) : ClickableSpan() {
    override fun onClick(widget: View) {
        layout.setExpanded(false)
    }

    /**
     * Only the colour is set; the default link underline is not applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(this.context, R.color.voice_message_contract_text)
    }
}
