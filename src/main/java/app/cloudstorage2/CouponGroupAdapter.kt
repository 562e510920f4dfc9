/*
 * Binds one CouponGroupBean to a list row by filling in the product name and coupon count, then
 * picking an icon and a background drawable from the product id. convert reads the bean at the
 * given position and finds each view in the holder by id. It formats both texts through string
 * resources, then sets a fixed visibility pair. Last, it chooses the two drawables in a when block
 * and applies them together at the end.
 */
package app.cloudstorage2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class CouponGroupAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<CouponGroupBean>(context, layoutId) {

    /**
     * items[position] is indexed directly, so position must lie within items.
     */
    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val item = items[position]
        val background = holder.getView<View>(IdRes.itemBackground)
        val nameLabel = holder.getView<TextView>(IdRes.productNameText)
        val icon = holder.getView<ImageView>(IdRes.productIconImage)
        val count = holder.getView<View>(IdRes.couponCountView)
        val countValue = holder.getView<TextView>(IdRes.couponCountText)
        val extraLabel = holder.getView<TextView>(IdRes.extraText)
        nameLabel.text = context.getString(StringRes.couponProductName, item.productName)
        // Both visibilities are set on every bind, so a row's look never depends on what an
        // earlier bind left behind.
        extraLabel.visibility = View.GONE
        count.visibility = View.VISIBLE
        countValue.text = context.getString(StringRes.couponCountFormat, item.getCouponCount())


        // Icon and background depend on the product id
        var iconId: Int = DrawableRes.product_icon_default
        // These defaults stay for any product id the when does not match. For example, id 100 gets
        // product_icon_default and coupon_background_default.
        var backgroundId: Int = DrawableRes.coupon_background_default
        when (item.productId) {
            79 -> {
                iconId = DrawableRes.product_icon79
                backgroundId = DrawableRes.coupon_background79_and80
            }
            80 -> {
                iconId = DrawableRes.product_icon80
                backgroundId = DrawableRes.coupon_background79_and80
            }

            61 -> {
                iconId = DrawableRes.product_icon61
                backgroundId = DrawableRes.coupon_background58_and61_and70_and72_and74
            }

            62 -> {
                iconId = DrawableRes.product_icon62
                backgroundId = DrawableRes.coupon_background59_and62_and167
            }

            // Ids 167 and 59 share one icon, and they share a background with 62.
            167, 59 -> {
                iconId = DrawableRes.product_icon59_and167
                backgroundId = DrawableRes.coupon_background59_and62_and167
            }
            58 -> {
                iconId = DrawableRes.product_icon58
                backgroundId = DrawableRes.coupon_background58_and61_and70_and72_and74
            }
            // Ids 60, 69, 71, 73, 57 and 166 change only the icon. For example, 60 gets
            // product_icon60 but keeps coupon_background_default.
            60 -> {
                iconId = DrawableRes.product_icon60
            }
            69 -> {
                iconId = DrawableRes.product_icon69
            }
            70 -> {
                iconId = DrawableRes.product_icon70
                backgroundId = DrawableRes.coupon_background58_and61_and70_and72_and74
            }
            71 -> {
                iconId = DrawableRes.product_icon71
            }
            72 -> {
                iconId = DrawableRes.product_icon72
                backgroundId = DrawableRes.coupon_background58_and61_and70_and72_and74
            }
            73 -> {
                iconId = DrawableRes.product_icon73
            }
            74 -> {
                iconId = DrawableRes.product_icon74
                backgroundId = DrawableRes.coupon_background58_and61_and70_and72_and74
            }
            57, 166 -> {
                iconId = DrawableRes.product_icon57_and166
            }
        }

        // Both resources are applied once after the when, so every branch, including no match,
        // ends with the same two calls.
        icon.setImageResource(iconId)
        background.setBackgroundResource(backgroundId)
    }
}
