/*
 * Binds the voice_message_content merge layout, whose text view, expand image and loading view are
 * added straight into a caller's container. inflate merges the layout into parent and binds parent
 * itself as the root. bind checks the three children in nested order and throws on the first one
 * absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Views of the voice message content bar (voice_message_content, a merge layout): the message
 * text, its expand button and the loading view shown while a voice message is being recognised.
 */
public final class VoiceMessageContentBinding implements ViewBinding {
    /**
     * For this merge layout the root is the container the views were merged into, not a view of
     * the layout.
     */
    private final View rootView;

    public final TextView contentTv;

    public final ImageView expandBtn;

    public final View loadingView;

    private VoiceMessageContentBinding(View rootView, TextView contentTv, ImageView expandBtn, View loadingView) {
        this.rootView = rootView;
        this.contentTv = contentTv;
        this.expandBtn = expandBtn;
        this.loadingView = loadingView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout is merged into parent, which must not be null.
     */
    public static VoiceMessageContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A merge layout has no root element of its own, so the inflater adds its children to
        // parent directly and bind then searches parent.
        inflater.inflate(R.layout.voice_message_content, parent);
        return bind(parent);
    }

    public static VoiceMessageContentBinding bind(View rootView) {
        int id = R.id.voice_message_content_tv;
        TextView contentTv = ViewBindings.findChildViewById(rootView, id);
        if (contentTv != null) {
            id = R.id.voice_message_expand_btn;
            ImageView expandBtn = ViewBindings.findChildViewById(rootView, id);
            if (expandBtn != null) {
                id = R.id.voice_message_loading_view;
                View loadingView = ViewBindings.findChildViewById(rootView, id);
                if (loadingView != null) {
                    return new VoiceMessageContentBinding(rootView, contentTv, expandBtn, loadingView);
                }
            }
        }
        // id holds the last id tried; for example, after contentTv is found but expandBtn is not,
        // it is voice_message_expand_btn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
