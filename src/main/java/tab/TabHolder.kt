/*
 * Sets a tab's label and icon to the same selected state and recolors the label to match.
 */
package tab

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R

/**
 * A preview tab: its label and
 * icon, marked selected or not.
 */
class TabHolder(private val textView: TextView?, private val imageView: ImageView?) {

    fun updateSelected(selected: Boolean, context: Context) {
        textView?.isSelected = selected
        imageView?.isSelected = selected
        // Either view may be null; without a label, both its selected state and its color change
        // are skipped.
        textView?.setTextColor(ContextCompat.getColor(context, if (selected) R.color.text_selected else R.color.text_normal))
    }
}
