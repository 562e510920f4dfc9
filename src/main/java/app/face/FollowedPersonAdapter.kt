/*
 * Shows a grid of followed people. It reuses FaceListAdapter's cell binding, always hides the hint
 * text, and for each position inside items shows the person's name in 12sp bold with no
 * background.
 */
package app.face

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.id as IdRes

class FollowedPersonAdapter(
    context: Context,
    layoutId: Int,
    binder: (BaseRecyclerViewHolder, Int) -> Unit
) : FaceListAdapter(context, false, layoutId, binder, 20) {

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        super.convert(holder, position)
        val itemView = holder.itemView
        TPViewUtils.setVisibility(View.GONE, itemView.findViewById<TextView>(IdRes.face_hint_tv))

        // Positions beyond items keep whatever the parent's convert set, apart from the hidden
        // hint.
        if (position < items.size) {
            val textView = itemView.findViewById<TextView>(IdRes.face_name_tv)
            TPViewUtils.setVisibility(View.VISIBLE, textView)

            val followedPersonBean = items[position]
            TPViewUtils.setText(textView, followedPersonBean.name)
            TPViewUtils.setBackgroundResource(textView, 0)
            textView.textSize = 12f
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }
}
