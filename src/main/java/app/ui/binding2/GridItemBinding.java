/*
 * Wraps an inflated grid item whose ConstraintLayout root holds eight icons and one label, and
 * exposes them as typed final fields. bind resolves each child through d1.b_2.a with an id from
 * ViewIds. It stops with a NullPointerException at the first null result and constructs the
 * binding only once all nine children are present. There is no inflate helper, so the view must
 * already be inflated.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.motor.ViewIds;

public final class GridItemBinding implements d1.a_2 {

    public final ConstraintLayout root;
    /**
     * The eight icon fields follow the order of the ids they are bound from, grid_first_icon
     * through grid_eighth_icon.
     */
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    public final ImageView seventhIcon;
    public final ImageView eighthIcon;
    public final TextView labelText;

    public GridItemBinding(ConstraintLayout root,
                           ImageView firstIcon,
                           ImageView secondIcon,
                           ImageView thirdIcon,
                           ImageView fourthIcon,
                           ImageView fifthIcon,
                           ImageView sixthIcon,
                           ImageView seventhIcon,
                           ImageView eighthIcon,
                           TextView labelText) {
        this.root = root;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        this.labelText = labelText;
    }

    public static GridItemBinding bind(View view) {
        // One shared variable holds the id of the current lookup. Each call assigns it inline, so
        // the throw right after a failed lookup reports that lookup's id and not an earlier one.
        int id;

        // Example: if grid_third_icon is absent, firstIcon and secondIcon resolve, id then holds
        // grid_third_icon, and the exception names that resource. The remaining six lookups never
        // run.
        ImageView firstIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_first_icon);
        if (firstIcon == null) {
            throw missingView(view, id);
        }
        ImageView secondIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_second_icon);
        if (secondIcon == null) {
            throw missingView(view, id);
        }
        ImageView thirdIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_third_icon);
        if (thirdIcon == null) {
            throw missingView(view, id);
        }
        ImageView fourthIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_fourth_icon);
        if (fourthIcon == null) {
            throw missingView(view, id);
        }
        ImageView fifthIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_fifth_icon);
        if (fifthIcon == null) {
            throw missingView(view, id);
        }
        ImageView sixthIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_sixth_icon);
        if (sixthIcon == null) {
            throw missingView(view, id);
        }
        ImageView seventhIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_seventh_icon);
        if (seventhIcon == null) {
            throw missingView(view, id);
        }
        ImageView eighthIcon = (ImageView) d1.b_2.a(view, id = ViewIds.grid_eighth_icon);
        if (eighthIcon == null) {
            throw missingView(view, id);
        }
        TextView labelText = (TextView) d1.b_2.a(view, id = ViewIds.grid_label_text);
        if (labelText == null) {
            throw missingView(view, id);
        }

        // The view itself becomes root. A root that is not a ConstraintLayout throws
        // ClassCastException here, after every child lookup has already passed.
        return new GridItemBinding((ConstraintLayout) view,
                firstIcon,
                secondIcon,
                thirdIcon,
                fourthIcon,
                fifthIcon,
                sixthIcon,
                seventhIcon,
                eighthIcon,
                labelText);
    }

    /**
     * The exception is returned rather than thrown so each call site can write throw
     * missingView(...). getResourceName supplies the readable id name and throws
     * Resources.NotFoundException for an id the resources lack.
     */
    private static NullPointerException missingView(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
