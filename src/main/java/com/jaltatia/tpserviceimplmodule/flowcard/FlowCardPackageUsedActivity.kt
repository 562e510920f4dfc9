/*
 * Lists the packages of one FlowCardInfoBean passed in the launch intent, split across two
 * RecyclerViews. initData2 splits the bean's packages into app-specific and common groups, sorts
 * each group by rank and stores both on FlowCardDetailState. It also builds one FlowPackageAdapter
 * per group. initView5 only attaches those adapters, so the screen shows exactly what the intent
 * carried, with no fetch of its own.
 */
package com.jaltatia.tpserviceimplmodule.flowcard

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.TitleTwoListBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.decoration.DashedLineDecoration
import app.flowcard.FlowCardDetailState
import app.flowcard.FlowPackageAdapter
import app.flowcard3.getAppSpecificPackages
import app.flowcard3.getCommonPackages
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean

class FlowCardPackageUsedActivity :
    BaseVMActivity<FlowCardDetailState, TitleTwoListBinding>() {
    companion object Launcher {
        fun start(activity: Activity, flowCardInfo: FlowCardInfoBean) {
            val intent = Intent(activity, FlowCardPackageUsedActivity::class.java).apply {
                putExtra("flow_card_info", flowCardInfo)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Each adapter stays null when its list is null, and a null adapter is then assigned to its
     * RecyclerView.
     */
    private var packageAdapter: FlowPackageAdapter? = null
    private var secondPackageAdapter: FlowPackageAdapter? = null
    private var redirected = false

    override fun getNavigationBarColor(): Int = ColorRes.navigationBar

    override fun initData2(bundle: Bundle?) {
        // If the parcelable extra is absent, the let block below is skipped and both lists keep
        // whatever the view model already held.
        viewModel.flowCardInfo = intent.getParcelableExtra("flow_card_info")
        viewModel.flowCardInfo?.let { bean ->
            viewModel.packageList = bean.getAppSpecificPackages().sortPackages()
            viewModel.bagList = ArrayList<FlowPackageInfoBean>().apply {
                // Any common package that also reports isAppSpecificPackage is dropped here, so it
                // is not shown in this group.
                addAll(bean.getCommonPackages().filter { !it.isAppSpecificPackage })
            }.sortPackages()
        }

        // The second argument, 0 or 1, is the only difference between the two adapters.
        packageAdapter = viewModel.packageList?.let { FlowPackageAdapter(it, 0) }
        secondPackageAdapter = viewModel.bagList?.let { FlowPackageAdapter(it, 1) }
    }

    override fun initView5(bundle: Bundle?) {
        with(binding) {
            // This is a hard cast, so a title bar without ConstraintLayout params throws here.
            val params = titleBar.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = TPScreenUtils.getStatusBarHeight(this@FlowCardPackageUsedActivity)
            // The params are set back on the view so that the new top margin is applied.
            titleBar.layoutParams = params
            titleBar.updateDividerVisibility(View.GONE)
            titleBar.updateBackground(Color.TRANSPARENT)
            titleBar.updateLeftImage(DrawableRes.back_icon) {
                finish()
            }
            titleBar.updateCenterText(
                getString(StringRes.packageUsedTitle),
                ContextCompat.getColor(
                    this@FlowCardPackageUsedActivity,
                    ColorRes.titleText
                )
            )

            secondList.setLayoutManager(LinearLayoutManager(this@FlowCardPackageUsedActivity))
            // secondList shows the app-specific packages. The common packages go to
            // firstList below.
            secondList.adapter = packageAdapter
            secondList.addItemDecoration(DashedLineDecoration())

            val list = viewModel.bagList
            // An empty list hides firstList. A null list leaves it visible with no
            // adapter.
            if (null != list) {
                if (list.size > 0) {
                    firstList.setLayoutManager(LinearLayoutManager(this@FlowCardPackageUsedActivity))
                    firstList.setAdapter(secondPackageAdapter)
                    firstList.addItemDecoration(DashedLineDecoration())
                } else {
                    firstList.setVisibility(View.GONE)
                }
            }

        }
    }

    override fun shouldFitsSystemWindows(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

    override fun isStatusBarDarkIcon(): Boolean = false

    override fun createBinding(): TitleTwoListBinding =
        TitleTwoListBinding.inflate(layoutInflater)

    override fun createViewModel(): FlowCardDetailState =
        ViewModelProvider(this)[FlowCardDetailState::class.java]

    /**
     * The when checks conditions in order, so a lifetime package ranks 0 even when its
     * packageStatus is 2. Any other package ranks 1 unless its status is 2, which ranks it 2.
     */
    private fun FlowPackageInfoBean.rankOf(): Int = when {
        isLifeTimePackage -> 0      // 最上：终身
        packageStatus != 2 -> 1
        else -> 2
    }

    /**
     * sortedBy is stable, so packages of equal rank keep their input order. For ranks [2, 0, 1,
     * 1], the result is ordered 0, 1, 1, 2. A new ArrayList is returned and the receiver is left
     * unchanged.
     */
    private fun ArrayList<FlowPackageInfoBean>.sortPackages(): ArrayList<FlowPackageInfoBean> {
        val list = sortedBy { it.rankOf() }
        return ArrayList<FlowPackageInfoBean>(list)
    }
}
