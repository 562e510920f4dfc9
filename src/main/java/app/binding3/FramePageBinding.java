/*
 * Binds a page layout with a ConstraintLayout root, a FrameLayout container and a TitleBar.
 * inflate builds R.layout.frame_page and calls bind, which finds fragmentContainer and then
 * titleBar, and throws a NullPointerException naming the first one that is absent.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.view.TitleBar;

public final class FramePageBinding implements ViewBinding {
			@NonNull
	public final ConstraintLayout rootView;

			@NonNull
	public final FrameLayout fragmentContainer;

			@NonNull
	public final TitleBar titleBar;

	@NonNull
	public static FramePageBinding bind(@NonNull View rootView) {
		// Lookup order decides which id is reported: if both views are missing, the message names
		// fragmentContainer because its check runs first.
		int id;
		missingId: {
			id = R.id.fragmentContainer;
			FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
			if (fragmentContainer == null) {
				break missingId;
			}

			id = R.id.titleBar;
			TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
			if (titleBar == null) {
				break missingId;
			}

			// Throws ClassCastException if the root is not a ConstraintLayout.
			return new FramePageBinding((ConstraintLayout) rootView, fragmentContainer, titleBar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static FramePageBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FramePageBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.frame_page, parent, false);
		// parent must be non-null when attachToParent is true, because addView is called on it
		// directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public FramePageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout fragmentContainer,
			@NonNull TitleBar titleBar) {
		this.rootView = rootView;
		this.fragmentContainer = fragmentContainer;
		this.titleBar = titleBar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
