package app.discover.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialog2.ResultViewModel
import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.bean.ScreenItem
import com.jaltatia.tpdiscover.bean.saveFavoriteProduct
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.ProductTagItem
import discover.repo.DiscoverRepos
import com.melsaro.ipc.R.string as StringRes

/**
 * The products of one product class, filtered by the tags the user confirmed (defaultTags; the
 * drawer edits a copy in selectedTags), and the favourite state of a product page.
 */
class ProductListViewModel : ResultViewModel() {

    val searchResults = MutableLiveData<List<Product>>()
    val defaultTags = MutableLiveData<List<ProductTagItem>>()
    val selectedTags = MutableLiveData<List<ProductTagItem>>()

    /** All products of the class, with no filter. */
    fun loadProducts(classId: Int?) {
        requestProducts(classId, null)
    }

    /** The filter tags of the class; each group's first tag (all) starts selected. */
    fun loadTagItems(classId: Int?) {
        DiscoverRepos.productRepo.reqGetProductTags(viewModelScope, classId ?: 0, object : ResponseHandler<List<ProductTagItem>?> {
            override fun onResponse(code: Int, response: List<ProductTagItem>?, message: String) {
                val tags = response.orEmpty().filter { it.childTags.isNotEmpty() }
                tags.forEach { tag -> tag.childTags.forEachIndexed { index, child -> child.isSelected = index == 0 } }
                defaultTags.value = tags
            }
        })
    }

    /**
     * The class's products filtered by the confirmed tags: each group whose first tag (all) is not
     * selected adds its selected tags; clearFilter asks for the class's products with no filter.
     */
    fun searchProducts(classId: Int?, clearFilter: Boolean = false) {
        val screens = if (clearFilter) null else defaultTags.value.orEmpty()
            .filterNot { it.childTags.firstOrNull()?.isSelected ?: true }
            .flatMap { tag -> tag.childTags.filter { it.isSelected }.map { ScreenItem(tag.tagClassId, it.tagId) } }
            .takeIf { it.isNotEmpty() }
        requestProducts(classId, screens)
    }

    fun saveFavorite(context: Context, product: Product, favorite: Boolean) {
        saveFavoriteProduct(context, product, favorite)
    }

    fun saveFavoriteWithToast(context: Context, product: Product, favorite: Boolean) {
        saveFavorite(context, product, favorite)
        showToast(context.getString(if (favorite) StringRes.favor_success else StringRes.favor_cancel))
    }

    private fun requestProducts(classId: Int?, screens: List<ScreenItem>?) {
        resultState.value = ResultState.LOADING
        DiscoverRepos.productRepo.reqGetProductList(viewModelScope, classId ?: 0, screens, object : ResponseHandler<List<Product>?> {
            override fun onResponse(code: Int, response: List<Product>?, message: String) {
                if (response != null) {
                    searchResults.postValue(response)
                }
                resultState.postValue(
                    when {
                        response == null -> ResultState.NET_ERROR
                        response.isEmpty() -> ResultState.NO_RESULT
                        else -> ResultState.SHOW_RESULT
                    }
                )
            }
        })
    }
}
