/*
 * Holds the views of one scene card, looked up once when the holder is created. LinkageAdapter
 * sets the width of layoutRoot and binds the image, text and tap targets. LinkageDragCallback
 * reads the bottom margin of cardView to limit vertical drags.
 */
package linkage.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melsaro.ipc.R.id as IdRes
import ui.devicelist2.DeviceBaseHolder

class LinkageViewHolder(itemView:View) : DeviceBaseHolder(itemView) {
    /**
     * Opens the LinkageMorePopup, which is anchored below this button.
     */
    val rightButton = itemView.findViewById<ImageView>(IdRes.linkage_list_layout_right_button)
    val leftImage = itemView.findViewById<ImageView>(IdRes.linkage_list_layout_left_imageview)
    val leftText = itemView.findViewById<TextView>(IdRes.linkage_list_layout_left_textview)
    /**
     * Tapping anywhere in this title area sends the scene to the adapter's ClickListener.
     */
    val leftLayout = itemView.findViewById<LinearLayout>(IdRes.linkage_list_layout_left_title)
    val layoutRoot = itemView.findViewById<RelativeLayout>(IdRes.linkage_list_layout)
    val cardView = itemView.findViewById<CardView>(IdRes.linkage_list_cardview)
}
