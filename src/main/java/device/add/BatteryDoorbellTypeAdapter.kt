/*
 * Lists model-name strings in a RecyclerView, each row showing a label and an image looked up in
 * two maps filled according to the type given at construction. Type 0 and type 1 fill different
 * model sets; any other type leaves both maps empty, so every row falls back to the default label
 * and image. Rows with a non-empty name load their image through DeviceAddImages, with the map
 * entry as fallback. Tapping a row passes its name to the listener set by setItemClickListener.
 */
package device.add

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.melsaro.ipc.R
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import device.add2.DeviceAddImages
import kotlinx.coroutines.CoroutineScope

class BatteryDoorbellTypeAdapter(context: Context, @LayoutRes layoutRes: Int, private val scope: CoroutineScope, type:Int) :
        BaseRecyclerAdapter<String>(context, layoutRes){

    /**
     * Null until setItemClickListener is called, so taps before that do nothing.
     */
    private var itemClickListener: ModelSelectListener? = null
    /**
     * Declared before init, which fills them; property initializers and init blocks run in source
     * order, so moving these below init would leave them uncreated there.
     */
    private val labelResIds = HashMap<String, Int>()
    private val imageResIds = HashMap<String, Int>()

    fun setItemClickListener(listener: ModelSelectListener) {
        this.itemClickListener = listener
    }

    /**
     * Keys must equal the item strings exactly, including the space inside two of them. Several
     * models share one drawable.
     */
    init {
        when (type) {
            0 -> {
                //TL-DB13A、TL-DB13C、TL-DB52C、TL-DB53A1.0、TL-DB53A2.0、TL-DB53E、TL-DB54H、TL-DB55C-DOUBLE-STREAM、TL-DB635A、TL-DB637A
                labelResIds["TL-DB53A 1.0"] = R.string.common_doorbell_tl_db53a_1_0
                labelResIds["TL-DB53A 2.0"] = R.string.common_doorbell_tl_db53a_2_0
                labelResIds["TL-DB53E"] = R.string.common_doorbell_tl_db53e
                labelResIds["TL-DB52C"] = R.string.common_doorbell_tl_db52c
                labelResIds["TL-DB13C"] = R.string.common_doorbell_tl_db13c
                labelResIds["TL-DB13A"] = R.string.common_doorbell_tl_db13a
                labelResIds["TL-DB635A"] = R.string.common_doorbell_tl_db635a
                labelResIds["TL-DB637A"] = R.string.common_doorbell_tl_db637a
                labelResIds["TL-DB55C-DOUBLE-STREAM"] = R.string.common_doorbell_tl_db55c_double_stream
                labelResIds["TL-DB54H"] = R.string.common_doorbell_tl_db54h_battery

                imageResIds["TL-DB53A 1.0"] = R.drawable.icon_db53a_1_0
                imageResIds["TL-DB53A 2.0"] = R.drawable.icon_db53a_1_0
                imageResIds["TL-DB53E"] = R.drawable.icon_db53a_1_0
                imageResIds["TL-DB52C"] = R.drawable.icon_diamond_doorbell_white
                imageResIds["TL-DB13C"] = R.drawable.icon_diamond_doorbell_white
                imageResIds["TL-DB13A"] = R.drawable.icon_db13a
                imageResIds["TL-DB635A"] = R.drawable.icon_battery_doorbell_635a
                imageResIds["TL-DB637A"] = R.drawable.icon_battery_doorbell_635a
                imageResIds["TL-DB55C-DOUBLE-STREAM"] = R.drawable.icon_tl_db55c_double_stream
                imageResIds["TL-DB54H"] = R.drawable.icon_diamond_doorbell_white
            }
            1 -> {
                //TL-DP2、 TL-DP2C
                labelResIds["TL-DP2"] = R.string.common_doorbell_tl_dp2
                labelResIds["TL-DP2C"] = R.string.common_doorbell_tl_dp2c

                imageResIds["TL-DP2"] = R.drawable.icon_doorbell_pro
                imageResIds["TL-DP2C"] = R.drawable.icon_doorbell_pro
            }
        }
    }
    /**
     * Views are fetched from the holder by id and cast, so the row layout must hold an ImageView
     * and a TextView with these ids.
     */
    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val model = items[position]
        val item = holder.getView<View>(R.id.device_add_battery_doorbell_by_type_layout)
        val imageView = holder.getView<View>(R.id.device_add_battery_doorbell_iv) as ImageView
        val tagTv = holder.getView<View>(R.id.device_add_battery_doorbell_tv) as TextView

        // A model without a map entry shows the fixed fallback label resource rather than its own
        // text.
        tagTv.text = BaseApplication.INSTANCE.getString(labelResIds[model]?: R.string.common_doorbell_tl_db53a_1_0)
        // Non-empty models load through DeviceAddImages, using the table image or the default as
        // fallback. Empty or null models only get a static image.
        if (!TextUtils.isEmpty(model)) {
            model?.let {
                DeviceAddImages.loadDeviceImage(scope, it, imageView, imageResIds[it] ?: R.drawable.icon_db53a_1_0, 800)
            }
        }
        else {
            // Every map key is non-empty, so this lookup always misses and the fallback drawable
            // is shown.
            imageView.setImageResource(imageResIds[model]?: R.drawable.icon_db53a_1_0)
        }
        // The listener is read at tap time, so one set after binding still receives taps; if the
        // id is missing, the row gets no click.
        item?.setOnClickListener {
            itemClickListener?.onModelSelected(model)
        }
    }

    /**
     * Inflates into parent without attaching, because RecyclerView attaches the holder's view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseRecyclerViewHolder(view)
    }

    /**
     * Receives the model string of the tapped row.
     */
    public interface ModelSelectListener {
        fun onModelSelected(model:String)
    }
}
