package app.linkage

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R

/**
 * ViewHolder for the section header row (scene / rule title).
 */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * One holder serves both headers; the text is set on each bind.
     */
    val titleView: TextView = view.findViewById(R.id.item_linkage_title_type)
}
