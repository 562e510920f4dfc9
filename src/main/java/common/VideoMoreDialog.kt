package common

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes

/**
 * The more sheet of a video page in full screen: the video's favourite and thumb-up buttons,
 * shown with the item's state by show(item).
 */
class VideoMoreDialog(context: Context) : BottomSheetDialog(context) {

    private val root = LayoutInflater.from(context).inflate(LayoutRes.video_more_dialog, null)
    val moreFavoriteIv: ImageView = root.findViewById(IdRes.more_favorite_iv)
    val moreThumbUpIv: ImageView = root.findViewById(IdRes.more_thumb_up_iv)

    init {
        setContentView(root)
    }

    fun setMoreFavoriteListener(listener: () -> Unit) {
        moreFavoriteIv.setOnClickListener { listener() }
    }

    fun setMoreThumbUpListener(listener: () -> Unit) {
        moreThumbUpIv.setOnClickListener { listener() }
    }

    /** Sets the buttons from item; returns the dialog to be shown. */
    fun show(item: VideoListItem?): VideoMoreDialog {
        moreFavoriteIv.isSelected = item?.isFavor ?: false
        moreThumbUpIv.isSelected = item?.isThumbUp ?: false
        return this
    }
}
