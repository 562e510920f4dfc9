/*
 * Binds the list page layout's six required views, among them a RecyclerView, a Button and a
 * TitleBar, to typed fields under a ConstraintLayout root. Either inflate overload builds
 * R.layout.list_page and passes the root to bind. bind finds the views in a fixed order and builds
 * the binding only if all six are present. Otherwise it stops at the first gap with a
 * NullPointerException carrying that view's resource name.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.view.TitleBar;

public final class ListPageBinding implements ViewBinding {
			@NonNull
	public final ConstraintLayout rootView;

			@NonNull
	public final ConstraintLayout listContainer;

			@NonNull
	public final TextView emptyText;

			@NonNull
	public final RecyclerView recyclerView;

			@NonNull
	public final LinearLayout bottomLayout;

			@NonNull
	public final Button confirmButton;

			@NonNull
	public final TitleBar titleBar;

	@NonNull
	public static ListPageBinding bind(@NonNull View rootView) {
		// Holds the id of the latest lookup. For example, if only confirmButton is missing, the
		// first four lookups succeed, id becomes R.id.confirmButton, and the message ends with
		// that resource name.
		int id;
		missingId: {
			id = R.id.listContainer;
			ConstraintLayout listContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (listContainer == null) {
				break missingId;
			}

			id = R.id.emptyText;
			TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (emptyText == null) {
				break missingId;
			}

			id = R.id.recyclerView;
			// A view under this id of some other type makes the cast throw ClassCastException, not
			// the NullPointerException below.
			RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = R.id.bottomLayout;
			LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (bottomLayout == null) {
				break missingId;
			}

			id = R.id.confirmButton;
			Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
			if (confirmButton == null) {
				break missingId;
			}

			id = R.id.titleBar;
			TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
			if (titleBar == null) {
				break missingId;
			}

			// The root must be a ConstraintLayout, or this cast throws after all lookups have
			// passed.
			return new ListPageBinding((ConstraintLayout) rootView, listContainer, emptyText, recyclerView,
					bottomLayout, confirmButton, titleBar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static ListPageBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false lets parent supply layout parameters without attaching the root; attaching
		// is done separately below.
		View root = inflater.inflate(R.layout.list_page, parent, false);
		// parent must be non-null whenever attachToParent is true, since addView is called on it
		// without a check.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public ListPageBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout listContainer,
			@NonNull TextView emptyText, @NonNull RecyclerView recyclerView, @NonNull LinearLayout bottomLayout,
			@NonNull Button confirmButton, @NonNull TitleBar titleBar) {
		this.rootView = rootView;
		this.listContainer = listContainer;
		this.emptyText = emptyText;
		this.recyclerView = recyclerView;
		this.bottomLayout = bottomLayout;
		this.confirmButton = confirmButton;
		this.titleBar = titleBar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
