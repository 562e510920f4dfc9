/*
 * Restyles the AppCompat SearchView during construction. It finds the view's internal children
 * through their AppCompat ids and changes their images, margins, sizes, padding and colors. The
 * field is not iconified by default. Any editor action on the text field calls submitQuery, which
 * can fall back to the hint when the field is empty.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.R
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.styleable as StyleableRes
class IosLikeSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : androidx.appcompat.widget.SearchView(context, attrs, defStyleAttr) {

    init {
        // The styled attributes are recycled at the end of init, so every read must happen before
        // that.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.IosLikeSearchView)

        setIconifiedByDefault(false)

        setBackgroundResource(DrawableRes.search_background)
        findViewById<View>(R.id.submit_area).background = null

        val icon: ImageView = findViewById(R.id.search_mag_icon)
        // The alternativeIcon attribute, false by default, chooses which magnifier drawable is
        // used.
        if (typedArray.getBoolean(StyleableRes.IosLikeSearchView_alternativeIcon, false)) {
            icon.setImageResource(DrawableRes.search_icon_alternative)
        } else {
            icon.setImageResource(DrawableRes.search_icon)
        }
        // The params are edited in place and not reassigned. If the parent does not use
        // LinearLayout params, the cast gives null and these edits are skipped.
        var iconLp: LinearLayout.LayoutParams? = icon.layoutParams as? LinearLayout.LayoutParams
        iconLp?.setMargins(resources.getDimension(DimenRes.margin_horizontal).toInt(), resources.getDimension(DimenRes.margin_vertical).toInt(), resources.getDimension(DimenRes.margin_horizontal).toInt(), resources.getDimension(DimenRes.margin_vertical).toInt())
        iconLp?.width = resources.getDimension(DimenRes.icon_size).toInt()
        iconLp?.height = resources.getDimension(DimenRes.icon_size).toInt()
        icon.visibility = View.VISIBLE

        val editFrame: LinearLayout = findViewById(R.id.search_edit_frame)
        var editFrameLp: LinearLayout.LayoutParams? = editFrame.layoutParams as? LinearLayout.LayoutParams
        editFrameLp?.setMargins(0, 0, 0, 0)

        val editText: EditText = findViewById(R.id.search_src_text)
        var editTextLp: LinearLayout.LayoutParams? = editText.layoutParams as? LinearLayout.LayoutParams

        // Every editor action, whatever its id, submits the query and is reported as handled.
        editText.setOnEditorActionListener { v, actionId, event ->
            submitQuery()

            true
        }

        // API 29 added a public setter for the cursor drawable.
        if (Build.VERSION.SDK_INT >= 29) {
            editText.textCursorDrawable = ContextCompat.getDrawable(context, DrawableRes.search_cursor)
        } else {
            // Older platforms only allow the cursor drawable to be set through reflection
            try {
                // Any failure of the reflective write is swallowed, and the default cursor stays.
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field.set(editText, DrawableRes.search_cursor)
            } catch (e: Exception) {
            }
        }
        editText.setPadding(0, 0, 0, 0)
        // DIP units keep this size independent of the user's font scale.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F)
        editText.setTextColor(ContextCompat.getColor(context, ColorRes.search_text))
        editTextLp?.setMargins(0, resources.getDimension(DimenRes.margin_vertical).toInt(), 0, resources.getDimension(DimenRes.margin_vertical).toInt())
        editText.setHintTextColor(ContextCompat.getColor(context, ColorRes.search_hint))

        val closeIcon: ImageView = findViewById(R.id.search_close_btn)
        var closeIconLp: LinearLayout.LayoutParams? = closeIcon.layoutParams as? LinearLayout.LayoutParams
        closeIcon.setImageResource(DrawableRes.search_close)
        closeIcon.setPadding(0, 0, 0, 0)
        closeIconLp?.setMargins(resources.getDimension(DimenRes.margin_horizontal).toInt(), 0, resources.getDimension(DimenRes.margin_horizontal).toInt(), 0)
        closeIconLp?.width = resources.getDimension(DimenRes.icon_size).toInt()
        closeIconLp?.height = resources.getDimension(DimenRes.icon_size).toInt()

        typedArray.recycle()
    }

    private fun submitQuery() {
        val queryText = findViewById<View>(R.id.search_src_text) as EditText
        // With an empty field, a hint that exists and does not contain the search_suffix string is
        // submitted instead. Otherwise the field text, possibly empty, is submitted. Example: an
        // empty field whose hint lacks the suffix submits the hint text.
        val query: CharSequence = if (queryText.getText().isEmpty()) {
            val hint = queryHint

            if (hint != null && !hint.contains(context.getString(StringRes.search_suffix))) {
                hint
            } else {
                queryText.text
            }
        } else {
            queryText.text
        }

        // The true flag makes setQuery submit the query as well as fill the field.
        setQuery(query, true)
    }

}
