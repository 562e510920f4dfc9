/*
 * Binds the settings detail layout, whose root must be a ConstraintLayout, to 28 typed members: 27
 * views and one nested FooterItemBinding. Either inflate overload builds R.layout.settings_detail
 * and passes the root to bind. bind looks up each member in a fixed order and hands the complete
 * set to the constructor. A lookup that finds nothing stops bind with a NullPointerException
 * carrying that view's resource name. Any exception from FooterItemBinding.bind passes through
 * unchanged. Callers reach the views through the public final fields, and getRoot returns the
 * root.
 */
package app.binding3;

import com.melsaro.ipc.R;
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


import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

public final class SettingsDetailBinding implements ViewBinding {
			@NonNull
	public final ConstraintLayout rootView;

			@NonNull
	public final SettingItemView headerSettingItem;

			/**
			 * Each of the three options is bound as an icon, a LinearLayout and a text in separate
			 * fields, and bind looks them up in that order for the first, second and third options
			 * in turn.
			 */
			@NonNull
	public final ImageView firstOptionIcon;

			@NonNull
	public final LinearLayout firstOptionLayout;

			@NonNull
	public final TextView firstOptionText;

			@NonNull
	public final ImageView secondOptionIcon;

			@NonNull
	public final LinearLayout secondOptionLayout;

			@NonNull
	public final TextView secondOptionText;

			@NonNull
	public final ImageView thirdOptionIcon;

			@NonNull
	public final LinearLayout thirdOptionLayout;

			@NonNull
	public final TextView thirdOptionText;

			@NonNull
	public final TextView descriptionText;

			@NonNull
	public final LinearLayout contentLayout;

			@NonNull
	public final SettingItemView detailSettingItem;

			@NonNull
	public final LinearLayout detailLayout;

			/**
			 * This is not a view but a nested binding for an included layout, built from the view
			 * found under R.id.footerItem.
			 */
			@NonNull
	public final FooterItemBinding footerItem;

			@NonNull
	public final ImageView statusIcon;

			@NonNull
	public final RoundProgressBar progressBar;

			@NonNull
	public final SettingItemView progressSettingItem;

			@NonNull
	public final TextView progressText;

			@NonNull
	public final LinearLayout progressLayout;

			@NonNull
	public final TextView progressHintText;

			@NonNull
	public final SettingItemView extraSettingItem;

			/**
			 * Typed as plain View, so bind applies no cast and accepts any view under
			 * R.id.extraDivider.
			 */
			@NonNull
	public final View extraDivider;

			@NonNull
	public final SettingItemView optionSettingItem;

			@NonNull
	public final LinearLayout optionLayout;

			@NonNull
	public final SettingItemView moreSettingItem;

			@NonNull
	public final LinearLayout moreLayout;

			@NonNull
	public final TitleBar settingsTitleBar;

