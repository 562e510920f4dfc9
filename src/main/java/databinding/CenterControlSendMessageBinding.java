/*
 * Binds the send-message screen: a title bar, a device count text, a device list and two nested
 * bindings for the record and play parts, all looked up under one LinearLayout root. bind finds
 * the plain views by id, then builds each nested binding from the view carrying that part's id.
 * The nested bindings therefore share views with this tree rather than inflating their own.
 * inflate only creates the tree and delegates to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for center_control_send_message: its root, the views its callers use and its two included parts.
 */
public final class CenterControlSendMessageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView deviceNumTv;

    @NonNull
    public final RecyclerView deviceListRv;

    /**
     * Its own rootView field is the view found under recordLayout, not this binding's root.
     */
    @NonNull
    public final CenterControlRecordLayoutBinding recordLayout;

    @NonNull
    public final CenterControlPlayLayoutBinding playLayout;

    private CenterControlSendMessageBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView deviceNumTv, @NonNull RecyclerView deviceListRv, @NonNull CenterControlRecordLayoutBinding recordLayout, @NonNull CenterControlPlayLayoutBinding playLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.deviceNumTv = deviceNumTv;
        this.deviceListRv = deviceListRv;
        this.recordLayout = recordLayout;
        this.playLayout = playLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CenterControlSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CenterControlSendMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.center_control_send_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CenterControlSendMessageBinding bind(@NonNull View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        TextView deviceNumTv = rootView.findViewById(R.id.deviceNumTv);
        RecyclerView deviceListRv = rootView.findViewById(R.id.deviceListRv);
        // The view with id recordLayout becomes the nested binding's root, so it must be a
        // LinearLayout holding recordIv and recordTipTv. If no view has that id, the nested bind
        // gets null and throws NullPointerException when it calls findViewById on it.
        CenterControlRecordLayoutBinding recordLayout = CenterControlRecordLayoutBinding.bind(rootView.findViewById(R.id.recordLayout));
        // Same rule for the play part: the view under playLayout must be a LinearLayout, and its
        // buttons are searched for only inside it.
        CenterControlPlayLayoutBinding playLayout = CenterControlPlayLayoutBinding.bind(rootView.findViewById(R.id.playLayout));
        return new CenterControlSendMessageBinding((LinearLayout) rootView, titleBar, deviceNumTv, deviceListRv, recordLayout, playLayout);
    }
}
