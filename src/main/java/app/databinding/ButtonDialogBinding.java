/*
 * Wraps a dialog layout whose root is a RelativeLayout, holding its message text, OK button and
 * close image as final fields. bind looks up each child by id in that order and either returns a
 * filled holder or throws a NullPointerException naming the first id it could not find. No inflate
 * method is offered, so callers inflate the layout themselves and pass its root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

public final class ButtonDialogBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView message;
    @NonNull
    public final Button okButton;
    @NonNull
    public final ImageView closeViewBtn;

    public ButtonDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView message,
            @NonNull Button okButton,
            @NonNull ImageView closeViewBtn
    ) {
        this.rootView = rootView;
        this.message = message;
        this.okButton = okButton;
        this.closeViewBtn = closeViewBtn;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonDialogBinding bind(@NonNull View view) {
        // id is overwritten just before each lookup, so when a break leaves the block it still
        // holds the id of the view that was not found.
        int id = IdRes.button_dialog_message;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView == null) {
                break missingId;
            }

            id = IdRes.button_dialog_ok_button;
            Button button = (Button) ViewBindings.findChildViewById(view, id);
            if (button == null) {
                break missingId;
            }

            id = IdRes.button_dialog_close_btn;
            ImageView imgClose = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imgClose == null) {
                break missingId;
            }

            // The root itself is cast rather than looked up; a root of another type throws
            // ClassCastException here, after all three children were found.
            return new ButtonDialogBinding((RelativeLayout) view, textView, button, imgClose);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
