/*
 * Shows a bottom action sheet of cleaning options with a normal tab and a custom tab. It sends
 * each tap to the listeners and draws whatever state the caller pushes back. A tap on an option
 * never changes its selection here: onClick only reports the new value to CleanConfigListener, and
 * selection changes only when setGlobalCleaningConfig or one of the update*State methods runs.
 * Each update method sets isSelected on a group of views and passes them to updateSelectionTexts,
 * which copies the chosen option into a summary label. switchCleanModeTab, setCleanTimeMode and
 * setWarningText all read cleanModeTab and cleanTimeMode to decide which custom-tab views are
 * visible, so the result depends on the order in which they are called.
 */
package app.map.manage

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.binding.device.MapCleanParameterBinding
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.robot.manager.RobotDialogs
import app.track.TrackProxy
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotGlobalCleaningConfigBean
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow
import com.jaltatia.util.TPViewUtils
import kotlin.math.roundToInt

/**
 * isHostNormalTab chooses between binding.j and binding.g and hides suction option p.
 * defaultToNormalTab picks the starting tab. hasSweepMopTask makes the custom tab show binding.b
 * instead of binding.c.
 */
class RobotMapCleanPopupWindow(
    private val context: Context,
    private val listener: CleanConfigListener?,
    private val actionListener: BottomActionListener?,
    globalCleaningConfig: RobotGlobalCleaningConfigBean,
    capability: RobotControlCapability,
    isHostNormalTab: Boolean,
    defaultToNormalTab: Boolean = true,
    private val hasSweepMopTask: Boolean = false
) : BaseActionSheetPopupWindow(
    LayoutInflater.from(context).inflate(LayoutIds.e0, null as ViewGroup?),
    -1,
    -1
), View.OnClickListener, View.OnTouchListener {

    companion object

    /**
     * Fired by the A6 and v6 clicks; the popup does not dismiss itself for either one.
     */
    interface BottomActionListener {
        fun onConfirmClick()

        fun onCancelClick()
    }

    /**
     * The values onClick sends are clean method 0 to 3, suction 1 to 4, water yield 1 to 3,
     * mopping mode 0 or 1, and clean times 1 or 2. These match the values each update*State method
     * expects.
     */
    interface CleanConfigListener {
        fun onMoppingModeChanged(mode: Int)

        fun onSuctionChanged(level: Int)

        fun onCleanMethodChanged(method: Int)

        fun onWaterYieldChanged(level: Int)

        fun onCleanTimesChanged(times: Int)
    }

    /**
     * onNormalTabClick and onCustomTabClick fire only when the tab actually changes. onCloseClick
     * fires after dismiss.
     */
    interface CleanModeTabListener {
        fun onCloseClick()

        fun onNormalTabClick()

        fun onCustomTabClick()
    }

    private val binding: MapCleanParameterBinding = MapCleanParameterBinding.bind(contentView)
    private var globalCleaningConfig: RobotGlobalCleaningConfigBean
    /**
     * Holds either 0 (normal) or currentCustomMode. Only switchCleanModeTab writes it, and only
     * for those two values.
     */
    var cleanModeTab = 0
        private set
    /**
     * Fixed at 1. It serves as the custom-tab mode number in switchCleanModeTab, setWarningText
     * and setCleanTimeMode.
     */
    private val currentCustomMode = 1
    private val supportCarefulMop: Boolean
    private val supportSuperHighSuction: Boolean
    /**
     * Holds the last value passed to setCleanTimeMode. Only the value 2 has an effect: it shows
     * c.j on the custom tab and suppresses the c.c warning.
     */
    private var cleanTimeMode: Int = 0
    private var tabListener: CleanModeTabListener? = null

    init {
        var height = 0
        this.supportCarefulMop = capability.isSupportCarefulMop
        this.supportSuperHighSuction = capability.isSupportSuperHighSuction
        this.globalCleaningConfig = globalCleaningConfig
        val cleanModeBinding = this.binding.d
        // Without the capability these views stay hidden for good, because updateCleanMethodState
        // touches them only when supportCarefulMop is true.
        binding.i.o.visibility = if (this.supportCarefulMop) 0 else 8
        binding.i.m.visibility = if (this.supportCarefulMop) 0 else 8
        binding.i.n.visibility = if (this.supportCarefulMop) 0 else 8
        // This call must come after the capability fields are assigned, because the update methods
        // read supportCarefulMop and supportSuperHighSuction.
        setGlobalCleaningConfig(this.globalCleaningConfig)
        binding.j.visibility = if (isHostNormalTab) 0 else 8
        binding.g.visibility = if (isHostNormalTab) 8 else 0
        // With a normal host, suction option p is hidden, so level 1 cannot be tapped from this
        // sheet.
        if (isHostNormalTab) {
            cleanModeBinding.p.visibility = 8
            cleanModeBinding.t.setBackgroundResource(DrawableRes.g1)
        }
        // Without careful mop, the two custom panels and binding.e all get the same fixed height
        // of 328 dp, converted to pixels.
        if (!this.supportCarefulMop) {
            height = TPScreenUtils.dp2px(328)
            val customBinding = binding.c
            setViewHeight(
                customBinding.root,
                height
            )
            setViewHeight(binding.e,height)
            setViewHeight(
                binding.b.root,
                height
            )
        }
        // cleanTimeMode is still 0 at this point, so switching to the custom tab leaves c.j
        // hidden.
        switchCleanModeTab(if (defaultToNormalTab) 0 else 1)
        // These views get click handling only, with no press dimming.
        TPViewUtils.setOnClickListenerTo(
            this,
            this.binding.n,
            this.binding.h,
            binding.f,
            binding.k, binding.c.g, binding.c.d,
            this.binding.d.b,
            binding.i.l
        )
        // These option views also get onTouch, so they dim while pressed and are clicked through
        // performClick.
        setClickListeners(
            cleanModeBinding.h,
            cleanModeBinding.f,
            cleanModeBinding.g,
            cleanModeBinding.e,
            cleanModeBinding.p,
            cleanModeBinding.t,
            cleanModeBinding.u,
            cleanModeBinding.q,
            cleanModeBinding.k,
            cleanModeBinding.l,
            cleanModeBinding.m
        )
        setClickListeners(
            binding.i.e,
            binding.i.c,
            binding.i.g,
            binding.i.i
        )
    }

    fun setCustomOrNormalListener(customOrNormalListener: CleanModeTabListener) {
        tabListener = customOrNormalListener
    }

    /**
     * Style 1 is bold and style 0 is normal, so the selected tab label is drawn bold.
     */
    fun setTabButtonSelected(button: TextView, selected: Boolean) {
        button.isSelected = selected
        button.typeface = Typeface.defaultFromStyle(if (selected) 1 else 0)
    }

    override fun getMaskView(): View {
        return binding.n
    }

    override fun getMenuView(): View {
        return binding.m
    }

    override fun onClick(view: View) {
        // Every click is tracked first, before any dispatch.
        TrackProxy.trackClick(view)
        val cleanModeBinding = binding.d
        when {
            view.id == ViewIds.z6 -> {
                dismiss()
                tabListener?.onCloseClick()
            }
            view.id == ViewIds.H2 -> {
                // The guard keeps a tap on the tab that is already selected from switching again
                // or re-firing the callback.
                if (!binding.h.isSelected) {
                    switchCleanModeTab(0)
                    tabListener?.onNormalTabClick()
                }
            }
            view.id == ViewIds.F2 -> {
                if (!binding.f.isSelected) {
                    switchCleanModeTab(currentCustomMode)
                    tabListener?.onCustomTabClick()
                }
            }
            // Each option branch below skips views that are already selected and sends only the
            // value. The view's selection stays as it was until the caller runs the matching
            // update method.
            view.id == ViewIds.q5 -> {
                if (!cleanModeBinding.f.isSelected) {
                    listener?.onCleanMethodChanged(3)
                }
            }
            view.id == ViewIds.s5 -> {
                if (!cleanModeBinding.h.isSelected) {
                    listener?.onCleanMethodChanged(2)
                }
            }
            view.id == ViewIds.r5 -> {
                if (!cleanModeBinding.g.isSelected) {
                    listener?.onCleanMethodChanged(0)
                }
            }
            view.id == ViewIds.p5 -> {
                if (!cleanModeBinding.e.isSelected) {
                    listener?.onCleanMethodChanged(1)
                }
            }
            // Suction taps map p to 1, t to 2, u to 3 and q to 4, the same levels
            // updateSuctionState selects.
            view.id == ViewIds.N6 -> {
                if (!cleanModeBinding.p.isSelected) {
                    listener?.onSuctionChanged(1)
                }
            }
            view.id == ViewIds.R6 -> {
                if (!cleanModeBinding.t.isSelected) {
                    listener?.onSuctionChanged(2)
                }
            }
            view.id == ViewIds.S6 -> {
                if (!cleanModeBinding.u.isSelected) {
                    listener?.onSuctionChanged(3)
                }
            }
            view.id == ViewIds.O6 -> {
                if (!cleanModeBinding.q.isSelected) {
                    listener?.onSuctionChanged(4)
                }
            }
            view.id == ViewIds.A5 -> {
                if (!cleanModeBinding.k.isSelected) {
                    listener?.onWaterYieldChanged(3)
                }
            }
            view.id == ViewIds.B5 -> {
                if (!cleanModeBinding.l.isSelected) {
                    listener?.onWaterYieldChanged(2)
                }
            }
            view.id == ViewIds.C5 -> {
                if (!cleanModeBinding.m.isSelected) {
                    listener?.onWaterYieldChanged(1)
                }
            }
            view.id == ViewIds.L2 -> {
                if (!binding.i.e.isSelected) {
                    listener?.onMoppingModeChanged(0)
                }
            }
            view.id == ViewIds.J2 -> {
                if (!binding.i.c.isSelected) {
                    listener?.onMoppingModeChanged(1)
                }
            }
            view.id == ViewIds.Y2 -> {
                if (!binding.i.g.isSelected) {
                    listener?.onCleanTimesChanged(1)
                }
            }
            view.id == ViewIds.a3 -> {
                if (!binding.i.i.isSelected) {
                    listener?.onCleanTimesChanged(2)
                }
            }
            // Confirm and cancel only forward the tap; the sheet stays open.
            view.id == ViewIds.A6 -> {
                actionListener?.onConfirmClick()
            }
            view.id == ViewIds.v6 -> {
                actionListener?.onCancelClick()
            }
            view.id == ViewIds.O3 -> {
                dismiss()
            }
            view.id == ViewIds.A2 -> {
                // When the context is not a FragmentActivity, the safe cast yields null and no
                // dialog is shown.
                val activity = context as? FragmentActivity
                activity?.supportFragmentManager?.let { fm ->
                    RobotDialogs.showAlwaysEnableWifiDialog(activity, fm) {}
                }
            }
            view.id == ViewIds.t5 -> {
                val activity = context as? FragmentActivity
                activity?.supportFragmentManager?.let { fm ->
                    RobotDialogs.showCleanSuggestionsDialog(activity, fm) {}
                }
            }
        }
    }

    // Dims the view while pressed and clicks it when released inside its bounds.
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Actions 0, 3 and 1 are ACTION_DOWN, ACTION_CANCEL and ACTION_UP. The Rect uses the
        // view's local coordinates, which match the event's x and y. Returning true consumes the
        // event, so the view's own click handling never runs and performClick here is the only
        // click path. A release dragged outside the view only restores its alpha.
        when (motionEvent.action) {
            0 -> view.alpha = 0.5f
            3 -> view.alpha = 1.0f
            1 -> {
                view.alpha = 1.0f
                val touchRange = Rect(0, 0, view.width, view.height)
                if (touchRange.contains(motionEvent.x.roundToInt(), motionEvent.y.roundToInt())) {
                    view.performClick()
                }
            }
        }
        return true
    }

    fun setViewHeight(view: View, height: Int) {
        view.layoutParams.height = height
        // Assigning the params back triggers a layout request, so the new height takes effect;
        // changing the field alone does not re-layout. The view must already have layout params.
        view.layoutParams = view.layoutParams
    }

    fun setClickListeners(vararg views: View) {
        // Each view gets both listeners, and an empty call does nothing.
        if (views.isNotEmpty()) {
            for (view in views) {
                view.setOnClickListener(this)
                view.setOnTouchListener(this)
            }
        }
    }

    /**
     * Mode 0 sets the text on d.d and hides it when empty. For mode 1, non-empty text with
     * cleanTimeMode 0 shows c.c and hides c.b. Empty text or cleanTimeMode 2 hides c.c and shows
     * c.b. Any other mode is ignored. The text is stored even when its view ends up hidden.
     */
    fun setWarningText(mode: Int, warningText: String) {
        val isEmpty = warningText.isEmpty()
        if (mode == 0) {
            val cleanModeBinding = binding.d
            cleanModeBinding.d.text = warningText
            val textView = cleanModeBinding.d
            textView.visibility = if (isEmpty) 8 else 0

        } else if (mode == currentCustomMode) {
            val customBinding = binding.c
            customBinding.c.text = warningText
            val showAppointmentAlert = !isEmpty && cleanTimeMode != 2
            TPViewUtils.setVisibility(if (showAppointmentAlert) 0 else 8, customBinding.c)
            TPViewUtils.setVisibility(if (showAppointmentAlert) 8 else 0, customBinding.b)
        }
    }

    fun setCleanTimeMode(mode: Int) {
        cleanTimeMode = mode
        val customBinding = binding.c
        // Mode 2 only shows c.j while the custom tab is active. If the tab is normal,
        // switchCleanModeTab later shows c.j from cleanTimeMode but leaves c.c and c.b as they
        // were.
        if (cleanModeTab != currentCustomMode || mode != 2) {
            customBinding.j.visibility = 8
            return
        }
        val textView = customBinding.j
        textView.visibility = 0

        val textView2 = customBinding.c
        textView2.visibility = 8

        val view = customBinding.b
        view.visibility = 0

    }

    /**
     * Values other than 0 and 1 change nothing, not even cleanModeTab.
     */
    fun switchCleanModeTab(mode: Int) {
        if (mode != 0) {
            val currentCustomMode = this.currentCustomMode
            if (mode == currentCustomMode) {
                cleanModeTab = currentCustomMode
                setTabButtonSelected(binding.h, false)
                setTabButtonSelected(binding.f, true)
                binding.e.setVisibility(8)
                TPViewUtils.setVisibility(if (cleanTimeMode == 2) 0 else 8, binding.c.j)
                // With a sweep-mop task, the custom tab shows binding.b in place of binding.c.
                if (hasSweepMopTask) {
                    binding.c.root.setVisibility(8)
                    binding.b.root.setVisibility(0)
                } else {
                    binding.c.root.setVisibility(0)
                    binding.b.root.setVisibility(8)
                }
            }
        } else {
            cleanModeTab = 0
            setTabButtonSelected(binding.h, true)
            setTabButtonSelected(binding.f, false)
            binding.e.setVisibility(0)
            binding.c.root.setVisibility(8)
            binding.b.root.setVisibility(8)
            // c.j is always hidden on the normal tab, whatever cleanTimeMode holds.
            val textView = binding.c.j
            textView.visibility = 8
        }
    }

    /**
     * A value other than 0 or 1 clears both options.
     */
    fun updateMoppingModeState(mode: Int) {
        val isRegular = mode == 0
        val isCareful = mode == 1
        val cleanModeBinding = binding.i
        cleanModeBinding.e.isSelected = isRegular
        cleanModeBinding.c.isSelected = isCareful
        updateSelectionTexts(cleanModeBinding.e, cleanModeBinding.c)
    }

    /**
     * A level outside 1 to 4 clears all four options and leaves the d.s label unchanged, because
     * updateSelectionTexts writes only for selected views.
     */
    fun updateSuctionState(level: Int) {
        val isLevel4 = level == 4
        val isLevel3 = level == 3
        val isLevel2 = level == 2
        val isLevel1 = level == 1
        val cleanModeBinding = binding.d
        cleanModeBinding.p.isSelected = isLevel1
        cleanModeBinding.t.isSelected = isLevel2
        cleanModeBinding.u.isSelected = isLevel3
        cleanModeBinding.q.isSelected = isLevel4
        updateSelectionTexts(cleanModeBinding.p, cleanModeBinding.t, cleanModeBinding.u, cleanModeBinding.q)
    }

    /**
     * Level 3 selects k, 2 selects l and 1 selects m, matching the values onClick reports for
     * those views.
     */
    fun updateWaterYieldState(level: Int) {
        val isLittle = level == 3
        val isMedium = level == 2
        val isAbundant = level == 1
        val cleanModeBinding = binding.d
        cleanModeBinding.k.isSelected = isLittle
        cleanModeBinding.l.isSelected = isMedium
        cleanModeBinding.m.isSelected = isAbundant
        updateSelectionTexts(cleanModeBinding.k, cleanModeBinding.l, cleanModeBinding.m)
    }

    fun updateCleanTimesState(times: Int) {
        val is1Time = times == 1
        val is2Times = times == 2
        binding.i.g.isSelected = is1Time
        binding.i.i.isSelected = is2Times
        updateSelectionTexts(binding.i.g, binding.i.i)
    }

    fun updateCleanMethodState(method: Int) {
        // Method 3 selects f. Method 2 (and any value outside 0 to 3) has both mop and suction on,
        // so it selects h. Method 0 turns suction off and selects g. Method 1 turns mop off and
        // selects e.
        val isOneMopTwoSuction = method == 3
        val showMop = method != 1
        val showSuction = method != 0
        val cleanModeBinding = binding.d
        cleanModeBinding.f.isSelected = isOneMopTwoSuction
        cleanModeBinding.h.isSelected = !isOneMopTwoSuction && showMop && showSuction
        cleanModeBinding.g.isSelected = showMop && !showSuction
        cleanModeBinding.e.isSelected = !showMop && showSuction
        updateSelectionTexts(cleanModeBinding.f, cleanModeBinding.h, cleanModeBinding.g, cleanModeBinding.e)
        // The o and i views follow suction, shown for every method except 0.
        val visibility = if (showSuction) 0 else 8
        cleanModeBinding.o.visibility = visibility
        cleanModeBinding.i.visibility = visibility
        // Careful-mop views follow mop visibility only when supported; otherwise they keep the
        // hidden state set in init.
        if (supportCarefulMop) {
            val carefulVisibility = if (showMop) 0 else 8
            binding.i.o.visibility = carefulVisibility
            binding.i.m.visibility = carefulVisibility
            binding.i.n.visibility = carefulVisibility
        }
        val suctionVisibility = if (showMop) 0 else 8
        cleanModeBinding.v.visibility = suctionVisibility
        cleanModeBinding.r.visibility = if (showMop) 0 else 8
    }

    fun setGlobalCleaningConfig(config: RobotGlobalCleaningConfigBean) {
        this.globalCleaningConfig = config
        // Each update touches its own views and labels, so one config sets every option group in a
        // single pass.
        updateCleanMethodState(config.cleanMethod)
        updateSuctionState(config.suction)
        updateWaterYieldState(config.waterYield)
        updateMoppingModeState(config.moppingMode)
        updateCleanTimesState(config.cleanTimes)
    }

    // Updates the option labels and indicators to match the selected options.
    fun updateSelectionTexts(vararg views: View) {
        val cleanBinding = binding.d
        // Views that are not selected leave their label alone, so the label reflects whichever
        // selected view in the list comes last.
        for (view in views) {
            when (view.id) {
                // With super-high suction, levels 1 to 4 show M4, O4, P4 and Q4. Without it, they
                // show M4, N4, O4 and P4.
                ViewIds.N6 -> if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.s, ResourceIds.M4)
                }
                ViewIds.O6 -> if (view.isSelected) {
                    TPViewUtils.setText(
                        cleanBinding.s,
                        if (supportSuperHighSuction) ResourceIds.Q4 else ResourceIds.P4
                    )
                }
                ViewIds.R6 -> if (view.isSelected) {
                    TPViewUtils.setText(
                        cleanBinding.s,
                        if (this.supportSuperHighSuction) ResourceIds.O4 else ResourceIds.N4
                    )
                }
                ViewIds.S6 -> if (view.isSelected) {
                    TPViewUtils.setText(
                        cleanBinding.s,
                        if (this.supportSuperHighSuction) ResourceIds.P4 else ResourceIds.O4
                    )
                }
                ViewIds.C5 -> if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.j, ResourceIds.Z3)
                }
                ViewIds.A5 -> if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.j, ResourceIds.X3)
                }
                ViewIds.B5 -> if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.j, ResourceIds.Y3)
                }
                ViewIds.s5 -> if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.c, ResourceIds.K4)
                }
                ViewIds.r5 ->  if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.c, ResourceIds.L4)
                }
                ViewIds.p5 ->  if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.c, ResourceIds.W3)
                }
                ViewIds.q5 -> if (view.isSelected) {
                    TPViewUtils.setText(cleanBinding.c, ResourceIds.J4)
                }
                // The mopping and times options mirror their selection state onto companion views,
                // clearing them as well as setting them.
                ViewIds.L2 -> {
                    binding.i.d.isSelected = view.isSelected
                }
                ViewIds.J2 -> {
                    binding.i.b.isSelected = view.isSelected
                }
                ViewIds.Y2 -> {
                    binding.i.f.isSelected = view.isSelected
                }
                ViewIds.a3 -> {
                    binding.i.h.isSelected = view.isSelected
                }
            }
        }
    }

    fun updateStateTexts(hasForbidAreas: Boolean, hasWallAreas: Boolean) {
        val customBinding = binding.c
        val textView = customBinding.i
        // c.i shows only when there are no forbid areas, and c.f shows only when there are no wall
        // areas.
        textView.visibility = if (!hasForbidAreas) 0 else 8
        val textView2 = customBinding.f
        textView2.visibility = if (hasWallAreas) 8 else 0
    }
}
