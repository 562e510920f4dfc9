/*
 * Shows a list of rows, each with a name, a description and one action button, and turns button
 * taps into calls on whichever of five optional listeners matches the row's button type. The whole
 * list is replaced through updateItems, which rebinds every row. onBindViewHolder first resets the
 * button to its default look, then for some types calls bindButtonStatus to switch it to a status
 * look. The click handlers read the listener fields when tapped, so listeners can be assigned
 * after rows are bound.
 */
package app.audio

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.jaltatia.tpdevicesettingimplmodule.bean.BtnActionStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ContentBtnType
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDescAndBtn
import com.jaltatia.util.TPViewUtils

class ItemWithBtnAdapter(mItemList: List<ItemWithDescAndBtn>) :
    RecyclerView.Adapter<ItemWithBtnAdapter.ItemViewHolder>() {

    private var itemList: List<ItemWithDescAndBtn> = mItemList

    /**
     * Each listener is optional; a tap whose listener is null does nothing, because every handler
     * uses a safe call.
     */
    var onReAddListener: OnReAddListener? = null
    var onRevalidateListener: OnRevalidateListener? = null
    var onViewHelpListener: OnViewHelpListener? = null
    var onSetUpOsdListener: OnSetUpOsdListener? = null
    var onEncryptListener: OnEncryptListener? = null

    override fun getItemCount(): Int = itemList.size

    /**
     * Swaps in the new list and redraws every row, with no per-item change tracking.
     */
    fun updateItems(dataList: List<ItemWithDescAndBtn>) {
        itemList = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            LayoutRes.item_with_desc_and_btn,
            parent,
            false
        )
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = itemList[position]

        holder.nameText.text = item.name
        holder.descText.text = item.desc
        holder.button.text = item.contentBtnType.text
        // Gravity, background, visibility and the click listener are reset on every bind because
        // bindButtonStatus and the NONE case change them, and a recycled holder would otherwise
        // keep the previous row's state.
        holder.button.gravity = Gravity.CENTER
        holder.button.setBackgroundResource(ResourceIds.item_with_btn_bg)
        TPViewUtils.setVisibility(View.VISIBLE, holder.descText, holder.button)
        holder.button.setOnClickListener(null)

        // RE_ADD_IPC and REVALIDATE_IPC are the only types whose button can show a status; the
        // other handled types keep the type text with the default look.
        when (item.contentBtnType) {
            ContentBtnType.RE_ADD_IPC -> {
                bindButtonStatus(holder, item)
                holder.button.setOnClickListener { onReAddListener?.onReAdd(item.chnID) }
            }

            ContentBtnType.REVALIDATE_IPC -> {
                bindButtonStatus(holder, item)
                holder.button.setOnClickListener { onRevalidateListener?.onRevalidate(item.chnID, item.name) }
            }

            ContentBtnType.VIEW_HELP -> {
                holder.button.setOnClickListener { onViewHelpListener?.onViewHelp() }
            }

            ContentBtnType.SET_UP_OSD -> {
                holder.button.setOnClickListener { onSetUpOsdListener?.onSetUpOsd(item.chnID) }
            }

            ContentBtnType.ENCRYPT_IPC -> {
                holder.button.setOnClickListener { onEncryptListener?.onEncrypt(item.chnID, item.name) }
            }

            // NONE hides only the button; the name and description stay visible.
            ContentBtnType.NONE -> {
                TPViewUtils.setVisibility(View.GONE, holder.button)
            }

            else -> {}
        }
    }

    /**
     * With a NONE status the button keeps the type text. Any other status replaces it with the
     * status text, aligned to the end on the status background, and hides the description. For
     * example, a re-add row with a non-NONE status shows only its name and the status button.
     */
    fun bindButtonStatus(holder: ItemViewHolder, item: ItemWithDescAndBtn) {
        if (item.status == BtnActionStatus.NONE) {
            holder.button.text = item.contentBtnType.text
        } else {
            holder.button.run {
                text = item.status.text
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                setBackgroundResource(ResourceIds.item_with_btn_status_bg)
            }
            TPViewUtils.setVisibility(View.GONE, holder.descText)
        }
    }

    /**
     * Looks up the three views once per inflated row, so binding does not repeat findViewById.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(IdRes.item_with_btn_name_tv)
        val descText: TextView = view.findViewById(IdRes.item_with_btn_desc_tv)
        val button: Button = view.findViewById(IdRes.item_with_btn_btn)
    }

    interface OnReAddListener {
        fun onReAdd(chnId: Int)
    }

    interface OnRevalidateListener {
        fun onRevalidate(chnId: Int, name: String)
    }

    interface OnViewHelpListener {
        fun onViewHelp()
    }

    interface OnSetUpOsdListener {
        fun onSetUpOsd(chnId: Int)
    }

    interface OnEncryptListener {
        fun onEncrypt(chnId: Int, name: String)
    }
}
