package com.jaltatia.uifoundation.dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.foundation.R;
import com.jaltatia.foundation.dialog.RoundProgressBar;

/**
 * A dialog fragment that shows either a loading progress bar or an icon, with an optional
 * loading message.
 */
public class LoadingDialog extends BaseDialog {
    public static final String TAG = LoadingDialog.class.getSimpleName();

    private static final String LOADING_TV_KEY = "loading_tv";
    private static final String LOADING_IV_KEY = "loading_iv";

    public static boolean sShowing = false;

    private TextView messageView;
    private RoundProgressBar progressBar;
    private ImageView iconView;

    /**
     * Inflates the loading content view and applies the message and icon from the arguments.
     *
     * @param inflater The LayoutInflater to use.
     * @param group    The parent ViewGroup.
     * @return A contentView for the dialog.
     */
    @Override public View createView(LayoutInflater inflater, @Nullable ViewGroup group) {
        View contentView = inflater.inflate(R.layout.dialog_loading, group, false);
        messageView = (TextView) contentView.findViewById(R.id.dialog_loading_tv);
        progressBar = (RoundProgressBar) contentView.findViewById(R.id.dialog_loading_progress_bar);
        iconView = (ImageView) contentView.findViewById(R.id.dialog_loading_iv);
        // With no arguments this passes null, and a missing key gives "". Both hide the message,
        // since setMessage checks with isEmpty.
        setMessage(getArguments() != null ? getArguments().getString(LOADING_TV_KEY, "") : null);
        // A missing icon reads as 0, which keeps the progress bar visible instead of an icon.
        setIcon(getArguments() != null ? getArguments().getInt(LOADING_IV_KEY, 0) : 0);
        return contentView;
    }

    // Loading dialog cannot be canceled by back
    @Override public boolean getCancelable() {
        return false;
    }

    /**
     * Set the content message of the loading dialog. An empty message hides the text view.
     * Before the dialog is added, the message is stored in the arguments.
     *
     * @param message the managed dialog message
     */
    public void setMessage(String message) {
        if (isAdded()) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        } else {
            // createView reads this value back when the view is built. This needs the arguments
            // bundle that newInstance sets.
            getArguments().putString(LOADING_TV_KEY, message);
        }
    }

    /**
     * Set the content icon of the loading dialog. A non-zero icon replaces the progress bar;
     * zero shows the progress bar again. Before the dialog is added, the icon is stored in
     * the arguments.
     *
     * @param iconId the resource of icon of the loading dialog
     */
    public void setIcon(int iconId) {
        if (isAdded()) {
            if (iconId == 0) {
                progressBar.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconId);
            }
        } else {
            getArguments().putInt(LOADING_IV_KEY, iconId);
        }
    }

    public void dismissDelayed() {
        // progressBar is only assigned in createView, so call this only after the view is built.
        // The delay comes from the progress bar itself.
        progressBar.postDelayed(new Runnable() {
            @Override public void run() {
                // Allowing state loss lets the dismissal go through even if the delayed run comes
                // after the host's state is saved.
                LoadingDialog.this.dismissAllowingStateLoss();
            }
        }, progressBar.getDelayMillis());
    }

    /**
     * No icon key is stored, so createView falls back to 0 and shows the progress bar.
     */
    public static LoadingDialog newInstance(@Nullable String message) {
        Bundle args = new Bundle();
        args.putString(LOADING_TV_KEY, message);

        LoadingDialog fragment = new LoadingDialog();
        fragment.setArguments(args);

        return fragment;
    }

    public static LoadingDialog newInstance(@Nullable String message, int iconId) {
        Bundle args = new Bundle();
        args.putString(LOADING_TV_KEY, message);
        args.putInt(LOADING_IV_KEY, iconId);

        LoadingDialog fragment = new LoadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

}
