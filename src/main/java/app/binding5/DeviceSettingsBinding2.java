/*
 * Gives typed, final fields for the child views of the device settings layout, so callers can
 * reach them without looking each one up. inflate builds the layout from Layouts.device_settings
 * and passes its root to bind. bind can also be called on a root inflated elsewhere. It resolves
 * 55 child ids, each taken from res.Ids, in one fixed order, and only when all are found does it
 * run the constructor. getRoot returns the same LinearLayout that bind received. If any id has no
 * matching descendant, no binding is built and bind throws a NullPointerException that names that
 * id's resource.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Ids;
import res.Layouts;

import com.jaltatia.tpdevicesettingimplmodule.ui.SettingChannelTabSelectView;
import com.jaltatia.uifoundation.view.SettingItemView;

/**
 * A binding stays tied to the view tree it was bound to, because its fields hold references to
 * those exact views. Inflating the layout again needs a new binding.
 */
public final class DeviceSettingsBinding2 implements ViewBinding {
	/**
	 * bind fills this field by casting the view it was given, not by looking it up, so it is the
	 * very object the caller passed to bind.
	 */
	@NonNull
	public final LinearLayout rootLayout;

	@NonNull
	public final Button firstButton;
	
	@NonNull
	public final Button secondButton;

	@NonNull
	public final LinearLayout firstContainer;

	@NonNull
	public final Button thirdButton;

	@NonNull
	public final Button fourthButton;

	@NonNull
	public final TextView firstTitle;

	@NonNull
	public final LinearLayout secondContainer;

	/**
	 * Both RecyclerView fields are only located by bind; nothing in this class sets their adapter
	 * or layout manager.
	 */
	@NonNull
	public final RecyclerView firstList;

	@NonNull
	public final LinearLayout thirdContainer;

	@NonNull
	public final TextView secondTitle;

	@NonNull
	public final RecyclerView secondList;

	@NonNull
	public final LinearLayout fourthContainer;

	@NonNull
	public final TextView thirdTitle;

	@NonNull
	public final LinearLayout fifthContainer;

	@NonNull
	public final TextView fourthTitle;

	@NonNull
	public final LinearLayout sixthContainer;

	@NonNull
	public final TextView fifthTitle;

	/**
	 * Holds a nested binding rather than a view. bind builds it by passing the included
	 * sub-layout's root to IncludedBinding.bind.
	 */
	@NonNull
	public final IncludedBinding includedBinding;

	@NonNull
	public final LinearLayout seventhContainer;

	@NonNull
	public final SettingItemView item1;

	@NonNull
	public final SettingItemView item2;

	@NonNull
	public final SettingItemView item3;

	@NonNull
	public final SettingItemView item4;

	@NonNull
	public final SettingItemView item5;

	@NonNull
	public final LinearLayout eighthContainer;

	@NonNull
	public final LinearLayout ninthContainer;

	@NonNull
	public final SettingItemView item6;

	@NonNull
	public final SettingItemView item7;

	@NonNull
	public final LinearLayout tenthContainer;

	@NonNull
	public final SettingItemView item8;

	@NonNull
	public final LinearLayout eleventhContainer;

	/**
	 * Like the SettingItemView fields, this custom view's class is fixed by the field type. bind's
	 * lookup must find a view of this class under its id, or the assignment fails.
	 */
	@NonNull
	public final SettingChannelTabSelectView channelTabSelect;

	@NonNull
	public final TextView channelTitle;

	@NonNull
	public final SettingItemView item9;

	@NonNull
	public final SettingItemView item10;

	@NonNull
	public final LinearLayout twelfthContainer;

	@NonNull
	public final TextView thirteenthTitle;

	@NonNull
	public final LinearLayout fourteenthContainer;

	@NonNull
	public final TextView fourteenthTitle;

	@NonNull
	public final SettingItemView item11;

	@NonNull
	public final SettingItemView item12;

	@NonNull
	public final SettingItemView item13;

	@NonNull
	public final LinearLayout fifteenthContainer;

	@NonNull
	public final SettingItemView item14;

	@NonNull
	public final SettingItemView item15;

	@NonNull
	public final SettingItemView item16;

