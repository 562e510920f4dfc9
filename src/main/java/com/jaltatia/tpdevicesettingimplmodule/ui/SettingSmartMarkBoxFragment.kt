/*
 * Settings screen for mark boxes: one on/off switch row plus three selectable box rows, backed by
 * SmartMarkBoxViewModel. initData asks the ViewModel to load the mark box info, and initView hides
 * each row whose index the ViewModel reports as unsupported. Taps go to the ViewModel, through
 * selectMarkBox with an index or switchMarkBoxEnabled. The screen then redraws only from the
 * LiveData it observes, so the ViewModel's state is the single source for the switch, the list and
 * the check marks. Each row uses the same index in both directions: 0 time, 1 PTZ, 6 tmp.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import databinding.FragmentSettingSmartMarkBoxLayoutBinding
import viewmodel.SmartMarkBoxViewModel

class SettingSmartMarkBoxFragment: BaseDeviceDetailSettingVMFragment<SmartMarkBoxViewModel, FragmentSettingSmartMarkBoxLayoutBinding>(false), View.OnClickListener, SettingItemView.OnItemViewClickListener {
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingSmartMarkBoxLayoutBinding {
        return FragmentSettingSmartMarkBoxLayoutBinding.inflate(inflater, container, false)
    }

    /**
     * GONE rather than INVISIBLE, so an unsupported row also gives up its space in the layout.
     */
    private fun getItemVisibility(index: Int) :Int {
        return if (viewModel.isMarkBoxSupported(index)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun initTitleBar() {
        titleBar.apply {
            updateCenterText(getString(R.string.photo_mark_box))
            updateLeftImage(R.drawable.title_bar_back, View.OnClickListener {
                settingActivity.finish()
            })
        }
    }
    override fun initData() {
        viewModel.loadMarkBoxInfo()
    }

    override fun initView() {
        initTitleBar()
        // Mark box types: 0 time, 1 PTZ, 6 tmp
        TPViewUtils.setVisibility(getItemVisibility(0),view?.findViewById<ConstraintLayout>(R.id.time_mark_box))
        TPViewUtils.setVisibility(getItemVisibility(1),view?.findViewById<ConstraintLayout>(R.id.ptz_mark_box))
        TPViewUtils.setVisibility(getItemVisibility(6),view?.findViewById<ConstraintLayout>(R.id.tmp_mark_box))

        requireView().findViewById<SettingItemView>(R.id.sw_mark_box).setOnItemViewClickListener(this)
        // The LiveData may hold no value yet if loading has not finished. The ?: true then draws
        // the switch as on until the observer delivers the real state.
        val swStatus = viewModel.getMarkBoxEnabled().value
        requireView().findViewById<SettingItemView>(R.id.sw_mark_box).updateSwitchStatus(swStatus ?: true)

        // One listener serves all three rows, and onClick tells them apart by view id.
        TPViewUtils.setOnClickListenerTo(this, view?.findViewById<ConstraintLayout>(R.id.ptz_mark_box), view?.findViewById<ConstraintLayout>(R.id.time_mark_box), view?.findViewById<ConstraintLayout>(R.id.tmp_mark_box))
    }

    override fun createViewModel():SmartMarkBoxViewModel {
        return ViewModelProvider(this).get(SmartMarkBoxViewModel::class.java)
    }

    override fun onClick(v: View) {
        when(v.id) {
            // These indices must match the ones passed to getItemVisibility in initView; otherwise
            // a tap would select a different box from the row shown.
            R.id.ptz_mark_box -> viewModel.selectMarkBox(1)
            R.id.time_mark_box -> viewModel.selectMarkBox(0)
            R.id.tmp_mark_box -> viewModel.selectMarkBox(6)

        }
    }

    override fun startObserve() {
        super.startObserve()
        // The !! throws if the ViewModel ever posts a null here.
        viewModel.getMarkBoxEnabled().observe(this, Observer<Boolean>{
            setSwitchEnabled(it!!)
        })

        // Each tick is toggled on its own by its LiveData. Nothing in this screen makes sure only
        // one box is shown as checked.
        viewModel.getTimeMarkBoxChecked().observe(this, Observer<Boolean> {
            TPViewUtils.setVisibility(if (it) View.VISIBLE else View.GONE, view?.findViewById<ImageView>(R.id.time_mark_box_checked))
        })

        viewModel.getPtzMarkBoxChecked().observe(this, Observer<Boolean> {
            TPViewUtils.setVisibility(if (it) View.VISIBLE else View.GONE, view?.findViewById<ImageView>(R.id.ptz_mark_box_checked))
        })

        viewModel.getTmpMarkBoxChecked().observe(this, Observer<Boolean> {
            TPViewUtils.setVisibility(if (it) View.VISIBLE else View.GONE, view?.findViewById<ImageView>(R.id.tmp_mark_box_checked))
        })

    }

    /**
     * Called only from the enabled observer, so the switch and the list follow the ViewModel
     * rather than the tap itself.
     */
    private fun setSwitchEnabled(enable: Boolean) {
        if (enable) {
            // The box list and hint are shown only while the switch is enabled, and the switch
            // shows that state.
            TPViewUtils.setVisibility(View.VISIBLE, view?.findViewById<LinearLayout>(R.id.cl_mark_box), view?.findViewById<TextView>(R.id.mark_box_hint))
            requireView().findViewById<SettingItemView>(R.id.sw_mark_box).updateSwitchStatus(true)
        } else {
            TPViewUtils.setVisibility(View.GONE, view?.findViewById<LinearLayout>(R.id.cl_mark_box), view?.findViewById<TextView>(R.id.mark_box_hint))
            requireView().findViewById<SettingItemView>(R.id.sw_mark_box).updateSwitchStatus(false)
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView) {
        // Only the switch row reacts. The toggle shows up once the ViewModel updates the enabled
        // LiveData, which calls setSwitchEnabled.
        if (itemView.id == R.id.sw_mark_box) {
            viewModel.switchMarkBoxEnabled()
        }
    }

    /**
     * Switch taps are ignored; the row acts only through onItemViewClicked.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView) {}
}
