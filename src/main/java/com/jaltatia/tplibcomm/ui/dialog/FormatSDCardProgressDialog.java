/*
 * Progress dialog with a title, an optional message and a progress bar, which callers update from
 * outside as some task advances. Calls made before createView cannot reach the views. A title
 * given then is kept in pendingTitle and applied by bindViews, and setShowMessage decides whether
 * bindViews hides the message. Progress sent before binding is dropped. After binding,
 * updateProgress and updateProgressWithTitle move the bar and show or hide the message by the same
 * rule.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltatia.uifoundation.dialog.BaseDialog;
import com.jaltatia.util.TPViewUtils;

import app.track.TrackProxy;

public class FormatSDCardProgressDialog extends BaseDialog {

    public TextView titleView;
    /**
     * Holds a title given before the views exist; bindViews applies it only when it is non-empty.
     */
    public String pendingTitle = null;
    public TextView messageView;
    public ProgressBar progressBar;
    /**
     * Read when the views are bound and on every update; false keeps the message hidden, even when
     * a non-empty message arrives.
     */
    public boolean showMessage = true;

    public static FormatSDCardProgressDialog newInstance() {
        return new FormatSDCardProgressDialog();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.dialog_format_sdcard_progress, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.instance.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.instance.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.instance.showFragment(this);
        super.onResume();
    }

    /**
     * bind views of dialog and apply the pending title and message visibility.
     * @param view  view of dialog
     */
    public final void bindViews(View view){
        titleView = view.findViewById(R.id.formatSdcardTitleTv);
        if (!TextUtils.isEmpty(pendingTitle)) {
            TPViewUtils.setText(titleView,pendingTitle);
        }
        messageView = view.findViewById(R.id.formatSdcardMessageTv);
        if(!showMessage) {
            TPViewUtils.setVisibility(View.GONE,messageView);
        }
        progressBar = view.findViewById(R.id.formatSdcardProgressBar);
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    /**
     * Before createView, titleView is null, so the title is saved instead and shown once bindViews
     * runs.
     */
    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            pendingTitle = title;
        }
    }

    public void updateProgress(String message, int progress) {
        // With no bar bound yet, the value is dropped rather than kept for later.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        // An empty or null message always hides the view. A non-empty one is shown only while
        // showMessage is true, and otherwise the view stays as it was: e.g. with showMessage
        // false, ("50%", 50) moves the bar but leaves the message hidden.
        if(TextUtils.isEmpty(message)){
            TPViewUtils.setVisibility(View.GONE,messageView);
        }else if (showMessage) {
            TPViewUtils.setVisibility(View.VISIBLE,messageView);
            TPViewUtils.setText(messageView,message);
        }
    }

    /** The title, message and progress shown at once (as updateProgressWithTitle). */
    public void bindViews(String title, String message, int progress) {
        updateProgressWithTitle(title, message, progress);
    }

    public void updateProgressWithTitle(String title, String message, int progress) {
        // Unlike updateTitle, this keeps no title for later when the views are not bound yet.
        TPViewUtils.setText(titleView,title);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if(TextUtils.isEmpty(message)){
            TPViewUtils.setVisibility(View.GONE,messageView);
        }else if (showMessage) {
            TPViewUtils.setVisibility(View.VISIBLE,messageView);
            TPViewUtils.setText(messageView,message);
        }
    }
}
