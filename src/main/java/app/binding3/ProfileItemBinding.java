/*
 * Wraps an item view whose root must be a RelativeLayout, exposing nine required descendants:
 * plain Views, a Button, a TPSettingCheckBox, a RoundImageView, a FrameLayout and TextViews.
 * Instances come only from bind or the public constructor, so the caller supplies an already built
 * view. bind finds each descendant in a fixed order and stops with a NullPointerException naming
 * the first absent id. getRoot returns the wrapped RelativeLayout.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;

public final class ProfileItemBinding implements ViewBinding {
			@NonNull
	public final RelativeLayout rootView;

			@NonNull
	public final View itemBackground;

			@NonNull
	public final Button itemButton;

			@NonNull
	public final TPSettingCheckBox itemCheckBox;

			@NonNull
	public final RoundImageView itemAvatar;

			@NonNull
	public final FrameLayout itemAvatarLayout;

			@NonNull
	public final TextView itemTitle;

			@NonNull
	public final View itemDivider;

			@NonNull
	public final TextView itemSubtitle;

			@NonNull
	public final TextView itemDetail;

	@NonNull
	public static ProfileItemBinding bind(@NonNull View rootView) {
		// Set before every lookup, so when a break occurs it names the failed one. If itemAvatar
		// and itemDetail are both absent, only itemAvatar is reported, because bind stops at the
		// first failure.
		int id;
		missingId: {
			id = R.id.itemBackground;
			// itemBackground and itemDivider stay plain Views, so no cast applies and any view
			// type with these ids is accepted.
			View itemBackground = ViewBindings.findChildViewById(rootView, id);
			if (itemBackground == null) {
				break missingId;
			}

			id = R.id.itemButton;
			Button itemButton = (Button) ViewBindings.findChildViewById(rootView, id);
			if (itemButton == null) {
				break missingId;
			}

			id = R.id.itemCheckBox;
			// Throws ClassCastException if the view under this id is not a TPSettingCheckBox.
			TPSettingCheckBox itemCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);
			if (itemCheckBox == null) {
				break missingId;
			}

			id = R.id.itemAvatar;
			RoundImageView itemAvatar = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
			if (itemAvatar == null) {
				break missingId;
			}

			id = R.id.itemAvatarLayout;
			FrameLayout itemAvatarLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
			if (itemAvatarLayout == null) {
				break missingId;
			}

			id = R.id.itemTitle;
			TextView itemTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (itemTitle == null) {
				break missingId;
			}

			id = R.id.itemDivider;
			View itemDivider = ViewBindings.findChildViewById(rootView, id);
			if (itemDivider == null) {
				break missingId;
			}

			id = R.id.itemSubtitle;
			TextView itemSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (itemSubtitle == null) {
				break missingId;
			}

			id = R.id.itemDetail;
			TextView itemDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (itemDetail == null) {
				break missingId;
			}

			// The root cast throws ClassCastException unless the given view is a RelativeLayout.
			return new ProfileItemBinding((RelativeLayout) rootView, itemBackground, itemButton, itemCheckBox,
					itemAvatar, itemAvatarLayout, itemTitle, itemDivider, itemSubtitle, itemDetail);
		}
		// getResourceName converts the id into its full package:type/entry name for the exception
		// message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}


	/**
	 * Stores the ten references as given, with no null checks, because the annotations are not
	 * enforced at run time.
	 */
	public ProfileItemBinding(@NonNull RelativeLayout rootView, @NonNull View itemBackground,
			@NonNull Button itemButton, @NonNull TPSettingCheckBox itemCheckBox,
			@NonNull RoundImageView itemAvatar, @NonNull FrameLayout itemAvatarLayout,
			@NonNull TextView itemTitle, @NonNull View itemDivider, @NonNull TextView itemSubtitle,
			@NonNull TextView itemDetail) {
		this.rootView = rootView;
		this.itemBackground = itemBackground;
		this.itemButton = itemButton;
		this.itemCheckBox = itemCheckBox;
		this.itemAvatar = itemAvatar;
		this.itemAvatarLayout = itemAvatarLayout;
		this.itemTitle = itemTitle;
		this.itemDivider = itemDivider;
		this.itemSubtitle = itemSubtitle;
		this.itemDetail = itemDetail;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

}
