/*
 * Shows scenes and rules as one flat RecyclerView list, with each non-empty group led by a header
 * row that carries its count. getItemViewType turns a flat position into one of four types.
 * onCreateViewHolder builds a HeaderViewHolder for the header types and a SceneViewHolder for both
 * item types, and the bind methods convert the position back into a list index. Row taps go to the
 * LinkageListener, which receives 0 for scenes and 1 for rules in onEditLinkage. The lists are
 * read live, so a reorder by LinkageDragCallback shows up on the next bind.
 */
package app.linkage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageimplmodule.bean.LinkageRuleListBean
import schedule.describeRule
import schedule.groupNames
import schedule.iconFor

/**
 * Adapter for a mixed list of scenes and rules, each section preceded
 * by a header. Uses a header and an item view type per section.
 */
class LinkageListAdapter(
    private val scenes: List<LinkageSceneListBean>,
    private val rules: List<LinkageRuleListBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read at click time, so a listener set after binding still receives taps; while it is null,
     * taps do nothing.
     */
    var listener: LinkageListener? = null

    companion object {
        private const val VIEW_TYPE_SCENE_HEADER = 1
        private const val VIEW_TYPE_RULE_HEADER = 2
        private const val VIEW_TYPE_SCENE_ITEM = 3
        private const val VIEW_TYPE_RULE_ITEM = 4
    }

    /**
     * Layout (when scenes are present):
     *   [0]            scene header
     *   [1..N]         scene items
     *   [N+1]          rule header
     *   [N+2..N+1+M]   rule items
     *
     * When scenes are absent, only the rule header occupies [0].
     */
    override fun getItemViewType(position: Int): Int {
        val sceneCount = scenes.size
        return if (sceneCount > 0) {
            when {
                position == 0 -> VIEW_TYPE_SCENE_HEADER
                position in 1..sceneCount -> VIEW_TYPE_SCENE_ITEM
                position == sceneCount + 1 -> VIEW_TYPE_RULE_HEADER
                else -> VIEW_TYPE_RULE_ITEM
            }
        } else if (position == 0) VIEW_TYPE_RULE_HEADER else VIEW_TYPE_RULE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // The view type at this position decides which count fills the title; for example,
                // the scene header shows scenes.size.
                holder.titleView.text = if (getItemViewType(position) == VIEW_TYPE_SCENE_HEADER)
                    holder.itemView.context.getString(R.string.scene_title, scenes.size)
                else
                    holder.itemView.context.getString(R.string.rule_title, rules.size)
            }
            is SceneViewHolder -> {
                val viewType = getItemViewType(position)
                // GONE rather than INVISIBLE, so hidden controls take no space in the shared row
                // layout.
                val invisible = View.GONE

                if (viewType == VIEW_TYPE_SCENE_ITEM) {
                    bindSceneItem(holder, position, invisible)
                } else {
                    bindRuleItem(holder, position, invisible)
                }
            }
        }
    }

    private fun bindSceneItem(holder: SceneViewHolder, position: Int, invisible: Int) {
        // Scene rows hide the switch and show the execute button, the reverse of rule rows.
        holder.switchView.visibility = invisible
        // Position 1 is the first scene because the scene header occupies position 0.
        val bean = scenes[position - 1]
        holder.iconView.setImageResource(iconFor(bean.icon))
        holder.titleView.text = bean.name
        holder.subtitleView.apply {
            maxLines = 2
            text = groupNames(bean)
            visibility = if (text.isNotEmpty()) View.VISIBLE else invisible
        }
        // A valid value of "1" shows the warning, and execute is enabled only for "0", so any
        // other value leaves execute disabled.
        holder.invalidWarnLayout.visibility = if (bean.valid == "1") View.VISIBLE else invisible
        holder.executeView.apply {
            visibility = View.VISIBLE
            isEnabled = bean.valid == "0"
            // adapterPosition is read when the row is tapped, which gives the row's current place
            // after any drag.
            setOnClickListener {
                listener?.onExecuteLinkage(bean.id, holder.adapterPosition)
            }
        }
        holder.layout.setOnClickListener {
            listener?.onEditLinkage(0, bean.id, holder.adapterPosition)
        }
    }

    private fun bindRuleItem(holder: SceneViewHolder, position: Int, invisible: Int) {
        holder.executeView.visibility = invisible
        // Example: with 3 scenes, rules start at position 5, so position 5 gives index 0; with no
        // scenes, position 1 gives index 0.
        val dataIndex = position - (if (scenes.isEmpty()) 1 else scenes.size + 2)
        val bean = rules[dataIndex]
        holder.iconView.setImageResource(iconFor(bean.icon))
        holder.titleView.text = bean.name
        holder.subtitleView.apply {
            maxLines = 2
            text = describeRule(bean)
            visibility = if (text.isNotEmpty()) View.VISIBLE else invisible
        }
        holder.invalidWarnLayout.visibility = if (bean.valid == "1") View.VISIBLE else invisible
        holder.switchView.apply {
            visibility = View.VISIBLE
            // A valid rule shows its enable state and a tap asks for the opposite state; an
            // invalid rule passes false and a tap opens the editor instead.
            if (bean.valid != "1") {
                startSwitchAnimation(bean.enable == "1")
                setOnClickListener {
                    listener?.onSwitchLinkage(bean.id, holder.adapterPosition, bean.enable != "1")
                }
            } else {
                startSwitchAnimation(false)
                setOnClickListener {
                    listener?.onEditLinkage(1, bean.id, position)
                }
            }
        }
        // Rule taps pass the position captured at bind time, while scene taps read adapterPosition
        // when tapped.
        holder.layout.setOnClickListener {
            listener?.onEditLinkage(1, bean.id, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SCENE_ITEM, VIEW_TYPE_RULE_ITEM -> SceneViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_linkage, parent, false)
            )
            else -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_linkage_header, parent, false)
            )
        }
    }

    /**
     * A group adds its rows plus a header only when it is non-empty: 3 scenes and 2 rules give 4 +
     * 3 = 7, and with no rules there is no rule header.
     */
    override fun getItemCount(): Int =
        (if (scenes.size > 0) scenes.size + 1 else 0) +
        (if (rules.size > 0) rules.size + 1 else 0)
}
