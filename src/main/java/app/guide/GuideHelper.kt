/*
 * Shows a guide only while its preference key is still unset or true, and stores false once it has
 * been shown or hidden.
 */
package app.guide

import android.content.Context
import android.view.View
import com.jaltatia.storage.SPUtils
import com.jaltatia.util.TPViewUtils

class GuideHelper {

    companion object {

        // 仅在首次时显示引导，之后不再显示
        @JvmStatic
        fun showGuide(context: Context, key: String?, vararg guideLayout: View) {
            // A missing key defaults to true, so the first call shows the views.
            if (SPUtils.getBoolean(context, key, true)) {
                TPViewUtils.setVisibility(View.VISIBLE, *guideLayout)
                SPUtils.putBoolean(context, key, false)
            }
        }

        @JvmStatic
        fun hideGuide(context: Context, key: String?, vararg guideLayout: View) {
            TPViewUtils.setVisibility(View.GONE, *guideLayout)
            SPUtils.putBoolean(context, key, false)
        }

    }

}
