/*
 * Turns an EditText into a row of codeLength equal square boxes, with a length filter capping the
 * input at codeLength. The text watcher compares each new length with lastLength to tell typing
 * from deletion, and fires inputFinished only on the change that brings the length up to
 * codeLength. onDraw does not call super, so the EditText's own text is never painted: each
 * character is drawn centred in its box with textPaint, and the native background and cursor are
 * removed.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

/**
 * An input of a fixed number of characters (a verification code, six unless set), each shown in
 * a box of its own. The listener hears of each character typed, each deletion, and when the code
 * is complete.
 */
public class CommonVerifyCodeView extends AppCompatEditText {

    public interface InputListener {
        void inputFinished();

        void inputContent();

        void deleteContent();
    }

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept at 1 or more by setCodeLength, since onDraw divides the width by it.
     */
    private int codeLength = 6;
    private InputListener inputListener;
    /**
     * Length seen by the previous afterTextChanged, starting at 0 for empty text.
     */
    private int lastLength;

    public CommonVerifyCodeView(Context context) {
        this(context, null);
    }

    public CommonVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setCursorVisible(false);
        setGravity(Gravity.CENTER);
        // Keeps the text to at most codeLength characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        boxPaint.setStyle(Paint.Style.STROKE);
        // One dp in pixels.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_black_87));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (inputListener != null) {
                    // A paste of several characters counts as one inputContent. For example, going
                    // from 0 to 6 at once gives one inputContent and one inputFinished.
                    if (length > lastLength) {
                        inputListener.inputContent();
                    } else if (length < lastLength) {
                        inputListener.deleteContent();
                    }
                    // Deleting from 6 to 5 and typing again fires inputFinished again. Replacing a
                    // character while full keeps the length at 6 and fires nothing.
                    if (length == codeLength && lastLength != codeLength) {
                        inputListener.inputFinished();
                    }
                }
                // Updated even without a listener, so a listener set later compares against the
                // real length.
                lastLength = length;
                invalidate();
            }
        });
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setCodeLength(int length) {
        // Values below 1 become 1. The filter is replaced so the new length is enforced.
        codeLength = Math.max(1, length);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        invalidate();
    }

    public String getInputString() {
        Editable text = getText();
        // A null text counts as empty, so onDraw highlights the first box.
        return text == null ? "" : text.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float gap = 8 * getResources().getDisplayMetrics().density;
        // For example, a content width of 300 px at density 2 gives a gap of 16. With six boxes,
        // (300 - 80) / 6 ≈ 36.7. A content height of 50 keeps the box at 36.7, and top centres it
        // in the full view height.
        float box = Math.min((width - gap * (codeLength - 1)) / codeLength, getHeight() - getPaddingTop() - getPaddingBottom());
        float top = (getHeight() - box) / 2;
        String code = getInputString();
        textPaint.setTextSize(box * 0.5f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < codeLength; i++) {
            float left = getPaddingLeft() + i * (box + gap);
            // Marks the box the next character goes into, only while focused. When the code is
            // full, no index equals code.length(), so no box is highlighted.
            boolean current = i == code.length() && isFocused();
            boxPaint.setColor(ContextCompat.getColor(getContext(),
                    current ? R.color.theme_highlight_on_bright_bg : R.color.light_gray_8));
            canvas.drawRect(left, top, left + box, top + box, boxPaint);
            if (i < code.length()) {
                // ascent is negative, so subtracting (ascent + descent) / 2 puts the glyph's
                // vertical middle on the box centre.
                canvas.drawText(code.substring(i, i + 1), left + box / 2, top + box / 2 - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
    }
}
