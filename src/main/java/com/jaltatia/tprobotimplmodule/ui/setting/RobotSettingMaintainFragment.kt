/*
 * Shows a robot's maintenance list: five fixed rows (dust box, HEPA, side brush, mop, bag), each
 * with an icon, title and a usage hint, with a percentage bar on the three rows that have one. The
 * view model's operation state picks which of three layers is visible: loading spinner, retry
 * image and text, or the list. The list is rebuilt from the view model's maintain bean only when
 * the state reaches loaded. Tapping a row opens a detail screen for a result, and a result of
 * `RESULT_HINT_REFRESH` triggers a fresh load when it returns.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainItemBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import app.binding.device.FragmentRobotSettingMaintainBinding
import app.res3.R
import app.robot.RobotMaintainType
import app.robot.RobotMaintainViewModel

class RobotSettingMaintainFragment :
    RobotSettingBaseVMFragment<RobotMaintainViewModel, FragmentRobotSettingMaintainBinding>(false) {

    /**
     * Replaced wholesale by `fillMaintainItems` on each loaded state; it stays empty until the
     * first loaded state that finds a maintain bean.
     */
    private var maintainItems = ArrayList<RobotMaintainItemBean>()
    private var adapter: MaintainAdapter? = null

    /**
     * Root view kept from `onCreateView` so the `find*` getters below can look up the loading and
     * retry views inside it.
     */
    private var rootView3: View? = null
    private fun getMaintainRootView(): View? = rootView3;
    /**
     * Each getter runs its lookup on every read against the current rootView3, so it must be read
     * after onCreateView has set rootView3.
     */
    private val progressBarLazy get() = run {
        getMaintainRootView()?.findViewById<RoundProgressBar>(R.id.loading_progress_bar)
    }
    private val imageViewLazy get() = run {
        getMaintainRootView()?.findViewById<ImageView>(R.id.load_fail_retry_iv)
    }
    private val textViewLazy get() = run {
        getMaintainRootView()?.findViewById<TextView>(R.id.load_fail_retry_tv)
    }

    private fun getProgressBar(): RoundProgressBar? = progressBarLazy
    private fun getHintImageView(): ImageView? = imageViewLazy
    private fun getHintTextView(): TextView? = textViewLazy

    companion object {

        /**
         * Bundle keys filled by `openMaintainDetail` for the detail screen.
         */
        const val EXTRA_MAINTAIN_TYPE = "extra_maintain_type"
        const val EXTRA_MAINTAIN_PROGRESS = "extra_maintain_progress"
        const val EXTRA_MAINTAIN_USE_MINUTE = "extra_maintain_use_minute"

        /**
         * Request code sent when opening the detail screen; `onActivityResult` refreshes only when
         * this code comes back with `RESULT_HINT_REFRESH`.
         */
        const val MAINTAIN_DETAIL_REQUEST_CODE = 601
        const val RESULT_HINT_REFRESH = 1
    }

    /**
     * Clears the view model's maintain state and then asks it to refresh, passing `true`.
     */
    override fun onLeaveSetting() {
        viewModel.apply {
            resetMaintainState()
            refreshMaintainBean(true)
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentRobotSettingMaintainBinding {
        return FragmentRobotSettingMaintainBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotMaintainViewModel {
        return ViewModelProvider(this).get(RobotMaintainViewModel::class.java)
    }

    /**
     * Both codes must match, so a detail screen closed with any other result code leaves the list
     * as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_HINT_REFRESH && requestCode == MAINTAIN_DETAIL_REQUEST_CODE) {
            viewModel.refreshMaintainBean()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the base class returns null, `rootView3` keeps its earlier value and the loading and
        // retry lookups act on that.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            rootView3 = view
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts a load once the view exists; the resulting state changes reach `onStateChanged`
        // through the observer set in `startObserve`.
        viewModel.refreshMaintainBean()
    }

    override fun initData() {
        this.viewModel.resetMaintainState()
    }

    /**
     * Puts the screen in its loading look (list hidden, spinner shown, retry hidden) before any
     * state arrives, and wires both retry views to reload.
     */
    override fun initView() {
        updateTitleBar()
        binding?.recyclerView?.visibility = View.GONE
        getProgressBar()?.visibility = View.VISIBLE
        getHintImageView()?.apply {
            visibility = View.GONE
            setOnClickListener { onImageRetryClick(it) }
        }
        getHintTextView()?.apply {
            visibility = View.GONE
            setOnClickListener { onTextRetryClick(it) }
        }
    }

    /**
     * Retry from the failed state: the image and the text both simply request the maintain bean
     * again.
     */
    private fun onImageRetryClick(clickedView: View) {
        viewModel.refreshMaintainBean()
    }

    private fun onTextRetryClick(clickedView: View) {
        viewModel.refreshMaintainBean()
    }

    override fun startObserve() {
        super.startObserve()
        // Tied to the view lifecycle so state updates stop once the view is destroyed.
        viewModel.getOperationState().observe(viewLifecycleOwner) { stateCode ->
            onStateChanged(stateCode)
        }
    }

    // 0: loaded, 1: load failed, 2: loading
    private fun onStateChanged(stateCode: Int?) {
        // A null state leaves the views unchanged, and so does any code other than 0, 1 or 2,
        // since the `when` has no else branch.
        if (stateCode == null) {
            return
        }
        when (stateCode) {
            0 -> {
                getProgressBar()?.visibility = View.GONE
                getHintImageView()?.visibility = View.GONE
                getHintTextView()?.visibility = View.GONE

                // The list is shown before it is filled; `fillMaintainItems` and
                // `setupRecyclerView` then build a new adapter from the latest bean.
                binding?.recyclerView?.visibility = View.VISIBLE
                fillMaintainItems()
                setupRecyclerView()
            }
            1 -> {
                binding?.recyclerView?.visibility = View.GONE
                getProgressBar()?.visibility = View.GONE
                getHintImageView()?.visibility = View.VISIBLE
                getHintTextView()?.visibility = View.VISIBLE
            }

            2 -> {
                binding?.recyclerView?.visibility = View.GONE
                getHintImageView()?.visibility = View.GONE
                getHintTextView()?.visibility = View.GONE
                getProgressBar()?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * If the bean is null, `maintainItems` keeps its previous contents. The dust box and bag rows
     * get -1 for progress and minutes, because their rows never show a bar or a time; the other
     * three take their value and usage fields from the bean.
     */
    private fun fillMaintainItems() {
        viewModel.getMaintainBean().value?.let {
            maintainItems = arrayListOf(
                RobotMaintainItemBean(
                    RobotMaintainType.DUST_BOX.ordinal,
                    -1,
                    -1
                ),
                RobotMaintainItemBean(
                    RobotMaintainType.HEPA_CLEAN.ordinal,
                    it.hepaClean,
                    it.hepaCleanUsage
                ),
                RobotMaintainItemBean(
                    RobotMaintainType.SIDE_BRUSH.ordinal,
                    it.sideBrush,
                    it.sideBrushUsage
                ),
                RobotMaintainItemBean(
                    RobotMaintainType.MOP.ordinal,
                    it.mopClean,
                    it.mopCleanUsage
                ),
                RobotMaintainItemBean(
                    RobotMaintainType.COD_BAG.ordinal,
                    -1,
                    -1
                ))
        }
    }

    private fun updateTitleBar() {
        titleBar?.let { titleBar ->
            titleBar.updateCenterText(
                getString(R.string.robot_settings_main_maintain),
                ContextCompat.getColor(titleBar.context, R.color.title_text_color)
            )
        }
    }

    /**
     * Creates a new adapter on every call; with no context attached, `adapter` becomes null and
     * the list is given no adapter.
     */
    private fun setupRecyclerView() {
        adapter = context?.let { MaintainAdapter(it, R.layout.listitem_robot_setting_maintain) }
        adapter?.setData(maintainItems)
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RobotSettingMaintainFragment.adapter
            // Adds another decoration on each call, so each loaded state appends one more to the
            // list.
            addItemDecoration(createItemDecoration())
        }
    }

    /**
     * Inner class so it can reach the fragment's view model, string resources and the detail
     * launcher.
     */
    private inner class MaintainAdapter(context: Context, itemLayoutId: Int) :
        BaseRecyclerAdapter<RobotMaintainItemBean>(context, itemLayoutId) {
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val item = items[position]
            // Item types are stored as enum ordinals, so the finder maps the int back to a
            // `RobotMaintainType` for its icon, title and total hours.
            val type = RobotMaintainType.finder.find(item.maintainType)
            val maintainTypeIcon = holder.getView<ImageView>(R.id.robot_setting_maintain_item_left_iv) as ImageView
            val maintainTypeTitle = holder.getView<TextView>(R.id.robot_setting_maintain_item_type_tv) as TextView
            val maintainProgressBar = holder.getView<ProgressBar>(R.id.robot_setting_maintain_item_progress_bar) as ProgressBar
            val maintainUseDaysHint = holder.getView<TextView>(R.id.robot_setting_maintain_item_time_hint_tv) as TextView
            val maintainUseProgress = holder.getView<TextView>(R.id.robot_setting_maintain_item_progress_number_tv) as TextView

            // fill left image
            TPViewUtils.setImageSource(maintainTypeIcon, type.iconRes())

            // fill title
            TPViewUtils.setText(maintainTypeTitle, getString(type.titleRes()))

            when (item.maintainType) {
                // Dust box: no bar or percentage. The hint color and text come from the current
                // bean's `dustBoxNeedClean` flag, read at bind time rather than from the row item.
                RobotMaintainType.DUST_BOX.ordinal -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        maintainProgressBar,
                        maintainUseProgress
                    )

                    if (viewModel.getMaintainBean().value?.dustBoxNeedClean == true) {
                        TPViewUtils.setTextColor(maintainUseDaysHint, ContextCompat.getColor(context, R.color.warning_text_color))
                        TPViewUtils.setText(maintainUseDaysHint, getString(R.string.robot_maintain_item_dust_box_need_clear_hint))
                    } else {
                        TPViewUtils.setTextColor(maintainUseDaysHint, ContextCompat.getColor(context, R.color.hint_text_color))
                        TPViewUtils.setText(maintainUseDaysHint, getString(R.string.robot_maintain_item_dust_box_not_need_clear_hint))
                    }
                }

                // The bag row is always a fixed grey hint with no bar.
                RobotMaintainType.COD_BAG.ordinal -> {
                    TPViewUtils.setVisibility(
                        View.GONE,
                        maintainProgressBar,
                        maintainUseProgress
                    )

                    TPViewUtils.setTextColor(maintainUseDaysHint, ContextCompat.getColor(context, R.color.hint_text_color))
                    TPViewUtils.setText(maintainUseDaysHint, getString(R.string.robot_maintain_item_cod_bag_hint))
                }

                RobotMaintainType.HEPA_CLEAN.ordinal, RobotMaintainType.SIDE_BRUSH.ordinal,
                RobotMaintainType.MOP.ordinal -> {
                    TPViewUtils.setVisibility(
                        View.VISIBLE,
                        maintainProgressBar,
                        maintainUseProgress
                    )

                    // Below 10 the row switches to the warning bar and warning text. The hours
                    // figure is `totalHours()` minus whole hours used. For example, with
                    // `useMinute` 150 and a total of 200, 150 / 60 is 2 under integer division, so
                    // the hint shows 198.
                    if (item.progress < 10) {
                        maintainProgressBar.progressDrawable =
                            ContextCompat.getDrawable(context, R.drawable.maintain_progress_warning_drawable)
                        TPViewUtils.setTextColor(maintainUseDaysHint, ContextCompat.getColor(context, R.color.warning_text_color))
                        TPViewUtils.setText(maintainUseDaysHint, getString(
                            R.string.robot_maintain_item_normal_need_clean_hint,
                            type.totalHours() - (item.useMinute / 60)))
                    } else {
                        maintainProgressBar.progressDrawable =
                            ContextCompat.getDrawable(context, R.drawable.maintain_progress_normal_drawable)
                        TPViewUtils.setTextColor(maintainUseDaysHint, ContextCompat.getColor(context, R.color.hint_text_color))
                        TPViewUtils.setText(maintainUseDaysHint, getString(
                            R.string.robot_maintain_item_normal_not_clean_hint,
                            type.totalHours() - (item.useMinute / 60)))
                    }
                    // Set after the drawable swap so the new drawable shows the current value.
                    maintainProgressBar.progress = item.progress
                    TPViewUtils.setText(maintainUseProgress, getString(
                        R.string.robot_maintain_item_progress,
                        item.progress))

                }
            }

            // Set on every bind, so the listener always captures the row's current item.
            holder.itemView.setOnClickListener {
                openMaintainDetail(item, it)
            }
        }

        /**
         * Passes the row's type ordinal, progress and minutes with the view model's device,
         * channel and map ids. If the fragment has no setting activity, nothing opens.
         */
        private fun openMaintainDetail(item: RobotMaintainItemBean, view: View) {
            val bundle = Bundle()
            bundle.putInt(EXTRA_MAINTAIN_TYPE, item.maintainType)
            bundle.putInt(EXTRA_MAINTAIN_PROGRESS, item.progress)
            bundle.putInt(EXTRA_MAINTAIN_USE_MINUTE, item.useMinute)
            settingActivity?.let {
                with(this@RobotSettingMaintainFragment.viewModel) {
                    RobotSettingBaseActivity.startFromFragment(
                        it,
                        this@RobotSettingMaintainFragment,
                        this.devId,
                        this.channelId,
                        this.mapId,
                        MAINTAIN_DETAIL_REQUEST_CODE,
                        bundle
                    )
                }
            }
        }
    }

    private fun createItemDecoration(): MaintainItemDecoration {
        return MaintainItemDecoration()
    }

    /**
     * Draws thin divider lines over the list rows after the rows are drawn.
     */
    private class MaintainItemDecoration : RecyclerView.ItemDecoration() {

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(canvas, parent, state)

            // Paint and sizes are built on every draw: a 0.5dp line height and an 88dp inset from
            // the row's left edge.
            val dividerPaint = Paint().apply { color = ContextCompat.getColor(parent.context, R.color.divider_color) }
            val dividerHeight = TPScreenUtils.dp2px(0.5f)
            val dividerMarginStart = TPScreenUtils.dp2px(88)

            // Walks child indices 0 to itemCount - 2 and skips any index with no attached child.
            for (i in 0 until state.itemCount - 1) {
                val childView = parent.getChildAt(i) ?: continue
                val dividerLeft = dividerMarginStart.toFloat() + childView.left
                val dividerTop = childView.bottom.toFloat() + dividerHeight
                val dividerRight = childView.right.toFloat()
                val dividerBottom = childView.bottom.toFloat()
                canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint)
            }
        }
    }
}
