/*
 * Adds an edit mode to the followed-person grid. In edit mode each row shows a check icon that
 * flips the bound bean's checked flag, keeps selectedPersons in step and then calls the registered
 * listener. Outside edit mode the rows look and act as in the base adapter. The owner caps
 * selection by calling setSelectionLimited, which masks unchecked rows and stops them being
 * checked while still letting checked ones be cleared.
 */
package com.jaltatia.filelistplaybackimpl.facemanage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;

import res.R;

import app.follow.FollowedPersonAdapter;

import java.util.ArrayList;

public class FollowedPersonSelectAdapter extends FollowedPersonAdapter {
    public boolean editMode = false;
    public boolean selectionLimited;

    /**
     * The 5 is only the starting capacity; nothing in this adapter caps how many persons can be
     * added.
     */
    public final ArrayList<FollowedPersonBean> selectedPersons = new ArrayList<>(5);

    public FollowedPersonSelectAdapter(Context context, int columnCount, FollowedPersonAdapter.ImageLoadCallback callback) {
        super(context, columnCount, callback, false);
    }

    public void setSelectionLimited(boolean limited) {
        selectionLimited = limited;
        notifyDataSetChanged();
    }

    /**
     * Resets the limit flag and empties the list, but leaves each bean's checked flag as it is and
     * does not call notifyDataSetChanged, so rows keep their current icons until they are bound
     * again.
     */
    public void clearSelection() {
        selectionLimited = false;
        selectedPersons.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the adapter's
     * selection.
     */
    public ArrayList<FollowedPersonBean> getSelectedPersons() {
        return selectedPersons;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }

    public SelectionChangeListener selectionListener;

    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

    public void setSelectionListener(SelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, int pos) {
        super.convert(holder, pos);

        FollowedPersonBean person = items.get(pos);
        ImageView checkIcon = (ImageView) holder.getView(R.id.iv_followed_person_item_selected);
        View maskView = holder.getView(R.id.iv_followed_person_mask);

        // In edit mode the row itself is disabled so that only the check icon reacts to taps. The
        // mask shows on unchecked rows only while selection is limited.
        if (editMode) {
            holder.itemView.setEnabled(false);
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(person.isChecked() ? R.drawable.ic_follow_list_selected : R.drawable.ic_follow_list_unselect);
            maskView.setVisibility((selectionLimited && !person.isChecked()) ? View.VISIBLE : View.GONE);

            // A new listener is set on every bind and captures the bean for this position. The
            // click updates only the icon; the mask changes on the next bind, for example after
            // setSelectionLimited.
            checkIcon.setOnClickListener(v -> {
                // While the limit is on, an unchecked person can't be added, but a checked one can
                // still be removed, so the count can drop back below the cap.
                if (selectionLimited && !person.isChecked()) {
                    return;
                }

                // 切换选中状态
                person.setChecked(!person.isChecked());
                checkIcon.setImageResource(person.isChecked() ? R.drawable.ic_follow_list_selected : R.drawable.ic_follow_list_unselect);

                // 更新选中列表
                if (person.isChecked()) {
                    selectedPersons.add(person);
                } else {
                    selectedPersons.remove(person);
                }

                // 通知监听器
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            });

        } else {
            holder.itemView.setEnabled(true);
            checkIcon.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
    }
}
