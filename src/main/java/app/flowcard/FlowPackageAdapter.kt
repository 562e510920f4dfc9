/*
 * Binds a package list, passed in at construction, into rows with a progress button, usage text
 * and start and end dates; the adapter never modifies that list. Only the first row shows a header
 * tip, chosen by tipType. "unlimitedYear" packages show an empty bar and only the used amount.
 * Other packages fill the bar with the used share of used plus remaining. Lifetime packages hide
 * the usage, date and badge views, and status-2 packages are dimmed to half opacity.
 */
package app.flowcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding3.ProgressButtonBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.flowcard2.getPackageResId
import app.flowcard2.getSizeLeadingPart
import app.flowcard2.getSizeTrailingPart
import app.flowcard3.formatDateString
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.util.TPViewUtils

/**
 * Keeps the caller's list reference, so later changes to it are shown only after the caller
 * notifies the adapter.
 */
class FlowPackageAdapter(
    private val packageInfoList: ArrayList<FlowPackageInfoBean>, private val tipType: Int,
) :
    RecyclerView.Adapter<FlowPackageAdapter.PackageViewHolder>() {

    class PackageViewHolder(val binding: ProgressButtonBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        if (position >= 0 && position < packageInfoList.size) {
            val packageInfo = packageInfoList[position]
            val binding = holder.binding
            // Only the first item shows the list header tip
            if (position == 0) {
                binding.tipText.visibility = View.VISIBLE
                // Any tipType other than 0 or 1 leaves the tip visible but empty.
                binding.tipText.text = when (tipType) {
                    0 -> {
                        binding.tipText.context.getString(StringRes.service_flow_list_header_default)
                    }

                    1 -> {
                        binding.tipText.context.getString(StringRes.service_flow_list_header_alternate)
                    }

                    else -> {
                        ""
                    }
                }
            } else {
                binding.tipText.visibility = View.GONE
            }
            // As in the menu list, a count suffix is added only when the number exceeds one.
            val packageName = if (packageInfo.number > 1) (packageInfo.packageName + binding.root.context.getString(
                StringRes.service_flow_package_num_desc,
                packageInfo.number
            )
                    ) else (packageInfo.packageName)
            TPViewUtils.setText(
                binding.packageNameText, packageName
            )
            val usedUnit = packageInfo.usedFlowSize.getSizeTrailingPart()
            val remainUnit = packageInfo.remainFlowSize.getSizeTrailingPart()
            // Collects the numeric parts of the sizes so setColorString can highlight them inside
            // usageDesc.
            val usedSizeList = ArrayList<String>()
            var usageDesc: String
            val usedSize = packageInfo.usedFlowSize.getSizeLeadingPart()
            val remainSize = packageInfo.remainFlowSize.getSizeLeadingPart()
            // Unlimited packages have no total to divide by, so the bar stays at 0 and only usage
            // is described.
            if (packageInfo.packageType == "unlimitedYear") {
                binding.progressButton.setProgress(0f, true)
                usageDesc = binding.root.resources.getString(
                    StringRes.service_flow_unlimited_used,
                    usedSize,
                    usedUnit
                )
                usedSizeList.add(usedSize)
            } else {
                // Example: used 3.0 and remaining 1.0 give a total of 4.0, so the bar is set to
                // 100 × 0.75 = 75.
                val totalSize = packageInfo.usedFlowSize + packageInfo.remainFlowSize
                // A zero total would make the division 0/0, which gives NaN, so the bar is reset
                // to 0 instead.
                if (totalSize != 0.0) {
                    val percent: Double = 100 * (packageInfo.usedFlowSize / totalSize)
                    binding.progressButton.setProgress(percent.toFloat(), true)
                    // The active colour is set only when there is a nonzero total.
                    binding.progressButton.setActiveColor(ColorRes.progress_active)
                } else {
                    binding.progressButton.setProgress(0f, true)
                }
                usageDesc = binding.root.resources.getString(
                    StringRes.service_flow_usage_desc,
                    usedSize,
                    usedUnit,
                    remainSize,
                    remainUnit
                )
                usedSizeList.add(usedSize)
                usedSizeList.add(remainSize)
            }
            if (packageInfo.isLifeTimePackage) {
                TPViewUtils.setVisibility(
                    View.GONE, binding.usageText, binding.endDateText,
                    binding.statusBadge, binding.lifetimeLabel, binding.startDateText
                )
                // Resets opacity, because a recycled holder may have been dimmed by a status-2
                // package.
                binding.contentView.alpha = 1f
            } else {
                TPViewUtils.setVisibility(
                    View.VISIBLE, binding.usageText, binding.endDateText, binding.statusBadge,
                    binding.startDateText
                )
                // Colours each collected size string inside the usage text with size_highlight.
                TPViewUtils.setText(
                    binding.usageText, StringUtils.setColorString(
                        binding.root.context, usageDesc, usedSizeList, ColorRes.size_highlight, null
                    )
                )
                TPViewUtils.setText(
                    binding.startDateText, binding.root.resources.getString(
                        StringRes.service_flow_start_date_str_desc,
                        packageInfo.startDate.formatDateString()
                    )
                )
                TPViewUtils.setText(
                    binding.endDateText, binding.root.resources.getString(
                        StringRes.service_flow_end_date_str_desc,
                        packageInfo.endDate.formatDateString()
                    )
                )
                TPViewUtils.setVisibility(
                    if (packageInfo.packageStatus == 2) View.VISIBLE else View.GONE,
                    binding.statusBadge
                )
                // Status-2 packages are drawn at half opacity, alongside the status badge shown
                // just above.
                binding.contentView.alpha =
                    if (packageInfo.packageStatus == 2) 0.5f else 1f
            }
            binding.iconImage.setImageResource(packageInfo.getPackageResId())
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PackageViewHolder {
        val binding = ProgressButtonBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PackageViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return packageInfoList.size
    }
}
