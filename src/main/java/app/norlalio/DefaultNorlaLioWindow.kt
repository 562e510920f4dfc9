/*
 * Singleton controller whose createWindow installs a new PreviewNorlaLioWindow as floatWindow; the
 * companion builds the single instance.
 */
package app.norlalio

import com.jaltatia.manager.BaseSingletonCompanion

class DefaultNorlaLioWindow : FloatWindowController() {
    companion object: BaseSingletonCompanion<DefaultNorlaLioWindow>() {
        override fun constructInstance(): DefaultNorlaLioWindow {
            return DefaultNorlaLioWindow()
        }
    }
    override fun createWindow() {
        floatWindow = PreviewNorlaLioWindow()
    }
}
