/*
 * Shows a home's scenes and rules in one RecyclerView and lets the user reorder them by drag,
 * switch rules on or off, run scenes and open the linkage plugin pages. Both lists are filled from
 * the linkage repository and are shared by reference with the adapter and the drag callback, so
 * every update clears and refills them in place. A LinkageRefreshEvent on the app bus reloads the
 * lists; the receiver is registered in initData and unregistered in onDestroyView. Dropping a
 * dragged item sends the new order to the repository, and a negative error code moves the item
 * back. Login changes switch between the list and the login view.
 */
package com.jaltatia.tplinkageimplmodule.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.busevent.BusEvent
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpaccountexportmodule.router.StartAccountActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageexportmodule.bean.OperationSceneActionBean
import com.jaltatia.tplinkageimplmodule.bean.LinkageRuleListBean
import com.jaltatia.tplinkageimplmodule.widget.LinkageChooseAddTypeDialog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.uifoundation.view.TitleBar
import linkage.LinkageListener as LinkageAddTypeListener
import callbacks.ResponseHandler
import androidx.core.content.ContextCompat
import databinding.LinkageFragmentBinding
import events.LinkageRefreshEvent
import app.linkage.LinkageDragCallback
import app.linkage.LinkageListAdapter
import app.linkage.LinkageListener
import app.linkage.getLinkageRepository
import app.plugin.PluginLauncher
import app.plugin.DeviceSetupParams
import app.res.ids.AppSession
import app.res.ids.ColorResIds
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import schedule.inRange
import schedule.moveItem
import app.utils.CommonHelper
import app.base.viewmodel.BaseView
import app.base.viewmodel.FileListViewModel

