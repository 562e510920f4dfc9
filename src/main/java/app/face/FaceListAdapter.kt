package app.face

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadBean2
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.melsaro.ipc.R

/**
 * A person's face pictures in a grid: one tile per picture (type 1, drawn by the binder, which
 * starts its download), then a tile to add a picture (type 2), and, for a followed person with more
 * than one picture, a tile to remove several (type 3). viewType names the kind of list the
 * adapter holds (10: a person's pictures; 20: a list of people, whose remove tile shows once it
 * holds anyone).
 */
open class FaceListAdapter(
    private val context: Context,
    private val isFollowed: Boolean,
    private val layoutId: Int,
    private val binder: (BaseRecyclerViewHolder, Int) -> Unit,
    private val viewType: Int
) : RecyclerView.Adapter<BaseRecyclerViewHolder>() {

    protected val items = ArrayList<FollowedPersonBean>()
    private var clickListener: ((Int) -> Unit)? = null

    fun setClickListener(listener: (Int) -> Unit) {
        clickListener = listener
    }

    fun updateItems(list: List<FollowedPersonBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    private fun hasRemoveTile() = if (viewType == 20) items.isNotEmpty() else isFollowed && items.size > 1

    override fun getItemCount(): Int = items.size + 1 + (if (hasRemoveTile()) 1 else 0)

    override fun getItemViewType(position: Int): Int = when {
        position < items.size -> 1
        position == items.size -> 2
        else -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder =
        BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) = convert(holder, position)

    open fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val image = holder.itemView.findViewById<ImageView>(R.id.face_image_iv)!!
        val label = holder.itemView.findViewById<TextView>(R.id.face_tile_tv)!!
        image.setImageResource(R.drawable.face_placeholder)
        when (getItemViewType(position)) {
            1 -> {
                label.visibility = View.GONE
                binder(holder, position)
            }
            2 -> {
                label.visibility = View.VISIBLE
                label.setText(R.string.followed_person_add_picture)
            }
            else -> {
                label.visibility = View.VISIBLE
                label.setText(R.string.followed_person_remove_pictures)
            }
        }
        holder.itemView.setOnClickListener { clickListener?.invoke(holder.bindingAdapterPosition) }
    }

    /** A picture's download ended: finished (5) shows the file, otherwise the placeholder stays. */
    fun onFeatureStatus(holder: BaseRecyclerViewHolder, bean: DownloadBean2) {
        if (bean.status == 5) onFeatureImage(holder, bean.path)
    }

    fun onFeatureImage(holder: BaseRecyclerViewHolder, path: String?) {
        val bitmap = path?.let { BitmapFactory.decodeFile(it) } ?: return
        holder.itemView.findViewById<ImageView>(R.id.face_image_iv)?.setImageBitmap(bitmap)
    }
}
