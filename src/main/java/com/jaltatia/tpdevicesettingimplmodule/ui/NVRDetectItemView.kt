/*
 * Shows one detection result row: a header whose icon, arrow, status text and colour follow an
 * integer status, and a detail area filled lazily from one of two ViewStubs. Constructor
 * attributes set the header text, status, status text, stub layouts and initial expansion.
 * setupViews then applies them through setStatus, the same path callers use later.
 * setStatusAndText restyles the header, then decides per status whether to collapse, expand or
 * notify the detecting listener. expand inflates the chosen stub at most once per normal or
 * abnormal family and hands the inflated group to viewGroupCreatedListener, while normalLoaded,
 * abnormalLoaded, expanded and contentStub are kept in step by expand, collapse and
 * updateLayoutVisibility.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import viewbinding.NvrDetectItemBinding
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorResources
import com.melsaro.ipc.R.id as IdResources
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.styleable as StyleableResources
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectionStatus
import com.jaltatia.util.TPViewUtils

class NVRDetectItemView : LinearLayout {

    /**
     * Notified from setStatusAndText each time the status becomes DETECTING; the listener is still
     * null during construction, so a DETECTING status given by attributes is not reported.
     */
    interface OnDetectingListener {
        fun onDetectStarted()
    }

    /**
     * Receives the root of a freshly inflated detail stub together with the status at inflation
     * time, so one callback can fill either the normal or the abnormal content.
     */
    interface ViewGroupCreatedListener {
        fun onViewGroupCreated(viewGroup: ViewGroup, status: Int)
    }

    var onDetectingListener: OnDetectingListener? = null
    var viewGroupCreatedListener: ViewGroupCreatedListener? = null
    /**
     * Stub that the next inflateStub call inflates; setupViews and updateLayoutVisibility point it
     * at the stub matching the current status family.
     */
    private var contentStub: ViewStub? = null
    /**
     * Set once the matching stub has gone through inflateStub; they prevent a second inflation,
     * since a ViewStub can only be inflated once, and tell updateLayoutVisibility which content
     * view exists.
     */
    private var normalLoaded = false
    private var abnormalLoaded = false
    private var status: Int = NVRDetectionStatus.NONE.value
    /**
     * -1 means no normalLayout attribute was given; inflateStub treats a stub carrying -1 as
     * having nothing to inflate.
     */
    private var normalLayoutRes = -1
    private var abnormalLayoutRes = -1
    private val loadingAnimation = AnimationUtils.loadAnimation(context, AnimResources.device_list_loading)
    /**
     * Inflated and attached while property initializers run, which is before the constructor body,
     * so setupViews can already reach every bound view.
     */
    private val binding = NvrDetectItemBinding.inflate(LayoutInflater.from(context), this, true)
    private var headerText = ""
    private var statusText = ""

    private var expanded = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Attributes are read before setupViews so that its first setStatus uses them; recycle in
        // finally returns the TypedArray even if a read throws.
        context.obtainStyledAttributes(attrs, StyleableResources.NVRDetectItemView).apply {
            try {
                headerText = getString(StyleableResources.NVRDetectItemView_headerText) ?: ""
                status = getInt(StyleableResources.NVRDetectItemView_detectStatus, status)
                statusText = getString(StyleableResources.NVRDetectItemView_statusText) ?: ""
                normalLayoutRes = getResourceId(StyleableResources.NVRDetectItemView_normalLayout, normalLayoutRes)
                // The abnormal layout falls back to the normal layout
                abnormalLayoutRes = getResourceId(StyleableResources.NVRDetectItemView_abnormalLayout, normalLayoutRes)
                expanded = getBoolean(StyleableResources.NVRDetectItemView_expanded, expanded)
            } finally {
                recycle()
            }
        }
        // A constructor-time expansion (expanded true, or status ABNORMAL) inflates the stub while
        // viewGroupCreatedListener is still null, so that inflation is never reported.
        setupViews()
    }

    /**
     * A non-empty statusText is shown for every status. Otherwise values outside the known
     * statuses, including UNDETERMINED itself, show the UNDETERMINED text.
     */
    private fun setDetectStatusText(status: Int) {
        binding.statusTextView.text = if (!TextUtils.isEmpty(statusText)) statusText else when(status) {
            NVRDetectionStatus.NONE.value -> NVRDetectionStatus.NONE.defaultText
            NVRDetectionStatus.NORMAL.value -> NVRDetectionStatus.NORMAL.defaultText
            NVRDetectionStatus.OPTIMIZABLE.value -> NVRDetectionStatus.OPTIMIZABLE.defaultText
            NVRDetectionStatus.ABNORMAL.value -> NVRDetectionStatus.ABNORMAL.defaultText
            NVRDetectionStatus.DETECTING.value -> NVRDetectionStatus.DETECTING.defaultText
            NVRDetectionStatus.INTERRUPT.value -> NVRDetectionStatus.INTERRUPT.defaultText
            else -> NVRDetectionStatus.UNDETERMINED.defaultText
        }
    }

    /**
     * Only ABNORMAL gets the abnormal colour; OPTIMIZABLE, INTERRUPT and unknown values all use
     * the normal colour.
     */
    private fun setDetectStatusTextColor(status: Int) {
        if (status == NVRDetectionStatus.ABNORMAL.value) {
            binding.statusTextView.setTextColor(ContextCompat.getColor(context, ColorResources.text_abnormal))
        } else {
            binding.statusTextView.setTextColor(ContextCompat.getColor(context, ColorResources.text_normal))
        }
    }

    /**
     * A disabled header ignores taps, so only NORMAL, ABNORMAL and OPTIMIZABLE can be toggled open
     * by the user. A value with no branch leaves visibility untouched but still refreshes text and
     * colour.
     */
    private fun setHeaderDetectStyle(status: Int) {
        when (status) {
            NVRDetectionStatus.NONE.value, NVRDetectionStatus.UNDETERMINED.value -> {
                binding.statusIcon.clearAnimation()
                TPViewUtils.setVisibility(GONE, binding.arrowIcon)
                TPViewUtils.setVisibility(GONE, binding.statusTextView)
                TPViewUtils.setVisibility(GONE, binding.statusIcon)
                TPViewUtils.setEnabled(false, binding.headerLayout)
            }
            // The spinning icon is the only visible header indicator while detecting; every other
            // listed branch clears its animation so it does not keep running.
            NVRDetectionStatus.DETECTING.value -> {
                TPViewUtils.setVisibility(GONE, binding.arrowIcon)
                TPViewUtils.setVisibility(GONE, binding.statusTextView)
                TPViewUtils.setVisibility(VISIBLE, binding.statusIcon)
                TPViewUtils.setEnabled(false, binding.headerLayout)
                binding.statusIcon.setImageResource(ResourceIds.loading_icon)
                binding.statusIcon.startAnimation(loadingAnimation)
            }
            NVRDetectionStatus.INTERRUPT.value -> {
                binding.statusIcon.clearAnimation()
                TPViewUtils.setVisibility(GONE, binding.arrowIcon)
                TPViewUtils.setVisibility(VISIBLE, binding.statusTextView)
                TPViewUtils.setVisibility(GONE, binding.statusIcon)
                TPViewUtils.setEnabled(false, binding.headerLayout)
            }
            NVRDetectionStatus.NORMAL.value -> {
                binding.statusIcon.clearAnimation()
                TPViewUtils.setVisibility(VISIBLE, binding.arrowIcon)
                TPViewUtils.setVisibility(VISIBLE, binding.statusTextView)
                TPViewUtils.setVisibility(GONE, binding.statusIcon)
                TPViewUtils.setEnabled(true, binding.headerLayout)
            }
            NVRDetectionStatus.ABNORMAL.value -> {
                binding.statusIcon.clearAnimation()
                TPViewUtils.setVisibility(VISIBLE, binding.arrowIcon)
                TPViewUtils.setVisibility(VISIBLE, binding.statusTextView)
                TPViewUtils.setVisibility(GONE, binding.statusIcon)
                TPViewUtils.setEnabled(true, binding.headerLayout)
            }
            NVRDetectionStatus.OPTIMIZABLE.value -> {
                binding.statusIcon.clearAnimation()
                TPViewUtils.setVisibility(VISIBLE, binding.arrowIcon)
                TPViewUtils.setVisibility(VISIBLE, binding.statusTextView)
                TPViewUtils.setVisibility(GONE, binding.statusIcon)
                TPViewUtils.setEnabled(true, binding.headerLayout)
            }
        }
        setDetectStatusText(status)
        setDetectStatusTextColor(status)
    }

    private fun setHeaderText(text: String) {
        binding.headerTextView.text = text
    }

    /**
     * Only hides the detail area; inflated content and the loaded flags stay, so a later expand
     * shows it again without inflating.
     */
    fun collapse() {
        TPViewUtils.setVisibility(GONE, binding.detailLayout)
        expanded = false
        setArrowIcon(ResourceIds.arrow_collapsed)
    }

    fun clearLoadingAnimation() {
        binding.statusIcon.clearAnimation()
    }

    /**
     * setStatus runs first, so for NORMAL, ABNORMAL and OPTIMIZABLE updateLayoutVisibility has
     * already chosen a stub. The branch below then picks the normal stub only for NORMAL; every
     * other status, OPTIMIZABLE included, gets the abnormal stub.
     */
    fun setupViews() {
        setStatus(status, expanded)

        if (status == NVRDetectionStatus.NORMAL.value) {
            contentStub = binding.normalStub
            contentStub?.let {
                it.layoutResource = normalLayoutRes
            }
        } else {
            contentStub = binding.abnormalStub
            contentStub?.let {
                it.layoutResource = abnormalLayoutRes
            }
        }

        binding.headerLayout.setOnClickListener(onExpandClick)
    }

    val expandableLayoutHelpBtn: Button
        get() = binding.expandableLayoutHelpBtn

    /**
     * Example: with neither layout attribute given both resources are -1, so this returns without
     * inflating, yet expand still marks the family loaded and no later expand retries.
     */
    fun inflateStub() {
        // A stub whose layout was never set is left alone
        if (contentStub != null && contentStub!!.layoutResource == -1) {
            return
        }

        // The listener only hears about ViewGroup roots; a layout whose root is a plain View
        // inflates without a callback.
        contentStub?.let {
            val view = it.inflate()
            if (view is ViewGroup) {
                viewGroupCreatedListener?.onViewGroupCreated(view, status)
            }
        }
    }

    private val onExpandClick = View.OnClickListener { view: View? ->
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    /**
     * NORMAL uses the normal family, ABNORMAL and OPTIMIZABLE share the abnormal family, and any
     * other status just shows the detail area with whatever it already holds.
     */
    fun expand() {
        if (status == NVRDetectionStatus.NORMAL.value && !normalLoaded) {
            inflateStub()
            normalLoaded = true
        } else if ((status == NVRDetectionStatus.ABNORMAL.value || status == NVRDetectionStatus.OPTIMIZABLE.value) && !abnormalLoaded) {
            inflateStub()
            abnormalLoaded = true
        }

        TPViewUtils.setVisibility(VISIBLE, binding.detailLayout)
        expanded = true
        setArrowIcon(ResourceIds.arrow_expanded)
    }

    fun setStatus(newStatus: Int, shouldExpand: Boolean) {
        setStatusAndText(newStatus, shouldExpand, "")
    }

    /**
     * An empty statusText keeps the stored one, so setStatus never clears it.
     */
    fun setStatusAndText(status: Int, shouldExpand: Boolean, statusText: String) {
        if (!TextUtils.isEmpty(statusText)) {
            this.statusText = statusText
        }
        this.status = status
        setHeaderText(headerText)
        setHeaderDetectStyle(this.status)
        // ABNORMAL expands regardless of shouldExpand, NORMAL and OPTIMIZABLE follow it, NONE and
        // UNDETERMINED always collapse, and DETECTING and INTERRUPT leave the expansion as it was.
        when (this.status) {
            NVRDetectionStatus.NONE.value, NVRDetectionStatus.UNDETERMINED.value -> collapse()
            NVRDetectionStatus.NORMAL.value, NVRDetectionStatus.OPTIMIZABLE.value -> {
                // Must run before expand so that contentStub already points at this family's stub
                // when expand inflates it.
                updateLayoutVisibility()

                if (!shouldExpand) {
                    collapse()
                } else {
                    expand()
                }
            }
            NVRDetectionStatus.ABNORMAL.value -> {
                updateLayoutVisibility()
                expand()
            }
            NVRDetectionStatus.DETECTING.value -> {
                onDetectingListener?.onDetectStarted()
            }
            else -> {}
        }
    }

    fun setArrowIcon(arrowIcon: Int) {
        binding.arrowIcon.setImageResource(arrowIcon)
    }

    fun setHelpBtnVisible(visible: Boolean) {
        if (visible) {
            TPViewUtils.setVisibility(VISIBLE, binding.expandableLayoutHelpBtn)
        } else {
            TPViewUtils.setVisibility(GONE, binding.expandableLayoutHelpBtn)
        }
    }

    /**
     * Swaps between the two content families without inflating again. Example: after ABNORMAL was
     * expanded, setStatus(NORMAL, false) hides abnormal_content_layout, points contentStub at the
     * normal stub and collapses; the next header tap expands and inflates the normal layout.
     */
    fun updateLayoutVisibility() {
        if (status == NVRDetectionStatus.NORMAL.value) {
            if (abnormalLoaded) {
                TPViewUtils.setVisibility(GONE, this.findViewById<View>(IdResources.abnormal_content_layout))
            }
            if (!normalLoaded) {
                contentStub = binding.normalStub
                contentStub?.let {
                    it.layoutResource = normalLayoutRes
                }
            } else {
                // Already inflated, so the view is found by id and shown again, since switching to
                // the other family had hidden it.
                TPViewUtils.setVisibility(VISIBLE, this.findViewById<View>(IdResources.normal_content_layout))
            }
        } else if (status == NVRDetectionStatus.ABNORMAL.value || status == NVRDetectionStatus.OPTIMIZABLE.value) {
            if (normalLoaded) {
                TPViewUtils.setVisibility(GONE, this.findViewById<View>(IdResources.normal_content_layout))
            }
            if (!abnormalLoaded) {
                contentStub = binding.abnormalStub
                contentStub?.let {
                    it.layoutResource = abnormalLayoutRes
                }
            } else {
                TPViewUtils.setVisibility(VISIBLE, this.findViewById<View>(IdResources.abnormal_content_layout))
            }
        }
    }
}
