package com.jaltatia.uifoundation.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.uifoundation.R;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;

/**
 * A loading spinner with an optional message; given an icon it shows the icon instead of the
 * spinner (e.g. a result mark). Back does not cancel it. Message and icon set before it is shown
 * are kept in its arguments.
 */
public class LoadingDialog extends BaseDialog {

    public static final String TAG = LoadingDialog.class.getSimpleName();
    private static final String LOADING_TV_KEY = "loading_tv";
    private static final String LOADING_IV_KEY = "loading_iv";
    private static final long DISMISS_DELAY_MS = 1000L;

    private TextView messageView;
    private RoundProgressBar progressBar;
    private ImageView iconView;

    public static LoadingDialog newInstance(String message) {
        return newInstance(message, 0);
    }

    public static LoadingDialog newInstance(String message, int iconId) {
        Bundle args = new Bundle();
        args.putString(LOADING_TV_KEY, message);
        args.putInt(LOADING_IV_KEY, iconId);
        LoadingDialog dialog = new LoadingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.ui_dialog_loading, container, false);
        messageView = contentView.findViewById(R.id.ui_dialog_loading_tv);
        progressBar = contentView.findViewById(R.id.ui_dialog_loading_progress_bar);
        iconView = contentView.findViewById(R.id.ui_dialog_loading_iv);
        Bundle args = getArguments();
        applyMessage(args != null ? args.getString(LOADING_TV_KEY, "") : null);
        applyIcon(args != null ? args.getInt(LOADING_IV_KEY, 0) : 0);
        return contentView;
    }

    @Override
    public boolean getCancelable() {
        return false;
    }

    public void setLoadingTv(String message) {
        if (messageView != null) {
            applyMessage(message);
        } else if (getArguments() != null) {
            getArguments().putString(LOADING_TV_KEY, message);
        }
    }

    public void setLoadingIv(int iconId) {
        if (iconView != null) {
            applyIcon(iconId);
        } else if (getArguments() != null) {
            getArguments().putInt(LOADING_IV_KEY, iconId);
        }
    }

    private void applyMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    private void applyIcon(int iconId) {
        if (iconId == 0) {
            progressBar.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);
        }
    }

    /** Closes the dialog a moment later, so that a result icon can be seen. */
    public void dismissDelayed() {
        if (iconView != null) {
            iconView.postDelayed(this::dismissAllowingStateLoss, DISMISS_DELAY_MS);
        } else {
            dismissAllowingStateLoss();
        }
    }
}
