/*
 * Holds the views of the nvr_speaker_audio layout: a title bar, the speaker list and its selection
 * count, a volume label and VolumeSeekBar, two tab labels, a status tip, an action image, and
 * cancel and send buttons. bind checks the eleven ids in a fixed order and throws at the first one
 * that is absent, so a built instance holds all eleven views. The inflate overloads only produce a
 * root view and then hand it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_audio (the views its screen uses).
 */
public final class NVRNetworkSpeakerAudioBinding implements ViewBinding {
    /**
     * Private, unlike the view fields; callers reach it through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView speakerSelectNumTv;

    @NonNull
    public final RecyclerView speakerListRv;

    @NonNull
    public final TextView volumeTv;

    @NonNull
    public final VolumeSeekBar volumeSeekBar;

    @NonNull
    public final TextView talkTabTv;

    @NonNull
    public final TextView recordTabTv;

    @NonNull
    public final TextView statusTipsTv;

    @NonNull
    public final ImageView actionIv;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final TextView sendBtn;

    private NVRNetworkSpeakerAudioBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView speakerSelectNumTv, @NonNull RecyclerView speakerListRv, @NonNull TextView volumeTv, @NonNull VolumeSeekBar volumeSeekBar, @NonNull TextView talkTabTv, @NonNull TextView recordTabTv, @NonNull TextView statusTipsTv, @NonNull ImageView actionIv, @NonNull TextView cancelBtn, @NonNull TextView sendBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.speakerSelectNumTv = speakerSelectNumTv;
        this.speakerListRv = speakerListRv;
        this.volumeTv = volumeTv;
        this.volumeSeekBar = volumeSeekBar;
        this.talkTabTv = talkTabTv;
        this.recordTabTv = recordTabTv;
        this.statusTipsTv = statusTipsTv;
        this.actionIv = actionIv;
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
        // With a null parent and false, the root gets no layout params from a parent and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRNetworkSpeakerAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent still goes to inflate, so the root's layout params are generated for that
        // parent, while false keeps the root itself as the return value. addView then attaches it
        // only when asked.
        View root = inflater.inflate(R.layout.nvr_speaker_audio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRNetworkSpeakerAudioBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it holding the id that failed. The end
        // of the block is reached only through a break, so on success the code never falls through
        // to the throw.
        missingId:
        {
            id = R.id.title_bar;
            // The generic findChildViewById returns whatever type the assignment asks for, so a
            // view with this id but a different class fails here with ClassCastException.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.speaker_select_num_tv;
            TextView speakerSelectNumTv = ViewBindings.findChildViewById(rootView, id);
            if (speakerSelectNumTv == null) {
                break missingId;
            }

            id = R.id.speaker_list_rv;
            RecyclerView speakerListRv = ViewBindings.findChildViewById(rootView, id);
            if (speakerListRv == null) {
                break missingId;
            }

            id = R.id.volume_tv;
            TextView volumeTv = ViewBindings.findChildViewById(rootView, id);
            if (volumeTv == null) {
                break missingId;
            }

            id = R.id.volume_seek_bar;
            VolumeSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (volumeSeekBar == null) {
                break missingId;
            }

            id = R.id.talk_tab_tv;
            TextView talkTabTv = ViewBindings.findChildViewById(rootView, id);
            if (talkTabTv == null) {
                break missingId;
            }

            id = R.id.record_tab_tv;
            TextView recordTabTv = ViewBindings.findChildViewById(rootView, id);
            if (recordTabTv == null) {
                break missingId;
            }

            id = R.id.status_tips_tv;
            TextView statusTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTipsTv == null) {
                break missingId;
            }

            id = R.id.action_iv;
            ImageView actionIv = ViewBindings.findChildViewById(rootView, id);
            if (actionIv == null) {
                break missingId;
            }

            id = R.id.cancel_btn;
            TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.send_btn;
            TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
            if (sendBtn == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws ClassCastException. The
            // arguments must follow the constructor's parameter order: many share the TextView
            // type, so the types alone would not reveal a swap.
            return new NVRNetworkSpeakerAudioBinding((LinearLayout) rootView, titleBar, speakerSelectNumTv, speakerListRv, volumeTv, volumeSeekBar, talkTabTv, recordTabTv, statusTipsTv, actionIv, cancelBtn, sendBtn);
        }
        // getResourceName gives the full name for the failed id, so a layout without send_btn
        // yields a message naming id/send_btn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
