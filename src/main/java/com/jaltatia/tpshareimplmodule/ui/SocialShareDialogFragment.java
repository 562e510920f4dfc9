/*
 * A bottom sheet of share targets that reports the tapped target to its host as an integer code.
 * The host receives these only if its attaching context implements ShareOptionListener. Otherwise
 * taps are tracked but not delivered. createView binds the icons and hides the "more" option when
 * it is unsupported. onStart restyles the window into a full-width, dimmed, bottom-anchored sheet
 * each time the dialog starts. Pause, resume and hidden changes are also reported to TrackProxy.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.uifoundation.dialog.BaseDialog;
import com.jaltatia.util.TPViewUtils;

import app.resources.StyleIds;
import app.track.TrackProxy;
import app.utils.CommonHelper;

public class SocialShareDialogFragment extends BaseDialog implements View.OnClickListener {

    /**
     * Assigned in onAttach only when the context implements the interface; it stays null
     * otherwise, and every click branch checks for that.
     */
    public ShareOptionListener listener;

    public ImageView shareMomentsIcon;
    public ImageView shareFriendIcon;
    public ImageView shareQqIcon;
    public ImageView shareWeiboIcon;
    public ImageView shareMoreIcon;
    public ImageView copyLinkIcon;


    /**
     * Both overrides let a tap outside or the back key close the sheet.
     */
    @Override
    public boolean getCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public boolean getCancelable() {
        return true;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.layout_social_share, viewGroup,false);
        shareFriendIcon = view.findViewById(R.id.shareFriendIcon);
        shareFriendIcon.setOnClickListener(this);
        shareMomentsIcon = view.findViewById(R.id.shareMomentsIcon);
        shareMomentsIcon.setOnClickListener(this);
        shareQqIcon = view.findViewById(R.id.shareQqIcon);
        shareQqIcon.setOnClickListener(this);
        shareWeiboIcon = view.findViewById(R.id.shareWeiboIcon);
        shareWeiboIcon.setOnClickListener(this);
        copyLinkIcon = view.findViewById(R.id.copyLinkIcon);
        copyLinkIcon.setOnClickListener(this);
        shareMoreIcon = view.findViewById(R.id.shareMoreIcon);
        // When "more" is unsupported, its icon and label are both hidden and the icon gets no
        // listener.
        if (!CommonHelper.isShareMoreSupported()) {
            TextView shareMoreTv = view.findViewById(R.id.shareMoreText);
            shareMoreIcon.setVisibility(View.GONE);
            shareMoreTv.setVisibility(View.GONE);
        } else {
            shareMoreIcon.setOnClickListener(this);
        }

        // The window feature has to be requested before the dialog's content is set, so this is
        // done while the view is being created.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // hide title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The foreground drawable is set on five icons; the Weibo icon is not among them.
        Drawable foreground = ContextCompat.getDrawable(requireContext(), R.drawable.foreground);
        if (foreground != null) {
            TPViewUtils.setForeground(foreground, shareFriendIcon, shareMomentsIcon, shareQqIcon, copyLinkIcon, shareMoreIcon);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ( context instanceof ShareOptionListener) {
            listener = (ShareOptionListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        // Friend, moments, QQ, Weibo and more send 1, 2, 4, 8 and 16, and copy link sends 0.
        int viewId = view.getId();
        if (viewId == R.id.shareFriendIcon) {
            if (listener != null) {
                listener.onShareOptionSelected(1);
            }
        } else if (viewId == R.id.shareMomentsIcon) {
            if (listener != null) {
                listener.onShareOptionSelected(2);
            }
        } else if (viewId == R.id.shareQqIcon) {
            if (listener != null) {
                listener.onShareOptionSelected(4);
            }
        } else if (viewId == R.id.shareWeiboIcon) {
            if (listener != null) {
                listener.onShareOptionSelected(8);
            }
        } else if (viewId == R.id.copyLinkIcon) {
            if (listener != null) {
                listener.onShareOptionSelected(0);
            }
        } else if (viewId == R.id.shareMoreIcon) {
            if (listener != null) {
                listener.onShareOptionSelected(16);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, so the window exists and the styling is reapplied whenever the
        // dialog starts again.
        applyDialogWindowStyle();
    }

    /**
     * Makes the window full width and content height, anchors it to the bottom, dims what lies
     * behind to 0.3 and applies the StyleIds animation.
     */
    public final void applyDialogWindowStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                View decorView = window.getDecorView();
                // Clears the decor view's default padding, which would otherwise inset the sheet
                // from the screen edges.
                decorView.setPadding(0, 0, 0, 0);
                // dialog anim in bottom
                params.gravity = Gravity.BOTTOM;
                // 透明度
                params.dimAmount = 0.3f;
                window.setWindowAnimations(StyleIds.styleId);
                window.setAttributes(params);
                // A transparent window background leaves only the inflated layout's own background
                // visible.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reports the visibility change to tracking before the superclass handles it.
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Pause and resume report hide and show to tracking before the superclass runs, which
        // pairs the events with the fragment's visibility.
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    public interface ShareOptionListener {
        void onShareOptionSelected(int type);
    }
}
