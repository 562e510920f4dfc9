/*
 * Inflates or wraps the title_text layout and holds its four text views and its title bar, under a
 * LinearLayout root, as final fields. inflate always routes through bind. bind resolves every
 * child with ViewBindings.findChildViewById and throws at the first id it cannot find, so a
 * binding that bind returns has all five child fields set.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * {@code R.layout.title_text} 对应的 ViewBinding。
 */
public final class TitleTextBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView valueText;
    public final TextView actionText;
    public final TitleBar titleBar;

    public TitleTextBinding(LinearLayout rootLayout,
                            TextView titleText,
                            TextView subtitleText,
                            TextView valueText,
                            TextView actionText,
                            TitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.actionText = actionText;
        this.titleBar = titleBar;
    }

    public static TitleTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated without attaching, so the parent only provides layout params. It is
     * then added manually when attachToParent is true, which needs a non-null parent.
     */
    public static TitleTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.title_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TitleTextBinding bind(View view) {
        // The id is assigned inline in each lookup so missingView reports the lookup that just
        // failed. For example, a missing title_text_value gives a message naming that resource,
        // after title and subtitle have already resolved.
        int id;

        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id = R.id.title_text_title);
        if (titleText == null) {
            throw missingView(view, id);
        }
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id = R.id.title_text_subtitle);
        if (subtitleText == null) {
            throw missingView(view, id);
        }
        TextView valueText = (TextView) ViewBindings.findChildViewById(view, id = R.id.title_text_value);
        if (valueText == null) {
            throw missingView(view, id);
        }
        TextView actionText = (TextView) ViewBindings.findChildViewById(view, id = R.id.title_text_action);
        if (actionText == null) {
            throw missingView(view, id);
        }
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id = R.id.title_text_title_bar);
        if (titleBar == null) {
            throw missingView(view, id);
        }

        // The cast comes last, so a root that is not a LinearLayout throws ClassCastException only
        // after all five children were found.
        return new TitleTextBinding((LinearLayout) view, titleText, subtitleText, valueText, actionText, titleBar);
    }

    /**
     * Returned rather than thrown, so the call sites read throw missingView(...). The name comes
     * from getResourceName, which throws Resources.NotFoundException for unknown ids.
     */
    private static NullPointerException missingView(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
