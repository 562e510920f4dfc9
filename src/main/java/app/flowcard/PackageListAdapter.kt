/*
 * Fills one row per data package, and listType picks the mode. Type 0 titles the list as current
 * and shows each end date; type 1 titles it as pending and shows each start date. Any other value
 * gives an empty title with end dates. Only the first row shows the title, so the list reads as
 * one headed section, and the upgrade button is hidden on every row.
 */
package app.flowcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.flowcard2.getPackageResId
import app.flowcard3.formatDateString
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean

class PackageListAdapter constructor(
    packageInfoList: ArrayList<FlowPackageInfoBean>,
    private val listType: Int
) : RecyclerView.Adapter<PackageListAdapter.PackageViewHolder>() {

    /**
     * Keeps the caller's list itself, not a copy.
     */
    private val packageList = packageInfoList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.flow_card_package_used_item, parent, false)
        return PackageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return packageList.size
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val item = packageList[position]
        // 套餐包title的visibility
        holder.titleText.apply {
            // Only row 0 shows the title. Other rows hide it explicitly, because a recycled holder
            // may have been row 0 before.
            if (position == 0) {
                visibility = View.VISIBLE
                text = when (listType) {
                    0 -> {
                        context.getString(StringRes.flow_package_current_title)
                    }
                    1 -> {
                        context.getString(StringRes.flow_package_pending_title)
                    }
                    else -> { "" }
                }
            } else {
                visibility = View.GONE
            }
        }
        // 套餐包图标和title文案
        holder.sizeIcon.setImageResource(item.getPackageResId())
        // A package with number above 1 gets the formatted count appended to its name, e.g. number
        // 3 adds the count string for 3. Number 1 or less shows the name alone.
        holder.packageNameText.text = if (item.number > 1) (item.packageName + holder.itemView.context.getString(StringRes.flow_package_number_format, item.number)) else item.packageName
        // 套餐包有效期日期文案
        holder.dateText.text = if(listType == 1) {
            String.format(
                holder.itemView.context.getString(StringRes.flow_card_auto_begin_date),
                item.startDate.formatDateString()
            )
        } else {
            String.format(
                holder.itemView.context.getString(StringRes.setting_flow_card_end_date),
                item.endDate.formatDateString()
            )
        }
        // Hidden on every row, so this list never offers an upgrade action.
        holder.upgradeButton.visibility = View.GONE
    }

    class PackageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(IdRes.flow_card_package_title_tv)
        val sizeIcon: ImageView = view.findViewById(IdRes.flow_card_package_size_iv)
        val packageNameText: TextView = view.findViewById(IdRes.flow_card_package_name_tv)
        val dateText: TextView = view.findViewById(IdRes.flow_card_package_date_tv)
        val upgradeButton: TextView = view.findViewById(IdRes.flow_card_package_upgrade_btn)

    }
}
