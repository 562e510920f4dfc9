package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import com.melsaro.ipc.R;

/**
 * References to the views of face_list_add_from_history (the faces picked from the visit history):
 * its title bar, the grid, the selected count and the confirm and cancel buttons. The root is a
 * RelativeLayout.
 */
public final class TitleRecyclerBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TitleBar listAddTitle;

    public final RecyclerView listRecyclerview;

    public final TextView listAddCountText;

    public final TextView listAddConfirmBtn;

    public final TextView listAddCancelBtn;

    public TitleRecyclerBinding(RelativeLayout rootView, TitleBar listAddTitle,
            RecyclerView listRecyclerview, TextView listAddCountText,
            TextView listAddConfirmBtn, TextView listAddCancelBtn) {
        this.rootView = rootView;
        this.listAddTitle = listAddTitle;
        this.listRecyclerview = listRecyclerview;
        this.listAddCountText = listAddCountText;
        this.listAddConfirmBtn = listAddConfirmBtn;
        this.listAddCancelBtn = listAddCancelBtn;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment.
     */
    public static TitleRecyclerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TitleRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached and attached at most once by addView; a null parent with
        // attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.face_list_add_from_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TitleRecyclerBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            id = R.id.list_add_title;
            TitleBar listAddTitle = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (listAddTitle == null) {
                break missingId;
            }

            id = R.id.list_recyclerview;
            RecyclerView listRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listRecyclerview == null) {
                break missingId;
            }

            id = R.id.list_add_count_text;
            TextView listAddCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (listAddCountText == null) {
                break missingId;
            }

            id = R.id.list_add_confirm_btn;
            TextView listAddConfirmBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (listAddConfirmBtn == null) {
                break missingId;
            }

            id = R.id.list_add_cancel_btn;
            TextView listAddCancelBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (listAddCancelBtn == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws ClassCastException.
            return new TitleRecyclerBinding((RelativeLayout) rootView, listAddTitle,
                    listRecyclerview, listAddCountText, listAddConfirmBtn, listAddCancelBtn);
        }
        // Only the first missing id in lookup order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
