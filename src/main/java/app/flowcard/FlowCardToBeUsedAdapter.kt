/*
 * Shows a flow card's packages that have already started, ordered by start date, one
 * DetailInfoBinding row per package. updateData fills the private packages list, and
 * setUpgradeableItems supplies the ids that decide which rows show valueText; both rebind every
 * row. Click lambdas read the listener fields only when tapped, so listeners may be set before or
 * after data arrives.
 */
package app.flowcard

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding3.DetailInfoBinding
import com.melsaro.ipc.R.string as StringRes
import app.flowcard2.getPackageResId
import app.flowcard3.hasPackageStarted
import com.jaltatia.log.TPLog
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.tpserviceimplmodule.bean.FlowCardUpgradeableItemBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

class FlowCardToBeUsedAdapter : RecyclerView.Adapter<FlowCardToBeUsedAdapter.FlowCardViewHolder>() {
    private val TAG = FlowCardToBeUsedAdapter::class.java.simpleName
    private val packages = ArrayList<FlowPackageInfoBean>()
    private var cardInfo: FlowCardInfoBean? = null
    private var upgradeableItems: List<FlowCardUpgradeableItemBean> = emptyList()
    private var itemClickListener: ItemClickListener? = null
    private var actionListener: ActionListener? = null

    class FlowCardViewHolder(val binding: DetailInfoBinding) : RecyclerView.ViewHolder(binding.root)

    fun interface ActionListener {
        fun onActionClick(bean: FlowPackageInfoBean)
    }
    fun interface ItemClickListener {
        fun onItemClick(bean: FlowPackageInfoBean)
    }

    override fun getItemCount(): Int = packages.size

    /**
     * Every view is set on each bind because holders are recycled, and a row that last showed
     * another package would otherwise keep its old text or visibility.
     */
    override fun onBindViewHolder(holder: FlowCardViewHolder, position: Int) {
        val bean = packages[position]
        with(holder.binding) {
            topText.text = bean.packageName
            var date = bean.startDate
            middleText.text = root.resources.getString(StringRes.package_start_date, formatDate(date))
            arrowImage.setImageResource(bean.getPackageResId())
            // Visible only for a non-monthly package whose packageId equals the id of some
            // upgradeable item.
            valueText.visibility = if (hasUpgradeableMatch(bean)) View.VISIBLE else View.GONE
            val closeAutomaticRenewalTv = bottomText
            if (bean.isMonthlySubscription) {
                TPViewUtils.setVisibility(View.VISIBLE, closeAutomaticRenewalTv)
                closeAutomaticRenewalTv.setOnClickListener { actionListener?.onActionClick(bean) }
                val closeRenewalText = root.resources.getString(StringRes.close_automatic_renewal)
                val spannableString = SpannableString(closeRenewalText)
                spannableString.setSpan(UnderlineSpan(), 0, closeRenewalText.length, 0)
                closeAutomaticRenewalTv.text = spannableString
            } else {
                // Hiding here matters because a recycled holder may come from a monthly package
                // whose renewal text was visible.
                TPViewUtils.setVisibility(View.GONE, closeAutomaticRenewalTv)
            }
        }
    }

    /**
     * The valueText listener is attached once per holder, not per bind, so it finds its package
     * from the holder's position at tap time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlowCardViewHolder {
        val binding = DetailInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = FlowCardViewHolder(binding)
        holder.binding.valueText.setOnClickListener {
            // getOrNull turns NO_POSITION (-1), or any index outside packages, into null, so such
            // a tap is ignored instead of throwing.
            packages.getOrNull(holder.adapterPosition)?.let { itemClickListener?.onItemClick(it) }
        }
        return holder
    }

    /**
     * A null cardInfo is stored, but packages and the shown rows stay as they were, with no
     * notify.
     */
    fun updateData(cardInfo: FlowCardInfoBean?) {
        this.cardInfo = cardInfo
        cardInfo?.let {
            packages.clear()
            for (pkg in cardInfo.packageList) {
                if (pkg.hasPackageStarted()) {
                    packages.add(pkg)
                }
            }
            if (packages.size > 1) {
                // Sorts ascending by the values TPTimeUtils returns for the yyyyMMdd start dates.
                // The sort is stable, so packages with equal dates keep their packageList order.
                packages.sortWith { firstPackage, secondPackage ->
                    compareValues(
                        TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", firstPackage.startDate),
                        TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", secondPackage.startDate)
                    )
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Existing rows pick up the new listener without rebinding. A null listener makes renewal taps
     * do nothing.
     */
    fun setActionListener(listener: ActionListener?) {
        this.actionListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        this.itemClickListener = listener
    }

    fun setUpgradeableItems(value: List<FlowCardUpgradeableItemBean>) {
        upgradeableItems = value
        notifyDataSetChanged()
    }

    private fun hasUpgradeableMatch(pkg: FlowPackageInfoBean): Boolean {
        return try {
            if (upgradeableItems.isNotEmpty() && !pkg.isMonthlySubscription) {
                upgradeableItems.any { it.id == pkg.packageId }
            } else false
        } catch (ex: NumberFormatException) {
            TPLog.e(TAG, ex.toString());
            false
        }
    }

    // Turns a "yyyyMMdd" date into "yyyy-MM-dd"
    private fun formatDate(date: String): String {
        // Joins characters 0–3, 4–5 and 6–7 with hyphens, so 12345678 becomes 1234-56-78.
        // Characters after the eighth are dropped, and a shorter string throws
        // IndexOutOfBoundsException.
        return "${date.subSequence(0, 4)}-${date.subSequence(4, 6)}-${date.subSequence(6, 8)}"
    }
}
