/*
 * Shows saved accounts in a RecyclerView as an optional header row with the current account name,
 * one row per account, and a trailing add row. getItemViewType picks the row kind from the
 * position. onCreateViewHolder inflates the footer layout for the add row and the item layout for
 * every other row. onBindViewHolder sets which views are visible and wires clicks to
 * AccountListener. editMode turns account rows from tap-to-select into a delete icon and hides the
 * add row.
 */
package account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.layout as LayoutResources
import com.melsaro.ipc.R.id as ViewIds
import com.jaltatia.tpaccountexportmodule.bean.UserBean

/**
 * accountList is indexed directly by adapter position. editMode and showHeader are fixed for the
 * life of this adapter and are read on every bind.
 */
class AccountListAdapter(
    private var accountList: ArrayList<UserBean>,
    private val curAccountName: String,
    private val editMode: Boolean,
    private val showHeader: Boolean,
    private val listener: AccountListener,
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {

    /**
     * These ids are returned by getItemViewType and compared in both onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ACCOUNT = 1
        private const val VIEW_TYPE_ADD = 2
    }

    /**
     * findViewById returns null when the inflated layout lacks an id, as the footer layout may, so
     * every field is nullable and binding uses safe calls.
     */
    class AccountViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: ConstraintLayout? = v.findViewById(ViewIds.accountHeaderLayout)
        val headerText: TextView? = v.findViewById(ViewIds.accountHeaderName)
        val nameText: TextView? = v.findViewById(ViewIds.accountItemName)
        val checkIcon: ImageView? = v.findViewById(ViewIds.accountItemIcon)
    }

    interface AccountListener {
        fun onSelectAccount(index: Int)
        fun onDeleteAccount(index: Int)
        fun onAddAccount()
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        // Header and account rows share layoutItem, so each branch sets the visibility of both the
        // header views and the item views.
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> {
                holder.headerText?.text = curAccountName
                holder.headerText?.visibility = View.VISIBLE
                holder.container?.visibility = View.VISIBLE
                holder.nameText?.visibility = View.GONE
                holder.checkIcon?.visibility = View.GONE
                holder.itemView.setOnClickListener(null)
            }

            VIEW_TYPE_ACCOUNT -> {
                // A position outside accountList leaves the holder as it was bound before.
                if (position in accountList.indices) {
                    // The row text is the bean's password field, the same field deleteAccounts and
                    // filterAccounts work with.
                    val accountName = accountList[position].password
                    holder.nameText?.text = accountName
                    holder.nameText?.visibility = View.VISIBLE
                    holder.headerText?.visibility = View.GONE
                    holder.container?.visibility = View.GONE
                    if (editMode) {
                        holder.checkIcon?.visibility = View.VISIBLE
                        holder.checkIcon?.setOnClickListener {
                            // The bind-time position is handed back as the index into accountList.
                            listener.onDeleteAccount(position)
                        }
                        // The row tap is cleared so that in edit mode only the icon acts.
                        holder.itemView.setOnClickListener(null)
                    } else {
                        holder.checkIcon?.visibility = View.GONE
                        holder.itemView.setOnClickListener {
                            listener.onSelectAccount(position)
                        }
                    }
                }
            }

            VIEW_TYPE_ADD -> {
                if (editMode) {
                    // The add row is hidden rather than removed, so it still takes the last slot
                    // counted by getItemCount.
                    holder.itemView.visibility = View.GONE
                    holder.itemView.setOnClickListener(null)
                } else {
                    holder.itemView.visibility = View.VISIBLE
                    holder.itemView.setOnClickListener {
                        listener.onAddAccount()
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the add row; the header adds no slot of its own.
        return accountList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 accounts and showHeader true, the count is 4: position 0 is the header, positions
        // 1 and 2 are accounts, and position 3 fails position < 3 and becomes the add row.
        return if (position == 0 && showHeader) {
            VIEW_TYPE_HEADER
        } else if (position < accountList.size) {
            VIEW_TYPE_ACCOUNT
        } else {
            VIEW_TYPE_ADD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == VIEW_TYPE_ADD) LayoutResources.layoutFooter else LayoutResources.layoutItem,
            parent,
            false
        )
        return AccountViewHolder(view)
    }
}
