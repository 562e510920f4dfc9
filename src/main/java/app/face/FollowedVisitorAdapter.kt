/*
 * Renders each item as a list row with its name, or the common_device string when the name is null
 * or empty, and its feature count. A non-empty cachedImagePath is passed to loadImage; otherwise
 * the row shows a placeholder and asks the image callback to supply the picture.
 */
package app.face

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.follow.FollowedPersonAdapter
import com.melsaro.ipc.R
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import androidx.core.content.ContextCompat

class FollowedVisitorAdapter(context: Context, rid: Int, callback: FollowedPersonAdapter.ImageLoadCallback) : FollowedPersonAdapter(context, rid, callback, false) {

    override fun convert(holder: BaseRecyclerViewHolder, pos: Int) {
        val item = items[pos]
        val facePicName = holder.getView<View>(R.id.tv_facePicName) as TextView
        val blurBackView = holder.getView<View>(R.id.facePicView) as ImageView
        val facePicView = holder.getView<View>(R.id.faceMaskImage) as ImageView
        val facePicCount = holder.getView<View>(R.id.facePicCount) as TextView

        if (!item.name.isNullOrEmpty()) {
            facePicName.text = item.name
        } else {
            facePicName.text = context.getString(R.string.common_device)
        }
        facePicCount.text = context.getString(R.string.followed_feature_num, item.featureNum)

        // Only a non-null, non-empty cachedImagePath counts as loaded; otherwise the placeholder
        // is shown and imageCallback, if set, is asked for this holder and position, so the row is
        // filled in later.
        if (item.cachedImagePath != null && item.cachedImagePath.length > 0) {
            loadImage(holder, item.cachedImagePath)
        } else {
            blurBackView.visibility = View.VISIBLE
            facePicView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_card_small_bg))
            imageCallback?.onLoadImage(holder, pos)
        }

        // The listener keeps the pos it was bound with, so a click reports that index into items
        // until the row is bound again.
        holder.itemView.setOnClickListener {
            clickListener.onItemClick(pos)
        }
    }
}
