/*
 * Keeps one shared, lazily created holder for contact-sharing state: a full contact list, a
 * selected list, a checked set and a selected count. Getters return the live collections and the
 * two list setters store the caller's own reference, so any caller's edits are seen by every user
 * of getInstance(). The count is not derived from any collection, so callers must keep it in step
 * themselves.
 */
package app.resources;

import com.jaltatia.tplibcomm.bean.ShareContactsBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ShareContactManager {
    /**
     * Volatile so the double-checked locking in getInstance() hands other threads a fully
     * constructed object.
     */
    public static volatile ShareContactManager instance;
    public Set<ShareContactsBean> checkedContacts = new LinkedHashSet<>();
    public ArrayList<ShareContactsBean> contacts = new ArrayList<>();
    public ArrayList<ShareContactsBean> selectedContacts = new ArrayList<>();
    public int selectedCount;

    public static ShareContactManager getInstance() {
        if (instance == null) {
            synchronized (ShareContactManager.class) {
                if (instance == null) {
                    instance = new ShareContactManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<ShareContactsBean> getContacts() {
        return this.contacts;
    }

    public ArrayList<ShareContactsBean> getSelectedContacts() {
        return this.selectedContacts;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public Set<ShareContactsBean> getCheckedContacts() {
        return this.checkedContacts;
    }

    public void setContacts(ArrayList<ShareContactsBean> contacts) {
        this.contacts = contacts;
    }

    public void setSelectedContacts(ArrayList<ShareContactsBean> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    // Null or empty sets leave the current selection untouched
    public void setCheckedContacts(Set<ShareContactsBean> CheckedContacts) {
        if (CheckedContacts != null && !CheckedContacts.isEmpty()) {
            // Copied so later edits to the argument do not reach here; duplicates are judged by
            // the bean's equals and hashCode.
            this.checkedContacts = new LinkedHashSet<>(CheckedContacts);
        }
    }
}
