/*
 * Binds the recorder channel selection screen, exposing five child views beside the LinearLayout
 * root. The inflate overloads inflate the layout and pass it to bind. bind collects the children
 * in constructor-argument order and fills every final field in a single constructor call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_nvr_activate_chm_select (the recorder's channels to activate): the title bar, the channel list, Select all and Next.
 */
public final class NvrActivateChmSelectBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView channelRecyclerView;

    @NonNull
    public final LinearLayout selectAllLayout;

    @NonNull
    public final CheckBox selectAllCheckBox;

    @NonNull
    public final TextView nextStepTv;

    /**
     * Stores whatever bind passes in. No argument is checked here.
     */
    private NvrActivateChmSelectBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView channelRecyclerView, @NonNull LinearLayout selectAllLayout, @NonNull CheckBox selectAllCheckBox, @NonNull TextView nextStepTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.channelRecyclerView = channelRecyclerView;
        this.selectAllLayout = selectAllLayout;
        this.selectAllCheckBox = selectAllCheckBox;
        this.nextStepTv = nextStepTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NvrActivateChmSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NvrActivateChmSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. A true attachToParent adds the root afterwards and
        // therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_nvr_activate_chm_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NvrActivateChmSelectBinding bind(@NonNull View rootView) {
        // Each lookup uses View.findViewById, which also matches the root itself and returns null
        // for an absent id. Nothing here checks the results or throws, so a layout lacking one of
        // these ids leaves that field null. The order of the five lookups must stay in step with
        // the constructor's parameters, since the title bar, list, Select-all layout, checkbox and
        // Next view are passed positionally.
        return new NvrActivateChmSelectBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.title_bar),
                rootView.findViewById(R.id.nvr_activate_chm_rv),
                rootView.findViewById(R.id.nvr_activate_chm_select_all_layout),
                rootView.findViewById(R.id.nvr_activate_chm_select_all_cb),
                rootView.findViewById(R.id.nvr_activate_chm_next_tv));
    }
}