class LinkageFragment : BaseCommonMainActivityFragment<BaseView, FileListViewModel, LinkageFragmentBinding>(),
    BaseView, LinkageListener, LinkageAddTypeListener {
    /**
     * Scene rows; the adapter and drag callback read this same instance, so it is never
     * reassigned.
     */
    private val mLinkageSceneList = ArrayList<LinkageSceneListBean>()
    private val mLinkageRuleList = ArrayList<LinkageRuleListBean>()
    /**
     * NONE skips synchronization; first access happens in initView on the UI thread.
     */
    private val mLinkageAdapter by lazy(LazyThreadSafetyMode.NONE) {
        LinkageListAdapter(mLinkageSceneList, mLinkageRuleList)
    }
    private val touchHelperCallBack by lazy(LazyThreadSafetyMode.NONE) {
        LinkageDragCallback(mLinkageSceneList, mLinkageRuleList)
    }

    /**
     * Fired on the app bus when list data changes elsewhere; reloads both lists from the
     * repository.
     */
    private val linkageRefreshEventReceiver = object : BusEvent<LinkageRefreshEvent> {
        override fun onReceiveEvent(event: LinkageRefreshEvent) {
            TPLog.e(TAG, "linkageRefreshEventReceiver")
            refreshLinkageList()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): LinkageFragment {
            return LinkageFragment()
        }

    }

    override fun initData(bundle: Bundle?) {
        BaseApplication.getInstance().getBusManager()
            .register(LinkageRefreshEvent::class.java, linkageRefreshEventReceiver)
    }

    /**
     * Lets the right title icon keep its own size at the end of the bar with a 16dp margin; the
     * cast needs the icon's parent to give FrameLayout.LayoutParams.
     */
    private fun fitUpdateIcon(bar: TitleBar) {
        val rightMargin = TPScreenUtils.dp2px(16, bar.context)
        (bar.rightImage as? ImageView)?.let { view ->
            val params = view.layoutParams as FrameLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            params.rightMargin = rightMargin
            view.layoutParams = params
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.setPadding(0, 0, 0, 0)
        }
    }

    override fun initView(bundle: Bundle?) {
        binding?.apply {
            fitUpdateIcon(title)
            title.leftIv.visibility = View.GONE
            title.updateDividerVisibility(View.GONE)
            title.updateBackground(ContextCompat.getColor(title.context, ColorResIds.accentColor))
            // The add icon opens a bottom dialog whose choices come back through
            // onAddManualLinkage or onAddAutoLinkage.
            title.updateRightImage(DrawableRes.addLinkageIcon) {
                fragmentManager?.let {
                    LinkageChooseAddTypeDialog(this@LinkageFragment).setShowBottom(true).setDimAmount(0.3f)
                        .show(it)
                }
            }
            title.updateAdditionalRightImage(DrawableRes.addDeviceIcon) {
                // Entry category 0 here; the listener callbacks below pass 1 to 4 for the other
                // pages.
                PluginLauncher.openLinkage(activity, DeviceSetupParams().apply {
                    homeId = AppSession.getInstance().pGroupId
                    setEnterInfo(false, "", 0)
                })
            }
            fragmentLinkageRefreshLayout.setRefreshHeader(CommonRefreshHeader(fragmentLinkageRefreshLayout.context))
            // Pull-to-refresh only requests the scene count and shows an error toast; the lists
            // reload when the refresh event arrives, and refreshLinkageList then finishes the
            // refresh animation.
            fragmentLinkageRefreshLayout.setOnRefreshListener {
                getLinkageRepository().fetchSceneCount(AppSession.getInstance().pGroupId,
                    object : ResponseHandler<Int> {
                        override fun onResponse(errorCode: Int, res: Int, error: String) {
                            TPLog.d(TAG, "refreshLinkageList errorCode=$errorCode, res=$res")
                            if (errorCode != 0) {
                                showToast(TPNetworkContext.getErrorMessage(errorCode))
                            }
                        }
                    })
            }
            rvLinkage.layoutManager = LinearLayoutManager(activity)
            rvLinkage.adapter = mLinkageAdapter
            mLinkageAdapter.listener = this@LinkageFragment

            val itemTouchHelper = ItemTouchHelper(touchHelperCallBack)
            touchHelperCallBack.moveListener = (object : LinkageDragCallback.MoveListener {
                override fun onDragStateChanged(isDragging: Boolean, fromPosition: Int, toPosition: Int) {
                    // Pull-to-refresh is off while dragging so the two gestures do not compete.
                    binding?.fragmentLinkageRefreshLayout?.setEnableRefresh(!isDragging)
                    if (!isDragging) {
                        // A drop back on the starting row changes nothing, so no request is sent.
                        if (fromPosition == toPosition) {
                            return
                        }
                        onSortLinkageList(fromPosition, toPosition)
                    }
                }
            })
            itemTouchHelper.attachToRecyclerView(rvLinkage)
            tvLinkGoHome.setOnClickListener {
                val startAccountService =
                    ARouter.getInstance().build("/Account/StartActivityService").navigation() as StartAccountActivity
                // The account screen is started for a result with request code 1015.
                startAccountService.startAccountForResult(requireActivity(), 1015)
            }
            linkageFragmentGuideIv.setOnClickListener {
                CommonHelper.showCenterPopup(activity, view, 0, 0, null)
            }
        }

        refreshLinkageList()
        showLinkageFragmentGuide()
    }

    /**
     * 上报排序结果，失败时还原列表
     * @param fromPosition 原始位置
     * @param toPosition 操作位置
     */
    private fun onSortLinkageList(fromPosition: Int, toPosition: Int) {
        // Further drags stay blocked until the server answers, so only one order request is in
        // flight and the revert below sees the lists as this drag left them.
        touchHelperCallBack.dragEnabled = false
        // With 3 scenes, any fromPosition of 4 or more counts as a rule move (type 1); 1 to 3
        // count as scene moves.
        val type = if (fromPosition > mLinkageSceneList.size) {
            1
        } else {
            0
        }

        // Index math treats adapter position 0 as coming before the first scene, plus one more row
        // between scenes and rules when scenes exist. Example with 3 scenes and toPosition 6: rule
        // index 6 - 1 - 3 - 1 = 1.
        val id = if (type == 0) {
            mLinkageSceneList[toPosition - 1].id
        } else {
            mLinkageRuleList[toPosition - 1 - mLinkageSceneList.size - if (mLinkageSceneList.isNotEmpty()) 1 else 0].id
        }
        // Id of the item just above the drop point in the same list; a drop at the first row of a
        // section gives index -1, so getOrNull returns null.
        val lastElementId = if (type == 0) {
            mLinkageSceneList.getOrNull(toPosition - 2)?.id
        } else {
            mLinkageRuleList.getOrNull(toPosition - 2 - mLinkageSceneList.size - if (mLinkageSceneList.isNotEmpty()) 1 else 0)
                ?.id
        }
        getLinkageRepository().reqUpdateGroupLinkageListOrder(AppSession.getInstance().pGroupId, listOf(
            OperationSceneActionBean("updateOrder", id, lastElementId)
        ), object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                touchHelperCallBack.dragEnabled = true
                // Only negative codes count as failure here; the lists were already reordered
                // during the drag, so they are moved back.
                if (errorCode < 0) {
                    showToast(TPNetworkContext.getErrorMessage(errorCode))
                    if (mLinkageSceneList.isNotEmpty()) {
                        // inRange gets both positions with bounds 1 and the scene count; when it
                        // passes, the scene list is restored, otherwise the rule list with the
                        // same size + 2 offset used above.
                        if (inRange(fromPosition, toPosition, 1, mLinkageSceneList.size)) {
                            moveItem(
                                mLinkageSceneList,
                                toPosition - 1,
                                fromPosition - 1
                            )
                        } else {
                            moveItem(
                                mLinkageRuleList,
                                toPosition - mLinkageSceneList.size - 2,
                                fromPosition - mLinkageSceneList.size - 2
                            )
                        }
                    } else {
                        moveItem(
                            mLinkageRuleList,
                            toPosition - 1,
                            fromPosition - 1
                        )
                    }

                    // Redraws every row between the two positions. Example: from 2 to 5 starts at
                    // 2 and covers 4 rows.
                    mLinkageAdapter.notifyItemRangeChanged(
                        Math.min(fromPosition, toPosition),
                        Math.abs(fromPosition - toPosition) + 1
                    )
                }
            }
        }, type)
    }

    override fun checkIViewInstance(): BaseView {
        return this@LinkageFragment
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshLinkageList() {
        mLinkageSceneList.clear()
        mLinkageSceneList.addAll(getLinkageRepository().getSceneList())
        mLinkageRuleList.clear()
        mLinkageRuleList.addAll(getLinkageRepository().getRuleList())
        mLinkageAdapter.notifyDataSetChanged()
        // Ends any running pull-to-refresh animation.
        binding?.fragmentLinkageRefreshLayout?.finishRefresh()
    }

    /**
     * One-time guide: the preference flag is written before the popup, so it only appears once,
     * and only for a logged-in user.
     */
    private fun showLinkageFragmentGuide() {
        if (!SPUtils.getBoolean(activity, "linkage_fragment_guide", false)
            && AppSession.getStateHolder().isLoggedIn()
        ) {
            SPUtils.putBoolean(activity, "linkage_fragment_guide", true)
            CommonHelper.showCenterPopup(activity, view, 0, 0, null)
        }
    }

    override fun onAddAutoLinkage() {
        PluginLauncher.openLinkage(activity,
            DeviceSetupParams().apply {
                homeId = AppSession.getInstance().pGroupId
                setEnterInfo(false, "", 2)
            })
    }

    /**
     * Scenes (type 0) open with category 3 and everything else with 4, passing the item id as
     * ruleId.
     */
    override fun onEditLinkage(type: Int, id: String, position: Int) {
        val category = if (type == 0) 3 else 4
        PluginLauncher.openLinkage(activity, DeviceSetupParams().apply {
            homeId = AppSession.getInstance().pGroupId
            this.ruleId = id
            setEnterInfo(false, "", category)
        })
    }

    override fun onAddManualLinkage() {
        PluginLauncher.openLinkage(activity, DeviceSetupParams().apply {
            homeId = AppSession.getInstance().pGroupId
            setEnterInfo(false, "", 1)
        })
    }

    override fun onExecuteLinkage(id: String, position: Int) {
        // The loading dialog opens in onRequest and closes in onResponse; code 0 shows the success
        // string, anything else shows the server's error text.
        getLinkageRepository().deleteScene(id, object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                dismissLoading()
                if (errorCode == 0) {
                    showToast(getString(StringRes.executeSuccess))
                } else {
                    showToast(error)
                }
            }

            override fun onRequest() {
                showLoading("")
            }
        })
    }

    override fun onSwitchLinkage(id: String, position: Int, isOn: Boolean) {
        // The loading dialog is shown here before the call, not in onRequest.
        showLoading("")
        getLinkageRepository().enableRule(
            AppSession.getInstance().pGroupId,
            id,
            isOn,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    dismissLoading()
                    if (errorCode == 0) {
                        // On success the rule is found by id, its enable flag is set to "1" or
                        // "0", and the row at the given position is redrawn; on failure the list
                        // is left unchanged.
                        mLinkageRuleList.firstOrNull { id == it.id }?.let {
                            it.enable = if (isOn) "1" else "0"
                            mLinkageAdapter.notifyItemChanged(position)
                        }
                    } else {
                        showToast(error)
                    }
                }
            })
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): LinkageFragmentBinding {
        return LinkageFragmentBinding.inflate(inflater, container, false)
    }

    override fun initVM(): FileListViewModel {
        return FileListViewModel()
    }

    /**
     * Logged out hides the list, both title icons and the guide icon, shows the login view and
     * disables refresh; logging in reverses all of this and may show the one-time guide.
     */
    override fun onLoginStatusChanged() {
        val isLoggedIn = AppSession.getStateHolder().isLoggedIn()
        binding?.apply {
            fragmentLinkageRefreshLayout.setEnableRefresh(isLoggedIn)
            fragmentLinkageRefreshLayout.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
            linkageListLoginView.visibility = if (isLoggedIn) View.GONE else View.VISIBLE
            title.apply {
                secondRightImage?.visibility =
                    if (isLoggedIn) View.VISIBLE else View.GONE
                rightImage?.visibility = if (isLoggedIn) View.VISIBLE else View.GONE

            }
            linkageFragmentGuideIv.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        }
        showLinkageFragmentGuide()
    }

    /**
     * The status bar takes the accent color while this page is resumed and goes back to the text
     * color on pause.
     */
    override fun onMyResume() {
        super.onMyResume()
        (requireActivity() as? CommonBaseActivity<*>)?.applyStatusBarColor(ColorResIds.accentColor)
    }

    override fun onMyPause() {
        super.onMyPause()
        (requireActivity() as? CommonBaseActivity<*>)?.applyStatusBarColor(ColorResIds.textColor)
    }

    /**
     * Unregisters the bus receiver registered in initData so events no longer reach this fragment
     * after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BaseApplication.getInstance().getBusManager()
            .unregister(LinkageRefreshEvent::class.java, linkageRefreshEventReceiver)
    }
}
