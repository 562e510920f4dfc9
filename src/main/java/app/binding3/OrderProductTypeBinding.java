/*
 * Binds the order filter layout so callers reach seven required child views through final fields.
 * Either inflate overload hands the new root to bind. bind looks the views up in field order,
 * stops at the first one absent and throws with its resource name. A built binding therefore has
 * every field non-null.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for order_product_type: the order filter panel (product types, amount range, date
 * range, Reset and OK).
 */
public final class OrderProductTypeBinding implements ViewBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final RecyclerView rvProductType;

	/**
	 * The start and end of the amount range are EditTexts and accept typed input, while the two
	 * time fields below are plain TextViews.
	 */
	@NonNull
	public final EditText etOrderFilterStart;

	@NonNull
	public final EditText etOrderFilterEnd;

	@NonNull
	public final TextView tvOrderFilterStartTime;

	@NonNull
	public final TextView tvOrderFilterEndTime;

	@NonNull
	public final TextView tvOrderFilterReset;

	@NonNull
	public final TextView tvOrderFilterOk;

	/**
	 * Private; bind is the only caller and passes only views it found.
	 */
	private OrderProductTypeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvProductType,
			@NonNull EditText etOrderFilterStart, @NonNull EditText etOrderFilterEnd,
			@NonNull TextView tvOrderFilterStartTime, @NonNull TextView tvOrderFilterEndTime,
			@NonNull TextView tvOrderFilterReset, @NonNull TextView tvOrderFilterOk) {
		this.rootView = rootView;
		this.rvProductType = rvProductType;
		this.etOrderFilterStart = etOrderFilterStart;
		this.etOrderFilterEnd = etOrderFilterEnd;
		this.tvOrderFilterStartTime = tvOrderFilterStartTime;
		this.tvOrderFilterEndTime = tvOrderFilterEndTime;
		this.tvOrderFilterReset = tvOrderFilterReset;
		this.tvOrderFilterOk = tvOrderFilterOk;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static OrderProductTypeBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * attachToRoot stays false so the inflater returns the layout's root. A given parent only
	 * supplies layout parameters unless attachToParent adds the root to it, which needs a non-null
	 * parent.
	 */
	@NonNull
	public static OrderProductTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.order_product_type, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static OrderProductTypeBinding bind(@NonNull View rootView) {
		// Updated before every lookup, so after a break it names the view that was missing.
		int id;
		// Breaking out of this block skips the return and leads to the throw.
		missingId: {
			id = R.id.rv_product_type;
			// The casts only restate the type already inferred from the variable, and
			// findChildViewById does not match rootView itself.
			RecyclerView rvProductType = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvProductType == null) {
				break missingId;
			}

			id = R.id.et_order_filter_start;
			EditText etOrderFilterStart = (EditText) ViewBindings.findChildViewById(rootView, id);
			if (etOrderFilterStart == null) {
				break missingId;
			}

			id = R.id.et_order_filter_end;
			EditText etOrderFilterEnd = (EditText) ViewBindings.findChildViewById(rootView, id);
			if (etOrderFilterEnd == null) {
				break missingId;
			}

			id = R.id.tv_order_filter_start_time;
			TextView tvOrderFilterStartTime = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tvOrderFilterStartTime == null) {
				break missingId;
			}

			id = R.id.tv_order_filter_end_time;
			TextView tvOrderFilterEndTime = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tvOrderFilterEndTime == null) {
				break missingId;
			}

			id = R.id.tv_order_filter_reset;
			TextView tvOrderFilterReset = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tvOrderFilterReset == null) {
				break missingId;
			}

			id = R.id.tv_order_filter_ok;
			TextView tvOrderFilterOk = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tvOrderFilterOk == null) {
				break missingId;
			}

			// Reached only after all seven views were found; the root must be a LinearLayout or
			// this cast throws ClassCastException.
			return new OrderProductTypeBinding((LinearLayout) rootView, rvProductType, etOrderFilterStart,
					etOrderFilterEnd, tvOrderFilterStartTime, tvOrderFilterEndTime, tvOrderFilterReset,
					tvOrderFilterOk);
		}
		// Example: if the reset text is absent, id is R.id.tv_order_filter_reset and the message
		// ends with that id's full resource name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
