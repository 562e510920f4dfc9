/*
 * Shows the scene list that LinkageListCallback supplies as cards two to a row, dims scenes whose
 * status is "1", and passes taps on to listeners set from outside. The adapter keeps no list of
 * its own: getCount and each bind read callback.getItems() afresh, so the list and the adapter
 * stay in step only while changes to it are followed by the usual notify calls. A tap on the right
 * button opens a LinkageMorePopup for that scene, but only after setFragmentManager has supplied a
 * manager. Its edit and quick-entry choices go to the listener given through setEditListener.
 */
package linkage.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import kotlinx.coroutines.CoroutineScope
import devicelist.ServiceLocator

class LinkageAdapter(
    private val scope: CoroutineScope? = null,
    private val callback: LinkageListCallback,
    private var fragmentManager: FragmentManager? = null
) : BaseRecyclerViewAdapter<LinkageViewHolder>() {

    private var editListener: ActionListener? = null
    private var clickListener: ClickListener? = null
    /**
     * Points at the popup only while it is shown; its dismiss listener sets this back to null.
     */
    private var popup: LinkageMorePopup? = null

    // 统一管理透明度/颜色
    private val disabledAlpha = 0.5f
    private val enabledAlpha = 1.0f
    /**
     * Black at alpha 76 of 255, about 30% opaque, used with the 0.5 image alpha for disabled
     * scenes.
     */
    private val disabledTextColor = Color.argb(76, 0, 0, 0)
    private val enabledTextColor = Color.argb(255, 0, 0, 0)

    fun setFragmentManager(fragmentManager: FragmentManager?){
        this.fragmentManager = fragmentManager
    }

    override fun getCount(): Int = callback.getItems().size

    /**
     * One view type only, so every cell is built by onCreateCustomizeViewHolder below.
     */
    override fun getViewType(index: Int): Int = 0

    override fun onCreateCustomizeViewHolder(
        root: ViewGroup,
        viewType: Int
    ): LinkageViewHolder {
        val view = LayoutInflater.from(root.context).inflate(LayoutRes.item_linkage_normal, root, false)
        return LinkageViewHolder(view).apply {
            with(layoutRoot) {
                val layoutParams = layoutParams.apply {
                    // Half of what is left of the first getScreenSize value after 16 + 10 + 10 +
                    // 13 dp are taken away, so two cards fit in a row; if that value is 1080 and
                    // dp2px gives 48, 30 and 39, the width is (1080 - 48 - 60 - 39) / 2 = 466
                    // (integer division).
                    width = (TPScreenUtils.getScreenSize(root.context)[0] -
                            TPScreenUtils.dp2px(16) -
                            TPScreenUtils.dp2px(10) * 2 -
                            TPScreenUtils.dp2px(13)) / 2
                }
                this.layoutParams = layoutParams
            }
        }
    }

    override fun onBindCustomizeViewHolder(
        holder: LinkageViewHolder,
        position: Int
    ) {
        // The item is read at holder.layoutPosition, not at the position argument.
        val linkageData = callback.getItems()[holder.layoutPosition]
        val size =  callback.getItems().size

        applyEnabledState(
            imageView = holder.leftImage,
            textView = holder.leftText,
            linkage = linkageData
        )

        // Click listeners are set again on each bind, so a recycled holder acts on the scene now
        // bound to it and not on its earlier one.
        holder.rightButton.setOnClickListener {
            // With no fragment manager set, the tap does nothing.
            val fm = fragmentManager ?: return@setOnClickListener
            popup = LinkageMorePopup(it.context, fm, editListener, linkageData).apply {
                setOnDismissListener {
                    popup = null
                }
                showAsDropDown(it)
            }
        }

        holder.leftLayout.setOnClickListener {
            clickListener?.onLinkageClick(linkageData)
        }

        bindContent(linkageData, holder.leftImage, holder.leftText)
    }

    fun applyEnabledState(imageView: ImageView, textView: TextView, linkage: LinkageSceneInHomeBean) {
        // Only the exact string "1" dims the card; any other status, null included, shows it
        // enabled.
        if (linkage.status == "1") {
            imageView.alpha = disabledAlpha
            textView.setTextColor(disabledTextColor)
        } else {
            imageView.alpha = enabledAlpha
            textView.setTextColor(enabledTextColor)
        }
    }

    fun bindContent(
        linkage: LinkageSceneInHomeBean,
        leftImage: ImageView,
        leftText: TextView
    ) {
        // The icon resource id comes from the service for each bind, from the scene's icon value.
        val exportService = ServiceLocator.accessLinkageListService()
        val resId = exportService.getIconResource(linkage.icon)

        leftImage.setImageResource(resId)
        leftText.text = linkage.name
    }

    fun setClickListener(listener: ClickListener?) {
        this.clickListener = listener
    }

    fun setEditListener(listener: ActionListener?) {
        this.editListener = listener
    }

    interface ActionListener {
        fun onLinkageEditLinkageClicked(linkageData: LinkageSceneInHomeBean)
        fun onLinkageQuickEntryClicked(linkageData: LinkageSceneInHomeBean)
    }

    interface ClickListener {
        fun onLinkageClick(linkageData: LinkageSceneInHomeBean)
    }

    companion object{
    }
}
