/*
 * Binds coupon groups to rows, each row containing a nested, non-scrolling list of that group's
 * shown coupons built by CouponAdapter. selectMode switches rows between checkbox selection and a
 * detail/"use" mode. Check state lives on each CouponBean.isChecked; totals are recounted across
 * all groups by getCheckedCount and capped at 100. Every state change is made on the group or
 * coupon beans and then shown through notifyDataSetChanged, which rebinds all rows through
 * convert. Counts and detail clicks go to the optional listener.
 */
package com.jaltatia.tpserviceimplmodule.coupon.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cloudstorage2.CouponAdapter
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpserviceimplmodule.bean.CouponBean
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class CloudStorageCouponAdapter(context: Context, layoutId: Int) :
    BaseRecyclerAdapter<CouponGroupBean>(context, layoutId) {
    /**
     * Optional; all calls are null-safe, so without a listener clicks still change state but
     * report nothing.
     */
    var listener: CouponGroupListener? = null

    // 控制是否出现选择框
    var selectMode: Boolean = false

    /**
     * Rebuilds every part of a row from its group on each bind, including the nested adapter and
     * click listeners, so bound views keep no state between binds.
     */
    override fun convert(
        holder: BaseRecyclerViewHolder,
        position: Int
    ) {
        val couponGroupInfo = items[position]
        val packLayout = holder.getView<View>(IdRes.coupon_pack_layout)
        val productNameTv = holder.getView<TextView>(IdRes.coupon_product_name_tv)
        val useDetail = holder.getView<TextView>(IdRes.coupon_to_use_btn)
        val couponState = holder.getView<ImageView>(IdRes.coupon_state_iv)
        val couponNum = holder.getView<TextView>(IdRes.coupon_num_tv)
        val packIv = holder.getView<ImageView>(IdRes.coupon_pack_iv)
        val checkIv = holder.getView<ImageView>(IdRes.coupon_check_iv)
        val couponRv = holder.getView<RecyclerView>(IdRes.coupon_rv)
        val ll_title_root = holder.getView<View>(IdRes.coupon_title_layout)
        val ll_bottom_load = holder.getView<View>(IdRes.coupon_load_more_layout)


        // Margins are changed on the views' existing params: 12dp in select mode to make room for
        // the checkbox, 16dp otherwise. Only RelativeLayout params on the pack layout and
        // LinearLayout params on the title are adjusted.
        val llParams = packLayout.layoutParams
        var isRl = false
        if (llParams is RelativeLayout.LayoutParams) isRl = true
        var rlParams: RelativeLayout.LayoutParams? = null
        if (isRl) {
            rlParams = llParams as RelativeLayout.LayoutParams
        }
        var ll_title_params: LinearLayout.LayoutParams? = null
        val layoutparams = ll_title_root.layoutParams
        if (layoutparams is LinearLayout.LayoutParams) {
            ll_title_params = layoutparams
        }
        // 根据是否选择模式决定控件的可使用性
        if (selectMode) {
            checkIv.visibility = View.VISIBLE
            isRl.let {
                if (rlParams != null) {
                    rlParams.leftMargin = TPScreenUtils.dp2px(12, context)
                }
            }
            ll_title_params?.let {
                it.leftMargin = TPScreenUtils.dp2px(12, context)
            }
            // The group checkbox icon follows the group's own check state from getCheckSate.
            if (couponGroupInfo.getCheckSate()) {
                checkIv.setImageResource(DrawableRes.ic_coupon_checked)
            } else {
                checkIv.setImageResource(DrawableRes.ic_coupon_unchecked)
            }
        } else {
            checkIv.visibility = View.GONE
            isRl.let {
                if (rlParams != null) {
                    rlParams.leftMargin = TPScreenUtils.dp2px(16, context)
                }
            }
            ll_title_params?.let {
                it.leftMargin = TPScreenUtils.dp2px(16, context)
            }

        }
        packLayout.setLayoutParams(rlParams)
        ll_title_root.setLayoutParams(ll_title_params)
        // 根据云卡券状态决定该卡券是否可用
        productNameTv.text = context.getString(
            StringRes.coupon_product_name, couponGroupInfo.productName
        )
        // Status 0 shows the "use" button (outside select mode only) and hides the state icon.
        // Status 1 shows the used icon, and any other status shows the expired icon, e.g. status
        // 2.
        val isUnUse = couponGroupInfo.status == 0
        if (isUnUse && !selectMode) {
            useDetail.visibility = View.VISIBLE
        } else {
            useDetail.visibility = View.GONE
        }

        if (isUnUse) {
            couponState.visibility = View.GONE
        } else {
            couponState.visibility = View.VISIBLE
        }
        couponState.setImageResource(
            if (couponGroupInfo.status == 1) DrawableRes.ic_coupon_used else DrawableRes.ic_coupon_expired
        )
        // The expand arrow appears only for groups with more than one coupon.
        if (couponGroupInfo.getCouponCount() > 1) {
            packIv.visibility = View.VISIBLE
            val d = ContextCompat.getDrawable(
                context, if (couponGroupInfo.isExpand) DrawableRes.ic_pack_expanded else DrawableRes.ic_pack_collapsed
            )
            packIv.setImageDrawable(d)
        } else {
            packIv.visibility = View.GONE
        }
        // Load-more is shown only when the group is expanded and isNeedLoadMore is true.
        if (couponGroupInfo.isExpand) {
            ll_bottom_load.visibility =
                if (couponGroupInfo.isNeedLoadMore()) View.VISIBLE else View.GONE
        } else {
            ll_bottom_load.visibility = View.GONE
        }
        couponNum.text = couponGroupInfo.getCouponCount().toString()
        // 内层卡券列表不单独滚动
        val linearLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = false
        }
        couponRv.layoutManager = linearLayoutManager
        bindChildCoupons(couponGroupInfo, couponRv)
        bindClickListeners(couponGroupInfo, packLayout, useDetail, packIv, checkIv, ll_bottom_load)
    }

    /**
     * Walks every coupon of every group, so it counts all selections across the whole list; for
     * example, 3 checked in one group and 2 in another gives 5.
     */
    fun getCheckedCount(): Int {
        var checkedCount = 0
        for (group in items) {
            for (coupon in group.getCouponInfos()) {
                if (coupon.isChecked) {
                    checkedCount++
                }
            }
        }
        return checkedCount
    }

    /**
     * Builds one new group per source group holding only its checked coupons, copies the group
     * info onto it, and drops groups with none checked.
     */
    fun getCheckedGroups(): ArrayList<CouponGroupBean> {
        val checkedGroups = ArrayList<CouponGroupBean>()
        for (group in items) {
            val checkedGroup = CouponGroupBean()
            for (coupon in group.getCouponInfos()) {
                if (coupon.isChecked) {
                    checkedGroup.addCouponInfo(coupon)
                }
            }
            if (checkedGroup.getCouponCount() > 0) {
                checkedGroup.setCouponGroupInfo(group)
                checkedGroups.add(checkedGroup)
            }
        }
        return checkedGroups
    }

    fun bindChildCoupons(
        group: CouponGroupBean,
        recyclerView: RecyclerView
    ) {
        // A new child adapter is made on each bind and fed getShowCouponInfos, the group's shown
        // coupons, not its whole couponList.
        val childAdapter = CouponAdapter(context, LayoutRes.item_coupon)
        childAdapter.showCheckBox = selectMode
        childAdapter.clickListener = (object : CouponAdapter.OnCouponClickListener {
            override fun onCouponClick(position: Int, couponBean: CouponBean) {
                if (selectMode) {
                    var checkedCount = getCheckedCount()
                    // Checking is allowed only below 100; unchecking is always allowed. With 100
                    // checked, tapping an unchecked coupon reports -1, and tapping a checked one
                    // unchecks it and reports 99.
                    if (checkedCount < 100 || couponBean.isChecked) {
                        couponBean.isChecked = !couponBean.isChecked
                        notifyDataSetChanged()
                        // The count was taken before the toggle, so it is adjusted by one instead
                        // of being recounted.
                        checkedCount = if (couponBean.isChecked) checkedCount + 1 else checkedCount - 1
                        listener?.onCheckedCountChanged(checkedCount)
                    } else {
                        listener?.onCheckedCountChanged(-1)
                    }
                } else {
                    listener?.onGroupDetailClick(group)
                }
            }
        })
        childAdapter.setData(group.getShowCouponInfos())
        recyclerView.adapter = childAdapter
    }

    // 绑定展开、去使用、全选和加载更多的点击事件
    fun bindClickListeners(
        group: CouponGroupBean,
        packLayout: View,
        useDetail: TextView,
        packIv: ImageView,
        checkIv: ImageView,
        bottomLoad: View
    ) {
        // Only groups with more than one coupon can expand; others clear any listener left from an
        // earlier bind.
        if (group.getCouponCount() > 1) {
            packLayout.setOnClickListener {
                group.isExpand = !group.isExpand
                val d = ContextCompat.getDrawable(
                    context,
                    if (group.isExpand) DrawableRes.ic_pack_expanded else DrawableRes.ic_pack_collapsed
                )
                packIv.setImageDrawable(d)
                notifyDataSetChanged()
            }
        } else {
            packLayout.setOnClickListener(null)
        }
        useDetail.setOnClickListener {
            listener?.onGroupDetailClick(group)
        }
        checkIv.setOnClickListener {
            // Inverts the whole group: unchecks all when the group counts as checked, otherwise
            // checks its whole couponList, including coupons not shown yet. For example, with 98
            // checked overall and 5 unchecked here, two get checked, then the third hits 100,
            // stops the loop and reports -1. The two stay checked.
            val checkAll = !group.getCheckSate()
            var checkedCount = getCheckedCount()
            for (bean in group.couponList) {
                if (checkAll == bean.isChecked) {
                    // 当前状态一致，不更新
                    continue
                } else if (!checkAll) {
                    checkedCount--
                    bean.isChecked = false
                } else if (checkedCount < 100) {
                    checkedCount++
                    bean.isChecked = true
                } else {
                    // 选满100个，再选就非法，退出
                    checkedCount = -1
                    break
                }
            }
            notifyDataSetChanged()
            listener?.onCheckedCountChanged(checkedCount)
        }
        bottomLoad.setOnClickListener {
            // Only the page number changes here; the rebind from notifyDataSetChanged reads the
            // group again through getShowCouponInfos and isNeedLoadMore.
            group.page = group.page + 1
            notifyDataSetChanged()
        }
    }

    companion object

    /**
     * onCheckedCountChanged gets the new total of checked coupons, or -1 when a selection was
     * refused at the 100 limit.
     */
    interface CouponGroupListener {
        fun onGroupDetailClick(group: CouponGroupBean)
        fun onCheckedCountChanged(checkedCount: Int)
    }
}
