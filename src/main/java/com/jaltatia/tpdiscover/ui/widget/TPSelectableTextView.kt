/*
 * A selectable text view that turns markdown links "[title](url)" into their plain titles and
 * replaces web-URL spans with click-routing spans. setText clears the shared links list, strips
 * the markdown, and lets the superclass add URLSpans through the WEB_URLS auto-link mask. It then
 * swaps each URLSpan for a UrlClickableSpan and adds one for each recorded markdown link. A tap
 * opens the product detail screen for official product URLs, the information detail screen for
 * Weixin URLs, and openProductUrl for any other URL.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.util.getProductId
import app.util.isOfficialProductUrl
import app.util.isWeixinUrl
import app.util.openProductUrl
import app.util.unwrapActivity
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.ui.information.InformationDetailActivity
import com.jaltatia.tpdiscover.ui.product.ProductDetailActivity
import com.melsaro.ipc.R.color as ColorRes
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import androidx.core.content.ContextCompat

class TPSelectableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * start and end locate the title in the rewritten text, with end = start + title length, so
     * the span covers only the visible title.
     */
    class MarkdownLink(private val title: String, private val autoLink: String, private val start: Int, private val end: Int) {
        fun getAutoLink() = autoLink
        fun getEnd() = end
        fun getStart() = start
        fun getTitle() = title
    }

    /**
     * Each span keeps its own lastClickTime, so repeated taps are ignored separately for each
     * link.
     */
    class UrlClickableSpan(val context: Context, val url: String) : ClickableSpan() {
        companion object {
            val TAG: String = UrlClickableSpan::class.java.simpleName
        }

        private var lastClickTime: Long = 0

        override fun onClick(widget: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 300 ms
            if (currentTimeMillis - lastClickTime > 300) {
                if (isOfficialProductUrl(url)) {
                    // If the context does not unwrap to an Activity, the tap does nothing; it does
                    // not fall back to openProductUrl.
                    val ac = unwrapActivity(context) as? Activity
                    if (ac != null) {
                        ProductDetailActivity.launch(ac, Product(getProductId(url), productUrl = url))
                    }
                } else if (isWeixinUrl(url)) {
                    val ac = unwrapActivity(context) as? Activity
                    if (ac != null) {
                        InformationDetailActivity.launch(ac, InformationItem(informationUrl = url))
                    }
                } else {
                    openProductUrl(context, url, TAG)
                }
            }
            // This is updated even for ignored taps, so taps at 0, 200 and 400 ms open only once.
            lastClickTime = currentTimeMillis
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Filled by replaceMarkdownLinks and cleared at the start of each setText; its positions refer
     * to the text after replacement.
     */
    var links: ArrayList<MarkdownLink>? = null;

    init {
        autoLinkMask = Linkify.WEB_URLS
        setLinkTextColor(ContextCompat.getColor(context, ColorRes.linkText))
        setTextIsSelectable(true)
        // setText can run inside the superclass constructor before this line, while links is still
        // null, and the ?. calls skip it then.
        links = ArrayList()
    }

    /** Replaces markdown links "[title](url)" by their title and records them in [links]. */
    fun replaceMarkdownLinks(input: CharSequence): CharSequence {
        var text = input
        try {
            val pattern: Pattern = Pattern.compile("""\[(.*?)]\(.*?\)""")
            var matcher: Matcher = pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()

                val group = matcher.group()
                val markDownLinkPair = group.split("[", "](", ")")
                val markdownLink = MarkdownLink(markDownLinkPair[1], markDownLinkPair[2], start, markDownLinkPair[1].length + start)
                links?.add(markdownLink)
                text = text.replaceRange(start, end, markdownLink.getTitle())
                matcher = pattern.matcher(text)
            }
        } catch (e: IllegalStateException) {
        } catch (e: PatternSyntaxException) {
        }
        // After a caught regex error, the text is returned as replaced so far, and links keeps the
        // entries already added.
        return text
    }

    fun applyLinkSpan(url: String, start: Int, end: Int, string: SpannableString) {
        string.setSpan(UrlClickableSpan(context, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun setText(text: CharSequence, type: TextView.BufferType?) {
        links?.clear()
        // The first pass strips the markdown and lets the auto-link mask add URLSpans.
        super.setText(replaceMarkdownLinks(text), type)
        //清除自带超链接接口
        val string = SpannableString.valueOf(super.getText())
        try {
            for (span in string.getSpans(0, super.getText().length, URLSpan::class.java)) {
                // Because the URL is quoted literally, every place it appears in the text gets its
                // own span.
                val matcher = Pattern.compile(Pattern.quote(span.url)).matcher(super.getText())
                var found = false
                while (matcher.find()) {
                    applyLinkSpan(span.url, matcher.start(), matcher.end(), string)
                    found = true
                }
                if (!found) {
                    applyLinkSpan(span.url, string.getSpanStart(span), string.getSpanEnd(span), string)
                }
                string.removeSpan(span)
            }
            links?.forEach { it ->
                applyLinkSpan(it.getAutoLink(), it.getStart(), it.getEnd(), string)
            }
        } catch (p: PatternSyntaxException) {
        }

        super.setText(string, type)
        // Taps reach ClickableSpan.onClick only while LinkMovementMethod is set.
        setMovementMethod(LinkMovementMethod.getInstance())
    }
}
