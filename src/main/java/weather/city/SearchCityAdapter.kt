/*
 * Binds searched cities to rows, showing each country name with the current keyword highlighted
 * and reporting the tapped city's cityId to a listener. updateData replaces the keyword and the
 * list together, so rows are highlighted against the search that produced them.
 */
package weather.city

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.text.keyword.KeyWordUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.WeatherCityBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat

class SearchCityAdapter(
    context: Context,
    layoutId: Int,
    list: List<WeatherCityBean>?
) : BaseRecyclerAdapter<WeatherCityBean>(context, layoutId, list) {

    fun interface CitySelectListener {
        fun onCitySelected(id: String)
    }

    private var keyWords: String = ""
    private var clickListener: CitySelectListener? = null

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        // An out-of-range position binds nothing.
        val cityInfo = items.getOrNull(position)

        cityInfo?.let {
            val textView = holder.getView<TextView>(IdRes.setting_city_name_tv)
            TPViewUtils.setText(textView, highlightKeyword(it.country))
            // When no listener is set, taps are ignored.
            holder.itemView.setOnClickListener { view: View? ->
                clickListener?.onCitySelected(it.cityId)
            }
        }
    }

    /**
     * Takes the keyword_highlight color from the application context, so no view context is
     * needed.
     */
    private fun highlightKeyword(text: String): SpannableString {
        return KeyWordUtils.matcherSearchKeyWord(
            ContextCompat.getColor(BaseApplication.getInstance(), ColorRes.keyword_highlight),
            text,
            keyWords
        )
    }

    fun setOnCityClickListener(onCityClickListener: CitySelectListener?) {
        this.clickListener = onCityClickListener
    }

    fun updateData(data: List<WeatherCityBean>?, keyWords: String) {
        // The keyword is stored before setData, so rows bound from the new data already use it.
        this.keyWords = keyWords

        setData(data)
    }
}
