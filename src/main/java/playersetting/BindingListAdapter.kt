/*
 * Shows each element of a fixed list in a RecyclerView through a data-binding layout.
 * onCreateViewHolder inflates the layout once per holder and keeps its binding on the holder, and
 * onBindViewHolder reuses that binding by setting the element as one binding variable.
 */
package playersetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BindingListAdapter <T>(
    private val dataList: List<T>,
    private val layoutId : Int,
    private val variableId : Int,
    listener : BindingItemListener?
) : RecyclerView.Adapter<BindingListAdapter.BindingViewHolder>() {
    class BindingViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set right after inflation in onCreateViewHolder, so it is non-null whenever
         * onBindViewHolder runs.
         */
        var binding : ViewDataBinding? = null
    }

    interface BindingItemListener {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, layoutId, parent, false)
        val itemView: View = binding.root
        val holder = BindingViewHolder(itemView)
        holder.binding = binding
        return holder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.binding?.setVariable(variableId, dataList[position])
        holder.itemView.setOnClickListener {

        }
        // Applies the binding now rather than on the next frame, so a recycled row never draws the
        // previous element's data.
        holder.binding?.executePendingBindings()
    }

}
