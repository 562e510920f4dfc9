/*
 * Gives typed fields for the seven SettingPickItemView children of the pick_items layout. inflate
 * builds R.layout.pick_items and passes its root to bind. bind looks up the seven R.id values in
 * order and then hands those views, together with the root cast to LinearLayout, to the
 * constructor. If any id has no matching descendant, bind throws with that id's resource name and
 * does not return.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.tpdevicesettingimplmodule.ui.SettingPickItemView;

public final class PickItemsBinding implements ViewBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final SettingPickItemView firstPickItem;

	@NonNull
	public final SettingPickItemView secondPickItem;

	@NonNull
	public final SettingPickItemView thirdPickItem;

	@NonNull
	public final SettingPickItemView fourthPickItem;

	@NonNull
	public final SettingPickItemView fifthPickItem;

	@NonNull
	public final SettingPickItemView sixthPickItem;

	@NonNull
	public final SettingPickItemView seventhPickItem;

	/**
	 * Stores the references without checks; bind is what ensures none is null. All seven item
	 * parameters share one type, so swapping two would compile and silently bind the wrong views.
	 */
	public PickItemsBinding(@NonNull LinearLayout rootView, @NonNull SettingPickItemView firstPickItem,
			@NonNull SettingPickItemView secondPickItem, @NonNull SettingPickItemView thirdPickItem,
			@NonNull SettingPickItemView fourthPickItem, @NonNull SettingPickItemView fifthPickItem,
			@NonNull SettingPickItemView sixthPickItem, @NonNull SettingPickItemView seventhPickItem) {
		this.rootView = rootView;
		this.firstPickItem = firstPickItem;
		this.secondPickItem = secondPickItem;
		this.thirdPickItem = thirdPickItem;
		this.fourthPickItem = fourthPickItem;
		this.fifthPickItem = fifthPickItem;
		this.sixthPickItem = sixthPickItem;
		this.seventhPickItem = seventhPickItem;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static PickItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflates without attaching, then adds the root by hand only when attachToParent is true;
		// in that case parent must not be null.
		View root = inflater.inflate(R.layout.pick_items, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static PickItemsBinding bind(@NonNull View rootView) {
		// Stops at the first missing view and reports its id.
		int id;
		// Each failed lookup breaks out of this block with id still holding the missing view's id.
		missingId:
		{
			id = R.id.pick_items_first;
			SettingPickItemView firstPickItem = ViewBindings.findChildViewById(rootView, id);
			if (firstPickItem == null) {
				break missingId;
			}

			id = R.id.pick_items_second;
			SettingPickItemView secondPickItem = ViewBindings.findChildViewById(rootView, id);
			if (secondPickItem == null) {
				break missingId;
			}

			id = R.id.pick_items_third;
			SettingPickItemView thirdPickItem = ViewBindings.findChildViewById(rootView, id);
			if (thirdPickItem == null) {
				break missingId;
			}

			id = R.id.pick_items_fourth;
			SettingPickItemView fourthPickItem = ViewBindings.findChildViewById(rootView, id);
			if (fourthPickItem == null) {
				break missingId;
			}

			id = R.id.pick_items_fifth;
			SettingPickItemView fifthPickItem = ViewBindings.findChildViewById(rootView, id);
			if (fifthPickItem == null) {
				break missingId;
			}

			id = R.id.pick_items_sixth;
			SettingPickItemView sixthPickItem = ViewBindings.findChildViewById(rootView, id);
			if (sixthPickItem == null) {
				break missingId;
			}

			// This is the last of the seven lookups. If several items are missing, the earliest in
			// this order is reported; for example, the first is reported before the seventh.
			id = R.id.pick_items_seventh;
			SettingPickItemView seventhPickItem = ViewBindings.findChildViewById(rootView, id);
			if (seventhPickItem == null) {
				break missingId;
			}

			// The root itself is cast, so a root view that is not a LinearLayout throws
			// ClassCastException here.
			return new PickItemsBinding((LinearLayout) rootView, firstPickItem, secondPickItem, thirdPickItem,
					fourthPickItem, fifthPickItem, sixthPickItem, seventhPickItem);
		}
		// Reached only via a break; id then names the pick item whose lookup returned null.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

}