	@NonNull
	public final LinearLayout sixteenthContainer;

	@NonNull
	public final SettingItemView item17;

	@NonNull
	public final SettingItemView item18;

	@NonNull
	public final SettingItemView item19;

	@NonNull
	public final SettingItemView item20;

	@NonNull
	public final SettingItemView item21;

	@NonNull
	public final SettingItemView item22;

	@NonNull
	public final SettingItemView item23;

	@NonNull
	public final LinearLayout seventeenthContainer;
	
	/**
	 * Stores each reference exactly as given and checks none of them; only bind ensures that none
	 * is null. Many parameters share a type, so swapping two would still compile and quietly point
	 * fields at the wrong views. The order must therefore match the call in bind one to one.
	 */
	public DeviceSettingsBinding2(@NonNull LinearLayout rootLayout,
			@NonNull Button firstButton, @NonNull Button secondButton, @NonNull LinearLayout firstContainer, @NonNull Button thirdButton,
			@NonNull Button fourthButton, @NonNull TextView firstTitle, @NonNull LinearLayout secondContainer, @NonNull RecyclerView firstList,
			@NonNull LinearLayout thirdContainer, @NonNull TextView secondTitle, @NonNull RecyclerView secondList, @NonNull LinearLayout fourthContainer,
			@NonNull TextView thirdTitle, @NonNull LinearLayout fifthContainer, @NonNull TextView fourthTitle, @NonNull LinearLayout sixthContainer,
			@NonNull TextView fifthTitle, @NonNull IncludedBinding includedBinding, @NonNull LinearLayout seventhContainer,
			@NonNull SettingItemView item1, @NonNull SettingItemView item2, @NonNull SettingItemView item3, @NonNull SettingItemView item4,
			@NonNull SettingItemView item5, @NonNull LinearLayout eighthContainer, @NonNull LinearLayout ninthContainer, @NonNull SettingItemView item6,
			@NonNull SettingItemView item7, @NonNull LinearLayout tenthContainer, @NonNull SettingItemView item8, @NonNull LinearLayout eleventhContainer,
			@NonNull SettingChannelTabSelectView channelTabSelect, @NonNull TextView channelTitle, @NonNull SettingItemView item9, @NonNull SettingItemView item10,
			@NonNull LinearLayout twelfthContainer, @NonNull TextView thirteenthTitle, @NonNull LinearLayout fourteenthContainer, @NonNull TextView fourteenthTitle,
			@NonNull SettingItemView item11, @NonNull SettingItemView item12, @NonNull SettingItemView item13, @NonNull LinearLayout fifteenthContainer,
			@NonNull SettingItemView item14, @NonNull SettingItemView item15, @NonNull SettingItemView item16, @NonNull LinearLayout sixteenthContainer,
			@NonNull SettingItemView item17, @NonNull SettingItemView item18, @NonNull SettingItemView item19, @NonNull SettingItemView item20,
			@NonNull SettingItemView item21, @NonNull SettingItemView item22, @NonNull SettingItemView item23, @NonNull LinearLayout seventeenthContainer
	) {
		// Every field is final and is assigned only here, so a binding never changes which views
		// it points to.
		this.rootLayout = rootLayout;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.firstContainer = firstContainer;
		this.thirdButton = thirdButton;
		this.fourthButton = fourthButton;
		this.firstTitle = firstTitle;
		this.secondContainer = secondContainer;
		this.firstList = firstList;
		this.thirdContainer = thirdContainer;
		this.secondTitle = secondTitle;
		this.secondList = secondList;
		this.fourthContainer = fourthContainer;
		this.thirdTitle = thirdTitle;
		this.fifthContainer = fifthContainer;
		this.fourthTitle = fourthTitle;
		this.sixthContainer = sixthContainer;
		this.fifthTitle = fifthTitle;
		this.includedBinding = includedBinding;
		this.seventhContainer = seventhContainer;
		this.item1 = item1;
		this.item2 = item2;
		this.item3 = item3;
		this.item4 = item4;
		this.item5 = item5;
		this.eighthContainer = eighthContainer;
		this.ninthContainer = ninthContainer;
		this.item6 = item6;
		this.item7 = item7;
		this.tenthContainer = tenthContainer;
		this.item8 = item8;
		this.eleventhContainer = eleventhContainer;
		this.channelTabSelect = channelTabSelect;
		this.channelTitle = channelTitle;
		this.item9 = item9;
		this.item10 = item10;
		this.twelfthContainer = twelfthContainer;
		this.thirteenthTitle = thirteenthTitle;
		this.fourteenthContainer = fourteenthContainer;
		this.fourteenthTitle = fourteenthTitle;
		this.item11 = item11;
		this.item12 = item12;
		this.item13 = item13;
		this.fifteenthContainer = fifteenthContainer;
		this.item14 = item14;
		this.item15 = item15;
		this.item16 = item16;
		this.sixteenthContainer = sixteenthContainer;
		this.item17 = item17;
		this.item18 = item18;
		this.item19 = item19;
		this.item20 = item20;
		this.item21 = item21;
		this.item22 = item22;
		this.item23 = item23;
		this.seventeenthContainer = seventeenthContainer;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		// For any instance made by bind, this is the root view bind was given.
		return rootLayout;
	}

