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

/**
 * Binds one CouponGroupBean per row; the layout given by layoutId must contain all six view ids
 * looked up in convert.
 */
class CouponGroupAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<CouponGroupBean>(context, layoutId) {

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val item = items[position]
        val background = holder.getView<View>(IdRes.itemBackground)
        val nameLabel = holder.getView<TextView>(IdRes.productNameText)
        val icon = holder.getView<ImageView>(IdRes.productIconImage)
        val count = holder.getView<View>(IdRes.couponCountView)
        val countValue = holder.getView<TextView>(IdRes.couponCountText)
        val extraLabel = holder.getView<TextView>(IdRes.extraText)
        nameLabel.text = context.getString(StringRes.couponProductName, item.productName)
        // Visibility is set on every bind, so a reused holder never keeps another row's state.
        extraLabel.visibility = View.GONE
        count.visibility = View.VISIBLE
        countValue.text = context.getString(StringRes.couponCountFormat, item.couponCount)


        // Icon and background depend on the product id
        var iconId: Int = DrawableRes.productIconDefault
        // Any unlisted productId, for example 100, keeps both the default icon and the default
        // background.
        var backgroundId: Int = DrawableRes.couponBackgroundDefault
        when (item.productId) {
            79 -> {
                iconId = DrawableRes.productIcon79
                backgroundId = DrawableRes.couponBackground79And80
            }
            80 -> {
                iconId = DrawableRes.productIcon80
                backgroundId = DrawableRes.couponBackground79And80
            }

            61 -> {
                iconId = DrawableRes.productIcon61
                backgroundId = DrawableRes.couponBackground58And61And70And72And74
            }

            62 -> {
                iconId = DrawableRes.productIcon62
                backgroundId = DrawableRes.couponBackground59And62And167
            }

            // Products 59 and 167 share one icon and one background.
            167, 59 -> {
                iconId = DrawableRes.productIcon59And167
                backgroundId = DrawableRes.couponBackground59And62And167
            }
            58 -> {
                iconId = DrawableRes.productIcon58
                backgroundId = DrawableRes.couponBackground58And61And70And72And74
            }
            // Products 60, 69, 71, 73, 57 and 166 change only the icon and keep the default
            // background.
            60 -> {
                iconId = DrawableRes.productIcon60
            }
            69 -> {
                iconId = DrawableRes.productIcon69
            }
            70 -> {
                iconId = DrawableRes.productIcon70
                backgroundId = DrawableRes.couponBackground58And61And70And72And74
            }
            71 -> {
                iconId = DrawableRes.productIcon71
            }
            72 -> {
                iconId = DrawableRes.productIcon72
                backgroundId = DrawableRes.couponBackground58And61And70And72And74
            }
            73 -> {
                iconId = DrawableRes.productIcon73
            }
            74 -> {
                iconId = DrawableRes.productIcon74
                backgroundId = DrawableRes.couponBackground58And61And70And72And74
            }
            57, 166 -> {
                iconId = DrawableRes.productIcon57And166
            }
        }

        // Both images are set on every bind, so a reused row never shows the previous item's
        // images.
        icon.setImageResource(iconId)
        background.setBackgroundResource(backgroundId)
    }
}
