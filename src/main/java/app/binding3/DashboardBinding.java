/*
 * Binds the dashboard layout's views to typed final fields so callers can reach them without their
 * own lookups. Either inflate overload builds R.layout.dashboard and passes its root to bind. bind
 * looks up eleven required descendants in a fixed order, casts each one and hands them all to the
 * constructor. If a lookup returns null, bind stops at that view and throws a NullPointerException
 * naming its resource, so an instance built by bind never holds a null field.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.view.TitleBar;

public final class DashboardBinding implements ViewBinding {
			@NonNull
	public final ConstraintLayout rootView;

			@NonNull
	public final ImageView firstImage;

			@NonNull
	public final TextView firstTitleText;

			@NonNull
	public final TextView firstContentText;

			@NonNull
	public final ImageView secondImage;

			@NonNull
	public final TextView secondTitleText;

			@NonNull
	public final TextView secondContentText;

			@NonNull
	public final ConstraintLayout firstEntryLayout;

			@NonNull
	public final TextView firstEntryText;

			@NonNull
	public final ConstraintLayout secondEntryLayout;

			@NonNull
	public final ConstraintLayout thirdEntryLayout;

			@NonNull
	public final TitleBar dashboardTitleBar;

	@NonNull
	public static DashboardBinding bind(@NonNull View rootView) {
		// id is assigned just before each lookup, so after a break it still holds the id of the
		// view that was not found.
		int id;
		// Each failed lookup leaves through one break to the shared error path, and the return is
		// the block's only normal exit. For example, if R.id.secondImage is absent, the first
		// three lookups succeed, id becomes R.id.secondImage, and the message names that id.
		missingId: {
			id = R.id.firstImage;
			// If a view with this id exists but is not an ImageView, the cast throws
			// ClassCastException rather than the NullPointerException below.
			ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (firstImage == null) {
				break missingId;
			}

			id = R.id.firstTitleText;
			TextView firstTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (firstTitleText == null) {
				break missingId;
			}

			id = R.id.firstContentText;
			TextView firstContentText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (firstContentText == null) {
				break missingId;
			}

			id = R.id.secondImage;
			ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (secondImage == null) {
				break missingId;
			}

			id = R.id.secondTitleText;
			TextView secondTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (secondTitleText == null) {
				break missingId;
			}

			id = R.id.secondContentText;
			TextView secondContentText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (secondContentText == null) {
				break missingId;
			}

			id = R.id.firstEntryLayout;
			ConstraintLayout firstEntryLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (firstEntryLayout == null) {
				break missingId;
			}

			id = R.id.firstEntryText;
			TextView firstEntryText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (firstEntryText == null) {
				break missingId;
			}

			id = R.id.secondEntryLayout;
			ConstraintLayout secondEntryLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (secondEntryLayout == null) {
				break missingId;
			}

			id = R.id.thirdEntryLayout;
			ConstraintLayout thirdEntryLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (thirdEntryLayout == null) {
				break missingId;
			}

			id = R.id.dashboardTitleBar;
			TitleBar dashboardTitleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
			if (dashboardTitleBar == null) {
				break missingId;
			}

			// The root cast needs the layout's top view to be a ConstraintLayout; any other root
			// type fails here, after every lookup has passed.
			return new DashboardBinding((ConstraintLayout) rootView, firstImage, firstTitleText,
					firstContentText, secondImage, secondTitleText, secondContentText, firstEntryLayout,
					firstEntryText, secondEntryLayout, thirdEntryLayout, dashboardTitleBar);
		}
		// getResourceName turns the numeric id into its package:type/entry name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false makes the inflater use parent only to build layout parameters; attaching,
		// when asked, is done by the addView step.
		View root = inflater.inflate(R.layout.dashboard, parent, false);
		// parent is dereferenced directly here, so it must be non-null whenever attachToParent is
		// true.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public DashboardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
			@NonNull TextView firstTitleText, @NonNull TextView firstContentText,
			@NonNull ImageView secondImage, @NonNull TextView secondTitleText,
			@NonNull TextView secondContentText, @NonNull ConstraintLayout firstEntryLayout,
			@NonNull TextView firstEntryText, @NonNull ConstraintLayout secondEntryLayout,
			@NonNull ConstraintLayout thirdEntryLayout, @NonNull TitleBar dashboardTitleBar) {
		this.rootView = rootView;
		this.firstImage = firstImage;
		this.firstTitleText = firstTitleText;
		this.firstContentText = firstContentText;
		this.secondImage = secondImage;
		this.secondTitleText = secondTitleText;
		this.secondContentText = secondContentText;
		this.firstEntryLayout = firstEntryLayout;
		this.firstEntryText = firstEntryText;
		this.secondEntryLayout = secondEntryLayout;
		this.thirdEntryLayout = thirdEntryLayout;
		this.dashboardTitleBar = dashboardTitleBar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
