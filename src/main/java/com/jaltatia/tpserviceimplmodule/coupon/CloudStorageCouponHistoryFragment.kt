/*
 * Shows coupon groups fetched through CouponViewModel and switches among loading, list, empty and
 * failure layouts. On resume it queries coupon status, and the shouldLoad flag keeps later resumes
 * from querying again; tapping the failure icon or text retries. The groupList LiveData feeds
 * updateCouponList, which refills couponGroups and hands it to the adapter, while statusCode
 * drives updateViewStates. The failure views and loading bar are looked up in rootView, which
 * onCreateView assigns, so they can be read only after the view is created.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding3.FragmentCloudStorageCouponHistoryBinding
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.track.TrackProxy
import cloudstorage.viewmodel.CouponViewModel
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.tpserviceimplmodule.coupon.adapter.CloudStorageCouponAdapter
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils

class CloudStorageCouponHistoryFragment: BaseVMFragment<CouponViewModel, FragmentCloudStorageCouponHistoryBinding>(false), View.OnClickListener {

    private lateinit var rootView: View

    private var adapter: CloudStorageCouponAdapter? = null

    /**
     * Refilled in place by updateCouponList and passed to the adapter again after each refill, so
     * this instance lives as long as the fragment.
     */
    private val couponGroups = ArrayList<CouponGroupBean>()

    /**
     * Starts true so the first onResume queries; requestCoupons clears it.
     */
    private var shouldLoad = true

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCloudStorageCouponHistoryBinding {
        return FragmentCloudStorageCouponHistoryBinding.inflate(inflater, container, false)
    }

    override fun initVM(): CouponViewModel {
        return ViewModelProvider(this)[CouponViewModel::class.java]
    }
    /**
     * Clears shouldLoad after issuing the query so later resumes skip it; the click retry calls
     * this directly, whatever the flag holds.
     */
    fun requestCoupons(){
        viewModel.queryCouponStatus(1,false,CloudStorageCouponActivity.couponInfoKey)
        shouldLoad = false
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to the application instance when the fragment is not attached to a context.
        val context = context ?: BaseApplication.BASEINSTANCE
        adapter = CloudStorageCouponAdapter(context, LayoutRes.listitem_coupon_group).apply {
            setData(couponGroups)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.couponHistoryRv?.adapter = adapter
        binding?.couponHistoryRv?.layoutManager = LinearLayoutManager(activity)
        // Every item gets the edge margin on left, top and right; only the last item also gets the
        // bottom margin. With 3 items, positions 0 and 1 get (edge, edge, edge, 0) and position 2
        // gets (edge, edge, edge, bottom).
        val edge = resources.getDimensionPixelOffset(DimenRes.coupon_item_margin)
        val bottom = resources.getDimensionPixelOffset(DimenRes.coupon_list_bottom_margin)
        binding?.couponHistoryRv?.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Copies the fragment's mutable adapter property into a local so the null check
                // smart-casts it.
                val adapter = adapter
                if (adapter != null) {
                    // the last item gets an extra bottom margin
                    if (position == adapter.itemCount - 1) {
                        outRect.set(edge, edge, edge, bottom)
                    } else {
                        outRect.set(edge, edge, edge, 0)
                    }
                }
            }
        })
        // Both getters read rootView, so this relies on onCreateView having assigned it before
        // initView runs.
        TPViewUtils.setOnClickListenerTo(this, emptyIcon, emptyText)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // Compares the clicked view against the failure icon and text found in the current
        // rootView.
        when (v) {
            emptyIcon,
            emptyText -> {
                requestCoupons()
            }
        }
    }

    companion object {
        val TAG: String = CloudStorageCouponHistoryFragment::class.java.simpleName

        /**
         * Arguments are an empty bundle; nothing is read back from it in this class.
         */
        fun newInstance(): CloudStorageCouponHistoryFragment {
            val arguments = Bundle()
            val fragment = CloudStorageCouponHistoryFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Keeps the last non-null view from the base class; if the base returns null before rootView
     * was ever set, reading it throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null)
            rootView = view
        return rootView
    }

    /**
     * Looked up on each use in whatever rootView holds then, so they follow the current view.
     */
    private val emptyIcon get() = rootView.findViewById<ImageView>(IdRes.load_fail_iv)

    private val emptyText get() = rootView.findViewById<TextView>(IdRes.load_fail_tv)

    private val loadingBar get() = rootView.findViewById<RoundProgressBar>(IdRes.loading_pb)

    override fun onResume() {
        super.onResume()
        if (shouldLoad)
            requestCoupons()
    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner ties both observers to the view, so they stop when the
        // view is destroyed.
        viewModel.groupList.observe(viewLifecycleOwner){
            updateCouponList(it)
        }
        viewModel.statusCode.observe(viewLifecycleOwner){
            updateViewStates(it)
        }
    }

    private fun updateCouponList(list: List<CouponGroupBean>){
        // An empty list hides the list layout and shows the empty layout; any other list does the
        // reverse.
        binding?.couponHistoryListLayout?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding?.couponHistoryEmptyLayout?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        couponGroups.clear()
        couponGroups.addAll(list)
        adapter?.setData(couponGroups)
    }

    // status: 0 loading, 1 loaded, 2 load failed
    private fun updateViewStates(code: Int?){
        // Null or any other code leaves every view as it is.
        when(code){
            0 -> {
                TPViewUtils.setVisibility(View.GONE, binding?.couponHistoryListLayout, binding?.couponHistoryEmptyLayout, emptyIcon, emptyText)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.couponHistoryLoadLayout?.root, loadingBar)
            }
            // Leaves the empty layout alone, since updateCouponList decides between it and the
            // list.
            1 -> {
                TPViewUtils.setVisibility(View.GONE, binding?.couponHistoryLoadLayout?.root)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.couponHistoryListLayout)
            }
            2 -> {
                // Keeps the load layout visible but swaps the spinner for the retry icon and text.
                TPViewUtils.setVisibility(View.GONE, binding?.couponHistoryListLayout, binding?.couponHistoryEmptyLayout, loadingBar)
                TPViewUtils.setVisibility(View.VISIBLE, binding?.couponHistoryLoadLayout?.root, emptyIcon, emptyText)
            }
        }
    }
}
