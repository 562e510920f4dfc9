package app.display

/**
 * Where the screens get the scale mode store from.
 */
object ScaleModeProvider {
    @JvmStatic
    val scaleModeStore: ScaleModeStore
        get() = ScaleModeStore.getInstance()
}
