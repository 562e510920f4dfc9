/*
 * Text block that shows at most four lines, with a hint below that toggles between collapsed and
 * full height. onFinishInflate takes the first child as the content and the second as the hint, so
 * the view expects to be inflated with those two TextViews. Each measure pass recounts the lines,
 * adjusts the content height, rebinds the hint's click listener and then measures again.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;

public class ExpandableTextView extends RelativeLayout {

    private TextView contentText;
    private TextView expandHintText;
    /**
     * Heights are whole multiples of the line height. For example, with 40 px lines and 6 lines of
     * text, the collapsed height is 4 × 40 = 160 px and the expanded height is 240 px.
     */
    private int collapsedLines = 4;
    private int lineCount;
    private boolean expanded = false;

    public ExpandableTextView(Context context){
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    private void updateExpansion() {
        lineCount = contentText.getLineCount();
        // Text that fits in four lines needs no hint, so the state falls back to collapsed and the
        // height fits the text exactly.
        if (lineCount <= collapsedLines) {
            expandHintText.setVisibility(GONE);
            expanded = false;
            expandHintText.setText(R.string.share_to_expand_hint);
            // The height is written only when it differs, so repeated measures leave the params
            // unchanged.
            if (contentText.getLayoutParams().height != lineCount * contentText.getLineHeight()) {
                contentText.getLayoutParams().height = contentText.getLineHeight() * contentText.getLineCount();
            }
        } else {
            expandHintText.setVisibility(VISIBLE);
            if (expanded && contentText.getLayoutParams().height != lineCount * contentText.getLineHeight()) {
                contentText.getLayoutParams().height = contentText.getLineHeight() * contentText.getLineCount();
            } else if (!expanded && contentText.getLayoutParams().height != collapsedLines * contentText.getLineHeight()) {
                contentText.getLayoutParams().height = contentText.getLineHeight() * collapsedLines;
            }
        }
        // A new listener replaces the old one on every measure. It flips expanded and swaps the
        // hint between the expand and shrink strings.
        expandHintText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    contentText.getLayoutParams().height = contentText.getLineHeight() * collapsedLines;
                    expandHintText.setText(R.string.share_to_expand_hint);
                    expanded = false;
                } else {
                    contentText.getLayoutParams().height = contentText.getLineHeight() * contentText.getLineCount();
                    expandHintText.setText(R.string.share_to_shrink_hint);
                    expanded = true;
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure lays out the text at the given width, so getLineCount is current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateExpansion();
        // Measure again so any height written above takes effect in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are assigned only once, by position.
        if (contentText == null || expandHintText == null) {
            contentText = (TextView) getChildAt(0);
            expandHintText = (TextView) getChildAt(1);
        }
    }
}
