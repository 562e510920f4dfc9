/*
 * Holds the record image and its tip text from a tree whose root is a LinearLayout, both found by
 * id in bind. inflate creates the tree from the layout and hands it to bind, and getRoot gives
 * back that same root.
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
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for center_control_record_layout (the send page's record part): its root and the views its callers use.
 */
public final class CenterControlRecordLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView recordIv;

    @NonNull
    public final TextView recordTipTv;

    private CenterControlRecordLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView recordIv, @NonNull TextView recordTipTv) {
        this.rootView = rootView;
        this.recordIv = recordIv;
        this.recordTipTv = recordTipTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CenterControlRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CenterControlRecordLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and then adding the root by hand gives it layout
        // params from parent without attaching it twice. attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.center_control_record_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CenterControlRecordLayoutBinding bind(@NonNull View rootView) {
        ImageView recordIv = rootView.findViewById(R.id.recordIv);
        TextView recordTipTv = rootView.findViewById(R.id.recordTipTv);
        // The cast throws ClassCastException if the given root is not a LinearLayout. An id that
        // isn't found leaves its field null, since findViewById returns null then.
        return new CenterControlRecordLayoutBinding((LinearLayout) rootView, recordIv, recordTipTv);
    }
}
