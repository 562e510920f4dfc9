/*
 * Holds typed references to the views of the comment_dialog layout: a LinearLayout root and seven
 * views found beneath it, so callers need no lookups of their own. Both inflate overloads build
 * the view tree and pass its root to bind. bind finds each required child by id and builds the
 * binding only once every one is present; otherwise it throws, naming the first absent id. The
 * references are fixed at construction, and the binding keeps no other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;

/**
 * Binding for the comment sheet: the comment list with its empty, error and loading states, the input bar and the close button.
 */
public final class CommentDialogBinding implements ViewBinding {
    /**
     * Root of the inflated tree. It is private, so callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final RecyclerView commentBottomDialogRlv;

    @NonNull
    public final TextView commentBottomDialogNullTv;

    @NonNull
    public final FrameLayout commentBottomDialogErrFl;

    /**
     * Typed as TPLoadingView, so the view found under comment_bottom_dialog_loading_iv must be of
     * that class, or bind fails with a ClassCastException.
     */
    @NonNull
    public final TPLoadingView commentBottomDialogLoadingIv;

    @NonNull
    public final FrameLayout commentBottomDialogInputFl;

    @NonNull
    public final TextView inputView;

    /**
     * Private, so instances come only from bind, which passes views it has already found to be
     * non-null.
     */
    private CommentDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull RecyclerView commentBottomDialogRlv, @NonNull TextView commentBottomDialogNullTv, @NonNull FrameLayout commentBottomDialogErrFl, @NonNull TPLoadingView commentBottomDialogLoadingIv, @NonNull FrameLayout commentBottomDialogInputFl, @NonNull TextView inputView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.commentBottomDialogRlv = commentBottomDialogRlv;
        this.commentBottomDialogNullTv = commentBottomDialogNullTv;
        this.commentBottomDialogErrFl = commentBottomDialogErrFl;
        this.commentBottomDialogLoadingIv = commentBottomDialogLoadingIv;
        this.commentBottomDialogInputFl = commentBottomDialogInputFl;
        this.inputView = inputView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_* attributes get no parent to resolve against,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag given to the inflater is always false. A given parent only supplies
        // layout params, and attaching is done by hand below so that root stays the inflated view
        // rather than the parent. With attachToParent true, a null parent makes addView throw.
        View root = inflater.inflate(R.layout.comment_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the id just
        // tried, so the code after the block reports exactly the first missing view in this order.
        // On success the method returns from inside the block, so falling out of it only ever
        // means a miss.
        missingId:
        {
            id = R.id.close_button;
            // findChildViewById searches the descendants of rootView and returns null when none
            // has this id. The inferred ImageView type means a view of another class under this id
            // fails with a cast error here.
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.comment_bottom_dialog_rlv;
            RecyclerView commentBottomDialogRlv = ViewBindings.findChildViewById(rootView, id);
            if (commentBottomDialogRlv == null) {
                break missingId;
            }

            id = R.id.comment_bottom_dialog_null_tv;
            TextView commentBottomDialogNullTv = ViewBindings.findChildViewById(rootView, id);
            if (commentBottomDialogNullTv == null) {
                break missingId;
            }

            id = R.id.comment_bottom_dialog_err_fl;
            FrameLayout commentBottomDialogErrFl = ViewBindings.findChildViewById(rootView, id);
            if (commentBottomDialogErrFl == null) {
                break missingId;
            }

            id = R.id.comment_bottom_dialog_loading_iv;
            TPLoadingView commentBottomDialogLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (commentBottomDialogLoadingIv == null) {
                break missingId;
            }

            id = R.id.comment_bottom_dialog_input_fl;
            FrameLayout commentBottomDialogInputFl = ViewBindings.findChildViewById(rootView, id);
            if (commentBottomDialogInputFl == null) {
                break missingId;
            }

            id = R.id.input_view;
            TextView inputView = ViewBindings.findChildViewById(rootView, id);
            if (inputView == null) {
                break missingId;
            }

            // The root cast throws a ClassCastException if bind is given a view that is not a
            // LinearLayout, even when every child was found.
            return new CommentDialogBinding((LinearLayout) rootView, closeButton, commentBottomDialogRlv, commentBottomDialogNullTv, commentBottomDialogErrFl, commentBottomDialogLoadingIv, commentBottomDialogInputFl, inputView);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message,
        // so a missing input view ends the message with :id/input_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
