/*
 * Binds the volume_control layout under a ConstraintLayout root. It gives fields for two
 * TextViews, two ImageViews, a LinearLayout and a VolumeSeekBar. inflate creates
 * R.layout.volume_control and defers to bind. bind resolves the six ids in field order and passes
 * those views, together with the cast root, to the constructor. A missing view stops bind with a
 * NullPointerException that names its id, so no binding ever exists with unset fields.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;

public final class VolumeControlBinding implements ViewBinding {
	@NonNull
	public final ConstraintLayout rootView;

	@NonNull
	public final TextView titleView;

	@NonNull
	public final TextView valueView;

	@NonNull
	public final ImageView leftIcon;

	@NonNull
	public final ImageView rightIcon;

	@NonNull
	public final LinearLayout container;

	@NonNull
	public final VolumeSeekBar seekBar;

	/**
	 * Stores the references without checks. titleView and valueView share a type, as do leftIcon
	 * and rightIcon, so the argument order in bind must match this parameter order.
	 */
	public VolumeControlBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
			@NonNull TextView valueView, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
			@NonNull LinearLayout container, @NonNull VolumeSeekBar seekBar) {
		this.rootView = rootView;
		this.titleView = titleView;
		this.valueView = valueView;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.container = container;
		this.seekBar = seekBar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static VolumeControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflates without attaching, then adds the root to parent only when attachToParent is
		// true; that case requires a non-null parent.
		View root = inflater.inflate(R.layout.volume_control, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static VolumeControlBinding bind(@NonNull View rootView) {
		// Stops at the first missing view and reports its id.
		int id;
		missingId:
		{
			// id is set before each lookup, so a break leaves it holding the id that failed.
			id = R.id.volume_control_title;
			TextView titleView = ViewBindings.findChildViewById(rootView, id);
			if (titleView == null) {
				break missingId;
			}

			id = R.id.volume_control_value;
			TextView valueView = ViewBindings.findChildViewById(rootView, id);
			if (valueView == null) {
				break missingId;
			}

			id = R.id.volume_control_left_icon;
			ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
			if (leftIcon == null) {
				break missingId;
			}

			id = R.id.volume_control_right_icon;
			ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
			if (rightIcon == null) {
				break missingId;
			}

			id = R.id.volume_control_container;
			LinearLayout container = ViewBindings.findChildViewById(rootView, id);
			if (container == null) {
				break missingId;
			}

			id = R.id.volume_control_seek_bar;
			VolumeSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
			if (seekBar == null) {
				break missingId;
			}

			// The root is cast, so a root view that is not a ConstraintLayout throws
			// ClassCastException here.
			return new VolumeControlBinding((ConstraintLayout) rootView, titleView, valueView, leftIcon, rightIcon,
					container, seekBar);
		}
		// Reached only by a break. For example, a layout that lacks the seek bar passes the first
		// five checks and reports R.id.volume_control_seek_bar.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
