/*
 * Shows a popup, sized to match its parent, that lists quick-reply audio entries by name and
 * reports row taps and dismissal to optional callbacks. The constructor inflates the popup layout
 * and hands it to the base sheet. The init block stores the list and listeners, then builds the
 * list and wires the clicks. A tap on a row goes straight to the item listener with that row's
 * position. A tap on the mask or the cancel view closes the popup, and the dismissal is passed on
 * to the dismiss listener.
 */
package feature

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow

class QuickReplyPopup(
    context: Context,
    quickReplyList: List<AudioRingtoneAdjustBean>,
    dismissListener: DismissListener?,
    clickListener: ItemClickListener?
) : BaseActionSheetPopupWindow(
    LayoutInflater.from(context).inflate(LayoutIds.quickReplyPopup, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
), PopupWindow.OnDismissListener, View.OnClickListener {
    private val mQuickReplyList: List<AudioRingtoneAdjustBean>
    private val mDismissListener: DismissListener?
    private val mClickListener: ItemClickListener?
    override fun getMaskView(): View? {
        // Supplies the dimmed background view to the base action sheet; bindListeners also makes a
        // tap on it close the popup.
        return getContentView().findViewById(ViewIds.quickReplyMask)
    }

    override fun getMenuView(): View {
        return getContentView().findViewById(ViewIds.quickReplyContentLayout)
    }

    private fun setupRecyclerView() {
        val quickReplyAdapter = QuickReplyAdapter(mQuickReplyList, mClickListener)
        val recyclerView = getContentView().findViewById<RecyclerView>(ViewIds.quickReplyList)
        // Rows stack vertically, the decoration adds their spacing, and the adapter reads the same
        // list held in mQuickReplyList, so an empty list shows no rows.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(QuickReplyItemDecoration())
        recyclerView.adapter = quickReplyAdapter
    }

    private fun bindListeners() {
        // The popup listens to its own dismissal so that onDismiss can relay it to
        // mDismissListener.
        setOnDismissListener(this)
        getContentView().findViewById<View>(ViewIds.quickReplyMask).setOnClickListener(this)
        getContentView().findViewById<TextView>(ViewIds.quickReplyCancel).setOnClickListener(this)
    }

    private fun initViews() {
        setupRecyclerView()
        bindListeners()
    }

    override fun onClick(v: View) {
        // Clicks on the mask or cancel view are tracked first, and only then checked to decide on
        // dismissal.
        TrackProxy.trackClick(v)
        if (v.id == ViewIds.quickReplyMask || v.id == ViewIds.quickReplyCancel) {
            dismiss()
        }
    }

    override fun onDismiss() {
        mDismissListener?.onDismiss()
    }

    fun interface DismissListener {
        fun onDismiss()
    }

    fun interface ItemClickListener {
        fun onItemSelected(position: Int)
    }

    private inner class QuickReplyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView?

        init {
            textView = itemView.findViewById(ViewIds.quickReplyItemText)
        }
    }

    private inner class QuickReplyAdapter constructor(val mItems: List<AudioRingtoneAdjustBean>, private val mClickListener: ItemClickListener?) :
        RecyclerView.Adapter<QuickReplyViewHolder>() {
        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickReplyViewHolder {
            return QuickReplyViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.quickReplyItem, parent, false))
        }

        public override fun onBindViewHolder(holder: QuickReplyViewHolder, position: Int) {
            // If the item layout lacks the text view id, textView is null; the row then has no
            // text but is still clickable.
            if (holder.textView != null) {
                holder.textView.text = mItems[position].audioName
            }

            // The position is captured when the row is bound, and it is the index into mItems that
            // onItemSelected receives.
            holder.itemView.setOnClickListener { mClickListener?.onItemSelected(position) }
        }

        public override fun getItemCount(): Int {
            return mItems.size
        }
    }

    init {
        // The fields are assigned before initViews because setupRecyclerView reads the list and
        // the click listener.
        mQuickReplyList = quickReplyList
        mDismissListener = dismissListener
        mClickListener = clickListener
        initViews()
    }
}
