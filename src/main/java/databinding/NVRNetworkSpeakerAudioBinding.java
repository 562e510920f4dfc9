package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_audio (the views its screen uses).
 */
public final class NVRNetworkSpeakerAudioBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView volumeTv;

    @NonNull
    public final View networkSpeakerNameTv;

    @NonNull
    public final View actionIv;

    @NonNull
    public final View talkTabTv;

    @NonNull
    public final View recordTabTv;

    @NonNull
    public final View cancelBtn;

    @NonNull
    public final View sendBtn;

    private NVRNetworkSpeakerAudioBinding(@NonNull LinearLayout rootView, @NonNull TextView volumeTv, @NonNull View networkSpeakerNameTv, @NonNull View actionIv, @NonNull View talkTabTv, @NonNull View recordTabTv, @NonNull View cancelBtn, @NonNull View sendBtn) {
        this.rootView = rootView;
        this.volumeTv = volumeTv;
        this.networkSpeakerNameTv = networkSpeakerNameTv;
        this.actionIv = actionIv;
        this.talkTabTv = talkTabTv;
        this.recordTabTv = recordTabTv;
        this.cancelBtn = cancelBtn;
        this.sendBtn = sendBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NVRNetworkSpeakerAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRNetworkSpeakerAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nvr_speaker_audio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRNetworkSpeakerAudioBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.volume_tv;
            TextView volumeTv = ViewBindings.findChildViewById(rootView, id);
            if (volumeTv == null) {
                break missingId;
            }

            id = R.id.network_speaker_name_tv;
            View networkSpeakerNameTv = ViewBindings.findChildViewById(rootView, id);
            if (networkSpeakerNameTv == null) {
                break missingId;
            }

            id = R.id.action_iv;
            View actionIv = ViewBindings.findChildViewById(rootView, id);
            if (actionIv == null) {
                break missingId;
            }

            id = R.id.talk_tab_tv;
            View talkTabTv = ViewBindings.findChildViewById(rootView, id);
            if (talkTabTv == null) {
                break missingId;
            }

            id = R.id.record_tab_tv;
            View recordTabTv = ViewBindings.findChildViewById(rootView, id);
            if (recordTabTv == null) {
                break missingId;
            }

            id = R.id.cancel_btn;
            View cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.send_btn;
            View sendBtn = ViewBindings.findChildViewById(rootView, id);
            if (sendBtn == null) {
                break missingId;
            }

            return new NVRNetworkSpeakerAudioBinding((LinearLayout) rootView, volumeTv, networkSpeakerNameTv, actionIv, talkTabTv, recordTabTv, cancelBtn, sendBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
