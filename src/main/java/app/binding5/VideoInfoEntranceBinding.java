/*
 * Inflates video_info_entrance and binds its three SettingItemView rows to final fields. bind
 * looks them up in the order main, sub, third and throws at the first one missing, using missingId
 * to build a NullPointerException that names the absent id; inflate always ends in bind, so it
 * shares that failure.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for video_info_entrance: the main, sub and third stream items.
 */
public final class VideoInfoEntranceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView mainStreamItem;

    @NonNull
    public final SettingItemView subStreamItem;

    @NonNull
    public final SettingItemView thirdStreamItem;

    public VideoInfoEntranceBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView mainStreamItem,
            @NonNull SettingItemView subStreamItem,
            @NonNull SettingItemView thirdStreamItem
    ) {
        this.rootView = rootView;
        this.mainStreamItem = mainStreamItem;
        this.subStreamItem = subStreamItem;
        this.thirdStreamItem = thirdStreamItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoInfoEntranceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoInfoEntranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the parent only supplies layout params; addView
        // attaches it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.video_info_entrance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoInfoEntranceBinding bind(@NonNull View rootView) {
        // findChildViewById searches below the root and returns null when the id is absent.
        SettingItemView mainStreamItem = ViewBindings.findChildViewById(rootView, R.id.main_stream_item);
        if (mainStreamItem == null) {
            // Throwing here skips the later lookups, so if sub and third are also missing only the
            // main id is reported.
            throw missingId(rootView, R.id.main_stream_item);
        }
        SettingItemView subStreamItem = ViewBindings.findChildViewById(rootView, R.id.sub_stream_item);
        if (subStreamItem == null) {
            throw missingId(rootView, R.id.sub_stream_item);
        }
        SettingItemView thirdStreamItem = ViewBindings.findChildViewById(rootView, R.id.third_stream_item);
        if (thirdStreamItem == null) {
            throw missingId(rootView, R.id.third_stream_item);
        }
        // All three rows are present; the root cast throws ClassCastException for a root that is
        // not a LinearLayout.
        return new VideoInfoEntranceBinding((LinearLayout) rootView, mainStreamItem, subStreamItem, thirdStreamItem);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
