/*
 * Shows FeatureDataBean rows in a RecyclerView and edits that same list in place. Binding draws
 * each row's right-hand box from checkStatus. A tap flips status 0 and 1 on both the view and the
 * list, and sets isModified. While editMode is on, each row shows a move handle. A long press on
 * the handle passes the view holder to startDragListener, and moveFeature reorders the list and
 * swaps two weights.
 */
package feature

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.drawable as ResIds
import com.melsaro.ipc.R.id as ViewIds

class CustomFeatureAdapter(private var context: Context, private var featureData: ArrayList<FeatureDataBean>, private val startDragListener: CustomFeatureAdapter.OnStartDragListener)
    : RecyclerView.Adapter<CustomFeatureAdapter.CustomFeatureViewHolder>() {

    /**
     * Set on every row tap, even one that leaves checkStatus unchanged.
     */
    var isModified = false//true if user has edited features
    var isDragMode = false
    /**
     * Read only in onBindViewHolder, so a change shows on rows once they are rebound.
     */
    var editMode = true
    /**
     * Create the item view of a feature.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomFeatureViewHolder {
        val view = LayoutInflater.from(context).inflate(LayoutIds.previewCustomFeatureItem, parent, false)
        return CustomFeatureViewHolder(view)
    }

    /**
     * Showing data of feature on the item.
     */
    override fun onBindViewHolder(viewHolder: CustomFeatureViewHolder, position: Int) {
        val feature = featureData[position]

        viewHolder.previewImage.setImageResource(feature.imageResourceId)
        viewHolder.nameText.text = feature.textResource
        // Status 0 shows the unchecked box, 1 the checked box and 2 the disabled box; any other
        // value hides the image.
        when (feature.checkStatus) {
            0 -> {//checkable, not checked
                viewHolder.rightImage.setImageResource(ResIds.checkboxUnchecked)
                viewHolder.rightImage.visibility = View.VISIBLE
            }
            1 -> {//checkable, checked
                viewHolder.rightImage.setImageResource(ResIds.checkboxChecked)
                viewHolder.rightImage.visibility = View.VISIBLE
            }
            2 ->{
                viewHolder.rightImage.setImageResource(ResIds.checkboxDisabled)
                viewHolder.rightImage.visibility = View.VISIBLE
            }
            else -> {//no check
                viewHolder.rightImage.visibility = View.GONE
            }
        }

        // Status 3 shows checkImage and 4 hides it; any other status leaves checkImage as this
        // recycled view last had it.
        if(editMode){
        viewHolder.moveLayout.visibility = View.VISIBLE
        when(feature.checkStatus){
            3 -> viewHolder.checkImage.visibility=View.VISIBLE
            4 -> viewHolder.checkImage.visibility=View.GONE
        }
        viewHolder.moveLayout.setOnLongClickListener {
            startDragListener.onStartDrag(viewHolder)
            // Returning false reports the long click as not consumed.
            return@setOnLongClickListener false
        }
            }
        else {
            viewHolder.moveLayout.visibility = View.GONE
        }

        viewHolder.itemView.setOnClickListener {
            // Read at click time rather than taken from the bound position, since rows may have
            // moved since binding.
            var adapterPosition = viewHolder.adapterPosition
            // Status 0 becomes 1 except for feature ids 3, 4 and 18, which stay unchecked; 1
            // becomes 0; other statuses are left alone. The view is changed directly, with no
            // rebind.
            if (featureData[adapterPosition].checkStatus == 0 && featureData[adapterPosition].feature != 3 && featureData[adapterPosition].feature != 4 && featureData[adapterPosition].feature != 18){
                viewHolder.rightImage.setImageResource(ResIds.checkboxChecked)
                viewHolder.rightImage.visibility = View.VISIBLE
                featureData[adapterPosition].checkStatus = 1

            }
            else if(featureData[adapterPosition].checkStatus == 1) {
                viewHolder.rightImage.visibility = View.VISIBLE
                viewHolder.rightImage.setImageResource(ResIds.checkboxUnchecked)
                featureData[adapterPosition].checkStatus = 0
            }
            isModified = true
            }
        }

    /**
     * Move data between ViewHolders and swap them.
     * @param fromPosition: index of feature to move
     * @param targetPosition: index of feature to swap
     */
    fun moveFeature(fromPosition: Int, targetPosition: Int) {
        if (targetPosition >= itemCount || fromPosition >= itemCount) return

        // The right side reads the old from-weight, also gives from the target's weight, then
        // target takes the old value: weights 2 and 5 end as 5 and 2.
        featureData[targetPosition].weight = featureData[fromPosition].weight.also { featureData[fromPosition].weight = featureData[targetPosition].weight }
        // Remove then insert shifts the rows in between: moving index 1 to 3 in [a, b, c, d] gives
        // [a, c, d, b], while adjacent positions give a plain swap.
        featureData.add(targetPosition, featureData.removeAt(fromPosition))
        notifyItemMoved(fromPosition, targetPosition)
    }

    override fun getItemCount(): Int = featureData.size

    interface OnStartDragListener {
        fun onStartDrag(viewHolder: CustomFeatureViewHolder)
    }

    class CustomFeatureViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val previewImage: ImageView = itemView.findViewById(ViewIds.previewCustomFeatureIv)
        val nameText: TextView = itemView.findViewById(ViewIds.previewCustomFeatureTv)
        val moveLayout: ConstraintLayout = itemView.findViewById(ViewIds.previewCustomFeatureMoveLayout)
        val rightImage: ImageView = itemView.findViewById(ViewIds.previewCustomFeatureRightIv)
        val checkImage: ImageView = itemView.findViewById(ViewIds.checkPressIv)
    }
}
