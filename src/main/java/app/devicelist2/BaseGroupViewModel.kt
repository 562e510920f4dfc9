/*
 * Holds the group list and loading flag in LiveData so observers see each change, while refresh,
 * selection and loaded flags are plain unobserved fields; subclasses decide what a tab selection
 * does.
 */
package app.devicelist2

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.jaltatia.ipc.bean.GroupBean

abstract class BaseGroupViewModel : BaseViewModel() {

    companion object{

    }

    val groupsLiveData = MutableLiveData<List<GroupBean>>()
    val loadingLiveData = MutableLiveData<Boolean>()

    private var refreshing = false
    var isRefreshing
        get() = refreshing
        set(value){
            refreshing = value
        }

    /**
     * Reads an empty list until a value is set, so callers never get null.
     */
    var groups
        get() = groupsLiveData.value ?: ArrayList()
        set(value) { groupsLiveData.value = value }

    /**
     * Reports true before any value has been set.
     */
    var isLoading
        get() = loadingLiveData.value ?: true
        set(value) {loadingLiveData.value = value}

    var isSelectionMode = false

    private var groupsLoaded = false

    var isGroupsLoaded
        get() = groupsLoaded
        set(value) { groupsLoaded = value }

    abstract fun onTabSelected(position: Int)

}
