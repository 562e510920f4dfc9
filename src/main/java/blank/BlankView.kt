package blank

import app.base.viewmodel.BaseView

/** The blank main fragment's view contract (it adds nothing to BaseView). */
interface BlankView : BaseView
