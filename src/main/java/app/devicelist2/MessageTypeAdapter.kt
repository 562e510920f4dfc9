/*
 * Adapts a flat list of message filter entries into group headers (list item type 0) and checkable
 * child rows (list item type 1) for a RecyclerView. Each entry's own select flag is the source of
 * truth. updateSelection mirrors it into a channel ID list for filter item type 1 and into an
 * ordered set of entries for other children, and callers read both through the getters. Unread
 * counts set by position are drawn as badges when the row is bound.
 */
package app.devicelist2

import android.annotation.SuppressLint
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as ResourceIds
import com.jaltatia.ipc.bean.MessageTypeBeanForFilterWrapper
import com.jaltatia.uifoundation.view.BadgeView
import com.jaltatia.uifoundation.view.TPSettingCheckBox
import com.jaltatia.util.TPViewUtils
import devicelist.ServiceLocator
import androidx.core.content.ContextCompat
import java.util.LinkedHashSet

class MessageTypeAdapter(
    private val activity: FragmentActivity?,
    private val typeList: List<MessageTypeBeanForFilterWrapper>,
    private var listener: OnItemClickListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Insertion-ordered set, so selected entries come back in the order they were selected, and
     * adding one twice keeps a single copy.
     */
    private val mSelectedTypes = LinkedHashSet<MessageTypeBeanForFilterWrapper>()
    /**
     * Plain list, unlike the set above: the same channel ID added twice is stored twice, and each
     * removal drops one occurrence.
     */
    private val mSelectedChannelIds = ArrayList<Int>()
    /**
     * Keyed by adapter position; a position never set reads back as 0, which hides the badge.
     */
    private val mUnreadCounts = SparseIntArray()

    /**
     * Empties only the mirrored collections; each entry's select flag is left as it is, so
     * syncSelection can rebuild from it.
     */
    fun clearSelection() {
        mSelectedTypes.clear()
        mSelectedChannelIds.clear()
    }

    /**
     * Returns the adapter's own list, so it reflects later toggles.
     */
    fun getSelectedChannelIds(): ArrayList<Int> {
        return mSelectedChannelIds
    }

    fun getSelectedTypes(): Set<MessageTypeBeanForFilterWrapper> {
        return mSelectedTypes
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return typeList[position].listItemType
    }

    /**
     * Adds every selected entry to the mirrors without clearing them first; call clearSelection
     * before it so channel IDs are not repeated.
     */
    @SuppressLint("NewApi")
    fun syncSelection() {
        typeList.filter { it.isSelect() }.forEach {
            updateSelection(it)
        }
    }

    interface OnItemClickListener {
        fun onItemToggle(position: Int, holder: ChildViewHolder)
    }

    class ChildViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val childText: TextView
        val unreadBadge: BadgeView
        val checkBox: TPSettingCheckBox

        val topDivider: View
        val bottomDivider: View
        val midDivider: View

        init {
            childText = v.findViewById(IdRes.pickerChildText)
            unreadBadge = v.findViewById(IdRes.pickerUnreadBadge)
            checkBox = v.findViewById(IdRes.pickerCheckBox)

            topDivider = v.findViewById(IdRes.topDividerView)
            bottomDivider = v.findViewById(IdRes.bottomDividerView)
            midDivider = v.findViewById(IdRes.midDividerView)
        }
    }

    class GroupViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val groupText: TextView

        init {
            groupText = v.findViewById(IdRes.pickerGroupText)
        }
    }

    /**
     * Positions outside the list are ignored. For a valid position the flag is flipped first, the
     * checkbox is drawn from the new value, and then the mirrors are updated so the getters match
     * what is shown.
     */
    fun toggleItem(position: Int, holder: ChildViewHolder) {
        if (position in typeList.indices) {
            val item = typeList[position]
            item.setSelect(!item.isSelect())

            if (item.isSelect()) {
                holder.checkBox.setImageResource(DrawableIds.checkBoxChecked)
            } else {
                holder.checkBox.setImageResource(DrawableIds.checkBoxUnchecked)
            }
            holder.checkBox.setChecked(item.isSelect())
            updateSelection(item)
        }
    }

    /**
     * Reads the flag already set on the entry, so call it only after changing the flag; it adds
     * the entry when selected and removes it otherwise.
     */
    fun updateSelection(item: MessageTypeBeanForFilterWrapper) {
        val isSelected = item.isSelect()
        // only child items (list item type 1) take part in the selection
        if (item.listItemType != 1) return

        // filter item type 1 selects by channel
        if (item.messageFilterItemType == 1) {
            if (isSelected) mSelectedChannelIds.add(item.getChannelId())
            else mSelectedChannelIds.remove(item.getChannelId())
        } else {
            if (isSelected) mSelectedTypes.add(item)
            else mSelectedTypes.remove(item)
        }
    }

    /**
     * Stores the count and rebinds only that row, so the badge changes on that bind.
     */
    fun setUnreadCount(count: Int, position: Int) {
        mUnreadCounts.put(position, count)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return this.typeList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = typeList[position]

        if (holder is GroupViewHolder) {
            holder.groupText.text = item.getGroupContent()

        } else if (holder is ChildViewHolder) {
            // Listeners are set again on every bind because holders are recycled, and the captured
            // position must match the row now shown.
            holder.itemView.setOnClickListener {
                listener?.onItemToggle(position, holder)
            }
            holder.checkBox.setOnClickListener {
                toggleItem(position, holder)
            }

            holder.checkBox.setSrc(
                DrawableIds.checkBoxUnchecked,
                DrawableIds.checkBoxChecked,
                DrawableIds.checkBoxUnchecked
            )

            // Channel filters show the channel alias. Other entries show their child content when
            // they cover several subtypes, and otherwise ask the message service for the text of
            // their type and single subtype.
            val content: String
            if (item.messageFilterItemType == 1) {
                content = item.getChannelAlias()
            } else {
                if (item.getSubType().size > 1) {
                    content = item.getChildContent()
                } else {
                    content = ServiceLocator.accessMessageService().getMessageTypeText(item.getType(), item.getSingleSubType())
                }
            }

            holder.childText.text = content
            holder.checkBox.setChecked(item.isSelect())
            holder.childText.setTextColor(
                activity?.baseContext?.let {
                    ContextCompat.getColor(it, ColorRes.pickerText)
                } ?: 0
            )
            val unreadCount = mUnreadCounts.get(position)

            // Counts above 99 show the overflow string instead of a number; for example, 150 shows
            // that string and 42 shows 42.
            if (unreadCount > 0) {
                holder.unreadBadge.setBackground(100, -0x10000)
                holder.unreadBadge.visibility = View.VISIBLE
                if (unreadCount > 99) holder.unreadBadge.text =
                    activity?.resources?.getString(ResourceIds.unreadCountOverflow)
                else {
                    holder.unreadBadge.setBadgeCount(unreadCount)
                }
            } else {
                holder.unreadBadge.visibility = View.GONE
            }

            // the last child of a group shows the bottom divider instead of the middle one
            if ((position < typeList.size - 1 && typeList[position + 1].listItemType == 0) || position == typeList.size - 1) {
                TPViewUtils.setVisibility(View.GONE, holder.midDivider)
                TPViewUtils.setVisibility(View.VISIBLE, holder.bottomDivider)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, holder.midDivider)
                TPViewUtils.setVisibility(View.GONE, holder.bottomDivider)
            }

            // For rows G C C G C, position 1 follows a header, so it gets the top divider and,
            // with a child next, the middle one; positions 2 and 4 get the bottom one.
            TPViewUtils.setVisibility(
                if (position > 0 && typeList[position - 1].listItemType == 0) View.VISIBLE else View.GONE,
                holder.topDivider
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 0 is a group header, everything else a child item
        return if (viewType == 0) {
            val view =
                LayoutInflater.from(activity).inflate(LayoutRes.picker_group, parent, false)
            GroupViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(activity).inflate(LayoutRes.picker_child, parent, false)
            ChildViewHolder(view)
        }
    }
}
