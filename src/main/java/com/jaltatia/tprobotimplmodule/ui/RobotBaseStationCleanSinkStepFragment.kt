/*
 * Shows one page of the clean-sink guide: the page's step number comes in through the arguments
 * bundle and picks one image and one instruction string. newInstance stores the step, initData
 * reads it back, and initView applies it to the inflated layout.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMFragment
import app.robot.RobotHomeViewModel

class RobotBaseStationCleanSinkStepFragment : RobotBaseVMFragment<RobotHomeViewModel, ViewBinding>(false) {

    /**
     * Stays 0 until initData reads the argument, so initView shows step 0 content if it runs
     * first.
     */
    private var step = 0

    companion object {
        /**
         * Stores the step in arguments rather than a constructor parameter, so the framework can
         * rebuild the fragment with the same step.
         */
        fun newInstance(step: Int): RobotBaseStationCleanSinkStepFragment {
            return RobotBaseStationCleanSinkStepFragment().apply {
                val args = Bundle()
                args.putInt("step", step)
                arguments = args
            }
        }
    }

    override fun initVM(): RobotHomeViewModel {
        return ViewModelProvider(this)[RobotHomeViewModel::class.java]
    }

    fun getLayoutResId() = R.layout.robot_base_station_clean_sink_step_fragment

    /**
     * attachToRoot is false because the framework adds the returned root to the container itself.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(getLayoutResId(), container, false)
        return ViewBinding { root }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to 0 when there are no arguments, and getInt also gives 0 when the "step" key
        // is missing.
        step = arguments?.getInt("step") ?: 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Steps 0, 1 and 2 each set the image and text. Any other value leaves the layout's
        // defaults.
        when (step) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.iv_step)
                    .setImageResource(R.drawable.robot_base_station_clean_success)
                requireView().findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_tv)
                    .text = getString(R.string.robot_base_station_clean_sink_step1)
            }
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_step)
                    .setImageResource(R.drawable.robot_base_station_clean_fail)
                requireView().findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_tv)
                    .text = getString(R.string.robot_base_station_clean_sink_step2)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.iv_step)
                    .setImageResource(R.drawable.robot_base_station_cleaning)
                requireView().findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_tv)
                    .text = getString(R.string.robot_base_station_clean_sink_step3)
            }
        }
    }
}
