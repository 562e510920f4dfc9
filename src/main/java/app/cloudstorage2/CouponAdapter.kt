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
     * position is the adapter position captured when the row was bound.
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
        tvProductName.text = context.getString(StringRes.couponProductName, bean.getProductName())
        tvTime.text = context.getString(StringRes.couponExpireTime, bean.expireTime)
        // A used coupon replaces the expiry text set just above with its used time and device
        // name.
        if (bean.status == "USED") {
            //已使用
            val result = context.getString(StringRes.couponUsedInfo, bean.usedTime, bean.deviceName)
            tvTime.text = result
        }
        // The check image is set even while the box is hidden, so it is already correct when
        // showCheckBox turns on.
        ivSelected.visibility = if (showCheckBox) View.VISIBLE else View.GONE
        ivSelected.setImageResource(
            if (bean.isChecked) DrawableRes.couponChecked else DrawableRes.couponUnchecked
        )
        //未使用的优惠券
        if (bean.status == "UNUSED") {
            // Milliseconds left until expiry. expireTime is parsed with the couponTimeFormat
            // pattern and the current time is subtracted, both through TPTimeUtils' GMT time-zone
            // helpers. The value is negative once the coupon has expired.
            val expiredTime =
                TPTimeUtils.getDateInGMTByTimeZone(
                    context.getString(StringRes.couponTimeFormat),
                    bean.expireTime
                ).time - TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms. The tag shows when less than that remains,
            // including after expiry; at exactly three days it stays hidden.
            val threeDayInMillis = UNUSED_LATEST_EXPIRE_DAYS * 24 * 60 * 60 * 1000L
            tvLabel.visibility =
                if (expiredTime >= threeDayInMillis) View.GONE else View.VISIBLE
        }
        if (bean.status == "UNUSED") {
            setUnusedIcon(ivTypeIcon, layoutContent, bean.productId)
        } else {
            setUsedIcon(ivTypeIcon, layoutContent, bean.productId)
        }
        holder.itemView.setOnClickListener {
            onItemClick(position, bean, it)
        }
    }

    /**
     * All used coupons share one background. Only the icon depends on productId, and unlisted IDs
     * get the default icon.
     */
    fun setUsedIcon(ivTypeIcon: ImageView, layoutContent: View, productId: Int) {
        val iconRes = when (productId) {
            69, 70 -> DrawableRes.couponUsedIcon69
            57, 58, 59, 79, 166, 167 -> DrawableRes.couponUsedIcon57
            60, 61, 62, 80 -> DrawableRes.couponUsedIcon60
            72 -> DrawableRes.couponUsedIcon72
            73, 74 -> DrawableRes.couponUsedIcon73
            else -> DrawableRes.couponUsedIconDefault
        }
        ivTypeIcon.setImageResource(iconRes)
        layoutContent.setBackgroundResource(DrawableRes.couponUsedBg)
    }

    fun setUnusedIcon(ivTypeIcon: ImageView, layoutContent: View, productId: Int) {
        // These defaults apply to any productId not listed. Several IDs share an icon or
        // background, and the IDs that set only the icon keep the default background.
        var iconRes = DrawableRes.couponUnusedIconDefault
        var bgRes = DrawableRes.couponUnusedBgDefault
        when (productId) {
            57, 166 -> iconRes = DrawableRes.couponUnusedIcon57
            58 -> {
                iconRes = DrawableRes.couponUnusedIcon58
                bgRes = DrawableRes.couponUnusedBg58
            }
            59, 167 -> {
                iconRes = DrawableRes.couponUnusedIcon59
                bgRes = DrawableRes.couponUnusedBg59
            }
            60 -> iconRes = DrawableRes.couponUnusedIcon60
            61 -> {
                iconRes = DrawableRes.couponUnusedIcon61
                bgRes = DrawableRes.couponUnusedBg58
            }
            62 -> {
                iconRes = DrawableRes.couponUnusedIcon62
                bgRes = DrawableRes.couponUnusedBg59
            }
            69 -> iconRes = DrawableRes.couponUnusedIcon69
            70 -> {
                iconRes = DrawableRes.couponUnusedIcon70
                bgRes = DrawableRes.couponUnusedBg58
            }
            71 -> iconRes = DrawableRes.couponUnusedIcon71
            72 -> {
                iconRes = DrawableRes.couponUnusedIcon72
                bgRes = DrawableRes.couponUnusedBg58
            }
            73 -> iconRes = DrawableRes.couponUnusedIcon73
            74 -> {
                iconRes = DrawableRes.couponUnusedIcon74
                bgRes = DrawableRes.couponUnusedBg58
            }
            79 -> {
                iconRes = DrawableRes.couponUnusedIcon79
                bgRes = DrawableRes.couponUnusedBg79
            }
            80 -> {
                iconRes = DrawableRes.couponUnusedIcon80
                bgRes = DrawableRes.couponUnusedBg79
            }
        }
        ivTypeIcon.setImageResource(iconRes)
        layoutContent.setBackgroundResource(bgRes)
    }
}
