/*
 * Keeps a private copy of the products and the search keyword, and either setter redraws the whole
 * list. Each position's view type comes from its product's isTitle flag, so title rows and product
 * rows get their own layouts and holders. Title rows show only a name. Product rows show the name,
 * marked with the keyword when there is one, plus the model and the thumbnail, and send taps to
 * listener.
 */
package app.discover.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.setDebouncedClickListener
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.text.keyword.KeyWordUtils
import com.jaltatia.tpdiscover.entity.Product
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes

/**
 * A list of shop products (a product class's list, or search results with the searched keyword
 * marked in the names). A product with isTitle set is a sub-class's title row.
 */
class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ProductClickListener {
        fun onProductClick(product: Product)
    }

    var listener: ProductClickListener? = null
    /**
     * The caller's list is copied in, so changing that list later shows nothing until the next
     * update.
     */
    private val products = ArrayList<Product>()
    private var keyword = ""

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        notifyDataSetChanged()
    }

    fun updateProducts(list: List<Product>?) {
        products.clear()
        // A null list leaves the adapter empty.
        list?.let { products.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Does exactly what updateProducts does.
     */
    fun replaceProducts(list: List<Product>?) = updateProducts(list)

    override fun getItemCount(): Int = products.size

    override fun getItemViewType(position: Int): Int = if (products[position].isTitle) TYPE_TITLE else TYPE_PRODUCT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_TITLE) {
            TitleHolder(inflater.inflate(LayoutRes.item_product_list_title, parent, false))
        } else {
            ProductHolder(inflater.inflate(LayoutRes.item_product_list, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = products[position]
        if (holder is TitleHolder) {
            // An empty subClassName falls back to productName. For example, "" with "Cameras"
            // shows "Cameras".
            holder.title.text = product.subClassName.ifEmpty { product.productName }
            return
        }
        // onCreateViewHolder makes only the two holder kinds, so any holder that is not a
        // TitleHolder is a ProductHolder here.
        holder as ProductHolder
        val context = holder.itemView.context
        // With an empty keyword the name is shown plainly. Otherwise KeyWordUtils marks the
        // keyword in the highlight colour.
        holder.name.text = if (keyword.isEmpty()) {
            product.productName
        } else {
            KeyWordUtils.matcherSearchKeyWord(ContextCompat.getColor(context, ColorRes.keyword_highlight), product.productName, keyword)
        }
        holder.model.text = product.productModel
        TPImageLoaderUtil.getInstance().loadImg(context, product.thumbnail, holder.thumbnail, null)
        // listener is read when the tap happens, so one set after binding still gets it. The
        // product is the one bound to this row.
        holder.itemView.setDebouncedClickListener { listener?.onProductClick(product) }
    }

    private class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(IdRes.product_list_title_tv)
    }

    private class ProductHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(IdRes.product_list_thumbnail_iv)
        val name: TextView = view.findViewById(IdRes.product_list_name_tv)
        val model: TextView = view.findViewById(IdRes.product_list_model_tv)
    }

    private companion object {
        /**
         * getItemViewType and onCreateViewHolder use these values to pick the row kind.
         */
        const val TYPE_PRODUCT = 0
        const val TYPE_TITLE = 1
    }
}
