/*
 * Lets the user pick a fisheye install style (tab 0 or 1) and a display mode for it, then reports
 * the choice through ModeSelectListener. applyModeType splits the mode type code from the
 * arguments into whichInstallStyle and currentDisplayMode. currentDisplayMode holds a
 * FeatureController feature id, not a DisplayMode value. initView builds the tabs and forces
 * switchInstallMode, which fills the controller with the features for that style. Feature clicks
 * move the check mark, and confirm turns the style and feature pair back into a code with
 * getDisplayModeCode.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.View
import com.jaltatia.phone.screen.TPScreenUtils
import com.melsaro.ipc.R
import com.jaltatia.tplibcomm.bean.DisplayMode
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.view.FeatureController
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPViewUtils
import tab.TabHolder
import app.track.TrackProxy

class DisplaySetFishEyeConfigDialog:CustomLayoutDialog(), View.OnClickListener, FeatureController.FeatureClickListener{

    companion object {
        /**
         * applyModeType handles modeType codes 0 to 5. installType is read only when modeType is
         * 0, because codes 1 to 5 fix their own install style.
         */
        @JvmStatic
        fun newInstance(modeType: Int, installType: Int): DisplaySetFishEyeConfigDialog {
            val arguments: Bundle = Bundle()
            arguments.putInt("key_fish_eye_type_mode", modeType)
            arguments.putInt("key_fish_eye_origin_install_style", installType)
            val fragment = DisplaySetFishEyeConfigDialog()
            fragment.arguments = arguments
            return fragment
        }

        val TAG: String = DisplaySetFishEyeConfigDialog::class.java.simpleName
    }

    /**
     * Tab holders indexed by install style, created in initView and marked selected or not by
     * switchInstallMode.
     */
    private val modeItem = arrayOfNulls<TabHolder>(2)
    /**
     * Display modes offered for install styles 0 and 1. They stay empty until initModeLists runs
     * inside initView.
     */
    private var modeType1: Array<DisplayMode> = arrayOf()
    private var modeType2: Array<DisplayMode> = arrayOf()
    private var mListener: ModeSelectListener? = null
    private var whichInstallStyle: Int = 0
    /**
     * Feature id checked in the controller: 6, 7, 8 or 9 under style 0, and 6, 10 or 11 under
     * style 1.
     */
    private var currentDisplayMode = 0

    /**
     * Returns this so it can be chained after newInstance. Without a listener, cancel and confirm
     * clicks only get tracked.
     */
    fun setListener(listener: ModeSelectListener?): DisplaySetFishEyeConfigDialog {
        this.mListener = listener
        return this
    }

    override fun onFeatureClick(feature: FeatureController.FeatureData) {
        // The previous feature is unchecked before the new one is checked, so only one stays
        // checked. currentDisplayMode is updated last, so it still names the old feature while
        // that feature is unchecked.
        view?.findViewById<FeatureController>(R.id.feature_controller_display_mode)?.apply{
            setFeatureChecked(currentDisplayMode, false)
            setFeatureChecked(feature.feature, true)
            syncSnapshot()
        }
        currentDisplayMode = feature.feature
    }


    interface ModeSelectListener{
        fun onModeConfirmed(selectMode: Int, installMode: Int)
        fun onCancelClicked()
    }

    fun initData() {
        // A missing arguments bundle falls back to code 0, which gives style 0 and feature 6.
        val modeTypeFlag = arguments?.getInt("key_fish_eye_type_mode") ?: 0
        applyModeType(modeTypeFlag)
    }

    fun initView() {
        modeItem[0] = TabHolder(view?.findViewById(R.id.fish_eye_preview_des_pos_1),
            view?.findViewById(R.id.fish_eye_preview_indicator_pos_1))
        modeItem[1] = TabHolder(view?.findViewById(R.id.fish_eye_preview_des_pos_2),
            view?.findViewById(R.id.fish_eye_preview_indicator_pos_2))
        TPViewUtils.setOnClickListenerTo(this,
            view?.findViewById(R.id.fish_eye_preview_set_cancel),
            view?.findViewById(R.id.fish_eye_preview_set_confirm),
            view?.findViewById(R.id.fish_eye_preview_des_pos_1),
            view?.findViewById(R.id.fish_eye_preview_des_pos_2))
        view?.findViewById<FeatureController>(R.id.feature_controller_display_mode)?.apply {
            setClickListener(this@DisplaySetFishEyeConfigDialog)
            // Text color and default style follow the current orientation. With no attached
            // activity they are left as they are.
            activity?.let{
                val color = if (TPScreenUtils.isLandscape(it)) R.color.feature_controller_text_landscape else R.color.feature_controller_text_portrait
                setTextColor(color)
                setDefaultStyle(TPScreenUtils.isLandscape(it))
            }
        }
        // The mode lists must exist before the switch below, because updateFeatureModes reads
        // them.
        initModeLists()
        // forced is true because whichInstallStyle already equals the target here. An unforced
        // call would return early and leave the tabs, features and indicators unset.
        switchInstallMode(whichInstallStyle, true)
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_display_set_fish_eye_config
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when(v?.id){
            R.id.fish_eye_preview_set_cancel -> {
                mListener?.onCancelClicked()
            }
            R.id.fish_eye_preview_set_confirm -> {
                // Reports the code derived from the checked feature and the current tab. For
                // example, style 1 with feature 11 confirms code 5 and install style 1.
                mListener?.onModeConfirmed(getDisplayModeCode(), whichInstallStyle)
            }
            // Tab clicks switch without forcing, so clicking the tab that is already selected does
            // nothing.
            R.id.fish_eye_preview_des_pos_1 -> {
                switchInstallMode(0, false)
            }
            R.id.fish_eye_preview_des_pos_2 -> {
                switchInstallMode(1, false)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun updateFeatureModes(type: Int) {
        // Any type other than 0 or 1 leaves the controller cleared with no features.
        val modes: Array<DisplayMode>? = when(type) {
            0 -> modeType1
            1 -> modeType2
            else -> null
        }
        view?.findViewById<FeatureController>(R.id.feature_controller_display_mode)?.apply {
            clearFeatures()
            modes?.forEach {
                if (it.isSupport()) {
                    // Feature id shown in the controller for each supported display mode
                    var featureId: Int? = null
                    // Maps DisplayMode values to feature ids. Both 7 and 8 map to 6, so each style
                    // shows feature 6, and values with no entry add nothing.
                    when(it.displayMode){
                        1 -> featureId = 9
                        2 -> featureId = 8
                        3 -> featureId = 17
                        4 -> featureId = 10
                        6 -> featureId = 7
                        7, 8 -> featureId = 6
                        9 -> featureId = 11
                    }
                    featureId?.let {
                        addFeatures(it)
                    }
                }
            }
            // A style switch does not change currentDisplayMode, so the same id is checked again
            // in the new list.
            setFeatureChecked(currentDisplayMode, true)
            syncSnapshot()
        }

    }

    // Converts the install style and the checked feature back to a mode type code
    private fun getDisplayModeCode(): Int{
        // Inverse of applyModeType. Under style 0, features 7, 8 and 9 give codes 3, 1 and 2.
        // Under style 1, features 10 and 11 give 4 and 5. Feature 6 or anything else gives 0.
        when(whichInstallStyle){
            0 -> {
                when(currentDisplayMode){
                    7 -> return 3
                    8 -> return 1
                    9 -> return 2
                }
                return 0
            }
            1 -> {
                when(currentDisplayMode){
                    10 -> return 4
                    11 -> return 5
                }
                return 0
            }
        }
        return 0
    }

    // Sets the install style and the checked feature from a mode type code
    private fun applyModeType(modeType: Int){
        // Codes outside 0 to 5 leave both fields at their defaults of 0.
        when(modeType){
            0 -> {
                // Only code 0 keeps the caller's style, because feature 6 exists under both
                // styles. The other codes fix the style that matches their feature.
                whichInstallStyle = arguments?.getInt("key_fish_eye_origin_install_style", 0) ?: 0
                currentDisplayMode = 6
            }
            1 -> {
                whichInstallStyle = 0
                currentDisplayMode = 8
            }
            2 -> {
                whichInstallStyle = 0
                currentDisplayMode = 9
            }
            3 -> {
                whichInstallStyle = 0
                currentDisplayMode = 7
            }
            4 -> {
                whichInstallStyle = 1
                currentDisplayMode = 10
            }
            5 -> {
                whichInstallStyle = 1
                currentDisplayMode = 11
            }
        }
    }

    private fun initModeLists(){
        modeType1 = arrayOf(
            DisplayMode(7, true),
            DisplayMode(6, true),
            DisplayMode(2, true),
            DisplayMode(1, true)
        )
        modeType2 = arrayOf(
            DisplayMode(8, true),
            DisplayMode(4, true),
            DisplayMode(9, true)
        )
    }

    private fun switchInstallMode(newMode: Int, forced: Boolean) {
        // initView passes forced to draw the initial state.
        if (whichInstallStyle == newMode && !forced) return

        (activity as? CommonBaseActivity<*>)?.let { baseActivity ->
            modeItem.getOrNull(whichInstallStyle)?.updateSelected(false, baseActivity)
            // getOrNull skips a style index outside 0 and 1 instead of throwing. Tabs are only
            // restyled when the activity is a CommonBaseActivity.
            modeItem.getOrNull(newMode)?.updateSelected(true, baseActivity)
        }

        // Features are rebuilt from newMode itself, so this call does not need whichInstallStyle
        // to be updated first.
        updateFeatureModes(newMode)
        whichInstallStyle = newMode

        // Only the selected tab's indicator is visible, and a newMode other than 0 or 1 hides
        // both.
        TPViewUtils.setVisibility(
            if (newMode == 0) View.VISIBLE else View.GONE,
            view?.findViewById(R.id.fish_eye_preview_indicator_pos_1)
        )
        TPViewUtils.setVisibility(
            if (newMode == 1) View.VISIBLE else View.GONE,
            view?.findViewById(R.id.fish_eye_preview_indicator_pos_2)
        )
    }
}
