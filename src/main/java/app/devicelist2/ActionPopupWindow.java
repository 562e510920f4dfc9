/*
 * Builds a drop-down popup with four tappable rows: status, action, close and refresh. Their look
 * is fixed once, at construction. The constructor stores mode, channelType and message, then
 * initViews reads them with the current network state to pick icons, texts and enabled state. Each
 * row reports to an optional ActionListener and then closes the popup, and dismiss is guarded so
 * the window closes only once. Callers construct it, may set the listener, and show it with
 * showAt.
 */
package app.devicelist2;


import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;
import app.track.TrackProxy;

public class ActionPopupWindow extends PopupWindow {

    /**
     * Callbacks for the four rows; each fires once per tap, just before the popup dismisses
     * itself.
     */
    public interface ActionListener {
        void onRetry();

        void onSettings();

        void onClose();

        void onRefresh();
    }

    public final String message;
    public final int channelType;
    public final int mode;
    public ActionListener listener;
    /**
     * Set by the first dismiss call and never reset, so later dismiss calls on this instance do
     * nothing.
     */
    public boolean dismissed = false;

    public ActionPopupWindow(Context context, int mode, int channelType, String message) {
        // Inflates the layout with no parent, sizes the window to its content and makes it
        // focusable. initViews must run after the three fields are set because it reads them.
        super(LayoutInflater.from(context).inflate(R.layout.action_popup_layout, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mode = mode;
        this.channelType = channelType;
        this.message = message;
        initViews();
    }

    public final void initViews() {
        View view = getContentView();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // An empty background drawable combined with outside-touchable lets a tap outside the
        // content close the popup.
        setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        setTouchable(true);
        setOutsideTouchable(true);


        TextView statusText = view.findViewById(R.id.statusText);
        TextView statusTextDesc = view.findViewById(R.id.statusDescText);
        TextView actionText = view.findViewById(R.id.actionText);
        TextView actionHint = view.findViewById(R.id.actionHintText);
        TextView messageText = view.findViewById(R.id.messageText);

        messageText.setText(message);

        // Network state is read only here, so the status row shows connectivity at construction
        // time and does not update while the popup is shown.
        boolean hasNetworkConnection = TPNetworkUtils.hasNetworkConnection(view.getContext());

        // mode 1 selects the primary status icon and texts; any other value uses the secondary
        // set.
        if (mode == 1) {
            statusText.setCompoundDrawablesWithIntrinsicBounds(
                    hasNetworkConnection ? R.drawable.statusIconPrimary  : R.drawable.statusIconPrimaryOffline, 0, 0, 0);
            TPViewUtils.setText(statusText, view.getContext().getString(R.string.primaryStatusTitle));
            TPViewUtils.setText(statusTextDesc, view.getContext().getString(R.string.primaryStatusDesc));
        } else {
            statusText.setCompoundDrawablesWithIntrinsicBounds(
                    hasNetworkConnection ? R.drawable.statusIconSecondary  : R.drawable.statusIconSecondaryOffline, 0, 0, 0);
            TPViewUtils.setText(statusText, view.getContext().getString(R.string.secondaryStatusTitle));
            TPViewUtils.setText(statusTextDesc, view.getContext().getString(R.string.secondaryStatusDesc));
        }
        // When offline, the status title is greyed, its description is hidden, and the status row
        // is neither enabled nor clickable, so onRetry cannot fire.
        TPViewUtils.setTextColor(statusText, ContextCompat.getColor(view.getContext(), hasNetworkConnection ? R.color.textPrimary : R.color.textDisabled));
        TPViewUtils.setVisibility(hasNetworkConnection ? View.VISIBLE : View.GONE, statusTextDesc);
        view.findViewById(R.id.statusLayout).setEnabled(hasNetworkConnection);
        view.findViewById(R.id.statusLayout).setClickable(hasNetworkConnection);

        // channelType 1 selects the primary action icon and texts; any other value uses the
        // secondary set. Unlike the status row, this row ignores network state.
        if (channelType == 1) {
            actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionIconPrimary, 0, 0, 0);
            TPViewUtils.setText(actionText, view.getContext().getString(R.string.primaryActionTitle));
            TPViewUtils.setText(actionHint, view.getContext().getString(R.string.primaryActionDesc));
        } else {
            actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionIconSecondary, 0, 0, 0);
            TPViewUtils.setText(actionText, view.getContext().getString(R.string.secondaryActionTitle));
            TPViewUtils.setText(actionHint, view.getContext().getString(R.string.secondaryActionDesc));
        }

        // Each row follows the same order: record the click, call the matching callback if a
        // listener is set, then dismiss. With no listener, a tap still closes the popup.
        view.findViewById(R.id.statusLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    listener.onRetry();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.actionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    listener.onSettings();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.closeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.refreshLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (listener != null) {
                    listener.onRefresh();
                }
                dismiss();
            }
        });
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        setAnimationStyle(R.style.popupAnimation);
        // Anchors below the view, shifted 12dp to the left. The animation style is set first so it
        // applies to this show.
        showAsDropDown(anchor, TPScreenUtils.dp2px(12, anchor.getContext()) * -1, TPScreenUtils.dp2px(0, anchor.getContext()));
    }

    @Override
    public void dismiss() {
        // Only the first call dismisses the window.
        if (dismissed) return;
        // The flag is set before calling the parent, so a dismiss triggered again while the parent
        // is closing returns early.
        dismissed = true;
        super.dismiss();
    }
}
