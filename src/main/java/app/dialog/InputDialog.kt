/*
 * Shows a full-width dialog at the bottom of the screen holding a multi-line text field. The
 * keyboard opens when the dialog shows and closes when it is dismissed. Text reaches callers
 * through two callbacks: onSubmit receives the text when the keyboard's Send action fires, and
 * onDismiss receives the field's text whenever the dialog closes. A Send also dismisses the dialog
 * and then clears the field.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import databinding.InputDialogBinding
import res.R
import androidx.core.content.ContextCompat

class InputDialog(context: Context) : Dialog(context, R.style.AppTheme_TransparentWithAlpha) {

    private val binding: InputDialogBinding = InputDialogBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        setupWindow()
        setupInput()
        setOnShowListener { onDialogShow(it) }
        setOnDismissListener { onDialogDismiss(it) }
    }

    private fun setupWindow() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AppTheme_DialogAnimation_20m)
            // The window's attributes are edited and then assigned back, so the window applies a
            // width equal to the full display width in pixels and a height that wraps the content.
            val params = attributes.apply {
                width = context.resources.displayMetrics.widthPixels
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            attributes = params
        }
    }

    private fun setupInput() {
        binding.inputEditText.run {
            isSingleLine = false
            setHorizontallyScrolling(false)
            // Set raw after isSingleLine, so the keyboard gets a text field without the multi-line
            // flag and keeps its Send key.
            setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
            //设置软键盘的回车监听
            setOnEditorActionListener { v, actionId, event -> onEditorAction(this, v, actionId, event) }
        }
    }

    /**
     * This only records the value last passed to setInputHint. Assigning it directly does not
     * change the field's hint.
     */
    var hint: String? = null

    fun setInputHint(inputHint: String) {
        hint = inputHint
        binding.inputEditText.run {
            setHintTextColor(ContextCompat.getColor(context, R.color.hint_text))
            hint = inputHint
        }
    }

    /**
     * The default is a no-op. Because the dialog is cancelable by back press or an outside touch,
     * the callback also runs when the user cancels.
     */
    var onDismiss: ((text: String) -> Unit) = {}

    private fun onDialogShow(dialog: DialogInterface) {
        showKeyboard()
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        onDismiss(binding.inputEditText.text.toString())
        hideKeyboard()
    }

    private fun onEditorAction(editText: AppCompatEditText, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        //点击软键盘的发送按钮
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onSubmit(v.text.toString())
            dismiss()
            editText.text?.clear()
        }
        return false
    }

    var onSubmit: ((text: String) -> Unit) = {}

    /**
     * 获取焦点 并 显示软键盘
     */
    private fun showKeyboard() {
        binding.inputEditText.run {
            //获取焦点
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            //显示软键盘
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showSoftInput(this, 16)
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The root view's window token identifies the window whose keyboard is hidden.
        // HIDE_NOT_ALWAYS keeps a keyboard that was shown explicitly by the user.
        inputMethodManager?.hideSoftInputFromWindow(binding.root.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
