/*
 * Wraps the cloud space setting layout in a binding whose final fields give typed access to its
 * ten views, root included. The inflate overloads create the layout's root and pass it to bind.
 * bind checks the nine child views in the order the fields are declared and stops at the first
 * absent one with an exception naming it. A binding therefore either exists with every view set or
 * is not created at all.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * View binding of the cloud space setting screen (cloudsvc_dalrania_setting): the auto-upload
 * switch, the upload options under it (upload plan and the five upload content items) and the
 * title bar.
 */
public final class DalraNiaSettingBinding implements ViewBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final TitleBar titleBar;

	@NonNull
	public final SettingItemView autoUploadItem;

	@NonNull
	public final LinearLayout uploadOptionsLayout;

	@NonNull
	public final SettingItemView uploadPlanItem;

	@NonNull
	public final SettingItemView videoItem;

	@NonNull
	public final SettingItemView pictureItem;

	@NonNull
	public final SettingItemView timeMiniatureItem;

	@NonNull
	public final SettingItemView humanMiniatureItem;

	@NonNull
	public final SettingItemView petDataItem;

	/**
	 * Private, so bind is the only way to build one, and it calls this only after every argument
	 * was found.
	 */
	private DalraNiaSettingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
			@NonNull SettingItemView autoUploadItem, @NonNull LinearLayout uploadOptionsLayout,
			@NonNull SettingItemView uploadPlanItem, @NonNull SettingItemView videoItem,
			@NonNull SettingItemView pictureItem, @NonNull SettingItemView timeMiniatureItem,
			@NonNull SettingItemView humanMiniatureItem, @NonNull SettingItemView petDataItem) {
		this.rootView = rootView;
		this.titleBar = titleBar;
		this.autoUploadItem = autoUploadItem;
		this.uploadOptionsLayout = uploadOptionsLayout;
		this.uploadPlanItem = uploadPlanItem;
		this.videoItem = videoItem;
		this.pictureItem = pictureItem;
		this.timeMiniatureItem = timeMiniatureItem;
		this.humanMiniatureItem = humanMiniatureItem;
		this.petDataItem = petDataItem;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	/**
	 * No parent is given, so the root is created without layout parameters from a container and is
	 * not attached.
	 */
	@NonNull
	public static DalraNiaSettingBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DalraNiaSettingBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false keeps inflate returning the layout's root. When attachToParent is true the
		// root is added to parent afterwards, and parent then must not be null.
		View root = inflater.inflate(R.layout.cloudsvc_dalrania_setting, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * rootView must be a LinearLayout, otherwise the cast in the return throws ClassCastException
	 * even when all children are present.
	 */
	@NonNull
	public static DalraNiaSettingBinding bind(@NonNull View rootView) {
		// Set before each lookup, so once a lookup fails it still holds that lookup's id for the
		// error message.
		int id;
		// A failed check breaks out of this block, which skips the return and lands on the throw
		// below.
		missingId: {
			id = R.id.dalrania_title_bar;
			TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
			if (titleBar == null) {
				break missingId;
			}
			id = R.id.dalrania_auto_upload_item;
			SettingItemView autoUploadItem = ViewBindings.findChildViewById(rootView, id);
			if (autoUploadItem == null) {
				break missingId;
			}
			id = R.id.dalrania_upload_options_layout;
			LinearLayout uploadOptionsLayout = ViewBindings.findChildViewById(rootView, id);
			if (uploadOptionsLayout == null) {
				break missingId;
			}
			id = R.id.dalrania_upload_plan_item;
			SettingItemView uploadPlanItem = ViewBindings.findChildViewById(rootView, id);
			if (uploadPlanItem == null) {
				break missingId;
			}
			id = R.id.dalrania_video_item;
			SettingItemView videoItem = ViewBindings.findChildViewById(rootView, id);
			if (videoItem == null) {
				break missingId;
			}
			id = R.id.dalrania_picture_item;
			SettingItemView pictureItem = ViewBindings.findChildViewById(rootView, id);
			if (pictureItem == null) {
				break missingId;
			}
			id = R.id.dalrania_time_miniature_item;
			SettingItemView timeMiniatureItem = ViewBindings.findChildViewById(rootView, id);
			if (timeMiniatureItem == null) {
				break missingId;
			}
			id = R.id.dalrania_human_miniature_item;
			SettingItemView humanMiniatureItem = ViewBindings.findChildViewById(rootView, id);
			if (humanMiniatureItem == null) {
				break missingId;
			}
			id = R.id.dalrania_pet_data_item;
			SettingItemView petDataItem = ViewBindings.findChildViewById(rootView, id);
			if (petDataItem == null) {
				break missingId;
			}
			// Reached only when all nine lookups succeeded.
			return new DalraNiaSettingBinding((LinearLayout) rootView, titleBar, autoUploadItem,
					uploadOptionsLayout, uploadPlanItem, videoItem, pictureItem, timeMiniatureItem,
					humanMiniatureItem, petDataItem);
		}
		// Example: with the video item absent, the lookups before it succeed, id is
		// R.id.dalrania_video_item, and the message ends with that view's full resource name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
