/*
 * Shows FAQ problem titles in a RecyclerView and adds extra bottom space under the last row.
 * Tapping a row passes the row's context, FAQ link and title to the OnProblemLinkClickListener
 * that was set; with none set, taps do nothing. updateQuestions changes the list given to the
 * constructor in place.
 */
package ui.upgradefeedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import viewbinding.ProblemItemBinding

class FeedbackProblemAdapter(
    private val questionList: MutableList<FeedbackProblemBean>
) : RecyclerView.Adapter<FeedbackProblemAdapter.ProblemViewHolder>() {


    interface OnProblemLinkClickListener {
        fun onProblemLinkClick(context: Context, faq_link: String, title: String)
    }

    private var listener: OnProblemLinkClickListener? = null

    fun setListener(listener: OnProblemLinkClickListener?) {
        this.listener = listener
    }


    private fun handleItemClick(
        holder: ProblemViewHolder,
        problemItem: FeedbackProblemBean,
        view: View
    ) {
        listener?.onProblemLinkClick(
            holder.itemView.context,
            problemItem.faqLink,
            problemItem.faqTitle
        )
    }

    class ProblemViewHolder(
        binding: ProblemItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val titleText: TextView = binding.listitemQuestionTitleTv
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProblemViewHolder {
        val binding = ProblemItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ProblemViewHolder(binding)
    }

    /**
     * Converted from 40 dp once, when the adapter is created.
     */
    private var bottomMarginPx = TPScreenUtils.dp2px(40)

    override fun onBindViewHolder(holder: ProblemViewHolder, position: Int) {
        val bean = questionList[position]
        holder.titleText.text = bean.faqTitle
        // The click handler and margin are reset on every bind because holders are reused: a
        // holder that once showed the last row must get margin 0 elsewhere, e.g. with 5 items only
        // position 4 gets bottomMarginPx.
        holder.itemView.setOnClickListener { view ->
            handleItemClick(holder, bean, view)
        }
        (holder.itemView.layoutParams as? RecyclerView.LayoutParams)?.let { params ->
            params.bottomMargin = if (position==questionList.size-1)
                bottomMarginPx else 0
        }

    }

    override fun getItemCount(): Int = questionList.size

    fun updateQuestions(questionList: List<FeedbackProblemBean>) {
        // List equality compares contents, so an identical list skips the refresh; it also returns
        // early when the adapter's own list is passed in, which clear() would otherwise empty
        // before addAll copies it.
        if (this.questionList == questionList) return
        this.questionList.clear()
        this.questionList.addAll(questionList)
        notifyDataSetChanged()
    }
}
