/*
 * A more-options popup for one scene, with a quick-entry choice and an edit choice. Each choice
 * calls the matching ActionListener method with the scene and then dismisses the popup. The
 * quick-entry choice is hidden when the scene's identity is "DEFAULT". The layout comes from
 * setLayoutId, and initView wires its views once the constructor fields exist.
 */
package linkage.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.uifoundation.popupwindow.BaseMorePopupWindow

class LinkageMorePopup(
    context: Context,
    private val fragmentManager: FragmentManager,
    private val listener: LinkageAdapter.ActionListener?,
    private val linkageData: LinkageSceneInHomeBean,
) : BaseMorePopupWindow(context) {

    // Views are bound only once the fields above are set.
    init {
        initView()
    }

    override fun initView() {
        with(contentView){
            findViewById<FrameLayout>(IdRes.linkage_quick_entry_layout).apply {
                // GONE removes the quick-entry cell from the layout, so edit stays as the only
                // choice shown.
                visibility = if (linkageData.identity == "DEFAULT") View.GONE else View.VISIBLE
            }.setOnClickListener {
                listener?.onLinkageQuickEntryClicked(linkageData)
                dismiss()
            }
            // Counted whether or not the quick-entry cell is visible.
            columnCount++
            findViewById<FrameLayout>(IdRes.linkage_edit_layout).setOnClickListener {
                listener?.onLinkageEditLinkageClicked(linkageData)
                dismiss()
            }
            columnCount++
        }
    }

    /**
     * The popup_linkage_more layout must contain both linkage_quick_entry_layout and
     * linkage_edit_layout.
     */
    override fun setLayoutId(): Int = LayoutRes.popup_linkage_more

    companion object{
    }
}
