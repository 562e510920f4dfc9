/*
 * Binds the recycler_progress layout, which has a RecyclerView and a ProgressButton under a
 * ConstraintLayout root. inflate builds the layout and passes its root to bind. bind finds the
 * list and then the button, in that order, and builds the binding. If either is not found, it
 * throws and names the first id that was missing.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.button.ProgressButton;

public final class RecyclerProgressBinding implements ViewBinding {
	@NonNull
	public final ConstraintLayout rootView;

	@NonNull
	public final RecyclerView recyclerProgress;

	@NonNull
	public final ProgressButton progressButton;

	public RecyclerProgressBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerProgress,
			@NonNull ProgressButton progressButton) {
		this.rootView = rootView;
		this.recyclerProgress = recyclerProgress;
		this.progressButton = progressButton;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static RecyclerProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The inflater does not attach the view. The root is added to parent only when
		// attachToParent is true, and then parent must not be null.
		View root = inflater.inflate(R.layout.recycler_progress, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static RecyclerProgressBinding bind(@NonNull View rootView) {
		// Stops at the first missing view and reports its id.
		int id;
		missingId:
		{
			id = R.id.recycler_progress_list;
			RecyclerView recyclerProgress = ViewBindings.findChildViewById(rootView, id);
			if (recyclerProgress == null) {
				break missingId;
			}

			// If both views are missing, only the list's id is reported, because its check runs
			// first.
			id = R.id.recycler_progress_button;
			ProgressButton progressButton = ViewBindings.findChildViewById(rootView, id);
			if (progressButton == null) {
				break missingId;
			}

			// rootView must itself be a ConstraintLayout; the cast throws ClassCastException for
			// any other root type.
			return new RecyclerProgressBinding((ConstraintLayout) rootView, recyclerProgress, progressButton);
		}
		// Reached only through a break; getResourceName turns the id left in id into a readable
		// resource name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
