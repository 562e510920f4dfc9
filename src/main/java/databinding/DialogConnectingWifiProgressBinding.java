/*
 * Binds dialog_connecting_wifi_progress. inflate creates the tree, and bind looks up a progress
 * text, a progress bar and a cancel view, passing them with the LinearLayout root to the private
 * constructor. Unlike the other bindings here, the root field is public as well as returned by
 * getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for dialog_connecting_wifi_progress: its root and the views its callers use.
 */
public final class DialogConnectingWifiProgressBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView cancelButton;

    /**
     * Private; bind is the only caller.
     */
    private DialogConnectingWifiProgressBinding(@NonNull LinearLayout rootView, @NonNull TextView progressText, @NonNull ProgressBar progressBar, @NonNull TextView cancelButton) {
        this.rootView = rootView;
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.cancelButton = cancelButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConnectingWifiProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConnectingWifiProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout's own root is returned; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_connecting_wifi_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogConnectingWifiProgressBinding bind(@NonNull View rootView) {
        // View.findViewById searches the root itself as well as its descendants, whereas
        // ViewBindings.findChildViewById in the other bindings skips the root.
        TextView progressText = rootView.findViewById(R.id.connecting_wifi_progress_text);
        ProgressBar progressBar = rootView.findViewById(R.id.connecting_wifi_progress_bar);
        TextView cancelButton = rootView.findViewById(R.id.connecting_wifi_cancel_button);
        // A root that is not a LinearLayout throws ClassCastException here.
        return new DialogConnectingWifiProgressBinding((LinearLayout) rootView, progressText, progressBar, cancelButton);
    }
}
