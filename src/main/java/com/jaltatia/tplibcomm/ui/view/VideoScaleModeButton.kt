/*
 * Compound button that inflates its own icon-and-label layout and switches both between a crop and
 * a full display mode. Callers drive it through updateState, passing true for crop. setEnabled
 * passes the flag on to both children so they follow the button's own state.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltatia.tplibcomm.R
import com.jaltatia.util.TPViewUtils

class VideoScaleModeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon: ImageView
    private val label: TextView

    init {
        // Attaching to this makes the inflated views children of the button, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.video_scale_mode_button, this, true)
        icon = findViewById(R.id.video_scale_mode_iv)
        label = findViewById(R.id.video_scale_mode_tv)
    }

    fun updateState(isCrop: Boolean) {
        TPViewUtils.setImageSource(icon, if (isCrop) R.drawable.video_scale_mode_crop else R.drawable.video_scale_mode_full)
        TPViewUtils.setText(
            label,
            if (isCrop) R.string.video_scale_mode_crop else R.string.video_scale_mode_full
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        TPViewUtils.setEnabled(enabled, icon, label)
    }
}
