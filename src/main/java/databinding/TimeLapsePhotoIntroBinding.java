/*
 * Resolves the intro layout's title bar, WebView and start button into final fields, so screens
 * can use them without id lookups of their own. inflate creates the tree from
 * time_lapse_photo_intro and passes it to bind. bind resolves the three ids in order and returns
 * an instance only when all three exist; otherwise it throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_photo_intro: the time-lapse intro page's title bar, web page and create-task button.
 */
public final class TimeLapsePhotoIntroBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar topAppBar;

    /**
     * The WebView is only located here. This class sets nothing on it and loads nothing into it.
     */
    @NonNull
    public final WebView webview;

    @NonNull
    public final TextView startTaskBtn;

    private TimeLapsePhotoIntroBinding(@NonNull LinearLayout rootView, @NonNull TitleBar topAppBar, @NonNull WebView webview, @NonNull TextView startTaskBtn) {
        this.rootView = rootView;
        this.topAppBar = topAppBar;
        this.webview = webview;
        this.startTaskBtn = startTaskBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapsePhotoIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapsePhotoIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflate is detached and attaching is done by hand, so the returned root is always
        // the layout's own view. A true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.time_lapse_photo_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapsePhotoIntroBinding bind(@NonNull View rootView) {
        // Tracks the current id, so the exception after a break names the lookup that failed
        // rather than the last id in the list.
        int id;
        missingId: {
            id = R.id.time_lapse_intro_title_bar;
            TitleBar topAppBar = ViewBindings.findChildViewById(rootView, id);
            if (topAppBar == null) {
                break missingId;
            }
            id = R.id.time_lapse_intro_webview;
            WebView webview = ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }
            id = R.id.time_lapse_intro_start_task_btn;
            TextView startTaskBtn = ViewBindings.findChildViewById(rootView, id);
            if (startTaskBtn == null) {
                break missingId;
            }
            // The cast needs a LinearLayout root.
            return new TimeLapsePhotoIntroBinding((LinearLayout) rootView, topAppBar, webview, startTaskBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
