/*
 * Formats one disk in a chain of disks. On request, the disk's row shows a formatting label. On
 * response, the row shows done when the error is 162 and fail for any other error. Then the next
 * position is formatted or, after the last disk ID, formatHardDisks runs.
 */
package devicesetting.viewmodel

import app.devicesetting.RequestCallback2
import app.filter.codes.R
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc

class DetectItemResultCallback(
    private val items: ArrayList<ItemWithDesc>,
    private val position: Int,
    private val itemName: String,
    private val viewModel: NVRDetectViewModel,
) : RequestCallback2 {
    override fun onRequest() {
        items[position] = ItemWithDesc(itemName,
            viewModel.appContext.getString(R.string.nvr_detect_btn_formating))
        // The same list object is set again after each change, so position must be a valid index
        // into it.
        viewModel.peekUnformatItems().value = items
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 162) {
            items[position] = ItemWithDesc(
                itemName,
                viewModel.appContext.getString(R.string.nvr_detect_format_done)
            )
        } else {
            items[position] = ItemWithDesc(
                itemName, viewModel.appContext.getString(R.string.nvr_detect_format_fail)
            )
        }

        viewModel.peekUnformatItems().value = items
        // Format the next disk, or finish once the last one has answered
        if (position == viewModel.peekUnformatHardDiskIds().size - 1) {
            viewModel.formatHardDisks()
        } else {
            viewModel.optimizeListItem(items, position + 1)
        }
    }

    override fun onErrorCode(errorCode: Int) {

    }
}
