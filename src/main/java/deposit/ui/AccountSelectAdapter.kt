/*
 * Shows a list of account strings, highlights the one equal to the current selection and passes
 * taps to a listener. The selection starts from the constructor value and changes only through
 * setSelectedAccount, which redraws every row. A tap itself never moves the highlight, so the
 * listener's owner has to call setSelectedAccount for the choice to show.
 */
package deposit.ui

import android.content.Context
import android.widget.TextView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as ViewIds
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import androidx.core.content.ContextCompat

class AccountSelectAdapter(context: Context, layoutId: Int, mSelectedValue: String): BaseRecyclerAdapter<String>(context, layoutId) {

    private var accountSelectListener: OnAccountSelectedListener? = null
    private var selectedAccount: String = mSelectedValue

    interface OnAccountSelectedListener {
        fun onAccountSelected(account: String)
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val mHolderTv = holder.getView(ViewIds.accountItemTv) as? TextView
        val account = items[position]
        mHolderTv?.text = account

        if (selectedAccount == account) {
            mHolderTv?.setTextColor(
                ContextCompat.getColor(context, ColorRes.highlightText)
            )
        } else {
            mHolderTv?.setTextColor(
                ContextCompat.getColor(context, ColorRes.normalText)
            )
        }

        // The listener is read at bind time, so one set after rows are bound reaches those rows
        // only when they are bound again.
        val listener = accountSelectListener
        if (listener != null && mHolderTv != null) {
            mHolderTv.setOnClickListener {
                listener.onAccountSelected(account)
            }
        }
    }

    fun setAccountSelectListener(listener : OnAccountSelectedListener?) {
        this.accountSelectListener = listener
    }

    fun setSelectedAccount(newSelectedValue: String) {
        selectedAccount = newSelectedValue
        notifyDataSetChanged()
    }
}
