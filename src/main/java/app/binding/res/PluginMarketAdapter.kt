/*
 * Binds plugin records into list rows and forwards taps to an optional listener. convert reads the
 * item at a position and fills in the name, version and size text. It then picks controls by
 * install status: installed rows show a menu button and take row taps, while other rows show an
 * install button. The row's position decides which outer lines and which separator are shown.
 * setPluginList replaces the whole list and notifies a removal followed by an insertion, which
 * makes the list re-bind every row.
 */
package app.binding.res

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tppluginmarketexport.bean.PluginInfoBean
import com.jaltatia.tppluginmarketexport.bean.PluginInfoCanUpdate
import com.jaltatia.tppluginmarketexport.bean.PluginInfoStatus
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.drawable as PluginDrawables
import com.melsaro.ipc.R.id as BindingIds

class PluginMarketAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<PluginInfoBean>(context, layoutId) {
    companion object

    /**
     * Callbacks supplied by the host: an install reports the plugin id, the menu reports the whole
     * record, and a row tap reports the adapter position.
     */
    interface Listener {
        fun onInstallClick(pluginId: String)
        fun onMenuClick(plugin: PluginInfoBean)
        fun onItemClick(position: Int)
    }

    /**
     * While this is null, every click handler set in convert does nothing, because each call goes
     * through a safe call.
     */
    var listener: PluginMarketAdapter.Listener? = null


    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val bean = items[position]
        val pluginName = holder.getView<TextView>(BindingIds.pluginName)
        val pluginVersion = holder.getView<TextView>(BindingIds.pluginVersion)
        val pluginSize = holder.getView<TextView>(BindingIds.pluginSize)
        val installBtn = holder.getView<TextView>(BindingIds.installBtn)
        val menuBtn = holder.getView<ImageView>(BindingIds.menuBtn)
        val pluginItemFirstLine = holder.getView<View>(BindingIds.pluginItemFirstLine)
        val pluginItemLastLine = holder.getView<View>(BindingIds.pluginItemLastLine)
        val pluginItemSeparator = holder.getView<View>(BindingIds.pluginItemSeparator)
        val itemLayout = holder.getView<ConstraintLayout>(BindingIds.itemLayout)
        val pluginVersionTitle = holder.getView<TextView>(BindingIds.pluginVersionTitle)
        val pluginSizeTitle = holder.getView<TextView>(BindingIds.pluginSizeTitle)

        pluginName.text = bean.name
        // Prefixes the version with V, so version 1.2 shows as V1.2.
        pluginVersion.text = "V" + bean.version
        pluginSize.text = TPTransformUtils.getSizeStringFromByte(bean.size, 1)
        // Both flags are exact matches against the bean constants; any other status value is
        // treated as not installed.
        val isInstalled = bean.status == PluginInfoStatus.INSTALLED
        val canUpdate = PluginInfoCanUpdate.CAN_UPDATE == bean.canUpdate

        if (isInstalled) {
            installBtn.visibility = View.GONE
            menuBtn.visibility = View.VISIBLE

            itemLayout.setOnClickListener {
                listener?.onItemClick(position)
            }

            menuBtn.setOnClickListener {
                listener?.onMenuClick(bean)
            }

            // Only an updatable plugin gets the update icon on its menu button; this branch sets
            // no other image.
            if (canUpdate) {
                menuBtn.setImageResource(PluginDrawables.updateIcon)
            }

            // This comes after setOnClickListener, which makes the view clickable, so the
            // FUNCTIONAL tag check must run later for the false value to stick.
            if ("FUNCTIONAL" == bean.tag) {
                itemLayout.isClickable = false
            }
        } else {
            installBtn.visibility = View.VISIBLE
            menuBtn.visibility = View.GONE
            // Rows that are not installed take no row taps; only the install button reports, and
            // it passes the plugin id.
            itemLayout.isClickable = false
            installBtn.setOnClickListener {
                listener?.onInstallClick(bean.pluginId)
            }
        }

        // Only the first row shows the top line; in a three-item list that is position 0.
        if (position == 0) {
            pluginItemFirstLine.visibility = View.VISIBLE
        } else {
            pluginItemFirstLine.visibility = View.GONE
        }

        // The last row swaps its separator for the bottom line. With three items, position 2 shows
        // the bottom line and positions 0 and 1 show separators. A one-item list shows both the
        // top and the bottom line.
        if (position == itemCount - 1) {
            pluginItemSeparator.visibility = View.GONE
            pluginItemLastLine.visibility = View.VISIBLE
        } else {
            pluginItemSeparator.visibility = View.VISIBLE
            pluginItemLastLine.visibility = View.GONE
        }

        // Line heights are given in dp and converted to pixels: 24 for the name, and 18 for the
        // version and size texts and their titles.
        TPViewUtils.setLineHeight(TPScreenUtils.dp2px(24), pluginName)
        TPViewUtils.setLineHeight(TPScreenUtils.dp2px(18), pluginVersion, pluginVersionTitle, pluginSizeTitle, pluginSize)
    }

    /**
     * Returns early when the new list equals the current one element by element. If the same list
     * instance is passed, that early return also stops clear from emptying the source before
     * addAll. oldSize must be read before clear. For example, 3 old items and 5 new ones give a
     * removal of positions 0 to 2, then an insertion of positions 0 to 4.
     */
    fun setPluginList(newPluginList: List<PluginInfoBean>) {
        if (items == newPluginList) {
            return
        }
        val oldSize = items.size
        items.clear()
        notifyItemRangeRemoved(0, oldSize)
        items.addAll(newPluginList)
        notifyItemRangeInserted(0, newPluginList.size)
    }

}
