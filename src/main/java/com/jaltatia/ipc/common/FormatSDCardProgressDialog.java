/*
 * Shows a dialog fragment with a title, an optional message line and a horizontal progress bar.
 * onCreateDialogView inflates the layout and binds the three views. onStart then sizes the window
 * to 280 dp wide, wraps its height and centres it. A title set before the views exist is kept in
 * pendingTitle and applied when they are bound. updateProgress, updateMessageAndProgress and
 * setProgressDrawable use the views directly, so they need onCreateDialogView to have run first.
 */
package com.jaltatia.ipc.common;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.BaseDialog;
import com.jaltatia.ipc.app.IPCApplication;

/**
 * 格式化SD卡进度显示对话框
 */

public class FormatSDCardProgressDialog extends BaseDialog
{
    /**
     * Holds a title from setDialogTitle until bindViews runs; an empty or null value leaves the
     * layout's own title text in place.
     */
    private String pendingTitle = null;

    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;

    @Override
    protected View onCreateDialogView(LayoutInflater inflater, @Nullable ViewGroup container)
    {
        View view = inflater.inflate(R.layout.dialog_format_sdcard_progress, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs after super.onStart, so the window the dialog shows in can be read through
        // getDialog() and adjusted.
        applyWindowLayout();
    }

    private void bindViews(View view)
    {
        titleView = (TextView) view.findViewById(R.id.dialog_format_sdcard_progress_title_tv);
        if (!TextUtils.isEmpty(pendingTitle))
        {
            titleView.setText(pendingTitle);
        }
        messageView = (TextView) view.findViewById(R.id.progress_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_format_sdcard_progressbar);
    }

    private void applyWindowLayout()
    {
        final Window window = getDialog().getWindow();
        if (window != null)
        {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.dp2px(280, IPCApplication.instance);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // When dimming is off, dimAmount 0 leaves whatever is behind the dialog undimmed;
            // otherwise the window keeps its existing dim amount.
            if (!isBackgroundDimmed())
            {
                params.dimAmount = 0.0f;
            }
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void updateProgress(String title, @Nullable String message, int progress)
    {
        titleView.setText(title);
        progressBar.setProgress(progress);
        // An empty or null message hides the line with GONE, so it takes no space and the dialog
        // shrinks instead of showing a blank gap.
        if (TextUtils.isEmpty(message))
        {
            messageView.setVisibility(View.GONE);
        }
        else
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * 更新进度信息
     *
     * @param message
     * @param progress
     */
    public void updateMessageAndProgress(@Nullable String message, int progress)
    {
        // Does the same as updateProgress but leaves the title unchanged.
        progressBar.setProgress(progress);
        if (TextUtils.isEmpty(message))
        {
            messageView.setVisibility(View.GONE);
        }
        else
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * 设置对话框标题
     *
     * @param title
     */
    public void setDialogTitle(String title)
    {
        // titleView is null until onCreateDialogView has bound the views, so the title is deferred
        // to pendingTitle.
        if (titleView != null)
        {
            titleView.setText(title);
        }
        else
        {
            pendingTitle = title;
        }
    }

    /**
     * 设置进度条样式
     *
     * @param drawable
     */
    public void setProgressDrawable(Drawable drawable)
    {
        progressBar.setProgressDrawable(drawable);
    }

    public static FormatSDCardProgressDialog newInstance()
    {
        return new FormatSDCardProgressDialog();
    }
}
