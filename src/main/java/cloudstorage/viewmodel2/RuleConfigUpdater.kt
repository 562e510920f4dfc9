package cloudstorage.viewmodel2

import kotlinx.coroutines.CoroutineScope

/**
 * 规则配置更新器- 处理各种规则配置的加载
 */
class RuleConfigUpdater(
    private val viewModel: CloudStorageViewModel
) {
    /**
     * Calls the three view model loaders in this order, all with the caller's scope.
     */
    operator fun invoke(coroutineScope: CoroutineScope) {
        viewModel.shareCloudVideo(coroutineScope)
        viewModel.loadSmartRuleConfig(coroutineScope)
        viewModel.loadCloudRuleConfig(coroutineScope)
    }
}
