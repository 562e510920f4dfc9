/*
 * Wraps a view tree whose root is a LinearLayout and keeps its playBtn, rerecordBtn and sendBtn
 * buttons as fields, each found once by id. Callers get an instance from inflate, which builds the
 * tree from the layout and then calls bind, or from bind directly on a tree they already hold.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for center_control_play_layout (the send page's play and send part): its root and the views its callers use.
 */
public final class CenterControlPlayLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button playBtn;

    @NonNull
    public final Button rerecordBtn;

    @NonNull
    public final Button sendBtn;

    private CenterControlPlayLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button playBtn, @NonNull Button rerecordBtn, @NonNull Button sendBtn) {
        this.rootView = rootView;
        this.playBtn = playBtn;
        this.rerecordBtn = rerecordBtn;
        this.sendBtn = sendBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CenterControlPlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CenterControlPlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build the root's layout params from it,
        // and attaching is left to the next step. A null parent is therefore allowed unless
        // attachToParent is true, when addView on it throws NullPointerException.
        View root = inflater.inflate(R.layout.center_control_play_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CenterControlPlayLayoutBinding bind(@NonNull View rootView) {
        // findViewById searches the whole tree, the root included, and returns null for an id it
        // doesn't find; the result is stored without a check.
        Button playBtn = rootView.findViewById(R.id.playBtn);
        Button rerecordBtn = rootView.findViewById(R.id.rerecordBtn);
        Button sendBtn = rootView.findViewById(R.id.sendBtn);
        return new CenterControlPlayLayoutBinding((LinearLayout) rootView, playBtn, rerecordBtn, sendBtn);
    }
}
