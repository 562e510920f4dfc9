/*
 * Looks up every control of the shared item_linkage row once, at construction, so each bind reuses
 * the same references; the adapter shows executeView for scenes and switchView for rules. Each
 * property is non-null, so a layout that lacks any of these ids fails when the holder is created.
 */
package app.linkage

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
import com.jaltatia.uifoundation.view.AnimationSwitch

/**
 * ViewHolder for scene rows and rule rows.
 */
class SceneViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val layout: LinearLayout = view.findViewById(R.id.linkage_layout)
    val iconView: ImageView = view.findViewById(R.id.linkage_icon_iv)
    val titleView: TextView = view.findViewById(R.id.linkage_title_tv)
    val subtitleView: TextView = view.findViewById(R.id.linkage_sub_title_tv)
    val executeView: TextView = view.findViewById(R.id.linkage_execute_tv)
    val switchView: AnimationSwitch = view.findViewById(R.id.linkage_switch_view)
    val invalidWarnLayout: View = view.findViewById(R.id.linkage_invalid_warn_layout)
}
