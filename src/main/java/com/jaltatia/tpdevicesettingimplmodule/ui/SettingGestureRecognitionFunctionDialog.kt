/*
 * Shows gesture-trigger function keys in a vertical RecyclerView, with a check mark on the current
 * one, and hands a tapped key to a listener. The secondary constructor only writes both values
 * into the arguments bundle. onCreateView reads them back into fields before building the adapter,
 * so the fields are filled the same way whichever constructor made the instance. The listener
 * lives only in a field, so after recreation the host must set it again, as the gesture page does
 * in initView. The lifecycle overrides report visibility to TrackProxy before calling super.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import app.track.TrackProxy

/**
 * Lists functionList and marks currentFunction. A tap updates currentFunction and reports the item
 * to the listener. Both are kept in the arguments, so a dialog the system recreates lists them again.
 */
class SettingGestureRecognitionFunctionDialog() : CustomLayoutDialog() {

    /**
     * These defaults stay only when the arguments lack the matching key.
     */
    private var functionList: List<String> = emptyList()
    private var currentFunction: String = ""

    /**
     * The no-argument primary constructor is the one used on recreation. This one adds nothing but
     * the arguments.
     */
    constructor(functionList: List<String>, currentFunction: String) : this() {
        arguments = Bundle().apply {
            putStringArrayList("function_list", ArrayList(functionList))
            putString("current_function", currentFunction)
        }
    }

    interface OnFunctionSelectedListener {
        fun onFunctionSelected(func: String)
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: FunctionAdapter? = null
    private var listener: OnFunctionSelectedListener? = null

    override fun intLayoutId(): Int = LayoutRes.dialog_gesture_recognition_function

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Argument values win; a missing key keeps the current field value.
        functionList = arguments?.getStringArrayList("function_list") ?: functionList
        currentFunction = arguments?.getString("current_function") ?: currentFunction
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.apply {
            TPViewUtils.setOnClickListenerTo(
                this@SettingGestureRecognitionFunctionDialog::onCancelClick,
                findViewById(IdRes.gesture_recognition_function_cancel)
            )
        }
        adapter = FunctionAdapter(
            context ?: BaseApplication.BASEINSTANCE.baseContext,
            LayoutRes.item_gesture_recognition_function
        ).also { it.setData(functionList) }

        recyclerView = view?.findViewById(IdRes.gesture_recognition_function_rv)
        recyclerView?.apply {
            this.adapter = this@SettingGestureRecognitionFunctionDialog.adapter
            layoutManager = LinearLayoutManager(context)
        }
        return view
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    /**
     * Not kept across recreation, unlike the list and the current function.
     */
    fun setOnFunctionSelectedListener(listener: OnFunctionSelectedListener) {
        this.listener = listener
    }

    private inner class FunctionAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<String>(context, layoutId) {
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val item = items[position]
            val titleTv = holder.getView<TextView>(IdRes.gesture_recognition_function_tv)
            val selectedIv = holder.getView<ImageView>(IdRes.gesture_recognition_function_check_iv)
            // Matching is by string equality, so every entry equal to currentFunction gets a
            // check.
            selectedIv.visibility = if (currentFunction == item) View.VISIBLE else View.GONE
            titleTv.text = SettingUtil.getFuncText(item)
            holder.itemView.setOnClickListener {
                // Only the tapped row is redrawn. The gesture page dismisses the dialog when it
                // receives the pick.
                currentFunction = item
                listener?.onFunctionSelected(item)
                notifyItemChanged(position)
            }
        }
    }
}
