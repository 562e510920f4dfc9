/*
 * Lets the user pick coupon groups in a select-mode list and hands the picks to the view model. It
 * reads the groups once from the view model's current groupList value while initialising data;
 * nothing here observes that LiveData afterwards. The adapter reports selection changes through
 * CouponGroupListener, and each count is forwarded to the hosting CloudStorageCouponActivity.
 * submitSelectedCoupons passes the adapter's checked groups to saveCheckedCoupons.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding3.FragmentCloudStorageCouponSelectBinding
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import cloudstorage.viewmodel.CouponViewModel
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.tpserviceimplmodule.coupon.adapter.CloudStorageCouponAdapter
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import androidx.core.content.ContextCompat
class CloudStorageCouponSelectFragment : BaseVMFragment<CouponViewModel, FragmentCloudStorageCouponSelectBinding>(), CloudStorageCouponAdapter.CouponGroupListener {

    private var adapter: CloudStorageCouponAdapter? = null

    private var couponGroups: List<CouponGroupBean>? = null

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCloudStorageCouponSelectBinding {
        return FragmentCloudStorageCouponSelectBinding.inflate(inflater, container, false)
    }

    override fun initVM(): CouponViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is not the
        // instance used by the activity or the history fragment.
        return ViewModelProvider(this)[CouponViewModel::class.java]
    }

    override fun initData(savedInstanceState: Bundle?) {
        // May be null if the view model holds no value yet; it is passed to setData as it is.
        couponGroups = viewModel.groupList.value
        val context = context ?: BaseApplication.BASEINSTANCE
        adapter = CloudStorageCouponAdapter(context, LayoutRes.listitem_coupon_group).apply {
            selectMode = true
        }
        adapter?.listener = this
        adapter?.setData(couponGroups)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.couponSelectRv?.adapter = adapter
        binding?.couponSelectRv?.layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration =
            TPDividerItemDecoration(activity, RecyclerView.VERTICAL, ContextCompat.getDrawable(requireContext(), DrawableRes.coupon_list_divider))
        binding?.couponSelectRv?.addItemDecoration(dividerItemDecoration)
        // Reports the initial checked count once, because afterwards the activity hears only about
        // changes through onCheckedCountChanged.
        adapter?.run {
            // 同步已选数量
            (activity as? CloudStorageCouponActivity)?.updateSelectCount(getCheckedCount())
        }
    }

    /**
     * Detail clicks are ignored in select mode.
     */
    override fun onGroupDetailClick(couponGroupBean: CouponGroupBean) {
    }

    /**
     * Does nothing before initData has created the adapter.
     */
    fun submitSelectedCoupons(){
        adapter?.let {
            viewModel.saveCheckedCoupons(it.getCheckedGroups())
        }
    }

    companion object {
        val TAG: String = CloudStorageCouponSelectFragment::class.java.simpleName

        fun newInstance(): CloudStorageCouponSelectFragment {
            val arguments = Bundle()
            val fragment = CloudStorageCouponSelectFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCheckedCountChanged(count: Int) {
        // -1 means the selection limit was reached
        if (count == -1){
            // On -1 the limit toast shows 100 and the activity is told 100 is selected; any other
            // count is forwarded unchanged, for example 7 becomes updateSelectCount(7).
            showToast(this.getString(StringRes.coupon_select_limit_toast,100))
            (activity as? CloudStorageCouponActivity)?.updateSelectCount(100)
        }
        else{
            (activity as? CloudStorageCouponActivity)?.updateSelectCount(count)
        }
    }
}
