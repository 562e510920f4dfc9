/*
 * Four flags that DeviceListViewModel.postUiState packs into one state update.
 */
package app.mirario

data class UnbindDeviceUiModel(
    val updateTitleRightTv: Boolean = false,
    val updateListData: Boolean = false,
    val onModifyListSuccess: Boolean = false,
    val showBottomTabLayout: Boolean = false
)
