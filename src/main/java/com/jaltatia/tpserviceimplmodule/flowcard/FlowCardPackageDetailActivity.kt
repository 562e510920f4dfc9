/*
 * Shows a flow card's packages in two lists. The card arrives as the "flow_card_info" parcelable
 * extra set by start. initData2 splits it into active packages (packageList) and started packages
 * (bagList) on the view model and wraps each in a PackageListAdapter. initView5 then attaches the
 * adapters, always setting up the first list and hiding the second when bagList is empty. The
 * title bar is transparent, sits below the status bar and has a back arrow that finishes the
 * screen.
 */
package com.jaltatia.tpserviceimplmodule.flowcard

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.ScrollListBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.decoration.DashedLineDecoration
import app.flow.FlowCardDetailViewModel
import app.flowcard.PackageListAdapter
import app.flowcard3.getActivePackages
import app.flowcard3.getUpcomingPackages as getStartedPackages
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean

class FlowCardPackageDetailActivity : BaseVMActivity<FlowCardDetailViewModel, ScrollListBinding>() {
    private var packageAdapter: PackageListAdapter? = null
    private var usedPackageAdapter: PackageListAdapter? = null

    companion object {
        fun start(activity: Activity, flowCardInfo: FlowCardInfoBean) {
            val intent = Intent(activity, FlowCardPackageDetailActivity::class.java)
            // This key must match the one initData2 reads back.
            intent.putExtra("flow_card_info", flowCardInfo)
            activity.startActivity(intent)
        }
    }

    override fun createBinding(): ScrollListBinding {
        return ScrollListBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): FlowCardDetailViewModel {
        val vm = ViewModelProvider(this)[FlowCardDetailViewModel::class.java]
        return vm
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.cardInfo = intent.getParcelableExtra("flow_card_info")
        // If the extra is missing, cardInfo is null and both lists keep whatever the view model
        // already holds; an adapter is then created only for a list that is not null.
        viewModel.cardInfo?.let {
            viewModel.packageList = it.getActivePackages()
            viewModel.bagList = it.getStartedPackages()
        }
        packageAdapter = viewModel.packageList?.let {
            // The second argument is 0 here and 1 for bagList, which is the only difference
            // between the two adapters.
            PackageListAdapter(it, 0)
        }
        usedPackageAdapter = viewModel.bagList?.let {
            PackageListAdapter(it, 1)
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.run {
            titleBar.run {
                // Push the title bar below the status bar
                val clLp = layoutParams as ConstraintLayout.LayoutParams
                clLp.topMargin = TPScreenUtils.getStatusBarHeight(this@FlowCardPackageDetailActivity)
                // The params are assigned back so that the new top margin takes effect.
                layoutParams = clLp
                updateDividerVisibility(View.GONE)
                updateBackground(Color.TRANSPARENT)
                updateLeftImage(DrawableRes.ic_back_default) {
                    finish()
                }
                updateCenterText(
                    getString(StringRes.package_detail),
                    ContextCompat.getColor(
                        this@FlowCardPackageDetailActivity,
                        ColorRes.common_grey_2
                    )
                )
            }
            firstList.run {
                layoutManager = LinearLayoutManager(this@FlowCardPackageDetailActivity)
                // When packageList is null, packageAdapter is null as well and the first list is
                // left without an adapter.
                adapter = packageAdapter
                addItemDecoration(DashedLineDecoration())
            }
            viewModel.bagList?.let {
                // An empty bagList hides the second list; a null bagList skips this block, so
                // secondList keeps its layout visibility and gets no adapter.
                if (it.size <= 0) {
                    secondList.visibility = View.GONE
                } else {
                    secondList.run {
                        layoutManager = LinearLayoutManager(this@FlowCardPackageDetailActivity)
                        adapter = usedPackageAdapter
                        addItemDecoration(DashedLineDecoration())
                    }
                }
            }
        }

    }

    fun needStatusBarColor() = false

    fun needShowLoading() = false

    /**
     * Returns a colour resource id, not a resolved colour value.
     */
    override fun getNavigationBarColor() = ColorRes.white

    private var redirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses the same recovery pattern as the device chooser: when tryRecoverActivity returns
        // true, super.onCreate is skipped and onDestroy passes the flag to restoreActivityState.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

}
