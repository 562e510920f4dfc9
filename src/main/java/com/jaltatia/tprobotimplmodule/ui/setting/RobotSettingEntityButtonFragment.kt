/*
 * Hosts a three-tab guide for the robot's physical buttons: clean, station and child lock. A
 * ViewPager holds three RobotSettingEntityButtonTypeFragment pages, each created with a type equal
 * to its position. Tapping a tab text sets the pager's current item. The pager's page-selected
 * callback then highlights the matching tab and shows its indicator view, so swipes and taps go
 * through the same selectFunc path. Indices 0, 1 and 2 must match across the click handlers,
 * selectFunc and the adapter.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.device.FragmentRobotSettingEntityButtonBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import androidx.core.content.ContextCompat

class RobotSettingEntityButtonFragment : RobotSettingInfoFragment<FragmentRobotSettingEntityButtonBinding>() {
    private var pagerAdapter : EntityButtonPagerAdapter?= null

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRobotSettingEntityButtonBinding {
        return FragmentRobotSettingEntityButtonBinding.inflate(inflater, container, false)
    }

    /**
     * initView runs before super.onViewCreated, so the pager and listeners already exist when the
     * base class continues.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initView(){
        updateTitle()
        initViewPager()
        bindFuncClickListeners()
    }

    private fun updateTitle() {
        titleBar?.apply {
            updateCenterText(
                getString(ResourceIds.robotSettingEntityButtonTitle),
                true,
                ContextCompat.getColor(context, ColorRes.textPrimary),
                null
            )
            updateDividerVisibility(View.GONE)
        }
    }

    private fun initViewPager() {
        // Pages are created with childFragmentManager, so this fragment owns them.
        pagerAdapter = EntityButtonPagerAdapter(childFragmentManager)
        binding?.viewPager?.apply {
            adapter = pagerAdapter
            // currentItem is set before the listener is added, so selectFunc is not called for
            // this initial page.
            currentItem = 0 // default
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // no-op
                }

                // A tab click that changes currentItem also arrives here, which keeps highlighting
                // in one place.
                override fun onPageSelected(position: Int) {
                    selectFunc(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // no-op
                }

            })
        }
    }

    private fun bindFuncClickListeners() {
        // The binding is read once and captured by the three listeners. If it is null, no
        // listeners are attached.
        val binding = this.binding ?: return
        binding.robotSettingEntityButtonCleanFuncTv.setOnClickListener { onCleanFuncClicked(binding, it) }
        binding.robotSettingEntityButtonStationFuncTv.setOnClickListener { onStationFuncClicked(binding, it) }
        binding.robotSettingEntityButtonChildLockFuncTv.setOnClickListener { onChildLockFuncClicked(binding, it) }
    }

    private fun onCleanFuncClicked(binding: FragmentRobotSettingEntityButtonBinding, it: View) {
        binding.viewPager.currentItem = 0
    }

    private fun onStationFuncClicked(binding: FragmentRobotSettingEntityButtonBinding, it: View) {
        binding.viewPager.currentItem = 1
    }

    private fun onChildLockFuncClicked(binding: FragmentRobotSettingEntityButtonBinding, it: View) {
        binding.viewPager.currentItem = 2
    }

    /**
     * Positions outside 0 to 2 change nothing.
     */
    private fun selectFunc(position: Int) {
        when (position) {
            0 -> {
                binding?.robotSettingEntityButtonCleanFuncTv?.apply {
                    highlightFuncAndShowView(this, binding?.robotSettingEntityButtonCleanFuncView)
                }
            }
            1 -> {
                binding?.robotSettingEntityButtonStationFuncTv?.apply {
                    highlightFuncAndShowView(this, binding?.robotSettingEntityButtonStationFuncView)
                }
            }
            2 -> {
                binding?.robotSettingEntityButtonChildLockFuncTv?.apply {
                    highlightFuncAndShowView(this, binding?.robotSettingEntityButtonChildLockFuncView)
                }
            }
        }
    }

    /**
     * All three tabs and all three indicator views are reset on each call, so exactly one
     * indicator is visible. If settingActivity is null, text styling is skipped, but indicator
     * visibility is still updated.
     */
    private fun highlightFuncAndShowView(selectedText: TextView, selectedView: View?) {
        val binding = this.binding ?: return
        for (itemText in arrayOf(
            binding.robotSettingEntityButtonCleanFuncTv,
            binding.robotSettingEntityButtonStationFuncTv,
            binding.robotSettingEntityButtonChildLockFuncTv
        )) {
            val activity = this.settingActivity ?: continue
            if (itemText == selectedText) {
                itemText.setTextColor(ContextCompat.getColor(activity, ColorRes.textPrimary))
                itemText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                itemText.setTextColor(ContextCompat.getColor(activity, ColorRes.textSecondary))
                itemText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }

        for (view in arrayOf(
            binding.robotSettingEntityButtonCleanFuncView,
            binding.robotSettingEntityButtonStationFuncView,
            binding.robotSettingEntityButtonChildLockFuncView
        )) {
            view.visibility = if (view == selectedView) View.VISIBLE else View.GONE
        }
    }

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    /**
     * The position from getItem becomes the page's type argument. The count of 3 matches the three
     * tabs.
     */
    inner class EntityButtonPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
        // Page fragment for the given position
        override fun getItem(type: Int): Fragment {
            return RobotSettingEntityButtonTypeFragment.createInstance(type)
        }
        override fun getCount() = 3
    }
}
