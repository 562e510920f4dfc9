/*
 * Lists coupons. Each row shows the product name and expiry date, or the use time and device once
 * the coupon is used, plus an optional check mark, a near-expiry label, and an icon and background
 * chosen by product id. convert draws one row from its CouponBean and picks setUnusedIcon or
 * setUsedIcon by the status string. A tap on a row goes through onItemClick to clickListener with
 * the position captured at bind time. showCheckBox and each bean's isChecked are read only while
 * binding, so changes to them appear only after rows are rebound.
 */
package app.cloudstorage2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpserviceimplmodule.bean.CouponBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils

/**
 * 优惠券适配器
 */
class CouponAdapter(mContext: Context, layoutId: Int) :
    BaseRecyclerAdapter<CouponBean>(mContext, layoutId) {
    companion object {
        /** 未使用的优惠券临近过期的天数 */
        const val UNUSED_LATEST_EXPIRE_DAYS = 3
    }

    /**
     * 是否显示选择框
     */
    var showCheckBox = false

    interface OnCouponClickListener {
        fun onCouponClick(position: Int, bean: CouponBean)
    }

    /**
     * 点击监听器
     */
    var clickListener: OnCouponClickListener? = null
    /**
     * Does nothing while clickListener is null; the view argument is unused.
     */
    fun onItemClick(position: Int, bean: CouponBean, @Suppress("UNUSED_PARAMETER") view: View) {
        clickListener?.onCouponClick(position, bean)
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val bean = items[position]
        //产品名称
        val tvProductName = holder.getView<TextView>(IdRes.couponNameTv)
        val ivTypeIcon = holder.getView<ImageView>(IdRes.couponIconIv)
        //时间
        val tvTime = holder.getView<TextView>(IdRes.couponTimeTv)
        // 选中框
        val ivSelected = holder.getView<ImageView>(IdRes.couponCheckIv)
        //内容布局
        val layoutContent = holder.getView<View>(IdRes.couponContentLayout)
        //标签
        val tvLabel = holder.getView<View>(IdRes.couponTagTv) as TextView
        tvProductName.text = context.getString(StringRes.couponProductName, bean.productName)
        tvTime.text = context.getString(StringRes.couponExpireTime, bean.expireTime)
        // Only the exact status "USED" replaces the expiry text with the use time and device name.
        if (bean.status == "USED") {
            //已使用
            val result = context.getString(StringRes.couponUsedInfo, bean.usedTime, bean.deviceName)
            tvTime.text = result
        }
        ivSelected.visibility = if (showCheckBox) View.VISIBLE else View.GONE
        ivSelected.setImageResource(
            if (bean.isChecked) DrawableRes.coupon_checked else DrawableRes.coupon_unchecked
        )
        //未使用的优惠券
        if (bean.status == "UNUSED") {
            // Milliseconds from now until expiry. expireTime is parsed with the format string from
            // resources, and the result is negative once the coupon has expired.
            val expiredTime =
                TPTimeUtils.getDateInGMTByTimeZone(
                    context.getString(StringRes.couponTimeFormat),
                    bean.expireTime
                ).time - TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
            // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. With two days left, 172,800,000 is below
            // this and the label shows; expired coupons also show it, since their value is
            // negative.
            val threeDayInMillis = UNUSED_LATEST_EXPIRE_DAYS * 24 * 60 * 60 * 1000L
            tvLabel.visibility =
                if (expiredTime >= threeDayInMillis) View.GONE else View.VISIBLE
        } else {
            // Used coupons and any other status never show the label.
            tvLabel.visibility = View.GONE
        }
        // Any status other than "UNUSED", including unknown ones, gets the used icon and
        // background.
        if (bean.status == "UNUSED") {
            setUnusedIcon(ivTypeIcon, layoutContent, bean.productId)
        } else {
            setUsedIcon(ivTypeIcon, layoutContent, bean.productId)
        }
        // The listener is reset on every bind so that a recycled row reports its current position
        // and bean.
        holder.itemView.setOnClickListener {
            onItemClick(position, bean, it)
        }
    }

    /**
     * Several product ids share one icon, unlisted ids get the default icon, and every used coupon
     * gets the same background.
     */
    fun setUsedIcon(ivTypeIcon: ImageView, layoutContent: View, productId: Int) {
        val iconRes = when (productId) {
            69, 70 -> DrawableRes.coupon_used_icon69
            57, 58, 59, 79, 166, 167 -> DrawableRes.coupon_used_icon57
            60, 61, 62, 80 -> DrawableRes.coupon_used_icon60
            72 -> DrawableRes.coupon_used_icon72
            73, 74 -> DrawableRes.coupon_used_icon73
            else -> DrawableRes.coupon_used_icon_default
        }
        ivTypeIcon.setImageResource(iconRes)
        layoutContent.setBackgroundResource(DrawableRes.coupon_used_bg)
    }

    fun setUnusedIcon(ivTypeIcon: ImageView, layoutContent: View, productId: Int) {
        // Starts from the default icon and background and overrides them by product id. Ids 57,
        // 166, 60, 69, 71 and 73 change only the icon, and backgrounds are shared: 58, 61, 70, 72
        // and 74 use bg58; 59, 62 and 167 use bg59; 79 and 80 use bg79. Any other id keeps both
        // defaults.
        var iconRes = DrawableRes.coupon_unused_icon_default
        var bgRes = DrawableRes.coupon_unused_bg_default
        when (productId) {
            57, 166 -> iconRes = DrawableRes.coupon_unused_icon57
            58 -> {
                iconRes = DrawableRes.coupon_unused_icon58
                bgRes = DrawableRes.coupon_unused_bg58
            }
            59, 167 -> {
                iconRes = DrawableRes.coupon_unused_icon59
                bgRes = DrawableRes.coupon_unused_bg59
            }
            60 -> iconRes = DrawableRes.coupon_unused_icon60
            61 -> {
                iconRes = DrawableRes.coupon_unused_icon61
                bgRes = DrawableRes.coupon_unused_bg58
            }
            62 -> {
                iconRes = DrawableRes.coupon_unused_icon62
                bgRes = DrawableRes.coupon_unused_bg59
            }
            69 -> iconRes = DrawableRes.coupon_unused_icon69
            70 -> {
                iconRes = DrawableRes.coupon_unused_icon70
                bgRes = DrawableRes.coupon_unused_bg58
            }
            71 -> iconRes = DrawableRes.coupon_unused_icon71
            72 -> {
                iconRes = DrawableRes.coupon_unused_icon72
                bgRes = DrawableRes.coupon_unused_bg58
            }
            73 -> iconRes = DrawableRes.coupon_unused_icon73
            74 -> {
                iconRes = DrawableRes.coupon_unused_icon74
                bgRes = DrawableRes.coupon_unused_bg58
            }
            79 -> {
                iconRes = DrawableRes.coupon_unused_icon79
                bgRes = DrawableRes.coupon_unused_bg79
            }
            80 -> {
                iconRes = DrawableRes.coupon_unused_icon80
                bgRes = DrawableRes.coupon_unused_bg79
            }
        }
        ivTypeIcon.setImageResource(iconRes)
        layoutContent.setBackgroundResource(bgRes)
    }
}
