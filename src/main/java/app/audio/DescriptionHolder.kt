/*
 * Writes the given description into the group's text view once, at construction, and keeps no
 * other state.
 */
package app.audio

import android.view.ViewGroup
import android.widget.TextView
import com.melsaro.ipc.R

class DescriptionHolder(viewGroup: ViewGroup, descText:String) {
    private val textView: TextView = viewGroup.findViewById(R.id.simple_text_content_tv)

    init {
        textView.text = descText
    }
}
