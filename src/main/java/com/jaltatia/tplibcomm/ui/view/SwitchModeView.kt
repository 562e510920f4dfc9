/*
 * A two-option toggle: two text views over a slider that a ConstraintSet moves to the start or end
 * of its container. Appearance comes from XML attributes read once in init and applied by
 * initViews. currentIndex records the choice, and updateTextStyles restyles both labels from it.
 * setIndex changes the selection from code without notifying anyone; a tap on the other label
 * calls setIndex and then the listener stored by setup.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.R
import com.jaltatia.tplibcomm.databinding.RobotManagerImpl

class SwitchModeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * value mirrors the position, 0 or 1.
     */
    enum class IndexMode(val value: Int) {
        INDEX_FIRST(0), INDEX_SECOND(1);
    }

    private val binding: RobotManagerImpl = RobotManagerImpl.inflate(LayoutInflater.from(context), this, true)
    private var firstText: String = ""
    private var secondText: String = ""
    private var firstBackgroundRes: Int = 0
    private var secondBackgroundRes: Int = 0
    private var selectedColor: Int = 0
    private var normalColor: Int = 0
    /**
     * Whether the selected label is drawn bold; defaults to true.
     */
    private var boldSelected: Boolean = true
    /**
     * Called only from the two click handlers, never from setIndex.
     */
    private var onIndexChanged: ((IndexMode) -> Unit)? = null

    var currentIndex: IndexMode = IndexMode.INDEX_FIRST
        private set

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SwitchModeView).apply {
            // If reading throws, fields already set keep their read values and the rest keep the
            // defaults declared above. recycle runs either way.
            try {
                firstText = getString(R.styleable.SwitchModeView_firstText) ?: ""
                secondText = getString(R.styleable.SwitchModeView_secondText) ?: ""
                firstBackgroundRes = getResourceId(
                    R.styleable.SwitchModeView_containerBackground,
                    R.drawable.switch_mode_container_bg
                )
                secondBackgroundRes = getResourceId(
                    R.styleable.SwitchModeView_sliderBackground,
                    R.drawable.switch_mode_slider_bg
                )
                selectedColor = getColor(
                    R.styleable.SwitchModeView_selectedTextColor,
                    ContextCompat.getColor(context, R.color.switch_mode_text_default)
                )
                normalColor = getColor(
                    R.styleable.SwitchModeView_normalTextColor,
                    ContextCompat.getColor(context, R.color.switch_mode_text_default)
                )
                boldSelected = getBoolean(R.styleable.SwitchModeView_selectedTextBold, true)
            } catch (e: UnsupportedOperationException) {
                TPLog.e(TAG, e.toString())
            } catch (e: RuntimeException) {
                TPLog.e(TAG, e.toString())
            } finally {
                recycle()
            }
        }
        // Must come after the attributes are read, because it applies them.
        initViews()
    }

    private fun onFirstClick(switchView: SwitchModeView, v: View) {
        // A tap on the label already selected returns early, so the listener hears only real
        // changes.
        if (switchView.currentIndex == IndexMode.INDEX_FIRST) return
        switchView.setIndex(IndexMode.INDEX_FIRST)
        switchView.onIndexChanged?.invoke(IndexMode.INDEX_FIRST)
    }

    private fun onSecondClick(switchView: SwitchModeView, v: View) {
        if (switchView.currentIndex == IndexMode.INDEX_SECOND) return
        switchView.setIndex(IndexMode.INDEX_SECOND)
        switchView.onIndexChanged?.invoke(IndexMode.INDEX_SECOND)
    }

    private fun updateTextStyles(index: IndexMode) {
        binding.switchModeFirstTv.apply {
            // Example: INDEX_SECOND with boldSelected true makes the second label selectedColor
            // and bold, and the first normalColor and normal.
            setTextColor(if (index == IndexMode.INDEX_FIRST) selectedColor else normalColor)
            typeface = if (index == IndexMode.INDEX_FIRST && boldSelected) {
                Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
        binding.switchModeSecondTv.apply {
            setTextColor(if (index == IndexMode.INDEX_SECOND) selectedColor else normalColor)
            typeface = if (index == IndexMode.INDEX_SECOND && boldSelected) {
                Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    fun setSliderBackground(drawable: Drawable?) {
        // A null drawable leaves the current background in place; setContainerBackground behaves
        // the same way.
        drawable?.let { binding.switchModeSlider.background = it }
    }

    fun setIndex(index: IndexMode) {
        // currentIndex starts as INDEX_FIRST, so setIndex(INDEX_FIRST) before any change does
        // nothing, and the slider stays where the inflated layout puts it.
        if (currentIndex == index) return
        currentIndex = index
        updateTextStyles(index)

        binding.switchModeContainer.let { container ->
            val set = ConstraintSet().apply { clone(container) }
            val sliderId = R.id.switch_mode_slider
            if (index == IndexMode.INDEX_FIRST) {
                set.connect(sliderId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(sliderId, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)
            } else {
                set.connect(sliderId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                set.connect(sliderId, ConstraintSet.START, ConstraintSet.UNSET, ConstraintSet.START)
            }
            set.applyTo(container)
        }
    }

    fun setTextColors(selected: Int?, notSelected: Int?) {
        // A null argument keeps that color. The labels are restyled at once.
        selected?.let { selectedColor = it }
        notSelected?.let { normalColor = it }
        updateTextStyles(currentIndex)
    }

    fun setTextSize(size: Float) {
        // setTextSize with a plain Float uses sp units.
        binding.switchModeFirstTv.setTextSize(size)
        binding.switchModeSecondTv.setTextSize(size)
    }

    fun setup(defaultIndex: IndexMode, onIndexChanged: ((IndexMode) -> Unit)?) {
        // The index is applied before the listener is stored, and setIndex never calls the
        // listener, so setup does not fire onIndexChanged.
        setIndex(defaultIndex)
        this.onIndexChanged = onIndexChanged
    }

    private fun initViews() {
        binding.switchModeContainer.background = ContextCompat.getDrawable(context, firstBackgroundRes)
        binding.switchModeSlider.background = ContextCompat.getDrawable(context, secondBackgroundRes)

        binding.switchModeFirstTv.apply {
            text = firstText
            // Both tabs start in the normal color. Selected styling only comes from
            // updateTextStyles, which styles the initial index's tab below.
            setTextColor(normalColor)
            setOnClickListener { v -> onFirstClick(this@SwitchModeView, v) }
        }
        binding.switchModeSecondTv.apply {
            text = secondText
            setTextColor(normalColor)
            setOnClickListener { v -> onSecondClick(this@SwitchModeView, v) }
        }
        updateTextStyles(currentIndex)
    }

    fun setContainerBackground(drawable: Drawable?) {
        drawable?.let { binding.switchModeContainer.background = it }
    }

    companion object {
        private val TAG: String = this::class.java.simpleName
    }
}
