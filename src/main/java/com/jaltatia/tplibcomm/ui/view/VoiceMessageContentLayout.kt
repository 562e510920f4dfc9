/*
 * Shows a voice message, first as a loading indicator and then as text that starts on one line and
 * can be expanded. A non-empty text hides the loading view, collapses to one line with an end
 * ellipsis and registers a one-shot global layout listener. After layout, onGlobalLayout checks
 * whether the first line was cut off. If it was, it shows the expand button and appends a
 * clickable label that collapses the text again. The expand button toggles the state, and the flag
 * from the last layout check decides whether the button stays visible.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.R
import com.jaltatia.util.TPViewUtils

import databinding.VoiceMessageContentBinding

class VoiceMessageContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Message from the last updateText call, with null stored as empty, kept so the label can be
     * appended to it after layout.
     */
    private var contentText = ""
    private var ellipsized = false
    private var expanded = false

    private val binding = VoiceMessageContentBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Created on first use and reused for every later text.
     */
    private val clickableSpan : ContractClickableSpan by lazy { ContractClickableSpan(this,context) }

    init {
        if (TPScreenUtils.isLandscape(context)) {
            TPViewUtils.setBackgroundResource(binding.root, R.drawable.voice_message_content_bg_landscape)
        } else {
            TPViewUtils.setBackgroundColor(
                binding.root, ContextCompat.getColor(
                    context,
                    R.color.voice_message_content_bg
                )
            )
        }
        TPViewUtils.setOnClickListenerTo( {
            setExpanded()
        }, binding.expandBtn)
        // Without a link movement method the text view would not pass taps to the ClickableSpan.
        binding.contentTv.movementMethod = LinkMovementMethod.getInstance()
    }

    fun showMessage(isVoiceTrigger: Boolean, content: String?) {
        if (isVoiceTrigger) {
            TPViewUtils.setVisibility(View.VISIBLE, this, binding.loadingView)
            animateVisibility(true)
        } else {
            TPViewUtils.setVisibility(View.GONE, this)
        }
        // With non-empty content, updateText switches straight from the loading view to the text;
        // with empty content it hides the whole layout again.
        updateText(content)
    }

    fun animateVisibility(isShow: Boolean) {
        TPViewUtils.setVisibility(if (isShow) View.VISIBLE else View.GONE, binding.loadingView)
        TPViewUtils.setVisibility(if (isShow) View.GONE else View.VISIBLE, binding.contentTv)
        TPViewUtils.setVisibility(View.GONE, binding.expandBtn)
        if (!isShow) {
            // Ellipsis can only be measured once the text is laid out, so the check waits for
            // onGlobalLayout.
            binding.contentTv.viewTreeObserver.addOnGlobalLayoutListener(this)
        }
        binding.loadingView.also { layout ->
            var animation = layout.animation
            // Stops any earlier animation so show and hide do not overlap; on hide the view is
            // left with no animation.
            animation?.cancel()
            animation = if (isShow) {
                AnimationUtils.loadAnimation(layout.context, R.anim.animation_in).apply {
                    animation = this
                    start()
                }
            } else null
            layout.animation = animation
        }
    }

    override fun onGlobalLayout() {
        if (binding.contentTv.viewTreeObserver.isAlive) {
            binding.contentTv.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // A missing layout counts as zero ellipsized characters, so the expand button stays
            // hidden.
            ellipsized = (binding.contentTv.layout?.getEllipsisCount(0) ?: 0) > 0
            TPViewUtils.setVisibility(
                if (ellipsized) View.VISIBLE else View.GONE,
                binding.expandBtn
            )
            // The text is cut off: append a clickable label behind the content
            if (ellipsized) {
                val contractedStr = context.getString(R.string.voice_message_content_contract)
                val contentSpanned = SpannableString(contentText + contractedStr).apply {
                    // Example: a 5-character message and a 4-character label give the span range 5
                    // to 9, so only the label is clickable.
                    val end = contentText.length + contractedStr.length
                    setSpan(clickableSpan, contentText.length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                TPViewUtils.setText(binding.contentTv, contentSpanned)
            }
        }
    }

    fun setExpanded(expanded: Boolean? = null) {
        // Null toggles the current state; true or false sets it directly, as the span does with
        // false.
        this.expanded = expanded ?: !this.expanded
        binding.contentTv.apply {
            isSingleLine = !this@VoiceMessageContentLayout.expanded
            ellipsize = if (this@VoiceMessageContentLayout.expanded) null else TextUtils.TruncateAt.END
        }
        TPViewUtils.setVisibility(
            if (ellipsized && !this.expanded) View.VISIBLE else View.GONE,
            binding.expandBtn
        )
    }

    fun updateText(content: String?) {
        contentText = content ?: ""
        if (TextUtils.isEmpty(content)) {
            TPViewUtils.setVisibility(View.GONE, this)
        } else {
            TPViewUtils.setText(binding.contentTv, content)
            animateVisibility(false)
            setExpanded(false)
        }
    }
}
