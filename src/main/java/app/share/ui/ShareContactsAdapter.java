/*
 * Shows share contacts in a RecyclerView in one of two modes fixed at construction. In
 * multi-select mode a tap on a row or its checkbox flips the contact's checked flag, and
 * updateSelection mirrors that flag into selectedContacts. Each bind locks rows whose selection
 * would pass maxCount, counted together with existingContacts, or the friend share quota from
 * ShareManagerImpl. In single-select mode rows only forward taps and long presses, with the press
 * point, to clickListener. Checked state lives on the beans themselves, so the flags and
 * selectedContacts must stay in step when lists are swapped.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.text.keyword.KeyWordUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.track.TrackProxy;
import app.utils.CommonHelper;

public class ShareContactsAdapter extends BaseRecyclerViewAdapter<ShareContactsAdapter.ContactViewHolder> {
    /**
     * Insertion-ordered set of checked contacts, matched by the beans' equals and hashCode.
     * setSelectedContacts swaps in the caller's set, which then changes in place.
     */
    public Set<ShareContactsBean> selectedContacts = new LinkedHashSet<>();
    /**
     * Final, so all binds and taps in one adapter take the same branch.
     */
    public final boolean multiSelect;
    /**
     * Never null after construction or setExistingContacts. Its size counts against maxCount, and
     * contacts found in it by ID show as locked.
     */
    public List<ShareContactsBean> existingContacts;
    public List<ShareContactsBean> contacts;
    /**
     * Compared with >= against existing plus selected. Example: maxCount 5 with two existing and
     * three selected makes 5, so every unchecked row turns busy.
     */
    public int maxCount;
    public String keyword;

    public OnSelectionChangeListener selectionListener;

    public OnContactClickListener clickListener;

    public boolean highlightKeyword;

    /**
     * contacts is kept without a null check, unlike existingContacts.
     */
    public ShareContactsAdapter(boolean multiSelect, int maxCount, List<ShareContactsBean> contacts, List<ShareContactsBean> existingContacts) {
        this.contacts = contacts;
        this.multiSelect = multiSelect;
        this.existingContacts = existingContacts == null ? new ArrayList<>() : existingContacts;
        this.maxCount = maxCount;
        this.keyword = "";
        clearSelection();
    }

    public Set<ShareContactsBean> getSelectedContacts() {
        return selectedContacts;
    }

    public ShareContactsBean getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written on each bind. The click listener reads this field at tap time, so a recycled
         * holder acts on its current row.
         */
        public int position;
        public TPSettingCheckBox checkBox;
        public TextView nameText;
        public TextView phoneText;
        public ImageView statusIcon;
        public TextView limitText;
        public TextView shareCountText;

        /**
         * Raw screen point of the last finger-down, passed to onItemLongClick truncated to int.
         */
        public float touchRawX;
        public float touchRawY;

        public ContactViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.contactCheckbox);
            nameText = itemView.findViewById(R.id.contactName);
            phoneText = itemView.findViewById(R.id.contactDetail);
            statusIcon = itemView.findViewById(R.id.contactArrow);
            limitText = itemView.findViewById(R.id.contactLimitHint);
            shareCountText = itemView.findViewById(R.id.contactAccountHint);

            // Shared by the row and the checkbox, so a tap on either flips the same contact.
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    handleItemClick(ShareContactsAdapter.this, position);
                }
            };

            // Only records the press point; returning false leaves the event to the click and
            // long-click handling.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchRawX = event.getRawX();
                        touchRawY = event.getRawY();
                    }
                    return false;
                }
            });
            itemView.setOnClickListener(itemClickListener);
            checkBox.setOnClickListener(itemClickListener);
        }

        /**
         * isLimited draws the existing-contact box and marks it busy. Otherwise the standard
         * drawables are set, and the box shows the contact's flag if showCheckbox is true, else it
         * turns busy. It reads contacts at position, so position must be set first.
         */
        public void bindCheckState(boolean isLimited, boolean showCheckbox, boolean isEnabled) {
            if (isLimited) {
                checkBox.setSrc(0, 0, R.drawable.existing_contact_checkbox);
                checkBox.setBusy(true);
            } else {
                checkBox.setSrc(R.drawable.checkbox_normal, R.drawable.checkboxChecked, R.drawable.checkboxBusy);
                if (showCheckbox) {
                    checkBox.setChecked(contacts.get(position).isChecked());
                } else {
                    checkBox.setBusy(true);
                }
            }
            itemView.setEnabled(isEnabled);
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateCustomizeViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_contact_item, parent, false));
    }

    @Override
    public void onBindCustomizeViewHolder(@NonNull ContactViewHolder holder, int position) {
        holder.position = position;
        ShareContactsBean contact = contacts.get(position);

        if (multiSelect) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // True only for a non-empty ID that the mobile number sanity check accepts with error
            // code 0. It hides the share count hint and decides whether the box shows and whether
            // the row is enabled.
            boolean isTPLinkID = !TextUtils.isEmpty(contact.getTPLinkID()) && SanityCheckUtilImpl.INSTANCE.sanityCheckMobilePhoneNumber(contact.getTPLinkID()).errorCode == 0;
            int visibility = isTPLinkID ? View.GONE : View.VISIBLE;
            TPViewUtils.setVisibility(visibility, holder.shareCountText);
            int totalSelected = selectedContacts.size() + existingContacts.size();
            // Matched by ID, so an existing contact stays locked even when it arrives as a
            // different bean instance.
            if (containsContact(existingContacts, contact)) {
                holder.limitText.setVisibility(View.VISIBLE);
                holder.bindCheckState(true, false, false);
            } else {
                // Once the friend quota is used up, contacts outside the quota that are not yet
                // checked are locked and disabled. limitText is hidden.
                if (isQuotaFull() && !contact.isInShareQuota() && !contact.isChecked()) {
                    holder.limitText.setVisibility(View.GONE);
                    holder.bindCheckState(false, false, false);
                } else {
                    holder.limitText.setVisibility(View.GONE);
                    // Below the limit, or already checked so it can still be unchecked, the box
                    // shows its state. At the limit an unchecked row turns busy, while its enabled
                    // state still follows the ID check.
                    if (totalSelected < maxCount || contact.isChecked()) {
                        holder.bindCheckState(false, isTPLinkID, isTPLinkID);
                    } else {
                        holder.bindCheckState(false, false, isTPLinkID);
                    }
                }
            }
            holder.statusIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(contact.getContactName())) {
                holder.nameText.setText(highlightKeyword ? highlightText(contact.getContactName()) : contact.getContactName());
                holder.phoneText.setVisibility(View.VISIBLE);
                holder.phoneText.setText(highlightKeyword ? highlightText(contact.getTPLinkID()) : contact.getTPLinkID());
            } else {
                holder.phoneText.setVisibility(View.GONE);
                holder.nameText.setText(highlightKeyword ? highlightText(contact.getTPLinkID()) : contact.getTPLinkID());
            }
        } else {
            holder.itemView.setTag(holder.itemView.getContext().getString(R.string.contactItemTag));
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TrackProxy.INSTANCE.trackLongClick(v);
                    if (clickListener != null) {
                        clickListener.onItemLongClick(contact, v, (int) holder.touchRawX, (int) holder.touchRawY);
                    }
                    return true;
                }
            });
            holder.checkBox.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            // Highlighting lays out name and ID as in multi-select mode. Without it, the second
            // line always shows the shared device count instead of the ID.
            if (highlightKeyword) {
                if (!TextUtils.isEmpty(contact.getContactName())) {
                    holder.nameText.setText(highlightText(contact.getContactName()));
                    holder.phoneText.setVisibility(View.VISIBLE);
                    holder.phoneText.setText(highlightText(contact.getTPLinkID()));
                } else {
                    holder.phoneText.setVisibility(View.GONE);
                    holder.nameText.setText(highlightText(contact.getTPLinkID()));
                }
            } else {
                if (!TextUtils.isEmpty(contact.getContactName())) {
                    holder.nameText.setText(contact.getContactName());
                } else {
                    holder.nameText.setText(contact.getTPLinkID());
                }
                holder.phoneText.setVisibility(View.VISIBLE);
                holder.phoneText.setText(holder.itemView.getContext().getString(R.string.sharedDeviceCount, contact.getShareDeviceCount()));
            }
        }
    }

    private static void handleItemClick(ShareContactsAdapter adapter, int position) {
        adapter.toggleItem(position);
    }

    /**
     * A tap that would push an unchecked contact past maxCount changes nothing and only reports
     * whether the total equals getMaxSelectable. For example, a total of 5 with getMaxSelectable 5
     * reports true, while maxCount 3 with a total of 3 reports false. Otherwise the flag flips
     * first, because updateSelection reads it to add or remove the bean.
     */
    public final void toggleItem(int position) {
        ShareContactsBean contact = contacts.get(position);
        if (multiSelect) {
            if ((selectedContacts.size() + existingContacts.size()) >= maxCount && !contact.isChecked()) {
                if (selectionListener != null) {
                    selectionListener.onSelectionLimitChanged((selectedContacts.size() + existingContacts.size()) == getMaxSelectable());
                }
                return;
            }
            contact.setChecked(!contact.isChecked());
            updateSelection(position);
            if (selectionListener != null) {
                selectionListener.onItemCheckChanged(position, contact.isChecked());
            }
        } else {
            if (clickListener != null) {
                clickListener.onItemClick(contact);
            }
        }
    }

    /**
     * 100 under CommonHelper's extended share limit, else 5. It is separate from maxCount and used
     * only for the limit callback.
     */
    public final int getMaxSelectable() {
        return CommonHelper.isExtendedShareLimit() ? 100 : 5;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public final void clearSelection() {
        selectedContacts.clear();
    }

    /**
     * Linear scan comparing IDs with equals, run once per multi-select bind.
     */
    public final boolean containsContact(List<ShareContactsBean> list, ShareContactsBean contact) {
        for (ShareContactsBean c : list) {
            if (c.getTPLinkID().equals(contact.getTPLinkID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from the friend quota left on ShareManagerImpl and subtracts one per selected contact
     * not already in the share quota; full at zero or below. Example: 2 left with three selected,
     * two of them outside the quota, gives 0, so full. It queries the manager on every call.
     */
    public boolean isQuotaFull() {
        int remainingQuota = ShareManagerImpl.Companion.getInstance().getFriendRemainShareQuota();
        for (ShareContactsBean contact : selectedContacts) {
            if (!contact.isInShareQuota()) {
                remainingQuota--;
            }
        }
        return remainingQuota <= 0;
    }

    public final SpannableString highlightText(String text) {
        return KeyWordUtils.matcherSearchKeyWord(ContextCompat.getColor(BaseApplication.instance, R.color.searchHighlight), text, keyword);
    }

    public void setSelectedContacts(Set<ShareContactsBean> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    public void setExistingContacts(List<ShareContactsBean> contacts) {
        this.existingContacts = contacts == null ? new ArrayList<>() : contacts;
    }

    public void setSelectionListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public void setClickListener(OnContactClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Re-marks selected beans in the new list through indexOf, which relies on the beans' equals.
     * No refresh is triggered, so callers must notify.
     */
    public void setContacts(List<ShareContactsBean> contacts) {
        this.contacts = contacts;
        if (!selectedContacts.isEmpty()) {
            for (ShareContactsBean contact : selectedContacts) {
                contacts.get(contacts.indexOf(contact)).setChecked(true);
            }
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setHighlightKeyword(boolean highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setContactsWithKeyword(List<ShareContactsBean> contacts, String keyword) {
        // A null list becomes empty. Unlike setContacts, no checked flags are reapplied before the
        // full refresh.
        this.contacts = contacts == null ? new ArrayList<>() : contacts;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Syncs selectedContacts with the bean's flag and ignores out-of-range positions. Fullness, by
     * count or by quota, is taken before and after the change. Crossing it either way changes
     * other rows' locked state, so the whole list rebinds; otherwise only this row does. Example:
     * maxCount 5 with two existing, two selected and quota room left; checking one more makes 5,
     * and every row rebinds.
     */
    public final void updateSelection(int position) {
        if (position < 0 || position >= contacts.size()) return;

        boolean wasFull = (selectedContacts.size() + existingContacts.size()) >= maxCount || isQuotaFull();
        ShareContactsBean bean = contacts.get(position);
        if (bean.isChecked()) {
            selectedContacts.add(bean);
        } else {
            selectedContacts.remove(bean);
        }
        boolean isFull = (selectedContacts.size() + existingContacts.size()) >= maxCount || isQuotaFull();
        if (wasFull || isFull) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Unlike toggleItem, its second branch does not flip the flag; it syncs selectedContacts with
     * the flag as it stands. At or over maxCount a checked contact is only unchecked and the limit
     * reported, with the set and the rows left as they are.
     */
    public void onItemClicked(int position) {
        ShareContactsBean contact = contacts.get(position);
        if ((selectedContacts.size() + existingContacts.size()) >= maxCount && contact.isChecked()) {
            contact.setChecked(false);
            if (selectionListener != null) {
                selectionListener.onSelectionLimitChanged((selectedContacts.size() + existingContacts.size()) == getMaxSelectable());
            }
        } else {
            updateSelection(position);
            if (selectionListener != null) {
                selectionListener.onItemCheckChanged(position, contact.isChecked());
            }
        }
    }

    /**
     * onItemCheckChanged follows a synced change, and onSelectionLimitChanged follows a tap that
     * was blocked or cleared at the limit.
     */
    public interface OnSelectionChangeListener {
        void onItemCheckChanged(int position, boolean checked);
        void onSelectionLimitChanged(boolean limitChanged);
    }

    public interface OnContactClickListener {
        void onItemClick(ShareContactsBean contact);
        void onItemLongClick(ShareContactsBean contact, View view, int x, int y);
    }
}
