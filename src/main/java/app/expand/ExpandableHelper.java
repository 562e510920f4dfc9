/*
 * Holds the expanded flag and component id hint for an ExpandableWidget view. It saves them to and
 * restores them from a Bundle, and tells a CoordinatorLayout parent when its dependent views need
 * updating.
 */
package app.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {
    public final View view;

    public boolean expanded = false;

    public int expandedComponentIdHint = 0;

    public ExpandableHelper(ExpandableWidget holder) {
        // The widget must itself be a View, or this cast throws.
        this.view = (View) holder;
    }

    public final void notifyDependents() {
        ViewParent parent = view.getParent();
        // Does nothing unless the direct parent is a CoordinatorLayout.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void onRestoreState(Bundle state) {
        // Keys must match those in onSaveState; missing keys fall back to collapsed and hint 0.
        expanded = state.getBoolean("expanded", false);
        expandedComponentIdHint = state.getInt("expandedComponentIdHint", 0);
        // Dependents are notified only when the restored state is expanded.
        if (expanded) {
            notifyDependents();
        }
    }

    public Bundle onSaveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(int hint) {
        expandedComponentIdHint = hint;
    }
}
