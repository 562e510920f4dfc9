package app.base.viewmodel

/**
 * View model of the contract fragments; its loading and toast state comes from [BaseViewModel2].
 */
open class BaseViewModel : BaseViewModel2()
