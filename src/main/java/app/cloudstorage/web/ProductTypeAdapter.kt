package app.cloudstorage.web

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R

/**
 * The order filter's product types, two to a row: each shows its name, is marked while its id is
 * among the selected types, and a tap hands its id to onToggle and redraws the marks.
 */
class ProductTypeAdapter(
    private val items: MutableList<ProductTypeItem>,
    private val onToggle: (Int) -> Unit
) : RecyclerView.Adapter<ProductTypeAdapter.ViewHolder>() {

    data class ProductTypeItem(val type: Int, val nameRes: Int)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.product_type_name_tv)
    }

    private var selectedTypes: List<Int> = ArrayList()

    fun setSelectedTypes(types: ArrayList<Int>) {
        selectedTypes = types
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_product_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameTv.setText(item.nameRes)
        holder.nameTv.isSelected = item.type in selectedTypes
        holder.itemView.setOnClickListener {
            onToggle(item.type)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size
}
