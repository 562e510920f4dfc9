/*
 * Pages through a map's barriers, showing one RobotMapBarrierDetailCardFragment per item in
 * viewModel.barrierList and opening at the passed index. initData2 copies the intent extras into
 * the view model. initView5 then sets up the title bar, the pager and a one-time guide popup. The
 * pager adapter reads the view model on every call, so changing barrierList and calling
 * notifyDataSetChanged rebuilds the pages. A swipe past either end shows a toast. A matching
 * success result updates the view model by file id, and the activity then either closes or returns
 * the pager to the view model's position.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import binding.RobotMapBarrierDetailBinding
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorIds
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.robot.RobotMapBarrierViewModel

class RobotMapBarrierDetailActivity :
    RobotBaseVMActivity<RobotMapBarrierViewModel, RobotMapBarrierDetailBinding>() {

    /**
     * Holds the result of tryRecoverActivity and is handed back to restoreActivityState in
     * onDestroy to decide whether super.onDestroy runs.
     */
    private var intercepted: Boolean = false

    //region ================================== 内部静态方法 ================================

    companion object Launcher {
        fun start(
            activity: Activity,
            mapId: Int,
            barrierIndex: Int,
            barrierInfoList: ArrayList<RobotMapBarrierInfoBean>,
            listType: Int
        ) {
            // Starts this screen for a result with request code 3215; the four extra keys must
            // match those read in initData2.
            activity.startActivityForResult(
                Intent(activity, RobotMapBarrierDetailActivity::class.java).apply {
                    putExtra("extra_robot_map_id", mapId)
                    putExtra("extra_robot_map_barrier_index", barrierIndex)
                    putExtra("extra_robot_map_barrier_list", barrierInfoList)
                    putExtra("extra_list_type", listType)
                },
                3215
            )
        }
    }

    //endregion -----------------------------------------------------------------------

    //region ================================== View、Data、ViewModel、Navigation bar初始化 ===

    override fun createBinding() = RobotMapBarrierDetailBinding.inflate(layoutInflater)

    /**
     * The view model is scoped to this activity, so the pager adapter and the result handler share
     * one instance.
     */
    override fun createViewModel() =
        ViewModelProvider(this).get(RobotMapBarrierViewModel::class.java)

    /**
     * Matches the navigation bar to the title bar background set in setupTitleBar.
     */
    override fun getNavigationBarColor() = ColorIds.barrierDetailBackground

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.run {
            selectedIndex = intent.getIntExtra("extra_robot_map_id", -3)
            barrierPosition = intent.getIntExtra("extra_robot_map_barrier_index", -1)
            // A missing list becomes empty, so getCount returns 0 and the pager has no pages.
            barrierList =
                intent.getParcelableArrayListExtra<RobotMapBarrierInfoBean>("extra_robot_map_barrier_list")
                    ?: ArrayList()
            mapId = intent.getIntExtra("extra_list_type", -1)
        }
    }

    /**
     * The order matters: the pager needs the view model values set in initData2, and the guide is
     * posted onto the content laid out here.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupViewPager()
        showGuideIfNeeded()
    }

    //endregion -----------------------------------------------------------------------

    //region ================================== 生命周期方法 ==================================

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts creation, onCreate returns before super.onCreate, so the base
        // class's init steps do not run.
        intercepted =AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true result skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return
        super.onDestroy()
    }

    //endregion -----------------------------------------------------------------------

    //region ================================== 其他接口 ==================================

    private val pagerAdapter = PagerAdapter(supportFragmentManager)

    /**
     * An inner class, so count and items are read from viewModel at call time rather than
     * captured.
     */
    private inner class PagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, 1) {
        // Builds a new card from the barrier at this position each time the pager asks; the
        // position always lies below getCount.
        override fun getItem(position: Int): Fragment {
            return RobotMapBarrierDetailCardFragment.newInstance(
                viewModel.selectedIndex, viewModel.barrierList[position], viewModel.mapId
            )
        }

        // Read live, so a barrierList changed by the view model shows up on the next
        // notifyDataSetChanged.
        override fun getCount(): Int {
            return viewModel.barrierList.size
        }

        // Returns POSITION_NONE for every page and discards the super result, so
        // notifyDataSetChanged destroys and recreates every card and removed barriers disappear.
        override fun getItemPosition(`object`: Any): Int {
            super.getItemPosition(`object`)
            return POSITION_NONE
        }
    }

    private fun showGuideIfNeeded() {
        // The guide shows only once. The flag is written before the popup is built, so a popup
        // that never appears is not tried again.
        if (!SPUtils.getBoolean(
                BaseApplication.instance,
                "robot_barrier_detail_guide",
                false
            )
        ) {
            SPUtils.putBoolean(
                BaseApplication.instance,
                "robot_barrier_detail_guide",
                true
            )
            //加载popupMenu的布局
            val popupView = LayoutInflater.from(this).inflate(LayoutIds.popup_barrier_detail_guide, null)
            // A focusable popup sized to its content.
            val popupWindow = PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, true)
            popupView.findViewById<ImageView>(ViewIds.guideImage).setBackgroundResource(DrawableIds.barrier_detail_guide)
            //popupWindow点击消失
            popupView.setOnClickListener { popupWindow.dismiss() }
            // Touches outside the popup close it too, besides the tap on the popup itself. Showing
            // is posted to contentLayout so it runs once the layout is attached to a window.
            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = true
            //显示
            binding.contentLayout.post{popupWindow.showAtLocation(binding.contentLayout, Gravity.CENTER, 0, 0)}
        }
    }

    private fun setupTitleBar() =
        binding.titleBar.run {
            updateCenterText(getString(ResourceIds.barrierDetailTitle))

            updateLeftImage {
                finish()
            }

            updateDividerVisibility(View.GONE)

            // Uses the same background color as the navigation bar.
            updateBackground(ContextCompat.getColor(context, ColorIds.barrierDetailBackground))
        }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViewPager() = binding.viewPager.run {
        // Hold the x of the touch start and the latest move for the current gesture; they live in
        // this closure and persist across events.
        var originPosX: Float = 0f
        var curPosX: Float = 0f
        adapter = pagerAdapter
        currentItem = viewModel.barrierPosition
        // Returns false so the pager handles paging normally; only the two edge cases return true.
        setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    originPosX = motionEvent.x
                    curPosX = motionEvent.x
                }
                MotionEvent.ACTION_MOVE -> {
                    curPosX = motionEvent.x
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A positive delta means the finger moved right, toward a previous page. On
                    // the first page the tip toast shows and the up event is consumed; for
                    // example, down at 100 and up at 180 on item 0 gives +80.
                    if (((curPosX - originPosX) > 0) && (currentItem == 0)) {
                        showToast2(getString(ResourceIds.barrierFirstPageTip))
                        return@setOnTouchListener true
                    }
                    // A negative delta on the last page is a swipe past the end; with an empty
                    // list the last index is -1, so this never matches.
                    if (((curPosX - originPosX) < 0) && (currentItem == (viewModel.barrierList.size - 1))) {
                        showToast2(getString(ResourceIds.barrierLastPageTip))
                        return@setOnTouchListener true
                    }
                }
            }
            return@setOnTouchListener false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only resultCode 1 with requestCode 15 and the upload flag equal to 2; a missing
        // flag defaults to 3 and fails the check.
        if ((resultCode == 1)
            && (requestCode == 15)
            && (data != null)
            && (data.getIntExtra(
                "extra_robot_map_barrier_upload_success",
                3
            ) == 2)
        ) {

            // 获取返回的障碍物信息
            val barrierInfo = (data.getParcelableExtra<RobotMapBarrierInfoBean>("extra_robot_map_barrier_info")
                ?: RobotMapBarrierInfoBean())

            // A missing bean falls back to a default one, and its fileID is passed on; barrierList
            // and barrierPosition are read again right after this call.
            viewModel.selectBarrierByFileId(barrierInfo.fileID)
            // With no barriers left there is nothing to page, so the activity closes.
            if (viewModel.barrierList.isEmpty()) {
                finish()
            } else {
                // Rebuilds every card through POSITION_NONE, then moves the pager to the view
                // model's barrierPosition.
                pagerAdapter.notifyDataSetChanged()
                binding.viewPager.currentItem = viewModel.barrierPosition
            }
        }
    }

    //endregion -----------------------------------------------------------------------

}
