package cloudstorage.viewmodel2

import kotlinx.coroutines.CoroutineScope

/**
 * 规则配置更新器- 处理各种规则配置的加载
 */
class RuleConfigUpdater(
    private val viewModel: CloudStorageViewModel
) {
    /**
     * Calls the view model's rule loaders (the smart thresholds, then the device's cloud storage
     * rule), both with the caller's scope.
     */
    operator fun invoke(coroutineScope: CoroutineScope) {
        viewModel.loadSmartRuleConfig(coroutineScope)
        viewModel.loadRuleInfo(coroutineScope)
    }
}
