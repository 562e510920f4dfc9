/*
 * Turns one card-info object into a RecyclerView list of flow packages. Assigning cardInfo
 * rebuilds three public lists and then refreshes the whole list. allPackages holds the active
 * entries of packageList and bagList, sorted by start date. activePackages holds the started
 * entries of packageList. visiblePackages holds the active entries, minus packageStatus 2 ones on
 * landscape-page cards, with lifetime packages moved last. Binding reads only visiblePackages:
 * monthly subscriptions get an underlined cancel link that reports to CardMenuListener, and other
 * packages get an end-date line coloured by how near that date is.
 */
package app.flowcard

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding3.ImageTextBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.flow.FlowCardInfoViewModel
import app.flowcard2.getPackageResId
import app.flowcard3.hasPackageStarted
import app.flowcard3.isLandscapePage as isLandscape
import app.flowcard3.isPackageActive
import com.jaltatia.log.TPLog
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

class FlowCardMyMenuAdapter(private val flowCardMenuListener: CardMenuListener) :
    RecyclerView.Adapter<FlowCardMyMenuAdapter.CardViewHolder>() {

    /**
     * Active packages from both packageList and bagList, in start-date order; replaced on every
     * cardInfo assignment.
     */
    val allPackages = ArrayList<FlowPackageInfoBean>()

    /**
     * The only list the adapter displays: getItemCount and onBindViewHolder both index into it.
     */
    val visiblePackages = ArrayList<FlowPackageInfoBean>()

    /**
     * Built from packageList alone, so bagList entries never appear here, and it keeps started
     * packages rather than active ones.
     */
    val activePackages = ArrayList<FlowPackageInfoBean>()

    /**
     * Changed only by the cardInfo setter, which recomputes it from allPackages.
     */
    var selectedPackage = FlowPackageInfoBean()
        private set

    var cardInfo: FlowCardInfoBean = FlowCardInfoBean()
        set(value) {
            field = value
            // Clearing first keeps a second assignment from appending to the previous card's
            // packages.
            allPackages.clear()
            visiblePackages.clear()
            activePackages.clear()
            allPackages.addAll(
                value.packageList.filter { it.isPackageActive() } +
                        value.bagList.filter { it.isPackageActive() }
            )
            // Sorting is skipped for zero or one item, which also skips parsing their start dates.
            if (allPackages.size > 1) {
                allPackages.sortWith(StartDateComparator())
            }
            activePackages.addAll(value.packageList.filter { it.hasPackageStarted() })
            // On landscape-page cards, packages with packageStatus 2 are left out of the displayed
            // list but stay in allPackages.
            val active = allPackages.filter { pkg ->
                pkg.isPackageActive() &&
                        (!value.isLandscape() || pkg.packageStatus != 2)
            }
            // Kotlin's sortedWith is stable, so within the non-lifetime group and the lifetime
            // group the start-date order from allPackages is kept.
            visiblePackages.addAll(
                active.sortedWith(LifetimeLastComparator())
            )
            // Computed from allPackages, so packages hidden from the displayed list still count.
            selectedPackage =
                FlowCardInfoViewModel.sumUsingPackages(allPackages)
            // A full refresh is used because all three lists are replaced wholesale rather than
            // edited item by item.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = visiblePackages.size

    /**
     * Expects at least eight characters in yyyyMMdd form, e.g. "12345678" becomes "1234-56-78"; a
     * shorter string makes subSequence throw.
     */
    fun formatDate(date: String): String {
        return date.subSequence(0, 4).toString() + "-" + date.subSequence(4, 6) + "-" + date.subSequence(6, 8)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        // Returns without binding if the position is past the end of visiblePackages.
        val flowPackage = visiblePackages.getOrNull(position) ?: return
        val binding = holder.binding
        // A count suffix is appended only when more than one unit of the package is held.
        binding.iconText.text =
            if (flowPackage.number > 1) flowPackage.packageName + holder.itemView.context.getString(
                StringRes.service_flow_package_num_desc,
                flowPackage.number
            ) else flowPackage.packageName
        binding.iconImage.setImageResource(flowPackage.getPackageResId())
        TPViewUtils.setVisibility(
            if (flowPackage.packageStatus == 2) View.VISIBLE else View.GONE,
            binding.extraText
        )
        if (flowPackage.isMonthlySubscription) {
            binding.subtitleText.text = holder.itemView.context.getString(
                StringRes.service_flow_card_expired,
                formatDate(flowPackage.renewDate)
            )
            val cancelAutoRenewStr =
                binding.root.resources.getString(StringRes.service_flow_cancel_auto_renew_btn)
            val spanString = SpannableString(cancelAutoRenewStr)
            spanString.setSpan(UnderlineSpan(), 0, cancelAutoRenewStr.length, 0)
            binding.titleText.text = spanString
            TPViewUtils.setVisibility(View.VISIBLE, binding.titleText)
            // The lambda captures this row's package, and rebinding the holder replaces the
            // listener.
            binding.titleText.setOnClickListener {
                flowCardMenuListener.onCancelAutoRenew(flowPackage)
            }
            binding.subtitleText.text = holder.itemView.context.getString(
                StringRes.service_flow_expiration_time,
                formatDate(flowPackage.endDate)
            )
        } else {
            // Hides the cancel link, because a recycled holder may have shown it for a monthly
            // subscription.
            TPViewUtils.setVisibility(View.GONE, binding.titleText)
            // The date-based colour is applied first; the remaining-days check below can override
            // it with the warning colour.
            binding.subtitleText.setTextColor(
                getExpiryColor(
                    flowPackage.endDate,
                    holder.itemView.context
                )
            )
            if (FlowCardInfoViewModel.getRemainingDays(flowPackage) <= 3) {
                binding.subtitleText.setTextColor(ContextCompat.getColor(
                    binding.root.context,
                    ColorRes.expiry_text_warning
                ))
            }
            // Lifetime packages show a tag instead of an end date.
            TPViewUtils.setText(
                binding.subtitleText, if (flowPackage.isLifeTimePackage) binding.root.context.getString(
                    StringRes.service_flow_lifetime_tag
                ) else binding.root.context.getString(
                    StringRes.service_flow_card_expired,
                    formatDate(flowPackage.endDate)
                )
            )
        }
    }

    /**
     * Starts from the normal colour and parses endDate as yyyyMMdd. An end date already past gives
     * a negative difference, so it also gets the warning colour. Only a NumberFormatException is
     * caught, and then the normal colour is returned.
     */
    fun getExpiryColor(endDate: String, context: Context): Int {
        var color = ContextCompat.getColor(context, ColorRes.expiry_text_normal)
        try {
            val endTime = TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", endDate).time
            val curTime = TPTimeUtils.getCalendarInGMTByTimeZone().time.time
            // Highlight when the end date is at most three days (in milliseconds) away
            if (endTime - curTime <= 259200000L) {
                color = ContextCompat.getColor(context, ColorRes.expiry_text_warning)
            }
        } catch (e: NumberFormatException) {
            TPLog.e(tag, e.toString())
        }
        return color
    }

    class CardViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CardViewHolder {
        val binding = ImageTextBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CardViewHolder(binding)
    }

    /**
     * Parses both start dates as yyyyMMdd on every comparison; compareValues orders a null result
     * before any non-null one.
     */
    private class StartDateComparator : Comparator<FlowPackageInfoBean> {
        override fun compare(
            o1: FlowPackageInfoBean,
            o2: FlowPackageInfoBean
        ): Int {
            return compareValues(
                TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", o1.startDate),
                TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", o2.startDate)
            )
        }
    }

    private class LifetimeLastComparator : Comparator<FlowPackageInfoBean> {
        override fun compare(o1: FlowPackageInfoBean, o2: FlowPackageInfoBean): Int {
            // False sorts before true, so lifetime packages come last.
            return compareValues(o1.isLifeTimePackage, o2.isLifeTimePackage)
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface CardMenuListener {
        fun onCancelAutoRenew(packageInfo: FlowPackageInfoBean)
    }

    /**
     * Log tag used when parsing an end date fails in getExpiryColor.
     */
    private val tag = FlowCardMyMenuAdapter::class.java.simpleName
}
