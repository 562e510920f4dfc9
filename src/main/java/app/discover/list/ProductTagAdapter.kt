package app.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpdiscover.entity.ProductChildTag
import com.jaltatia.tpdiscover.entity.ProductTagItem
import com.melsaro.ipc.R.layout as LayoutRes

/**
 * The filter tags of a product list in one grid: each filter class's name (view type 1, a whole
 * row) followed by its tags (view type 0). A class's first tag means all of it: choosing it clears
 * the class's other tags, choosing another tag clears it, and clearing the last one chooses it
 * again.
 */
class ProductTagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Each row: the class it belongs to, and its tag (null for the class's title). */
    private val rows = ArrayList<Pair<ProductTagItem, ProductChildTag?>>()

    fun setTagItems(items: List<ProductTagItem>?) {
        rows.clear()
        items?.forEach { item ->
            rows.add(item to null)
            item.childTags.forEach { rows.add(item to it) }
        }
    }

    fun getChildTag(position: Int): ProductChildTag = rows[position].second!!

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position].second == null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) LayoutRes.item_product_tag_title else LayoutRes.item_product_tag
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (item, tag) = rows[position]
        val text = holder.itemView as TextView
        if (tag == null) {
            text.text = item.tagClassName
            return
        }
        text.text = tag.tagName
        text.isSelected = tag.isSelected
        text.setOnClickListener {
            select(item, tag)
            notifyItemRangeChanged(0, itemCount)
        }
    }

    private fun select(item: ProductTagItem, tag: ProductChildTag) {
        val all = item.childTags.first()
        if (tag === all) {
            item.childTags.forEach { it.isSelected = it === all }
        } else {
            tag.isSelected = !tag.isSelected
            all.isSelected = item.childTags.none { it !== all && it.isSelected }
        }
    }
}