	@NonNull
	public static DeviceSettingsBinding2 inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false lets the inflater use parent only to build layout params, without
		// attaching the view. Attaching is then done by hand below, only when the caller asks for
		// it.
		View root = inflater.inflate(Layouts.device_settings, parent, false);
		if (attachToParent) {
			// Runs only when attachToParent is true, and then parent must not be null because
			// addView is called on it directly.
			parent.addView(root);
		}
		// Every inflate ends in bind, so a layout that lacks a required id throws here as well.
		return bind(root);
	}

	@NonNull
	public static DeviceSettingsBinding2 bind(@NonNull View rootView) {
		// Stops at the first missing view and reports its id.
		int id;
		// The labeled block is the single failure exit. A failed lookup breaks out of it while id
		// still holds the id that failed. Only a full pass through every check reaches the return
		// inside it.
		missingId:
		{
			// The shared id is set before each lookup, so that after a break the message below
			// names this exact view.
			id = Ids.device_settings_first_button;
			// findChildViewById searches the descendants of rootView and returns null when none
			// has this id. If a view under this id has another class, the generic result's cast to
			// the local's type throws ClassCastException on this assignment instead.
			Button firstButton = ViewBindings.findChildViewById(rootView, id);
			if (firstButton == null) {
				break missingId;
			}

			id = Ids.device_settings_second_button;
			Button secondButton = ViewBindings.findChildViewById(rootView, id);
			if (secondButton == null) {
				break missingId;
			}

			id = Ids.device_settings_first_container;
			LinearLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
			if (firstContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_third_button;
			Button thirdButton = ViewBindings.findChildViewById(rootView, id);
			if (thirdButton == null) {
				break missingId;
			}

			id = Ids.device_settings_fourth_button;
			Button fourthButton = ViewBindings.findChildViewById(rootView, id);
			if (fourthButton == null) {
				break missingId;
			}

			id = Ids.device_settings_first_title;
			TextView firstTitle = ViewBindings.findChildViewById(rootView, id);
			if (firstTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_second_container;
			LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
			if (secondContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_first_list;
			RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
			if (firstList == null) {
				break missingId;
			}

			id = Ids.device_settings_third_container;
			LinearLayout thirdContainer = ViewBindings.findChildViewById(rootView, id);
			if (thirdContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_second_title;
			TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
			if (secondTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_second_list;
			RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
			if (secondList == null) {
				break missingId;
			}

			id = Ids.device_settings_fourth_container;
			LinearLayout fourthContainer = ViewBindings.findChildViewById(rootView, id);
			if (fourthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_third_title;
			TextView thirdTitle = ViewBindings.findChildViewById(rootView, id);
			if (thirdTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_fifth_container;
			LinearLayout fifthContainer = ViewBindings.findChildViewById(rootView, id);
			if (fifthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_fourth_title;
			TextView fourthTitle = ViewBindings.findChildViewById(rootView, id);
			if (fourthTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_sixth_container;
			LinearLayout sixthContainer = ViewBindings.findChildViewById(rootView, id);
			if (sixthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_fifth_title;
			TextView fifthTitle = ViewBindings.findChildViewById(rootView, id);
			if (fifthTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_included;
			// The included layout is found as a plain View, because only its presence is checked
			// here; its own children are bound by IncludedBinding.bind.
			View includedView = ViewBindings.findChildViewById(rootView, id);
			if (includedView == null) {
				break missingId;
			}
			// This nested bind runs before the later lookups. It therefore happens even if a view
			// further down turns out to be missing and this method then throws.
			IncludedBinding includedBinding = IncludedBinding.bind(includedView);

			id = Ids.device_settings_seventh_container;
			LinearLayout seventhContainer = ViewBindings.findChildViewById(rootView, id);
			if (seventhContainer == null) {
				break missingId;
			}

			// Lookups follow field order. When several views are missing, only the first in this
			// order is reported; for example, item1 is reported before item2.
			id = Ids.device_settings_item1;
			SettingItemView item1 = ViewBindings.findChildViewById(rootView, id);
			if (item1 == null) {
				break missingId;
			}

			id = Ids.device_settings_item2;
			SettingItemView item2 = ViewBindings.findChildViewById(rootView, id);
			if (item2 == null) {
				break missingId;
			}

			id = Ids.device_settings_item3;
			SettingItemView item3 = ViewBindings.findChildViewById(rootView, id);
			if (item3 == null) {
				break missingId;
			}

			id = Ids.device_settings_item4;
			SettingItemView item4 = ViewBindings.findChildViewById(rootView, id);
			if (item4 == null) {
				break missingId;
			}

			id = Ids.device_settings_item5;
			SettingItemView item5 = ViewBindings.findChildViewById(rootView, id);
			if (item5 == null) {
				break missingId;
			}

			id = Ids.device_settings_eighth_container;
			LinearLayout eighthContainer = ViewBindings.findChildViewById(rootView, id);
			if (eighthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_ninth_container;
			LinearLayout ninthContainer = ViewBindings.findChildViewById(rootView, id);
			if (ninthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_item6;
			SettingItemView item6 = ViewBindings.findChildViewById(rootView, id);
			if (item6 == null) {
				break missingId;
			}

			id = Ids.device_settings_item7;
			SettingItemView item7 = ViewBindings.findChildViewById(rootView, id);
			if (item7 == null) {
				break missingId;
			}

			id = Ids.device_settings_tenth_container;
			LinearLayout tenthContainer = ViewBindings.findChildViewById(rootView, id);
			if (tenthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_item8;
			SettingItemView item8 = ViewBindings.findChildViewById(rootView, id);
			if (item8 == null) {
				break missingId;
			}

			id = Ids.device_settings_eleventh_container;
			LinearLayout eleventhContainer = ViewBindings.findChildViewById(rootView, id);
			if (eleventhContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_channel_tab_select;
			SettingChannelTabSelectView channelTabSelect = ViewBindings.findChildViewById(rootView, id);
			if (channelTabSelect == null) {
				break missingId;
			}

			id = Ids.device_settings_channel_title;
			TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
			if (channelTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_item9;
			SettingItemView item9 = ViewBindings.findChildViewById(rootView, id);
			if (item9 == null) {
				break missingId;
			}

			id = Ids.device_settings_item10;
			SettingItemView item10 = ViewBindings.findChildViewById(rootView, id);
			if (item10 == null) {
				break missingId;
			}

			id = Ids.device_settings_twelfth_container;
			LinearLayout twelfthContainer = ViewBindings.findChildViewById(rootView, id);
			if (twelfthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_thirteenth_title;
			TextView thirteenthTitle = ViewBindings.findChildViewById(rootView, id);
			if (thirteenthTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_fourteenth_container;
			LinearLayout fourteenthContainer = ViewBindings.findChildViewById(rootView, id);
			if (fourteenthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_fourteenth_title;
			TextView fourteenthTitle = ViewBindings.findChildViewById(rootView, id);
			if (fourteenthTitle == null) {
				break missingId;
			}

			id = Ids.device_settings_item11;
			SettingItemView item11 = ViewBindings.findChildViewById(rootView, id);
			if (item11 == null) {
				break missingId;
			}

			id = Ids.device_settings_item12;
			SettingItemView item12 = ViewBindings.findChildViewById(rootView, id);
			if (item12 == null) {
				break missingId;
			}

			id = Ids.device_settings_item13;
			SettingItemView item13 = ViewBindings.findChildViewById(rootView, id);
			if (item13 == null) {
				break missingId;
			}

			id = Ids.device_settings_fifteenth_container;
			LinearLayout fifteenthContainer = ViewBindings.findChildViewById(rootView, id);
			if (fifteenthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_item14;
			SettingItemView item14 = ViewBindings.findChildViewById(rootView, id);
			if (item14 == null) {
				break missingId;
			}

			id = Ids.device_settings_item15;
			SettingItemView item15 = ViewBindings.findChildViewById(rootView, id);
			if (item15 == null) {
				break missingId;
			}

			id = Ids.device_settings_item16;
			SettingItemView item16 = ViewBindings.findChildViewById(rootView, id);
			if (item16 == null) {
				break missingId;
			}

			id = Ids.device_settings_sixteenth_container;
			LinearLayout sixteenthContainer = ViewBindings.findChildViewById(rootView, id);
			if (sixteenthContainer == null) {
				break missingId;
			}

			id = Ids.device_settings_item17;
			SettingItemView item17 = ViewBindings.findChildViewById(rootView, id);
			if (item17 == null) {
				break missingId;
			}

			id = Ids.device_settings_item18;
			SettingItemView item18 = ViewBindings.findChildViewById(rootView, id);
			if (item18 == null) {
				break missingId;
			}

			id = Ids.device_settings_item19;
			SettingItemView item19 = ViewBindings.findChildViewById(rootView, id);
			if (item19 == null) {
				break missingId;
			}

			id = Ids.device_settings_item20;
			SettingItemView item20 = ViewBindings.findChildViewById(rootView, id);
			if (item20 == null) {
				break missingId;
			}

			id = Ids.device_settings_item21;
			SettingItemView item21 = ViewBindings.findChildViewById(rootView, id);
			if (item21 == null) {
				break missingId;
			}

			id = Ids.device_settings_item22;
			SettingItemView item22 = ViewBindings.findChildViewById(rootView, id);
			if (item22 == null) {
				break missingId;
			}

			id = Ids.device_settings_item23;
			SettingItemView item23 = ViewBindings.findChildViewById(rootView, id);
			if (item23 == null) {
				break missingId;
			}

			// This is the final lookup; getting past its check means all 55 child views were
			// found.
			id = Ids.device_settings_seventeenth_container;
			LinearLayout seventeenthContainer = ViewBindings.findChildViewById(rootView, id);
			if (seventeenthContainer == null) {
				break missingId;
			}

			// The root is cast rather than looked up, so rootView must itself be a LinearLayout.
			// Any other root type throws ClassCastException here, after every child lookup has
			// already succeeded.
			return new DeviceSettingsBinding2((LinearLayout) rootView, firstButton, secondButton, firstContainer,
					thirdButton, fourthButton, firstTitle, secondContainer, firstList,
					thirdContainer, secondTitle, secondList, fourthContainer,
					thirdTitle, fifthContainer, fourthTitle, sixthContainer,
					fifthTitle, includedBinding, seventhContainer, item1,
					item2, item3, item4, item5,
					eighthContainer, ninthContainer, item6, item7,
					tenthContainer, item8, eleventhContainer, channelTabSelect,
					channelTitle, item9, item10, twelfthContainer,
					thirteenthTitle, fourteenthContainer, fourteenthTitle, item11,
					item12, item13, fifteenthContainer, item14,
					item15, item16, sixteenthContainer, item17,
					item18, item19, item20, item21,
					item22, item23, seventeenthContainer);
		}
		// Reached only through a break. getResourceName turns the numeric id into its
		// package:type/entry name. For example, if item1 is absent, id still equals
		// Ids.device_settings_item1 and the message names that resource.
		String missingId = rootView.getResources().getResourceName(id);
		// A missing required view ends bind with this exception, so it never returns a partly
		// filled binding.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
