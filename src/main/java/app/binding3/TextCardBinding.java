/*
 * Binds a card whose root view is itself the card layout and holds one required TextView. bind
 * reuses the root for both rootView and cardLayout, finds cardText below it, and throws a
 * NullPointerException naming it if it is absent. Instances come only from bind or the
 * constructor.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class TextCardBinding implements ViewBinding {
			@NonNull
	public final ConstraintLayout rootView;

			@NonNull
	public final ConstraintLayout cardLayout;

			@NonNull
	public final TextView cardText;

	@NonNull
	public static TextCardBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// The root view itself is the card layout
			ConstraintLayout cardLayout = (ConstraintLayout) rootView;

			id = R.id.cardText;
			TextView cardText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (cardText == null) {
				break missingId;
			}

			// rootView and cardLayout point to the same object, so getRoot and cardLayout return
			// the same view.
			return new TextCardBinding(cardLayout, cardLayout, cardText);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}


	public TextCardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cardLayout,
			@NonNull TextView cardText) {
		this.rootView = rootView;
		this.cardLayout = cardLayout;
		this.cardText = cardText;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
