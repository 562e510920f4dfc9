/*
 * Lets the user choose an obstacle type for one map barrier and upload it as feedback. initData
 * reads the barrier, its image path and map id from the arguments into the view model, starts
 * loading the type list and builds the adapter. initRecyclerView then attaches that adapter.
 * Observers push the loaded types into the list, enable the title bar's done action from
 * selectAll, and switch between the loading and result views on feedbackState. Each row click
 * rewrites currentBarrier.type and the view model's selection. setResultRefresh hands the upload
 * state and the edited barrier back to the host activity.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.device.RobotSettingBarrierFeedbackTypeBinding
import app.robot.RobotMapBarrierViewModel
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotBarrierTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import robot.map.ObstacleType

class RobotSettingBarrierFeedbackTypeFragment : RobotSettingBaseVMFragment<RobotMapBarrierViewModel, RobotSettingBarrierFeedbackTypeBinding>() {
    private var adapter: BarrierTypeAdapter? = null
    private var selectedType = 0

    override fun initData() {
        // The base class's syncActivityData runs before this and sets mapId to the activity's
        // listType. This line replaces that value with the argument, or -3 when the argument is
        // missing.
        viewModel.mapId = arguments?.getInt("extra_robot_map_id", -3) ?: -3
        viewModel.currentBarrier = arguments?.getParcelable<RobotMapBarrierInfoBean>("extra_robot_map_barrier_info") ?: RobotMapBarrierInfoBean()
        // Captured once and never updated by row clicks, so it always marks the barrier's original
        // type, even after currentBarrier.type changes.
        selectedType = viewModel.currentBarrier.type
        viewModel.barrierImage = arguments?.getString("extra_robot_map_barrier_image_path") ?: ""

        viewModel.loadBarrierTypes()
        // The adapter stays null when no host activity is available, and the list then shows
        // nothing. It must exist before initView, because initRecyclerView attaches it.
        adapter = settingActivity?.let { BarrierTypeAdapter(it, R.layout.robot_setting_barrier_feedback_type_item) }
    }

    override fun initView() {
        initTitleBar()
        initRecyclerView()
        // The bottom button only acts after a successful upload; in any other state a tap does
        // nothing.
        binding?.btnBarrierType?.apply {
            setOnClickListener {
                // 2: feedback uploaded
                if (viewModel.feedbackState.value == 2) {
                    settingActivity?.onBackPressed()
                }
            }
        }
    }

    fun initTitleBar() {
        titleBar?.apply {
            updateCenterText(getString(R.string.robot_setting_submit_feedback),true, ContextCompat.getColor(context, R.color.text_fg_secondary_color),null)
            updateDividerVisibility(View.VISIBLE)
            // The same action either closes the page after a successful upload or uploads the
            // currently chosen type and the image path.
            updateRightTextWithBg(getString(R.string.add_done), ContextCompat.getColor(context, R.color.card_bg_primary)){
                if(viewModel.feedbackState.value == 2){
                    settingActivity?.onBackPressed()
                }else{
                    viewModel.reqUploadFeedback(viewModel.currentBarrier.type, viewModel.barrierImage)
                }
            }
            // Starts disabled; the selectAll observer turns it on once the view model reports it.
            setRightTextEnable(false)
        }
    }

    fun initRecyclerView() {
        binding?.rvBarrierType?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RobotSettingBarrierFeedbackTypeFragment.adapter
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RobotSettingBarrierFeedbackTypeBinding {
        return RobotSettingBarrierFeedbackTypeBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotMapBarrierViewModel {
        return ViewModelProvider(this)[RobotMapBarrierViewModel::class.java]
    }

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    inner class BarrierTypeAdapter(
        context: Context,
        @LayoutRes itemLayoutId: Int
    ) : BaseRecyclerAdapter<RobotBarrierTypeBean>(context, itemLayoutId) {
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val item = items[position]
            val ivSelect = holder.getView<ImageView>(R.id.iv_select)
            val tvType = holder.getView<TextView>(R.id.tv_type)
            val ivIcon = holder.getView<ImageView>(R.id.iv_icon)

            // Compares against the original type, not the live selection. For example, if the
            // barrier arrived as code 3, the code-3 row counts as current no matter which rows are
            // tapped later.
            val isCurrentType = item.barrierType.code == selectedType
            ivSelect.setImageResource(
                when {
                    isCurrentType -> R.drawable.selector_circle_checked
                    item.isSelect -> R.drawable.ic_circle_checked
                    else -> R.drawable.ic_circle_not_check
                }
            )
            tvType.setText(getString(item.barrierType.labelRes))
            ivIcon.setImageResource(
                if (item.barrierType != ObstacleType.OBSTACLE){
                    item.barrierType.selectedIconRes
                }else{
                    0
                }
            )

            holder.itemView.apply {
                setOnClickListener {
                    // Toggles the row. Tapping an unselected code-5 row sets the type to 5;
                    // tapping it again while it is selected sets -1.
                    viewModel.currentBarrier.type = if (!item.isSelect) item.barrierType.code else -1
                    viewModel.updateBarrierTypeSelection(item.barrierType.code, !item.isSelect)
                }
                // Disables the original type's row, so it cannot be tapped to deselect it.
                isEnabled = !isCurrentType
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.barrierTypes.observe(viewLifecycleOwner) { types ->
            adapter?.setData(types)
        }

        viewModel.selectAll.observe(viewLifecycleOwner) { enable ->
            titleBar?.setRightTextEnable(enable)
        }

        viewModel.feedbackState.observe(viewLifecycleOwner) { state ->
            binding?.apply {
                when (state) {
                    // States 1 and 3 show the progress spinner. State 2 shows the result image,
                    // relabels the button and removes the title bar's right text.
                    1, 3 -> {
                        pbLoading.visibility = View.VISIBLE
                        ivResult.visibility = View.GONE
                        btnBarrierType.text = getString(R.string.add_done)
                    }
                    2 -> {
                        pbLoading.visibility = View.GONE
                        ivResult.visibility = View.VISIBLE
                        btnBarrierType.text = getString(R.string.done)
                        titleBar?.updateRightText(null)
                    }
                }
            }
        }
    }

    override fun setResultRefresh() {
        val resultIntent = Intent()
        resultIntent.putExtra("setting_need_refresh", true)
        // Falls back to 3 when no upload state has been emitted yet.
        resultIntent.putExtra("extra_robot_map_barrier_upload_success", viewModel.feedbackState.value ?: 3)
        resultIntent.putExtra("extra_robot_map_barrier_info",viewModel.currentBarrier)
        settingActivity?.setResult(1, resultIntent)
    }
}
