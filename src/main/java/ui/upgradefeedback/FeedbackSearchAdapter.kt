/*
 * Displays FAQ search results, highlighting the current keyword in each title, and reports the
 * tapped result to an optional OnProblemClickListener. updateResults swaps in the result list and
 * keyword together and redraws every row, so the highlighted keyword stays paired with its
 * results.
 */
package ui.upgradefeedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.color as ColorRes
import com.jaltatia.text.keyword.KeyWordUtils
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import viewbinding.SearchResultItemBinding

class FeedbackSearchAdapter(
    private val context: Context,
    private var searchResultList: List<FeedbackProblemBean>
) : RecyclerView.Adapter<FeedbackSearchAdapter.SearchResultViewHolder>() {

    interface OnProblemClickListener {
        fun onProblemClick(item: FeedbackProblemBean)
    }

    private var listener: OnProblemClickListener? = null

    fun setListener(listener: OnProblemClickListener?) {
        this.listener = listener
    }

    /**
     * Empty until updateResults supplies one; each bind passes it to the highlighter.
     */
    private var keyword = ""

    /**
     * Keeps a reference to the given list rather than copying it; calling without a keyword resets
     * the keyword to empty.
     */
    fun updateResults(newSearchResult: List<FeedbackProblemBean>, newKeyword: String = "") {
        searchResultList = newSearchResult
        keyword = newKeyword
        notifyDataSetChanged()
    }

    class SearchResultViewHolder(
        binding: SearchResultItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val contentLayout: LinearLayout = binding.listitemQuestionSearchResultContentLl
        val nameText: TextView = binding.listitemQuestionSearchResultNameTv
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchResultViewHolder {
        val binding = SearchResultItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SearchResultViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val bean = searchResultList[position]
        // The lambda captures this bind's bean, so a recycled holder reports the item it currently
        // shows.
        holder.itemView.setOnClickListener { view ->
            handleItemClick(bean, view)
        }
        holder.contentLayout.visibility = View.VISIBLE
        holder.nameText.text = bean.faqTitle
        // Overwrites the plain title just set with the result of
        // KeyWordUtils.matcherSearchKeyWord, given the highlight colour, the title and the current
        // keyword.
        holder.nameText.text = KeyWordUtils.matcherSearchKeyWord(
            ContextCompat.getColor(context, ColorRes.keywordHighlight),
            bean.faqTitle,
            keyword
        )

    }

    override fun getItemCount(): Int = searchResultList.size


    private fun handleItemClick(item: FeedbackProblemBean, view: View) {
        listener?.onProblemClick(item)
    }

}
