/*
 * Binds a mutable list of push message beans into banner rows of a RecyclerView and reports taps
 * to a BannerItemListener by message ID. Rank 3 messages get a visible close icon. Closing one
 * removes the bean from the list passed to the constructor, so the caller's list shrinks too, and
 * the listener is then told. Other ranks hide the right icon, and a tap on any row reports
 * onMsgClicked. The subtitle either colors a chosen substring or takes one color for the whole
 * text.
 */
package app.map.manage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import androidx.core.content.ContextCompat

class ObvaDorAdapter(
    private val alarmIDList: ArrayList<RobotPushMsgBean>,
    private val onBannerListItemClickedListener: BannerItemListener
) : RecyclerView.Adapter<ObvaDorAdapter.BannerViewHolder>() {

    /**
     * The count reads the shared list live, so a removal in onUrgentBannerClosed is reflected at
     * once.
     */
    override fun getItemCount(): Int {
        return alarmIDList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.banner_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val bean = alarmIDList[position]

        holder.itemView.setBackgroundResource(DrawableRes.banner_background)

        // Rank 3 banners show a close icon that removes the message
        if (bean.rank == 3) {
            holder.itemView.setOnClickListener {
                onUrgentBannerClicked(bean, it)
            }
            // Holders are recycled, so both branches set the right icon's visibility. Otherwise a
            // holder reused from a rank 3 item could keep showing its close icon.
            holder.getRightIcon().let {
                it.visibility = View.VISIBLE
                it.setImageResource(DrawableRes.banner_close)
                // Reads the holder's current position at click time; a holder already removed has none.
                it.setOnClickListener { view ->
                    val current = holder.adapterPosition
                    if (current != RecyclerView.NO_POSITION) {
                        onUrgentBannerClosed(current, bean, view)
                    }
                }
            }
        } else {
            holder.itemView.setOnClickListener {
                onBannerClicked(bean, it)
            }
            holder.getRightIcon().visibility = View.GONE
        }
        // iconID is used as a drawable resource ID.
        holder.getLeftIcon().setImageResource(bean.iconID)

        holder.getTitleText().text = bean.msgTitle
        holder.getSubText().let {
            val content = bean.msgContent
            val contentColor = bean.contentColor
            // With setColorText set, only that substring of the content takes contentColor.
            // Otherwise the whole text is tinted, with contentColor resolved as a color resource
            // ID.
            if (bean.setColorText != null) {
                it.text = StringUtils.setColorString(
                    it.context,
                    content,
                    bean.setColorText,
                    contentColor,
                    null
                )
            } else {
                it.text = content
                it.setTextColor(ContextCompat.getColor(it.context, contentColor))
            }

            // An empty content string hides the subtitle instead of leaving a blank line.
            it.visibility = if (content.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Urgent and normal banners report the same onMsgClicked callback. Only the close icon path
     * differs.
     */
    private fun onUrgentBannerClicked(bean: RobotPushMsgBean, view: View) {
        onBannerListItemClickedListener.onMsgClicked(bean.msgID)
    }

    private fun onUrgentBannerClosed(position: Int, bean: RobotPushMsgBean, view: View) {
        // The bean is removed from the list before notifying, so itemCount in the range update
        // already has the new size.
        alarmIDList.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the items that moved up. With 5 items and
        // position 1 closed, itemCount is 4 and positions 1 to 3 rebind.
        notifyItemRangeChanged(position, itemCount - position)
        // The listener is called after the row is gone, so the bean is no longer in the list at
        // that point.
        onBannerListItemClickedListener.onMsgRemoved(bean.msgID)
    }

    private fun onBannerClicked(bean: RobotPushMsgBean, view: View) {
        onBannerListItemClickedListener.onMsgClicked(bean.msgID)
    }

    /**
     * Looks up the banner's views once when the holder is created, so each bind reuses them.
     */
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val leftIcon: ImageView = view.findViewById(ViewIds.banner_left_iv)
        private val titleText: TextView = view.findViewById(ViewIds.banner_tv)
        private val subText: TextView = view.findViewById(ViewIds.banner_sub_tv)
        private val rightIcon: ImageView = view.findViewById(ViewIds.banner_right_iv)
        val leftLayout: LinearLayout = view.findViewById(ViewIds.banner_left_layout)

        fun getSubText(): TextView {
            return subText
        }

        fun getTitleText(): TextView {
            return titleText
        }

        fun getLeftIcon(): ImageView {
            return leftIcon
        }

        fun getRightIcon(): ImageView {
            return rightIcon
        }
    }

    /**
     * Callbacks carry only the message ID, never an adapter position.
     */
    interface BannerItemListener {
        fun onMsgClicked(msgID: Int)

        fun onMsgRemoved(msgID: Int)
    }
}
