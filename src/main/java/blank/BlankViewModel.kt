package blank

import app.base.viewmodel.BaseViewModel

/** The blank main fragment's view model (it holds nothing). */
class BlankViewModel : BaseViewModel()
