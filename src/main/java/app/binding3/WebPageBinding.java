/*
 * Binds the web page layout: a ConstraintLayout root, nine views including a LollipopFixedWebView,
 * and two nested bindings, HeaderItemBinding and SwitchItemBinding, for included layouts. The one
 * inflate method builds R.layout.web_page and calls bind. bind finds each member in a fixed order
 * and builds each nested binding as soon as its included root is found. A failed lookup ends bind
 * with a NullPointerException naming the missing id.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.webview.LollipopFixedWebView;

public final class WebPageBinding implements ViewBinding {
			@NonNull
	public final ConstraintLayout rootView;

			@NonNull
	public final LinearLayout bottomBar;

			@NonNull
	public final LollipopFixedWebView webView;

			@NonNull
	public final ConstraintLayout contentLayout;

			@NonNull
	public final TextView contentText;

			/**
			 * This is a nested binding for an included layout, built from the view with
			 * R.id.headerItem rather than stored as that view.
			 */
			@NonNull
	public final HeaderItemBinding headerItem;

			@NonNull
	public final LinearLayout headerLayout;

			@NonNull
	public final LinearLayout switchLayout;

			@NonNull
	public final TextView switchText;

			/**
			 * Like headerItem, this is a nested binding rather than a view; SwitchItemBinding.bind
			 * builds it from the view found under R.id.switchItem.
			 */
			@NonNull
	public final SwitchItemBinding switchItem;

			@NonNull
	public final View divider;

			@NonNull
	public final TextView footerText;

	@NonNull
	public static WebPageBinding bind(@NonNull View rootView) {
		// Tracks the latest lookup. If headerLayout is absent, the header binding has already been
		// built when the null check breaks, and the message names headerLayout.
		int id;
		missingId: {
			id = R.id.bottomBar;
			LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (bottomBar == null) {
				break missingId;
			}

			id = R.id.webView;
			LollipopFixedWebView webView = (LollipopFixedWebView) ViewBindings.findChildViewById(rootView, id);
			if (webView == null) {
				break missingId;
			}

			id = R.id.contentLayout;
			ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (contentLayout == null) {
				break missingId;
			}

			id = R.id.contentText;
			TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (contentText == null) {
				break missingId;
			}

			id = R.id.headerItem;
			// Fetched untyped; only its presence is checked here before it goes to the nested
			// bind.
			View headerItemView = ViewBindings.findChildViewById(rootView, id);
			if (headerItemView == null) {
				break missingId;
			}
			// Any exception from HeaderItemBinding.bind passes straight out, skipping the message
			// path, and the lookups after it never run.
			HeaderItemBinding headerItemBinding = HeaderItemBinding.bind(headerItemView);

			id = R.id.headerLayout;
			LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (headerLayout == null) {
				break missingId;
			}

			id = R.id.switchLayout;
			LinearLayout switchLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (switchLayout == null) {
				break missingId;
			}

			id = R.id.switchText;
			TextView switchText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (switchText == null) {
				break missingId;
			}

			id = R.id.switchItem;
			View switchItemView = ViewBindings.findChildViewById(rootView, id);
			if (switchItemView == null) {
				break missingId;
			}
			SwitchItemBinding switchItemBinding = SwitchItemBinding.bind(switchItemView);

			id = R.id.divider;
			// Kept as a plain View, so no cast applies and any view type under R.id.divider is
			// accepted.
			View divider = ViewBindings.findChildViewById(rootView, id);
			if (divider == null) {
				break missingId;
			}

			id = R.id.footerText;
			TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (footerText == null) {
				break missingId;
			}

			// The two nested bindings fill the headerItem and switchItem parameters. The root cast
			// throws ClassCastException unless the root is a ConstraintLayout.
			return new WebPageBinding((ConstraintLayout) rootView, bottomBar, webView, contentLayout, contentText,
					headerItemBinding, headerLayout, switchLayout, switchText, switchItemBinding, divider, footerText);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// false makes parent serve only for layout parameters; attaching is done by the addView
		// step below.
		View root = inflater.inflate(R.layout.web_page, parent, false);
		// parent must be non-null whenever attachToParent is true, because addView is called on it
		// without a check.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Stores the twelve references as given; no null checks run, because the annotations are not
	 * enforced at run time.
	 */
	public WebPageBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottomBar,
			@NonNull LollipopFixedWebView webView, @NonNull ConstraintLayout contentLayout,
			@NonNull TextView contentText, @NonNull HeaderItemBinding headerItem,
			@NonNull LinearLayout headerLayout, @NonNull LinearLayout switchLayout, @NonNull TextView switchText,
			@NonNull SwitchItemBinding switchItem, @NonNull View divider, @NonNull TextView footerText) {
		this.rootView = rootView;
		this.bottomBar = bottomBar;
		this.webView = webView;
		this.contentLayout = contentLayout;
		this.contentText = contentText;
		this.headerItem = headerItem;
		this.headerLayout = headerLayout;
		this.switchLayout = switchLayout;
		this.switchText = switchText;
		this.switchItem = switchItem;
		this.divider = divider;
		this.footerText = footerText;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