	@NonNull
	public static SettingsDetailBinding bind(@NonNull View rootView) {
		// Assigned before each lookup, so a break leaves it naming the view that failed. If
		// firstOptionLayout and progressText are both absent, only firstOptionLayout is reported,
		// since bind stops at the first failure. progressText surfaces only once that first view
		// is present.
		int id;
		// A single break from any null check jumps to the shared error path below; the block's
		// only normal exit is the return.
		missingId: {
			id = R.id.headerSettingItem;
			// If a view with this id exists but is not a SettingItemView, the cast throws
			// ClassCastException instead of the NullPointerException below.
			SettingItemView headerSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
			if (headerSettingItem == null) {
				break missingId;
			}

			id = R.id.firstOptionIcon;
			ImageView firstOptionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (firstOptionIcon == null) {
				break missingId;
			}

			id = R.id.firstOptionLayout;
			LinearLayout firstOptionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (firstOptionLayout == null) {
				break missingId;
			}

			id = R.id.firstOptionText;
			TextView firstOptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (firstOptionText == null) {
				break missingId;
			}

			id = R.id.secondOptionIcon;
			ImageView secondOptionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (secondOptionIcon == null) {
				break missingId;
			}

			id = R.id.secondOptionLayout;
			LinearLayout secondOptionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (secondOptionLayout == null) {
				break missingId;
			}

			id = R.id.secondOptionText;
			TextView secondOptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (secondOptionText == null) {
				break missingId;
			}

			id = R.id.thirdOptionIcon;
			ImageView thirdOptionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (thirdOptionIcon == null) {
				break missingId;
			}

			id = R.id.thirdOptionLayout;
			LinearLayout thirdOptionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (thirdOptionLayout == null) {
				break missingId;
			}

			id = R.id.thirdOptionText;
			TextView thirdOptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (thirdOptionText == null) {
				break missingId;
			}

			id = R.id.descriptionText;
			TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (descriptionText == null) {
				break missingId;
			}

			id = R.id.contentLayout;
			LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (contentLayout == null) {
				break missingId;
			}

			id = R.id.detailSettingItem;
			SettingItemView detailSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
			if (detailSettingItem == null) {
				break missingId;
			}

			id = R.id.detailLayout;
			LinearLayout detailLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (detailLayout == null) {
				break missingId;
			}

			id = R.id.footerItem;
			// The included root is fetched untyped. The null check covers only its presence, and
			// its contents are left to FooterItemBinding.bind on the next line.
			View footerItemView = ViewBindings.findChildViewById(rootView, id);
			if (footerItemView == null) {
				break missingId;
			}
			// The nested bind runs before statusIcon and the later views are looked up. If it
			// throws, the later lookups never run, and the exception leaves this method without
			// going through the message path below.
			FooterItemBinding footerItemBinding = FooterItemBinding.bind(footerItemView);

			id = R.id.statusIcon;
			ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (statusIcon == null) {
				break missingId;
			}

			id = R.id.progressBar;
			// Throws ClassCastException if the view under this id is not a RoundProgressBar.
			RoundProgressBar progressBar = (RoundProgressBar) ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			id = R.id.progressSettingItem;
			SettingItemView progressSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
			if (progressSettingItem == null) {
				break missingId;
			}

			id = R.id.progressText;
			TextView progressText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (progressText == null) {
				break missingId;
			}

			id = R.id.progressLayout;
			LinearLayout progressLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (progressLayout == null) {
				break missingId;
			}

			id = R.id.progressHintText;
			TextView progressHintText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (progressHintText == null) {
				break missingId;
			}

			id = R.id.extraSettingItem;
			SettingItemView extraSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
			if (extraSettingItem == null) {
				break missingId;
			}

			id = R.id.extraDivider;
			View extraDivider = ViewBindings.findChildViewById(rootView, id);
			if (extraDivider == null) {
				break missingId;
			}

			id = R.id.optionSettingItem;
			SettingItemView optionSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
			if (optionSettingItem == null) {
				break missingId;
			}

			id = R.id.optionLayout;
			LinearLayout optionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (optionLayout == null) {
				break missingId;
			}

			id = R.id.moreSettingItem;
			SettingItemView moreSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
			if (moreSettingItem == null) {
				break missingId;
			}

			id = R.id.moreLayout;
			LinearLayout moreLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (moreLayout == null) {
				break missingId;
			}

			id = R.id.settingsTitleBar;
			TitleBar settingsTitleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
			if (settingsTitleBar == null) {
				break missingId;
			}

			// Arguments must follow the constructor's parameter order exactly. SettingItemView,
			// LinearLayout, ImageView and TextView each appear several times, so swapping two
			// arguments of the same type would still compile but would wire fields to the wrong
			// views. The root cast also requires a ConstraintLayout.
			return new SettingsDetailBinding((ConstraintLayout) rootView, headerSettingItem, firstOptionIcon,
					firstOptionLayout, firstOptionText, secondOptionIcon, secondOptionLayout, secondOptionText,
					thirdOptionIcon, thirdOptionLayout, thirdOptionText, descriptionText, contentLayout,
					detailSettingItem, detailLayout, footerItemBinding, statusIcon, progressBar,
					progressSettingItem, progressText, progressLayout, progressHintText, extraSettingItem,
					extraDivider, optionSettingItem, optionLayout, moreSettingItem, moreLayout, settingsTitleBar);
		}
		// getResourceName turns the numeric id into its package:type/entry name, so the message
		// names the first view that was not found.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static SettingsDetailBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the root gets no layout parameters from a container and is
		// not attached anywhere.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static SettingsDetailBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// false keeps the inflater from attaching; parent is used only for layout parameters, and
		// attaching happens in the step below when requested.
		View root = inflater.inflate(R.layout.settings_detail, parent, false);
		// parent must be non-null whenever attachToParent is true, since addView is called on it
		// directly.
		if (attachToParent) {
			parent.addView(root);
		}
		// Binding runs after any attach, so a missing view throws while the root is already added
		// to parent.
		return bind(root);
	}

	public SettingsDetailBinding(@NonNull ConstraintLayout rootView, @NonNull SettingItemView headerSettingItem,
			@NonNull ImageView firstOptionIcon, @NonNull LinearLayout firstOptionLayout,
			@NonNull TextView firstOptionText, @NonNull ImageView secondOptionIcon,
			@NonNull LinearLayout secondOptionLayout, @NonNull TextView secondOptionText,
			@NonNull ImageView thirdOptionIcon, @NonNull LinearLayout thirdOptionLayout,
			@NonNull TextView thirdOptionText, @NonNull TextView descriptionText,
			@NonNull LinearLayout contentLayout, @NonNull SettingItemView detailSettingItem,
			@NonNull LinearLayout detailLayout, @NonNull FooterItemBinding footerItem,
			@NonNull ImageView statusIcon, @NonNull RoundProgressBar progressBar,
			@NonNull SettingItemView progressSettingItem, @NonNull TextView progressText,
			@NonNull LinearLayout progressLayout, @NonNull TextView progressHintText,
			@NonNull SettingItemView extraSettingItem, @NonNull View extraDivider,
			@NonNull SettingItemView optionSettingItem, @NonNull LinearLayout optionLayout,
			@NonNull SettingItemView moreSettingItem, @NonNull LinearLayout moreLayout,
			@NonNull TitleBar settingsTitleBar) {
		this.rootView = rootView;
		this.headerSettingItem = headerSettingItem;
		this.firstOptionIcon = firstOptionIcon;
		this.firstOptionLayout = firstOptionLayout;
		this.firstOptionText = firstOptionText;
		this.secondOptionIcon = secondOptionIcon;
		this.secondOptionLayout = secondOptionLayout;
		this.secondOptionText = secondOptionText;
		this.thirdOptionIcon = thirdOptionIcon;
		this.thirdOptionLayout = thirdOptionLayout;
		this.thirdOptionText = thirdOptionText;
		this.descriptionText = descriptionText;
		this.contentLayout = contentLayout;
		this.detailSettingItem = detailSettingItem;
		this.detailLayout = detailLayout;
		this.footerItem = footerItem;
		this.statusIcon = statusIcon;
		this.progressBar = progressBar;
		this.progressSettingItem = progressSettingItem;
		this.progressText = progressText;
		this.progressLayout = progressLayout;
		this.progressHintText = progressHintText;
		this.extraSettingItem = extraSettingItem;
		this.extraDivider = extraDivider;
		this.optionSettingItem = optionSettingItem;
		this.optionLayout = optionLayout;
		this.moreSettingItem = moreSettingItem;
		this.moreLayout = moreLayout;
		this.settingsTitleBar = settingsTitleBar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
