/*
 * Shows a keyword list in a RecyclerView where the first row is a title and every later row is a
 * plain keyword, and passes taps on any row to a listener. updateKeywords swaps in a new list and
 * rebinds every row. setListener can be called at any time, because each click looks up the
 * current listener.
 */
package app.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.string as StringRes
import qb.ListItemSearchKeywordBinding

class SearchKeywordAdapter(
    private val mContext: Context,
    private var mKeywordList: List<String>
) : RecyclerView.Adapter<SearchKeywordAdapter.KeywordViewHolder>() {

    interface OnKeywordClickListener {
        fun onKeywordClick(keyword: String)
    }

    private var listener: OnKeywordClickListener? = null

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        val keyword = mKeywordList[position]
        // The lambda reads listener only when the row is tapped, so a listener set after binding
        // still gets the event; with none set, the tap is ignored.
        holder.itemView.setOnClickListener { listener?.onKeywordClick(keyword) }
        if (getItemViewType(position) == TYPE_HISTORY_TITLE) {
            holder.contentLayout.visibility = View.GONE
            holder.titleLayout.visibility = View.VISIBLE
            // The first list entry is not shown as it is but is inserted into the
            // searchKeywordTitle format string.
            holder.titleView.text = holder.itemView.resources.getString(
                StringRes.searchKeywordTitle,
                keyword
            )
        } else {
            holder.titleLayout.visibility = View.GONE
            holder.contentLayout.visibility = View.VISIBLE
            holder.titleView.text = keyword
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder {
        val binding = ListItemSearchKeywordBinding.inflate(LayoutInflater.from(mContext),  parent, false)
        return KeywordViewHolder(binding)
    }

    fun setListener(listener: OnKeywordClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return mKeywordList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is a title, so an empty list shows no title and a one-entry list shows
        // only the title.
        return if (position == 0) {
            TYPE_HISTORY_TITLE
        } else {
            TYPE_CONTENT
        }
    }

    fun updateKeywords(keyWordList: List<String>) {
        // The list is kept by reference, not copied, so if the caller's list is mutable, its later
        // changes appear on the next bind.
        mKeywordList = keyWordList
        notifyDataSetChanged()
    }

    // ViewHolder for holding item views
    class KeywordViewHolder(binding: ListItemSearchKeywordBinding) : RecyclerView.ViewHolder(binding.root) {
        val contentLayout: LinearLayout = binding.listitemSearchKeywordContentLl
        val titleLayout: FrameLayout = binding.listitemSearchKeywordTitleLl
        val titleView: TextView = binding.listitemSearchKeywordTitleTv
    }

    companion object {
        // Constants representing the view types:
        private const val TYPE_HISTORY_TITLE = 0
        private const val TYPE_CONTENT = 1
    }
}
