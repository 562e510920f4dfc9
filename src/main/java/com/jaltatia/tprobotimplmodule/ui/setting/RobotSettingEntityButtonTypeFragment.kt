/*
 * Shows one page of the button guide: a list of RobotEntityButtonBean entries for a type passed in
 * the fragment arguments. createInstance stores the type under "type". onViewCreated reads it back
 * in initData, loads the list from getRobotEntityButtonTypeList, and then attaches the adapter to
 * the RecyclerView. The adapter binds each bean to the guide item layout, using titleType and
 * contentType to decide which parts appear. A decoration adds bottom space after the last row.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.device.FragmentRobotSettingEntityButtonTypeBinding
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.bean.RobotEntityButtonBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class RobotSettingEntityButtonTypeFragment : RobotSettingInfoFragment<FragmentRobotSettingEntityButtonTypeBinding>() {
    private var entityType = 0
    private var adapter : EntityButtonTypeAdapter?= null
    /**
     * One decoration instance belongs to the fragment and is added each time setupRecyclerView
     * runs.
     */
    private val itemDecoration: LastItemBottomSpaceDecoration =
        LastItemBottomSpaceDecoration()

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRobotSettingEntityButtonTypeBinding {
        return FragmentRobotSettingEntityButtonTypeBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData must run before initView, because setupRecyclerView reads the adapter field
        // that initData fills.
        initData()
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initData() {
        // Missing arguments or a missing key both fall back to type 0.
        entityType = arguments?.getInt("type", 0) ?: 0
        // The adapter stays null when settingActivity is null, and the list then shows nothing.
        adapter = settingActivity?.let {
            EntityButtonTypeAdapter(
                it,
                LayoutIds.button_guide_item
            )
        }
        adapter?.setData(RobotEntityButtonBean().getRobotEntityButtonTypeList(entityType))
    }

    private fun initView() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding?.rvBeauty?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RobotSettingEntityButtonTypeFragment.adapter
            addItemDecoration(itemDecoration)
        }
    }

    companion object{
        fun createInstance(type:Int): RobotSettingEntityButtonTypeFragment {
            val bundle = Bundle()
            bundle.putInt("type",type)
            return RobotSettingEntityButtonTypeFragment().apply { arguments = bundle }
        }
    }

    override fun isTitleBarEnabled(): Boolean {
        return false
    }


    inner class EntityButtonTypeAdapter(context: Context, layoutResId: Int) :
        BaseRecyclerAdapter<RobotEntityButtonBean>(context, layoutResId) {

        /**
         * Texts and images for both content blocks are always set; visibility alone decides what
         * the user sees.
         */
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val item = items[position]
            val tvItemTitle = holder.getView(ViewIds.buttonGuideTitleTv) as TextView
            val tvDesc = holder.getView(ViewIds.buttonGuideSubTitleTv) as TextView
            val tvContentTitle = holder.getView(ViewIds.buttonGuideOneTitleTv) as TextView
            val tvContent = holder.getView(ViewIds.buttonGuideOneContentTv) as TextView
            val ivContent = holder.getView(ViewIds.buttonGuideOneIv) as ImageView
            val csDoubleContent = holder.getView(ViewIds.buttonGuideTwoLayout) as ConstraintLayout
            val tvContentTwo = holder.getView(ViewIds.buttonGuideTwoContentTv) as TextView
            val ivContentTwo = holder.getView(ViewIds.buttonGuideTwoIv) as ImageView
            val vDivide = holder.getView<View>(ViewIds.buttonGuideDivideView)

            tvItemTitle.text = item.title
            tvDesc.text = item.subTitle
            tvContent.text = item.contentOne
            ivContent.setImageResource(item.contentOneImg)
            tvContentTwo.text = item.contentTwo
            ivContentTwo.setImageResource(item.contentTwoImg)
            // A titleType of 0 hides the subtitle, and any other value shows it.
            tvDesc.visibility = if (item.titleType == 0) View.GONE else View.VISIBLE

            // contentType 0 hides the content title, the second block and the divider, while 1
            // shows all three. Other values leave whatever visibility the recycled holder already
            // had.
            when (item.contentType) {
                0 -> {
                    tvContentTitle.visibility = View.GONE
                    csDoubleContent.visibility = View.GONE
                    vDivide.visibility = View.GONE
                }
                1 -> {
                    tvContentTitle.visibility = View.VISIBLE
                    csDoubleContent.visibility = View.VISIBLE
                    vDivide.visibility = View.VISIBLE
                }
            }

        }
    }
    class LastItemBottomSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // This value is the index of the last item; for example, 5 items give 4, so the child
            // at adapter position 4 gets 28dp of bottom space. With an empty adapter the value is
            // -1, which equals NO_POSITION, so the second check rules that case out.
            val itemCount = parent.adapter?.itemCount?.minus(1)
            var parentPosition = parent.getChildAdapterPosition(view)
            if (itemCount != null) {
                if (parentPosition == itemCount && parentPosition != RecyclerView.NO_POSITION) {
                    outRect.bottom = TPScreenUtils.dp2px(28)
                }
            }
        }
    }
}
