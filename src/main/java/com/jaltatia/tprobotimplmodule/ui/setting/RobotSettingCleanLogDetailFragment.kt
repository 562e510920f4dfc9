/*
 * Shows one clean log's details next to its map, with a delete action in the title bar. initData
 * reads the log id from the arguments and asks the view model for the log detail and the map
 * download. initView places a RobotMapFragment in map_container. In startObserve, the download
 * state decides which of the spinner, retry button, try-again button and map tips are visible. On
 * success it passes the map frame and the log's walls, forbidden areas and barriers to the map
 * fragment. The log detail fills the text fields, and a completed operation shows a toast and
 * navigates back.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tprobotimplmodule.ui.RobotMapFragment
import com.jaltatia.util.TPViewUtils
import app.robot.manager.RobotDialogs
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.binding.device.RobotSettingCleanLogDetailBinding
import app.robot.CleanLogViewModel

class RobotSettingCleanLogDetailFragment :
    RobotSettingBaseVMFragment<CleanLogViewModel, RobotSettingCleanLogDetailBinding>() {

    /** cleanLogId **/
    private var cleanLogId = 0

    /** mapFragment **/
    private val mapFragment = RobotMapFragment.newInstance()

    /**
     * 获取当前ViewModel对象
     *
     * @return ViewModel对象
     */
    override fun createViewModel(): CleanLogViewModel {
        return ViewModelProvider(this).get(CleanLogViewModel::class.java)
    }

    /**
     * 是否显示标题栏
     */
    override fun isTitleBarEnabled(): Boolean  = false

    /**
     * 初始化标题栏
     */
    fun initTitleBar() {
        titleBar?.run {
            // The delete confirmation uses the cleanLogId field. That field is only set in
            // initData, so a delete before initData runs would use 0.
            updateRightText(getString(ResourceIds.delete)) {
                // 删除清扫记录
                RobotDialogs.showDeleteCleanLogDialog(activity,childFragmentManager){
                    viewModel.startCleanTask(cleanLogId)
                }
            }
            updateCenterText(
                getString(ResourceIds.robot_clean_log_detail_title),
                true,
                ContextCompat.getColor(context, ColorRes.title_text),
                null
            )
            updateBackground(ContextCompat.getColor(context, ColorRes.title_bar_background))
            updateDividerVisibility(View.GONE)
        }
    }

    /**
     * 加载mapFragment
     */
    fun initMapFragment(){
        // The map fragment is added under RobotMapFragment.getTag() with a commit that does not
        // wait; it is attached asynchronously.
        val transaction = childFragmentManager.beginTransaction()
        // 将mapFragment放入地图容器
        transaction.add(ViewIds.map_container, mapFragment, RobotMapFragment.getTag())
        transaction.commit()
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        initTitleBar()
        initMapFragment()
        TPViewUtils.setElevation(30,binding?.viewBottomDivider)
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // A missing arguments bundle or a missing key both give log id 0.
        cleanLogId = arguments?.getInt("extra_clean_log_id") ?: 0
        // The detail is requested before the map download starts. State 1 reads
        // selectedLogDetailLiveData.value, and if the detail has not arrived by then, the walls,
        // forbidden areas and barriers are not set on the map.
        viewModel.selectLogDetailById(cleanLogId)
        viewModel.downloadMap()
    }

    /**
     * inflate布局
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingCleanLogDetailBinding {
        return RobotSettingCleanLogDetailBinding.inflate(inflater, container, false)
    }


    /**
     * 订阅数据变化
     */
    override fun startObserve() {
        super.startObserve()
        // 根据地图下载状态更新视图
        viewModel.downloadStateLiveData.observe(viewLifecycleOwner){ onDownloadState ->
            binding?.run {
                // State 0 shows loading, 1 shows the map, 2 offers retry and 3 offers try again.
                // Any other value leaves the views unchanged.
                when(onDownloadState){
                    0 -> {
                        layoutMapTips.visibility = View.INVISIBLE
                        pbLoading.visibility = View.VISIBLE
                        // The spinner animation runs only in state 0. Every other state stops it.
                        playViewAnimation(mSpinView,true)
                        btnRetry.visibility = View.GONE
                        btnTryAgain.visibility = View.GONE
                    }
                    3 -> {
                        layoutMapTips.visibility = View.INVISIBLE
                        pbLoading.visibility = View.GONE
                        playViewAnimation(mSpinView,false)
                        btnRetry.visibility = View.GONE
                        btnTryAgain.visibility = View.VISIBLE
                    }
                    1 -> {
                        layoutMapTips.visibility = View.VISIBLE
                        pbLoading.visibility = View.GONE
                        playViewAnimation(mSpinView,false)
                        btnRetry.visibility = View.GONE
                        btnTryAgain.visibility = View.GONE

                        mapFragment.let { fragment ->
                            fragment.setAreaEditable(true)
                            // The map frame and path frame are read from the view model at the
                            // moment state 1 arrives.
                            fragment.updateMapFrame(viewModel.mapFrame, true,false,false, false, viewModel.pathFrame)
                            viewModel.selectedLogDetailLiveData.value?.let { logDetail ->
                                fragment.setWallInfo(logDetail.virtualWallInfoList)
                                fragment.setForbidInfo(logDetail.forbidAreaInfoList)
                                fragment.setBarrierInfo(logDetail.barrierInfoList)
                            }
                        }
                    }
                    2 -> {
                        layoutMapTips.visibility = View.INVISIBLE
                        pbLoading.visibility = View.GONE
                        playViewAnimation(mSpinView,false)
                        btnRetry.visibility = View.VISIBLE
                        btnTryAgain.visibility = View.GONE
                        // 重新下载地图
                        btnRetry.setOnClickListener { viewModel.downloadMap() }
                    }

                }
            }
        }

        // 更新清扫记录详情
        viewModel.selectedLogDetailLiveData.observe(viewLifecycleOwner){ cleanLogDetailBean ->
            binding?.run {
                ivCleanState.setImageResource(
                    if(cleanLogDetailBean.cleanResult == 1){
                        DrawableRes.clean_result_finished
                    }else {
                        DrawableRes.clean_result_unfinished
                    }
                )
                tvCleanResultTips.text = getString(ResourceIds.clean_log_result_tips,cleanLogDetailBean.getCleanStartTimeString(),cleanLogDetailBean.getCleanResultString())
                tvCleanModeValue.text = cleanLogDetailBean.getCleanModeString()
                tvCleanAreaValue.text = cleanLogDetailBean.getCleanAreaString()
                tvCleanMethodValue.text = cleanLogDetailBean.getCleanMethodString()
                tvCleanTimeValue.text = cleanLogDetailBean.getCleanTimeString()
                tvStartModeValue.text = cleanLogDetailBean.getCleanStartModeString()
                // The barrier count is shown as the raw integer, with no formatting.
                tvBarrierValue.text = cleanLogDetailBean.barrierNum.toString()
            }
        }

        // 清扫记录删除成功后返回
        viewModel.operationDoneLiveData.observe(viewLifecycleOwner){ completed ->
            if(completed){
                showToast(getString(ResourceIds.delete_success))
                settingActivity?.onBackPressed()
            }
        }
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        // By onDestroy, binding may already be null, and then null is passed to playViewAnimation.
        playViewAnimation(binding?.mSpinView, false)
    }
}
