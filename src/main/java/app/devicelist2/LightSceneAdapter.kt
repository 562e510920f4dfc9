/*
 * Binds light scenes into a list. Each row shows the scene's name, reports a tap to the registered
 * listener, and shows an icon picked from the scene's icon type and whether its sceneId matches
 * the selected one. Icons come from one of two drawable sets chosen by setUseAlternateIcons. The
 * setters only store values, and rows change on their next bind.
 */
package app.devicelist2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class LightSceneAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<LightSceneBean>(context, layoutId) {

    /**
     * Compared with each item's sceneId on bind to choose the selected icon variant.
     */
    private var selectedSceneId: String? = ""
    private var useAlternateIcons = false
    private var listener: SceneClickListener? = null

    override fun convert(
        holder: BaseRecyclerViewHolder,
        position: Int
    ) {
        val scenesIv = holder.getView<ImageView>(IdRes.lightScenesIv)
        val modeTv = holder.getView<TextView>(IdRes.lightModeTv)
        var item = items.get(position);
        modeTv.text = item.name;
        // The tap reports the item bound at that moment; with no listener set, the tap is ignored.
        holder.itemView.setOnClickListener {
            listener?.onSceneClick(item)
        }
        item.sceneId.let {
            setSceneIcon(item.icon, scenesIv, item.sceneId == selectedSceneId);
        }
    }

    fun setSelectedSceneId(sceneId: String?) {
        selectedSceneId = sceneId
    }

    fun setUseAlternateIcons(use: Boolean) {
        useAlternateIcons = use
    }

    fun setOnSceneClickListener(listener: SceneClickListener) {
        this.listener = listener
    }

    /**
     * Maps sceneType and isOn to a drawable. The alternate set covers types 1–4 and the default
     * set 0–15, each with a selected variant. Any other type gets the unselected first icon of its
     * set whatever isOn says; for example, type 7 with alternate icons gives sceneIconAlt1.
     */
    fun setSceneIcon(sceneType: Int, ivScene: ImageView, isOn: Boolean) {
        val icon: Int
        icon = if(useAlternateIcons){
            when (sceneType) {
                1 -> if (isOn) DrawableIds.sceneIconAlt1Selected else DrawableIds.sceneIconAlt1
                2 -> if (isOn) DrawableIds.sceneIconAlt2Selected else DrawableIds.sceneIconAlt2
                3 -> if (isOn) DrawableIds.sceneIconAlt3Selected else DrawableIds.sceneIconAlt3
                4 -> if (isOn) DrawableIds.sceneIconAlt4Selected else DrawableIds.sceneIconAlt4
                else -> DrawableIds.sceneIconAlt1
            }
        }else{
            when (sceneType) {
                0 -> if (isOn) DrawableIds.sceneIcon0Selected else DrawableIds.sceneIcon0
                1 -> if (isOn) DrawableIds.sceneIcon1Selected else DrawableIds.sceneIcon1
                2 -> if (isOn) DrawableIds.sceneIcon2Selected else DrawableIds.sceneIcon2
                3 -> if (isOn) DrawableIds.sceneIcon3Selected else DrawableIds.sceneIcon3
                4 -> if (isOn) DrawableIds.sceneIcon4Selected else DrawableIds.sceneIcon4
                5 -> if (isOn) DrawableIds.sceneIcon5Selected else DrawableIds.sceneIcon5
                6 -> if (isOn) DrawableIds.sceneIcon6Selected else DrawableIds.sceneIcon6
                7 -> if (isOn) DrawableIds.sceneIcon7Selected else DrawableIds.sceneIcon7
                8 -> if (isOn) DrawableIds.sceneIcon8Selected else DrawableIds.sceneIcon8
                9 -> if (isOn) DrawableIds.sceneIcon9Selected else DrawableIds.sceneIcon9
                10 -> if (isOn) DrawableIds.sceneIcon10Selected else DrawableIds.sceneIcon10
                11 -> if (isOn) DrawableIds.sceneIcon11Selected else DrawableIds.sceneIcon11
                12 -> if (isOn) DrawableIds.sceneIcon12Selected else DrawableIds.sceneIcon12
                13 -> if (isOn) DrawableIds.sceneIcon13Selected else DrawableIds.sceneIcon13
                14 -> if (isOn) DrawableIds.sceneIcon14Selected else DrawableIds.sceneIcon14
                15 -> if (isOn) DrawableIds.sceneIcon15Selected else DrawableIds.sceneIcon15
                else -> DrawableIds.sceneIcon0
            }
        }
        ivScene.setImageResource(icon)
    }

    interface SceneClickListener {
        fun onSceneClick(scene: LightSceneBean)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerViewHolder {
        // Inflates layoutRes with attachToRoot false, since RecyclerView attaches the row itself.
        return BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutRes,parent,false))
    }

}
