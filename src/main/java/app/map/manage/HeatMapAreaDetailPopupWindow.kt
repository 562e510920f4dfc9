/*
 * Shows a detail sheet for a heat map area, given a signal status code and a percentage. The
 * status picks a label string and a color resource, and codes other than 0 and 1 are treated as
 * bad and also reveal the warning views. The title is a prefix string followed by the label, with
 * only the label colored. The description formats the percentage into a string resource. The close
 * view and the mask dismiss the sheet.
 */
package app.map.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.device.HeatMapAreaDetailBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.text.string.StringUtils
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow
import com.jaltatia.util.TPViewUtils

class HeatMapAreaDetailPopupWindow(context: Context, status: Int, percent: Int) :
    BaseActionSheetPopupWindow(
        LayoutInflater.from(context).inflate(LayoutIds.heat_map_area_detail_popup_window, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    ), View.OnClickListener {

    /**
     * Property initializers run before the init block, so the binding over the inflated
     * contentView is ready when init fills in the views.
     */
    private val binding = HeatMapAreaDetailBinding.bind(contentView)

    init {

        val statusString: String
        val statusColor: Int

        // 0 maps to good and 1 to general. Any other value, for example 2 or -1, takes the bad
        // branch.
        when (status) {
            0 -> {
                statusString = context.getString(ResourceIds.signal_description_title_good)
                statusColor = ColorRes.signal_good
            }
            1 -> {
                statusString = context.getString(ResourceIds.signal_description_title_general)
                statusColor = ColorRes.signal_general
            }
            else -> {
                statusString = context.getString(ResourceIds.signal_description_title_bad)
                statusColor = ColorRes.signal_bad
                // Only the bad case touches the warning icon and text. In the other cases they
                // keep the visibility the layout gives them.
                TPViewUtils.setVisibility(
                    View.VISIBLE,
                    binding.warningIcon,
                    binding.warningText
                )
            }
        }
        // The label is appended to the prefix and passed again to setColorString as the part to
        // color, so only the label takes statusColor.
        val subTitleString =
            context.getString(ResourceIds.signal_description_title_prefix) + statusString
        binding.titleText.text =
            StringUtils.setColorString(context, subTitleString, statusString, statusColor, null)
        // The percentage is passed straight in as the format argument, with no range check.
        val descriptionString =
            context.getString(ResourceIds.signal_description_percent, percent)
        binding.descriptionText.text = descriptionString

        // Giving the menu view this listener makes it clickable. Its taps are tracked and then
        // ignored by the else branch in onClick.
        TPViewUtils.setOnClickListenerTo(this, binding.closeView, binding.maskView, binding.menuView)
        TPViewUtils.setElevation(30, binding.menuView)
    }

    override fun getMaskView(): View {
        return binding.maskView
    }

    override fun getMenuView(): View {
        return binding.menuView
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)

        when (view.id) {
            ViewIds.heat_map_area_detail_close_view, ViewIds.heat_map_area_detail_mask_view -> {
                dismiss()
            }
            else -> {}
        }
    }
}
