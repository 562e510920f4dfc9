/*
 * Lets one MiraRioSelection option be chosen by key, then reads and writes its integer value in
 * SharedPreferences and publishes the selected item index. selectByKey must run first, because
 * without a match restoreSelection and saveSelection return without effect.
 */
package app.mirario

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication

/**
 * 单项设置的 ViewModel
 */
class MiraRioSelectionViewModel : BaseViewModel2() {
    private val context: BaseApplication = BaseApplication.BASEINST
    private val selectedIndex = MutableLiveData<Int?>()
    private var selectedOption: MiraRioSelection? = null

    fun selectByKey(key: String) {
        selectedOption = MiraRioSelection.values()
            .firstOrNull { option: MiraRioSelection -> option.key == key }
    }

    fun restoreSelection() {
        if (selectedOption == null) {
            return
        }
        val savedValue = SPUtils.getInt(
            context,
            selectedOption!!.key,
            selectedOption!!.defaultValue
        )
        // Looks up the index whose item value equals the saved one. For example, items 0→10 and
        // 1→20 with 20 saved posts 1, and an unmatched value posts null.
        val matchedEntry = selectedOption!!.items.entries
            .firstOrNull { it.value.value == savedValue }
        selectedIndex.postValue(matchedEntry?.key)
    }

    fun saveSelection(index: Int) {
        if (selectedOption == null) {
            return
        }
        val key = selectedOption!!.key
        val selectedItem = selectedOption!!.items[index]
        // An index with no item saves the default value, yet that index is still posted.
        val valueToSave =
            selectedItem?.value ?: selectedOption!!.defaultValue
        SPUtils.putInt(context, key, valueToSave)
        selectedIndex.postValue(index)
    }

    fun getSelectedIndex(): LiveData<Int?> {
        return selectedIndex
    }

    fun getSelectedOption(): MiraRioSelection? {
        return selectedOption
    }
}
